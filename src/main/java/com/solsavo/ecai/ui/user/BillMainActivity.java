/*
 * Shows one customer's or supplier's bills in five tabs (by order, by day, flow, sale or purchase,
 * and receipt or payment) and lets the user filter them by date, sort them and print them.
 * onCreate reads the user id and side from the intent extras, wires the tab, print, sort and date
 * views, adds all five fragments to one container with only the first visible, and builds a
 * bottom-sheet date picker. Each tab click restyles the tabs, swaps the visible fragment, sets
 * printTitle and printItem, then clears the date range and reloads through showBill. showBill
 * casts curFragment according to printItem, so those two fields must always change together. The
 * from and to text views hold the date range, and a load happens only when both are empty or both
 * are filled.
 */
package com.solsavo.ecai.ui.user;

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

import androidx.annotation.NonNull;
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

public class BillMainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read once from the "userId" extra; it is passed to every fragment and set on each controller
     * before a load.
     */
    private int userId;
    /**
     * True selects the customer wording (sales, receipts) and PrintParam.ON_USER; false selects
     * the supplier wording (purchases, payments) and PrintParam.ON_SUPPLIER.
     */
    private boolean isUser;
    private Fragment curFragment;
    /**
     * Indexes 0..4 follow the tab order: order, day, flow, sale, pay. The same index is what
     * mPreFragmentFlag stores.
     */
    private final Fragment[] mFragments = new Fragment[5];
    /**
     * Index of the tab shown now. It starts at 0 because initLoadFragment leaves only the first
     * fragment visible, and onClick uses it as the fragment to hide.
     */
    private int mPreFragmentFlag = 0;

    private ImageView sortImg;
    private TextView orderText;
    private TextView dayText;
    private TextView flowText;
    private TextView saleText;
    private TextView payText;

    private TextView fromText;
    private TextView toText;
    private TextView curTimeText;

    /**
     * Sort direction toggled by the sort button; showBill passes it to the controller only for the
     * sale and pay tabs.
     */
    private boolean isUpSort = true;

    /**
     * Title and item start as the order tab's values, matching the fragment that is visible at
     * launch.
     */
    private String printTitle = "按单对账表";
    private PrintItem printItem = PrintItem.ON_ORDER_BILL;
    // 选择时间Picker
    private TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The five tab fragments are rebuilt below with the user, the side and this activity;
        // copies the system saved could not get these back, so none are restored.
        super.onCreate(null);
        Window window = getWindow();
        // 状态栏字体设置为深色，SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 为SDK23增加
        View decorView = window.getDecorView();
        // setSystemUiVisibility replaces the whole flag set, so this light-status-bar flag is the
        // only one left active.
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏颜色
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));
        setContentView(R.layout.activity_bill_main);

        // getExtras returns null when the intent carries no extras, so the caller must supply
        // them. A missing "userId" key reads as 0 and a missing "isUser" key reads as false.
        Bundle bundle = this.getIntent().getExtras();
        userId = bundle.getInt("userId");
        isUser = bundle.getBoolean("isUser");

        // Order matters: isUser must already be read, because initPortView picks the sale and pay
        // labels from it, and initPortFragment passes userId and isUser to every fragment.
        initPortView();
        initPortFragment();
        initTimePicker();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click; setTextBack changes nothing for ids that are not tabs, such as
        // close, print or sort.
        setTextBack(v.getId());
        if (v.getId() == R.id.user_tv_bill_order) {
            // Hides whichever tab was showing. Clicking the current tab again hides nothing,
            // because showAndHideFragment skips equal fragments, but the bill is still cleared and
            // reloaded below.
            showAndHideFragment(mFragments[0], mFragments[mPreFragmentFlag]);
            mPreFragmentFlag = 0;
            printTitle = "按单对账表";
            // printItem must be set before clearTimeBill, because showBill chooses its cast by
            // printItem. A stale value would cast the new fragment to the wrong class.
            printItem = PrintItem.ON_ORDER_BILL;
            // The sort button is only offered on the sale and pay tabs, the only ones whose loads
            // use isUpSort.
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
            this.finish();
        } else if (v.getId() == R.id.user_im_bill_print) {
            // PrintActivity receives only the style, title, item and side; neither the date range
            // nor userId goes into the intent.
            Intent intent = new Intent(BillMainActivity.this, PrintActivity.class);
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
            // Flips the direction and swaps the arrow icon. For example, starting from true, one
            // tap gives false and shows downsort.
            isUpSort = !isUpSort;
            if (isUpSort) {
                sortImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.upsort));
            } else {
                sortImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.downsort));
            }
            // A sort change also clears both dates, so the reload covers the whole range in the
            // new order.
            clearTimeBill();
        }
    }

    private void initPortView() {
        // 打印
        ImageView printImage = findViewById(R.id.user_im_bill_print);
        printImage.setOnClickListener(this);
        sortImg = findViewById(R.id.user_im_bill_sort);
        sortImg.setOnClickListener(this);
        // Hidden at start because the first tab, order, has no sorting.
        sortImg.setVisibility(View.INVISIBLE);

        orderText = findViewById(R.id.user_tv_bill_order);
        orderText.setOnClickListener(this);
        dayText = findViewById(R.id.user_tv_bill_day);
        dayText.setOnClickListener(this);
        flowText = findViewById(R.id.user_tv_bill_flow);
        flowText.setOnClickListener(this);
        saleText = findViewById(R.id.user_tv_bill_sale);
        saleText.setOnClickListener(this);
        payText = findViewById(R.id.user_tv_bill_pay);
        payText.setOnClickListener(this);

        // The same two tabs read as sales and receipts for a customer, and as purchases and
        // payments for a supplier.
        if (isUser) {
            saleText.setText("销售");
            payText.setText("收款");
        } else {
            saleText.setText("采购");
            payText.setText("付款");
        }

        // 关闭页面
        ImageView closeImage = findViewById(R.id.user_im_bill_close);
        closeImage.setOnClickListener(this);
        fromText = findViewById(R.id.user_tv_bill_from);
        // A tap opens the date picker for that field, and a long press clears both fields and
        // reloads.
        fromText.setOnClickListener(showSelectTimeListener);
        fromText.setOnLongClickListener(clearTimeListener);
        toText = findViewById(R.id.user_tv_bill_to);
        toText.setOnClickListener(showSelectTimeListener);
        toText.setOnLongClickListener(clearTimeListener);
    }

    private void initPortFragment() {
        // Each fragment gets this activity together with the user id and side; the activity later
        // reaches each fragment's controller through getController.
        mFragments[0] = new BillOrderFragment(userId, isUser, this);
        mFragments[1] = new BillDayFragment(userId, isUser, this);
        mFragments[2] = new BillFlowFragment(userId, isUser, this);
        mFragments[3] = new BillSaleFragment(userId, isUser, this);
        mFragments[4] = new BillPayFragment(userId, isUser, this);

        initLoadFragment(R.id.user_fragment_container, mFragments);
        // Matches mPreFragmentFlag = 0, so the first tab switch hides this fragment.
        curFragment = mFragments[0];
    }

    // 自定义加载fragment
    private void initLoadFragment(int fragmentContentId, Fragment... arr) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < arr.length; i++) {
            Fragment fragment = arr[i];
            // Each fragment is tagged with its class name; all five classes differ, so the tags
            // are unique.
            transaction.add(fragmentContentId, fragment, fragment.getClass().getName());
            //只显示第一个fragment
            if (i != 0) {
                // All fragments stay added, and later switches only show and hide them, so each
                // keeps its state between tab changes.
                transaction.hide(arr[i]);
            }
        }
        // Commits even if the state has already been saved. onCreate does not restore saved state,
        // so there is no earlier copy of these fragments to clash with.
        transaction.commitAllowingStateLoss();
    }

    //显示一个fragment，隐藏另一个
    private void showAndHideFragment(Fragment show, Fragment hide) {
        // Updated even when show equals hide, so curFragment always names the tab just clicked.
        curFragment = show;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //隐藏当前的fragment，显示下一个
        if (show != hide) {
            transaction.show(show)
                    .hide(hide)
                    .commitAllowingStateLoss();
        }
    }

    // 查询时间控件
    private void initTimePicker() {
        //时间选择器
        pvTime = new TimePickerBuilder(this, (date, v) -> {
            // 点击确定选择时间
            curTimeText.setText(getTime(date));
            // Writes the chosen day into whichever field opened the picker. The reload only
            // happens once the other field is also filled, or if both are now filled.
            showBill(curFragment);
        })
                .setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                // 展示年月日
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .addOnCancelClickListener(v -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        // Puts the picker's content full width at the bottom of its dialog, with a slide animation
        // and a light dim behind it.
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
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    // 选择时间监听
    private final View.OnClickListener showSelectTimeListener = v -> {
        // Remembers which field was tapped so that the confirm callback in initTimePicker writes
        // the date into it.
        curTimeText = (TextView) v;
        pvTime.show(v); //弹出时间选择器，传递参数过去，回调的时候则可以绑定此view
    };

    // 长按清除时间
    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Clears both ends whichever field was pressed, which brings the range back to the
            // both-empty case that showBill accepts.
            fromText.setText("");
            toText.setText("");
            showBill(curFragment);
            // Returning true consumes the long press, so the tap listener does not also open the
            // picker.
            return true;
        }
    };

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Four-digit year, two-digit month, two-digit day, joined by dashes, in the default
        // locale. A new formatter is made on each call, so no instance is shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    // 显示账单，起止时间需同时为空或同时填写
    private void showBill(Fragment fragment) {
        // Loads only when the range is both empty or both filled. For example, with only "from"
        // set the list keeps its old contents until "to" is also chosen. It also does nothing when
        // fragment is null.
        if (fragment != null
                && ((fromText.getText().toString().isEmpty()
                && toText.getText().toString().isEmpty())
                || (!fromText.getText().toString().isEmpty()
                && !toText.getText().toString().isEmpty()))) {
            // The cast relies on printItem naming the class of curFragment; onClick sets both in
            // the same branch, which keeps them paired.
            if (printItem == PrintItem.ON_ORDER_BILL) {
                BillOrderFragment orderFragment = (BillOrderFragment) fragment;
                UserBillController controller = orderFragment.getController();
                // Each branch pushes the user and the date strings into the fragment's controller
                // before loading; empty strings are passed as they are when no range is set.
                controller.setCurUser(userId);
                controller.setFromDate(fromText.getText().toString());
                controller.setToDate(toText.getText().toString());
                controller.loadBill(printItem, true);
            } else if (printItem == PrintItem.ON_DAY_BILL) {
                BillDayFragment dayFragment = (BillDayFragment) fragment;
                UserBillController controller = dayFragment.getController();
                controller.setCurUser(userId);
                controller.setFromDate(fromText.getText().toString());
                controller.setToDate(toText.getText().toString());
                controller.loadBill(printItem, true);
            } else if (printItem == PrintItem.ON_FLOW_BILL) {
                BillFlowFragment flowFragment = (BillFlowFragment) fragment;
                UserBillController controller = flowFragment.getController();
                controller.setCurUser(userId);
                controller.setFromDate(fromText.getText().toString());
                controller.setToDate(toText.getText().toString());
                controller.loadBill(printItem, true);
            } else if (printItem == PrintItem.ON_SALE_BILL) {
                BillSaleFragment saleFragment = (BillSaleFragment) fragment;
                UserBillController controller = saleFragment.getController();
                controller.setCurUser(userId);
                controller.setFromDate(fromText.getText().toString());
                controller.setToDate(toText.getText().toString());
                // Only the sale and pay loads carry the sort direction, matching the tabs on which
                // the sort button is visible.
                controller.setUpSort(isUpSort);
                controller.loadBill(printItem, true);
            } else if (printItem == PrintItem.ON_PAY_BILL) {
                BillPayFragment payFragment = (BillPayFragment) fragment;
                UserBillController controller = payFragment.getController();
                controller.setCurUser(userId);
                controller.setFromDate(fromText.getText().toString());
                controller.setToDate(toText.getText().toString());
                controller.setUpSort(isUpSort);
                controller.loadBill(printItem, true);
            }
        }
    }

    /**
     * Gives the tapped tab a white background with green text and every other tab a bordered
     * background with white text. The first and last tabs use left-rounded and right-rounded
     * drawables so the row reads as one segmented control.
     */
    private void setTextBack(int viewId) {
        if (viewId == R.id.user_tv_bill_order) {
            orderText.setBackground(ContextCompat.getDrawable(this, R.drawable.left_round_white));
            orderText.setTextColor(ContextCompat.getColor(this, R.color.text_green));
            dayText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white_border2));
            dayText.setTextColor(ContextCompat.getColor(this, R.color.white));
            flowText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white_border2));
            flowText.setTextColor(ContextCompat.getColor(this, R.color.white));
            saleText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white_border2));
            saleText.setTextColor(ContextCompat.getColor(this, R.color.white));
            payText.setBackground(ContextCompat.getDrawable(this, R.drawable.right_round_border_white));
            payText.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else if (viewId == R.id.user_tv_bill_day) {
            orderText.setBackground(ContextCompat.getDrawable(this, R.drawable.left_round_border_white));
            orderText.setTextColor(ContextCompat.getColor(this, R.color.white));
            dayText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white));
            dayText.setTextColor(ContextCompat.getColor(this, R.color.text_green));
            flowText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white_border2));
            flowText.setTextColor(ContextCompat.getColor(this, R.color.white));
            saleText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white_border2));
            saleText.setTextColor(ContextCompat.getColor(this, R.color.white));
            payText.setBackground(ContextCompat.getDrawable(this, R.drawable.right_round_border_white));
            payText.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else if (viewId == R.id.user_tv_bill_flow) {
            orderText.setBackground(ContextCompat.getDrawable(this, R.drawable.left_round_border_white));
            orderText.setTextColor(ContextCompat.getColor(this, R.color.white));
            dayText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white_border2));
            dayText.setTextColor(ContextCompat.getColor(this, R.color.white));
            flowText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white));
            flowText.setTextColor(ContextCompat.getColor(this, R.color.text_green));
            saleText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white_border2));
            saleText.setTextColor(ContextCompat.getColor(this, R.color.white));
            payText.setBackground(ContextCompat.getDrawable(this, R.drawable.right_round_border_white));
            payText.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else if (viewId == R.id.user_tv_bill_sale) {
            orderText.setBackground(ContextCompat.getDrawable(this, R.drawable.left_round_border_white));
            orderText.setTextColor(ContextCompat.getColor(this, R.color.white));
            dayText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white_border2));
            dayText.setTextColor(ContextCompat.getColor(this, R.color.white));
            flowText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white_border2));
            flowText.setTextColor(ContextCompat.getColor(this, R.color.white));
            saleText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white));
            saleText.setTextColor(ContextCompat.getColor(this, R.color.text_green));
            payText.setBackground(ContextCompat.getDrawable(this, R.drawable.right_round_border_white));
            payText.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else if (viewId == R.id.user_tv_bill_pay) {
            orderText.setBackground(ContextCompat.getDrawable(this, R.drawable.left_round_border_white));
            orderText.setTextColor(ContextCompat.getColor(this, R.color.white));
            dayText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white_border2));
            dayText.setTextColor(ContextCompat.getColor(this, R.color.white));
            flowText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white_border2));
            flowText.setTextColor(ContextCompat.getColor(this, R.color.white));
            saleText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_white_border2));
            saleText.setTextColor(ContextCompat.getColor(this, R.color.white));
            payText.setBackground(ContextCompat.getDrawable(this, R.drawable.right_round_white));
            payText.setTextColor(ContextCompat.getColor(this, R.color.text_green));
        }
    }

    /**
     * Shared by every tab switch and sort toggle: it drops any date range and reloads the current
     * fragment with no date filter.
     */
    private void clearTimeBill() {
        fromText.setText("");
        toText.setText("");
        showBill(curFragment);
    }
}
