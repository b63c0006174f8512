/*
 * Shows a dialog for editing one sale record passed in as a JSON object, and reports the user's
 * choice back through a SaleEditCallback. The constructor stores the record, onCreateView inflates
 * the layout, init wires the buttons and fills the fields through showSale, and onStart sizes the
 * window by orientation. Each action button in onClick checks its inputs, then calls sendResult
 * with the stored sale id and an action code before dismissing. The close button dismisses without
 * a result, and no result is reported while no callback is set.
 */
package com.solsavo.ecai.ui.sale;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.solsavo.ecai.R;
import com.solsavo.ecai.inter.SaleEditCallback;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;

import java.util.Objects;

import org.json.JSONObject;

public class SaleEditFragment extends DialogFragment implements View.OnClickListener {
    View view;

    Button delBtn,backBtn,cancelBtn,backBasketBtn,addBasketBtn;
    EditText priceEdit;
    EditText numEdit;
    EditText memoEdit;
    EditText bigEdit;
    EditText smallEdit;
    TextView tipText;
    /**
     * Record being edited; showSale reads its buytime, canDel, title, saleId, price and num keys.
     */
    private JSONObject jsonBuy =null;
    /**
     * Filled from the record's saleId in showSale and sent with every result; stays 0 if reading
     * the record stops before that key.
     */
    private int curSaleId = 0;
    private CommUtil commUtil = new CommUtil();
    private final boolean isPort;
    /**
     * Optional; set it before any button is pressed, since sendResult drops the result while it is
     * null.
     */
    private SaleEditCallback callback;
    private GlobalParam globalParam;
    public void setCallback(SaleEditCallback callback) {
        this.callback = callback;
    }

    /**
     * Public no-argument form that the framework uses to recreate the fragment; it leaves the
     * record null and assumes portrait.
     */
    public SaleEditFragment(){
        this(null, true);
    }

