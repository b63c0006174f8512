/*
 * Shows the flow bill list for one user inside a host activity, using either a portrait or a
 * landscape layout, and drives the list through a UserBillController created for
 * PrintItem.ON_FLOW_BILL. onCreateView inflates the layout and calls iniView. iniView connects the
 * list view to the refresh listener and then builds the controller. The listener calls loadBill on
 * that controller when the list asks for fresh or more data.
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

public class BillFlowFragment extends Fragment {

    private int curUserid;
    boolean isUser;
    Context context;
    View view;
    LxfListView flowListView;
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
     * The context must be the host Activity, because iniView casts it to find views that sit
     * outside this fragment's layout.
     */
    public BillFlowFragment(int curUserid, boolean isUser, Context context) {
        this.curUserid = curUserid;
        this.isUser = isUser;
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isPort records which layout was inflated. iniView hands it to the controller, so it has
        // to be set before iniView runs.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.view = inflater.inflate(R.layout.fragment_user_bill_flow_land, container, false);
            isPort = false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.view = inflater.inflate(R.layout.fragment_user_bill_flow, container, false);
            isPort = true;
        }
        iniView();
        return view;
    }

    private void iniView() {
        FragmentManager fm = getChildFragmentManager();
        this.flowListView = view.findViewById(R.id.user_lv_bill_flow);
        this.flowListView.setOnRefreshLoadingMoreListener(lxfListener);

        // These two views come from the host activity's view hierarchy, not from this fragment's
        // inflated view.
        this.fromText = ((Activity) context).findViewById(R.id.user_tv_bill_from);
        this.toText = ((Activity) context).findViewById(R.id.user_tv_bill_to);

        this.controller = new UserBillController(view, fm, PrintItem.ON_FLOW_BILL, isPort, isUser);
        this.controller.setContext(view.getContext());
        this.controller.setListView(flowListView);
        setController(controller);
    }

    /**
     * This is a field initializer, so the listener exists before iniView registers it, and it only
     * reads the controller when a callback fires. A refresh passes true and a load-more passes
     * false to loadBill.
     */
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            controller.loadBill(PrintItem.ON_FLOW_BILL, true);
        }

        @Override
        public void onLoadMore() {
            controller.loadBill(PrintItem.ON_FLOW_BILL, false);
        }
    };

}
