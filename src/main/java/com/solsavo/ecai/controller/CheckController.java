/*
 * Fetches one product's check report from the server and fills a report screen with it.
 * findProductCheck builds a GET request with the product id. Its asynchronous callback parses the
 * JSON reply with Gson, keeps the result in curCheck and hands it to showProductCheck, which
 * writes each field into views of the hosting screen. The Context given to the constructor is cast
 * to Activity for every view lookup, so it has to be an Activity whose layout holds the
 * check_report views.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.model.ProductCheck;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CheckController {

    private Context context;
    private GlobalParam globalParam;
    /**
     * Last report parsed by findProductCheck; it is replaced on every reply with whatever Gson
     * produced.
     */
    private ProductCheck curCheck;

    public CheckController(Context context, GlobalParam globalParam) {
        this.context = context;
        this.globalParam = globalParam;
    }

    public void findProductCheck(int prod) {
        HttpManager manager = globalParam.getHttpManager();
        globalParam.getGlobalShop();
        // The query string carries only the product id, e.g. prod 15 gives "?prodid=15", appended
        // to the base URL and endpoint path.
        String params = "?prodid=" + prod;
        String url = manager.getHttpUrl() + "/ADProductMana_showProductCheck" + params;
        manager.asyncJsonStringByUrl(url, s -> {
            // Runs when the reply arrives; the TypeToken tells Gson to build a single ProductCheck
            // from the JSON text, and showProductCheck is called only after curCheck has been
            // assigned.
            curCheck = new Gson().fromJson(s, new TypeToken<ProductCheck>() {
            }.getType());
            showProductCheck(curCheck);
        });
    }

    // 显示检测报告
    private void showProductCheck(ProductCheck check) {
        // All views are looked up before the null check, so both branches below write to the same
        // set of views; each lookup needs the context to be an Activity.
        ImageView corplogo = ((Activity) context).findViewById(R.id.check_report_im_corp_logo);
        ImageView code = ((Activity) context).findViewById(R.id.check_report_im_code);
        ImageView seal = ((Activity) context).findViewById(R.id.check_report_im_seal);

        TextView corpTitle = ((Activity) context).findViewById(R.id.check_report_tv_corp_title);
        TextView manager = ((Activity) context).findViewById(R.id.check_report_tv_corp_manager);
        TextView phone = ((Activity) context).findViewById(R.id.check_report_tv_corp_phone);
        TextView address = ((Activity) context).findViewById(R.id.check_report_tv_corp_address);
        TextView cno = ((Activity) context).findViewById(R.id.check_report_tv_no);
        TextView channel = ((Activity) context).findViewById(R.id.check_report_tv_channel);

        TextView prodTitle = ((Activity) context).findViewById(R.id.check_report_tv_prod_title);
        TextView pstyle = ((Activity) context).findViewById(R.id.check_report_tv_style);
        TextView pitem = ((Activity) context).findViewById(R.id.check_report_tv_item);
        TextView pway = ((Activity) context).findViewById(R.id.check_report_tv_way);
        // 受委托单位信息
        TextView cTitle = ((Activity) context).findViewById(R.id.check_report_tv_obj_title);
        TextView cPhone = ((Activity) context).findViewById(R.id.check_report_tv_obj_phone);
        TextView cAddress = ((Activity) context).findViewById(R.id.check_report_tv_obj_address);

        TextView pack = ((Activity) context).findViewById(R.id.check_report_tv_num);
        TextView pstate = ((Activity) context).findViewById(R.id.check_report_tv_state);
        TextView presrate = ((Activity) context).findViewById(R.id.check_report_tv_rate);
        TextView result = ((Activity) context).findViewById(R.id.check_report_tv_result);

        TextView rtime = ((Activity) context).findViewById(R.id.check_report_tv_rtime);
        TextView ctime = ((Activity) context).findViewById(R.id.check_report_tv_dotime);
        TextView market = ((Activity) context).findViewById(R.id.check_report_tv_market);
        TextView main = ((Activity) context).findViewById(R.id.check_report_tv_seal);

        // A non-null report fills every view; a null one blanks them all, so an earlier report
        // never stays on screen.
        if (check != null) {
            Glide.with(context).load(globalParam.getHttpManager().getHttpUrl() + "/" + check.getLogo()).fitCenter().into(corplogo);
            // The seal image path is built from the current shop id, e.g. shop id 7 loads "<base
            // URL>/img/seal/seal7.png", while the logo above uses the relative path the report
            // carries.
            Glide.with(context).load(globalParam.getHttpManager().getHttpUrl() + "/img/seal/seal" + globalParam.getGlobalShop().getShopid() + ".png").fitCenter().into(seal);
            // The same main value is shown twice, in the seal caption here and as the corporation
            // title below.
            main.setText(check.getMain());

            // The QR code arrives as base64 text and is loaded through a data URI, so Glide
            // decodes it locally instead of fetching a URL.
            Glide.with(context).load("data:image/jpg;base64," + check.getQcode()).fitCenter().into(code);
            corpTitle.setText(check.getMain());
            manager.setText("联系人：" + check.getManager());
            phone.setText("联系电话：" + check.getPhone());
            address.setText("联系地址：" + check.getAddress());

            cno.setText(check.getCno());
            channel.setText(check.getChannel());

            prodTitle.setText(check.getTitle());
            pstyle.setText(check.getType());
            pitem.setText(check.getItem());
            pway.setText(check.getWay());

            cTitle.setText(check.getObj());
            cPhone.setText(check.getOphone());
            cAddress.setText(check.getOaddress());

            // num is turned into a string with String.valueOf before display, so it shows as
            // digits rather than being passed to setText as a number.
            pack.setText(String.valueOf(check.getNum()));
            pstate.setText(check.getState());
            presrate.setText(check.getRate());
            result.setText(check.getResult());

            rtime.setText(check.getRtime());
            ctime.setText(check.getCtime());
            market.setText(check.getMarket());
        } else {
            // Clearing the drawables removes images left over from an earlier report.
            corplogo.setImageDrawable(null);
            code.setImageDrawable(null);
            seal.setImageDrawable(null);

            corpTitle.setText("");
            manager.setText("");
            phone.setText("");
            address.setText("");
            cno.setText("");
            channel.setText("");

            prodTitle.setText("");
            pstyle.setText("");
            pitem.setText("");
            pway.setText("");

            cTitle.setText("");
            cPhone.setText("");
            cAddress.setText("");

            pack.setText("");
            pstate.setText("");
            presrate.setText("");
            result.setText("");

            rtime.setText("");
            ctime.setText("");
            market.setText("");
            main.setText("");
        }

    }
}
