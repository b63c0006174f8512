/*
 * Collects a customer's or supplier's contact details in a form and returns them to the calling
 * screen as JSON. onCreate reads the raw JSON, the "flag" mode and curid from the intent, binds
 * the views, then shows or hides rows for the mode and fills the fields in the two edit modes.
 * onStart sizes the form and posts a message that starts a one-time worker thread; that thread
 * parses province.json into three parallel lists for the region picker. Phone and alias are
 * checked through UserController when they lose focus. On OK, doNewUserInfo validates the input,
 * fills the shared user object, serializes it with Gson and finishes with RESULT_OK.
 */
package com.solsavo.ecai.ui.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.UserController;
import com.solsavo.ecai.model.CityJsonBean;
import com.solsavo.ecai.model.User;
import com.solsavo.ecai.third.bigkoo.builder.OptionsPickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.OptionsPickerView;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.JsonFileReader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//添加或者修改用户或者供应商
public class EditUserActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These values are matched against accessFlag, which comes from the "flag" extra; showUserInfo
     * treats any value other than 1, 2 or 3 like 4.
     */
    private static final int FLAG_USER_APPEND=1;
    private static final int FLAG_USER_EDIT=2;
    private static final int FLAG_SUPPLIER_APPEND =3;
    private static final int FLAG_SUPPLIER_EDIT=4;
    private int accessFlag=0;//区分是添加用户或供应商，还是编辑用户或供应商，1表示添加用户，2表示更改用户，3表示添加供应商，4表示编辑供应商
    /**
     * Read from the "curid" extra and passed to UserController and to every phone and alias check;
     * 0 when the extra is absent.
     */
    private int curid=0;


    private LinearLayout rootLL,sortLL,cityLL,zeroLL,roundLL,mainLL,preLL;
    private EditText phoneEdit,actitleEdit,unoEdit,aliasEdit,managerEdit,addressEdit,shownumEdit;
    private TextView cityText,hintText,aliasText,addressText,winTitleText;
    private RadioGroup zeroGroup,roundGroup,mainGroup,preGroup;

    /**
     * Created once in ini and filled in two places: the picker callback sets province, city and
     * county, and doNewUserInfo sets everything else. It is reused across OK attempts, so values
     * from a failed attempt remain.
     */
    private User user;
    /**
     * Raw JSON from the "user" extra; null or empty means the form is not prefilled.
     */
    private String userInfo;
    UserController userController;

    //加载城镇数据
    private boolean isLoaded = false;
    /**
     * Written by parseData on the worker thread and read at the end of initJsonData to decide
     * whether success is reported.
     */
    private boolean loadFailed = false;
    /**
     * The three lists are parallel: index i is a province, cityList[i][c] is its c-th city, and
     * districtList[i][c] holds that city's districts.
     */
    ArrayList<CityJsonBean> provinceList = new ArrayList<>();
    ArrayList<List<String>> cityList = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<String>>> districtList = new ArrayList<>();
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_SUCCESS = 2;
    private static final int MSG_LOAD_FAILED = 3;
    /**
     * Stays null until the first MSG_LOAD_DATA, so repeated onStart calls start the load only
     * once.
     */
    private Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置状态栏浅色模式，增加状态栏背景
        Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.low_green));

        // Must come before ini, because every findViewById there needs the inflated layout.
        setContentView(R.layout.activity_edit_user);

        Intent intent = getIntent();
        Bundle bundle =intent.getExtras();
        // getString returns null for an absent key, and showUserInfo then skips prefilling.
        userInfo = bundle.getString("user");
        accessFlag = bundle.getInt("flag");
        curid  = bundle.getInt("curid");

        // Must run after curid is read, because ini builds UserController with it. It must also
        // run before onStart, which uses rootLL.
        ini();
        //载入数据
        showUserInfo();

    }

    @Override
    public void onClick(View view) {
        // OK only finishes when validation passes; cancel and back call finish without setResult,
        // so the caller receives RESULT_CANCELED.
        if(view.getId() == R.id.user_btn_edit_ok){
            //1⃣
            doNewUserInfo();

        }else if(view.getId() == R.id.user_btn_edit_cancel){
            //2⃣
            finish();
        }else if(view.getId() == R.id.user_img_edit_back){

            //3⃣ 返回按钮
            finish();
        }
    }

    /**
     * This runs every time the activity returns to the foreground. Each run redoes the width
     * and resends the load message.
     */
    protected void onStart() {
        super.onStart();

        //横屏时占屏幕宽度的2/3并水平居中，竖屏时占满屏幕宽度
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The width follows the current orientation, e.g. 1920 in landscape on a 1080x1920 screen.
        int parentWidth = outMetrics.widthPixels;
        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            // Example: 1920*2/3 = 1280 px wide, centered. Any orientation other than landscape or
            // portrait leaves the layout params unchanged.
            FrameLayout.LayoutParams maplp = new FrameLayout.LayoutParams(parentWidth*2/3, FrameLayout.LayoutParams.WRAP_CONTENT);
            maplp.gravity = Gravity.CENTER_HORIZONTAL;
            rootLL.setLayoutParams(maplp);
        }else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            FrameLayout.LayoutParams maplp = new FrameLayout.LayoutParams(parentWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            rootLL.setLayoutParams(maplp);
        }

        // Posted on every start; the null check on thread in the handler keeps it from reloading.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);


    }

    /**
     * Only the phone and alias fields get the focus watcher; the city text opens the picker.
     */
    private void ini(){
        user = new User();
        ImageView imgback = (ImageView) findViewById(R.id.user_img_edit_back);
        imgback.setOnClickListener(this);
        Button okBtn = (Button) findViewById(R.id.user_btn_edit_ok);
        okBtn.setOnClickListener(this);
        Button cancelBtn = (Button) findViewById(R.id.user_btn_edit_cancel);
        cancelBtn.setOnClickListener(this);
        rootLL = (LinearLayout) findViewById(R.id.user_ll_edit_root);
        phoneEdit = (EditText) findViewById(R.id.user_et_edit_phone);
        phoneEdit.setOnFocusChangeListener(loseWatcher);
        actitleEdit = (EditText) findViewById(R.id.user_et_edit_actitle);
        unoEdit = (EditText) findViewById(R.id.user_et_edit_uno);
        aliasEdit = (EditText) findViewById(R.id.user_et_edit_alias);
        aliasEdit.setOnFocusChangeListener(loseWatcher);
        managerEdit = (EditText) findViewById(R.id.user_et_edit_manager);
        addressEdit = (EditText) findViewById(R.id.user_et_edit_address);
        shownumEdit = (EditText) findViewById(R.id.user_et_edit_shownum);
        cityText = (TextView) findViewById(R.id.user_tv_select_city);
        cityText.setOnClickListener(showSelectCityListener);
        hintText = (TextView) findViewById(R.id.user_error_hint);
        aliasText = (TextView) findViewById(R.id.user_tv_edit_alias);
        addressText = (TextView) findViewById(R.id.user_tv_edit_address);
        sortLL = (LinearLayout) findViewById(R.id.user_ll_shownum);
        cityLL = (LinearLayout) findViewById(R.id.user_ll_select_city);
        zeroLL = (LinearLayout) findViewById(R.id.user_ll_zero);
        roundLL = (LinearLayout) findViewById(R.id.user_ll_round);
        mainLL = (LinearLayout) findViewById(R.id.user_ll_main);
        preLL = (LinearLayout) findViewById(R.id.user_ll_pre_do);
        roundGroup = (RadioGroup) findViewById(R.id.user_rg_round);
        zeroGroup = (RadioGroup) findViewById(R.id.user_rg_zero);
        mainGroup = (RadioGroup) findViewById(R.id.user_rg_main);
        preGroup = (RadioGroup) findViewById(R.id.user_rg_pre_ord);

        winTitleText = (TextView) findViewById(R.id.user_tv_edit_title);

        // The application context is cast to GlobalParam, so the app's Application class must be
        // that type or this throws ClassCastException.
        userController=new UserController((GlobalParam) getApplicationContext(),curid);

    }

    //载入用户信息
    private void showUserInfo(){
        //设置状态
        if(accessFlag==FLAG_USER_APPEND){
            // Customer modes show the sort, city, zero and round rows and hide the main and
            // pre-order rows; supplier modes do the reverse.
            winTitleText.setText("添加用户");
            aliasText.setText("客户别名");addressText.setText("客户地址");
            sortLL.setVisibility(View.VISIBLE);cityLL.setVisibility(View.VISIBLE);zeroLL.setVisibility(View.VISIBLE);roundLL.setVisibility(View.VISIBLE);
            mainLL.setVisibility(View.GONE);preLL.setVisibility(View.GONE);
        }else if(accessFlag==FLAG_USER_EDIT){
            winTitleText.setText("更改用户");
            aliasText.setText("客户别名");addressText.setText("客户地址");
            sortLL.setVisibility(View.VISIBLE);cityLL.setVisibility(View.VISIBLE);zeroLL.setVisibility(View.VISIBLE);roundLL.setVisibility(View.VISIBLE);
            mainLL.setVisibility(View.GONE);preLL.setVisibility(View.GONE);
        }else if(accessFlag==FLAG_SUPPLIER_APPEND){
            winTitleText.setText("添加供应商");
            aliasText.setText("供应商别名");addressText.setText("供应商地址");
            sortLL.setVisibility(View.GONE);cityLL.setVisibility(View.GONE);zeroLL.setVisibility(View.GONE);roundLL.setVisibility(View.GONE);
            mainLL.setVisibility(View.VISIBLE);preLL.setVisibility(View.VISIBLE);
        }else{
            // Reached for flag 4 and also for any other value, including 0 when no flag extra was
            // sent.
            winTitleText.setText("更改供应商");
            aliasText.setText("供应商别名");addressText.setText("供应商地址");
            sortLL.setVisibility(View.GONE);cityLL.setVisibility(View.GONE);zeroLL.setVisibility(View.GONE);roundLL.setVisibility(View.GONE);
            mainLL.setVisibility(View.VISIBLE);preLL.setVisibility(View.VISIBLE);
        }

        try{
            // Only the two edit flags copy values. A missing key makes get or getInt throw
            // JSONException, which is caught below, so fields set before it stay filled and later
            // ones stay blank.
            if(userInfo==null||userInfo.equals("")) return;
            JSONObject jsonRet = new JSONObject(userInfo);
            if(accessFlag==FLAG_USER_EDIT){
                phoneEdit.setText(jsonRet.get("phone").toString());
                actitleEdit.setText(jsonRet.get("actitle").toString());
                unoEdit.setText(jsonRet.get("uno").toString());
                aliasEdit.setText(jsonRet.get("title").toString());
                managerEdit.setText(jsonRet.get("manager").toString());
                addressEdit.setText(jsonRet.get("address").toString());
                shownumEdit.setText(jsonRet.get("sort").toString());
                // The three parts are joined with no separator, e.g. "A", "B" and "C" become
                // "ABC".
                cityText.setText(jsonRet.get("province").toString()+jsonRet.get("city").toString()+jsonRet.get("county").toString());
                // Only the value 1 checks yes; any other integer checks no.
                if(jsonRet.getInt("isround")==1) roundGroup.check(R.id.user_rb_round_yes);
                else roundGroup.check(R.id.user_rb_round_no);

                if(jsonRet.getInt("iszero")==1) zeroGroup.check(R.id.user_rb_zero_yes);
                else zeroGroup.check(R.id.user_rb_zero_no);
            }
            if(accessFlag==FLAG_SUPPLIER_EDIT){
                phoneEdit.setText(jsonRet.get("phone").toString());
                actitleEdit.setText(jsonRet.get("actitle").toString());
                unoEdit.setText(jsonRet.get("uno").toString());
                aliasEdit.setText(jsonRet.get("title").toString());
                managerEdit.setText(jsonRet.get("manager").toString());
                addressEdit.setText(jsonRet.get("address").toString());
                //设置是否主供、预单单选框
                if(jsonRet.getInt("ismain")==1) mainGroup.check(R.id.user_rb_main_yes);
                else mainGroup.check(R.id.user_rb_main_no);

                if(jsonRet.getInt("ispre")==1) preGroup.check(R.id.user_rb_pre_ord_yes);
                else preGroup.check(R.id.user_rb_pre_ord_no);
            }



        }catch (Exception e){
            e.printStackTrace();
        }

    }


    //👇--------------------为用户或者供应商添加内容---------------------------------
    //负责得到用户填写的内容，组成完整的用户信息，发送回去
    private void doNewUserInfo(){
        //检查联系电话与联系人
        if(phoneEdit.getText().toString().isEmpty()) {hintText.setText("联系电话不能为空");return;}
        // Checks run in order: phone, then manager, then the alias for the mode. The first failure
        // writes to hintText and returns before setResult, but fields already copied into user
        // stay set.
        if(managerEdit.getText().toString().isEmpty()) {hintText.setText("联系人不能为空");return;}
        user.setPhone(phoneEdit.getText().toString());
        if(actitleEdit.getText().toString().isEmpty()) user.setActitle("");
        else user.setActitle(actitleEdit.getText().toString());
        if(unoEdit.getText().toString().isEmpty()) user.setUno("");
        else user.setUno(unoEdit.getText().toString());
        user.setTitle(aliasEdit.getText().toString());
        user.setManager(managerEdit.getText().toString());
        if(addressEdit.getText().toString().isEmpty()) user.setAddress("");
        else user.setAddress(addressEdit.getText().toString());

        //处理各自独有的数据
        if(accessFlag==FLAG_USER_EDIT||accessFlag==FLAG_USER_APPEND){
            //客户
            if(aliasEdit.getText().toString().isEmpty()) {hintText.setText("客户别名不能为空");return;}
            // An empty field stores 0; otherwise the text is parsed as an int, e.g. "12" gives
            // sort 12.
            if(shownumEdit.getText().toString().isEmpty()) user.setSort(0);
            else user.setSort(Integer.parseInt(shownumEdit.getText().toString()));
            // If no button is checked, the id does not match yes, so 0 is stored.
            if(roundGroup.getCheckedRadioButtonId()==R.id.user_rb_round_yes)
                user.setIsround(1);
            else user.setIsround(0);
            if(zeroGroup.getCheckedRadioButtonId()==R.id.user_rb_zero_yes)
                user.setIszero(1);
            else user.setIszero(0);
        }else{
            //供应商
            if(aliasEdit.getText().toString().isEmpty()) {hintText.setText("供应商别名不能为空");return;}
            if(mainGroup.getCheckedRadioButtonId()==R.id.user_rb_main_yes)
                user.setIsmain(1);
            else user.setIsmain(0);
            if(preGroup.getCheckedRadioButtonId()==R.id.user_rb_pre_ord_yes)
                user.setIspre(1);
            else user.setIspre(0);
        }

        //将上述参数都放到Intent中，setResult回去
        Intent intent = new Intent();
        // The whole user is serialized, including any province, city and county chosen in the
        // picker. In customer modes the supplier flags keep their defaults, and in supplier modes
        // the customer flags do.
        intent.putExtra("user",new Gson().toJson(user));
        setResult(RESULT_OK,intent);
        finish();
    }



    //👇--------------------以下为城镇选择的内容---------------------------------
    //点击选择城镇按钮，弹出城镇选择窗口
    private final View.OnClickListener showSelectCityListener = new View.OnClickListener() {


        // isLoaded turns true only on MSG_LOAD_SUCCESS, so taps before loading finishes, or after
        // it fails, do nothing.
        @Override
        public void onClick(View v) {
            //选择城镇，数据未载入完成则不弹出选择窗口
            if(isLoaded) showPickerView();
        }
    };
    private void showPickerView() {// 弹出选择器
        // The callback receives one selected index per level: options1 into provinceList, options2
        // into that province's cities, and options3 into that city's districts.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
                //返回的分别是三个级别的选中位置
                String tx = (provinceList.isEmpty()==true ? "" : provinceList.get(options1).getPickerViewText())
                        + (cityList.isEmpty()==true||cityList.get(options1).isEmpty()==true? "" : cityList.get(options1).get(options2))
                        + (cityList.isEmpty()==true||districtList.get(options1).isEmpty()==true||districtList.get(options1).get(options2).isEmpty()==true? "" : districtList.get(options1).get(options2).get(options3));
                // The same expressions as the display text, so the stored fields always match what
                // cityText shows.
                user.setProvince((provinceList.isEmpty()==true ? "" : provinceList.get(options1).getPickerViewText()));
                user.setCity((cityList.isEmpty()==true||cityList.get(options1).isEmpty()==true? "" : cityList.get(options1).get(options2)));
                user.setCounty((cityList.isEmpty()==true||districtList.get(options1).isEmpty()==true||districtList.get(options1).get(options2).isEmpty()==true? "" : districtList.get(options1).get(options2).get(options3)));
                cityText.setText(tx);
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // The three lists are passed in the same parallel shape that initJsonData built.
        pvOptions.setPicker(provinceList, cityList, districtList);//三级选择器
        pvOptions.show();
    }


    //失去焦点时检查号码和别名是否重复
    private final View.OnFocusChangeListener loseWatcher = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs only when focus leaves the field, not when it arrives.
            if(!hasFocus){
                if(v.getId()==R.id.user_et_edit_phone) {
                    // The boolean is true in customer modes and false in supplier modes; the field
                    // and hintText are handed over for the controller to use.
                    if(accessFlag==FLAG_USER_APPEND||accessFlag==FLAG_USER_EDIT) userController.checkPhone(phoneEdit,hintText,true, curid);
                    else userController.checkPhone(phoneEdit,hintText,false, curid);
                }
                if(v.getId()==R.id.user_et_edit_alias) {
                    if (accessFlag==FLAG_USER_APPEND||accessFlag==FLAG_USER_EDIT) userController.checkTitle(aliasEdit,hintText,true, curid);
                    else userController.checkTitle(aliasEdit,hintText,false, curid);
                }
            }

        }
    };



    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(() -> initJsonData());
                        thread.start();
                    }
                    break;
                case MSG_LOAD_SUCCESS:
                    // Only this branch sets isLoaded; the failure branch leaves it false, so the
                    // picker stays closed.
                    Toast.makeText(EditUserActivity.this, "已载入行政区域数据", Toast.LENGTH_SHORT).show();
                    isLoaded = true;
                    break;
                case MSG_LOAD_FAILED:
                    Toast.makeText(EditUserActivity.this, "行政区域数据载入不成功", Toast.LENGTH_SHORT).show();
                    break;
                default:break;
            }
        }
    };
    private void initJsonData() {//解析数据
        // Runs on the worker thread started by the handler, never on the main thread.
        String JsonData = new JsonFileReader().getJson(this, "province.json");//读取province.json文件数据
        ArrayList<CityJsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        // If parsing failed, this is the partial list parseData returned, and the loops below
        // still build cities and districts for it.
        provinceList = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {
            ArrayList<String> cityList_item = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> districts_span= new ArrayList<>();//该省的所有地区列表（第三级）

            // For every city, the name goes into the second level and a copy of its area list into
            // the third, at the same index c.
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList_item.add(cityName);//添加城市

                ArrayList<String> district_item = new ArrayList<>();
                district_item.addAll(jsonBean.get(i).getCityList().get(c).getArea());//获取该省该市的区域列表
                districts_span.add(district_item);//该省的该市的所有区域放进去
            }
            // Added once per province, so cityList and districtList stay the same length as
            // provinceList.
            cityList.add(cityList_item);//添加该省的城市列表
            districtList.add(districts_span);//添加该省的区域列表
        }

        // Sent after the loop only when parseData has not already sent MSG_LOAD_FAILED.
        if (!loadFailed) mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Converts each element of the JSON array to a CityJsonBean with Gson. On any exception it
     * returns the entries parsed so far, sets loadFailed and posts MSG_LOAD_FAILED; an empty array
     * yields an empty list and counts as success.
     */
    public ArrayList<CityJsonBean> parseData(String result) {//Gson 解析
        ArrayList<CityJsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                CityJsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), CityJsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Set before this method returns, so the check at the end of initJsonData sees it and
            // skips the success message.
            loadFailed = true;
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

}
