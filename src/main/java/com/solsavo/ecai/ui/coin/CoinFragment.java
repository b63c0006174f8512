/*
 * Runs the receivables/payables screen. It inflates a portrait or landscape layout, wires every
 * tab, date field and list to one CoinController, and keeps three pieces of state: the side
 * (isIn), the view (selectItem) and the orientation (isPort). These are pushed to the controller
 * before each query. Switching side resets the filters and falls back to the order view. Switching
 * view rebuilds the table header through showTableHead and then asks the controller for that
 * view's list. Date fields, long-press clearing, pull-to-refresh and load-more all pick their
 * query from selectItem.
 */
package com.solsavo.ecai.ui.coin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.CoinController;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.CoinItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CoinFragment extends Fragment implements View.OnClickListener {
    private LayoutInflater inflater;
    private View view;
    private boolean isIn = true;            // 是否应收账款
    /**
     * Set once in onCreateView from the orientation. In portrait, showTableHead hides some payment
     * columns.
     */
    private boolean isPort;
    /**
     * Starts on the order view, so the first header built by ini and the first reloadData both use
     * the order list.
     */
    private CoinItem selectItem = CoinItem.ON_ORDER;
    private LinearLayout inLL;
    private LinearLayout outLL;
    private TextView inText;
    private TextView outText;
    private ImageView userImg;
    private TextView userText;
    private LinearLayout headLL;
    private TextView inOrderText;
    private TextView inSumText;
    private TextView inDetailText;
    private TextView outOrderText;
    private TextView outSumText;
    private TextView outDetailText;
    private TextView dailyText;
    private TextView salaryText;
    private LinearLayout mDrawer;
    private DrawerLayout mDrawerLayout;
    private TextView amountText;
    private LinearLayout countLL;
    private TextView fromText;
    private TextView toText;
    private TimePickerView pvTime;
    /**
     * Created in ini from the inflated view. Every listener below depends on it, so none may fire
     * before onCreateView has run.
     */
    private CoinController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;

        // Landscape and portrait use different layouts. Both must contain every id looked up in
        // ini.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.view = inflater.inflate(R.layout.fragment_coin_land, container, false);
            // Inflating with the container as root, but not attached, gives the view layout params
            // from the container. That is why getLayoutParams can be cast here and is not null.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.view.getLayoutParams();
            // Left margin of 75dp converted to pixels, rounded to the nearest pixel.
            marginLayoutParams.leftMargin = dip2px(view.getContext());
            view.setLayoutParams(marginLayoutParams);
            isPort = false;
        } else {
            this.view = inflater.inflate(R.layout.fragment_coin_port, container, false);
            isPort = true;
        }

        this.ini();


        return this.view;
    }

    /**
     * Hands the controller its initial side, view and orientation before any list is requested. It
     * then looks up the views and attaches this fragment as their click listener. The time picker
     * and header are built last, because showTableHead touches headLL, the date fields, amountText
     * and countLL, which must already be found.
     */
    private void ini() {
        FragmentManager fragmentManager = this.getChildFragmentManager();
        this.controller = new CoinController(this.view, fragmentManager);
        controller.setPort(isPort);
        this.controller.setIn(this.isIn);
        this.controller.setSelectItem(this.selectItem);
        mDrawerLayout = this.view.findViewById(R.id.coin_drawer_layout);
        mDrawer = this.view.findViewById(R.id.coin_drawer);
        this.controller.setDrawerLayout(mDrawerLayout);
        this.countLL = this.view.findViewById(R.id.coin_ll_count);
        this.userImg = this.view.findViewById(R.id.coin_im_user);
        userImg.setOnClickListener(this);
        this.inText = this.view.findViewById(R.id.coin_tv_in);
        inText.setOnClickListener(this);
        this.outText = this.view.findViewById(R.id.coin_tv_out);
        outText.setOnClickListener(this);
        this.inOrderText = this.view.findViewById(R.id.coin_tv_in_order);
        inOrderText.setOnClickListener(this);
        this.inSumText = this.view.findViewById(R.id.coin_tv_in_total);
        inSumText.setOnClickListener(this);
        this.inDetailText = this.view.findViewById(R.id.coin_tv_in_detail);
        inDetailText.setOnClickListener(this);
        this.outOrderText = this.view.findViewById(R.id.coin_tv_out_order);
        outOrderText.setOnClickListener(this);
        this.outSumText = this.view.findViewById(R.id.coin_tv_out_total);
        outSumText.setOnClickListener(this);
        this.outDetailText = this.view.findViewById(R.id.coin_tv_out_detail);
        outDetailText.setOnClickListener(this);
        this.dailyText = this.view.findViewById(R.id.coin_tv_out_daily);
        dailyText.setOnClickListener(this);
        this.salaryText = this.view.findViewById(R.id.coin_tv_out_salary);
        salaryText.setOnClickListener(this);
        this.amountText = this.view.findViewById(R.id.coin_tv_bar_amount);
        this.userText = this.view.findViewById(R.id.coin_tv_bar_user);
        this.fromText = this.view.findViewById(R.id.coin_tv_date_from);
        this.fromText.setOnClickListener(showSelectTimeListener);
        this.fromText.setOnLongClickListener(clearTimeListener);
        this.toText = this.view.findViewById(R.id.coin_tv_date_to);
        this.toText.setOnClickListener(showSelectTimeListener);
        this.toText.setOnLongClickListener(clearTimeListener);
        // The user menu list and the data list are owned and filled by the controller. The
        // fragment only routes refresh and load-more events to it.
        ListView userMenuView = this.view.findViewById(R.id.coin_lv_menu);
        this.controller.setUserMenuView(userMenuView);
        LxfListView mListView = this.view.findViewById(R.id.coin_lv_list);
        mListView.setOnRefreshLoadingMoreListener(this.lxfListener);
        this.controller.setListView(mListView);
        this.headLL = this.view.findViewById(R.id.coin_ll_list_head);
        this.inLL = this.view.findViewById(R.id.coin_ll_in);
        this.outLL = this.view.findViewById(R.id.coin_ll_out);
        this.countLL = this.view.findViewById(R.id.coin_ll_count);

        // Must run before any date field is tapped, since showSelectTimeListener calls
        // pvTime.show.
        this.initTimePicker();
        showTableHead(selectItem);
    }

    @Override
    public void onClick (View v) {
        // The in-side and out-side view buttons share selectOrder, selectTotal and selectDetail.
        // Which side's buttons get restyled, and which list is queried, is decided by isIn at the
        // time of the click.
        if (v.getId() == R.id.coin_tv_in) {
            this.selectIn();
        } else if (v.getId() == R.id.coin_tv_out) {
            this.selectOut();
        } else if (v.getId() == R.id.coin_im_user) {
            this.mDrawerLayout.openDrawer(this.mDrawer);
        } else if (v.getId() == R.id.coin_tv_in_order) {
            selectOrder();
        } else if (v.getId() == R.id.coin_tv_in_total) {
            selectTotal();
        } else if (v.getId() == R.id.coin_tv_in_detail) {
            selectDetail();
        } else if (v.getId() == R.id.coin_tv_out_order) {
            selectOrder();
        } else if (v.getId() == R.id.coin_tv_out_total) {
            this.selectTotal();
        } else if (v.getId() == R.id.coin_tv_out_detail) {
            this.selectDetail();
        } else if (v.getId() == R.id.coin_tv_out_daily) {
            // The daily and salary buttons do not change selectItem. They open separate screens.
            Intent intent = new Intent(view.getContext(), DailyActivity.class);
            (view.getContext()).startActivity(intent);
        } else if (v.getId() == R.id.coin_tv_out_salary) {
            Intent intent = new Intent(view.getContext(), SalaryActivity.class);
            (view.getContext()).startActivity(intent);
        }

    }

    @Override
    public void onHiddenChanged (boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again. After loading the party list it
        // resets to the receivable side through selectIn, which clears filters and reloads the
        // order list.
        if (hidden == false) {
            if (this.isIn) {
                this.controller.listCustomer();
            } else {
                this.controller.listSupplier();
            }
            this.selectIn();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first, so the list for the current view is fetched
        // whenever the screen returns.
        this.reloadData();
    }

    /**
     * Builds one reusable date picker for both date fields. The callback's view is the one handed
     * to show by showSelectTimeListener, so its id tells which field was tapped. That field's
     * label and the controller's matching date are then set.
     */
    private void initTimePicker() {
        pvTime = new TimePickerBuilder(getContext(), (date, v) -> {//选中事件回调
            if (v.getId() == R.id.coin_tv_date_from) {
                this.fromText.setText(getTime(date));
                this.controller.setFromDate(getTime(date));
            } else if (v.getId() == R.id.coin_tv_date_to) {
                this.toText.setText(getTime(date));
                this.controller.setToDate(getTime(date));
            }
            // The list is queried only once both ends of the range are filled, and only for the
            // order and detail views. The total view hides the date fields.
            if (!TextUtils.isEmpty(fromText.getText()) && !TextUtils.isEmpty(toText.getText())) {
                if (selectItem == CoinItem.ON_ORDER) {
                    this.controller.listDebtByOrder(true);
                } else if (selectItem == CoinItem.ON_DETAIL) {
                    this.controller.listPayDetail(true);
                }
            }
        }).setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(view -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();
        // Pins the dialog's content to the bottom edge at full width. The window is then given a
        // slide animation and a light dim of 0.3.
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

    /**
     * Formats as zero-padded year-month-day with no time part. The same string is shown in the
     * field and passed to the controller.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * setIn is called before clearFilter and selectOrder, so the order query that follows already
     * targets the receivable side.
     */
    private void selectIn() {
        this.isIn = true;
        this.controller.setIn(this.isIn);
        this.inLL.setVisibility(View.VISIBLE);
        this.outLL.setVisibility(View.GONE);
        this.userText.setText("全部");
        this.userImg.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.user3));
        this.inText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.left_round_white));
        this.inText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.bar_green));
        this.outText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.right_round_border_white));
        this.outText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
        this.clearFilter();

        this.selectOrder();
        // Set after selectOrder, which has just re-inflated the header row through showTableHead.
        TextView user = view.findViewById(R.id.coin_debt_head_user);
        user.setText("用户");
        this.controller.listCustomer();
    }

    /**
     * The dates and the party are cleared before selectOrder queries, so the new side's lists run
     * with no date or party filter. Party 0 goes with the "全部" label.
     */
    private void clearFilter() {
        this.fromText.setText("");
        this.toText.setText("");
        this.controller.setFromDate("");
        this.controller.setToDate("");
        this.controller.setCurMemid(0);
        this.controller.setCurUserid(0);
    }

    /**
     * Only the order and total views reload here. The detail view keeps its current list on
     * resume.
     */
    private void reloadData() {
        if (selectItem == CoinItem.ON_ORDER) {
            this.controller.listDebtByOrder(true);
        } else if (selectItem == CoinItem.ON_TOTAL) {
            this.controller.listDebtBySum();
        }
    }

    /**
     * Mirrors selectIn for the payable side: different icon, swapped tab styling, a supplier
     * column label, and the supplier list instead of the customer list.
     */
    private void selectOut() {
        this.isIn = false;
        this.controller.setIn(this.isIn);
        this.inLL.setVisibility(View.GONE);
        this.outLL.setVisibility(View.VISIBLE);
        this.userText.setText("全部");
        this.userImg.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.user2));
        this.outText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.right_round_white));
        this.outText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.bar_green));
        this.inText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.left_round_border_white));
        this.inText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
        this.clearFilter();

        this.selectOrder();
        TextView user = view.findViewById(R.id.coin_debt_head_user);
        user.setText("供应商");

        this.controller.listSupplier();
    }

    /**
     * Marks the order button as filled and its siblings as outlined on the active side; the out
     * side also resets the daily and salary buttons. The party picker stays visible, and the list
     * is requested with true, which starts from the first page, as in onRefresh.
     */
    private void selectOrder() {
        this.selectItem = CoinItem.ON_ORDER;
        this.controller.setSelectItem(this.selectItem);
        this.userImg.setVisibility(View.VISIBLE);
        this.userText.setVisibility(View.VISIBLE);
        showTableHead(this.selectItem);
        if (this.isIn) {
            inOrderText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_orange_block));
            inSumText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_orange_border));
            inDetailText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_orange_border));
        } else {
            outOrderText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_pink_block1));
            outSumText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_pink_border3));
            outDetailText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_pink_border3));
            dailyText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_pink_border3));
            salaryText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_pink_border3));
        }
        this.controller.listDebtByOrder(true);
    }

    /**
     * The total view hides the party picker and has no paging: listDebtBySum takes no refresh
     * flag, and onLoadMore does nothing for ON_TOTAL.
     */
    private void selectTotal() {
        this.selectItem = CoinItem.ON_TOTAL;
        this.controller.setSelectItem(this.selectItem);
        this.userImg.setVisibility(View.GONE);
        this.userText.setVisibility(View.GONE);
        showTableHead(this.selectItem);
        if (this.isIn) {
            inOrderText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_orange_border));
            inSumText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_orange_block));
            inDetailText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_orange_border));
        } else {
            outOrderText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_pink_border3));
            outSumText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_pink_block1));
            outDetailText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_pink_border3));
            dailyText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_pink_border3));
            salaryText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_pink_border3));
        }

        this.controller.listDebtBySum();
    }

    /**
     * Same pattern as selectOrder, but the detail button is filled and listPayDetail restarts from
     * the first page.
     */
    private void selectDetail() {
        this.selectItem = CoinItem.ON_DETAIL;
        this.controller.setSelectItem(this.selectItem);
        this.userImg.setVisibility(View.VISIBLE);
        this.userText.setVisibility(View.VISIBLE);
        showTableHead(this.selectItem);
        if (this.isIn) {
            inOrderText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_orange_border));
            inSumText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_orange_border));
            inDetailText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_orange_block));
        } else {
            outOrderText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_pink_border3));
            outSumText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_pink_border3));
            outDetailText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_pink_block1));
            dailyText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_pink_border3));
            salaryText.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.btn_pink_border3));
        }
        this.controller.listPayDetail(true);
    }

    /**
     * Sets, for each view, which of the date fields, header row, amount bar and count row are
     * shown. For order and detail, the header row is emptied and re-inflated on every call, so
     * repeated taps never stack headers. The portrait-only column hiding runs after addView, so
     * findViewById reaches the freshly added header.
     */
    private void showTableHead(CoinItem item) {
        switch (item) {
            case ON_TOTAL:
                headLL.setVisibility(View.GONE);
                this.fromText.setVisibility(View.GONE);
                this.toText.setVisibility(View.GONE);
                this.amountText.setVisibility(View.VISIBLE);
                this.countLL.setVisibility(View.GONE);
                break;
            case ON_DETAIL:
                this.fromText.setVisibility(View.VISIBLE);
                this.toText.setVisibility(View.VISIBLE);
                this.headLL.setVisibility(View.VISIBLE);
                this.amountText.setVisibility(View.GONE);
                this.countLL.setVisibility(View.GONE);
                headLL.removeAllViews();
                View detailHead = inflater.inflate(R.layout.coin_detail_table_head, headLL, false);
                headLL.addView(detailHead);
                if (isPort) {
                    (view.findViewById(R.id.coin_ll_head_pay_way)).setVisibility(View.GONE);
                }
                break;
            // Any value other than total or detail falls back to the order header.
            case ON_ORDER:
            default:
                this.fromText.setVisibility(View.VISIBLE);
                this.toText.setVisibility(View.VISIBLE);
                this.headLL.setVisibility(View.VISIBLE);
                this.amountText.setVisibility(View.GONE);
                this.countLL.setVisibility(View.VISIBLE);
                headLL.removeAllViews();
                View orderHead = inflater.inflate(R.layout.coin_order_table_head, headLL, false);
                headLL.addView(orderHead);
                if (isPort) {
                    (view.findViewById(R.id.coin_tv_head_wx)).setVisibility(View.GONE);
                    (view.findViewById(R.id.coin_tv_head_zfb)).setVisibility(View.GONE);
                    (view.findViewById(R.id.coin_tv_head_xj)).setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Passes the tapped field itself to show, which is how the picker callback tells the from
     * field from the to field.
     */
    private final View.OnClickListener showSelectTimeListener = view -> pvTime.show(view);

    /**
     * Clears both dates in the fields and in the controller, then re-queries the order or detail
     * list without a range. Returning true consumes the long press, so no click follows and the
     * picker does not open.
     */
    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            fromText.setText("");
            toText.setText("");
            controller.setFromDate("");
            controller.setToDate("");
            if (selectItem == CoinItem.ON_ORDER) {
                controller.listDebtByOrder(true);
            } else if (selectItem == CoinItem.ON_DETAIL) {
                controller.listPayDetail(true);
            }
            return true;
        }
    };

    /**
     * Refresh passes true to restart from the first page for the current view. Load-more passes
     * false to append the next page, and only the order and detail views page.
     */
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            if (selectItem == CoinItem.ON_ORDER) {
                controller.listDebtByOrder(true);
            } else if (selectItem == CoinItem.ON_TOTAL) {
                controller.listDebtBySum();
            } else if (selectItem == CoinItem.ON_DETAIL) {
                controller.listPayDetail(true);
            }
        }

        @Override
        public void onLoadMore() {
            if (selectItem == CoinItem.ON_ORDER) {
                controller.listDebtByOrder(false);
            } else if (selectItem == CoinItem.ON_DETAIL) {
                controller.listPayDetail(false);
            }
        }
    };

    /**
     * Converts a fixed 75dp to pixels with density scaling and +0.5 rounding. For example, density
     * 2.0 gives 75*2+0.5 = 150.5, which truncates to 150. Density 1.5 gives 113.
     */
    private int dip2px(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (75 * scale + 0.5f);
    }
}
