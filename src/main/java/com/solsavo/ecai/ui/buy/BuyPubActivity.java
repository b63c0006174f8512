/*
 * Builds a batch order for one supplier. It lists the supplier's products, lets the user add
 * products picked on BuyPubListActivity, choose an order date and set a pre-order flag, and then
 * submits the rows that have a positive quantity. Supplier id, title and the flag come from the
 * launching Intent. ini creates a BuyPubController and wires the list, buttons, checkbox and date
 * picker, while onStart and each orientation change reload through listOrd. The add button starts
 * the picker screen through a result launcher registered in onCreate, and the returned "prodArray"
 * string goes to controller.savePubProducts.
 */
package com.solsavo.ecai.ui.buy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.BuyPubController;
import com.solsavo.ecai.model.EordPub;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.GlobalParam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for both the publish and add buttons, telling them apart by view id.
 */
public class BuyPubActivity extends AppCompatActivity implements View.OnClickListener{

    private BuyPubController controller;
    private LxfListView listView;   //显示要进行分布的列表
    private boolean isPort = true; //是否是竖屏模式
    //按钮
    private Button pubBtn,addBtn;
    //原始信息
    private TextView supText;   //供应商
    private TextView dateText;  //日期
    /**
     * Checked from the "ispre" extra in ini and read again when the order is submitted.
     */
    private CheckBox preCheck;
    //参数信息
    private int curSup=0;
    /**
     * Shown in supText; null when the "suptitle" extra is absent.
     */
    private String curSupTitle="";
    /**
     * A value of 1 checks the pre-order box; any other value leaves it unchecked.
     */
    private int ispre=0;
    //日期选择器
    private TimePickerView pvTime; //时间选择器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏沉浸
        Window win = getWindow();
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        win.addFlags(WindowManager.LayoutParams. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));

        // Landscape and portrait use separate layouts, so the matching one is inflated before ini
        // looks up views.
        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            setContentView(R.layout.activity_buy_pub_land);
            isPort = false;
        }else{
            setContentView(R.layout.activity_buy_pub_port);
            isPort = true;
        }

        Intent intent = getIntent();
        curSup = intent.getIntExtra("supid", 0);
        curSupTitle = intent.getStringExtra("suptitle");
        ispre = intent.getIntExtra("ispre",0);
        // The result launcher is registered once, here in onCreate rather than in ini, because
        // registerForActivityResult must run before the activity is started, and ini runs again on
        // rotation.
        ini();
        //注册回调
        registerSelectProdimg();
    }
    //滑动监听
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            // Both list callbacks only end the loading state; nothing is fetched.
            controller.getListView().refreshComplete();

        }

        @Override
        public void onLoadMore() {
            controller.getListView().refreshComplete();
        }
    };
    //初始化
    private void ini(){
        // Each ini call makes a new controller, so anything the previous controller held is
        // dropped on rotation.
        controller = new BuyPubController(this,
                (GlobalParam) this.getApplicationContext());
        controller.setCurSup(curSup);
        listView = findViewById(R.id.eord_pub_lv_list);
        listView.setOnRefreshLoadingMoreListener(lxfListener);
        controller.setListView(listView);
        controller.setPort(isPort);
        pubBtn = findViewById(R.id.eord_pub_btn_pub);
        pubBtn.setOnClickListener(this);
        addBtn = findViewById(R.id.eord_pub_btn_add);
        addBtn.setOnClickListener(this);
        supText = findViewById(R.id.eord_pub_supplier);
        supText.setText(curSupTitle);
        preCheck = findViewById(R.id.eord_pub_cb_ispre);
        if(ispre==1) preCheck.setChecked(true);
        else preCheck.setChecked(false);

        // The submit step refuses while this text is empty, so a date must be picked first.
        dateText = findViewById(R.id.eord_pub_tv_date);
        dateText.setOnClickListener(showSelectTimeListener);//加入事件
        initTimePicker();//初始化日期选择器
    }
    //重载onStart
    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the supplier's list whenever the activity becomes visible, including after
        // returning from the product picker.
        controller.listOrd(curSup);
    }
    //监听横竖屏切换事件
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //重新加载
        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            // The layout is inflated again, so ini binds fresh views. The picked date is lost, and
            // the pre-order box is reset from the original extra.
            setContentView(R.layout.activity_buy_pub_land);
            isPort = false;
        }else{
            setContentView(R.layout.activity_buy_pub_port);
            isPort = true;
        }
        ini();
        controller.listOrd(curSup);
    }
    //实现点击事件
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.eord_pub_btn_pub){

            // When the controller's isFastClick(5) check reports true, only a notice is shown and
            // nothing is submitted.
            if(controller.getCommUtil().isFastClick(5)){
                controller.getCommUtil().showMessage("\u4e0d\u80fd\u9891\u7e41\u5206\u5e03\u91c7\u8d2d\uff0c\u8bf75\u79d2\u540e\u518d\u64cd\u4f5c",this);
            }
            else {
                // Without a date, a notice is shown instead of submitting.
                if(TextUtils.isEmpty(dateText.getText())){
                    controller.getCommUtil().showMessage("\u8bf7\u9009\u62e9\u8ba2\u5355\u65e5\u671f",this);
                }
                else {
                    pubEord();
                }
            }
        }
        else if(v.getId()==R.id.eord_pub_btn_add){
            //添加
            Intent intent = new Intent(BuyPubActivity.this, BuyPubListActivity.class);

            // The result comes back through the callback set in registerSelectProdimg.
            prodimgLauncher.launch(intent); //回调
        }
    }

    //回调
    ActivityResultLauncher<Intent> prodimgLauncher;
    //注册回调:从选取商品页面返回
    private void registerSelectProdimg(){
        // Only RESULT_OK results are used; BuyPubListActivity sets that only with a non-empty
        // selection serialized by Gson. Any exception from reading the extra or saving the
        // products is caught and printed.
        this.prodimgLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                (result)->{
                    if(result.getResultCode() == Activity.RESULT_OK){
                        try{
                            controller.savePubProducts(result.getData().getStringExtra("prodArray"));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }
        );



    }
    //日期显示更新事件
    private final View.OnClickListener showSelectTimeListener = v -> {
        // The tapped view is passed so the select callback can check its id.
        pvTime.show(v);//弹出时间选择器，传递参数过去，回调的时候则可以绑定此view
    };

    private void  initTimePicker(){//Dialog 模式下，在底部弹出
        pvTime = new TimePickerBuilder(this, (date,v) -> {//选中事件回调
            // Picking a date only fills the text; nothing is sent until publish is tapped.
            if(v.getId()==R.id.eord_pub_tv_date) {
                dateText.setText(getTime(date));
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

        // The picker dialog is anchored to the bottom at full width, slides in and dims the screen
        // behind it by 0.3.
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
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);//设置灰度
            }
        }
    }
    //util:时间转换string
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Gives a yyyy-MM-dd string, which is sent as the order date.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /*分布采购*/
    //提交分布采购
    private void pubEord(){
        // The checkbox is mapped to 1 or 0 for the controller.
        int isPre = preCheck.isChecked()?1:0;
        //listview全部转为自己定义的格式
        List<EordPub> list1 = controller.getMyAdapter().getDataList();
        String jsonData = "[";
        int nubCount=0;
        for (int i=0; i<list1.size();i++){
            // Rows whose quantity is empty or parses to 0 or less are left out; the quantity must
            // be an integer string.
            if(!TextUtils.isEmpty(list1.get(i).getOnum()) && Integer.parseInt(list1.get(i).getOnum())>0){
                jsonData = jsonData + "{";

                jsonData = jsonData +"'prodid':'"+list1.get(i).getProdid()+"',";
                jsonData = jsonData +"'linkid':'"+list1.get(i).getLinkid()+"',";
                // unit, size (sent as 'comm') and memo pass through esc, so a quote inside them
                // cannot end the single-quoted value. prodid, linkid and onum are inserted as they
                // are.
                jsonData = jsonData +"'unit':'"+esc(list1.get(i).getUnit())+"',";
                jsonData = jsonData +"'comm':'"+esc(list1.get(i).getSize())+"',";
                // A null memo is sent as '-'.
                if(list1.get(i).getMemo()==null){
                    jsonData = jsonData +"'memo':'-',";
                }
                else {
                    jsonData = jsonData +"'memo':'"+esc(list1.get(i).getMemo())+"',";
                }
                // The last field has no trailing comma, and the object's comma is added right
                // after.
                jsonData = jsonData +"'onum':'"+list1.get(i).getOnum()+"'";

                jsonData = jsonData + "},";
                nubCount+=1;
            }
        }

        // With no positive-quantity rows nothing is sent and no message is shown. Otherwise the
        // trailing comma is cut and the array is closed; one row gives
        // [{'prodid':'..','linkid':'..','unit':'..','comm':'..','memo':'..','onum':'..'}].
        if(nubCount>0) {
            jsonData = jsonData.substring(0,jsonData.length()-1);

            jsonData+="]";
            //提交
            controller.pubEord(isPre, dateText.getText().toString(), jsonData);
        }
    }
    //util:转义单引号字符串中的反斜杠和单引号
    private static String esc(Object value) {
        // String.valueOf turns null into "null". Backslashes are doubled before quotes are
        // escaped, so the added backslashes are not doubled again; a'b\c becomes a\'b\\c.
        String s = String.valueOf(value);
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }
}
