/*
 * Lists, shows, creates and edits the check corporations of the current shop, working against
 * server endpoints through the shared HttpManager. listCheckcorp fills the list view, and tapping
 * a row opens MyCheckCorpActivity with the corporation id. That screen uses findCheckCorp to fill
 * its form, then editCheckCorp or saveCheckCorp to validate and send it. editLogoOrMark uploads a
 * logo or mark image first and records the outcome in hasLogo and hasMark, which the later edit or
 * save request sends along. Every view lookup casts the context to Activity, and listView must be
 * set before listCheckcorp's reply arrives.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.model.CheckCorp;
import com.solsavo.ecai.third.self.adapter.CheckCorpAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.ui.my.MyCheckCorpActivity;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CheckCorpController {
    private final GlobalParam globalParam;
    /**
     * Upload flag for the logo: "" until an upload through editLogoOrMark succeeds, then "1"; it
     * is reset to "" when an upload fails.
     */
    private String hasLogo;
    /**
     * Same flag as hasLogo, for the mark image.
     */
    private String hasMark;
    private Context context;
    /**
     * Latest list parsed by listCheckcorp; the row click listener reads it, so clicks index
     * whichever list arrived last.
     */
    private List<CheckCorp> dataList;
    /**
     * Must be set through setListView before listCheckcorp's reply arrives, since the callback
     * uses it directly.
     */
    private LxfListView listView;

    public LxfListView getListView() {
        return listView;
    }

    public void setListView(LxfListView listView) {
        this.listView = listView;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public CheckCorpController(Context context, GlobalParam globalParam) {
        this.context = context;
        this.globalParam = globalParam;
        // Both flags start empty, so a save or edit made without a successful upload in this
        // controller sends empty logo and mark values.
        hasLogo = "";
        hasMark = "";
    }

    public void listCheckcorp(boolean isCorp) {
        HttpManager manager = globalParam.getHttpManager();
        // Only the current shop's corporations are requested, e.g. shop id 3 gives "?shop=3".
        String params = "?shop=" + globalParam.getGlobalShop().getShopid().toString();
        String url = manager.getHttpUrl() + "/ADShopMana_listCheckcorp" + params;
        manager.asyncJsonStringByUrl(url, s -> {
            // Ends the list view's refresh state first, then replaces the data, builds a new
            // adapter around it and sets the row click listener again; isCorp is passed through to
            // the adapter unchanged.
            listView.refreshComplete();
            dataList = new Gson().fromJson(s, new TypeToken<List<CheckCorp>>() {
            }.getType());
            CheckCorpAdapter adapter = new CheckCorpAdapter(context, R.layout.adapter_check_corp, dataList, isCorp);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new corpItemClick());
        });
    }

    /**
     * Opens the edit screen for the tapped corporation, marking it as not new and passing its id.
     */
    class corpItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The clicked position is shifted down by one, so position 1 opens dataList index 0.
            CheckCorp corp = dataList.get(i - 1);
            Intent intent = new Intent(context, MyCheckCorpActivity.class);
            intent.putExtra("isNew", false);
            intent.putExtra("corpId", corp.getId());
            context.startActivity(intent);
        }
    }

    public void findCheckCorp(int corpId) {
        HttpManager manager = globalParam.getHttpManager();
        String params = "?corpid=" + corpId;
        String url = manager.getHttpUrl() + "/ADShopMana_findCheckcorp" + params;
        manager.asyncJsonStringByUrl(url, s -> {
            // The reply is read as a JSON object, and each form field takes its value by key; logo
            // and mark hold paths relative to the base URL.
            JSONObject json = new JSONObject(s);
            ((EditText) ((Activity) context).findViewById(R.id.my_checkcorp_et_name)).setText(json.getString("title"));
            ((EditText) ((Activity) context).findViewById(R.id.my_checkcorp_et_uno)).setText(json.getString("uno"));
            ((EditText) ((Activity) context).findViewById(R.id.my_checkcorp_et_contact)).setText(json.getString("manager"));
            ((EditText) ((Activity) context).findViewById(R.id.my_checkcorp_et_address)).setText(json.getString("address"));
            ((EditText) ((Activity) context).findViewById(R.id.my_checkcorp_et_phone)).setText(json.getString("phone"));
            ImageView logo = (ImageView) ((Activity) context).findViewById(R.id.my_checkcorp_im_logo);
            Glide.with(context).load(manager.getHttpUrl() + "/" + json.getString("logo")).fitCenter().into(logo);
            ImageView mark = (ImageView) ((Activity) context).findViewById(R.id.my_checkcorp_im_mark);
            Glide.with(context).load(manager.getHttpUrl() + "/" + json.getString("mark")).fitCenter().into(mark);
        });
    }

    public void editCheckCorp(int corpId) {
        // Fields are checked in the order name, code, address, contact, phone; the first empty one
        // puts its message in the error hint and returns without sending anything.
        TextView errorText = (TextView) ((Activity) context).findViewById(R.id.my_checkcorp_error_hint);
        EditText name = (EditText) ((Activity) context).findViewById(R.id.my_checkcorp_et_name);
        if (TextUtils.isEmpty(name.getText())) {
            errorText.setText("名称不能为空");
            return;
        }
        EditText uno = (EditText) ((Activity) context).findViewById(R.id.my_checkcorp_et_uno);
        if (TextUtils.isEmpty(uno.getText())) {
            errorText.setText("统一代码不能为空");
            return;
        }
        EditText address = (EditText) ((Activity) context).findViewById(R.id.my_checkcorp_et_address);
        if (TextUtils.isEmpty(address.getText())) {
            errorText.setText("地址不能为空");
            return;
        }
        EditText contact = (EditText) ((Activity) context).findViewById(R.id.my_checkcorp_et_contact);
        if (TextUtils.isEmpty(contact.getText())) {
            errorText.setText("联系人不能为空");
            return;
        }
        EditText phone = (EditText) ((Activity) context).findViewById(R.id.my_checkcorp_et_phone);
        if (TextUtils.isEmpty(phone.getText())) {
            errorText.setText("联系电话不能为空");
            return;
        }
        // The update request names the corporation by corpid, and the screen is closed once the
        // server answers, without looking at the reply.
        HttpManager manager = globalParam.getHttpManager();
        Map<String, String> params = new HashMap<>();
        params.put("corpid", String.valueOf(corpId));
        params.put("title", name.getText().toString());
        params.put("uno", uno.getText().toString());
        params.put("address", address.getText().toString());
        params.put("manager", contact.getText().toString());
        params.put("phone", phone.getText().toString());
        params.put("logo", hasLogo);
        params.put("mark", hasMark);
        String url = manager.getHttpUrl() + "/ADShopMana_editCheckcorp";
        manager.sendComplexForm(url, params, s -> {
            ((Activity) context).finish();
        });
    }

    /**
     * Runs the same checks in the same order as editCheckCorp, but ties the new record to the
     * current shop id instead of a corporation id.
     */
    public void saveCheckCorp() {
        TextView errorText = (TextView) ((Activity) context).findViewById(R.id.my_checkcorp_error_hint);
        EditText name = (EditText) ((Activity) context).findViewById(R.id.my_checkcorp_et_name);
        if (TextUtils.isEmpty(name.getText())) {
            errorText.setText("名称不能为空");
            return;
        }
        EditText uno = (EditText) ((Activity) context).findViewById(R.id.my_checkcorp_et_uno);
        if (TextUtils.isEmpty(uno.getText())) {
            errorText.setText("统一代码不能为空");
            return;
        }
        EditText address = (EditText) ((Activity) context).findViewById(R.id.my_checkcorp_et_address);
        if (TextUtils.isEmpty(address.getText())) {
            errorText.setText("地址不能为空");
            return;
        }
        EditText contact = (EditText) ((Activity) context).findViewById(R.id.my_checkcorp_et_contact);
        if (TextUtils.isEmpty(contact.getText())) {
            errorText.setText("联系人不能为空");
            return;
        }
        EditText phone = (EditText) ((Activity) context).findViewById(R.id.my_checkcorp_et_phone);
        if (TextUtils.isEmpty(phone.getText())) {
            errorText.setText("联系电话不能为空");
            return;
        }
        HttpManager manager = globalParam.getHttpManager();
        Map<String, String> params = new HashMap<>();
        params.put("shop", globalParam.getGlobalShop().getShopid().toString());
        params.put("title", name.getText().toString());
        params.put("uno", uno.getText().toString());
        params.put("address", address.getText().toString());
        params.put("manager", contact.getText().toString());
        params.put("phone", phone.getText().toString());
        // hasLogo and hasMark tell the server whether images were uploaded beforehand through
        // editLogoOrMark.
        params.put("logo", hasLogo);
        params.put("mark", hasMark);
        String url = manager.getHttpUrl() + "/ADShopMana_saveCheckcorp";
        manager.sendComplexForm(url, params, s -> {
            ((Activity) context).finish();
        });
    }

    /**
     * Sends a base64 image for the current shop as the logo, or as the mark when isMark is true;
     * ismark is "1" for a mark and "0" for a logo.
     */
    public void editLogoOrMark(boolean isMark, String base64) {
        TextView errorText = (TextView) ((Activity) context).findViewById(R.id.my_checkcorp_error_hint);
        HttpManager manager = globalParam.getHttpManager();
        Map<String, String> params = new HashMap<>();
        params.put("img", base64);
        if (isMark)
            params.put("ismark", "1");
        else
            params.put("ismark", "0");
        params.put("shop", String.valueOf(globalParam.getGlobalShop().getShopid()));
        String url = manager.getHttpUrl() + "/ADShopMana_saveCheckCorpBitmap";
        manager.sendComplexForm(url, params, s -> {
            // A flag of "1" means success: the server's info text is shown in green and the
            // matching flag is set to "1". Any other flag shows the info in dark red and clears
            // that flag, so a later save or edit sends an empty value for that image.
            if (s.getString("flag").equals("1")) {
                errorText.setTextColor(ContextCompat.getColor(context, R.color.text_green));
                errorText.setText(s.getString("info"));
                if (isMark)
                    hasMark = "1";
                else
                    hasLogo = "1";
            } else {
                errorText.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
                errorText.setText(s.getString("info"));
                if (isMark)
                    hasMark = "";
                else
                    hasLogo = "";
            }
        });
    }
}
