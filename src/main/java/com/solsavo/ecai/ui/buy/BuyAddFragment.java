/*
 * Shows a centered dialog for adding one product line. It loads the product's image, title and
 * size options from a JSON object, lets the user pick a size and enter a price and quantity, plus
 * big and small basket counts for a sale, and reports the result through BuyAddCallback.
 * onCreateView inflates the layout and calls init, which binds the views and calls showProduct to
 * build the size chips; selectSize moves the selection and rewrites the price and unit. The chosen
 * size id, link id and unit live in fields that onClick reads when the confirm button is pressed,
 * so setCallback must be called before then for the result to reach anyone.
 */
package com.solsavo.ecai.ui.buy;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.inter.BuyAddCallback;
import com.solsavo.ecai.model.ProsizeSelect;
import com.solsavo.ecai.util.GlobalParam;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

// 添加核对信息的弹窗
@SuppressLint("SetTextI18n")
public class BuyAddFragment extends DialogFragment implements View.OnClickListener {

    // 回调接口
    private BuyAddCallback callback;
    // 传值,标题提示，商品JSON，是否为销售
    private String tipTitle;
    private JSONObject jsonProd;
    private boolean iSale;
    /**
     * Chooses the dialog width in onStart.
     */
    private final boolean isPort;
    private List<ProsizeSelect> sizeList;
    /**
     * Selected unit, size id and product link id. They keep an empty string, 0 and 0 if the
     * product has no sizes or the JSON fails before they are set.
     */
    private String curUnit = "";
    private int curSizeId = 0, curLink = 0;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; this
     * one passes no title or product and uses the portrait width.
     */
    public BuyAddFragment(){
        this(null, null, false, true);
    }

    public BuyAddFragment(String tipTitle, JSONObject jsonProd, boolean iSale, boolean isPort) {
        this.tipTitle = tipTitle;
        this.jsonProd = jsonProd;
        this.iSale = iSale;
        this.isPort = isPort;
    }

    // 设置回调
    public void setCallback(BuyAddCallback callback) {
        this.callback = callback;
    }

    // 本地变量
    View view;
    // 提示文字
    TextView tipText;
    // 商品信息
    ImageView prodImg;
    TextView prodTitle;
    // 单位
    LinearLayout unitLL;
    // 规格,大小筐区域
    LinearLayout sizeLL, smallLL, bigLL;
    // 填写信息,大小规格,单价
    EditText numEdit, bigEdit, smallEdit, priceEdit;
    // 确定和取消按钮
    Button okBtn, cancelBtn;

