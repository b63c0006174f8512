/*
 * Shows a dialog for adding one product line to a sale or order, and returns the entered values
 * through a SaleOrdAddCallback. The constructor stores the title, the product JSON and two flags;
 * onCreateView inflates the layout, and init wires the widgets and then calls showProduct, which
 * fills in the image, the title and one selectable chip per size. Picking a chip calls selectSize,
 * which updates curSizeId, curUnit, the price field and the highlight, state that onClick later
 * reads. On OK the fields are parsed and checked, sent through sendResult, and the dialog closes.
 */
package com.solsavo.ecai.ui.sale;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.inter.SaleOrdAddCallback;
import com.solsavo.ecai.model.ProsizeSelect;
import com.solsavo.ecai.util.GlobalParam;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class SaleOrdFragment extends DialogFragment implements View.OnClickListener {
    private String tipTitle;
    TextView tipText;
    private JSONObject jsonProd;

    Button okBtn;
    Button cancelBtn;
    EditText priceEdit;
    /**
     * Assigned in init before its watcher is attached; the null initializer is only the value
     * before onCreateView runs.
     */
    EditText numEdit = null;
    EditText casenumEdit;
    EditText bigEdit;
    EditText smallEdit;
    LinearLayout bigLL;
    LinearLayout smallLL;
    ImageView prodImg;
    TextView prodTitle;
    LinearLayout sizeLL;
    LinearLayout unitLL;
    /**
     * Parsed from the product's "size" string. The list order matches the child order of sizeLL,
     * which selectSize relies on when it uses one index for both.
     */
    private List<ProsizeSelect> sizeList;
    /**
     * Unit and size id of the selected size; they stay "" and 0 when the product has no sizes or
     * could not be parsed, and those values are what onClick sends.
     */
    private String curUnit="";
    private int curSizeId=0;
    private int curLink=0;
    /**
     * When false, the basket rows are hidden and bigEdit/smallEdit are never looked up, so they
     * stay null and onClick must not read them.
     */
    private boolean iSale=true;
    private final boolean isPort;
    private SaleOrdAddCallback callback;
    View view;

    public SaleOrdFragment(){
        // Uses a null product, so showProduct throws on its first read; the catch there leaves the
        // dialog without image, sizes or price.
        this(null, null, true, true);
    }

    public SaleOrdFragment(String title, JSONObject prod, boolean iSale, boolean isPort) {
        this.tipTitle = title;
        this.jsonProd = prod;
        this.iSale = iSale;
        this.isPort = isPort;
    }

    public void setCallback(SaleOrdAddCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // Makes the window's own background transparent, so only the drawable of the inflated
        // layout shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view = inflater.inflate(R.layout.dialog_sale_ord, container, false);
        // init needs view to be assigned first, because every findViewById in it goes through that
        // field.
        init();
        return view;
    }

    @Override
    public void onStart() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) view.getContext().getSystemService(view.getContext().WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Width is the full display width in pixels. For example, 1080 px gives a 1026 px dialog
        // in portrait (0.95) and 540 px in landscape (half).
        int width = dm.widthPixels;
        WindowManager.LayoutParams params = Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).getAttributes();
        if (isPort) {
            params.width = (int) (width * 0.95);
        } else {
            params.width = width / 2;
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
        // 设置弹出窗口的位置
        getDialog().getWindow().setGravity(Gravity.CENTER);
        super.onStart();
    }

    private void init() {
        okBtn = view.findViewById(R.id.sale_ord_btn_ok);
        okBtn.setOnClickListener(this);

        cancelBtn = view.findViewById(R.id.sale_ord_btn_cancel);
        cancelBtn.setOnClickListener(this);

        priceEdit = view.findViewById(R.id.sale_ord_et_price);

        casenumEdit = view.findViewById(R.id.sale_ord_et_casenum);

        numEdit = view.findViewById(R.id.sale_ord_et_num);
        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the case count in step with the quantity: with the unit 件, typing "3" sets
                // casenum to "3"; with any other unit it becomes "1". Clearing the quantity clears
                // casenum. The rule is applied only when the quantity text changes, so selecting
                // another size does not recompute casenum.
                if(TextUtils.isEmpty(s)){
                    casenumEdit.setText("");
                }
                else {
                    if(curUnit.equals("件"))
                        casenumEdit.setText(s.toString());
                    else
                        casenumEdit.setText("1");
                }
            }
        });

        // Only sales show basket counts; in the other mode both basket rows are removed from the
        // layout with GONE.
        if(iSale){
            bigEdit = view.findViewById(R.id.sale_ord_et_big_basket);
            smallEdit = view.findViewById(R.id.sale_ord_et_small_basket);
        }
        else{
            bigLL = view.findViewById(R.id.sale_ord_ll_big_basket);
            bigLL.setVisibility(View.GONE);
            smallLL = view.findViewById(R.id.sale_ord_ll_small_basket);
            smallLL.setVisibility(View.GONE);
        }

        tipText = view.findViewById(R.id.sale_ord_tv_title);
        tipText.setText(tipTitle);

        prodImg = view.findViewById(R.id.sale_ord_im_prodimg);
        prodTitle = view.findViewById(R.id.sale_ord_tv_prod_title);
        sizeLL = view.findViewById(R.id.sale_ord_ll_size);
        unitLL = view.findViewById(R.id.sale_ord_ll_unit);

        // Must run after all widgets are found, since it writes into priceEdit, sizeLL and unitLL.
        showProduct(jsonProd);
    }

    private void sendResult(int sizeid,String unit,double price,double num,double casenum,double bigbasket,double smallbasket){
        // With no callback set the values are dropped, but onClick still dismisses the dialog.
        if (callback != null){
            callback.onSubInfoResult(sizeid,unit,price,num,casenum,bigbasket,smallbasket);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sale_ord_btn_ok){
            String price = priceEdit.getText().toString().trim();
            String casenum = casenumEdit.getText().toString().trim();
            String num = numEdit.getText().toString().trim();
            // An empty field becomes "0", so an empty price, quantity or case count fails the zero
            // check below. Empty basket counts stay 0 and are accepted.
            if(price.isEmpty()) price = "0";
            if(num.isEmpty()) num = "0";
            if(casenum.isEmpty()) casenum = "0";
            String bigstr = "0";
            String smallstr = "0";
            if(iSale){
                bigstr = bigEdit.getText().toString().trim();
                smallstr = smallEdit.getText().toString().trim();
                if(bigstr.isEmpty()) bigstr = "0";
                if(smallstr.isEmpty()) smallstr = "0";
            }
            double priceVal, numVal, casenumVal, bigVal, smallVal;
            try {
                priceVal = Double.parseDouble(price);
                numVal = Double.parseDouble(num);
                casenumVal = Double.parseDouble(casenum);
                bigVal = Double.parseDouble(bigstr);
                smallVal = Double.parseDouble(smallstr);
            } catch (NumberFormatException e) {
                // A non-numeric entry in any field stops the whole submit and keeps the dialog
                // open.
                Toast.makeText(v.getContext(),"请输入有效数字",Toast.LENGTH_SHORT).show();
                return;
            }
            // This compares the parsed values, so "0", "0.0" and "00" are all rejected.
            if(priceVal == 0 || numVal == 0 || casenumVal == 0){
                Toast.makeText(v.getContext(),"价格、数量和件数不能为0",Toast.LENGTH_SHORT).show();
                return;
            }

            sendResult(curSizeId,curUnit,priceVal,numVal,casenumVal,bigVal,smallVal);
            dismiss();
        }
        else if(v.getId() == R.id.sale_ord_btn_cancel) {
            dismiss();
        }
    }

    private void showProduct(JSONObject prod){
        // Assumes the application object is a GlobalParam, which supplies the server base URL for
        // the image.
        GlobalParam globalParam = (GlobalParam) getActivity().getApplicationContext();

        try {
            // Any missing key or bad JSON throws into the catch below, which only logs it. Widgets
            // filled before the failure keep their content.
            curLink = prod.getInt("linkid");
            Glide.with(getContext())
                    .load(globalParam.getHttpManager().getHttpUrl() + "/" + prod.getString("pimg"))
                    .fitCenter()
                    .into(prodImg);

            prodTitle.setText(prod.getString("ptitle"));

            Gson gson = new Gson();
            Type listType = new TypeToken<List<ProsizeSelect>>(){}.getType();
            // "size" holds a JSON array as a string, so it is decoded separately with Gson rather
            // than read as a JSON array.
            sizeList = gson.fromJson(prod.getString("size"), listType);
            // 4 dp of padding and 16 dp of right margin, converted to pixels for the current
            // screen density.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            if(sizeList.size() > 0){
                // The first size is preselected: it supplies the initial id, unit and price, and
                // gets the filled orange style. The other sizes get the outlined style.
                curSizeId = sizeList.get(0).getId();
                curUnit = sizeList.get(0).getUnit();
                for(int pos = 0;pos < sizeList.size();++pos){
                    TextView txt = new TextView(getContext());
                    txt.setText(sizeList.get(pos).getSalsize());
                    txt.setPadding(padding,padding,padding,padding);
                    txt.setMaxLines(1);
                    if(pos == 0){
                        priceEdit.setText(String.valueOf(sizeList.get(pos).getPrice()));
                        txt.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        txt.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_orange));
                    }
                    else{
                        txt.setTextColor(ContextCompat.getColor(getContext(), R.color.main_orange));
                        txt.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_main_orange));
                    }
                    // A final copy of the loop index, so each chip's listener selects its own
                    // position.
                    final int index = pos;
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectSize(index);
                        }
                    });
                    sizeLL.addView(txt);
                    // Layout params exist only after addView, which gives the chip LinearLayout
                    // params; those extend MarginLayoutParams, so the cast holds.
                    ViewGroup.MarginLayoutParams divParams = (ViewGroup.MarginLayoutParams) txt.getLayoutParams();
                    divParams.rightMargin=margin;
                    txt.setLayoutParams(divParams);

                    // Only one unit box is shown at a time, so it is built just for the
                    // preselected first size.
                    if(pos == 0){
                        String size = sizeList.get(pos).getUnit();
                        TextView txt2 = new TextView(getContext());
                        txt2.setText(size);
                        txt2.setPadding(padding,padding,padding,padding);
                        txt2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        txt2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_orange_block));
                        unitLL.addView(txt2);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectSize(int pos){
        curSizeId = sizeList.get(pos).getId();
        curUnit = sizeList.get(pos).getUnit();
        // Replaces any price the user typed with the stored price of the chosen size.
        priceEdit.setText(String.valueOf(sizeList.get(pos).getPrice()));

        // 显示单位
        unitLL.removeAllViews();
        String size = sizeList.get(pos).getUnit();
        TextView txt2 = new TextView(getContext());
        txt2.setText(size);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        txt2.setPadding(padding,padding,padding,padding);
        txt2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        txt2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_orange_block));
        unitLL.addView(txt2);

        // 切换颜色
        for(int idx = 0;idx < sizeLL.getChildCount();++idx){
            TextView txt = (TextView) sizeLL.getChildAt(idx);
            if(idx == pos){
                txt.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                txt.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_orange));
            }
            else {
                txt.setTextColor(ContextCompat.getColor(getContext(), R.color.main_orange));
                txt.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_main_orange));
            }
        }
    }

}
