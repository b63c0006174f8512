/*
 * Hosts the two-page product editor: a ViewPager2 holding a ProductBaseFragment and a
 * ProductSizeFragment that share one ProductEditController. onCreate reads the prodid extra (0
 * when absent). ini builds the controller and both pages, hands them to the controller, and wires
 * the pager and the buttons. It then asks the controller to load the product, its styles and its
 * list names. OK saves through controller.updateProduct and cancel finishes; tapping a tab label
 * or swiping to a page highlights that label through setMenuBackground.
 */
package com.solsavo.ecai.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.ProductEditController;
import com.solsavo.ecai.util.GlobalParam;

import java.util.ArrayList;
import java.util.List;

public class ProductEditActivity extends AppCompatActivity implements View.OnClickListener{
    private ProductEditController controller;
    private int curProdid = 0;
    // the ViewPager2
    private ViewPager2 vpMain;
    // the fragment list
    private List<Fragment> fragmentList;
    private TextView baseText;
    private TextView sizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ini builds both pages with the controller that fills them; copies the system saved
        // could not get it back, so none are restored.
        super.onCreate(null);
        Window window = getWindow();
        //设置状态栏文字颜色及图标为深色
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //设置状态栏颜色
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));
        setContentView(R.layout.activity_product_edit);
        Intent intent = getIntent();
        // 0 when the intent carries no prodid; the value is passed to controller.findProduct.
        curProdid = intent.getIntExtra("prodid", 0);
        ini();
    }

    private void ini(){
        GlobalParam gp = (GlobalParam)getApplicationContext();
        controller = new ProductEditController(this, gp);
        fragmentList = new ArrayList<>();
        // The pages are built once, here, with the controller, and kept in fragmentList so the
        // adapter and the controller refer to the same instances.
        fragmentList.add(new ProductBaseFragment(controller));
        fragmentList.add(new ProductSizeFragment(controller));
        controller.setBaseFragment((ProductBaseFragment) fragmentList.get(0));
        controller.setSizeFragment();
        vpMain = findViewById(R.id.product_edit_viewPager);
        // Nor does the pager keep the pages it showed: it gets the new ones below.
        vpMain.setSaveEnabled(false);
        // createFragment returns the prebuilt instances instead of new ones; position 0 is the
        // base page and 1 the size page.
        FragmentStateAdapter adapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getItemCount() {
                // Two, the pages added in ini.
                return fragmentList.size();
            }
        };
        vpMain.setAdapter(adapter);
        vpMain.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the tab labels in step when the user swipes.
                setMenuBackground(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        Button okBtn = (Button)findViewById(R.id.product_edit_btn_ok);
        okBtn.setOnClickListener(this);
        Button cancelBtn = (Button)findViewById(R.id.product_edit_btn_cancel);
        cancelBtn.setOnClickListener(this);
        baseText = findViewById(R.id.product_edit_tv_base);
        baseText.setOnClickListener(this);
        sizeText = findViewById(R.id.product_edit_tv_size);
        sizeText.setOnClickListener(this);
        // Loading starts only after the pager and listeners exist; if the product arrives before
        // the base page's view is built, ProductBaseFragment shows it from onCreateView.
        controller.findProduct(curProdid);
        controller.getProdStyle();
        controller.getListname();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.product_edit_btn_cancel){
            finish();
        }
        else if(v.getId() == R.id.product_edit_btn_ok){
            // Saving is left to the controller; the activity stays open here.
            controller.updateProduct();
        }
        else if(v.getId() == R.id.product_edit_tv_base){
            // Highlighted directly as well, since onPageSelected is not called when the page is
            // already current.
            setMenuBackground(0);
            vpMain.setCurrentItem(0);
        }
        else if(v.getId() == R.id.product_edit_tv_size){
            setMenuBackground(1);
            vpMain.setCurrentItem(1);
        }

    }

    /**
     * 设置按钮背景样式
     */
    private void setMenuBackground(int index){
        // Index 0 highlights the base label; any other index highlights the size label, and the
        // other label gets the outlined white style.
        if(index == 0){
            baseText.setTextColor(ContextCompat.getColor(this, R.color.bar_green));
            baseText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white2));
            sizeText.setTextColor(ContextCompat.getColor(this, R.color.white));
            sizeText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white_border1));
        }
        else{
            sizeText.setTextColor(ContextCompat.getColor(this, R.color.bar_green));
            sizeText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white2));
            baseText.setTextColor(ContextCompat.getColor(this, R.color.white));
            baseText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white_border1));
        }
    }
}
