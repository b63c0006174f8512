/*
 * Shows the pay bill list inside BillMainLandActivity, inflating a landscape or portrait layout
 * according to the current orientation and wiring a UserBillController for the pay bill kind to
 * its list. Unlike the order fragment, it loads nothing when it starts. Its data arrives when the
 * activity's showBill reaches the controller through getController, or from pull-to-refresh and
 * load-more on the list.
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

public class BillPayFragment extends Fragment {

    LxfListView payListView;
    View view;
    private boolean isPort;

    TextView fromText, toText;

    Context context;

    /**
     * Set in iniPortView during onCreateView, so it is null before the view exists.
     */
    private UserBillController controller;

    public UserBillController getController() {
        return controller;
    }

    public void setController(UserBillController controller) {
        this.controller = controller;
    }

    private int curUserid;
    private boolean isUser;

    /**
     * context must be the hosting Activity, because iniPortView casts it to reach the date fields.
     */
    public BillPayFragment(int curUserid, boolean isUser, Context context) {
        this.curUserid = curUserid;
        this.isUser = isUser;
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // isPort records which layout was inflated and goes to the controller; iniPortView runs
        // for either orientation.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {

            //横屏
            view = inflater.inflate(R.layout.fragment_user_bill_pay_land,
                    container, false);
            isPort = false;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {

            //竖屏
            view = inflater.inflate(R.layout.fragment_user_bill_pay,
                    container, false);
            isPort = true;
        }

        iniPortView();

        return view;
    }

    private void iniPortView() {
        FragmentManager fragmentManager = getChildFragmentManager();

        payListView = view.findViewById(R.id.user_lv_bill_pay);
        //设置刷新和加载调用
        payListView.setOnRefreshLoadingMoreListener(lxfListener);

        fromText = ((Activity) context).findViewById(R.id.user_tv_bill_from);
        toText = ((Activity) context).findViewById(R.id.user_tv_bill_to);

        // The controller gets this fragment's view and child fragment manager, the pay bill kind,
        // and the side given by isUser.
        controller = new UserBillController(view, fragmentManager, PrintItem.ON_PAY_BILL, isPort, isUser);
        controller.setContext(view.getContext());
        controller.setListView(payListView);

        setController(controller);
    }


    // 监听上拉刷新和加载更多
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {

        /** 下拉刷新 */
        @Override
        public void onRefresh() {
            // Refresh loads with true and load-more with false, the same flag the activity passes
            // on its own reloads.
            controller.loadBill(PrintItem.ON_PAY_BILL, true);
        }

        // 加载更多
        @Override
        public void onLoadMore() {
            controller.loadBill(PrintItem.ON_PAY_BILL, false);
        }
    };
}
