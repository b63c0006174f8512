/*
 * Lists a product's images so the user can pick several and return them to the calling screen. A
 * ProductImgController is built with 3 in portrait or 6 in landscape, and it is rebuilt whenever
 * the orientation changes. onStart loads the style list and the image list, and each choice on the
 * style RadioGroup reloads the images. The search box filters the controller's adapter, always
 * starting again from the controller's original list. The add button sends the selected items back
 * as JSON under "prodArray" with RESULT_OK.
 */
package com.solsavo.ecai.ui.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.ProductImgController;
import com.solsavo.ecai.model.ProductImg;
import com.solsavo.ecai.util.GlobalParam;
import com.google.gson.Gson;

import java.util.List;

public class ProductImgActivity extends AppCompatActivity implements View.OnClickListener{
    private boolean isPort;//是否是竖屏
    /**
     * Read from the "isNew" extra with a default of true, and passed to every controller this
     * activity builds.
     */
    private boolean isNew;//是否是新建  true新建；false是更新
    private ImageView backImg;//返回按钮
    private TextView addText;//+按钮
    private ProductImgController controller;
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View decor = window.getDecorView();
        // Dark status bar icons on a low_green bar; the background flag is needed for
        // setStatusBarColor to take effect.
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));

        // Must run before ini(), which picks the controller's parameter from isPort; if the
        // orientation is neither value, isPort keeps its default false and the landscape value 6
        // is used.
        if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){//横屏
            this.isPort=false;
        }else if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT) {
            this.isPort = true;
        }
        setContentView(R.layout.activity_product_img);
        // Read before ini() because the controller constructor needs it.
        isNew = getIntent().getBooleanExtra("isNew", true);
        this.ini();
    }

    private void ini(){
        GlobalParam globalParam= (GlobalParam) getApplicationContext();
        if(isPort){
            controller=new ProductImgController(this,globalParam,3,isNew);
        }else{
            controller=new ProductImgController(this,globalParam,6,isNew);
        }
        controller.setPort(isPort);
        backImg=(ImageView)findViewById(R.id.product_edit_img_back);
        backImg.setOnClickListener(this);
        addText=(TextView) this.findViewById(R.id.product_edit_tv_add);
        addText.setOnClickListener(this);
        searchEdit=(EditText)findViewById(R.id.product_edit_et_search);
        searchEdit.addTextChangedListener(searchWatcher);
        // A long press empties the box, and searchWatcher then refills the adapter with the full
        // original list.
        searchEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                searchEdit.setText("");
                return true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to this screen registers the listener again and
        // reloads from style 0.
        controller.listImgStyle();

        final RadioGroup styleRadioGroup=(RadioGroup)findViewById(R.id.product_edit_rg_style);
        styleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clearing the search first makes searchWatcher reset the adapter before the new
                // style's list is requested.
                searchEdit.setText("");
                // The controller gets the view id of the checked RadioButton, not its position in
                // the group.
                controller.setCurStyle((styleRadioGroup.getCheckedRadioButtonId()));
                controller.listProductImg(true);
            }
        });
        // 0 is passed here no matter which radio button is currently checked.
        controller.setCurStyle(0);
        controller.listProductImg(true);
    }


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.product_edit_img_back){
            this.finish();
        }else if(v.getId()==R.id.product_edit_tv_add){
            // An empty selection shows the notice below and keeps the activity open.
            List<ProductImg> chooseList=controller.getMyAdapter().getSelectList();
            if(chooseList.size()>0){
                Gson gson=new Gson();
                // The caller receives a JSON array of ProductImg objects under the "prodArray"
                // key.
                String prodString=gson.toJson(chooseList);
                Intent intent=new Intent();
                intent.putExtra("prodArray",prodString);
                setResult(RESULT_OK,intent);
                this.finish();
            }else{
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle("提示").setMessage("您未选择需要添加的商品").setIcon(R.drawable.logo).create().show();
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        GlobalParam globalParam= (GlobalParam) getApplicationContext();
        if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){//切换成横屏了
            this.isPort=false;
            controller=new ProductImgController(this,globalParam,6,isNew);
        }else if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT) {
            this.isPort = true;
            controller=new ProductImgController(this,globalParam,3,isNew);
        }
        controller.setPort(isPort);
        // Keeps the checked style across the rotation; View.NO_ID (-1) means none is checked and
        // maps to 0, the same start value onStart uses.
        int styleId = ((RadioGroup) findViewById(R.id.product_edit_rg_style)).getCheckedRadioButtonId();
        controller.setCurStyle(styleId == View.NO_ID ? 0 : styleId);
        controller.listProductImg(true);
    }

    private final TextWatcher searchWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // TextUtils.isEmpty already covers "", so the second test adds nothing.
            if(TextUtils.isEmpty(s)||s.toString().equals("")){
                controller.getMyAdapter().clearDataList();
                controller.getMyAdapter().addDataList(controller.getOriginalList());
                controller.getListView().notifyDataSetChanged();
            }else{
                // The adapter is refilled from the original list before filtering, so each edit
                // filters the full list; deleting "ab" back to "a" shows every match for "a", not
                // a subset of the "ab" result.
                controller.getMyAdapter().clearDataList();
                controller.getMyAdapter().addDataList(controller.getOriginalList());
                controller.getMyAdapter().filter(s.toString());
                controller.getListView().notifyDataSetChanged();
            }
        }
    };
}