    public SaleEditFragment(JSONObject obj,boolean isPort) {
        this.jsonBuy = obj;
        this.isPort = isPort;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A colour of 0 is fully transparent, so only the inflated layout's own shape shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        view = inflater.inflate(R.layout.dialog_sale_edit,container,false);
        init();
        return view;
    }
    @Override
    public void onStart() {
        // Reads the full display width so the dialog can be sized from it.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        WindowManager.LayoutParams params =  Objects.requireNonNull(Objects.requireNonNull(this.getDialog()).getWindow()).getAttributes();
        // Portrait takes 95% of the screen width, e.g. (int)(1080 * 0.95) = 1026 px; landscape
        // pins to the top edge and takes half, e.g. 1080 / 2 = 540 px.
        if(isPort){
            params.width =  (int)(width*0.95);
            params.gravity = Gravity.CENTER;
        }else{
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.y = 0;
            params.width = width/2;
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getDialog().getWindow().setAttributes(params);
        this.getDialog().getWindow().setGravity(Gravity.CENTER);
        super.onStart();
    }
    private void init(){
        // The cast requires the app's Application class to be GlobalParam; showSale reads the shop
        // from it.
        globalParam = (GlobalParam)getActivity().getApplicationContext();
        delBtn = view.findViewById(R.id.sale_edit_btn_del);
        delBtn.setOnClickListener(this);
        cancelBtn = view.findViewById(R.id.sale_edit_btn_close);
        cancelBtn.setOnClickListener(this);
        addBasketBtn = view.findViewById(R.id.sale_edit_btn_basket_add);
        addBasketBtn.setOnClickListener(this);
        backBasketBtn = view.findViewById(R.id.sale_edit_btn_basket_back);
        backBasketBtn.setOnClickListener(this);
        backBtn = view.findViewById(R.id.sale_edit_btn_back);
        backBtn.setOnClickListener(this);

        priceEdit = view.findViewById(R.id.sale_edit_et_price);
        numEdit = view.findViewById(R.id.sale_edit_et_num);
        memoEdit = view.findViewById(R.id.sale_edit_et_memo);
        bigEdit = view.findViewById(R.id.sale_edit_et_big_basket);
        smallEdit = view.findViewById(R.id.sale_edit_et_small_basket);
        tipText = view.findViewById(R.id.sale_edit_tv_title);
        // Must run after every view is looked up, since showSale sets their visibility and text.
        showSale(jsonBuy);

    }

    /**
     * Action codes sent by onClick: 1 from delete, 2 from basket add, 3 from basket back, 4 from
     * back with price and number. Values an action doesn't use are passed as 0.
     */
    private void sendResult(int saleId, double price, double num, String memo,double big_basket,double small_basket,int action) {
        if (callback != null) {
            callback.onSubInfoResult(saleId,price,num,memo,big_basket,small_basket,action);
        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.sale_edit_btn_del){
            // Delete sends only the id and memo, with all amounts zero.
            sendResult(this.curSaleId,0,0,memoEdit.getText().toString(),0,0,1);
            SaleEditFragment.this.dismiss();
        }else if(v.getId() == R.id.sale_edit_btn_basket_add){
            // A blank field counts as 0; text that is not a number makes Double.parseDouble throw
            // NumberFormatException, which this method does not catch.
            double big_basket = 0;
            if(!TextUtils.isEmpty(bigEdit.getText())){
                big_basket = Double.parseDouble(bigEdit.getText().toString());
            }
            double small_basket = 0;
            if(!TextUtils.isEmpty(smallEdit.getText())){
                small_basket = Double.parseDouble(smallEdit.getText().toString());
            }
            // At least one basket count must be non-zero, otherwise a message is shown and the
            // dialog stays open; e.g. big 2 with small blank sends 2.0 and 0.0.
            if(big_basket == 0 && small_basket == 0){
                commUtil.showMessage("篮框数量不能为0",this.view.getContext());
            }else{
                sendResult(this.curSaleId,0,0,memoEdit.getText().toString(),big_basket,small_basket,2);
                SaleEditFragment.this.dismiss();
            }
        }else if(v.getId() == R.id.sale_edit_btn_basket_back){
            // Same parsing and check as the add branch; only the action code differs.
            double big_basket = 0;
            if(!TextUtils.isEmpty(bigEdit.getText())){
                big_basket = Double.parseDouble(bigEdit.getText().toString());
            }
            double small_basket = 0;
            if(!TextUtils.isEmpty(smallEdit.getText())){
                small_basket = Double.parseDouble(smallEdit.getText().toString());
            }

            if(big_basket == 0 && small_basket == 0){
                commUtil.showMessage("篮框数量不能为0",this.view.getContext());
            }else{
                sendResult(this.curSaleId,0,0,memoEdit.getText().toString(),big_basket,small_basket,3);
                SaleEditFragment.this.dismiss();
            }
        }else if(v.getId() == R.id.sale_edit_btn_back){
            double num = CommUtil.parseOrZero(numEdit.getText());
            double price = CommUtil.parseOrZero(priceEdit.getText());
            // Both price and number must be non-zero; a zero in either shows a message and keeps
            // the dialog open.
            if(price == 0 || num == 0){
                commUtil.showMessage("价格和数量不能为0",this.view.getContext());
            }else{
                sendResult(this.curSaleId,price,num,memoEdit.getText().toString(),0,0,4);
                SaleEditFragment.this.dismiss();
            }
        }else if(v.getId() == R.id.sale_edit_btn_close){
            SaleEditFragment.this.dismiss();
        }
    }

    private void showSale(JSONObject obj) {
        try {
            // Delete and basket buttons appear only when isToday accepts the record's buytime
            // against the shop's getAcountime value, and then delete also needs canDel to be
            // non-zero; otherwise all three are hidden.
            if(new CommUtil().isToday(obj.getString("buytime"),globalParam.getGlobalShop().getAcountime())){
                if(obj.getInt("canDel") == 0){
                    delBtn.setVisibility(View.GONE);
                }else{
                    delBtn.setVisibility(View.VISIBLE);
                }
                addBasketBtn.setVisibility(View.VISIBLE);
                backBasketBtn.setVisibility(View.VISIBLE);
            }else{
                delBtn.setVisibility(View.GONE);
                addBasketBtn.setVisibility(View.GONE);
                backBasketBtn.setVisibility(View.GONE);
            }
            // Steps run in order, so a missing or bad key stops here: the title, id, price and
            // number after it are skipped and the exception is only printed. A null record fails
            // on the first read the same way.
            tipText.setText("更改 '"+obj.getString("title")+"'");
            this.curSaleId = obj.getInt("saleId");
            priceEdit.setText(obj.getString("price"));
            numEdit.setText(obj.getString("num"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
