/*
 * Shows the order bill list inside BillMainLandActivity, inflating a landscape or portrait layout
 * according to the orientation when its view is made. View setup builds a UserBillController for
 * the order bill kind, gives it the list and finds the host's date fields. Each onStart then loads
 * page one with 50 rows, using whatever dates those fields hold. Pull-to-refresh and load-more
 * call the same controller, and the host reaches it through getController to reload after tab,
 * date or sort changes.
 */
package com.solsavo.ecai.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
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

public class BillOrderFragment extends Fragment {
    LxfListView orderListView;
    View view;
    private boolean isPort;
    Context context;

    TextView fromText, toText;

    /**
     * Created in iniView, so it stays null until onCreateView has run; getController callers and
     * the list listener depend on that order.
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
     * context must be the hosting Activity, since iniView casts it to find the date fields in the
     * activity layout.
     */
    public BillOrderFragment(int curUserid, boolean isUser, Context context) {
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
        // isPort records which layout was inflated and is passed to the controller.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {

            //横屏
            view = inflater.inflate(R.layout.fragment_user_bill_order_day_land,
                    container, false);
            isPort = false;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {

            //竖屏
            view = inflater.inflate(R.layout.fragment_user_bill_order_day,
                    container, false);
            isPort = true;
        }

        iniView();
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads on every start, using the date fields as they are at that moment.
        startBill();
    }

    private void iniView() {
        FragmentManager fragmentManager = getChildFragmentManager();

        orderListView = view.findViewById(R.id.user_lv_bill_order);
        //设置刷新和加载调用
        orderListView.setOnRefreshLoadingMoreListener(lxfListener);

        // These are the activity's date fields, not views of this fragment, so the activity layout
        // must already be set.
        fromText = ((Activity) context).findViewById(R.id.user_tv_bill_from);
        toText = ((Activity) context).findViewById(R.id.user_tv_bill_to);

        controller = new UserBillController(view, fragmentManager, PrintItem.ON_ORDER_BILL, isPort, isUser);
        controller.setContext(view.getContext());
        controller.setListView(orderListView);

        setController(controller);
    }

    private void startBill() {
        try {

            String fromDate = "";
            // Each date ends up as the field's text, or empty when the field is blank.
            if (!TextUtils.isEmpty(fromText.getText().toString())) {
                fromDate = fromText.getText().toString();
            }

            String toDate = "";
            if (!TextUtils.isEmpty(toText.getText().toString())) {
                toDate = toText.getText().toString();
            }


            controller.setCurUser(curUserid);
            controller.setCurPage(1);
            // Every start resets the list to page 1 with 50 rows per page.
            controller.setPageSize(50);
            controller.setFromDate(fromDate);
            controller.setToDate(toDate);

            controller.loadBill(PrintItem.ON_ORDER_BILL, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 监听上拉刷新和加载更多
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {

        /** 下拉刷新 */
        @Override
        public void onRefresh() {

            // Refresh passes true and load-more passes false to the same controller; the
            // activity's showBill also passes true.
            controller.loadBill(PrintItem.ON_ORDER_BILL, true);


        }

        // 加载更多
        @Override
        public void onLoadMore() {
            controller.loadBill(PrintItem.ON_ORDER_BILL, false);

        }
    };
}
