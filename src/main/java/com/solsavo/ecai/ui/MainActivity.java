/*
 * Portrait main screen: a bottom navigation bar switches among five fragments that are all added
 * to one container at start, with only the current one visible. The fragments sit in a five-slot
 * array whose order matches the navigation items, and mPreFragmentFlag holds the index of the
 * visible one, so each selection can hide it and show the new one. When the activity is recreated,
 * the fragments are found again by their class-name tags instead of being added a second time.
 * Back presses open a confirmation dialog, and only its positive button closes the activity.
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

public class MainActivity extends AppCompatActivity {

    private BottomNavigationView mBottomNav;
    private NavigationRailView mLeftNav;
    /**
     * Slots 0 to 4 hold the user, buy, sale, coin and my fragments; both the listener and the
     * restore code depend on this order.
     */
    private final Fragment[] mFragments = new Fragment[5];
    /**
     * Index into mFragments of the fragment now shown; it starts at 0 because initLoadFragment
     * leaves slot 0 visible.
     */
    private int mPreFragmentFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback is enabled from the start and tied to this activity's lifecycle, so every
        // back press goes to confirmFinish instead of finishing the activity directly.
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
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // this flag is added before the color is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.low_green));


        // The init calls after this must keep their order: the navigation view has to be found
        // before the listener is attached to it, and the array has to be filled before the
        // listener indexes into it.
        setContentView(R.layout.activity_main_port);
        // 初始化底部导航视图
        initPortView();
        // 初始化并预加载底部导航视图对应的 Fragment
        initPortFragment();
        // 导航监听选择对应的 Fragment 页
        selectPortFragment();
    }


    private void initPortView() {
        mBottomNav = findViewById(R.id.nav_view);
        mBottomNav.setItemTextColor(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.dark_gray)));
        mBottomNav.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    private void initPortFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // UserFragment's tag serves as the marker: if it is found, the fragment manager has
        // restored the whole set from saved state.
        Fragment restored = fm.findFragmentByTag(UserFragment.class.getName());
        if (restored != null) {
            // After recreation the fragment manager already holds all five, so they are reused.
            mFragments[0] = restored;
            mFragments[1] = fm.findFragmentByTag(BuyFragment.class.getName());
            mFragments[2] = fm.findFragmentByTag(SaleFragment.class.getName());
            mFragments[3] = fm.findFragmentByTag(CoinFragment.class.getName());
            mFragments[4] = fm.findFragmentByTag(MyFragment.class.getName());
            // The last slot that is not hidden wins; for example, if only SaleFragment was
            // showing, slot 2 is the visible one and the flag becomes 2, while if every slot is
            // hidden the flag stays 0.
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
        // The array fills the varargs parameter directly, so index 0 there is the UserFragment,
        // which stays visible.
        initLoadFragment(R.id.fragment_container, mFragments);
    }

    /**
     * Adds every fragment in a single transaction, tagged with its class name, which is the tag
     * initPortFragment searches for later; all fragments except the first are hidden.
     */
    private void initLoadFragment(int FrameLayoutId, Fragment... fragments) { // 可变参数
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            // 这里用该类的名字标识和区分该 Fragment
            transaction.add(FrameLayoutId, fragment, fragment.getClass().getName());
            if (i != 0) {
                transaction.hide(fragments[i]);
            }
        }
        // 提交允许丢失状态
        transaction.commitAllowingStateLoss();
    }

    // 选择对应的 Fragment
    private void selectPortFragment() {
        // A null tint list leaves each icon in its own drawable colors instead of tinting it by
        // selection state.
        mBottomNav.setItemIconTintList(null);

        // Each branch shows the tapped slot, hides the previous one and then records the new
        // index; for example, with the flag at 0, a tap on nav_sale shows mFragments[2], hides
        // mFragments[0] and sets the flag to 2. An id that matches no branch changes nothing but
        // still returns true.
        mBottomNav.setOnItemSelectedListener(item -> {
            if (item.getItemId() == R.id.nav_user) {
                showAndHideFragment(mFragments[0], mFragments[mPreFragmentFlag]);
                mPreFragmentFlag = 0;
            } else if (item.getItemId() == R.id.nav_buy) {
                showAndHideFragment(mFragments[1], mFragments[mPreFragmentFlag]);
                mPreFragmentFlag = 1;
            } else if (item.getItemId() == R.id.nav_sale) {
                showAndHideFragment(mFragments[2], mFragments[mPreFragmentFlag]);
                mPreFragmentFlag = 2;
            } else if (item.getItemId() == R.id.nav_coin) {
                showAndHideFragment(mFragments[3], mFragments[mPreFragmentFlag]);
                mPreFragmentFlag = 3;
            } else if (item.getItemId() == R.id.nav_my) {
                showAndHideFragment(mFragments[4], mFragments[mPreFragmentFlag]);
                mPreFragmentFlag = 4;
            }
            return true; // 默认为false，表示只是选中，但不会执行相应的事件；为true，表示执行对应的事件和Ui
        });
    }

    /**
     * Tapping the item already selected passes the same fragment twice; the early return leaves
     * the begun transaction uncommitted, so nothing changes.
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
     * Only delegates to super; the layout and the fragments are not reloaded here.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The positive button finishes the activity; the negative handler is empty, so the dialog
     * simply closes and the activity stays open.
     */
    private void confirmFinish() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("确认");
        builder.setMessage("确认要退出程序吗？");

        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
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
