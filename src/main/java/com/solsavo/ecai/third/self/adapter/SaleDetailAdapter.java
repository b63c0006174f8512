/*
 * Binds a list of Probuy records to sale-detail rows. An item with id 0 becomes a header row
 * showing its title and amount, and every other item becomes an editable row. getView reuses
 * inflated rows through a ViewHolder kept in the view tag. The num, price and memo fields write
 * each edit straight back into the matching Probuy through TextWatchers, which find their item by
 * the position stored in the field's tag. The row button opens a SaleEditFragment and passes its
 * result to the SaleDetailController, while tapping the unit column opens a dialog that sends a
 * new case count to that controller. setController and setFragmentManager must be called before
 * either action is used, because both paths read those fields without a null check.
 */
package com.solsavo.ecai.third.self.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.SaleDetailController;
import com.solsavo.ecai.model.Probuy;
import com.solsavo.ecai.ui.sale.SaleEditFragment;

import java.util.List;

import org.json.JSONObject;

public class SaleDetailAdapter extends ArrayAdapter {

    private Context context;
    private int layoutResource;

    /**
     * The same list reference passed to the superclass. getCount, getItem and every watcher read
     * it, and getDataList hands it out, so callers see the values typed into rows.
     */
    private List<Probuy> dataList;

    /**
     * When true, and isPort is false, the user column shows each item's getOuser value; otherwise
     * that column is hidden.
     */
    private boolean isOuser;
    /**
     * When true, the number, size, unit, lack, back and user columns are all hidden, leaving the
     * title, edit fields, amount and button.
     */
    private boolean isPort;

    private boolean isToday = false;

    /**
     * Receives editSale from the edit dialog callback and editCasenum from the unit dialog, so it
     * must be set before either dialog is opened.
     */
    private SaleDetailController controller;

    /**
     * Used to show the SaleEditFragment when a row button is tapped.
     */
    private FragmentManager fragmentManager;

    public void setToday(boolean today) {
        isToday = today;
    }

    public List<Probuy> getDataList() {
        return dataList;
    }

    public void setController(SaleDetailController controller) {
        this.controller = controller;
    }

