/*
 * Lists purchase records or orders for the supplier chosen in the drawer, optionally limited by a
 * from/to date range, through PurchaseController. isPurchase selects listPurchase or listOrd, and
 * every reload passes the controller's current supplier id and the two date texts. The tab clicks
 * flip that flag, restyle the tabs and swap the table header. The date picker writes both the text
 * field and the controller, and queries only once both dates are set; a long press clears both.
 * The add buttons open BuyPubActivity or BuyTempActivity only when a supplier is selected.
 */
package com.solsavo.ecai.ui.buy;

import android.app.AlertDialog;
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
import com.solsavo.ecai.controller.PurchaseController;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.third.self.view.LxfListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BuyFragment extends Fragment implements View.OnClickListener{

    private View rootView;

    private PurchaseController controller;

    //是否竖屏
    private boolean isPort;

    /**
     * The drawer holds the supplier menu that the supplier icon opens.
     */
    private DrawerLayout mDrawerLayout;//抽屉布局容器
    private LinearLayout mDrawer;//抽屉默认布局

    private TextView fromText;
    private TextView toText;
    private TimePickerView pvTime;
    private TextView purchaseText;
    private TextView ordText;

    //是否是采购单
    private boolean isPurchase=true;

    private TextView totalText;

    private LinearLayout headLL;

    /**
     * Both header views are inflated once and swapped into headLL by the tab clicks, so each keeps
     * its own layout and is reused.
     */
    private View debtView;
    private View ordView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buy, container, false);
        // In landscape the root gets a 75dp left margin. The cast assumes the parent created
        // MarginLayoutParams during inflation.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
            lp.leftMargin = dip2px(rootView.getContext(), 75);
            rootView.setLayoutParams(lp);
            isPort=false;
        }else{
            isPort=true;
        }
        // ini must run first because it assigns headLL; passing headLL as the parent only supplies
        // layout params, since attachToRoot is false.
        ini();
        debtView = inflater.inflate(R.layout.puchase_debt_table_head,headLL,false);
        ordView = inflater.inflate(R.layout.puchase_ord_table_head,headLL,false);
        // The purchase header is added at start to match isPurchase starting as true.
        headLL.addView(debtView);

        return rootView;
    }

    public PurchaseController getController() {
        return controller;
    }

    private void ini() {

        FragmentManager fragmentManager = getChildFragmentManager();
        // The controller is created before any setter below, because each one stores a view or
        // flag on it.
        controller = new PurchaseController(rootView, fragmentManager);
        controller.setPort(isPort);
        mDrawerLayout = rootView.findViewById(R.id.buy_drawer_layout);
        mDrawer = rootView.findViewById(R.id.buy_drawer);
        controller.setmDrawerLayout(mDrawerLayout);

        totalText = rootView.findViewById(R.id.buy_tv_debt_total);

        purchaseText = rootView.findViewById(R.id.buy_tv_purchase);
        purchaseText.setOnClickListener(this);

        ordText = rootView.findViewById(R.id.buy_tv_ord);
        ordText.setOnClickListener(this);

        ImageView addImg = rootView.findViewById(R.id.buy_im_ord);
        addImg.setOnClickListener(this);

        ImageView addTempImg = rootView.findViewById(R.id.buy_im_temp_ord);
        addTempImg.setOnClickListener(this);

        TextView addText = rootView.findViewById(R.id.buy_tv_ord_add);
        addText.setOnClickListener(this);

        TextView addTempText = rootView.findViewById(R.id.buy_tv_ord_temp);
        addTempText.setOnClickListener(this);
        // Portrait shows the icon buttons and landscape the text buttons; both pairs use the same
        // click handler.
        if(isPort){
            addText.setVisibility(View.GONE);
            addTempText.setVisibility(View.GONE);
        }else{
            addImg.setVisibility(View.GONE);
            addTempImg.setVisibility(View.GONE);
        }


        ImageView supImg = rootView.findViewById(R.id.buy_im_sup);
        supImg.setOnClickListener(this);

        fromText = rootView.findViewById(R.id.buy_tv_date_from);
        fromText.setOnClickListener(showSelectTimeListener);
        fromText.setOnLongClickListener(clearTimeListener);

        toText = rootView.findViewById(R.id.buy_tv_date_to);
        toText.setOnClickListener(showSelectTimeListener);
        toText.setOnLongClickListener(clearTimeListener);

        headLL = rootView.findViewById(R.id.buy_ll_list_head);

        ListView userMenuView = rootView.findViewById(R.id.buy_lv_menu);
        controller.setUserMenuView(userMenuView);


        LxfListView listView = rootView.findViewById(R.id.buy_purchase_lv_list);
        // Bottom padding is 60dp in portrait and 16dp in landscape; the sides are 8dp in both.
        if(isPort){
            listView.setPadding(dip2px(rootView.getContext(),8),0,dip2px(rootView.getContext(),8),
                    dip2px(rootView.getContext(),60));
        }
        else {
            listView.setPadding(dip2px(rootView.getContext(),8),0,dip2px(rootView.getContext(),8),
                    dip2px(rootView.getContext(),16));
        }
        listView.setOnRefreshLoadingMoreListener(lxfListener);
        controller.setListView(listView);

        initTimePicker();


    }

    @Override
    public void onResume() {
        super.onResume();
        // The supplier list reloads first, then the current tab's list. The first argument is true
        // on every path except onLoadMore, which passes false.
        controller.listSupplier();
        if(isPurchase){
           controller.listPurchase(true,controller.getCurSupid(),fromText.getText().toString(),toText.getText().toString());
        }else{
           controller.listOrd(true,controller.getCurSupid(),fromText.getText().toString(),toText.getText().toString());
        }

    }

    @Override
    public void onClick(View view) {
        // Each tab switch sets the flag on the fragment and the controller, restyles both tabs,
        // swaps the header view and reloads from the start.
        if(view.getId()==R.id.buy_tv_purchase){
            this.isPurchase=true;
            controller.setPurchase(isPurchase);

            totalText.setVisibility(View.VISIBLE);
            purchaseText.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.left_round_white));
            purchaseText.setTextColor(ContextCompat.getColor(getContext(),R.color.text_green));

            ordText.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.right_round_border_white));
            ordText.setTextColor(ContextCompat.getColor(getContext(),R.color.white));

            headLL.removeAllViews();
            headLL.addView(debtView);

            controller.listPurchase(true,controller.getCurSupid(),fromText.getText().toString(),toText.getText().toString());
        }
        else if(view.getId()==R.id.buy_tv_ord){
            this.isPurchase=false;
            controller.setPurchase(isPurchase);

            // INVISIBLE keeps the total's space in the layout, so the row does not shift when tabs
            // change.
            totalText.setVisibility(View.INVISIBLE);
            ordText.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.right_round_white));
            ordText.setTextColor(ContextCompat.getColor(getContext(),R.color.text_green));

            purchaseText.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.left_round_border_white));
            purchaseText.setTextColor(ContextCompat.getColor(getContext(),R.color.white));

            headLL.removeAllViews();
            headLL.addView(ordView);

            controller.listOrd(true,controller.getCurSupid(),fromText.getText().toString(),toText.getText().toString());
        }
        else if(view.getId()==R.id.buy_im_sup){
            mDrawerLayout.openDrawer(mDrawer);
        }
        else if(view.getId()==R.id.buy_im_ord||view.getId()==R.id.buy_tv_ord_add){
            goPubOrds();
        }
        else if(view.getId()==R.id.buy_im_temp_ord||view.getId()==R.id.buy_tv_ord_temp){
            goAddPurchase();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched with show/hide do not get onResume again, so the reload is repeated
        // here when the fragment becomes visible.
        if (!hidden) {//重新显示时重新加载
            controller.listSupplier();
            if(isPurchase){
                controller.listPurchase(true,controller.getCurSupid(),fromText.getText().toString(),toText.getText().toString());
            }else{
                controller.listOrd(true,controller.getCurSupid(),fromText.getText().toString(),toText.getText().toString());
            }
        }
    }

    /**
     * 刷新加载更多监听器
     */
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            if(isPurchase){
                controller.listPurchase(true,controller.getCurSupid(),fromText.getText().toString(),toText.getText().toString());
            }else{
                controller.listOrd(true,controller.getCurSupid(),fromText.getText().toString(),toText.getText().toString());
            }
        }

        @Override
        public void onLoadMore() {
            if(isPurchase){
                controller.listPurchase(false,controller.getCurSupid(),fromText.getText().toString(),toText.getText().toString());
            }else{
                controller.listOrd(false,controller.getCurSupid(),fromText.getText().toString(),toText.getText().toString());
            }
        }
    };


    /**
     * 显示时间选择对话框
     */
    private final View.OnClickListener showSelectTimeListener = view -> pvTime.show(view);

    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Both dates are cleared on the screen and in the controller, then the current tab
            // reloads with empty date strings.
            fromText.setText("");
            toText.setText("");
            controller.setFromDate("");
            controller.setToDate("");

            if(isPurchase){
                controller.listPurchase(true,controller.getCurSupid(),"","");
            }else{
                controller.listOrd(true,controller.getCurSupid(),"","");
            }
            return true;
        }
    };

    private void initTimePicker() {//Dialog 模式下，在底部弹出
        // The chosen date goes into the matching field and into the controller. The list reloads
        // only when both fields are non-empty, so choosing a single date changes nothing until the
        // other is set.
        pvTime = new TimePickerBuilder(getContext(), (date, v) -> {
            if(v.getId()==R.id.buy_tv_date_from){
                fromText.setText(getTime(date));
                controller.setFromDate(getTime(date));
            }
            else if(v.getId()==R.id.buy_tv_date_to){
                toText.setText(getTime(date));
                controller.setToDate(getTime(date));
            }
            if(!TextUtils.isEmpty(fromText.getText())&&!TextUtils.isEmpty(toText.getText())){
                if(isPurchase){
                    controller.listPurchase(true,controller.getCurSupid(),fromText.getText().toString(),toText.getText().toString());
                }else{
                    controller.listOrd(true,controller.getCurSupid(),fromText.getText().toString(),toText.getText().toString());
                }
            }
        })
                .setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .addOnCancelClickListener(view -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        // The dialog is present because isDialog(true) was set; the null checks only skip styling
        // if it is missing.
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

    private String getTime(Date date) {
        // A new formatter is made on each call, and month and day are always zero-padded to two
        // digits.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }



    /**
     * Converts dp to pixels, rounded to the nearest integer: 75dp at density 2.0 gives 150.5, so
     * 150; at density 1.5, 112.5 + 0.5 gives 113.
     */
    private int dip2px(Context context, int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
    //行走公用进货
    private void goPubOrds(){
        // A supplier id of 0 means none has been chosen, so a prompt is shown instead of opening
        // the screen.
        if(controller.getCurSupid()==0){
            new AlertDialog.Builder(rootView.getContext())
                    .setTitle("提示")
                    .setMessage("请选择一个供应商")
                    .setIcon(R.drawable.logo)
                    .create().show();
        }
        else {
            Intent intent = new Intent(rootView.getContext(), BuyPubActivity.class);
            intent.putExtra("supid",controller.getCurSupid());
            intent.putExtra("suptitle",controller.getCurSupTitle());
            // The extra keys here are "supid", "suptitle" and "ispre", while goAddPurchase uses
            // "supId" and "supTitle"; each target activity must read its own spelling.
            intent.putExtra("ispre",controller.getIsPrebuy());
            rootView.getContext().startActivity(intent);
        }
    }
    //临时采购
    private void goAddPurchase() {
        if(controller.getCurSupid()==0){
            new AlertDialog.Builder(rootView.getContext())
                    .setTitle("提示")
                    .setMessage("请选择一个供应商")
                    .setIcon(R.drawable.logo)
                    .create().show();
        }
        else {
            Intent intent = new Intent(rootView.getContext(), BuyTempActivity.class);
            intent.putExtra("supId",controller.getCurSupid());
            intent.putExtra("supTitle",controller.getCurSupTitle());
            rootView.getContext().startActivity(intent);
        }
    }
}
