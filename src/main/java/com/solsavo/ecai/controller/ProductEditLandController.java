/*
 * Loads one product from the server by id, fills the landscape edit screen's views from it, and
 * sends edits back. findProduct fetches the product asynchronously and, in its callback, stores it
 * in curProduct and then runs showProductBase followed by showProductSize. genBarCode,
 * editProductImage and updateProduct read curProduct, so findProduct's response must have arrived
 * before any of them runs. showProductSize records which of the five sale sizes are shown in
 * isActive and picks curProsize, which showCurProsize paints into the size fields. getProdStyle
 * and getListname fill the lookup lists prodStyles and pxList, which stay null until their
 * responses arrive. Every view lookup casts context to Activity, so context must be the Activity
 * that holds these views.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Product;
import com.solsavo.ecai.model.Prosize;
import com.solsavo.ecai.model.SelectStyle;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductEditLandController {
    private GlobalParam globalParam;
    private Context context;
    private Product curProduct;
    private List<SelectStyle> prodStyles;
    private List<String> pxList;
    /**
     * One flag per sale size, at index sizeid minus one (sizeid 1 to 5), set true by
     * showProductSize when that size has ishow 1. Nothing here resets a flag to false, so a second
     * showProductSize call keeps flags from the first.
     */
    public final boolean[] isActive = new boolean[]{false, false, false, false, false};
    /**
     * The size whose values fill the size fields. showProductSize or setCurProsize sets it, and it
     * stays null if the product has no sizeid 1 entry and neither sizeid 1 nor 2 is shown.
     */
    private Prosize curProsize = null;

    public ProductEditLandController(Context context, GlobalParam globalParam) {
        this.context = context;
        this.globalParam = globalParam;
    }

    public GlobalParam getGlobalParam() {
        return globalParam;
    }

    public void setGlobalParam(GlobalParam globalParam) {
        this.globalParam = globalParam;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Product getCurProduct() {
        return curProduct;
    }

    public Prosize getCurProsize() {
        return curProsize;
    }

    public void setCurProsize(Prosize curProsize) {
        this.curProsize = curProsize;
    }

    public List<SelectStyle> getProdStyles() {
        return prodStyles;
    }

    public List<String> getPxList() {
        return pxList;
    }

    /**
     * The request URL is the server base, a slash, the command, then "?prodid=" and the id; prodid
     * 42 gives ".../ADProductMana_findProduct?prodid=42".
     */
    public void findProduct(int prodid) {
        String keyName = "prodid";
        String cmdString = "ADProductMana_findProduct";
        String httpUrl = globalParam.getHttpManager().getHttpUrl();
        HttpManager httpManager = globalParam.getHttpManager();
        StringBuilder url = new StringBuilder();
        url.append("?");
        url.append(keyName).append("=");
        url.append(prodid);
        httpManager.asyncJsonStringByUrl(httpUrl + "/" + cmdString + url.toString(), new HttpManager.StringCallBack() {
            @Override
            public void onResponse(String string) {
                // The parsed product replaces curProduct and is also passed straight to both show
                // methods. showProductBase runs first, then showProductSize fills the size section
                // and the isActive flags.
                curProduct = new Gson().fromJson(string, new TypeToken<Product>() {
                }.getType());
                // 显示商品
                showProductBase(curProduct);

                // 显示规格
                showProductSize(curProduct);
            }
        });

    }

    /**
     * Posts the current product id, so curProduct must already be loaded. A flag of "1" means
     * "info" carries a base64 image, which is shown in the barcode view as a data URI; any other
     * flag only shows a network error toast. showProductBase attaches this method to the barcode
     * view's click only when the product has no barcode.
     */
    public void genBarCode() {
        String cmdString = "ADProductMana_genBarCode";
        String httpUrl = globalParam.getHttpManager().getHttpUrl();
        Map<String, String> params = new HashMap<>();
        params.put("prodid", getCurProduct().getId().toString());
        HttpManager httpManager = globalParam.getHttpManager();
        httpManager.sendComplexForm(httpUrl + "/" + cmdString, params, new HttpManager.JSONObjectCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                String flag = jsonObject.getString("flag");
                if (flag.equals("1")) {
                    ImageView barCodeView = ((Activity) context).findViewById(R.id.product_edit_im_code);
                    String imageUrl = "data:image/jpg;base64," + jsonObject.getString("info");
                    Glide.with(context).load(imageUrl).fitCenter().into(barCodeView);
                } else {
                    Toast.makeText(context, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void getProdStyle() {
        HttpManager httpManager = globalParam.getHttpManager();
        String cmdString = "ADProductMana_listProdStyle";
        String httpUrl = globalParam.getHttpManager().getHttpUrl();
        StringBuilder url = new StringBuilder();
        url.append("?");
        // The style list is scoped to the shop held in GlobalParam, sent as the "shop" query
        // parameter.
        url.append("shop=").append(globalParam.getGlobalShop().getShopid().toString());
        httpManager.asyncJsonStringByUrl(httpUrl + "/" + cmdString + url.toString(), new HttpManager.StringCallBack() {
            @Override
            public void onResponse(String string) {
                // Each response replaces prodStyles whole; callers reading getProdStyles before it
                // arrives get null.
                prodStyles = new Gson().fromJson(string, new TypeToken<List<SelectStyle>>() {
                }.getType());
            }
        });
    }

    /**
     * The response is plain text, not JSON. It is split on commas into pxList, so "A,B,C" gives
     * three entries and an empty body gives one empty string.
     */
    public void getListname() {
        // 获取前缀名称
        HttpManager httpManager = globalParam.getHttpManager();
        String cmdString = "ADProductMana_getProductListname";
        String httpUrl = globalParam.getHttpManager().getHttpUrl();
        httpManager.asyncJsonStringByUrl(httpUrl + "/" + cmdString, new HttpManager.StringCallBack() {
            @Override
            public void onResponse(String string) {
                String[] parts = string.split(",");
                pxList = new ArrayList<>();
                Collections.addAll(pxList, parts);
            }
        });
    }

    /**
     * Sends the image as a base64 form field together with isup "1" or "0" and the current product
     * id. The server's "info" text is toasted whatever the outcome.
     */
    public void editProductImage(boolean isUp, String b64) {
        String cmdString = "ADProductMana_updateBitmap";
        String httpUrl = globalParam.getHttpManager().getHttpUrl();
        Map<String, String> params = new HashMap<>();
        params.put("img", b64);
        if (isUp) {
            params.put("isup", "1");
        } else {
            params.put("isup", "0");
        }
        params.put("prodid", curProduct.getId().toString());
        HttpManager httpManager = globalParam.getHttpManager();
        httpManager.sendComplexForm(httpUrl + "/" + cmdString, params, new HttpManager.JSONObjectCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                String info = jsonObject.getString("info");
                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void updateProduct() {
        // This is the same object as curProduct, not a copy, so anything the screen wrote into
        // curProduct is what gets validated and sent.
        Product product = curProduct;
        // Checks run in order and stop at the first failure, which shows an alert and returns
        // without any request: empty title, then empty listname, then any shown size priced at 0.
        if (product.getTitle().isEmpty()) {
            showAlert("商品名称不能为空");
            return;
        }
        if (product.getListname().isEmpty()) {
            showAlert("品相不能为空");
            return;
        }
        for (Prosize prosize : product.getProsizes()) {
            // Only sizes with ishow 1 need a price. For example, a shown sizeid 3 with price 0
            // alerts with the small-pack whole-piece label from getString followed by the "price
            // cannot be 0" text.
            if (prosize.getIshow() == 1 && prosize.getPrice() == 0) {
                showAlert(getString(prosize) + "售价不能为0");
                return;
            }
        }
        String cmdString = "ADProductMana_updateProduct";
        String httpUrl = globalParam.getHttpManager().getHttpUrl();
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        // The whole product, sizes included, goes as JSON in the single "product" form field.
        params.put("product", gson.toJson(product));
        HttpManager httpManager = globalParam.getHttpManager();
        httpManager.sendComplexForm(httpUrl + "/" + cmdString, params, new HttpManager.JSONObjectCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Builds the label prefix for the price alert. Sizeids 1 and 2 name the whole-piece group with
     * whole or metered sale, 3 and 4 the small-pack group, and every other sizeid, 5 included,
     * falls to the bulk text.
     */
    private static String getString(Prosize prosize) {
        return prosize.getSizeid() == 1 ? "'整件' 中的 '整件出售' 已激活，其"
                : prosize.getSizeid() == 2 ? "'整件' 中的 '计量出售' 已激活，其"
                : prosize.getSizeid() == 3 ? "'小包装' 中的 '整件出售' 已激活，其"
                : prosize.getSizeid() == 4 ? "'小包装' 中的 '计量出售' 已激活，其" : "'散装' 已激活，其";
    }

    private void showAlert(String msg) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setIcon(R.drawable.logo)
                .create()
                .show();
    }

    /**
     * Fills the non-size part of the screen. The price switch is checked and tinted green when
     * showprice is 1; any other value unchecks it and tints it gray.
     */
    private void showProductBase(Product curProduct) {
        Switch aswitch = ((Activity) context).findViewById(R.id.product_edit_switch);
        if (curProduct.getShowprice() == 1) {
            aswitch.setChecked(true);
            aswitch.getThumbDrawable().setTint(ContextCompat.getColor(getContext(), R.color.main_green));
            aswitch.getTrackDrawable().setTint(ContextCompat.getColor(getContext(), R.color.main_green));
        } else {
            aswitch.setChecked(false);
            aswitch.getThumbDrawable().setTint(ContextCompat.getColor(getContext(), R.color.gray_400));
            aswitch.getTrackDrawable().setTint(ContextCompat.getColor(getContext(), R.color.gray_400));
        }
        ImageView imageView = ((Activity) context).findViewById(R.id.product_edit_im_img);
        // The product image URL is the server base URL, a slash, then the product's relative img
        // path.
        String imgUr = globalParam.getHttpManager().getHttpUrl() + "/" + curProduct.getImg();
        Glide.with(getContext())
                .load(imgUr)
                .fitCenter().into(imageView);

        ImageView barCodeView = ((Activity) context).findViewById(R.id.product_edit_im_code);
        // A stored barcode is base64 image data shown through a data URI. With no barcode, a tap
        // on the empty view runs genBarCode; the listener is only attached in that case.
        if (curProduct.getBcode() != null && !curProduct.getBcode().isEmpty()) {
            String imageUrl = "data:image/jpg;base64," + curProduct.getBcode();
            Glide.with(getContext()).load(imageUrl).fitCenter().into(barCodeView);
        } else {
            barCodeView.setOnClickListener(v -> {
                this.genBarCode();
            });
        }


        // 基本信息
        EditText titleEdit = ((Activity) context).findViewById(R.id.product_edit_et_title);
        titleEdit.setText(curProduct.getTitle());
        EditText listEdit = ((Activity) context).findViewById(R.id.product_edit_et_list);
        listEdit.setText(curProduct.getListname());
        TextView styleText = ((Activity) context).findViewById(R.id.product_edit_tv_style);
        styleText.setText(curProduct.getStyle());
        TextView sizeText = ((Activity) context).findViewById(R.id.product_edit_tv_unit);
        sizeText.setText(curProduct.getSize());
        TextView pnumText = ((Activity) context).findViewById(R.id.product_edit_et_pnum);
        // pnum, exday and shownum are used through toString, so a null in any of them throws here.
        pnumText.setText(curProduct.getPnum().toString());
        TextView storeText = ((Activity) context).findViewById(R.id.product_edit_tv_store);
        // Storeway 1 shows the frozen label; every other value shows room temperature.
        if (curProduct.getStoreway() == 1) {
            storeText.setText("冷冻");
        } else {
            storeText.setText("常温");
        }
        EditText expText = ((Activity) context).findViewById(R.id.product_edit_et_exp);
        expText.setText(curProduct.getExday().toString());

        EditText showNum = ((Activity) context).findViewById(R.id.product_edit_et_shownum);
        showNum.setText(curProduct.getShownum().toString());
    }

    /**
     * Walks the product's sizes once to set isActive and choose curProsize, then tints the shelf
     * switch and the three size-group icons from the flags.
     */
    public void showProductSize(Product curProduct) {
        // 规格信息
        Set<Prosize> prosizeSet = curProduct.getProsizes();
        RadioGroup radioGroup = ((Activity) context).findViewById(R.id.product_rg_sale_way);
        RadioButton rb1 = ((Activity) context).findViewById(R.id.product_rb_sale_zj);
        RadioButton rb2 = ((Activity) context).findViewById(R.id.product_rb_sale_jl);
        EditText editText1 = ((Activity) context).findViewById(R.id.product_edit_et_size_title);
        EditText memoEditView1 = ((Activity) context).findViewById(R.id.product_edit_et_memo);
        EditText priceEditView1 = ((Activity) context).findViewById(R.id.product_edit_et_price);
        TextView textView1 = ((Activity) context).findViewById(R.id.product_edit_et_size_ounit);
        TextView textView2 = ((Activity) context).findViewById(R.id.product_edit_et_size_unit);
        EditText editText2 = ((Activity) context).findViewById(R.id.product_edit_et_weight);
        EditText editText3 = ((Activity) context).findViewById(R.id.product_edit_et_price_endurance);
        Switch aSwitch = ((Activity) context).findViewById(R.id.product_edit_switch_up);
        ImageView zjImageView = ((Activity) context).findViewById(R.id.product_edit_im_zj);
        ImageView xbzImageView = ((Activity) context).findViewById(R.id.product_edit_im_xbz);
        ImageView sanImageView = ((Activity) context).findViewById(R.id.product_edit_im_sz);

        // 整件规格 (sizeid 1 或 2) 是否已激活
        boolean f1 = false;
        // The sizeid 1 entry is remembered even when hidden, as the fallback when neither sizeid 1
        // nor 2 is shown.
        Prosize p0 = null;
        for (Prosize prosize : prosizeSet) {
            if (prosize.getSizeid() == 1) {
                p0 = prosize;
            }
            // Sizeids 1 and 2 write the same fields. If both are shown, the one met later in the
            // set's iteration order wins the fields and curProsize.
            if (prosize.getSizeid() == 1 && prosize.getIshow() == 1) {
                curProsize = prosize;
                this.isActive[0] = true;
                radioGroup.check(rb1.getId());
                editText1.setText(prosize.getSalsize());
                memoEditView1.setText(prosize.getComm());
                priceEditView1.setText(String.valueOf(prosize.getPrice()));
                textView1.setText(prosize.getOunit());
                textView2.setText(prosize.getUnit());
                editText2.setText(String.valueOf(prosize.getWeight()));
                editText3.setText(String.valueOf(prosize.getThreshold()));
                f1 = true;
            } else if (prosize.getSizeid() == 2 && prosize.getIshow() == 1) {
                curProsize = prosize;
                this.isActive[1] = true;
                radioGroup.check(rb2.getId());
                editText1.setText(prosize.getSalsize());
                memoEditView1.setText(prosize.getComm());
                priceEditView1.setText(String.valueOf(prosize.getPrice()));
                textView1.setText(prosize.getOunit());
                textView2.setText(prosize.getUnit());
                editText2.setText(String.valueOf(prosize.getWeight()));
                editText3.setText(String.valueOf(prosize.getThreshold()));
                f1 = true;
            } else if (prosize.getSizeid() == 3 && prosize.getIshow() == 1) {
                this.isActive[2] = true;
            } else if (prosize.getSizeid() == 4 && prosize.getIshow() == 1) {
                this.isActive[3] = true;
            } else if (prosize.getSizeid() == 5 && prosize.getIshow() == 1) {
                this.isActive[4] = true;
            }
        }
        // No whole-piece size is shown, so the hidden sizeid 1 entry, or null, becomes curProsize.
        // showCurProsize then sets the switch from its ishow and does nothing when it is null.
        if (!f1) {
            curProsize = p0;
            this.showCurProsize(curProsize);
        }

        // 绿色整件处理
        if (this.isActive[0] || this.isActive[1]) {
            aSwitch.setChecked(true);
            zjImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zj));
            aSwitch.getThumbDrawable().setTint(ContextCompat.getColor(context, R.color.main_green));
            aSwitch.getTrackDrawable().setTint(ContextCompat.getColor(context, R.color.main_green));
        } else {
            zjImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zj1));
            aSwitch.getThumbDrawable().setTint(ContextCompat.getColor(context, R.color.gray_400));
            aSwitch.getTrackDrawable().setTint(ContextCompat.getColor(context, R.color.gray_400));
        }

        // 绿色小包装处理
        if (this.isActive[2] || this.isActive[3]) {
            xbzImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.xbz));
        } else {
            xbzImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.xbz1));
        }

        // 绿色散装处理
        if (this.isActive[4]) {
            sanImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sz));
        } else {
            sanImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sz1));
        }

    }

    /**
     * Paints one size into the shared size fields and does nothing for null. The switch follows
     * ishow. Sizeids 1 and 3 select the first sale-way button and 5 leaves the choice alone. Every
     * other sizeid selects the second button, so sizeid 4 picks the metered option.
     */
    public void showCurProsize(Prosize prosize) {
        RadioGroup radioGroup = ((Activity) context).findViewById(R.id.product_rg_sale_way);
        RadioButton rb1 = ((Activity) context).findViewById(R.id.product_rb_sale_zj);
        RadioButton rb2 = ((Activity) context).findViewById(R.id.product_rb_sale_jl);
        EditText editText1 = ((Activity) context).findViewById(R.id.product_edit_et_size_title);
        EditText memoEditView1 = ((Activity) context).findViewById(R.id.product_edit_et_memo);
        EditText priceEditView1 = ((Activity) context).findViewById(R.id.product_edit_et_price);
        TextView textView1 = ((Activity) context).findViewById(R.id.product_edit_et_size_ounit);
        TextView textView2 = ((Activity) context).findViewById(R.id.product_edit_et_size_unit);
        EditText editText2 = ((Activity) context).findViewById(R.id.product_edit_et_weight);
        EditText editText3 = ((Activity) context).findViewById(R.id.product_edit_et_price_endurance);
        Switch aSwitch = ((Activity) context).findViewById(R.id.product_edit_switch_up);
        if (prosize != null) {
            aSwitch.setChecked(prosize.getIshow() == 1);
            if (prosize.getSizeid() == 1 || prosize.getSizeid() == 3) {
                radioGroup.check(rb1.getId());
            } else if (prosize.getSizeid() == 5) {
                // 散装不切换出售方式
            } else {
                radioGroup.check(rb2.getId());
            }


            editText1.setText(prosize.getSalsize());
            memoEditView1.setText(prosize.getComm());
            priceEditView1.setText(String.valueOf(prosize.getPrice()));
            textView1.setText(prosize.getOunit());
            textView2.setText(prosize.getUnit());
            editText2.setText(String.valueOf(prosize.getWeight()));
            editText3.setText(String.valueOf(prosize.getThreshold()));
        }
    }
}
