/*
 * Shows one editable salary row per Salary item and writes edits straight back into those items.
 * Typing into the base, days, mq and bt fields updates the Salary and, outside port mode,
 * recomputes the shown totals through countSalary, while the memo field only stores text. A pay
 * button opens a PayDialogFragment for the row's combined acfee and prefee and forwards the
 * dialog's result to the controller's payDebt. Because rows are recycled, each field carries its
 * current position as a tag, and its watchers, attached once at inflation, find their Salary
 * through that tag.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.SalaryController;
import com.solsavo.ecai.model.Salary;
import com.solsavo.ecai.ui.PayDialogFragment;

import java.util.Calendar;
import java.util.List;

public class SalaryCurrentMonthAdapter extends ArrayAdapter {

    /**
     * Supplies both the fragment manager used to show the pay dialog and the payDebt call that
     * receives the dialog's result.
     */
    private SalaryController controller;
    private final Context context;
    private final List<Salary> dataList;
    private final int layoutResource;
    /**
     * Number of days in the month that was current when the adapter was built, for example 30 or
     * 31, or 28 or 29 in February. It is not refreshed if the month changes while the adapter is
     * alive.
     */
    private final int totalDays;
    /**
     * When true, rows hide the fee, pre, acfee, memo and pay cells and skip every total
     * recalculation. The value is fixed for the adapter's life.
     */
    private final boolean isPort;

    public List<Salary> getDataList() {
        return dataList;
    }
    public SalaryCurrentMonthAdapter(Context context, SalaryController controller, int resource, List<Salary> dataList, boolean isPort) {
        super(context, resource, dataList);
        this.context = context;
        this.controller = controller;
        this.dataList = dataList;
        this.layoutResource = resource;
        this.isPort = isPort;

        Calendar c = Calendar.getInstance();
        totalDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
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
        LayoutInflater mInflater = LayoutInflater.from(context);

        ViewHolder viewHolder;
        // Recorded before convertView is replaced because it decides below whether watchers are
        // attached. A recycled row already has its own watchers, and adding more would run every
        // edit several times.
        final boolean isNew = convertView == null;
        if (convertView == null) {
            convertView = mInflater.inflate(layoutResource, parent, false);
            viewHolder = new ViewHolder(convertView);;
            convertView.setTag(viewHolder);
        } else {
            // 从复用的convertView中获取ViewHolder对象
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Tags must be set before the setText calls that follow. setText fires the watchers, which
        // read the tag, so with the old tag still in place a recycled row would copy the new
        // item's text into the Salary it showed before.
        viewHolder.baseEdit.setTag(position);
        viewHolder.daysEdit.setTag(position);
        viewHolder.mqEdit.setTag(position);
        viewHolder.btEdit.setTag(position);
        viewHolder.memoEdit.setTag(position);
        viewHolder.payBtn.setTag(position);

        Salary salary = dataList.get(position);

        viewHolder.nameText.setText(salary.getName());
        viewHolder.baseEdit.setText(salary.getBasefee());
        viewHolder.daysEdit.setText(String.valueOf(salary.getDays()));
        viewHolder.mqEdit.setText(salary.getMq());
        viewHolder.btEdit.setText(salary.getBt());

        // Each bind replaces the previous click listener, so a click always uses the Salary
        // captured for this position.
        viewHolder.payBtn.setOnClickListener(v -> {
                try {
                    // A null amount counts as 0. A non-null string that doesn't parse throws, the
                    // catch below logs it, and no dialog is shown.
                    double acfee = 0.00, prefee = 0.00;
                    double thisAcfee, thisPrefee;

                    if (salary.getAcfee() != null) {
                        acfee = Double.parseDouble(salary.getAcfee());
                    }
                    if (salary.getPrefee() != null) {
                        prefee = Double.parseDouble(salary.getPrefee());
                    }
                    String time = "";
                    if (salary.getStime() != null) {
                        time = salary.getStime();
                    }
                    // The dialog receives the sum as text; for example, acfee "1650" and prefee
                    // "500" give "2150.0".
                    PayDialogFragment payDialogFragment = new PayDialogFragment(salary.getName(),
                            String.valueOf(acfee + prefee), isPort);
                    // Final copies are needed because acfee and prefee are reassigned above, so
                    // the lambda cannot capture them directly.
                    thisAcfee = acfee;
                    thisPrefee = prefee;
                    // The callback passes the dialog's wx, zfb, xj and qt values through but uses
                    // the sum computed here as the amount; close is not forwarded.
                    payDialogFragment.setCallback((wx, zfb, xj, qt, close) ->
                            controller.payDebt(wx, zfb, xj, qt, thisAcfee + thisPrefee, salary.getId()));
                    payDialogFragment.show(controller.getFragmentManager(), "公资付款");

                } catch (Exception e) {
                    e.printStackTrace();
                }
        });

        if (!isPort) {
            viewHolder.feeText.setText(salary.getAcfee());
            viewHolder.preText.setText(salary.getPrefee());
            // Rounded difference of acfee and prefee, with a null on either side taken as 0; for
            // example, "2150.4" minus "500" gives 1650.
            viewHolder.acfeeText.setText(String.valueOf(Math.round((salary.getAcfee() == null ? 0 : Double.parseDouble(salary.getAcfee())) - (salary.getPrefee() == null ? 0 : Double.parseDouble(salary.getPrefee())))));
            viewHolder.memoEdit.setText(salary.getMemo());
            // The colour is reset to gray first so that a recycled row which showed a paid value
            // in green doesn't keep that colour.
            viewHolder.payText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            // A paynum that is non-null and parses to anything other than 0 is shown in green; a
            // null or zero paynum shows the fixed text in gray.
            if (salary.getPaynum() != null) {
                if (Double.parseDouble(salary.getPaynum()) != 0) {
                    viewHolder.payText.setTextColor(ContextCompat.getColor(context, R.color.text_green));
                    viewHolder.payText.setText(salary.getPaynum());
                } else {
                    viewHolder.payText.setText("否");
                }
            } else {
                viewHolder.payText.setText("否");
            }
        } else {
            // Hidden views keep their GONE state when reused, which stays consistent because
            // isPort never changes within one adapter.
            viewHolder.feeText.setVisibility(View.GONE);
            viewHolder.preText.setVisibility(View.GONE);
            viewHolder.acfeeText.setVisibility(View.GONE);
            viewHolder.memoEdit.setVisibility(View.GONE);
            viewHolder.payText.setVisibility(View.GONE);
        }

        // The watchers are added once per inflated view. Every watcher looks up its row
        // through the tag set above.
        if (isNew) viewHolder.baseEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text is stored here; empty text is left to afterTextChanged,
                // which stores "0" instead.
                int pos = (int) viewHolder.baseEdit.getTag();
                Salary salary = dataList.get(pos);
                if (!TextUtils.isEmpty(s)) {
                    salary.setBasefee(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int pos = (int) viewHolder.baseEdit.getTag();
                // Storing "0" for empty text keeps basefee parseable, so countSalary can still
                // produce totals while the field is cleared.
                if (TextUtils.isEmpty(s)) {
                    dataList.get(pos).setBasefee("0");
                } else {
                    dataList.get(pos).setBasefee(s.toString());
                }
                if (!isPort) {
                    countSalary(pos, viewHolder.feeText, viewHolder.acfeeText);
                }
            }
        });
        if (isNew) viewHolder.daysEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int pos = (int) viewHolder.daysEdit.getTag();
                Salary salary = dataList.get(pos);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        salary.setDays(Double.parseDouble(s.toString()));
                    } catch (NumberFormatException e) {
                        // Incomplete input such as "." or "-" is handled in afterTextChanged.
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text and unparsable text both become 0.00 days, so the computed base share
                // drops to 0 until a number is entered.
                int pos = (int) viewHolder.daysEdit.getTag();
                if (TextUtils.isEmpty(s)) {
                    dataList.get(pos).setDays(0.00);
                } else {
                    try {
                        dataList.get(pos).setDays(Double.parseDouble(s.toString()));
                    } catch (NumberFormatException e) {
                        dataList.get(pos).setDays(0.00);
                    }
                }
                if (!isPort) {
                    countSalary(pos, viewHolder.feeText, viewHolder.acfeeText);
                }
            }
        });
        if (isNew) viewHolder.mqEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int pos = (int) viewHolder.mqEdit.getTag();
                Salary salary = dataList.get(pos);
                if (!TextUtils.isEmpty(s)) {
                    salary.setMq(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int pos = (int) viewHolder.mqEdit.getTag();

                if (TextUtils.isEmpty(s)) {
                    // Empty text becomes "0.0" so that the sum in countSalary still parses.
                    dataList.get(pos).setMq("0.0");
                } else {
                    dataList.get(pos).setMq(s.toString());
                }

                if (!isPort) {
                    countSalary(pos, viewHolder.feeText, viewHolder.acfeeText);
                }
            }
        });
        if (isNew) viewHolder.btEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int pos = (int) viewHolder.btEdit.getTag();
                Salary salary = dataList.get(pos);
                if (!TextUtils.isEmpty(s)) {
                    salary.setBt(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int pos = (int) viewHolder.btEdit.getTag();
                if (TextUtils.isEmpty(s)) {
                    // As with mq, empty text becomes "0.0" so the total can still be computed
                    // while the field is blank.
                    dataList.get(pos).setBt("0.0");
                } else {
                    dataList.get(pos).setBt(s.toString());
                }
                if (!isPort) {
                    countSalary(pos, viewHolder.feeText, viewHolder.acfeeText);
                }
            }
        });
        if (isNew) viewHolder.memoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The memo is stored exactly as typed, empty text included, and never triggers a
                // recalculation.
                dataList.get((int) viewHolder.memoEdit.getTag()).setMemo(s.toString());
            }
        });

        // 返回内容的显示项
        return convertView;
    }

    /**
     * Inner class holding the cell and field references found once per inflated row; the watchers
     * read both these references and the position tags set on them.
     */
    private class ViewHolder {
        TextView nameText, feeText, acfeeText, preText, payText;
        EditText baseEdit, daysEdit, mqEdit, btEdit, memoEdit;
        Button payBtn;

        public ViewHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.salary_current_tv_name);
            feeText = (TextView) convertView.findViewById(R.id.salary_current_tv_fee);
            acfeeText = (TextView) convertView.findViewById(R.id.salary_current_tv_acfee);
            preText = (TextView) convertView.findViewById(R.id.salary_current_tv_pre);
            payText = (TextView) convertView.findViewById(R.id.salary_current_tv_pay);

            baseEdit = (EditText) convertView.findViewById(R.id.salary_current_et_base);
            daysEdit = (EditText) convertView.findViewById(R.id.salary_current_et_days);
            mqEdit = (EditText) convertView.findViewById(R.id.salary_current_et_mq);
            btEdit = (EditText) convertView.findViewById(R.id.salary_current_et_bt);
            memoEdit = (EditText) convertView.findViewById(R.id.salary_current_et_memo);

            payBtn = (Button) convertView.findViewById(R.id.salary_current_btn_pay);
        }
    }

    /**
     * Recomputes one row's totals from its Salary: basefee divided by totalDays and multiplied by
     * days gives the base share, mq and bt are added, and the result is rounded and clamped at 0.
     * For example, basefee 3000 in a 30-day month with 20 days gives 2000; adding mq 100 and bt 50
     * makes 2150, and with prefee 500 the two cells show 2150 and 1650.
     */
    private void countSalary(int position, TextView yfText, TextView prText) {
        Salary salary = dataList.get(position);
        double yf, acfee;
        try {
            yf = ((Double.parseDouble(salary.getBasefee()) * 1) / totalDays) * salary.getDays();
            acfee = Math.round(yf + Double.parseDouble(salary.getMq()) + Double.parseDouble(salary.getBt()));
        } catch (NumberFormatException e) {
            return; // Incomplete input such as "." keeps the shown figures until it parses.
        }

        // A negative total, for example from a negative mq, is shown as 0.
        if (acfee < 0) {
            acfee = 0;
        }

        yfText.setText(String.valueOf(Math.round(acfee)));
        prText.setText(String.valueOf(Math.round(acfee - Double.parseDouble(salary.getPrefee()))));
    }
}
