/*
 * Runs a three-tab stock screen (today, query, analysis) on top of a StockController, which holds
 * the list view, the data and original lists, and the adapter. onCreate inflates the three table
 * headers. ini then wires the views and listeners, shows the today header, and asks the controller
 * for product styles and stock. Switching tabs sets stockItem here and in the controller, swaps
 * the header, toggles the action views, clears the date filter and reloads. The date picker, the
 * long press that clears the date, and pull-to-refresh all reload the current tab. The search box
 * filters the controller's data list in place, and the action buttons serialize that list to JSON
 * array strings for the controller.
 */
package com.solsavo.ecai.ui.stock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.StockController;
import com.solsavo.ecai.model.Stock;
import com.solsavo.ecai.model.StockAnaly;
import com.solsavo.ecai.model.StockProduct;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.third.self.adapter.StockAnalyAdapter;
import com.solsavo.ecai.third.self.adapter.StockQueryAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.StockItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StockActivity extends AppCompatActivity implements View.OnClickListener{
  private ImageView styleImg;
  private DrawerLayout mDrawerLayout;
  private LinearLayout mDrawer;
  private Button iniBtn,updateBtn,checkBtn,lossBtn;
  private ImageView rightImg,right1Img;
  private StockController controller;
  private LxfListView listView;
  /**
   * Current tab. The select methods always set it together with the controller's item, so
   * onRefresh, which reads the controller, and the other handlers, which read this field, agree.
   */
  private StockItem stockItem = StockItem.ON_TODAY;
  private TextView todayText,queryText,analyText,dateText;
  private View todayHead,queryHead,analyHead;
  private EditText searchEdit;
  private LinearLayout headLL;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = this.getWindow();
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//状态栏使用深色图标
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  //由窗口绘制系统栏背景
    window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));
    setContentView(R.layout.activity_stock);
    headLL = (LinearLayout) findViewById(R.id.stock_ll_list_head);
    // Each header is inflated once against headLL, so its root layout params apply, and swapped
    // into headLL when the tab changes.
    todayHead = getLayoutInflater().inflate(R.layout.stock_today_table_head,headLL,false);
    queryHead = getLayoutInflater().inflate(R.layout.stock_query_table_head,headLL,false);
    analyHead = getLayoutInflater().inflate(R.layout.stock_analy_table_head,headLL,false);
    ini();
  }
  /**
   * Order matters here: the controller gets its drawer, menu and list views before listProdStyle
   * and goStock run at the end, and todayHead is added to the header so the first load matches the
   * today tab.
   */
  private void ini(){
    controller = new StockController(this,getSupportFragmentManager());
    // Matches the field's ON_TODAY default, so the activity and the controller start on the same
    // tab.
    controller.setStockItem(StockItem.ON_TODAY);
    mDrawerLayout = (DrawerLayout) findViewById(R.id.stock_drawer_layout);
    mDrawer = (LinearLayout) findViewById(R.id.stock_drawer);
    controller.setDrawerLayout(mDrawerLayout);
    ListView mLvMenu = (ListView) findViewById(R.id.stock_lv_menu);
    controller.setMenuView(mLvMenu);

    listView = (LxfListView) findViewById(R.id.stock_lv_list);
    controller.setListView(listView);

    listView.setOnRefreshLoadingMoreListener(lxfListener);

    styleImg = (ImageView) findViewById(R.id.stock_im_style);
    styleImg.setOnClickListener(this);
    iniBtn = (Button) findViewById(R.id.stock_btn_ini);
    iniBtn.setOnClickListener(this);
    updateBtn = (Button) findViewById(R.id.stock_btn_update);
    updateBtn.setOnClickListener(this);
    checkBtn = (Button) findViewById(R.id.stock_btn_check);
    checkBtn.setOnClickListener(this);

    lossBtn = (Button) findViewById(R.id.stock_btn_done);
    lossBtn.setOnClickListener(this);

    rightImg = (ImageView) findViewById(R.id.stock_img_right);
    right1Img = (ImageView) findViewById(R.id.stock_img_right1);

    todayText = (TextView) findViewById(R.id.stock_tv_today);
    todayText.setOnClickListener(this);
    queryText = (TextView) findViewById(R.id.stock_tv_query);
    queryText.setOnClickListener(this);
    analyText = (TextView) findViewById(R.id.stock_tv_analyse);
    analyText.setOnClickListener(this);
    searchEdit = (EditText) findViewById(R.id.stock_et_search);
    searchEdit.addTextChangedListener(searchWatcher);
    // A long press empties the search text, which triggers afterTextChanged and restores the full
    // list on the query and analysis tabs.
    searchEdit.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        searchEdit.setText("");
        return true;
      }
    });

    // The search box and the date field belong to the other tabs, so both start hidden while the
    // today tab shows.
    searchEdit.setVisibility(View.GONE);

    dateText = (TextView) findViewById(R.id.stock_tv_date);
    dateText.setOnClickListener(showSelectTimeListener);
    dateText.setOnLongClickListener(clearTimeListener);
    // This must run before dateText can be clicked, because showSelectTimeListener calls pvTime,
    // which is null until the picker is built.
    initTimePicker();
    dateText.setVisibility(View.GONE);
    headLL = (LinearLayout) findViewById(R.id.stock_ll_list_head);
    headLL.addView(todayHead);

    controller.listProdStyle();
    controller.goStock();

  }

  @Override
  protected void onStart() {
    super.onStart();
  }
  /**
   * Dispatches by view id. Clicks from views not listed here are ignored, and the style icon opens
   * the side drawer holding the menu list.
   */
  @Override
  public void onClick(View v) {
    if(v.getId()==R.id.stock_tv_today){
        selectToday();
    }
    else if(v.getId()==R.id.stock_tv_query){
        selectQuery();
    }
    else if(v.getId()==R.id.stock_tv_analyse){
        selectAnaly();
    }
    else if(v.getId()==R.id.stock_im_style){
      mDrawerLayout.openDrawer(mDrawer);
    }
    else if(v.getId()==R.id.stock_btn_update){
      controller.updateStock();
    }
    else if(v.getId()==R.id.stock_btn_check){
      checkStock();
    }
    else if(v.getId()==R.id.stock_btn_done){
      lossStock();
    }
    else if(v.getId()==R.id.stock_btn_ini){
      iniStock();
    }
  }

  /**
   * Built once in initTimePicker and reused each time the date field is clicked.
   */
  private TimePickerView pvTime;
  private void initTimePicker() {//Dialog 模式下，在底部弹出
    // The date is written only when the picker was opened from dateText, because show(view) passes
    // that view back here. The current tab is then reloaded with the controller's new date, as
    // long as the field is not empty.
    pvTime = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
        if(v.getId() == R.id.stock_tv_date) {
          dateText.setText(getTime(date));
          controller.setStockDate(getTime(date));
        }
        if(!TextUtils.isEmpty(dateText.getText())) {
          if (stockItem == StockItem.ON_TODAY) {
            controller.listTodayStock();
          } else if (stockItem == StockItem.ON_QUERY) {
            controller.listQueryStock();
          }
          if (stockItem == StockItem.ON_ANALY) {
            controller.listAnalyStock();
          }
        }
    }).setTimeSelectChangeListener(date -> {
        Log.i("pvTime", "onTimeSelectChanged");
    }).setType(new boolean[]{true, true, true, false, false, false})
        .isDialog(true)
        .addOnCancelClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Log.i("pvTime", "onCancelClickListener");
          }
        })
        .setItemVisibleCount(5)
        .setLineSpacingMultiplier(2.0f)
        .isAlphaGradient(true)
        .build();

    // In dialog mode, the picker container spans the full width at the bottom with no side
    // margins. Its window slides in with the custom animation, sits at the bottom and dims what is
    // behind it to 30%.
    Dialog mDialog = pvTime.getDialog();
    if (mDialog != null) {
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
      params.leftMargin = 0;
      params.rightMargin = 0;
      pvTime.getDialogContainerLayout().setLayoutParams(params);

      Window dialogWindow = mDialog.getWindow();
      if (dialogWindow != null) {
        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
        dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
        dialogWindow.setDimAmount(0.3f);
      }
    }
  }
  /**
   * Month and day are zero-padded, so the text shown and the date sent to the controller are
   * always ten characters, such as year-03-05.
   */
  private String getTime(Date date) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    return format.format(date);
  }

  /**
   * Only afterTextChanged acts; the other two callbacks are empty.
   */
  private final TextWatcher searchWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      // When the text is empty on the query or analysis tab, the cleared data list is refilled
      // with every entry from the original list, and the adapter is told to redraw.
      if(TextUtils.isEmpty(s)||s.toString().equals("")){
        controller.getDataList().clear();
        if (stockItem == StockItem.ON_QUERY) {
          controller.getDataList().addAll(controller.getOriginalList());
          ((StockQueryAdapter)controller.getMyAdapter()).notifyDataSetChanged();
        }
        else if(stockItem == StockItem.ON_ANALY){
          controller.getDataList().addAll(controller.getOriginalList());
          ((StockAnalyAdapter)controller.getMyAdapter()).notifyDataSetChanged();
        }
      }else{
        // Matching is an exact, case-sensitive equals on the title, not a prefix test. While the
        // user types "Ap" toward "Apple", the list stays empty until the whole title is typed. The
        // casts rely on the original list holding Stock rows on the query tab and StockAnaly rows
        // on the analysis tab.
        controller.getDataList().clear();
        if (stockItem == StockItem.ON_QUERY) {
          for (int i=0;i<controller.getOriginalList().size();i++) {
            if (((Stock) controller.getOriginalList().get(i)).getPtitle().equals(s.toString())) {
              controller.getDataList().add((Stock) controller.getOriginalList().get(i));
            }
          }
          ((StockQueryAdapter)controller.getMyAdapter()).notifyDataSetChanged();
        }
        else if(stockItem == StockItem.ON_ANALY){
          for (int i=0;i<controller.getOriginalList().size();i++) {
            if (((StockAnaly) controller.getOriginalList().get(i)).getPtitle().equals(s.toString())) {
              controller.getDataList().add((StockAnaly) controller.getOriginalList().get(i));
            }
          }
          ((StockAnalyAdapter)controller.getMyAdapter()).notifyDataSetChanged();
        }
      }
    }
  };

  //点击事件:弹出时间选择器
  private final View.OnClickListener showSelectTimeListener = view -> {
    // Passing the clicked view makes it the v in the picker's select callback, which the dateText
    // id check there depends on.
    pvTime.show(view);
  };
  //长点击事件:清除当前选定的时间
  private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
    @Override
    public boolean onLongClick(View v) {
      // The displayed text and the controller's date are both cleared, so the reload below is not
      // filtered by date.
      dateText.setText("");
      controller.setStockDate("");
      if(stockItem == StockItem.ON_TODAY){
        controller.listTodayStock();
      }else if(stockItem == StockItem.ON_QUERY){
        controller.listQueryStock();
      }
      if(stockItem == StockItem.ON_ANALY){
        controller.listAnalyStock();
      }
      return true;
    }
  };

  /**
   * On the today tab, the actions depend on controller.getIsLoss(). When it is 1, only the loss
   * button stays visible and update and check are hidden, in line with the loss dialog's warning
   * that update and check are no longer possible afterwards.
   */
  private void selectToday(){
    stockItem = StockItem.ON_TODAY;
    controller.setStockItem(stockItem);
    headLL.removeAllViews();
    headLL.addView(todayHead);
    dateText.setVisibility(View.GONE);
    searchEdit.setVisibility(View.GONE);
    if(controller.getIsLoss()==1){
      updateBtn.setVisibility(View.GONE);
      rightImg.setVisibility(View.GONE);
      checkBtn.setVisibility(View.GONE);
      right1Img.setVisibility(View.GONE);
      lossBtn.setVisibility(View.VISIBLE);
    }else{
      updateBtn.setVisibility(View.VISIBLE);
      checkBtn.setVisibility(View.VISIBLE);
      lossBtn.setVisibility(View.VISIBLE);
      rightImg.setVisibility(View.VISIBLE);
      right1Img.setVisibility(View.VISIBLE);
    }

    todayText.setBackground(ContextCompat.getDrawable(this, R.drawable.left_round_white));
    todayText.setTextColor(ContextCompat.getColor(this, R.color.bar_green));
    queryText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white_border2));
    queryText.setTextColor(ContextCompat.getColor(this, R.color.white));
    analyText.setBackground(ContextCompat.getDrawable(this, R.drawable.right_round_border_white));
    analyText.setTextColor(ContextCompat.getColor(this, R.color.white));

    // Each tab switch resets the date, so a date picked on one tab never filters another tab's
    // first load.
    dateText.setText("");
    controller.setStockDate("");

    controller.listTodayStock();
  }
  /**
   * The query tab is the only one that shows both the date filter and the search box, and it hides
   * all stock actions.
   */
  private void selectQuery(){
    stockItem = StockItem.ON_QUERY;
    controller.setStockItem(stockItem);
    headLL.removeAllViews();
    headLL.addView(queryHead);
    updateBtn.setVisibility(View.GONE);
    checkBtn.setVisibility(View.GONE);
    lossBtn.setVisibility(View.GONE);
    rightImg.setVisibility(View.GONE);
    right1Img.setVisibility(View.GONE);
    dateText.setVisibility(View.VISIBLE);
    searchEdit.setVisibility(View.VISIBLE);

    todayText.setBackground(ContextCompat.getDrawable(this, R.drawable.left_round_border_white));
    todayText.setTextColor(ContextCompat.getColor(this, R.color.white));
    queryText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white2));
    queryText.setTextColor(ContextCompat.getColor(this, R.color.bar_green));
    analyText.setBackground(ContextCompat.getDrawable(this, R.drawable.right_round_border_white));
    analyText.setTextColor(ContextCompat.getColor(this, R.color.white));

    dateText.setText("");
    controller.setStockDate("");

    controller.listQueryStock();
  }
  /**
   * The analysis tab has search but no date field. The date is still cleared so that
   * listAnalyStock runs without a stale filter.
   */
  private void selectAnaly(){
    stockItem = StockItem.ON_ANALY;
    controller.setStockItem(stockItem);
    headLL.removeAllViews();
    headLL.addView(analyHead);
    updateBtn.setVisibility(View.GONE);
    checkBtn.setVisibility(View.GONE);
    lossBtn.setVisibility(View.GONE);
    rightImg.setVisibility(View.GONE);
    right1Img.setVisibility(View.GONE);
    dateText.setVisibility(View.GONE);
    searchEdit.setVisibility(View.VISIBLE);

    todayText.setBackground(ContextCompat.getDrawable(this, R.drawable.left_round_border_white));
    todayText.setTextColor(ContextCompat.getColor(this, R.color.white));
    queryText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white_border2));
    queryText.setTextColor(ContextCompat.getColor(this, R.color.white));
    analyText.setBackground(ContextCompat.getDrawable(this, R.drawable.right_round_white));
    analyText.setTextColor(ContextCompat.getColor(this, R.color.bar_green));

    dateText.setText("");
    controller.setStockDate("");

    controller.listAnalyStock();
  }
  /**
   * onRefresh reloads according to the controller's item, so an ON_PRODUCT state set by the
   * controller is also refreshed. onLoadMore does nothing, so there is no paging.
   */
  LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
    @Override
    public void onRefresh() {
      if (controller.getStockItem() == StockItem.ON_TODAY) {
        controller.listTodayStock();
      } else if (controller.getStockItem() == StockItem.ON_QUERY) {
        controller.listQueryStock();
      } else if (controller.getStockItem() == StockItem.ON_ANALY) {
        controller.listAnalyStock();
      } else if (controller.getStockItem() == StockItem.ON_PRODUCT) {
        controller.listStockProduct();
      }
    }

    @Override
    public void onLoadMore() {
    }
  };

  /**
   * Builds a JSON array with one object per StockProduct, carrying prodid and stock as the quoted
   * strings prodid and rnum. The trailing comma is cut only when at least one element was added,
   * so an empty list gives "[]". For example, products 3 and 7 with stock 10 and 0 give
   * [{"prodid":"3","rnum":"10"},{"prodid":"7","rnum":"0"}].
   */
  private void iniStock(){
    List<StockProduct> listProduct = controller.getDataList();
    String stocks = "[";
    for (int i=0;i<listProduct.size();i++) {
      stocks += "{\"prodid\":\"" + listProduct.get(i).getProdid() + "\",\"rnum\":\"" + listProduct.get(i).getStock() + "\"},";
    }
    if (listProduct.size() > 0) {
      stocks = stocks.substring(0, stocks.length() - 1);
    }
    stocks += "]";

    controller.iniStock(stocks);
  }
  /**
   * Uses the same array-building scheme as iniStock, but with each Stock's id and cnum as stockid
   * and cnum.
   */
  private void checkStock(){
    List<Stock> listStock = controller.getDataList();
    String stocks = "[";
    for (int i=0;i<listStock.size();i++) {
      stocks += "{\"stockid\":\"" + listStock.get(i).getId() + "\",\"cnum\":\"" + listStock.get(i).getCnum() + "\"},";
    }
    if (listStock.size() > 0) {
      stocks = stocks.substring(0, stocks.length() - 1);
    }
    stocks += "]";

    controller.checkStock(stocks);
  }
  /**
   * Only the "是" button builds the stockid/cnum array from the current data list and calls
   * controller.lossStock. "否" just dismisses the dialog, so nothing is sent.
   */
  private void lossStock(){
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("确认");
    builder.setIcon(R.drawable.logo);
    builder.setMessage("本操作之后不能再更新和盘点库存\n确定要报损？");
    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        List<Stock> listStock = controller.getDataList();
        String stocks = "[";
        for (int i=0;i<listStock.size();i++) {
          stocks += "{\"stockid\":\"" + listStock.get(i).getId() + "\",\"cnum\":\"" + listStock.get(i).getCnum() + "\"},";
        }
        if (listStock.size() > 0) {
          stocks = stocks.substring(0, stocks.length() - 1);
        }
        stocks += "]";

        controller.lossStock(stocks);
      }
    });
    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

      }
    });
    AlertDialog ad = builder.create();
    ad.show();
  }
}
