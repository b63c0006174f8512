/*
 * Shows the day bill list for one user inside a host activity, using either a portrait or a
 * landscape layout, and hands the list to a UserBillController built for PrintItem.ON_DAY_BILL.
 * onCreateView inflates the layout, then iniView connects the list view to the refresh listener
 * and creates the controller. The list's callbacks then call that controller to load pages. The
 * controller field stays null until onCreateView has run, unless setController is called first.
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

public class BillDayFragment extends Fragment {
    private int curUserid;
    boolean isUser;
    Context context;
    View view;
    LxfListView orderListView;
    TextView fromText;
    TextView toText;
    boolean isPort;

    public UserBillController getController() {
        return controller;
    }

    public void setController(UserBillController controller) {
        this.controller = controller;
    }

    private UserBillController controller;

    /**
     * The context must be the host Activity, because iniView casts it to look up views that sit
     * outside this fragment's own layout.
     */
    public BillDayFragment(int curUserid, boolean isUser, Context context) {
        this.curUserid = curUserid;
        this.isUser = isUser;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isPort records which layout was inflated. iniView passes it to the controller, so it has
        // to be set before iniView runs.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.view = inflater.inflate(R.layout.fragment_user_bill_order_day_land, container, false);
            isPort = false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.view = inflater.inflate(R.layout.fragment_user_bill_order_day, container, false);
            isPort = true;
        }
        iniView();
        return view;
    }

    private void iniView() {
        FragmentManager fm = getChildFragmentManager();
        // The listener is registered before the controller exists; this works because the
        // callbacks only read the controller field when they fire.
        this.orderListView = view.findViewById(R.id.user_lv_bill_order);
        this.orderListView.setOnRefreshLoadingMoreListener(lxfListener);

        // These two views are looked up in the host activity's view hierarchy, not in this
        // fragment's inflated view.
        this.fromText = ((Activity) context).findViewById(R.id.user_tv_bill_from);
        this.toText = ((Activity) context).findViewById(R.id.user_tv_bill_to);

        this.controller = new UserBillController(view, fm, PrintItem.ON_DAY_BILL, isPort, isUser);
        this.controller.setContext(view.getContext());
        this.controller.setListView(orderListView);
        setController(controller);
    }

    /**
     * This is a field initializer, so the listener already exists when iniView registers it. A
     * refresh passes true and a load-more passes false as loadBill's second argument.
     */
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            controller.loadBill(PrintItem.ON_DAY_BILL, true);
        }

        @Override
        public void onLoadMore() {
            controller.loadBill(PrintItem.ON_DAY_BILL, false);
        }
    };

}
