/*
 * Shows a five-tab billing screen for one user or supplier, chosen by the intent extras userId and
 * isUser. Each tab is a fragment stacked in one container and switched by show and hide. A tab
 * click restyles the tab strip, records the current bill kind and print title, clears the from and
 * to date fields and reloads the shown fragment's controller through showBill. The date fields
 * open a shared time picker on tap and clear on long press, and both actions also end in showBill.
 * The print button passes the current title and bill kind to a print screen, and the sort button
 * flips the order used by the sale and pay loads.
 */
package com.solsavo.ecai.ui.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.UserBillController;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.ui.PrintActivity;
import com.solsavo.ecai.util.PrintItem;
import com.solsavo.ecai.util.PrintParam;
import com.solsavo.ecai.util.PrintStyle;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BillMainLandActivity extends AppCompatActivity implements View.OnClickListener{
    private int userId;
    private boolean isUser;
    /**
     * Holds the order, day, flow, sale and pay fragments at indexes 0 to 4; onClick indexes it by
     * tab and by mPreFragmentFlag, so the slot order must match the tab branches there.
     */
    private Fragment[] mFragments = new Fragment[5];
    /**
     * Index into mFragments of the fragment now shown. It starts at 0 because initLoadFragment
     * leaves only the first fragment visible, and showAndHideFragment uses it to know which
     * fragment to hide.
     */
    private int mPreFragmentFlag = 0;

    private TextView orderText, dayText, flowText, saleText, payText;
    /**
     * Fragment that showBill reloads; showAndHideFragment keeps it in step with mPreFragmentFlag.
     */
    private Fragment curFragment;
    /**
     * Sort direction passed to the sale and pay controllers; true pairs with the upsort icon and
     * false with downsort.
     */
    private boolean isUpSort = true;
    private ImageView sortImg;
    /**
     * Title and bill kind sent to the print screen. They start on the order tab's values and each
     * tab click overwrites both. printItem also picks the cast in showBill, so it must name the
     * same tab as curFragment.
     */
    private String printTitle = "按单对账表";
    private PrintItem printItem = PrintItem.ON_ORDER_BILL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The five tab fragments are rebuilt below with the user, the side and this activity;
        // copies the system saved could not get these back, so none are restored.
        super.onCreate(null);


        Window window = getWindow();
        // A light status bar draws dark icons over the light green bar colour, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.low_green));

        // The layout must be set before the fragments are added, because each fragment finds the
        // date fields through this activity's findViewById.
        setContentView(R.layout.activity_bill_main_land);


        // A missing key gives 0 for userId and false for isUser, and false selects the supplier
        // wording throughout.
        Bundle bundle = this.getIntent().getExtras();
        userId = bundle.getInt("userId");
        isUser = bundle.getBoolean("isUser");

        // initView runs before initFragment so the date fields exist when the fragments look them
        // up. The listeners it attaches are field initializers and are already set when the
        // activity object is built, but the picker they open is only created by initTimePicker.
        initView();
        initFragment();
        initTimePicker();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {

        // The tab strip is restyled on every click; setTextBack ignores ids that are not tabs, so
        // print, sort and close leave it unchanged.
        setTextBack(v.getId());

        if (v.getId() == R.id.user_tv_bill_order) {
            // Each tab branch shows its fragment, updates the index, sets the title and bill kind,
            // and calls clearTimeBill last. printItem must be set before that reload because
            // showBill casts curFragment by it. Clicking the active tab skips the transaction but
            // still clears the dates and reloads.
            showAndHideFragment(mFragments[0], mFragments[mPreFragmentFlag]);
            mPreFragmentFlag = 0;
            printTitle = "按单对账表";
            printItem = PrintItem.ON_ORDER_BILL;
            // The sort button is hidden on the order, day and flow tabs because showBill passes
            // isUpSort only to the sale and pay controllers.
            sortImg.setVisibility(View.INVISIBLE);
            clearTimeBill();
        } else if (v.getId() == R.id.user_tv_bill_day) {
            showAndHideFragment(mFragments[1], mFragments[mPreFragmentFlag]);
            mPreFragmentFlag = 1;
            printTitle = "按天对账表";
            printItem = PrintItem.ON_DAY_BILL;
            sortImg.setVisibility(View.INVISIBLE);
            clearTimeBill();
        } else if (v.getId() == R.id.user_tv_bill_flow) {
            showAndHideFragment(mFragments[2], mFragments[mPreFragmentFlag]);
            mPreFragmentFlag = 2;
            printTitle = "流水对账表";
            printItem = PrintItem.ON_FLOW_BILL;
            sortImg.setVisibility(View.INVISIBLE);
            clearTimeBill();
        } else if (v.getId() == R.id.user_tv_bill_sale) {
            showAndHideFragment(mFragments[3], mFragments[mPreFragmentFlag]);
            mPreFragmentFlag = 3;
            // Both sides share one bill kind here; only the title follows isUser, in the same way
            // as the tab labels set in initView.
            if (isUser) {
                printTitle = "销售表";
            } else {
                printTitle = "采购表";
            }
            printItem = PrintItem.ON_SALE_BILL;
            sortImg.setVisibility(View.VISIBLE);
            clearTimeBill();
        } else if (v.getId() == R.id.user_tv_bill_pay) {
            showAndHideFragment(mFragments[4], mFragments[mPreFragmentFlag]);
            mPreFragmentFlag = 4;
            if (isUser) {
                printTitle = "收款表";
            } else {
                printTitle = "付款表";
            }
            printItem = PrintItem.ON_PAY_BILL;
            sortImg.setVisibility(View.VISIBLE);
            clearTimeBill();
        } else if (v.getId() == R.id.user_im_bill_close) {
            finish();
        } else if (v.getId() == R.id.user_im_bill_print) {
            //启动打印页面
            Intent intent = new Intent(BillMainLandActivity.this, PrintActivity.class);
            // The intent carries the current title, bill kind and side, but no dates and no sort
            // order.
            PrintParam printParam;
            if (isUser) {
                printParam = PrintParam.ON_USER;
            } else {
                printParam = PrintParam.ON_SUPPLIER;
            }
            intent.putExtra("printStyle", PrintStyle.PRINT_BILL);
            intent.putExtra("printTitle", printTitle);
            intent.putExtra("printItem", printItem);
            intent.putExtra("printParam", printParam);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (v.getId() == R.id.user_im_bill_sort) {
            // Each press flips the direction and swaps the icon. clearTimeBill then empties the
            // dates and reloads the current sale or pay list in the new order.
            isUpSort = !isUpSort;

            if (isUpSort) {
                sortImg.setImageDrawable(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.upsort));
            } else {
                sortImg.setImageDrawable(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.downsort));
            }

            clearTimeBill();
        }
    }

    /**
     * Finds the header controls and wires them to onClick. The date fields instead get the picker
     * listener for taps and the clear listener for long presses.
     */
    private void initView() {

        ImageView printImg = findViewById(R.id.user_im_bill_print);
        printImg.setOnClickListener(BillMainLandActivity.this);

        sortImg = findViewById(R.id.user_im_bill_sort);
        sortImg.setOnClickListener(BillMainLandActivity.this);
        // Hidden at start because the first tab shown is the order tab.
        sortImg.setVisibility(View.INVISIBLE);

        orderText = (TextView) findViewById(R.id.user_tv_bill_order);
        orderText.setOnClickListener(BillMainLandActivity.this);
        dayText = (TextView) findViewById(R.id.user_tv_bill_day);
        dayText.setOnClickListener(BillMainLandActivity.this);
        flowText = (TextView) findViewById(R.id.user_tv_bill_flow);
        flowText.setOnClickListener(BillMainLandActivity.this);
        saleText = (TextView) findViewById(R.id.user_tv_bill_sale);
        saleText.setOnClickListener(BillMainLandActivity.this);
        payText = (TextView) findViewById(R.id.user_tv_bill_pay);
        payText.setOnClickListener(BillMainLandActivity.this);

        // Tab labels depend on the side: the user wording when isUser is true and the supplier
        // wording otherwise. The sale and pay branches of onClick choose print titles the same
        // way.
        if (isUser) {
            saleText.setText("销售");
            payText.setText("收款");
        } else {
            saleText.setText("采购");
            payText.setText("付款");
        }


        ImageView imageView = (ImageView) findViewById(R.id.user_im_bill_close);
        imageView.setOnClickListener(BillMainLandActivity.this);

        fromText = findViewById(R.id.user_tv_bill_from);
        fromText.setOnClickListener(showSelectTimeListener);
        fromText.setOnLongClickListener(clearTimeListener);

        toText = findViewById(R.id.user_tv_bill_to);
        toText.setOnClickListener(showSelectTimeListener);
        toText.setOnLongClickListener(clearTimeListener);
    }

    /**
     * Each fragment gets this activity as its context and casts it to Activity to reach the date
     * fields, so these fragments must be hosted here.
     */
    private void initFragment() {
        mFragments[0] = new BillOrderFragment(userId, isUser, BillMainLandActivity.this);
        mFragments[1] = new BillDayFragment(userId, isUser, BillMainLandActivity.this);
        mFragments[2] = new BillFlowFragment(userId, isUser, BillMainLandActivity.this);
        mFragments[3] = new BillSaleFragment(userId, isUser, BillMainLandActivity.this);
        mFragments[4] = new BillPayFragment(userId, isUser, BillMainLandActivity.this);

        initLoadFragment(R.id.user_fragment_container, mFragments);

        // curFragment starts on the order fragment to match mPreFragmentFlag of 0 and the initial
        // printItem.
        curFragment = mFragments[0];
    }

    /**
     * Adds every fragment to one container in a single transaction, tagged by class name, and
     * hides all but the first, so tab switches only toggle visibility. commitAllowingStateLoss
     * lets the commit go through even after state is saved, and in that case the change is not
     * kept in the saved state.
     */
    private void initLoadFragment(int containerId, Fragment... fragments) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(containerId, fragments[i], fragments[i].getClass()
                    .getName());
            if (i != 0)
                transaction.hide(fragments[i]);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Sets curFragment even when show equals hide, so a repeated click on the same tab leaves
     * visibility untouched but still names the fragment to reload. The transaction is begun in
     * both cases and committed only when the two fragments differ.
     */
    private void showAndHideFragment(Fragment show, Fragment hide) {
        curFragment = show;
        FragmentTransaction beginTransaction = getSupportFragmentManager()
                .beginTransaction();
        if (show != hide) {
            beginTransaction.show(show).hide(hide).commitAllowingStateLoss();
        }
    }


    /**
     * The date fields belong to this activity's layout. The fragments look up the same views by id
     * and read their text when they load.
     */
    private TextView fromText, toText;
    private TimePickerView pvTime;

    /**
     * The date field that opened the picker. It is set just before show so the select callback
     * knows which field to fill.
     */
    private TextView curTimeText;
    private View.OnClickListener showSelectTimeListener = v -> {
        curTimeText = (TextView) v;
        pvTime.show(v);
    };

    /**
     * A long press on either field clears both, because a load needs both dates or neither, and
     * then reloads the current tab. Returning true consumes the press so no click follows it.
     */
    private View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            fromText.setText("");
            toText.setText("");

            showBill(curFragment);

            return true;
        }
    };

    /**
     * Builds one picker shared by both date fields. On confirm it writes the date into curTimeText
     * and calls showBill, which loads nothing until the other field is also filled.
     */
    private void initTimePicker() {
        pvTime = new TimePickerBuilder(BillMainLandActivity.this, (date, v) -> {
            curTimeText.setText(getTime(date));
            showBill(curFragment);
        })
                .setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(view -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true).build();

        // When the picker has a dialog, its content is stretched to full width with no side
        // margins and anchored to the bottom. The window uses the picker_view_slide_anim style,
        // sits at the bottom and dims what is behind it by 0.3.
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
                dialogWindow.setWindowAnimations(com.solsavo.ecai.R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * Formats only the date part, as a four-digit year, month and day joined by hyphens, so any
     * time of day that was picked is dropped.
     */
    private String getTime(Date date) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        return format.format(date);
    }

    /**
     * Reloads the given tab only when both date fields are empty, meaning no range, or both are
     * filled. For example, a filled from field with an empty to field makes the outer test true
     * and the inner test false, so isShow stays false and nothing loads.
     */
    private void showBill(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        boolean isShow = false;
        if ((!fromText.getText().toString().isEmpty() || !toText.getText().toString().isEmpty())) {
            if (!fromText.getText().toString().isEmpty() && !toText.getText().toString().isEmpty()) {
                isShow = true;
            }
        } else {
            isShow = true;
        }

        // The fragment is cast by printItem, so curFragment and printItem must name the same tab
        // or the cast throws ClassCastException. Each branch resets the user and both dates on
        // that fragment's controller and then loads with true.
        if (isShow) {
            if (printItem == PrintItem.ON_ORDER_BILL) {
                UserBillController controller = ((BillOrderFragment) fragment).getController();
                controller.setCurUser(userId);
                controller.setFromDate(fromText.getText().toString());
                controller.setToDate(toText.getText().toString());
                controller.loadBill(printItem, true);
            } else if (printItem == PrintItem.ON_DAY_BILL) {
                UserBillController controller = ((BillDayFragment) fragment).getController();
                controller.setCurUser(userId);
                controller.setFromDate(fromText.getText().toString());
                controller.setToDate(toText.getText().toString());
                controller.loadBill(printItem, true);
            } else if (printItem == PrintItem.ON_FLOW_BILL) {
                UserBillController controller = ((BillFlowFragment) fragment).getController();
                controller.setCurUser(userId);
                controller.setFromDate(fromText.getText().toString());
                controller.setToDate(toText.getText().toString());
                controller.loadBill(printItem, true);
            } else if (printItem == PrintItem.ON_SALE_BILL) {
                UserBillController controller = ((BillSaleFragment) fragment).getController();
                controller.setCurUser(userId);
                controller.setFromDate(fromText.getText().toString());
                controller.setToDate(toText.getText().toString());
                // Only the sale and pay loads carry the sort direction.
                controller.setUpSort(isUpSort);
                controller.loadBill(printItem, true);
            } else if (printItem == PrintItem.ON_PAY_BILL) {
                UserBillController controller = ((BillPayFragment) fragment).getController();
                controller.setCurUser(userId);
                controller.setFromDate(fromText.getText().toString());
                controller.setToDate(toText.getText().toString());
                controller.setUpSort(isUpSort);
                controller.loadBill(printItem, true);
            }
        }
    }

    /**
     * 设置选项卡的颜色
     */
    private void setTextBack(int curId) {
        // The chosen tab gets a filled drawable and text_green text, and every other tab gets a
        // border drawable and white text. The first and last tabs use their own rounded drawables
        // in both states. An id that matches no tab changes nothing.
        if (curId == R.id.user_tv_bill_order) {
            orderText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.left_round_white));
            orderText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.text_green));
            dayText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.btn_white_border2));
            dayText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
            flowText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.btn_white_border2));
            flowText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
            saleText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.btn_white_border2));
            saleText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
            payText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.right_round_border_white));
            payText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
        } else if (curId == R.id.user_tv_bill_day) {
            orderText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.left_round_border_white));
            orderText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
            dayText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.btn_white));
            dayText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.text_green));
            flowText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.btn_white_border2));
            flowText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
            saleText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.btn_white_border2));
            saleText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
            payText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.right_round_border_white));
            payText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
        } else if (curId == R.id.user_tv_bill_flow) {
            orderText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.left_round_border_white));
            orderText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
            dayText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.btn_white_border2));
            dayText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
            flowText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.btn_white));
            flowText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.text_green));
            saleText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.btn_white_border2));
            saleText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
            payText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.right_round_border_white));
            payText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
        } else if (curId == R.id.user_tv_bill_sale) {
            orderText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.left_round_border_white));
            orderText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
            dayText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.btn_white_border2));
            dayText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
            flowText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.btn_white_border2));
            flowText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
            saleText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.btn_white));
            saleText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.text_green));
            payText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.right_round_border_white));
            payText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
        } else if (curId == R.id.user_tv_bill_pay) {
            orderText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.left_round_border_white));
            orderText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
            dayText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.btn_white_border2));
            dayText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
            flowText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.btn_white_border2));
            flowText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
            saleText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.btn_white_border2));
            saleText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.white));
            payText.setBackground(ContextCompat.getDrawable(BillMainLandActivity.this, R.drawable.right_round_white));
            payText.setTextColor(ContextCompat.getColor(BillMainLandActivity.this, R.color.text_green));
        }
    }

    /**
     * Called on every tab switch and every sort toggle, so a date range never carries over to
     * another tab. With both fields empty, showBill always loads.
     */
    private void clearTimeBill() {
        fromText.setText("");
        toText.setText("");
        showBill(curFragment);
    }
}
