/*
 * Shows the order lines of one supplier for one day, with both taken from the launching Intent,
 * and lets the user edit quantities, filter the rows by text and move the whole set to another
 * date. onCreate reads the extras and calls ini, which builds an EordDetailController and wires
 * the list, edit button, search box and date picker into it. onStart and each orientation change
 * ask the controller to reload through listDetail. The edit button packs every row's id and
 * quantity into one single-quoted array string for controller.allToEdit. Picking a date opens a
 * confirm dialog whose confirm button calls changeOrdDate and then makes the picked date the
 * current one.
 */
package com.solsavo.ecai.ui.buy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.EordDetailController;
import com.solsavo.ecai.model.Eord;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.GlobalParam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//总采购订单详情:显示某天某供应商的所有商品，可进行修改
public class BuyOrdDetailActivity extends AppCompatActivity {

    /**
     * Set from the current orientation in onCreate and onConfigurationChanged, passed to the
     * controller, and used in ini to show or hide the landscape-only header columns.
     */
    private  boolean isPort = true; //是否是竖屏模式
    private EordDetailController controller;
    private LxfListView listView;

    /**
     * Supplier id from the "supid" extra, 0 when the extra is absent; every listDetail and
     * changeOrdDate call uses it.
     */
    private int curSup=0;   //通过上个页面显示的供应商
    /**
     * Starts as the "ordtime" extra, which is null when absent. It is replaced with the picked
     * date once a date change is confirmed, so later reloads use the new day.
     */
    private String curDate=""; //当前选择的日期

    private String curSupTitle=""; //供应商标题
    private Button editBtn; //提交全部修改
    //查询
    private EditText searchEdit;
    //日期选择器
    private TextView dateText;  //显示日期用
    /**
     * Built in initTimePicker; ini runs again on each orientation change, so a fresh picker
     * replaces the old one.
     */
    private TimePickerView pvTime; //时间选择器
    //初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //状态栏沉浸
        Window win = getWindow();
        // Dark status bar icons, so they stay readable on the green bar colour set below.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        win.addFlags(WindowManager.LayoutParams. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green_2));

