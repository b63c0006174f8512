/*
 * Builds the sales screen, choosing a landscape or portrait layout and handing its views to a
 * SaleController that loads data into them. A tab pair switches between a sale list and an order
 * list, tracked in iSale, and swaps the table header between debtView and ordView to match. Two
 * date fields fed by a time picker set an optional range, and every list load passes the
 * controller's current member id with the text of both fields. The active list reloads on
 * pull-to-refresh, load-more, tab change, date choice or clearing, onResume, and when the fragment
 * is shown again.
 */
package com.solsavo.ecai.ui.sale;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.SaleController;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.third.self.view.LxfListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SaleFragment extends Fragment implements View.OnClickListener {
    private View view ;
    /**
     * Table header for the sale list, inflated against headLL without attaching so the tabs can
     * swap it in and out.
     */
    private View debtView;
    private View ordView;
    private LinearLayout countLL;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawer;
    private LinearLayout headLL;
    private TimePickerView pvTime;
    private TextView fromText;
    private TextView toText;
    private TextView saleText;
    private TextView ordText;
    /**
     * True while the sale tab is active; every reload branches on it to call listSale or listOrd.
     */
    private boolean iSale = true;
    private SaleController controller;
    /**
     * Set from the orientation in onCreateView; it picks which button views ini looks up and is
     * passed on to the controller.
     */
    private boolean isPort;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        int ori = getResources().getConfiguration().orientation; //获取屏幕方向
        if(ori == Configuration.ORIENTATION_LANDSCAPE){//横屏
            view = inflater.inflate(R.layout.fragment_sale_land, container, false);
            // The cast relies on the params built from container during inflate carrying margins;
            // 75 dp becomes a left margin in pixels through dip2px.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.leftMargin =  +dip2px(view.getContext(), 75);
            view.setLayoutParams(layoutParams);
            headLL = (LinearLayout) view.findViewById(R.id.sale_ll_list_head);
            debtView = inflater.inflate(R.layout.sale_debt_table_head_land,headLL,false);
            isPort = false;
        }else{//竖屏
            view = inflater.inflate(R.layout.fragment_sale_port, container, false);
            headLL = (LinearLayout) view.findViewById(R.id.sale_ll_list_head);
            debtView = inflater.inflate(R.layout.sale_debt_table_head_port,headLL,false);
            isPort = true;
        }
        // The order header is inflated in both orientations and kept detached until the order tab
        // is chosen.
        ordView = inflater.inflate(R.layout.sale_ord_table_head, headLL, false);
        ini();
        return view;
    }
    /**
     * Must run after onCreateView has set view, isPort, debtView and ordView. The controller is
     * created first because the later steps hand it the drawer, menu and list views.
     */
    private void ini(){
        FragmentManager fm = getChildFragmentManager();
        // Uses the child fragment manager, so fragments the controller shows belong to this
        // fragment.
        controller = new SaleController(this.view,fm);
        controller.setPort(this.isPort);
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.sale_drawer_layout);
        mDrawer = (LinearLayout) view.findViewById(R.id.sale_drawer);
        controller.setDrawerLayout(mDrawerLayout);
        countLL = (LinearLayout) view.findViewById(R.id.sale_debt_ll_count) ;
        ImageView userTip = (ImageView) view.findViewById(R.id.sale_im_user);
        userTip.setOnClickListener(this);

        saleText = (TextView) view.findViewById(R.id.sale_tv_sale);
        saleText.setOnClickListener(this);
        ordText = (TextView) view.findViewById(R.id.sale_tv_ord);
        ordText.setOnClickListener(this);
        fromText = (TextView)view.findViewById(R.id.sale_tv_date_from);
        // A tap opens the date picker; a long press clears both dates.
        fromText.setOnClickListener(showSelectTimeListener);
        fromText.setOnLongClickListener(clearTimeListener);
        toText = (TextView)view.findViewById(R.id.sale_tv_date_to);
        toText.setOnClickListener(showSelectTimeListener);
        toText.setOnLongClickListener(clearTimeListener);

        ListView menuListView = (ListView)view.findViewById(R.id.sale_lv_menu);
        controller.setUserMenuView(menuListView);
        LxfListView listView = (LxfListView) view.findViewById(R.id.sale_debt_lv_list);
        // lxfListener turns pull and scroll gestures into listSale or listOrd calls for paging.
        listView.setOnRefreshLoadingMoreListener(lxfListener);
        controller.setListView(listView);
        headLL = (LinearLayout) view.findViewById(R.id.sale_ll_list_head);
        // The sale header is the starting state, matching iSale's initial true.
        headLL.addView(debtView);

        // Both orientations offer the same three actions through different view types and ids. The
        // order and sale entry screens receive the controller's current user id and member title,
        // while the price screen gets no extras.
        if(isPort){
            ImageView ordBtn = (ImageView)view.findViewById(R.id.sale_im_ord);
            ordBtn.setOnClickListener(view -> {
                Intent intent1 = new Intent(SaleFragment.this.view.getContext(), OrdAddActivity.class);
                intent1.putExtra("userId", controller.getCurUserid());
                intent1.putExtra("memTitle", controller.getCurMemTitle());
                SaleFragment.this.view.getContext().startActivity(intent1);
            });
            ImageView saleBtn = (ImageView)view.findViewById(R.id.sale_im_sale);
            saleBtn.setOnClickListener(view -> {
                Intent intent1 = new Intent(SaleFragment.this.view.getContext(), SaleAddActivity.class);
                intent1.putExtra("userId", controller.getCurUserid());
                intent1.putExtra("memTitle", controller.getCurMemTitle());
                SaleFragment.this.view.getContext().startActivity(intent1);
            });
            ImageView priceBtn = (ImageView)view.findViewById(R.id.sale_im_price);
            priceBtn.setOnClickListener(view -> {
                Intent intent1 = new Intent(SaleFragment.this.view.getContext(), PriceActivity.class);
                SaleFragment.this.view.getContext().startActivity(intent1);
            });
        }else{
            Button ordBtn = (Button) view.findViewById(R.id.sale_btn_ord);
            ordBtn.setOnClickListener(view -> {
                Intent intent1 = new Intent(SaleFragment.this.view.getContext(), OrdAddActivity.class);
                intent1.putExtra("userId", controller.getCurUserid());
                intent1.putExtra("memTitle", controller.getCurMemTitle());
                SaleFragment.this.view.getContext().startActivity(intent1);
            });
            Button saleBtn = (Button) view.findViewById(R.id.sale_btn_sale);
            saleBtn.setOnClickListener(view -> {
                Intent intent1 = new Intent(SaleFragment.this.view.getContext(), SaleAddActivity.class);
                intent1.putExtra("userId", controller.getCurUserid());
                intent1.putExtra("memTitle", controller.getCurMemTitle());
                SaleFragment.this.view.getContext().startActivity(intent1);
            });
            Button priceBtn = (Button) view.findViewById(R.id.sale_btn_price);
            priceBtn.setOnClickListener(view -> {
                Intent intent1 = new Intent(SaleFragment.this.view.getContext(), PriceActivity.class);
                SaleFragment.this.view.getContext().startActivity(intent1);
            });
        }
        // Built last; pvTime is only used once a date field is tapped.
        initTimePicker();
    }
    /**
     * Passes the tapped field to the picker, so the selection callback can tell which date it
     * belongs to.
     */
    private final View.OnClickListener showSelectTimeListener = view -> pvTime.show(view);//时间选择器
    /**
     * Clears the text and the controller's copy of both dates, then reloads the first page of the
     * active list with no range. Returning true consumes the long press, so no tap follows and the
     * picker doesn't open.
     */
    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            fromText.setText("");
            toText.setText("");
            controller.setFromDate("");
            controller.setToDate("");
            if(iSale){
                controller.listSale(true,controller.getCurMemid(),"","");
            }else{
                controller.listOrd(true,controller.getCurMemid(),"","");
            }
            return true;
        }
    };//长按取消条件

    // 创建回调侦听者对象
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {

        @Override
        // 下拉刷新时回调此函数
        public void onRefresh() {
            // Reloads the active list with true as the first argument, keeping the current member
            // and date range.
            if(iSale){
                controller.listSale(true,controller.getCurMemid(),fromText.getText().toString(),toText.getText().toString());
            }else{
                controller.listOrd(true,controller.getCurMemid(),fromText.getText().toString(),toText.getText().toString());
            }

        }

        @Override
        // 上拉加载更多时回调此函数
        public void onLoadMore() {
            // Same call as onRefresh but with false as the first argument.
            if(iSale){
                controller.listSale(false,controller.getCurMemid(),fromText.getText().toString(),toText.getText().toString());
            }else{
                controller.listOrd(false,controller.getCurMemid(),fromText.getText().toString(),toText.getText().toString());
            }
        }
    };
    @Override
    public void onClick(View v) {
        if (v.getId() ==  R.id.sale_tv_sale) {
            // The count row is shown only for the sale list.
            countLL.setVisibility(View.VISIBLE);
            iSale = true;
            controller.setIsale(true);
            this.saleText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.left_round_white));
            this.saleText.setTextColor(ContextCompat.getColor(getContext(),R.color.text_green));
            this.ordText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.right_round_border_white));
            this.ordText.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            // Clearing first keeps exactly one header in headLL; adding a view that still has a
            // parent would throw IllegalStateException.
            headLL.removeAllViews();
            headLL.addView(debtView);
            controller.listSale(true,controller.getCurMemid(),fromText.getText().toString(),toText.getText().toString());
        } else if (v.getId() ==  R.id.sale_tv_ord) {
            // Mirrors the sale branch: it hides the count row, highlights the order tab, swaps in
            // ordView and reloads orders.
            countLL.setVisibility(View.GONE);
            iSale = false;
            controller.setIsale(false);
            this.ordText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.right_round_white));
            this.ordText.setTextColor(ContextCompat.getColor(getContext(),R.color.text_green));
            this.saleText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.left_round_border_white));
            this.saleText.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            headLL.removeAllViews();
            headLL.addView(ordView);
            controller.listOrd(true,controller.getCurMemid(),fromText.getText().toString(),toText.getText().toString());
        }else if(v.getId() ==  R.id.sale_im_user){
            mDrawerLayout.openDrawer(mDrawer);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the customer list and the active list on every resume, keeping the dates
        // already chosen.
        controller.listCustomer();
        if(iSale){
            controller.listSale(true,controller.getCurMemid(),fromText.getText().toString(),toText.getText().toString());
        }else{
            controller.listOrd(true,controller.getCurMemid(),fromText.getText().toString(),toText.getText().toString());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments that are only hidden and shown don't get onResume, so the same reload runs
        // here when this one becomes visible again.
        if(!hidden) {
            controller.listCustomer();
            if (iSale) {
                controller.listSale(true, controller.getCurMemid(), fromText.getText().toString(), toText.getText().toString());
            } else {
                controller.listOrd(true, controller.getCurMemid(), fromText.getText().toString(), toText.getText().toString());
            }
        }
    }

    private void initTimePicker() {//Dialog 模式
        // The picker shows year, month and day only, as a dialog with five visible rows; below,
        // its container is stretched to full width and pinned to the bottom.
        int pvTime_dialogAlign = Gravity.BOTTOM;

        int pvTime_dialogAnim = R.style.picker_view_slide_anim;
        // 时间选择器
        pvTime = new TimePickerBuilder(getContext(), (date, v) -> {//选中事件回调
            // v is the field passed to pvTime.show, so its id picks which date to set; both the
            // text and the controller's copy are updated.
            if(v.getId()== R.id.sale_tv_date_from){
                fromText.setText(getTime(date));
                controller.setFromDate(getTime(date));
            }else if(v.getId()== R.id.sale_tv_date_to){
                toText.setText(getTime(date));
                controller.setToDate(getTime(date));
            }
            // The list reloads only once both dates are set; choosing a start date alone just
            // stores it.
            if(TextUtils.isEmpty(fromText.getText()) || TextUtils.isEmpty(toText.getText())){
                return;
            }
            if(iSale){
                controller.listSale(true,controller.getCurMemid(),fromText.getText().toString(),toText.getText().toString());
            }else{
                controller.listOrd(true,controller.getCurMemid(),fromText.getText().toString(),toText.getText().toString());
            }
        })
                .setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .addOnCancelClickListener(view -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true).build();

        Dialog mDialog = pvTime.getDialog();
        // Layout and window changes apply only when the picker has a dialog with a window.
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, pvTime_dialogAlign);

            // Zero side margins let the picker span the full width.
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(pvTime_dialogAnim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // Dims the content behind the picker to 0.3 on the 0-to-1 scale.
                dialogWindow.setDimAmount(0.3f);

            }
        }
    }
    /**
     * Formats as zero-padded year-month-day, the form shown in the date fields and passed to the
     * controller; a new formatter is made on each call.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * Converts dp to pixels, rounding to nearest: 75 dp at density 2.0 gives (int)(150 + 0.5) =
     * 150, and at density 1.5 gives (int)(112.5 + 0.5) = 113.
     */
    private int dip2px(@NonNull Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