    public void setOuser(boolean ouser) {
        isOuser = ouser;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public SaleDetailAdapter(Context context, int layoutResource, List<Probuy> listOrd, boolean isPort, boolean isOuser) {
        super(context, layoutResource, listOrd);
        this.context = context;
        this.dataList = listOrd;
        this.layoutResource = layoutResource;
        this.isPort = isPort;
        this.isOuser = isOuser;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Returns the row position as the id, so an id follows the slot, not the Probuy record.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);

        ViewHolder viewHolder;

        // A view is inflated only when there is none to recycle. Its holder is kept in the tag so
        // that later binds skip the findViewById lookups.
        if (convertView == null) {

            convertView = inflater.inflate(layoutResource, parent, false);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 填充内容
        final Probuy listItem = dataList.get(position);

        // An id of 0 marks a header row: only headLL is shown, with the item's title and its
        // amount in the sum field.
        if(listItem.getId() == 0) {

            viewHolder.contentLL.setVisibility(View.GONE);
            viewHolder.headLL.setVisibility(View.VISIBLE);

            viewHolder.ouserText.setText(listItem.getTitle());
            viewHolder.sumText.setText(listItem.getAmount());
        }

        else {
            viewHolder.contentLL.setVisibility(View.VISIBLE);
            viewHolder.headLL.setVisibility(View.GONE);

            // 给 EditText 设置 tag 对应 ListView 中的位置
            viewHolder.numEdit.setTag(position);
            viewHolder.priceEdit.setTag(position);
            viewHolder.memoEdit.setTag(position);

            // Clearing focus stops a recycled field from keeping the cursor it had for the row it
            // showed before.
            viewHolder.numEdit.clearFocus();
            viewHolder.priceEdit.clearFocus();
            viewHolder.memoEdit.clearFocus();

            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.titleText.setText(listItem.getTitle());

            viewHolder.numEdit.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            // The previous watcher is removed before setText so that filling the field for this
            // item does not fire it. The recycled field then keeps only the single watcher added
            // below.
            if (viewHolder.numWatcher != null)
                viewHolder.numEdit.removeTextChangedListener(viewHolder.numWatcher);
            viewHolder.numEdit.setText(listItem.getNum());

            // Alias of the holder used inside the watchers. Each watcher reads its position from
            // the field tag when it fires, not from this call's position, so it always writes into
            // the item the view shows at that moment.
            ViewHolder viewHolder1 = viewHolder;
            viewHolder.numWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // While typing, only non-empty text is copied into the item. A cleared field
                    // keeps the last value until afterTextChanged stores "0".
                    int position = (int) viewHolder1.numEdit.getTag();
                    Probuy probuy = dataList.get(position);

                    if(!TextUtils.isEmpty(s))
                        probuy.setNum("" + s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                    int position = (int) viewHolder.numEdit.getTag();

                    // Empty text is stored as "0", so a cleared quantity reads as zero in the item
                    // and in the JSON that the row button builds.
                    if(TextUtils.isEmpty(s)) {
                        dataList.get(position).setNum("0");
                    } else {
                        dataList.get(position).setNum(s.toString());
                    }

                }
            };
            viewHolder.numEdit.addTextChangedListener(viewHolder.numWatcher);

            viewHolder.priceEdit.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            if (viewHolder.priceWatcher != null)
                viewHolder.priceEdit.removeTextChangedListener(viewHolder.priceWatcher);
            // The field starts from getCurprice, but edits go into setPrice, which is the value
            // the row button later sends as price.
            viewHolder.priceEdit.setText(listItem.getCurprice());

            viewHolder.priceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    int position = (int) viewHolder1.priceEdit.getTag();
                    Probuy probuy = dataList.get(position);

                    if(!TextUtils.isEmpty(s))
                        probuy.setPrice("" + s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                    int position = (int) viewHolder1.priceEdit.getTag();

                    // As with num, a cleared price is stored as "0".
                    if(TextUtils.isEmpty(s)) {
                        dataList.get(position).setPrice("0");
                    } else {
                        dataList.get(position).setPrice(s.toString());
                    }
                }
            };
            viewHolder.priceEdit.addTextChangedListener(viewHolder.priceWatcher);

            viewHolder.amountText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.amountText.setText(listItem.getAmount());

            viewHolder.memoEdit.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            if (viewHolder.memoWatcher != null)
                viewHolder.memoEdit.removeTextChangedListener(viewHolder.memoWatcher);
            viewHolder.memoEdit.setText(listItem.getMemo());

            viewHolder.memoWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    int position = (int) viewHolder1.memoEdit.getTag();
                    Probuy probuy = dataList.get(position);

                    if(!TextUtils.isEmpty(s))
                        probuy.setMemo("" + s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                    int position = (int) viewHolder1.memoEdit.getTag();

                    if(TextUtils.isEmpty(s)) {
                        // A cleared memo is stored as an empty string, not "0".
                        dataList.get(position).setMemo("");
                    } else {
                        dataList.get(position).setMemo(s.toString());
                    }
                }
            };
            viewHolder.memoEdit.addTextChangedListener(viewHolder.memoWatcher);