    // 重写函数
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 重写和监听，在这里做初始化本地组件，必须创建调用
        Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    // 去除背景
        view = inflater.inflate(R.layout.dialog_buy_add, container, false);
        init();
        return view;
    }

    @Override
    public void onStart() {
        // 可以使随窗口变化的大小自适应
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) view.getContext().getSystemService(view.getContext().WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        float screenWidth = dm.widthPixels;

        WindowManager.LayoutParams params = Objects.requireNonNull(getDialog()).getWindow().getAttributes();

        // Example on a 1080-pixel-wide screen: portrait gives 1026 pixels (1080 × 0.95) and
        // landscape gives 540.
        if (isPort){
            // 竖屏宽度
            params.width = (int) (screenWidth * 0.95);
        } else{
            // 横屏宽度
            params.width = (int) (screenWidth / 2);
        }

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // The attributes are applied before super.onStart shows the dialog, so it opens at this
        // size.
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        super.onStart();
    }

    // 初始化界面组件
    private void init(){
        // 确定和取消按钮
        okBtn = view.findViewById(R.id.buy_add_btn_ok);
        okBtn.setOnClickListener(this);
        cancelBtn = view.findViewById(R.id.buy_add_btn_cancel);
        cancelBtn.setOnClickListener(this);
        // 填写信息
        priceEdit = view.findViewById(R.id.buy_add_et_price);
        numEdit = view.findViewById(R.id.buy_add_et_num);
        // Basket inputs are looked up only for sales; for purchases the rows are hidden and
        // bigEdit and smallEdit stay null, so every later read of them checks iSale first.
        if (iSale){
            bigEdit = view.findViewById(R.id.buy_add_et_big_basket);
            smallEdit = view.findViewById(R.id.buy_add_et_small_basket);
        } else {
            bigLL = view.findViewById(R.id.buy_add_ll_big_basket);
            bigLL.setVisibility(View.GONE);
            smallLL = view.findViewById(R.id.buy_add_ll_small_basket);
            smallLL.setVisibility(View.GONE);
        }
        // 提示文字
        tipText = view.findViewById(R.id.buy_add_tv_title);
        tipText.setText(tipTitle);
        // 产品信息显示
        prodImg = view.findViewById(R.id.buy_add_im_prodimg);
        prodTitle = view.findViewById(R.id.buy_add_tv_prod_title);
        // 显示规格和单位
        sizeLL = view.findViewById(R.id.buy_add_ll_size);
        unitLL = view.findViewById(R.id.buy_add_ll_unit);
        // Must come last, because showProduct fills priceEdit, sizeLL and unitLL, which are bound
        // above.
        showProduct(jsonProd);
    }
    private void sendResult(int sizeId, int linkId, String unitText, double price, double num, double bigNum, double smallNum){
        // 回调返回选择的键值,附加数量
        if(callback != null){
            callback.onSubInfoResult(sizeId, linkId, unitText, price, num, bigNum, smallNum);
        }
    }
    @Override
    public void onClick(View view) {
        // 监听
        if (view.getId() == R.id.buy_add_btn_ok){
            String prices = priceEdit.getText().toString().trim();
            String nums = numEdit.getText().toString().trim();
            String bigs, smalls;
            // Blank fields count as zero, so an empty price or quantity is caught by the zero
            // check below rather than by parsing.
            if (prices.isEmpty()){
                prices = "0";
            }
            if (nums.isEmpty()){
                nums = "0";
            }
            if (iSale){
                bigs = bigEdit.getText().toString().trim();
                smalls = smallEdit.getText().toString().trim();
                if(bigs.isEmpty()){
                    bigs = "0";
                }
                if(smalls.isEmpty()){
                    smalls = "0";
                }
            }else {
                bigs = "0";
                smalls = "0";
            }
            double priceVal, numVal, bigVal, smallVal;
            try {
                // Text such as "1.2.3" throws here; the toast appears and the dialog stays open
                // with the input kept.
                priceVal = Double.parseDouble(prices);
                numVal = Double.parseDouble(nums);
                bigVal = Double.parseDouble(bigs);
                smallVal = Double.parseDouble(smalls);
            } catch (NumberFormatException e) {
                Toast.makeText(view.getContext(), "请输入有效数字", Toast.LENGTH_SHORT).show();
                return;
            }
            // 判断是否为零
            if (priceVal == 0 || numVal == 0){
                // 单价，数量不为0
                Toast.makeText(view.getContext(), "价格和数量不能为0", Toast.LENGTH_SHORT).show();
            } else {
                // 规格id，link，单位，价格，数量，大筐数量，小筐数量
                sendResult(curSizeId, curLink, curUnit, priceVal, numVal, bigVal, smallVal);
                dismiss();
            }

        } else if (view.getId() == R.id.buy_add_btn_cancel) {
            dismiss();
        }
    }
    // 显示产品
    private void showProduct(JSONObject prodJson){
        // Sits outside the try, so this line needs the fragment to be attached to an activity.
        GlobalParam globalParam = (GlobalParam) getActivity().getApplicationContext();
        try {
            // A missing key or malformed JSON jumps to the catch below, leaving the views filled
            // only up to the point of failure.
            curLink = prodJson.getInt("linkid");
            // The image URL is the HTTP manager's base URL, a slash, then the product's pimg
            // value.
            Glide.with(getContext()).
                    load(globalParam.getHttpManager().getHttpUrl() + "/" + prodJson.getString("pimg")).
                    fitCenter().
                    into(prodImg);

            prodTitle.setText(prodJson.getString("ptitle"));
            Gson gson = new Gson();
            // TypeToken keeps the generic element type so that Gson builds ProsizeSelect objects
            // from the size field, which holds a JSON array encoded as a string.
            Type type = new TypeToken<List<ProsizeSelect>>() {}.getType();
            sizeList = gson.fromJson(prodJson.getString("size"), type);

            // Converts dp to pixels for the current density: at density 2.0, 4 dp is 8 pixels and
            // 16 dp is 32.
            int dp_4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            int dp_16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

            if (sizeList.size() > 0){
                // 先选择第一个
                curSizeId = sizeList.get(0).getId();
                curUnit = sizeList.get(0).getUnit();

                for (int i = 0; i < sizeList.size(); i++){
                    TextView textView = new TextView(getContext());
                    textView.setText(sizeList.get(i).getSalsize());
                    textView.setPadding(dp_4, dp_4, dp_4, dp_4);
                    textView.setMaxLines(1);
                    if (i == 0){
                        // 选择第一个
                        priceEdit.setText(String.valueOf(sizeList.get(i).getPrice()));
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_orange));
                    } else {
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_orange));
                        textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_main_orange));
                    }

                    // Copied into a final local so that the listener captures this chip's index.
                    // Each chip's position in sizeLL equals its index in sizeList, and selectSize
                    // relies on that.
                    final int n = i;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectSize(n);
                        }
                    });

                    sizeLL.addView(textView);

                    // The layout params are read after addView because a child gets them from its
                    // LinearLayout parent only when it is added; they are margin params, so the
                    // right margin spaces the chips.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)textView.getLayoutParams();
                    params.rightMargin = dp_16;
                    textView.setLayoutParams(params);

                    if (i == 0){
                        // 仅做第一个显示
                        String showText = sizeList.get(i).getUnit();
                        TextView textView2 = new TextView(getContext());
                        textView2.setText(showText);
                        textView2.setPadding(dp_4, dp_4, dp_4, dp_4);
                        textView2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        textView2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_orange_block));
                        unitLL.addView(textView2);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 切换规格
    private void selectSize(int n){
        // Example: tapping the third chip calls selectSize(2), which stores that size's id and
        // unit and overwrites any price the user typed with the size's listed price.
        curSizeId = sizeList.get(n).getId();
        curUnit = sizeList.get(n).getUnit();
        priceEdit.setText(String.valueOf(sizeList.get(n).getPrice()));
        // Clears the old unit label so that only one is shown.
        unitLL.removeAllViews();
        String showText = sizeList.get(n).getUnit();
        TextView textView = new TextView(getContext());
        textView.setText(showText);
        int dp_4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        textView.setPadding(dp_4, dp_4, dp_4, dp_4);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_orange_block));
        unitLL.addView(textView);

        // Restyles every chip so that only index n has the filled orange look; the cast and the
        // index match rely on sizeLL holding only the chips added in showProduct, in sizeList
        // order.
        for(int i = 0; i < sizeLL.getChildCount(); i++){
            TextView t = (TextView)sizeLL.getChildAt(i);
            if (i == n){
                t.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                t.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_orange));
            } else {
                t.setTextColor(ContextCompat.getColor(getContext(), R.color.main_orange));
                t.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_main_orange));
            }
        }
    }
}
