/*
 * Builds the menu page of the "my" section, where each row opens one screen. onCreateView inflates
 * the layout, indents it in landscape and calls iniView, which makes the fragment the click
 * listener of every row and hides the member and manager rows when the shop's isuper value is 0.
 * onClick maps the clicked row id to the activity to start. The sale and purchase rows open the
 * same SaleCodeActivity and differ only in the boolean extra iSale.
 */
package com.solsavo.ecai.ui.my;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solsavo.ecai.R;
import com.solsavo.ecai.ui.report.ReportActivity;
import com.solsavo.ecai.ui.stock.StockActivity;
import com.solsavo.ecai.util.GlobalParam;

public class MyFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view kept so iniView can look up the rows inside it; it is assigned before iniView
     * runs.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my, container, false);

        // Inflating with the container but without attaching gives the root layout params
        // generated from the container, which the MarginLayoutParams cast below reads.
        if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            //横屏时设置左边距
            ViewGroup.MarginLayoutParams params  = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The 75dp margin from dip2px is applied only in landscape; portrait keeps the
            // layout's own margins.
            params.leftMargin= dip2px(view.getContext());
            view.setLayoutParams(params);
        }

        iniView();
        return view;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.my_ll_password){
            startActivity(new Intent(getContext(), SafeActivity.class));
        }else if(v.getId()==R.id.my_ll_sale){
            Intent intent=new Intent(getContext(), SaleCodeActivity.class);
            // The sale and purchase rows share one activity; the iSale extra, true here and false
            // below, is what tells them apart.
            intent.putExtra("iSale",true);
            startActivity(intent);
        }else if(v.getId()==R.id.my_ll_purchase){
            Intent intent=new Intent(getContext(), SaleCodeActivity.class);
            intent.putExtra("iSale",false);
            startActivity(intent);
        }else if(v.getId()==R.id.my_ll_log){
            startActivity(new Intent(getContext(), MyLogActivity.class));
        }else if(v.getId()==R.id.my_ll_manager){
            startActivity(new Intent(getContext(), ManagerActivity.class));
        }else if(v.getId()==R.id.my_ll_member){
            startActivity(new Intent(getContext(), MemberActivity.class));
        }else if(v.getId()==R.id.my_ll_parameter){
            startActivity(new Intent(getContext(), ParamActivity.class));
        }else if(v.getId()==R.id.my_ll_shop){
            startActivity(new Intent(getContext(), MyShopActivity.class));
        }else if(v.getId()==R.id.my_ll_product){
            startActivity(new Intent(getContext(), ProductActivity.class));
        }else if(v.getId()==R.id.my_ll_trace){
            startActivity(new Intent(getContext(), ProductTraceActivity.class));
        }else if(v.getId()==R.id.my_ll_stock){
            startActivity(new Intent(getContext(), StockActivity.class));
        }else if(v.getId()==R.id.my_ll_report){
            // Any id not listed falls through with no action.
            startActivity(new Intent(getContext(), ReportActivity.class));
        }
    }

    private void iniView(){
        View parameterLl=view.findViewById(R.id.my_ll_parameter);
        parameterLl.setOnClickListener(this);
        View traceLl=view.findViewById(R.id.my_ll_trace);
        traceLl.setOnClickListener(this);
        View productLl=view.findViewById(R.id.my_ll_product);
        productLl.setOnClickListener(this);
        View shopLl=view.findViewById(R.id.my_ll_shop);
        shopLl.setOnClickListener(this);
        View stockLl=view.findViewById(R.id.my_ll_stock);
        stockLl.setOnClickListener(this);
        View reportLl=view.findViewById(R.id.my_ll_report);
        reportLl.setOnClickListener(this);
        View memberLl=view.findViewById(R.id.my_ll_member);
        memberLl.setOnClickListener(this);
        View managerLl=view.findViewById(R.id.my_ll_manager);
        managerLl.setOnClickListener(this);
        View safeLl=view.findViewById(R.id.my_ll_password);
        safeLl.setOnClickListener(this);
        View logLl=view.findViewById(R.id.my_ll_log);
        logLl.setOnClickListener(this);
        View saleLl=view.findViewById(R.id.my_ll_sale);
        saleLl.setOnClickListener(this);
        View purchaseLl=view.findViewById(R.id.my_ll_purchase);
        purchaseLl.setOnClickListener(this);
        //非超级用户隐藏员工和管理入口
        if(((GlobalParam)getActivity().getApplicationContext()).getGlobalShop().getIsuper()==0){
            // Any value other than 0 keeps both rows visible; the listeners set above stay
            // attached either way, but a GONE row cannot be tapped.
            memberLl.setVisibility(View.GONE);
            managerLl.setVisibility(View.GONE);
        }
    }

    //75dp转换为像素
    private int dip2px(Context context) {
        // Rounds to the nearest pixel by adding 0.5 before the int cast: density 2.0 gives 150.5,
        // so 150 px, and density 2.625 gives 196.875 + 0.5 = 197.375, so 197 px.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (75 * density + 0.5f);
    }
}
