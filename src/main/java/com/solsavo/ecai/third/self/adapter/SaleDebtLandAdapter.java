/*
 * Binds Listsale debt records to rows showing date, title, amount, the wx, zfb, xj and salyh
 * values, remaining debt and a settled label, and offers a pay button on rows that still owe and
 * have ishow set. Tapping the button opens a PayDialogFragment built with the title and debt. Its
 * callback forwards the entered values to the SaleController's payDebt along with the row's
 * amount, buytime and debtid. The controller also supplies the portrait flag for the dialog and
 * the fragment manager it is shown with.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.SaleController;
import com.solsavo.ecai.model.Listsale;
import com.solsavo.ecai.ui.PayDialogFragment;

import java.util.List;

public class SaleDebtLandAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResource;
    private List<Listsale> dataList;
    private SaleController controller;

    public SaleDebtLandAdapter(Context context, int resource, List<Listsale> dataList, SaleController controller) {
        super(context, resource, dataList);
        this.context = context;
        this.dataList = dataList;
        this.layoutResource = resource;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(layoutResource, parent, false);
        }

        LinearLayout linearLayout = convertView.findViewById(R.id.sale_ll_debt_ground);
        TextView dateText = convertView.findViewById(R.id.sale_tv_debt_date);
        TextView userText = convertView.findViewById(R.id.sale_tv_debt_user);
        TextView amountText = convertView.findViewById(R.id.sale_tv_debt_amount);
        TextView wxText = convertView.findViewById(R.id.sale_tv_debt_wx);
        TextView zfbText = convertView.findViewById(R.id.sale_tv_debt_zfb);
        TextView xjText = convertView.findViewById(R.id.sale_tv_debt_xj);
        TextView nopayText = convertView.findViewById(R.id.sale_tv_debt_nopay);
        TextView yhText = convertView.findViewById(R.id.sale_tv_debt_yh);
        TextView closeText = convertView.findViewById(R.id.sale_tv_debt_close);
        Button button = convertView.findViewById(R.id.sale_btn_debt_pay);

        Listsale listsale = dataList.get(position);
        // Both branches set the background because rows are recycled; without the null reset, a
        // row reused after an ishow 0 record would stay tinted.
        if (listsale.getIshow() == 0) {
            linearLayout.setBackground(ContextCompat.getDrawable(context, R.color.low_red));
        } else {
            linearLayout.setBackground(null);
        }
        dateText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        dateText.setText(listsale.getBuytime());
        userText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        userText.setText(listsale.getTitle());
        amountText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        // Numeric values pass through String.valueOf so setText gets a CharSequence;
        // TextView.setText given an int would treat it as a string resource id.
        amountText.setText(String.valueOf(listsale.getAmount()));
        wxText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        wxText.setText(String.valueOf(listsale.getWx()));
        zfbText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        zfbText.setText(String.valueOf(listsale.getZfb()));
        xjText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        xjText.setText(String.valueOf(listsale.getXj()));
        yhText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        yhText.setText(String.valueOf(listsale.getSalyh()));
        // Only isclose equal to 1 counts as settled; 0 or any other value gets the dark red
        // unsettled label.
        if (listsale.getIsclose() == 1) {
            closeText.setTextColor(ContextCompat.getColor(context, R.color.text_green));
            closeText.setText("已结");
        } else {
            closeText.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
            closeText.setText("未结");
        }
        nopayText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        nopayText.setText(String.valueOf(listsale.getDebt()));

        // Settled or hidden rows get no pay action
        if (listsale.getDebt() == 0 || listsale.getIshow() == 0) {
            // INVISIBLE rather than GONE keeps the button's space in the row layout.
            button.setVisibility(View.INVISIBLE);
        } else {
            // Visibility and the listener are both set on every visible bind, and the lambda
            // captures this position's record, so a recycled row's button acts on the record it
            // now shows rather than one it showed before.
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(e -> {
                PayDialogFragment dialog = new PayDialogFragment(listsale.getTitle(),
                        String.valueOf(listsale.getDebt()), controller.isPort());
                // The dialog reports (wx, zfb, xj, yh, close), but payDebt takes close first. The row
                // then adds amount, buytime and debtid.
                dialog.setCallback((wx, zfb, xj, yh, close) ->
                        controller.payDebt(close, wx, zfb, xj, yh, listsale.getAmount(),
                                listsale.getBuytime(), listsale.getDebtid()));

                // The dialog is shown through the controller's fragment manager under a fixed tag
                // string.
                dialog.show(controller.getFragmentManager(), "销售收款");
            });
        }

        return convertView;
    }
}