            // 操作按钮点击事件
            viewHolder.doBtn.setOnClickListener(v -> {

                // Each value goes through JSONObject.quote, which wraps it in quotes and escapes
                // characters such as " and \. A memo like say "hi" becomes "say \"hi\"" and still
                // parses below. Every field, the id included, therefore reaches the dialog as a
                // JSON string.
                String strJson = "";

                try {
                    strJson = "{" +
                            "\"saleId\":" + JSONObject.quote(String.valueOf(listItem.getId())) + "," +
                            "\"price\":" + JSONObject.quote(String.valueOf(listItem.getPrice())) + "," +
                            "\"num\":" + JSONObject.quote(String.valueOf(listItem.getNum())) + "," +
                            "\"memo\":" + JSONObject.quote(String.valueOf(listItem.getMemo())) + "," +
                            "\"title\":" + JSONObject.quote(String.valueOf(listItem.getTitle())) + "," +
                            "\"buytime\":" + JSONObject.quote(String.valueOf(listItem.getBuytime())) + "," +
                            "\"canDel\":" + JSONObject.quote(String.valueOf(listItem.getIsdel())) +
                            "}";


                    // The watchers above write into this same Probuy, so the dialog opens with
                    // whatever num, price and memo are currently typed into the row.
                    JSONObject jsonObject = new JSONObject(strJson);

                    SaleEditFragment editFragment = new SaleEditFragment(jsonObject, isPort);

                    // The dialog's result goes to the controller unchanged; this callback does not
                    // update the row or the list itself.
                    editFragment.setCallback((saleId, price, num,  memo, bnum,  snum, option) -> {

                        // 更改
                        controller.editSale(saleId, price, num,  memo, bnum,  snum, option);

                    });

                    // Needs the FragmentManager from setFragmentManager. Any exception from
                    // building the JSON or showing the dialog is only printed, and the tap then
                    // has no visible effect.
                    editFragment.show(fragmentManager, "销售更改");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });

            if(!isPort) {

                viewHolder.noText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                // Row numbers start at 1 and count header rows too. If position 0 is a header, the
                // first editable row shows "2".
                viewHolder.noText.setText("" + (position + 1));

                viewHolder.sizeText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                viewHolder.sizeText.setText(listItem.getSalsize());

                viewHolder.unitText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                // Shows the unit followed by the case count, so a unit of kg with casenum 3 reads
                // "kg(3件)".
                viewHolder.unitText.setText(listItem.getUnit() + "(" + listItem.getCasenum() + "件)");
                viewHolder.unitText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog gets this bind's position and writes the new case count into
                        // the list at that index.
                        showUnitDialog(context, listItem, viewHolder.unitText, position);
                    }
                });

                // An islack or isback value of 1 shows a red "是"; any other value shows a green
                // "否".
                if(listItem.getIslack() == 1) {
                    viewHolder.lackText.setTextColor(ContextCompat.getColor(context, R.color.red));
                    viewHolder.lackText.setText("是");
                } else {
                    viewHolder.lackText.setTextColor(ContextCompat.getColor(context, R.color.text_green));
                    viewHolder.lackText.setText("否");
                }

                if(listItem.getIsback() == 1) {
                    viewHolder.backText.setTextColor(ContextCompat.getColor(context, R.color.red));
                    viewHolder.backText.setText("是");
                } else {
                    viewHolder.backText.setTextColor(ContextCompat.getColor(context, R.color.text_green));
                    viewHolder.backText.setText("否");
                }

                if(isOuser) {
                    viewHolder.userText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                    viewHolder.userText.setText(listItem.getOuser());
                } else {
                    viewHolder.userText.setVisibility(View.GONE);
                }

            } else {

                viewHolder.noText.setVisibility(View.GONE);
                viewHolder.unitText.setVisibility(View.GONE);
                viewHolder.sizeText.setVisibility(View.GONE);
                viewHolder.lackText.setVisibility(View.GONE);
                viewHolder.backText.setVisibility(View.GONE);
                viewHolder.userText.setVisibility(View.GONE);
            }

            // When the row itself gains focus, it passes focus on to the num field, so moving onto
            // a row puts the cursor in its quantity.
            convertView.setOnFocusChangeListener((v, hasFocus) -> {
                if(hasFocus)
                    viewHolder.numEdit.requestFocus();
            });
        }

        return convertView;
    }

    /**
     * Holds one row's views, found once per inflated view, plus the three watchers now attached to
     * its fields so the next bind can remove them.
     */
    private class ViewHolder {

        LinearLayout headLL;
        TextView ouserText;
        TextView sumText;

        LinearLayout contentLL;
        TextView noText;
        TextView titleText;
        TextView sizeText;
        TextView unitText;
        EditText numEdit;
        EditText priceEdit;
        TextView amountText;
        TextView lackText;
        TextView backText;
        TextView userText;
        EditText memoEdit;
        Button doBtn;
        TextWatcher numWatcher;
        TextWatcher priceWatcher;
        TextWatcher memoWatcher;

        public ViewHolder(View convertView) {

            headLL = (LinearLayout) convertView.findViewById(R.id.detail_ll_head);
            ouserText = (TextView) convertView.findViewById(R.id.detail_tv_head_title);
            sumText = (TextView) convertView.findViewById(R.id.detail_tv_head_sum);

            contentLL = (LinearLayout) convertView.findViewById(R.id.detail_ll_content);
            noText = (TextView) convertView.findViewById(R.id.detail_tv_no);
            titleText = (TextView) convertView.findViewById(R.id.detail_tv_title);
            sizeText = (TextView) convertView.findViewById(R.id.detail_tv_size);
            unitText = (TextView) convertView.findViewById(R.id.detail_tv_unit);
            numEdit = (EditText) convertView.findViewById(R.id.detail_et_num);
            priceEdit = (EditText) convertView.findViewById(R.id.detail_et_price);
            amountText = (TextView) convertView.findViewById(R.id.detail_tv_amount);
            lackText = (TextView) convertView.findViewById(R.id.detail_tv_lack);
            backText = (TextView) convertView.findViewById(R.id.detail_tv_back);
            userText = (TextView) convertView.findViewById(R.id.detail_tv_ouser);
            memoEdit = (EditText) convertView.findViewById(R.id.detail_et_memo);
            doBtn = (Button) convertView.findViewById(R.id.detail_btn_opera);
        }
    }

    // 更改件数弹窗

    private void showUnitDialog(Context context, Probuy probuy, TextView textView, int position) {

        LinearLayout linearLayout = new LinearLayout(context);

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        EditText editText = new EditText(context);

        editText.setBackground(ContextCompat.getDrawable(context, R.drawable.edit_border));

        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,1);

        // Margins are specified in dp and converted through dip2px: 32dp at the sides and 8dp
        // above and below.
        int dp32 = dip2px(context, 32);
        int dp8 = dip2px(context, 8);

        editParams.setMargins(dp32, dp8, dp32, dp8);

        editText.setLayoutParams(editParams);

        // 小数输入
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        editText.setHint("请输入件数");

        linearLayout.addView(editText);


        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The second setView replaces the first, so the dialog shows the layout that contains the
        // field rather than the bare field.
        AlertDialog dialog = builder.setView(editText).setView(linearLayout)
                .setTitle("更改件数")
                .setIcon(ContextCompat.getDrawable(context, R.drawable.logo))
                .setPositiveButton("确定", (dialog1, which) -> {

                    // Only text that Double.parseDouble accepts is applied. For empty or
                    // unparseable input, the OK button just closes the dialog with nothing
                    // changed.
                    if(!TextUtils.isEmpty(editText.getText()) && isFloat(editText.getText().toString())) {

                        // The list item and the unit label are updated right after the controller
                        // call, without waiting on any result from it. Entering 2.5 on a kg row
                        // shows "kg(2.5件)" at once.
                        controller.editCasenum(probuy.getId(), editText.getText().toString());
                        dataList.get(position).setCasenum(editText.getText().toString());
                        textView.setText(probuy.getUnit() + "(" + editText.getText().toString() + "件)");

                    }
                })
                .setNegativeButton("取消", (dialog1, which) -> dialog1.dismiss()).create();

        dialog.show();

    }

    // 大小转换
    private int dip2px(Context context, float dpValue) {
        // Scales by screen density and adds 0.5 before truncating, which rounds to the nearest
        // pixel. At density 1.33, 32dp is 42.56 + 0.5 = 43.06, giving 43.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // 判断字符串为数字
    public boolean isFloat(String str) {

        // Accepts anything Double.parseDouble does, such as "2.5", "-1" or "1e3", and returns
        // false for "abc". A null string throws NullPointerException, which is not caught here.
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }

        return true;
    }
}
