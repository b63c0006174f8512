/*
 * Edits one product: findProduct loads it into curProduct and hands it to the base fragment, which
 * must be set first, and the other product calls work on that loaded object. Barcode generation,
 * image update and saving all read curProduct, so they need findProduct's reply to have arrived.
 * The category list and the condition names are fetched on their own and sit in fields that stay
 * null until their replies come back. Saving checks the title, the listname and the prices of
 * shown sizes in that order, then posts the whole product as JSON and closes the Activity.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Product;
import com.solsavo.ecai.model.Prosize;
import com.solsavo.ecai.model.SelectStyle;
import com.solsavo.ecai.ui.my.ProductBaseFragment;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductEditController {
    private GlobalParam globalParam;
    /**
     * Used both as a plain Context and, for view lookup and finish, cast to Activity, so it must
     * be one.
     */
    private Context context;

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

    private ProductBaseFragment baseFragment;

    public ProductBaseFragment getBaseFragment() {
        return baseFragment;
    }

    public void setBaseFragment(ProductBaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    private Product curProduct; //编辑时的产品
    public ProductEditController(Context context, GlobalParam param) {
        this.context=context;
        this.globalParam=param;
    }

    public Product getCurProduct() {
        return curProduct;
    }


    private List<String> pxList; //品相分类

    public List<String> getPxList() {
        return pxList;
    }

    private List<SelectStyle> prodStyles; //商品分类

    public List<SelectStyle> getProdStyles() {
        return prodStyles;
    }

    /**
     * Replaces curProduct with the server's copy, so edits made to an earlier object are no longer
     * what gets saved.
     */
    public void findProduct(int prodId) {
        HttpManager httpManager = globalParam.getHttpManager();
        String result = "?prodid=" + prodId;
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADProductMana_findProduct"+result, s -> {
            Gson gson = new Gson();
            curProduct = gson.fromJson(s, new TypeToken<Product>() {}.getType());
            getBaseFragment().showProductBase(curProduct);
        });
    }


    /**
     * The reply's info is base64 image data; prefixing a data URI lets Glide decode it straight
     * into the code ImageView.
     */
    public void genBarCode() {
        HttpManager httpManager = globalParam.getHttpManager();
        Map<String,String> map = new HashMap<>();
        map.put("prodid",getCurProduct().getId().toString());
        httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADProductMana_genBarCode", map, contents -> {
            if (contents.getString("flag").equals("1")) {
                ImageView img = ((Activity) context).findViewById(R.id.product_edit_im_code);
                Glide.with(context).load("data:image/jpg;base64," + contents.getString("info")).fitCenter().into(img);
            } else {
                Toast.makeText(context,"网络错误，请稍后再试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills prodStyles when the reply arrives; getProdStyles returns null until then.
     */
    public void getProdStyle() {
        HttpManager httpManager = globalParam.getHttpManager();
        int shopid = globalParam.getGlobalShop().getShopid();
        String result = "?shop=" + shopid;
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADProductMana_listProdStyle"+result, s -> {
            Gson gson = new Gson();
            prodStyles = gson.fromJson(s, new TypeToken<List<SelectStyle>>() {}.getType());
        });
    }

    public void setSizeFragment() {

    }

    /**
     * The server answers with one comma-separated string, so "a,b,c" becomes the three entries a,
     * b and c in order.
     */
    public void getListname() {
        HttpManager httpManager = globalParam.getHttpManager();
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADProductMana_getProductListname", s -> {
            String[] menu = s.split(",");
            pxList= new ArrayList<>();
            Collections.addAll(pxList, menu);
        });
    }


    /**
     * isUp is sent as "1" or "0" together with the image string and the loaded product's id; the
     * server's info text is shown as a toast.
     */
    public void editProductImage(boolean isUp,String newImg) {
        HttpManager httpManager = globalParam.getHttpManager();
        Map<String,String> map = new HashMap<>();
        map.put("img",newImg);
        if (isUp) map.put("isup","1"); else map.put("isup","0");
        map.put("prodid",curProduct.getId().toString());
        httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADProductMana_updateBitmap", map, contents -> {
            Toast.makeText(context,contents.getString("info"),Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Stops at the first failed check with a dialog. The price check applies only to sizes with
     * ishow 1 and a price of exactly 0, so hidden sizes may keep a zero price. The Activity closes
     * as soon as any reply comes back, without reading its content.
     */
    public void updateProduct() {
        Product product = getCurProduct();
        //获取商品的基础信息
        if (product.getTitle().isEmpty()) {
            showAlert("商品名称不能为空");
            return;
        }
        if (product.getListname().isEmpty()) {
            showAlert("品相不能为空");
            return;
        }

        for (Prosize prosize:product.getProsizes()) {
            if (prosize.getIshow()==1 && prosize.getPrice()==0d) {
                showAlert(getString(prosize)+"售价不能为0");
                return;
            }
        }

        HttpManager httpManager = globalParam.getHttpManager();
        Gson gson = new Gson();
        Map<String,String> map = new HashMap<>();
        map.put("product",gson.toJson(product));
        httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADProductMana_updateProduct", map, contents -> {
            ((Activity)context).finish();
        });
    }

    /**
     * Chooses the message prefix from sizeid 1 to 4; any other id, 0 or 5 alike, gets the "散装"
     * text. updateProduct adds the price rule after it.
     */
    private static String getString(Prosize prosize) {
        String errmsg;
        if (prosize.getSizeid() == 1) {
            errmsg = "'整件' 中的 '整件出售' 已激活，其";
        } else if (prosize.getSizeid() == 2) {
            errmsg = "'整件' 中的 '计量出售' 已激活，其";
        } else if (prosize.getSizeid() == 3) {
            errmsg = "'小包装' 中的 '整件出售' 已激活，其";
        } else if (prosize.getSizeid() == 4) {
            errmsg = "'小包装' 中的 '计量出售' 已激活，其";
        } else {
            errmsg = "'散装' 已激活，其";
        }
        return errmsg;
    }

    /**
     * The dialog has a title and icon but no buttons, so the user closes it with back or by
     * touching outside.
     */
    private void showAlert(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setIcon(R.drawable.logo)
                .create();
        alertDialog.show();
    }

}
