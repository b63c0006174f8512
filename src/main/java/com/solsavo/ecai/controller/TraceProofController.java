/*
 * Loads a sale certificate from the server and writes it into views that already exist in the
 * calling Activity's layout: a base64 QR image, the seller's and buyer's details, a seal image,
 * and a table of purchased items. showProof builds the query and starts an async request. Its
 * callback parses the reply and passes it to drawProof, which finds each target view by id on the
 * Activity, so the Context must be an Activity whose layout holds those ids. The isPort flag is
 * read inside drawProof, so it must be set before the reply arrives. It decides whether the table
 * shows eight columns or five. Each item row gets click handlers that open ProductCertActivity or
 * fetch and show a per-item QR image in a dialog.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.ui.my.ProductCertActivity;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @program: ecai
 * @description: 显示追溯证明
 */

public class TraceProofController {
    /**
     * Always cast to Activity for findViewById, getLayoutInflater and startActivity, so passing
     * any other Context type fails with a ClassCastException once the reply is drawn.
     */
    private final Context context;
    /**
     * Source of the HttpManager used for both requests and of the global shop, whose account time
     * and shop id go into the proof query and the seal image path.
     */
    private final GlobalParam globalParam;

    //默认不竖置打印效果
    private boolean isPort;
    /**
     * isPort starts as false, so without this call drawProof builds the wide eight-column table;
     * true selects the narrow five-column one. It has no effect on a table that was already drawn.
     */
    public void setPort(boolean isPort){
        this.isPort = isPort;
    }

    public TraceProofController(Context context, GlobalParam globalParam){
        this.context = context;
        this.globalParam = globalParam;
    }

