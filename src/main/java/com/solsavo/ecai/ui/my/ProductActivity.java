/*
 * Lists products by style, with a search box, a show toggle and style tools. ini builds a
 * ProductController whose third argument is 2 in portrait and 5 in landscape. onStart loads the
 * styles, resets to style 0 and lists products. The radio group, show button and search box each
 * change controller state and then relist or refilter. New products come back from
 * ProductImgActivity as a "prodArray" string handed to saveProducts. The style menu either opens
 * ProductStyleActivity or moves products between styles through a dialog.
 */
package com.solsavo.ecai.ui.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.ProductController;
import com.solsavo.ecai.util.GlobalParam;

import java.util.List;

public class ProductActivity extends AppCompatActivity implements View.OnClickListener {

    private ProductController controller;
    private ImageView backImg, addImg;
    private Button showBtn, styleBtn;
    private EditText searchEdit;
    /**
     * Show toggle state; it starts true and is reapplied to any controller rebuilt in
     * onConfigurationChanged.
     */
    private boolean iShow = true;
    private boolean isPort = true;
    ActivityResultLauncher<Intent> prodimgLauncher;
    /**
     * Selected item ids copied out of the adapter for a move; it is refreshed only when moving
     * selected items.
     */
    private int[] ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));

        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            isPort = false;
        }
        else if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
            isPort = true;
        }

        setContentView(R.layout.activity_product);
        ini();
        registerSelectProdimg();
    }

    private void ini(){
        GlobalParam param = (GlobalParam)getApplicationContext();
        if ( isPort ) {
            this.controller = new ProductController(this, param, 2);
        } else {
            this.controller = new ProductController(this, param, 5);
        }
        this.controller.setPort(isPort);

        this.backImg = (ImageView)findViewById(R.id.product_img_back);
        this.backImg.setOnClickListener(this);

        this.showBtn = (Button)findViewById(R.id.product_btn_show);
        this.showBtn.setOnClickListener(this);

        this.addImg = (ImageView)findViewById(R.id.product_img_add);
        this.addImg.setOnClickListener(this);

        this.searchEdit = (EditText)findViewById(R.id.product_et_search);
        this.searchEdit.addTextChangedListener(searchWatcher);
        this.searchEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clearing the text fires searchWatcher, which restores the full list.
                searchEdit.setText("");
                return true;
            }
        });

        this.styleBtn = (Button)findViewById(R.id.product_btn_style);
        this.styleBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.controller.listProdStyle();

        RadioGroup styleRadioGroup = (RadioGroup)findViewById(R.id.product_rg_style);
        // Each start sets a listener that replaces the previous one. A style change clears the
        // search first, then relists using the checked radio button id as the current style.
        styleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                searchEdit.setText("");
                controller.setCurStyle(styleRadioGroup.getCheckedRadioButtonId());
                controller.listProduct(true);
            }
        });

        // Every start resets to style 0 and relists, whatever style was checked before.
        this.controller.setCurStyle(0);
        this.controller.listProduct(true);
    }

    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.product_img_back ) {
            finish();
        } else if ( v.getId() == R.id.product_btn_show ) {
            // The search is cleared first so the relisted data is not left filtered by old text.
            searchEdit.setText("");
            iShow = !iShow;
            if ( iShow ) {
                showBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.eye_open));
            } else {
                showBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.eye_close));
            }
            this.controller.setShow(iShow);
            this.controller.listProduct(true);
        } else if ( v.getId() == R.id.product_img_add ) {
            Intent intent = new Intent(ProductActivity.this, ProductImgActivity.class);
            // The result of this screen arrives in the launcher registered by
            // registerSelectProdimg.
            intent.putExtra("isNew", true);
            prodimgLauncher.launch(intent);
        } else if ( v.getId() == R.id.product_btn_style ){
            getStyleMenu().show();
        }
    }

    private PopupMenu getStyleMenu(){
        PopupMenu popupMenu = new PopupMenu(this, styleBtn);
        popupMenu.inflate(R.menu.product_style_edit_menu);
        popupMenu.setOnMenuItemClickListener(item -> {
            if ( item.getItemId() == R.id.product_menu_style_edit ){
                Intent intent = new Intent(this, ProductStyleActivity.class);
                startActivity(intent);
            } else if ( item.getItemId() == R.id.product_menu_style_move_to ){
                createStyleMenu(false);
            } else if ( item.getItemId() == R.id.product_menu_style_move_all ){
                createStyleMenu(true);
            }
            return true;
        });
        popupMenu.setGravity(Gravity.TOP);
        return popupMenu;
    }

    /**
     * Each change reloads the adapter from the controller's original list before filtering, so
     * filters never stack: typing "ab" after "a" filters the full list by "ab", and deleting back
     * to "a" widens it again.
     */
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // TextUtils.isEmpty is true for null or zero length, so an empty box shows the whole
            // original list unfiltered.
            if ( TextUtils.isEmpty(editable) || ( editable.toString().equals("")) ){
                controller.getMyAdapter().clearDataList();
                controller.getMyAdapter().addDataList(controller.getOriginalList());
                controller.getListView().notifyDataSetChanged();
            } else {
                controller.getMyAdapter().clearDataList();
                controller.getMyAdapter().addDataList(controller.getOriginalList());
                controller.getMyAdapter().filter(editable.toString());
                controller.getListView().notifyDataSetChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Do nothing
        }
    };

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GlobalParam param = (GlobalParam)getApplicationContext();
        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            isPort = false;
            this.controller = new ProductController(this, param, 5);
        }
        else if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
            isPort = true;
            this.controller = new ProductController(this, param, 2);
        }
        this.controller.setPort(isPort);
        this.controller.listProdStyle();
        this.controller.setShow(iShow);
        this.controller.listProduct(true);
    }

    private void createStyleMenu(boolean allTag){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIcon(R.drawable.logo)
                .setTitle("请选择类型")
                .setCancelable(true)
                .setItems(this.controller.getStyleMenu(), (dialog, which) -> {
                    if ( !allTag ){
                        // The adapter's selected items are copied into the int array field; for
                        // example, selections [4, 9] become ids {4, 9}.
                        List<Integer> ids = this.controller.getMyAdapter().getSelectedItems();
                        this.ids = new int[ids.size()];
                        for ( int i = 0; i < ids.size(); i++ ){
                            this.ids[i] = ids.get(i);
                        }
                    }
                    // Moves from the controller's current style to the chosen one; with allTag
                    // true the ids field is passed as it already stands.
                    this.controller.moveToStyle(allTag, this.ids, this.controller.getCurStyle(), this.controller.getStyleIds()[which]);
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void registerSelectProdimg(){
        this.prodimgLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Cancelled returns are ignored; on OK the "prodArray" extra is handed to saveProducts
            // as is.
            if ( result.getResultCode() == Activity.RESULT_OK ) {
                Intent intent = result.getData();
                String prodName = intent.getStringExtra("prodArray");
                this.controller.saveProducts(prodName);
            }
        });
    }
}