        // The orientation is read before the layout is set; the same layout serves both
        // orientations, and ini adjusts it by visibility.
        if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            isPort = false;
        }else{
            isPort = true;
        }

        setContentView(R.layout.activity_buy_ord_detail);
        Intent intent = getIntent();
        curSup = intent.getIntExtra("supid", 0);
        curDate = intent.getStringExtra("ordtime");
        curSupTitle = intent.getStringExtra("suptitle");
        ini();
    }
    //编辑事件按钮
    View.OnClickListener editButtonLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //listview全部转为自己定义的格式
            List<Eord> list1 = controller.getOrdAdapter().getDataList();
            String jsonData = "[";
            boolean isValid = true;
            for (int i=0; i<list1.size();i++){
                // The first row whose quantity is "0" or empty shows a notice and stops the loop,
                // and then nothing is sent for any row.
                if(list1.get(i).getOnum().equals("0")|| list1.get(i).getOnum().equals("")){
                    AlertDialog.Builder builder1 =  new AlertDialog.Builder(BuyOrdDetailActivity.this);
                    builder1.setTitle("\u63d0\u793a").setMessage("\u8ba2\u5355\u662f\u91cf\u4e0d\u80fd\u4e3a0\uff0c\u6216\u4e3a\u7a7a").setIcon(R.drawable.logo).create().show();
                    isValid=false;
                    break;
                }
                else{
                    // Each valid row appends {'ordid':'<id>','onum':'<qty>'} and a comma. For
                    // example, rows 7 with 3 and 9 with 5 end up as
                    // [{'ordid':'7','onum':'3'},{'ordid':'9','onum':'5'}] once the last comma is
                    // cut.
                    jsonData = jsonData + "{'ordid':'"+list1.get(i).getId()
                            +"','onum':'"+list1.get(i).getOnum()+"'},";
                }
            }
            //有数量无效的订单时不提交
            if(!isValid) return;
            // Drops the trailing comma. With no rows the string stays "[" and becomes "[]", which
            // is still passed to allToEdit.
            if(list1.size()>0) jsonData = jsonData.substring(0,jsonData.length()-1);
            jsonData+="]";
            controller.allToEdit(jsonData);

        }
    };
    //搜索框
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For non-empty text the adapter is first refilled from the controller's original
            // list, so each change filters the full list rather than the previous result.
            if(!TextUtils.isEmpty(s) && !s.toString().equals("")){
                controller.getOrdAdapter().clearDataList();
                controller.getOrdAdapter().addDataList(controller.getOriginalList());
                controller.getOrdAdapter().filter(s.toString());
                controller.getOrdAdapter().notifyDataSetChanged();
            }
            else{
                // Empty text restores the full original list with no filter.
                controller.getOrdAdapter().clearDataList();
                controller.getOrdAdapter().addDataList(controller.getOriginalList());
                controller.getOrdAdapter().notifyDataSetChanged();
            }
        }
    };

    //日期显示更新事件
    private final View.OnClickListener showSelectTimeListener = v -> {
        // The date view is passed in so the picker's select callback can check which view opened
        // it.
        pvTime.show(v);
    };
    //滚动视图-刷新事件
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            // Both pull-to-refresh and load-more only end the list's loading state; no data is
            // fetched here.
            controller.getListView().refreshComplete();

        }

        @Override
        public void onLoadMore() {
            controller.getListView().refreshComplete();
        }
    };
    //初始化
    private void ini(){
        //加载控制层
        controller = new EordDetailController(this,
                (GlobalParam) this.getApplicationContext());
        listView = findViewById(R.id.eord_detail_lv_list);
        listView.setOnRefreshLoadingMoreListener(lxfListener);

        // The controller is given the list view, the starting date as its old date and the
        // orientation before onStart calls listDetail; changeOrdDate later moves orders away from
        // that old date.
        controller.setListView(listView);
        controller.setOldDate(curDate);
        controller.setPort(isPort);
        editBtn = findViewById(R.id.eord_detail_btn_edit);
        editBtn.setOnClickListener(editButtonLis);
        //查询
        searchEdit = findViewById(R.id.eord_detail_et_search);
        searchEdit.addTextChangedListener(searchWatcher);
        // A long press clears the search text, which fires the watcher and restores the full list.
        searchEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //更新页面
                searchEdit.setText("");
                return true;
            }
        });
        //更新日期选择器
        dateText = (TextView) findViewById(R.id.eord_detail_tv_date);
        dateText.setText(curDate);
        dateText.setOnClickListener(showSelectTimeListener);
        // Builds the picker here, after dateText is found, because its callback writes into
        // dateText.
        initTimePicker();//初始化time选择器
        //横版屏显示的标题字段处理
        TextView noText = findViewById(R.id.eord_detail_head_no);
        TextView sizeText = findViewById(R.id.eord_detail_head_size);
        TextView doText = findViewById(R.id.eord_detail_head_do);
        TextView memoText = findViewById(R.id.eord_detail_head_memo);
        // The four header columns appear only in landscape.
        if(isPort){
            noText.setVisibility(View.GONE);
            sizeText.setVisibility(View.GONE);
            doText.setVisibility(View.GONE);
            memoText.setVisibility(View.GONE);
        }
        else{
            noText.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.VISIBLE);
            doText.setVisibility(View.VISIBLE);
            memoText.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the activity becomes visible, including on return from another screen.
        controller.listDetail(curSup, curDate, curSupTitle);
    }

    //监听横竖屏切换事件
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //重新加载
        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
            isPort = true;
        }
        else{
            isPort = false;
        }
        ini();
        controller.listDetail(curSup, curDate, curSupTitle);
    }


    private void  initTimePicker(){//Dialog 模式下，在底部弹出
        pvTime = new TimePickerBuilder(this, (date,v) -> {//选中事件回调
            // The text changes only when the picker was opened from the date view.
            if(v.getId()==R.id.eord_detail_tv_date) {
                dateText.setText(getTime(date));
            }
            //时间更新后，更新数据
            if(!TextUtils.isEmpty(dateText.getText())){
                changeOrdTime(this);
            }

        })
                .setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(view -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        // isDialog(true) gives the picker a dialog. Its content container is stretched to full
        // width with no side margins and anchored to the bottom.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                // The dialog window slides in from the bottom and dims the screen behind it by
                // 0.3.
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);//设置灰度
            }
        }
    }
    //util:时间转换string
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Pattern yyyy-MM-dd gives a four-digit year, then a zero-padded month and day, joined by
        // hyphens; this text is also what changeOrdDate receives.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    //修改:询问是否修改，创建一个AlerDialog
    private void changeOrdTime(Context curAct) {
        // The dialog message includes the picked date from dateText.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u786e\u8ba4\u64cd\u4f5c");
        builder.setMessage("\u786e\u5b9a\u8981\u5c06\u8ba2\u5355\u65f6\u95f4\u66f4\u6539\u4e3a"+dateText.getText()+"\uff1f");
        builder.setIcon(R.drawable.logo);

        builder.setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //修改时间
                controller.changeOrdDate(curSup, controller.getOldDate(), dateText.getText().toString());
                // After the change is sent, the picked date becomes both the current date and the
                // controller's old date, so the next reload and the next change start from it.
                curDate = dateText.getText().toString();
                controller.setOldDate(curDate);
            }
        });

        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel only shows a toast. dateText keeps the picked date, while curDate and the
                // controller's old date stay as they were.
                Toast.makeText(curAct,"\u60a8\u5df2\u53d6\u6d88\u66f4\u6539",Toast.LENGTH_SHORT).show();
            }
        });

        builder.show();

    }
}
