/*
 * Landscape main screen: a navigation rail on the left switches among five fragments placed in one
 * container, keeping one of them visible at a time. initLandView styles the rail, initLandFragment
 * either reuses the fragments the fragment manager restored by class-name tag or creates and adds
 * them, and selectLandFragment attaches the listener that swaps which one is visible.
 * mPreFragmentFlag is the shared index of the fragment now shown; the listener reads it as the one
 * to hide and updates it after each swap. Back presses go to a confirmation dialog whose positive
 * button finishes the activity.
 */
package com.solsavo.ecai.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solsavo.ecai.R;
import com.solsavo.ecai.ui.buy.BuyFragment;
import com.solsavo.ecai.ui.coin.CoinFragment;
import com.solsavo.ecai.ui.my.MyFragment;
import com.solsavo.ecai.ui.sale.SaleFragment;
import com.solsavo.ecai.ui.user.UserFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.navigationrail.NavigationRailView;

public class MainLandActivity extends AppCompatActivity {

    private BottomNavigationView mBottomNav;
    private NavigationRailView mLeftNav;
    /**
     * The order user, buy, sale, coin, my matches the _land item ids the listener checks.
     */
    private final Fragment[] mFragments = new Fragment[5];
    /**
     * Starts at 0 because only the first fragment added is left visible; the restore path computes
     * it again.
     */
    private int mPreFragmentFlag = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback is enabled at once and tied to this activity's lifecycle, so every back
        // press opens the dialog and none finishes the activity directly.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                confirmFinish();
            }
        });

        Window window = getWindow();

        // 状态栏使用浅色模式（深色文字图标）
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Without this flag the status bar color set on the next line would not be drawn.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.low_green));


        // 横屏布局加载和初始化
        setContentView(R.layout.activity_main_land);
        // 初始化左侧导航视图
        initLandView();
        // 初始化并预加载左侧导航视图对应的 Fragment
        initLandFragment();
        // 导航监听选择对应的 Fragment 页
        selectLandFragment();
    }

    /**
     * This must run after activity_main_land is set, because the rail is looked up in that layout.
     */
    private void initLandView() {
        // 获取左侧导航视图
        mLeftNav = findViewById(R.id.nav_view_land);
        // 设置左侧导航栏 item 的文字颜色
        mLeftNav.setItemTextColor(ColorStateList.valueOf(ContextCompat.getColor(MainLandActivity.this, R.color.dark_gray)));
        // 设置标签显示模式
        mLeftNav.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /**
     * If the fragments can be found by tag they are read back; otherwise five new ones are created
     * and added to fragment_container_land.
     */
    private void initLandFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // After a restore the fragment manager already holds the fragments, so they are reused.
        if (fm.findFragmentByTag(UserFragment.class.getName()) != null) {
            mFragments[0] = fm.findFragmentByTag(UserFragment.class.getName());
            mFragments[1] = fm.findFragmentByTag(BuyFragment.class.getName());
            mFragments[2] = fm.findFragmentByTag(SaleFragment.class.getName());
            mFragments[3] = fm.findFragmentByTag(CoinFragment.class.getName());
            mFragments[4] = fm.findFragmentByTag(MyFragment.class.getName());
            // The last slot that is not hidden sets the flag; for example, if CoinFragment alone
            // was visible the flag becomes 3, and if none is visible it keeps 0.
            for (int i = 0; i < mFragments.length; i++) {
                if (mFragments[i] != null && !mFragments[i].isHidden()) {
                    mPreFragmentFlag = i;
                }
            }
            return;
        }
        // 根据选中的 id 显示不同的布局文件
        mFragments[0] = new UserFragment();
        mFragments[1] = new BuyFragment();
        mFragments[2] = new SaleFragment();
        mFragments[3] = new CoinFragment();
        mFragments[4] = new MyFragment();
        initLoadFragment(R.id.fragment_container_land, mFragments);
    }

    /**
     * Every fragment is added in one transaction, tagged with its class name so initLandFragment
     * can find it after a restore; index 0 stays shown and each later one is hidden in the same
     * step.
     */
    private void initLoadFragment(int FrameLayoutId, Fragment... fragments) { // 可变参数
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            transaction.add(FrameLayoutId, fragment, fragment.getClass().getName());  // 这里用该类的名字标识和区分该Fragment
            if (i != 0) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();  // 提交允许丢失状态
    }

    // 选择对应的 Fragment
    private void selectLandFragment() {
        // 图标使用原有颜色
        mLeftNav.setItemIconTintList(null);

        // 事件监听
        mLeftNav.setOnItemSelectedListener(item -> {
            // For example, with the flag at 2, a tap on nav_buy_land shows mFragments[1], hides
            // mFragments[2] and sets the flag to 1; the flag is updated only after the swap,
            // because the swap reads the old value as the fragment to hide.
            if (item.getItemId() == R.id.nav_user_land) {
                showAndHideFragment(mFragments[0], mFragments[mPreFragmentFlag]);
                mPreFragmentFlag = 0;
            } else if (item.getItemId() == R.id.nav_buy_land) {
                showAndHideFragment(mFragments[1], mFragments[mPreFragmentFlag]);
                mPreFragmentFlag = 1;
            } else if (item.getItemId() == R.id.nav_sale_land) {
                showAndHideFragment(mFragments[2], mFragments[mPreFragmentFlag]);
                mPreFragmentFlag = 2;
            } else if (item.getItemId() == R.id.nav_coin_land) {
                showAndHideFragment(mFragments[3], mFragments[mPreFragmentFlag]);
                mPreFragmentFlag = 3;
            } else if (item.getItemId() == R.id.nav_my_land) {
                showAndHideFragment(mFragments[4], mFragments[mPreFragmentFlag]);
                mPreFragmentFlag = 4;
            }
            // 默认为false，表示只是选中，但不会执行相应的事件；为true，表示执行对应的事件和Ui
            return true;
        });
    }

    /**
     * When the tapped item is already current, both arguments are the same fragment, and the early
     * return leaves the transaction uncommitted so visibility stays as it is.
     */
    private void showAndHideFragment(Fragment showFragment, Fragment hideFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (showFragment == hideFragment) {
            return;
        }
        transaction.show(showFragment).hide(hideFragment).commitAllowingStateLoss(); // 提交允许丢失状态
    }

    /**
     * Only delegates to super; the rail and the fragments are left untouched here.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The positive button finishes this activity; the negative handler does nothing, so the dialog
     * just closes and the screen stays.
     */
    private void confirmFinish() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainLandActivity.this);
        builder.setTitle("确认");
        builder.setMessage("确认要退出程序吗？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainLandActivity.this.finish();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }
}