    /**
     * qid, btime and the shop's account time go into the query as they are, and isGive becomes
     * byshop=1 when true and 0 when false. For example, qid 5, isGive true and btime "B" give
     * "?qid=5&buytime=B&acctime=<shop account time>&byshop=1".
     */
    public void showProof(int qid, boolean isGive, String btime){
        HttpManager httpManager = globalParam.getHttpManager();
        String url = "?qid=" + qid +
                "&buytime=" + btime +
                "&acctime=" + globalParam.getGlobalShop().getAcountime() +
                "&byshop=" + (isGive?1:0);
        // The reply body is parsed as one JSON object and handed to drawProof. drawProof changes
        // views, so this callback has to be delivered on the UI thread for the drawing to work.
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl()+"/ADProductMana_listUserCert" + url,
                s->{
                    drawProof(new JSONObject(s));
                });
    }

    /**
     * Expects keys user, qcode, btime and probuy in the reply. A missing key makes getString or
     * getJSONArray throw JSONException partway through, and views filled before that point keep
     * their new values. Each call appends a header row and item rows to the table without removing
     * earlier rows, so calling it twice shows two header rows.
     */
    private void drawProof(JSONObject jsonObject) throws JSONException {
        // user is read as text and parsed a second time, so the server can send it as a JSON
        // object encoded inside a string. Its myShop field below is read the same way.
        JSONObject juser = new JSONObject(jsonObject.getString("user"));

        //base64图片信息
        String qcode = jsonObject.getString("qcode");

        ImageView imqcode = ((Activity) context).findViewById(R.id.cert_proof_im_code);
        // Prefixing the base64 text with a data URI lets Glide decode the image in place instead
        // of fetching it from a URL.
        Glide.with(context).load("data:image/jpg;base64,"+qcode).fitCenter().into(imqcode);

        TextView tvtitle = ((Activity) context).findViewById(R.id.cert_proof_title);
        // The heading is the sutitle value followed by the sales-order suffix. The contact,
        // address and phone lines below use the same prefix-plus-value pattern.
        tvtitle.setText(juser.getString("sutitle")+"销售单");

        TextView tvuser = ((Activity) context).findViewById(R.id.cert_proof_tv_user_name);
        tvuser.setText("求购方:"+juser.getString("actitle"));

        TextView tvsaletime = ((Activity) context).findViewById(R.id.cert_proof_tv_date);
        tvsaletime.setText("交易日期:"+jsonObject.getString("btime"));

        TextView tvManager = ((Activity) context).findViewById(R.id.cert_proof_tv_user_manager);
        tvManager.setText("联系人:"+juser.getString("manager"));

        TextView tvAddress = ((Activity) context).findViewById(R.id.cert_proof_tv_user_address);
        tvAddress.setText("地址:"+juser.getString("address"));

        TextView tvPhone = ((Activity) context).findViewById(R.id.cert_proof_tv_user_phone);
        tvPhone.setText("电话:"+juser.getString("phone"));

        // myShop sits inside the already parsed user object. Its title, contact, address and phone
        // fill the second party's block.
        JSONObject jshopinfo = new JSONObject(juser.getString("myShop"));
        TextView tvmShop = ((Activity)context).findViewById(R.id.cert_proof_tv_name);
        tvmShop.setText("购货方:"+jshopinfo.getString("title"));

        TextView tvmShopContact = ((Activity)context).findViewById(R.id.cert_proof_tv_manager);
        tvmShopContact.setText("联系人:"+jshopinfo.getString("contact"));

        TextView tvmShopAdd = ((Activity)context).findViewById(R.id.cert_proof_tv_address);
        tvmShopAdd.setText("地址:"+jshopinfo.getString("address"));

        TextView tvmShopPhoneq = ((Activity)context).findViewById(R.id.cert_proof_tv_phone);
        tvmShopPhoneq.setText("电话:"+jshopinfo.getString("phone"));

        ImageView imshopmark = ((Activity)context).findViewById(R.id.cert_proof_im_mark);
        // The seal path is built from the server base URL and the global shop id. For example,
        // shop id 12 gives "<base>/img/seal/mark12.png". It depends on the logged-in shop, not on
        // anything in the reply.
        Glide.with(context).load(globalParam.getHttpManager().getHttpUrl()
                +"/img/seal/mark"+globalParam.getGlobalShop().getShopid()+".png").fitCenter().into(imshopmark);

        // Each element of probuy becomes exactly one body row in the loop below.
        JSONArray jsonArrayProbuy = jsonObject.getJSONArray("probuy");
        //询购单详细信息
        TableLayout table = ((Activity) context).findViewById(R.id.trace_proof_tl_list);
        // The two spacings are 1 dp and 2 dp converted once to pixels. Header cells use padding1
        // on all sides, and body cells use padding2 vertically for taller rows.
        int padding1 = dip2px(context,1);
        int padding2 = dip2px(context,2);

        // One params object is shared by the header row and every body row.
        TableRow.LayoutParams tablep = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow row = new TableRow(context);
        row.setLayoutParams(tablep);
        // Each TableRow holds a single horizontal LinearLayout. Column widths therefore come from
        // the zero-width weighted children, not from TableLayout's column sizing, and every row
        // must use the same weights for the columns to line up.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams;

        // The wide header has eight cells with weights 1, 2, 2, 3, 1, 1, 1, 1, which sum to 12.
        // The origin column therefore gets 3/12 of the width and each weight-1 column gets 1/12.
        if(!isPort){
            TextView seqview = new TextView(context);
            seqview.setGravity(Gravity.CENTER);
            seqview.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
            // Only the first cell has a left margin. The other cells start at 0 and keep a right
            // margin, so neighbouring white cells are separated by a single 1 dp gap instead of
            // two.
            layoutParams.setMargins(dip2px(context, 1), dip2px(context, 1),
                    dip2px(context, 1), dip2px(context, 1));
            seqview.setLayoutParams(layoutParams);
            seqview.setPadding(padding1, padding1, padding1, padding1);
            seqview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            seqview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            seqview.setTextColor(Color.rgb(0, 0, 0));
            seqview.setTypeface(null, Typeface.BOLD);
            seqview.setText("序号");

            TextView codeview = new TextView(context);
            codeview.setGravity(Gravity.CENTER);
            codeview.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,2);
            layoutParams.setMargins(0, dip2px(context, 1), dip2px(context, 1),
                    dip2px(context, 1));
            codeview.setLayoutParams(layoutParams);
            codeview.setPadding(padding1, padding1, padding1, padding1);
            codeview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            codeview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            codeview.setTextColor(Color.rgb(0, 0, 0));
            codeview.setText("追溯码");

            TextView nameview = new TextView(context);
            nameview.setGravity(Gravity.CENTER);
            nameview.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,2);
            layoutParams.setMargins(1, dip2px(context, 1), dip2px(context, 1),
                    dip2px(context, 1));
            nameview.setLayoutParams(layoutParams);
            nameview.setPadding(padding1, padding1, padding1, padding1);
            nameview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            nameview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            nameview.setTextColor(Color.rgb(0, 0, 0));
            nameview.setTypeface(null, Typeface.BOLD);
            nameview.setText("品名");

            TextView originview = new TextView(context);
            originview.setGravity(Gravity.CENTER);
            originview.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,3);
            layoutParams.setMargins(0, dip2px(context, 1), dip2px(context, 1),
                    dip2px(context, 1));
            originview.setLayoutParams(layoutParams);
            originview.setPadding(padding1, padding1, padding1, padding1);
            originview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            originview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            originview.setTextColor(Color.rgb(0, 0, 0));
            originview.setText("产地或加工地址");

            TextView numview = new TextView(context);
            numview.setGravity(Gravity.CENTER);
            numview.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
            layoutParams.setMargins(0, dip2px(context, 1), dip2px(context, 1),
                    dip2px(context, 1));
            numview.setLayoutParams(layoutParams);
            numview.setPadding(padding1, padding1, padding1, padding1);
            numview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            numview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            numview.setTextColor(Color.rgb(0, 0, 0));
            numview.setText("数量");

            TextView unitview = new TextView(context);
            unitview.setGravity(Gravity.CENTER);
            unitview.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
            layoutParams.setMargins(0, dip2px(context, 1), dip2px(context, 1),
                    dip2px(context, 1));
            unitview.setLayoutParams(layoutParams);
            unitview.setPadding(padding1, padding1, padding1, padding1);
            unitview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            unitview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            unitview.setTextColor(Color.rgb(0, 0, 0));
            unitview.setText("单位");

            TextView traceview = new TextView(context);
            traceview.setGravity(Gravity.CENTER);
            traceview.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
            layoutParams.setMargins(0, dip2px(context, 1), dip2px(context, 1),
                    dip2px(context, 1));
            traceview.setLayoutParams(layoutParams);
            traceview.setPadding(padding1, padding1, padding1, padding1);
            traceview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            traceview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            traceview.setTextColor(Color.rgb(0, 0, 0));
            traceview.setText("追溯");

            TextView qcodephoto = new TextView(context);
            qcodephoto.setGravity(Gravity.CENTER);
            qcodephoto.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
            layoutParams.setMargins(0, dip2px(context, 1), dip2px(context, 1),
                    dip2px(context, 1));
            qcodephoto.setLayoutParams(layoutParams);
            qcodephoto.setPadding(padding1, padding1, padding1, padding1);
            qcodephoto.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            qcodephoto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            qcodephoto.setTextColor(Color.rgb(0, 0, 0));
            qcodephoto.setText("二维码");

            linearLayout.addView(seqview);
            linearLayout.addView(codeview);
            linearLayout.addView(nameview);
            linearLayout.addView(originview);
            linearLayout.addView(numview);
            linearLayout.addView(unitview);
            linearLayout.addView(traceview);
            linearLayout.addView(qcodephoto);
        }else{
            //竖置显示不必显示序号/追溯码

            TextView nameview = new TextView(context);
            // The narrow header also leaves out the trace column. Its five cells with weights 2,
            // 3, 1, 1, 1 sum to 8, so the item name gets 2/8 of the width.
            nameview.setGravity(Gravity.CENTER);
            nameview.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,2);
            layoutParams.setMargins(1, dip2px(context, 1), dip2px(context, 1),
                    dip2px(context, 1));
            nameview.setLayoutParams(layoutParams);
            nameview.setPadding(padding1, padding1, padding1, padding1);
            nameview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            nameview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            nameview.setTextColor(Color.rgb(0, 0, 0));
            nameview.setTypeface(null, Typeface.BOLD);
            nameview.setText("品名");

            TextView originview = new TextView(context);
            originview.setGravity(Gravity.CENTER);
            originview.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,3);
            layoutParams.setMargins(0, dip2px(context, 1), dip2px(context, 1),
                    dip2px(context, 1));
            originview.setLayoutParams(layoutParams);
            originview.setPadding(padding1, padding1, padding1, padding1);
            originview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            originview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            originview.setTextColor(Color.rgb(0, 0, 0));
            originview.setText("产地或加工地址");

            TextView numview = new TextView(context);
            numview.setGravity(Gravity.CENTER);
            numview.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
            layoutParams.setMargins(0, dip2px(context, 1), dip2px(context, 1),
                    dip2px(context, 1));
            numview.setLayoutParams(layoutParams);
            numview.setPadding(padding1, padding1, padding1, padding1);
            numview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            numview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            numview.setTextColor(Color.rgb(0, 0, 0));
            numview.setText("数量");

            TextView unitview = new TextView(context);
            unitview.setGravity(Gravity.CENTER);
            unitview.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
            layoutParams.setMargins(0, dip2px(context, 1), dip2px(context, 1),
                    dip2px(context, 1));
            unitview.setLayoutParams(layoutParams);
            unitview.setPadding(padding1, padding1, padding1, padding1);
            unitview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            unitview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            unitview.setTextColor(Color.rgb(0, 0, 0));
            unitview.setText("单位");

            TextView qcodephoto = new TextView(context);
            qcodephoto.setGravity(Gravity.CENTER);
            qcodephoto.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
            layoutParams.setMargins(0, dip2px(context, 1), dip2px(context, 1),
                    dip2px(context, 1));
            qcodephoto.setLayoutParams(layoutParams);
            qcodephoto.setPadding(padding1, padding1, padding1, padding1);
            qcodephoto.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            qcodephoto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            qcodephoto.setTextColor(Color.rgb(0, 0, 0));
            qcodephoto.setText("二维码");

            linearLayout.addView(nameview);
            linearLayout.addView(originview);
            linearLayout.addView(numview);
            linearLayout.addView(unitview);
            linearLayout.addView(qcodephoto);
        }

        // The header is added before any item row, so it is always the table's first row added by
        // this call, even when probuy is empty.
        row.addView(linearLayout);
        table.addView(row);

        // Body rows must add their cells in the same order and with the same weights as the
        // header. In the wide layout the order is sequence, code, name, origin, quantity, unit,
        // trace, QR. In the narrow layout it is name, origin, quantity, unit, QR.
        for(int j = 0; j<jsonArrayProbuy.length(); j++){
            JSONObject jsbdetail = jsonArrayProbuy.getJSONObject(j);
            row = new TableRow(context);
            row.setLayoutParams(tablep);
            linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            if(!isPort){
                //序号
                TextView seqview = new TextView(context);
                seqview.setGravity(Gravity.CENTER);
                seqview.setSingleLine();
                layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
                // Body cells have a top margin of 0 and a bottom margin of 1 dp, so each row sits
                // directly under the previous row's bottom gap without adding a second gap.
                layoutParams.setMargins(dip2px(context, 1), 0,
                        dip2px(context, 1), dip2px(context, 1));
                seqview.setLayoutParams(layoutParams);
                seqview.setPadding(padding1, padding2, padding1, padding2);
                seqview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                seqview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                seqview.setTextColor(Color.rgb(0, 0, 0));
                seqview.setTypeface(null, Typeface.BOLD);
                // The sequence number is 1-based: j = 0 shows "1" and j = 9 shows "10".
                seqview.setText(""+(j+1));

                //追溯码
                TextView codeview = new TextView(context);
                codeview.setGravity(Gravity.CENTER);
                codeview.setSingleLine();
                layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,2);
                layoutParams.setMargins(0, 0,dip2px(context, 1), dip2px(context, 1));
                codeview.setLayoutParams(layoutParams);
                codeview.setPadding(padding1, padding2, padding1, padding2);
                codeview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                codeview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                codeview.setTextColor(Color.rgb(0, 0, 0));
                // This text is a fixed prefix joined with j + 1, not a value from the item. For
                // example, j = 0 gives "DZG178CE01" and j = 9 gives "DZG178CE010".
                codeview.setText("DZG178CE0"+(1+j));
                linearLayout.addView(seqview);
                linearLayout.addView(codeview);
            }

            //品名
            TextView nameview = new TextView(context);
            nameview.setGravity(Gravity.CENTER);
            nameview.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,2);
            layoutParams.setMargins(0, 0,dip2px(context, 1), dip2px(context, 1));
            nameview.setLayoutParams(layoutParams);
            nameview.setPadding(padding1, padding2, padding1, padding2);
            nameview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            nameview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            nameview.setTextColor(Color.rgb(0, 0, 0));
            nameview.setTypeface(null, Typeface.BOLD);
            // title, orishop, num and unit are all read as strings. A missing key throws out of
            // drawProof, so later items get no rows, while rows already added stay in the table.
            nameview.setText(jsbdetail.getString("title"));

            TextView originview = new TextView(context);
            originview.setGravity(Gravity.CENTER);
            originview.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,3);
            layoutParams.setMargins(0, 0, dip2px(context, 1), dip2px(context, 1));
            originview.setLayoutParams(layoutParams);
            originview.setPadding(padding1, padding2, padding1, padding2);
            originview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            originview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            originview.setTextColor(Color.rgb(0, 0, 0));
            originview.setText(jsbdetail.getString("orishop"));

            TextView numview = new TextView(context);
            numview.setGravity(Gravity.CENTER);
            numview.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
            layoutParams.setMargins(0, 0, dip2px(context, 1), dip2px(context, 1));
            numview.setLayoutParams(layoutParams);
            numview.setPadding(padding1, padding2, padding1, padding2);
            numview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            numview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            numview.setTextColor(Color.rgb(0, 0, 0));
            numview.setText(jsbdetail.getString("num"));

            TextView unitview = new TextView(context);
            unitview.setGravity(Gravity.CENTER);
            unitview.setSingleLine();
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
            layoutParams.setMargins(0, 0, dip2px(context, 1), dip2px(context, 1));
            unitview.setLayoutParams(layoutParams);
            unitview.setPadding(padding1, padding2, padding1, padding2);
            unitview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            unitview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            unitview.setTextColor(Color.rgb(0, 0, 0));
            unitview.setText(jsbdetail.getString("unit"));

            linearLayout.addView(nameview);
            linearLayout.addView(originview);
            linearLayout.addView(numview);
            linearLayout.addView(unitview);

            // The trace cell is added after the unit cell so that its position matches the
            // header's seventh column.
            if(!isPort){
                TextView traceview = new TextView(context);
                traceview.setGravity(Gravity.CENTER);
                traceview.setSingleLine();
                layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
                layoutParams.setMargins(0, 0, dip2px(context, 1), dip2px(context, 1));
                traceview.setLayoutParams(layoutParams);
                traceview.setPadding(padding1, padding2, padding1, padding2);
                traceview.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                traceview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                traceview.setTextColor(Color.rgb(0, 0, 0));
                traceview.setText("点击查看");
                traceview.setClickable(true);
                // The lambda captures this iteration's jsbdetail, so each cell opens the
                // certificate for its own item, not for the last item in the loop.
                traceview.setOnClickListener(
                        v->{
                            try {
                                //打开新界面
                                Intent intent = new Intent(context, ProductCertActivity.class);
                                // The item id is passed as an int extra named buyId. An id that is
                                // not a valid integer throws NumberFormatException when the cell
                                // is tapped.
                                intent.putExtra("buyId", Integer.parseInt(jsbdetail.getString("id")));
                                context.startActivity(intent);
                            } catch (JSONException e) {
                                // A missing id turns into an unchecked exception thrown from the
                                // click handler, which is not caught here.
                                throw new RuntimeException(e);
                            }
                        }
                );
                linearLayout.addView(traceview);
            }

            ImageView qcodequery = new ImageView(context);
            // Unlike the text cells, which match the row height, the QR cell is fixed at 25 dp
            // high, and 4 dp of top and bottom padding shrink the icon inside it.
            layoutParams = new LinearLayout.LayoutParams(0, dip2px(context, 25),1);
            layoutParams.setMargins(0, 0, dip2px(context, 1), dip2px(context, 1));
            qcodequery.setLayoutParams(layoutParams);
            qcodequery.setPadding(padding1, dip2px(context, 4), padding1, dip2px(context, 4));
            qcodequery.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            qcodequery.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.qcode1));
            // Every tap starts a new request keyed by the item id and, when the reply arrives,
            // builds and shows a new dialog. Repeated taps therefore stack several dialogs.
            qcodequery.setOnClickListener(
                    v->{
                        HttpManager httpManager = globalParam.getHttpManager();
                        try {
                            // The bid parameter carries the same item id used for the buyId extra
                            // above, read again here as a string.
                            String url = "?bid=" + jsbdetail.getString("id");
                            httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl()+"/ADProductMana_goCheckInfo" + url,
                                    s->{
                                        // The reply must hold a base64 image field. It is shown
                                        // through the same data-URI prefix used for the
                                        // certificate's own QR image.
                                        String image = new JSONObject(s).getString("image");
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                        // The dialog layout is inflated with no parent because
                                        // AlertDialog supplies its own container once setView is
                                        // called.
                                        View dialogView = ((Activity)context).getLayoutInflater().inflate(R.layout.dialog_trace_qcode, null);
                                        builder1.setView(dialogView);
                                        ImageView imqcode1 = dialogView.findViewById(R.id.trace_cert_im_qcode);
                                        Glide.with(context).load("data:image/jpg;base64,"+image).fitCenter().into(imqcode1);
                                        AlertDialog alertDialog = builder1.create();
                                        alertDialog.show();
                                    });
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
            );

            // The QR cell is always the last cell, matching the header's final column in both
            // layouts, and the row is added to the table only after all its cells are in place.
            linearLayout.addView(qcodequery);
            row.addView(linearLayout);
            table.addView(row);
        }
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5 before the int
     * cast truncates, which rounds to the nearest pixel for positive values. At a density of 2.75,
     * 1 dp gives 2.75 + 0.5 = 3.25, so 3 px, and 25 dp gives 68.75 + 0.5 = 69.25, so 69 px.
     */
    private int dip2px(Context context, int dips) {
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
