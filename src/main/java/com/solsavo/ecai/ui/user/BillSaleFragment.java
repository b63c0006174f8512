/*
 * Shows the sale bill list for one user by inflating a landscape or portrait layout and handing it
 * to a new UserBillController, which does the loading. The list's pull-to-refresh and load-more
 * gestures both call the controller's loadBill for the sale bill type, with true to refresh and
 * false to append. The controller is rebuilt each time the view is created, so after a rotation it
 * drives the newly inflated layout. The constructor's context must be the host Activity, whose own
 * layout holds the date range text views.
 */
package com.solsavo.ecai.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.UserBillController;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.PrintItem;

public class BillSaleFragment extends Fragment
{
    private int curUserid;      // 用户Id
    private boolean isUser;
    private boolean isPort;
    private UserBillController controller;

    View view;
    LxfListView saleListView;
    TextView fromText, toText;
    Context context;

    public UserBillController getController() {
        return controller;
    }

    public void setController(UserBillController controller) {
        this.controller = controller;
    }

    /**
     * Values come through the constructor rather than a Bundle, so they live only in this
     * instance; they are used later, when the view is created.
     */
    public BillSaleFragment(int userId, boolean user_bill, Context context)
    {
        curUserid = userId;
        isUser = user_bill;
        this.context = context;
    }

    /**
     * Both callbacks go through the controller field, which is only set in iniPortView, so they
     * depend on the view already having been created.
     */
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            controller.loadBill(PrintItem.ON_SALE_BILL, true);
        }

        @Override
        public void onLoadMore() {
            controller.loadBill(PrintItem.ON_SALE_BILL, false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only landscape and portrait inflate a layout; isPort records which one it was and is
        // passed on to the controller.
        if(this.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE)
        {
            view=inflater.inflate(R.layout.fragment_user_bill_sale_land, container, false);
            isPort = false;
        }else if(this.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT)
        {
            view=inflater.inflate(R.layout.fragment_user_bill_sale, container, false);
            isPort = true;
        }

        iniPortView();

        return view;
    }

    //初始化页面布局，设备旋转后会重新绘制
    private void iniPortView(){
        FragmentManager fm = getChildFragmentManager();
        saleListView  = view.findViewById(R.id.user_lv_bill_sale);
        saleListView.setOnRefreshLoadingMoreListener(lxfListener);

        // These views are looked up in the host Activity, not in this fragment's view, so the cast
        // needs context to be an Activity and the ids must be in its layout.
        fromText = ((Activity)context).findViewById(R.id.user_tv_bill_from);
        toText = ((Activity)context).findViewById(R.id.user_tv_bill_to);

        // The controller is built only after the view is inflated because it takes that view;
        // setContext then uses the view's context rather than the constructor argument.
        controller = new UserBillController(view, fm, PrintItem.ON_SALE_BILL, isPort, isUser);
        controller.setContext(view.getContext());

        controller.setListView(saleListView);
        setController(controller);
    }
}
