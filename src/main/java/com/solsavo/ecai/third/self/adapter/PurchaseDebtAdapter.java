/*
 * Lists purchase debts, one row each with the order time, supplier title, amount and unpaid
 * number, plus a pay button. The button opens a PayDialogFragment for that debt. When the dialog
 * reports back, its four payment amounts and its close flag go to PurchaseController.payDebt
 * together with the debt's amount, order time and debt id. The controller also supplies the
 * dialog's orientation flag and the fragment manager that shows it.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.PurchaseController;
import com.solsavo.ecai.model.PurchaseDebt;
import com.solsavo.ecai.ui.PayDialogFragment;

import java.util.List;

public class PurchaseDebtAdapter extends ArrayAdapter {
    private Context context;
    private List<PurchaseDebt> dataList;
    private int layoutResource;

    private PurchaseController controller;

    public PurchaseDebtAdapter(Context context, int layoutResource, List<PurchaseDebt> dataList, PurchaseController controller) {
        super(context,layoutResource,dataList);
        this.context = context;
        this.dataList = dataList;
        this.layoutResource = layoutResource;
        this.controller = controller;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater= LayoutInflater.from(context);
        if (view==null){
            view=inflater.inflate(layoutResource,viewGroup,false);
        }

        TextView time = view.findViewById(R.id.buy_tv_debt_date);
        TextView sup = view.findViewById(R.id.buy_tv_debt_sup);
        TextView amount = view.findViewById(R.id.buy_tv_debt_amount);
        TextView noPay = view.findViewById(R.id.buy_tv_debt_nopay);
        Button payBtn = view.findViewById(R.id.buy_btn_debt_pay);

        PurchaseDebt purchaseDebt = dataList.get(i);
        time.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        time.setText(purchaseDebt.getOrdtime());
        sup.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        sup.setText(purchaseDebt.getTitle());
        amount.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        amount.setText(String.valueOf(purchaseDebt.getAmount()));
        noPay.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        noPay.setText(String.valueOf(purchaseDebt.getPaynum()));
        // Nothing is left to pay when paynum is 0, so the button is hidden; INVISIBLE keeps its
        // space so the row layout does not shift. Any other value shows the button.
        if(purchaseDebt.getPaynum() == 0){
            payBtn.setVisibility(View.INVISIBLE);
        }else{
            payBtn.setVisibility(View.VISIBLE);
            payBtn.setOnClickListener(view1 -> {
                PayDialogFragment dialogFragment = new PayDialogFragment(purchaseDebt.getTitle(),String.valueOf(purchaseDebt.getPaynum()),controller.isPort());
                // The callback captures this row's debt object, so the payment goes to the debt
                // whose button was pressed even if the list changes while the dialog is open.
                dialogFragment.setCallback((wx, zfb, xj, qt, isClose) -> controller.payDebt(isClose,
                        wx,zfb,xj,qt,purchaseDebt.getAmount(),purchaseDebt.getOrdtime(),purchaseDebt.getDebtid()));
                dialogFragment.show(controller.getFragmentManager(),"采购付款");
            });
        }

        return view;
    }

   
}
