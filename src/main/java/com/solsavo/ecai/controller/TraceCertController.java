/*
 * Fetches a traceability certificate for one purchase and renders it into tables on a screen that
 * is already showing. showCert sends one asynchronous request and passes the parsed reply to
 * drawCert. drawCert fills four sections in a fixed order: product details, an optional check
 * report, the supplier, and one row per sale. Every cell is a TextView or ImageView built in code
 * and appended to a TableLayout found by id, so the Context must be the Activity whose layout
 * holds those ids. Tapping a sale's buyer calls showInfoUser, which makes a second request and
 * shows that buyer in a newly inflated dialog. dip2px turns every dp size used here into pixels.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps only the two constructor references as state. Every widget is looked up or created at the
 * moment it is needed, so the same controller can serve repeated calls, but each call adds its own
 * rows.
 */
public class TraceCertController {
    /**
     * Serves two roles. It is the Context for creating views and drawables, and, cast to Activity,
     * it provides findViewById and getLayoutInflater. If a non-Activity Context is passed, every
     * such cast throws ClassCastException once drawing starts.
     */
    private final Context context;
    /**
     * Source of the HttpManager. The manager is asked for again on each request and each image
     * load rather than stored here, so the base URL used is whatever globalParam returns at that
     * moment.
     */
    private final GlobalParam globalParam;

    /**
     * Only stores its arguments. Nothing is requested or drawn until showCert is called, and
     * neither argument is checked for null.
     */
    public TraceCertController(Context context, GlobalParam globalParam) {
        this.context = context;
        this.globalParam = globalParam;
    }

    /**
     * Entry point of the flow. It returns as soon as the request is queued, and the tables are
     * filled only when the reply reaches drawCert. For buyId 42 the query part is "?buyid=42"
     * after the endpoint path. A second call draws a second full set of rows under the first,
     * because drawCert only appends to tl_base, tl_supplier and tl_detail and never clears them.
     */
    public void showCert(int buyId) {
        HttpManager manager = globalParam.getHttpManager();
        // The endpoint path carries its own leading slash and is joined directly to the manager's
        // base URL. The request therefore goes exactly to base plus path, with nothing else
        // inserted.
        String url = manager.getHttpUrl() + "/ADProductMana_showProdCert";
        // buyId is an int, so the query string contains only digits and an optional minus sign,
        // and it is simply concatenated.
        String params = "?buyid=" + buyId;
        // The reply text is parsed into a JSONObject inside the callback. A malformed reply, or
        // any JSONException thrown out of drawCert, leaves the callback and goes to whatever code
        // in HttpManager invoked it; this class does not catch it.
        manager.asyncJsonStringByUrl(url + params, resultStr -> drawCert(new JSONObject(resultStr)));
    }

    /**
     * Builds the certificate from the reply's product, pcheck, shop and sale fields, in that
     * order. A missing or malformed product, shop or sale value throws JSONException out of the
     * method at that point, and sections already appended stay on screen. Only the pcheck section
     * has its own catch, which swaps in a placeholder and lets drawing continue.
     */
    private void drawCert(JSONObject jsonObject) throws JSONException {
        // The product field is read as text and parsed again as its own object. Every value in the
        // five base rows below is read from this object by key.
        JSONObject product_obj = new JSONObject(jsonObject.getString("product"));
        // If the current layout lacks this id, findViewById returns null and the setText call
        // below throws NullPointerException. The layout must therefore already be set before the
        // reply arrives.
        TextView cert_prod_name = ((Activity)context).findViewById(R.id.cert_tv_prod_name);
        // The product title is shown after a fixed product-name prefix in a TextView that the
        // layout already holds, not in a table row.
        cert_prod_name.setText("品名:" + product_obj.getString("title"));

        // One dp, converted once and reused as the padding of almost every cell and as the bottom
        // margin of every cell. At density 2.0 it is (int)(1 × 2.0 + 0.5) = (int)2.5 = 2 px.
        int doublePaddingInt = dip2px(context, 1);
        // One LayoutParams instance is shared by every TableRow this method creates. Changing its
        // fields later would change every row that holds it.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Receives the five product rows. They go below anything the table already contains.
        TableLayout tl_base = ((Activity)context).findViewById(R.id.trace_cert_tl_base);
        {
            // Each row is a TableRow holding a single horizontal LinearLayout. Column widths come
            // from the weights inside that LinearLayout, not from TableLayout's own column sizing,
            // so every row can split its width differently.
            TableRow tableRow0 = new TableRow(context);
            tableRow0.setLayoutParams(layoutParams);

            LinearLayout linearLayout0 = new LinearLayout(context);
            // Horizontal orientation lays the four cells out left to right, in the order of the
            // addView calls further down.
            linearLayout0.setOrientation(LinearLayout.HORIZONTAL);

            // First cell of the first row, a bold label. Every cell follows the same steps:
            // centred single-line text, zero width with a weight, margins, 1 dp padding, the
            // shared flower background, 13sp black text.
            TextView textView1 = new TextView(context);
            textView1.setGravity(Gravity.CENTER);
            // Single-line mode keeps each cell to one line of text. Only the two pcheck cells that
            // turn this off can grow taller with long values.
            textView1.setSingleLine();
            // Zero width plus a weight lets the LinearLayout share out the row width. This row's
            // weights are 1, 1, 1 and 2, a total of 5, so a 500 px row before margins gives this
            // cell 100 px and the date cell 200 px.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            // Margins are set so that neighbouring cells are always separated by a single 1 dp
            // gap. Only cells in the first row get a top margin, and only cells in the first
            // column get a left margin. Every cell gets a right margin and the 1 dp bottom margin.
            layoutParams1.setMargins(dip2px(context, 1), dip2px(context, 1), dip2px(context, 1), doublePaddingInt);
            textView1.setLayoutParams(layoutParams1);
            // Padding equals the one-dp value on all four sides, so text sits just inside the
            // drawn background.
            textView1.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            // ContextCompat.getDrawable returns a new Drawable instance for each call, so each
            // cell's background can change size without affecting the others.
            textView1.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView1.setTextColor(Color.rgb(0, 0, 0));
            // A null typeface with BOLD gives the default family in bold. In every table here,
            // labels are bold and values are plain.
            textView1.setTypeface(null, Typeface.BOLD);
            // Fixed label meaning batch. The next cell shows its value, taken from the product's
            // memo field.
            textView1.setText("批次");

            TextView textView2 = new TextView(context);
            textView2.setGravity(Gravity.CENTER);
            textView2.setSingleLine();
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            // Not in the first column, so there is no left margin; the label's right margin
            // already separates the two cells.
            layoutParams2.setMargins(0, dip2px(context, 1), dip2px(context, 1), doublePaddingInt);
            textView2.setLayoutParams(layoutParams2);
            textView2.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView2.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView2.setTextColor(Color.rgb(0, 0, 0));
            // getString throws JSONException when memo is absent. That ends drawCert here, so none
            // of the later sections are drawn and this row is never attached.
            textView2.setText(product_obj.getString("memo"));

            TextView textView3 = new TextView(context);
            textView3.setGravity(Gravity.CENTER);
            textView3.setSingleLine();
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams3.setMargins(0, dip2px(context, 1), dip2px(context, 1), doublePaddingInt);
            textView3.setLayoutParams(layoutParams3);
            textView3.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView3.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView3.setTextColor(Color.rgb(0, 0, 0));
            textView3.setTypeface(null, Typeface.BOLD);
            // Label meaning transaction date. Its value, from buytime, is placed in the weight-2
            // cell next to it.
            textView3.setText("交易日期");

            TextView textView4 = new TextView(context);
            textView4.setGravity(Gravity.CENTER);
            textView4.setSingleLine();
            // Weight 2 gives the date value twice the width of each other cell in this row, the
            // 200 px of the 500 px example above.
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            layoutParams4.setMargins(0, dip2px(context, 1), dip2px(context, 1), doublePaddingInt);
            textView4.setLayoutParams(layoutParams4);
            textView4.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView4.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView4.setTextColor(Color.rgb(0, 0, 0));
            // The date text is shown exactly as the server sends it. Nothing here parses or
            // formats it.
            textView4.setText(product_obj.getString("buytime"));

            // The addView order decides the on-screen order: label, value, label, value.
            linearLayout0.addView(textView1);
            linearLayout0.addView(textView2);
            linearLayout0.addView(textView3);
            linearLayout0.addView(textView4);

            tableRow0.addView(linearLayout0);

            // The row is attached only after all four cells are built. If a getString above
            // throws, this row never appears, while rows from earlier blocks stay.
            tl_base.addView(tableRow0);
        }

        {
            // Second base row: category and specification. From here on the first-row top margin
            // is dropped, because the previous row's bottom margin already separates the rows.
            TableRow tableRow1 = new TableRow(context);
            tableRow1.setLayoutParams(layoutParams);

            LinearLayout linearLayout1 = new LinearLayout(context);
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView5 = new TextView(context);
            textView5.setGravity(Gravity.CENTER);
            textView5.setSingleLine();
            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            // Left margin only because this is the first column. The top margin is 0, unlike the
            // first row.
            layoutParams5.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
            textView5.setLayoutParams(layoutParams5);
            textView5.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView5.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView5.setTextColor(Color.rgb(0, 0, 0));
            textView5.setTypeface(null, Typeface.BOLD);
            textView5.setText("类别");

            TextView textView6 = new TextView(context);
            textView6.setGravity(Gravity.CENTER);
            textView6.setSingleLine();
            LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams6.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textView6.setLayoutParams(layoutParams6);
            textView6.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView6.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView6.setTextColor(Color.rgb(0, 0, 0));
            // The category value is fixed text (vegetables) written here, not read from the
            // product object, so every certificate shows the same category.
            textView6.setText("蔬菜");

            TextView textView7 = new TextView(context);
            textView7.setGravity(Gravity.CENTER);
            textView7.setSingleLine();
            LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams7.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textView7.setLayoutParams(layoutParams7);
            textView7.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView7.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView7.setTextColor(Color.rgb(0, 0, 0));
            textView7.setTypeface(null, Typeface.BOLD);
            // Label meaning specification. Its value comes from salsize and takes the wide
            // weight-2 cell.
            textView7.setText("规格");

            TextView textView8 = new TextView(context);
            textView8.setGravity(Gravity.CENTER);
            textView8.setSingleLine();
            LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            layoutParams8.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textView8.setLayoutParams(layoutParams8);
            textView8.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView8.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView8.setTextColor(Color.rgb(0, 0, 0));
            // Like every lookup in this section, it throws if salsize is missing, which stops the
            // whole method.
            textView8.setText(product_obj.getString("salsize"));

            linearLayout1.addView(textView5);
            linearLayout1.addView(textView6);
            linearLayout1.addView(textView7);
            linearLayout1.addView(textView8);

            tableRow1.addView(linearLayout1);

            tl_base.addView(tableRow1);
        }

        {
            // Third base row: purchase quantity and storage method. It uses the same 1, 1, 1, 2
            // weights, so its columns line up with the two rows above.
            TableRow tableRow2 = new TableRow(context);
            tableRow2.setLayoutParams(layoutParams);

            LinearLayout linearLayout2 = new LinearLayout(context);
            linearLayout2.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView9 = new TextView(context);
            textView9.setGravity(Gravity.CENTER);
            textView9.setSingleLine();
            LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams9.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
            textView9.setLayoutParams(layoutParams9);
            textView9.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView9.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView9.setTextColor(Color.rgb(0, 0, 0));
            textView9.setTypeface(null, Typeface.BOLD);
            textView9.setText("采购量");

            TextView textView10 = new TextView(context);
            textView10.setGravity(Gravity.CENTER);
            textView10.setSingleLine();
            LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams10.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textView10.setLayoutParams(layoutParams10);
            textView10.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView10.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView10.setTextColor(Color.rgb(0, 0, 0));
            // The product's own num field. The check report later reads a separate num from pcheck
            // for the sample amount.
            textView10.setText(product_obj.getString("num"));

            TextView textView11 = new TextView(context);
            textView11.setGravity(Gravity.CENTER);
            textView11.setSingleLine();
            LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams11.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textView11.setLayoutParams(layoutParams11);
            textView11.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView11.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView11.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView11.setTextColor(Color.rgb(0, 0, 0));
            textView11.setTypeface(null, Typeface.BOLD);
            // Label meaning storage method, followed by storeway in the weight-2 cell.
            textView11.setText("存贮方式");

            TextView textView12 = new TextView(context);
            textView12.setGravity(Gravity.CENTER);
            textView12.setSingleLine();
            LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            layoutParams12.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textView12.setLayoutParams(layoutParams12);
            textView12.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView12.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView12.setTextColor(Color.rgb(0, 0, 0));
            textView12.setText(product_obj.getString("storeway"));

            linearLayout2.addView(textView9);
            linearLayout2.addView(textView10);
            linearLayout2.addView(textView11);
            linearLayout2.addView(textView12);

            tableRow2.addView(linearLayout2);

            tl_base.addView(tableRow2);
        }

        {
            // Fourth base row: shelf life and product source.
            TableRow tableRow3 = new TableRow(context);
            tableRow3.setLayoutParams(layoutParams);

            LinearLayout linearLayout3 = new LinearLayout(context);
            linearLayout3.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView13 = new TextView(context);
            textView13.setGravity(Gravity.CENTER);
            textView13.setSingleLine();
            LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams13.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
            textView13.setLayoutParams(layoutParams13);
            textView13.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView13.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView13.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView13.setTextColor(Color.rgb(0, 0, 0));
            textView13.setTypeface(null, Typeface.BOLD);
            textView13.setText("保存期");

            TextView textView14 = new TextView(context);
            textView14.setGravity(Gravity.CENTER);
            textView14.setSingleLine();
            LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams14.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textView14.setLayoutParams(layoutParams14);
            textView14.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView14.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView14.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView14.setTextColor(Color.rgb(0, 0, 0));
            // The shelf-life value from exday is shown as plain text, with no unit added by the
            // code.
            textView14.setText(product_obj.getString("exday"));

            TextView textView15 = new TextView(context);
            textView15.setGravity(Gravity.CENTER);
            textView15.setSingleLine();
            LinearLayout.LayoutParams layoutParams15 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams15.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textView15.setLayoutParams(layoutParams15);
            textView15.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView15.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView15.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView15.setTextColor(Color.rgb(0, 0, 0));
            textView15.setTypeface(null, Typeface.BOLD);
            // Label meaning product source. Its value comes from orishop and can be a long name.
            textView15.setText("产品来源");

            TextView textView16 = new TextView(context);
            textView16.setGravity(Gravity.CENTER);
            textView16.setSingleLine();
            LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            layoutParams16.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textView16.setLayoutParams(layoutParams16);
            textView16.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView16.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            // The product-source value is the only cell in this table set in 11sp instead of 13sp,
            // so more of a long single-line value fits in the cell.
            textView16.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView16.setTextColor(Color.rgb(0, 0, 0));
            textView16.setText(product_obj.getString("orishop"));

            linearLayout3.addView(textView13);
            linearLayout3.addView(textView14);
            linearLayout3.addView(textView15);
            linearLayout3.addView(textView16);

            tableRow3.addView(linearLayout3);

            tl_base.addView(tableRow3);
        }

        {
            // Last base row: a label, a blank cell, the barcode or a placeholder, and another
            // blank cell. The weights are 1, 1, 2 and 1, so the total is again 5.
            TableRow tableRow4 = new TableRow(context);
            tableRow4.setLayoutParams(layoutParams);

            LinearLayout linearLayout4 = new LinearLayout(context);
            linearLayout4.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView17 = new TextView(context);
            textView17.setGravity(Gravity.CENTER);
            textView17.setSingleLine();
            LinearLayout.LayoutParams layoutParams17 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            // Left margin but no right margin. The label, the blank cell and the barcode cell
            // touch each other, and only the final blank cell adds a right margin to close the
            // row.
            layoutParams17.setMargins(dip2px(context, 1), 0, 0, doublePaddingInt);
            textView17.setLayoutParams(layoutParams17);
            textView17.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView17.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView17.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView17.setTextColor(Color.rgb(0, 0, 0));
            textView17.setTypeface(null, Typeface.BOLD);
            textView17.setText("产品条码");

            // Cells in this row are added as they are built, not all at the end, because the third
            // cell depends on the branch below.
            linearLayout4.addView(textView17);

            TextView textView18 = new TextView(context);
            textView18.setGravity(Gravity.CENTER);
            textView18.setSingleLine();
            LinearLayout.LayoutParams layoutParams18 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams18.setMargins(0, 0, 0, doublePaddingInt);
            textView18.setLayoutParams(layoutParams18);
            textView18.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView18.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView18.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView18.setTextColor(Color.rgb(0, 0, 0));
            // A single space rather than empty text. The cell still takes its weight and
            // background, so there is a filled cell beside the label.
            textView18.setText(" ");

            linearLayout4.addView(textView18);

            // the barcode arrives as a base64-encoded image
            if (!TextUtils.isEmpty(product_obj.getString("bcode"))) {
                // TextUtils.isEmpty is true for null or zero-length text. Only a non-empty bcode
                // gets an ImageView. Otherwise the else branch puts a text placeholder with the
                // same weight 2 in the same slot, so the row is laid out the same either way.
                ImageView iv_bcode = new ImageView(context);
                // Weight 2 with match-parent height. The image is as tall as the row its text
                // neighbours set, and twice as wide as a weight-1 cell.
                LinearLayout.LayoutParams layoutParams_bcode = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                layoutParams_bcode.setMargins(0, 0, 0, doublePaddingInt);
                iv_bcode.setLayoutParams(layoutParams_bcode);
                // Vertical padding is 3 dp instead of 1, which keeps the image clear of the cell's
                // top and bottom edges. At density 2.0 that is (int)(6.5) = 6 px.
                iv_bcode.setPadding(doublePaddingInt, dip2px(context, 3), doublePaddingInt, dip2px(context, 3));
                iv_bcode.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));

                // Prefixing the text makes a data URI that Glide accepts like any other source
                // string. fitCenter scales the picture to fit the cell while keeping its aspect
                // ratio. The load runs asynchronously, so the row can appear before the picture
                // does.
                Glide.with(context).load("data:image/jpg;base64," + product_obj.getString("bcode")).fitCenter().into(iv_bcode);
                linearLayout4.addView(iv_bcode);
            } else {
                // Placeholder used when bcode is empty. It shows a single character meaning none
                // and has the same weight and bottom margin as the image it replaces.
                TextView textView19 = new TextView(context);
                textView19.setGravity(Gravity.CENTER);
                textView19.setSingleLine();
                LinearLayout.LayoutParams layoutParams19 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                layoutParams19.setMargins(0, 0, 0, doublePaddingInt);
                textView19.setLayoutParams(layoutParams19);
                textView19.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView19.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView19.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView19.setTextColor(Color.rgb(0, 0, 0));
                textView19.setText("无");

                linearLayout4.addView(textView19);
            }

            // Trailing blank cell. It is the only cell in this row with a right margin, which
            // closes the row's outer edge.
            TextView textView20 = new TextView(context);
            textView20.setGravity(Gravity.CENTER);
            textView20.setSingleLine();
            LinearLayout.LayoutParams layoutParams20 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams20.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textView20.setLayoutParams(layoutParams20);
            textView20.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView20.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView20.setTextColor(Color.rgb(0, 0, 0));
            textView20.setText(" ");

            linearLayout4.addView(textView20);
            // The row goes into tl_base after both branches have added their third cell, so the
            // cell count is four in either case.
            tableRow4.addView(linearLayout4);
            tl_base.addView(tableRow4);
        }

        // Everything up to the end of the check-report table runs in one try block. Any exception,
        // such as a missing or malformed pcheck, a missing key or a missing view, jumps to the
        // catch. The catch replaces the section with a placeholder, and drawCert carries on with
        // the supplier section.
        try {
            // pcheck is read as text and parsed again, like product. If it is absent or not valid
            // JSON, the exception goes straight to the catch and no report field below is set.
            JSONObject pcheck_obj = new JSONObject(jsonObject.getString("pcheck"));
            // The four report fields are set before any table row is built. If a key read later is
            // missing, these texts have already been filled when the catch runs.
            TextView cert_report_main = ((Activity)context).findViewById(R.id.cert_report_main);
            cert_report_main.setText(pcheck_obj.getString("main"));
            TextView cert_report_manager = ((Activity)context).findViewById(R.id.cert_report_manager);
            // Contact, phone and address each get a fixed label prefix joined to the server value.
            // The main field above is shown with no prefix.
            cert_report_manager.setText("联系人:" + pcheck_obj.getString("manager"));
            TextView cert_report_phone = ((Activity)context).findViewById(R.id.cert_report_phone);
            cert_report_phone.setText("联系电话:" + pcheck_obj.getString("phone"));
            TextView cert_report_address = ((Activity)context).findViewById(R.id.cert_report_address);
            cert_report_address.setText("地址:" + pcheck_obj.getString("address"));

            // Check-report table. It gets ten rows in the same cell style as the base table, all
            // read from pcheck_obj.
            TableLayout tl_quick = ((Activity)context).findViewById(R.id.trace_cert_tl_quick);
            {
                // First report row: check number and channel. The weights are 1, 2, 1 and 1, a
                // total of 5, so the first column keeps the same fifth of the width as in the base
                // table.
                TableRow tableRow_quick0 = new TableRow(context);
                tableRow_quick0.setLayoutParams(layoutParams);

                LinearLayout linearLayout_quick0 = new LinearLayout(context);
                linearLayout_quick0.setOrientation(LinearLayout.HORIZONTAL);

                TextView textView_quick1 = new TextView(context);
                textView_quick1.setGravity(Gravity.CENTER);
                textView_quick1.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                // Top and left margins here because this is the first cell of the report table's
                // first row.
                layoutParams_quick1.setMargins(dip2px(context, 1), dip2px(context, 1), dip2px(context, 1), doublePaddingInt);
                textView_quick1.setLayoutParams(layoutParams_quick1);
                textView_quick1.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick1.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick1.setTextColor(Color.rgb(0, 0, 0));
                textView_quick1.setTypeface(null, Typeface.BOLD);
                textView_quick1.setText("检测序号");

                TextView textView_quick2 = new TextView(context);
                textView_quick2.setGravity(Gravity.CENTER);
                textView_quick2.setSingleLine();
                // Weight 2 gives the check-number value the wide second column. In this table the
                // wide column is second, while in the base table it was fourth.
                LinearLayout.LayoutParams layoutParams_quick2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                layoutParams_quick2.setMargins(0, dip2px(context, 1), dip2px(context, 1), doublePaddingInt);
                textView_quick2.setLayoutParams(layoutParams_quick2);
                textView_quick2.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick2.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick2.setTextColor(Color.rgb(0, 0, 0));
                textView_quick2.setText(pcheck_obj.getString("cno"));

                TextView textView_quick3 = new TextView(context);
                textView_quick3.setGravity(Gravity.CENTER);
                textView_quick3.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick3.setMargins(0, dip2px(context, 1), dip2px(context, 1), doublePaddingInt);
                textView_quick3.setLayoutParams(layoutParams_quick3);
                textView_quick3.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick3.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick3.setTextColor(Color.rgb(0, 0, 0));
                textView_quick3.setTypeface(null, Typeface.BOLD);
                textView_quick3.setText("通道号");

                TextView textView_quick4 = new TextView(context);
                textView_quick4.setGravity(Gravity.CENTER);
                textView_quick4.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick4 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick4.setMargins(0, dip2px(context, 1), dip2px(context, 1), doublePaddingInt);
                textView_quick4.setLayoutParams(layoutParams_quick4);
                textView_quick4.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick4.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick4.setTextColor(Color.rgb(0, 0, 0));
                // The channel value from pcheck goes into the last weight-1 cell.
                textView_quick4.setText(pcheck_obj.getString("channel"));

                linearLayout_quick0.addView(textView_quick1);
                linearLayout_quick0.addView(textView_quick2);
                linearLayout_quick0.addView(textView_quick3);
                linearLayout_quick0.addView(textView_quick4);

                tableRow_quick0.addView(linearLayout_quick0);

                tl_quick.addView(tableRow_quick0);
            }

            {
                // Second report row: the sample name from pcheck's title, and the sample category.
                TableRow tableRow_quick1 = new TableRow(context);
                tableRow_quick1.setLayoutParams(layoutParams);

                LinearLayout linearLayout_quick1 = new LinearLayout(context);
                linearLayout_quick1.setOrientation(LinearLayout.HORIZONTAL);

                TextView textView_quick5 = new TextView(context);
                textView_quick5.setGravity(Gravity.CENTER);
                textView_quick5.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick5 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick5.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
                textView_quick5.setLayoutParams(layoutParams_quick5);
                textView_quick5.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick5.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick5.setTextColor(Color.rgb(0, 0, 0));
                textView_quick5.setTypeface(null, Typeface.BOLD);
                textView_quick5.setText("样品名称");

                TextView textView_quick6 = new TextView(context);
                textView_quick6.setGravity(Gravity.CENTER);
                textView_quick6.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick6 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                layoutParams_quick6.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick6.setLayoutParams(layoutParams_quick6);
                textView_quick6.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick6.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick6.setTextColor(Color.rgb(0, 0, 0));
                textView_quick6.setText(pcheck_obj.getString("title"));

                TextView textView_quick7 = new TextView(context);
                textView_quick7.setGravity(Gravity.CENTER);
                textView_quick7.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick7 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick7.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick7.setLayoutParams(layoutParams_quick7);
                textView_quick7.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick7.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick7.setTextColor(Color.rgb(0, 0, 0));
                textView_quick7.setTypeface(null, Typeface.BOLD);
                textView_quick7.setText("样品类别");

                TextView textView_quick8 = new TextView(context);
                textView_quick8.setGravity(Gravity.CENTER);
                textView_quick8.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick8 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick8.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick8.setLayoutParams(layoutParams_quick8);
                textView_quick8.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick8.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick8.setTextColor(Color.rgb(0, 0, 0));
                // The sample-category value is fixed text written here, not a pcheck field.
                textView_quick8.setText("准出合格证");

                linearLayout_quick1.addView(textView_quick5);
                linearLayout_quick1.addView(textView_quick6);
                linearLayout_quick1.addView(textView_quick7);
                linearLayout_quick1.addView(textView_quick8);

                tableRow_quick1.addView(linearLayout_quick1);

                tl_quick.addView(tableRow_quick1);
            }

            {
                TableRow tableRow_quick2 = new TableRow(context);
                tableRow_quick2.setLayoutParams(layoutParams);

                LinearLayout linearLayout_quick2 = new LinearLayout(context);
                linearLayout_quick2.setOrientation(LinearLayout.HORIZONTAL);

                // Third report row: check item and check method.
                TextView textView_quick9 = new TextView(context);
                textView_quick9.setGravity(Gravity.CENTER);
                textView_quick9.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick9 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick9.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
                textView_quick9.setLayoutParams(layoutParams_quick9);
                textView_quick9.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick9.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick9.setTextColor(Color.rgb(0, 0, 0));
                textView_quick9.setTypeface(null, Typeface.BOLD);
                textView_quick9.setText("检测项");

                TextView textView_quick10 = new TextView(context);
                textView_quick10.setGravity(Gravity.CENTER);
                textView_quick10.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick10 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                layoutParams_quick10.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick10.setLayoutParams(layoutParams_quick10);
                textView_quick10.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick10.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick10.setTextColor(Color.rgb(0, 0, 0));
                // The check item from item goes in the weight-2 cell, and the method from way goes
                // in the last cell.
                textView_quick10.setText(pcheck_obj.getString("item"));

                TextView textView_quick11 = new TextView(context);
                textView_quick11.setGravity(Gravity.CENTER);
                textView_quick11.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick11 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick11.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick11.setLayoutParams(layoutParams_quick11);
                textView_quick11.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick11.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick11.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick11.setTextColor(Color.rgb(0, 0, 0));
                textView_quick11.setTypeface(null, Typeface.BOLD);
                textView_quick11.setText("检测方法");

                TextView textView_quick12 = new TextView(context);
                textView_quick12.setGravity(Gravity.CENTER);
                textView_quick12.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick12 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick12.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick12.setLayoutParams(layoutParams_quick12);
                textView_quick12.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick12.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick12.setTextColor(Color.rgb(0, 0, 0));
                textView_quick12.setText(pcheck_obj.getString("way"));

                linearLayout_quick2.addView(textView_quick9);
                linearLayout_quick2.addView(textView_quick10);
                linearLayout_quick2.addView(textView_quick11);
                linearLayout_quick2.addView(textView_quick12);

                tableRow_quick2.addView(linearLayout_quick2);

                tl_quick.addView(tableRow_quick2);
            }

            {
                TableRow tableRow_quick3 = new TableRow(context);
                tableRow_quick3.setLayoutParams(layoutParams);

                LinearLayout linearLayout_quick3 = new LinearLayout(context);
                linearLayout_quick3.setOrientation(LinearLayout.HORIZONTAL);

                // Fourth report row: the submitting unit and its contact and phone.
                TextView textView_quick13 = new TextView(context);
                textView_quick13.setGravity(Gravity.CENTER);
                textView_quick13.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick13 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick13.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
                textView_quick13.setLayoutParams(layoutParams_quick13);
                textView_quick13.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick13.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick13.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick13.setTextColor(Color.rgb(0, 0, 0));
                textView_quick13.setTypeface(null, Typeface.BOLD);
                textView_quick13.setText("送检单位");

                TextView textView_quick14 = new TextView(context);
                textView_quick14.setGravity(Gravity.CENTER);
                // Single-line mode is off here, so a long unit name can wrap inside its cell
                // instead of staying on one line like its neighbours.
                textView_quick14.setSingleLine(false);
                LinearLayout.LayoutParams layoutParams_quick14 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                layoutParams_quick14.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick14.setLayoutParams(layoutParams_quick14);
                textView_quick14.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick14.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick14.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick14.setTextColor(Color.rgb(0, 0, 0));
                textView_quick14.setText(pcheck_obj.getString("obj"));

                TextView textView_quick15 = new TextView(context);
                textView_quick15.setGravity(Gravity.CENTER);
                textView_quick15.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick15 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick15.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick15.setLayoutParams(layoutParams_quick15);
                textView_quick15.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick15.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick15.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick15.setTextColor(Color.rgb(0, 0, 0));
                textView_quick15.setTypeface(null, Typeface.BOLD);
                textView_quick15.setText("联系人/联系电话");

                TextView textView_quick16 = new TextView(context);
                textView_quick16.setGravity(Gravity.CENTER);
                textView_quick16.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick16 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick16.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick16.setLayoutParams(layoutParams_quick16);
                textView_quick16.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick16.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick16.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick16.setTextColor(Color.rgb(0, 0, 0));
                // Contact and phone arrive as one ophone value and are shown as one string under
                // the combined label.
                textView_quick16.setText(pcheck_obj.getString("ophone"));

                linearLayout_quick3.addView(textView_quick13);
                linearLayout_quick3.addView(textView_quick14);
                linearLayout_quick3.addView(textView_quick15);
                linearLayout_quick3.addView(textView_quick16);

                tableRow_quick3.addView(linearLayout_quick3);

                tl_quick.addView(tableRow_quick3);
            }

            {
                TableRow tableRow_quick4 = new TableRow(context);
                tableRow_quick4.setLayoutParams(layoutParams);

                LinearLayout linearLayout_quick4 = new LinearLayout(context);
                linearLayout_quick4.setOrientation(LinearLayout.HORIZONTAL);

                // Fifth report row: the submitting unit's address and the sample amount.
                TextView textView_quick17 = new TextView(context);
                textView_quick17.setGravity(Gravity.CENTER);
                textView_quick17.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick17 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick17.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
                textView_quick17.setLayoutParams(layoutParams_quick17);
                textView_quick17.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick17.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick17.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick17.setTextColor(Color.rgb(0, 0, 0));
                textView_quick17.setTypeface(null, Typeface.BOLD);
                textView_quick17.setText("送检单位地址");

                TextView textView_quick18 = new TextView(context);
                textView_quick18.setGravity(Gravity.CENTER);
                // Multi-line like the unit-name cell, so a long address wraps within the wide
                // weight-2 column.
                textView_quick18.setSingleLine(false);
                LinearLayout.LayoutParams layoutParams_quick18 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                layoutParams_quick18.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick18.setLayoutParams(layoutParams_quick18);
                textView_quick18.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick18.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick18.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick18.setTextColor(Color.rgb(0, 0, 0));
                textView_quick18.setText(pcheck_obj.getString("oaddress"));

                TextView textView_quick19 = new TextView(context);
                textView_quick19.setGravity(Gravity.CENTER);
                textView_quick19.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick19 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick19.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick19.setLayoutParams(layoutParams_quick19);
                textView_quick19.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick19.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick19.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick19.setTextColor(Color.rgb(0, 0, 0));
                textView_quick19.setTypeface(null, Typeface.BOLD);
                // The label states the unit, grams. The value cell shows pcheck's num as it
                // arrives, with no conversion.
                textView_quick19.setText("样品量/g");

                TextView textView_quick20 = new TextView(context);
                textView_quick20.setGravity(Gravity.CENTER);
                textView_quick20.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick20 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick20.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick20.setLayoutParams(layoutParams_quick20);
                textView_quick20.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick20.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick20.setTextColor(Color.rgb(0, 0, 0));
                textView_quick20.setText(pcheck_obj.getString("num"));

                linearLayout_quick4.addView(textView_quick17);
                linearLayout_quick4.addView(textView_quick18);
                linearLayout_quick4.addView(textView_quick19);
                linearLayout_quick4.addView(textView_quick20);

                tableRow_quick4.addView(linearLayout_quick4);

                tl_quick.addView(tableRow_quick4);
            }

            {
                // Sixth report row: sample state and detection limit.
                TableRow tableRow_quick5 = new TableRow(context);
                tableRow_quick5.setLayoutParams(layoutParams);

                LinearLayout linearLayout_quick5 = new LinearLayout(context);
                linearLayout_quick5.setOrientation(LinearLayout.HORIZONTAL);

                TextView textView_quick21 = new TextView(context);
                textView_quick21.setGravity(Gravity.CENTER);
                textView_quick21.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick21 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick21.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
                textView_quick21.setLayoutParams(layoutParams_quick21);
                textView_quick21.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick21.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick21.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick21.setTextColor(Color.rgb(0, 0, 0));
                textView_quick21.setTypeface(null, Typeface.BOLD);
                textView_quick21.setText("样品状态");

                TextView textView_quick22 = new TextView(context);
                textView_quick22.setGravity(Gravity.CENTER);
                textView_quick22.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick22 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                layoutParams_quick22.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick22.setLayoutParams(layoutParams_quick22);
                textView_quick22.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick22.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick22.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick22.setTextColor(Color.rgb(0, 0, 0));
                textView_quick22.setText(pcheck_obj.getString("state"));

                TextView textView_quick23 = new TextView(context);
                textView_quick23.setGravity(Gravity.CENTER);
                textView_quick23.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick23 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick23.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick23.setLayoutParams(layoutParams_quick23);
                textView_quick23.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick23.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick23.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick23.setTextColor(Color.rgb(0, 0, 0));
                textView_quick23.setTypeface(null, Typeface.BOLD);
                textView_quick23.setText("检出限");

                TextView textView_quick24 = new TextView(context);
                textView_quick24.setGravity(Gravity.CENTER);
                textView_quick24.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick24 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick24.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick24.setLayoutParams(layoutParams_quick24);
                textView_quick24.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick24.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick24.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick24.setTextColor(Color.rgb(0, 0, 0));
                // The detection-limit value is the fixed text "5" written here. It is not read
                // from pcheck, so it is the same on every report.
                textView_quick24.setText("5");

                linearLayout_quick5.addView(textView_quick21);
                linearLayout_quick5.addView(textView_quick22);
                linearLayout_quick5.addView(textView_quick23);
                linearLayout_quick5.addView(textView_quick24);

                tableRow_quick5.addView(linearLayout_quick5);

                tl_quick.addView(tableRow_quick5);
            }

            {
                // Seventh report row: inhibition rate and check result.
                TableRow tableRow_quick6 = new TableRow(context);
                tableRow_quick6.setLayoutParams(layoutParams);

                LinearLayout linearLayout_quick6 = new LinearLayout(context);
                linearLayout_quick6.setOrientation(LinearLayout.HORIZONTAL);

                TextView textView_quick25 = new TextView(context);
                textView_quick25.setGravity(Gravity.CENTER);
                textView_quick25.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick25 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick25.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
                textView_quick25.setLayoutParams(layoutParams_quick25);
                textView_quick25.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick25.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick25.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick25.setTextColor(Color.rgb(0, 0, 0));
                textView_quick25.setTypeface(null, Typeface.BOLD);
                textView_quick25.setText("抑制率");

                TextView textView_quick26 = new TextView(context);
                textView_quick26.setGravity(Gravity.CENTER);
                textView_quick26.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick26 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                layoutParams_quick26.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick26.setLayoutParams(layoutParams_quick26);
                textView_quick26.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick26.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick26.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick26.setTextColor(Color.rgb(0, 0, 0));
                // The rate is shown as the raw rate text, with no percent sign or rounding added
                // by the code.
                textView_quick26.setText(pcheck_obj.getString("rate"));

                TextView textView_quick27 = new TextView(context);
                textView_quick27.setGravity(Gravity.CENTER);
                textView_quick27.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick27 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick27.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick27.setLayoutParams(layoutParams_quick27);
                textView_quick27.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick27.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick27.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick27.setTextColor(Color.rgb(0, 0, 0));
                textView_quick27.setTypeface(null, Typeface.BOLD);
                textView_quick27.setText("检测结果");

                TextView textView_quick28 = new TextView(context);
                textView_quick28.setGravity(Gravity.CENTER);
                textView_quick28.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick28 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick28.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick28.setLayoutParams(layoutParams_quick28);
                textView_quick28.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick28.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick28.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick28.setTextColor(Color.rgb(0, 0, 0));
                // The result text is shown as is. Nothing here colours or judges it.
                textView_quick28.setText(pcheck_obj.getString("result"));

                linearLayout_quick6.addView(textView_quick25);
                linearLayout_quick6.addView(textView_quick26);
                linearLayout_quick6.addView(textView_quick27);
                linearLayout_quick6.addView(textView_quick28);

                tableRow_quick6.addView(linearLayout_quick6);

                tl_quick.addView(tableRow_quick6);
            }

            {
                // Eighth report row: sample receipt date and check date/time, read from rtime and
                // ctime.
                TableRow tableRow_quick7 = new TableRow(context);
                tableRow_quick7.setLayoutParams(layoutParams);

                LinearLayout linearLayout_quick7 = new LinearLayout(context);
                linearLayout_quick7.setOrientation(LinearLayout.HORIZONTAL);

                TextView textView_quick29 = new TextView(context);
                textView_quick29.setGravity(Gravity.CENTER);
                textView_quick29.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick29 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick29.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
                textView_quick29.setLayoutParams(layoutParams_quick29);
                textView_quick29.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick29.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick29.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick29.setTextColor(Color.rgb(0, 0, 0));
                textView_quick29.setTypeface(null, Typeface.BOLD);
                textView_quick29.setText("接样日期");

                TextView textView_quick30 = new TextView(context);
                textView_quick30.setGravity(Gravity.CENTER);
                textView_quick30.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick30 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                layoutParams_quick30.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick30.setLayoutParams(layoutParams_quick30);
                textView_quick30.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick30.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick30.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick30.setTextColor(Color.rgb(0, 0, 0));
                textView_quick30.setText(pcheck_obj.getString("rtime"));

                TextView textView_quick31 = new TextView(context);
                textView_quick31.setGravity(Gravity.CENTER);
                textView_quick31.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick31 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick31.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick31.setLayoutParams(layoutParams_quick31);
                textView_quick31.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick31.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick31.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick31.setTextColor(Color.rgb(0, 0, 0));
                textView_quick31.setTypeface(null, Typeface.BOLD);
                textView_quick31.setText("检测日期/时间");

                TextView textView_quick32 = new TextView(context);
                textView_quick32.setGravity(Gravity.CENTER);
                textView_quick32.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick32 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick32.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick32.setLayoutParams(layoutParams_quick32);
                textView_quick32.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick32.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick32.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick32.setTextColor(Color.rgb(0, 0, 0));
                textView_quick32.setText(pcheck_obj.getString("ctime"));

                linearLayout_quick7.addView(textView_quick29);
                linearLayout_quick7.addView(textView_quick30);
                linearLayout_quick7.addView(textView_quick31);
                linearLayout_quick7.addView(textView_quick32);

                tableRow_quick7.addView(linearLayout_quick7);

                tl_quick.addView(tableRow_quick7);
            }

            {
                // Two-cell row with weights 1 and 4. The total is 5, like the four-cell rows, so
                // the label column lines up with the labels above and the value spans the
                // remaining four fifths.
                TableRow tableRow_quick8 = new TableRow(context);
                tableRow_quick8.setLayoutParams(layoutParams);

                LinearLayout linearLayout_quick8 = new LinearLayout(context);
                linearLayout_quick8.setOrientation(LinearLayout.HORIZONTAL);

                TextView textView_quick33 = new TextView(context);
                textView_quick33.setGravity(Gravity.CENTER);
                textView_quick33.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick33 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick33.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
                textView_quick33.setLayoutParams(layoutParams_quick33);
                textView_quick33.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick33.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick33.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick33.setTextColor(Color.rgb(0, 0, 0));
                textView_quick33.setTypeface(null, Typeface.BOLD);
                textView_quick33.setText("所属市场");

                TextView textView_quick34 = new TextView(context);
                textView_quick34.setGravity(Gravity.CENTER);
                textView_quick34.setSingleLine();
                // Weight 4 lets the market value span the three value and label columns that the
                // four-cell rows have in this position.
                LinearLayout.LayoutParams layoutParams_quick34 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4.0f);
                layoutParams_quick34.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick34.setLayoutParams(layoutParams_quick34);
                textView_quick34.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick34.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick34.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick34.setTextColor(Color.rgb(0, 0, 0));
                textView_quick34.setText(pcheck_obj.getString("market"));

                linearLayout_quick8.addView(textView_quick33);
                linearLayout_quick8.addView(textView_quick34);

                tableRow_quick8.addView(linearLayout_quick8);

                tl_quick.addView(tableRow_quick8);
            }

            {
                // Last report row: a remarks label with a blank value cell of weight 4.
                TableRow tableRow_quick9 = new TableRow(context);
                tableRow_quick9.setLayoutParams(layoutParams);

                LinearLayout linearLayout_quick9 = new LinearLayout(context);
                linearLayout_quick9.setOrientation(LinearLayout.HORIZONTAL);

                TextView textView_quick35 = new TextView(context);
                textView_quick35.setGravity(Gravity.CENTER);
                textView_quick35.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick35 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams_quick35.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
                textView_quick35.setLayoutParams(layoutParams_quick35);
                textView_quick35.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick35.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick35.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick35.setTextColor(Color.rgb(0, 0, 0));
                textView_quick35.setTypeface(null, Typeface.BOLD);
                textView_quick35.setText("备注");

                TextView textView_quick36 = new TextView(context);
                textView_quick36.setGravity(Gravity.CENTER);
                textView_quick36.setSingleLine();
                LinearLayout.LayoutParams layoutParams_quick36 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4.0f);
                layoutParams_quick36.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
                textView_quick36.setLayoutParams(layoutParams_quick36);
                textView_quick36.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textView_quick36.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textView_quick36.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView_quick36.setTextColor(Color.rgb(0, 0, 0));
                // A single space keeps the remarks cell drawn with its background even though no
                // field is read for it.
                textView_quick36.setText(" ");

                linearLayout_quick9.addView(textView_quick35);
                linearLayout_quick9.addView(textView_quick36);

                tableRow_quick9.addView(linearLayout_quick9);

                tl_quick.addView(tableRow_quick9);
            }
        } catch (Exception e) {
            // no usable check report: replace the whole section with a placeholder
            LinearLayout ll_quick = ((Activity)context).findViewById(R.id.trace_cert_ll_quick);
            // Removes every child of ll_quick. removeAllViewsInLayout does not itself ask for a
            // new layout pass, but the addView at the end of this block does.
            ll_quick.removeAllViewsInLayout();
            // The placeholder cell below has 1 dp margins on every side, so this black background
            // shows as a thin frame around it.
            ll_quick.setBackgroundColor(ContextCompat.getColor(context, R.color.black));

            // The one view left in the section. It tells the user there is no report instead of
            // showing empty tables.
            TextView textViewNull = new TextView(context);
            textViewNull.setGravity(Gravity.CENTER);
            textViewNull.setSingleLine();
            // Full width with wrap-content height, unlike the table cells, because this view is a
            // lone child of ll_quick and not part of a weighted row.
            LinearLayout.LayoutParams layoutParamsNull = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsNull.setMargins(dip2px(context, 1), dip2px(context, 1), dip2px(context, 1), doublePaddingInt);
            textViewNull.setLayoutParams(layoutParamsNull);
            // 8 dp padding on each side, (int)(16.5) = 16 px at density 2.0, makes the placeholder
            // larger than the 1 dp padded table cells.
            textViewNull.setPadding(dip2px(context, 8), dip2px(context,8), dip2px(context,8), dip2px(context,8));
            textViewNull.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            // 16sp bold sets the placeholder apart from the 13sp table text.
            textViewNull.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textViewNull.setTextColor(Color.rgb(0, 0, 0));
            textViewNull.setTypeface(null, Typeface.BOLD);
            // The text means none available yet. It is the only content shown for the section when
            // pcheck cannot be drawn.
            textViewNull.setText("暂无");

            ll_quick.addView(textViewNull);
        }

        // Parsed outside the try above. A missing or malformed shop field therefore throws out of
        // drawCert, and neither the supplier table nor the sales table is drawn.
        JSONObject shop_obj = new JSONObject(jsonObject.getString("shop"));
        // Supplier table, filled with five rows from shop_obj.
        TableLayout tl_supplier = ((Activity)context).findViewById(R.id.trace_cert_tl_supplier);

        {
            // First supplier row: credit code. Two cells with weights 1 and 3 give the value three
            // quarters of the row, so a long code has room on one line.
            TableRow tableRow5 = new TableRow(context);
            tableRow5.setLayoutParams(layoutParams);

            LinearLayout linearLayout5 = new LinearLayout(context);
            linearLayout5.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView21 = new TextView(context);
            textView21.setGravity(Gravity.CENTER);
            textView21.setSingleLine();
            LinearLayout.LayoutParams layoutParams21 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            // First cell of the supplier table's first row, so it takes top, left, right and
            // bottom margins.
            layoutParams21.setMargins(dip2px(context, 1), dip2px(context, 1), dip2px(context, 1), doublePaddingInt);
            textView21.setLayoutParams(layoutParams21);
            textView21.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView21.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView21.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView21.setTextColor(Color.rgb(0, 0, 0));
            textView21.setTypeface(null, Typeface.BOLD);
            textView21.setText("统一社会信用代码");

            TextView textView22 = new TextView(context);
            textView22.setGravity(Gravity.CENTER);
            textView22.setSingleLine();
            LinearLayout.LayoutParams layoutParams22 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3.0f);
            layoutParams22.setMargins(0, dip2px(context, 1), dip2px(context, 1), doublePaddingInt);
            textView22.setLayoutParams(layoutParams22);
            textView22.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView22.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView22.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView22.setTextColor(Color.rgb(0, 0, 0));
            // The credit code from uno is shown as text, with no check on its format or length.
            textView22.setText(shop_obj.getString("uno"));

            linearLayout5.addView(textView21);
            linearLayout5.addView(textView22);

            tableRow5.addView(linearLayout5);

            tl_supplier.addView(tableRow5);
        }

        {
            // Second supplier row: the shop name from title, with the same 1 to 3 split.
            TableRow tableRow6 = new TableRow(context);
            tableRow6.setLayoutParams(layoutParams);

            LinearLayout linearLayout6 = new LinearLayout(context);
            linearLayout6.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView23 = new TextView(context);
            textView23.setGravity(Gravity.CENTER);
            textView23.setSingleLine();
            LinearLayout.LayoutParams layoutParams23 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams23.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
            textView23.setLayoutParams(layoutParams23);
            textView23.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView23.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView23.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView23.setTextColor(Color.rgb(0, 0, 0));
            textView23.setTypeface(null, Typeface.BOLD);
            textView23.setText("名称");

            TextView textView24 = new TextView(context);
            textView24.setGravity(Gravity.CENTER);
            textView24.setSingleLine();
            LinearLayout.LayoutParams layoutParams24 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3.0f);
            layoutParams24.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textView24.setLayoutParams(layoutParams24);
            textView24.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView24.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView24.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView24.setTextColor(Color.rgb(0, 0, 0));
            textView24.setText(shop_obj.getString("title"));

            linearLayout6.addView(textView23);
            linearLayout6.addView(textView24);

            tableRow6.addView(linearLayout6);

            tl_supplier.addView(tableRow6);
        }

        {
            // Third supplier row: business address, again with a 1 to 3 split.
            TableRow tableRow7 = new TableRow(context);
            tableRow7.setLayoutParams(layoutParams);

            LinearLayout linearLayout7 = new LinearLayout(context);
            linearLayout7.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView25 = new TextView(context);
            textView25.setGravity(Gravity.CENTER);
            textView25.setSingleLine();
            LinearLayout.LayoutParams layoutParams25 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams25.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
            textView25.setLayoutParams(layoutParams25);
            textView25.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView25.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView25.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView25.setTextColor(Color.rgb(0, 0, 0));
            textView25.setTypeface(null, Typeface.BOLD);
            textView25.setText("经营地址");

            TextView textView26 = new TextView(context);
            textView26.setGravity(Gravity.CENTER);
            textView26.setSingleLine();
            LinearLayout.LayoutParams layoutParams26 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3.0f);
            layoutParams26.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textView26.setLayoutParams(layoutParams26);
            textView26.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView26.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView26.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView26.setTextColor(Color.rgb(0, 0, 0));
            textView26.setText(shop_obj.getString("address"));

            linearLayout7.addView(textView25);
            linearLayout7.addView(textView26);

            tableRow7.addView(linearLayout7);

            tl_supplier.addView(tableRow7);
        }

        {
            // Fourth supplier row: contact and phone in four weight-1 cells. The total of 4
            // matches the 1 plus 3 rows, so the first column lines up.
            TableRow tableRow8 = new TableRow(context);
            tableRow8.setLayoutParams(layoutParams);

            LinearLayout linearLayout8 = new LinearLayout(context);
            linearLayout8.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView27 = new TextView(context);
            textView27.setGravity(Gravity.CENTER);
            textView27.setSingleLine();
            LinearLayout.LayoutParams layoutParams27 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams27.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
            textView27.setLayoutParams(layoutParams27);
            textView27.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView27.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView27.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView27.setTextColor(Color.rgb(0, 0, 0));
            textView27.setTypeface(null, Typeface.BOLD);
            textView27.setText("联系人");

            TextView textView28 = new TextView(context);
            textView28.setGravity(Gravity.CENTER);
            textView28.setSingleLine();
            LinearLayout.LayoutParams layoutParams28 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams28.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textView28.setLayoutParams(layoutParams28);
            textView28.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView28.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView28.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView28.setTextColor(Color.rgb(0, 0, 0));
            // The contact name and phone come from shop_obj's manager and phone fields. The buyer
            // dialog reads fields with the same names from its own reply.
            textView28.setText(shop_obj.getString("manager"));

            TextView textView29 = new TextView(context);
            textView29.setGravity(Gravity.CENTER);
            textView29.setSingleLine();
            LinearLayout.LayoutParams layoutParams29 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams29.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textView29.setLayoutParams(layoutParams29);
            textView29.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView29.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView29.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView29.setTextColor(Color.rgb(0, 0, 0));
            textView29.setTypeface(null, Typeface.BOLD);
            textView29.setText("联系电话");

            TextView textView30 = new TextView(context);
            textView30.setGravity(Gravity.CENTER);
            textView30.setSingleLine();
            LinearLayout.LayoutParams layoutParams30 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams30.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textView30.setLayoutParams(layoutParams30);
            textView30.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView30.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView30.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView30.setTextColor(Color.rgb(0, 0, 0));
            textView30.setText(shop_obj.getString("phone"));

            linearLayout8.addView(textView27);
            linearLayout8.addView(textView28);
            linearLayout8.addView(textView29);
            linearLayout8.addView(textView30);

            tableRow8.addView(linearLayout8);

            tl_supplier.addView(tableRow8);
        }

        {
            // Fifth supplier row: the business licence picture.
            TableRow tableRow9 = new TableRow(context);
            tableRow9.setLayoutParams(layoutParams);

            LinearLayout linearLayout9 = new LinearLayout(context);
            linearLayout9.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView31 = new TextView(context);
            textView31.setGravity(Gravity.CENTER);
            textView31.setSingleLine();
            LinearLayout.LayoutParams layoutParams31 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams31.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
            textView31.setLayoutParams(layoutParams31);
            textView31.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView31.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView31.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView31.setTextColor(Color.rgb(0, 0, 0));
            textView31.setTypeface(null, Typeface.BOLD);
            textView31.setText("营业执照");

            // The licence image has a fixed 60 dp height rather than match-parent, so this row is
            // taller than the text rows. At density 3.0 that is (int)(180.5) = 180 px.
            ImageView iv_yyzz = new ImageView(context);
            LinearLayout.LayoutParams layoutParams_yyzz = new LinearLayout.LayoutParams(0, dip2px(context, 60), 3.0f);
            layoutParams_yyzz.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            iv_yyzz.setLayoutParams(layoutParams_yyzz);
            iv_yyzz.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            iv_yyzz.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));

            // An empty or null certimg shows the bundled nocert drawable, and no click listener is
            // set, so tapping the cell then does nothing.
            if (!TextUtils.isEmpty(shop_obj.getString("certimg"))) {
                // certimg is treated as a path relative to the server base. The URL is base, a
                // slash, then the path as given, for example B/P for base B and path P.
                Glide.with(context).load(globalParam.getHttpManager().getHttpUrl() + "/" + shop_obj.getString("certimg")).fitCenter().into(iv_yyzz);

                // Each tap inflates a new dialog layout and creates a new AlertDialog, so no views
                // are reused between taps.
                iv_yyzz.setOnClickListener(v -> {
                    AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);
                    View dialog_view = ((Activity)context).getLayoutInflater().inflate(R.layout.dialog_trace_cert,null);
                    dialog_builder.setView(dialog_view);

                    // Looked up in the inflated dialog view, not in the Activity. The zoomed image
                    // belongs only to this dialog.
                    ImageView iv_zoom = dialog_view.findViewById(R.id.trace_cert_im_zoom);

                    try {
                        // The same address is loaded again, this time into the dialog's own image
                        // view. fitCenter scales the picture to that larger view.
                        Glide.with(context).load(globalParam.getHttpManager().getHttpUrl() + "/" + shop_obj.getString("certimg")).fitCenter().into(iv_zoom);
                    } catch (JSONException e) {
                        // getString declares a checked JSONException, which the click lambda
                        // cannot throw, so it is wrapped unchecked. The key was already read
                        // without error before the listener was set.
                        throw new RuntimeException(e);
                    }

                    AlertDialog dialog = dialog_builder.create();
                    // The dialog is shown with no buttons set on the builder.
                    dialog.show();
                });
            } else iv_yyzz.setImageDrawable(ContextCompat.getDrawable(context,  R.drawable.nocert));

            linearLayout9.addView(textView31);
            linearLayout9.addView(iv_yyzz);

            tableRow9.addView(linearLayout9);

            tl_supplier.addView(tableRow9);
        }

        // getJSONArray throws if sale is absent or not an array. That happens before the detail
        // header is drawn, so the sales table then stays empty.
        JSONArray sale_array = jsonObject.getJSONArray("sale");
        // Detail table: one header row, then one row per sale.
        TableLayout tl_detail = ((Activity)context).findViewById(R.id.trace_cert_tl_detail);
        {
            // Header row with labels for order number, buyer, quantity and contact. The weights
            // are 1, 2, 2 and 2, a total of 7, and each sale row repeats them so the columns line
            // up.
            TableRow tableRow10 = new TableRow(context);
            tableRow10.setLayoutParams(layoutParams);

            LinearLayout linearLayout10 = new LinearLayout(context);
            linearLayout10.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView32 = new TextView(context);
            textView32.setGravity(Gravity.CENTER);
            textView32.setSingleLine();
            LinearLayout.LayoutParams layoutParams32 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            // Top margin because this header is the first row of the detail table. The sale rows
            // below leave it out.
            layoutParams32.setMargins(dip2px(context, 1), dip2px(context, 1), dip2px(context, 1), doublePaddingInt);
            textView32.setLayoutParams(layoutParams32);
            textView32.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView32.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView32.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView32.setTextColor(Color.rgb(0, 0, 0));
            textView32.setTypeface(null, Typeface.BOLD);
            textView32.setText("单号");

            TextView textView33 = new TextView(context);
            textView33.setGravity(Gravity.CENTER);
            textView33.setSingleLine();
            LinearLayout.LayoutParams layoutParams33 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            layoutParams33.setMargins(0, dip2px(context, 1), dip2px(context, 1), doublePaddingInt);
            textView33.setLayoutParams(layoutParams33);
            textView33.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView33.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView33.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView33.setTextColor(Color.rgb(0, 0, 0));
            textView33.setTypeface(null, Typeface.BOLD);
            textView33.setText("购货方");

            TextView textView34 = new TextView(context);
            textView34.setGravity(Gravity.CENTER);
            textView34.setSingleLine();
            LinearLayout.LayoutParams layoutParams34 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            layoutParams34.setMargins(0, dip2px(context, 1), dip2px(context, 1), doublePaddingInt);
            textView34.setLayoutParams(layoutParams34);
            textView34.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView34.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView34.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView34.setTextColor(Color.rgb(0, 0, 0));
            textView34.setTypeface(null, Typeface.BOLD);
            textView34.setText("数量");

            TextView textView35 = new TextView(context);
            textView35.setGravity(Gravity.CENTER);
            textView35.setSingleLine();
            LinearLayout.LayoutParams layoutParams35 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            layoutParams35.setMargins(0, dip2px(context, 1), dip2px(context, 1), doublePaddingInt);
            textView35.setLayoutParams(layoutParams35);
            textView35.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textView35.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textView35.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView35.setTextColor(Color.rgb(0, 0, 0));
            textView35.setTypeface(null, Typeface.BOLD);
            textView35.setText("联系人");

            linearLayout10.addView(textView32);
            linearLayout10.addView(textView33);
            linearLayout10.addView(textView34);
            linearLayout10.addView(textView35);

            tableRow10.addView(linearLayout10);

            tl_detail.addView(tableRow10);
        }

        // One row per sale, in array order. An empty array leaves only the header, and a
        // non-object element makes getJSONObject throw, which ends the method.
        for(int i = 0; i < sale_array.length(); i++) {
            // A new local on each pass, so the click listener set below captures its own sale and
            // not the last one in the loop.
            JSONObject sale_obj = sale_array.getJSONObject(i);

            TableRow tableRowSaleHeader = new TableRow(context);
            tableRowSaleHeader.setLayoutParams(layoutParams);

            LinearLayout linearLayoutSaleHeader = new LinearLayout(context);
            linearLayoutSaleHeader.setOrientation(LinearLayout.HORIZONTAL);

            TextView textViewSaleOrdNum = new TextView(context);
            textViewSaleOrdNum.setGravity(Gravity.CENTER);
            textViewSaleOrdNum.setSingleLine();
            LinearLayout.LayoutParams layoutParamsSaleOrdNum = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            // Left margin for the first column and no top margin, because the row above already
            // closes that edge.
            layoutParamsSaleOrdNum.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt);
            textViewSaleOrdNum.setLayoutParams(layoutParamsSaleOrdNum);
            textViewSaleOrdNum.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textViewSaleOrdNum.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textViewSaleOrdNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textViewSaleOrdNum.setTextColor(Color.rgb(0, 0, 0));
            // The order number from ordnum is shown as text in the narrow weight-1 column.
            textViewSaleOrdNum.setText(sale_obj.getString("ordnum"));

            TextView textViewSaleUser = new TextView(context);
            textViewSaleUser.setGravity(Gravity.CENTER);
            textViewSaleUser.setSingleLine();
            LinearLayout.LayoutParams layoutParamsSaleUser = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            layoutParamsSaleUser.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textViewSaleUser.setLayoutParams(layoutParamsSaleUser);
            textViewSaleUser.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textViewSaleUser.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textViewSaleUser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textViewSaleUser.setTextColor(Color.rgb(0, 0, 0));
            textViewSaleUser.setText(sale_obj.getString("user"));
            // Only a non-empty buyer name becomes tappable. An empty name leaves a plain cell with
            // no listener.
            if (!TextUtils.isEmpty(sale_obj.getString("user"))) {
                textViewSaleUser.setOnClickListener(v -> {
                    try {
                        // userid is read when the cell is tapped, not while the row is built. A
                        // missing userid therefore fails only at tap time, as the wrapped
                        // RuntimeException below.
                        showInfoUser(sale_obj.getString("userid"));
                    } catch (JSONException e) {
                        // Wraps the checked exception the lambda cannot declare. It leaves the
                        // click handler unhandled.
                        throw new RuntimeException(e);
                    }
                });
            }

            TextView textViewSaleNum = new TextView(context);
            textViewSaleNum.setGravity(Gravity.CENTER);
            textViewSaleNum.setSingleLine();
            LinearLayout.LayoutParams layoutParamsSaleNum = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            layoutParamsSaleNum.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textViewSaleNum.setLayoutParams(layoutParamsSaleNum);
            textViewSaleNum.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textViewSaleNum.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textViewSaleNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textViewSaleNum.setTextColor(Color.rgb(0, 0, 0));
            // The sale quantity from num takes the third column, matching the quantity label in
            // the header.
            textViewSaleNum.setText(sale_obj.getString("num"));

            TextView textViewSaleContact = new TextView(context);
            textViewSaleContact.setGravity(Gravity.CENTER);
            textViewSaleContact.setSingleLine();
            LinearLayout.LayoutParams layoutParamsSaleContact = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            layoutParamsSaleContact.setMargins(0, 0, dip2px(context, 1), doublePaddingInt);
            textViewSaleContact.setLayoutParams(layoutParamsSaleContact);
            textViewSaleContact.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
            textViewSaleContact.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
            textViewSaleContact.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textViewSaleContact.setTextColor(Color.rgb(0, 0, 0));
            // The contact text is read from sale_obj's contact field as it arrives.
            textViewSaleContact.setText(sale_obj.getString("contact"));

            linearLayoutSaleHeader.addView(textViewSaleOrdNum);
            linearLayoutSaleHeader.addView(textViewSaleUser);
            linearLayoutSaleHeader.addView(textViewSaleNum);
            linearLayoutSaleHeader.addView(textViewSaleContact);

            tableRowSaleHeader.addView(linearLayoutSaleHeader);

            // Each sale row is attached at the end of its pass, so rows appear in the same order
            // as the array.
            tl_detail.addView(tableRowSaleHeader);
        }
    }

    /**
     * Fetches one buyer's details and shows them in a dialog built from dialog_trace_user_info.
     * Each call inflates new views, so rows never pile up across taps. The uid is added to the
     * query as given, giving "?userid=7" for uid 7.
     */
    private void showInfoUser(String uid) {
        HttpManager httpManager = globalParam.getHttpManager();
        String url = httpManager.getHttpUrl() + "/ADProductMana_showInfoUser";
        String params = "?userid=" + uid;
        // Everything below runs in the reply callback. Any JSONException, including a missing key,
        // leaves the callback before the dialog is created, so no dialog appears.
        httpManager.asyncJsonStringByUrl(url + params, resultStr -> {
            // The reply is read directly with no nested field. The keys uno, title, address,
            // manager, phone and certimg are looked up on it.
            JSONObject jsonObject = new JSONObject(resultStr);

            // Rebuilt here because drawCert's locals are not in scope. It is shared by the five
            // rows of this dialog only.
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Both values are one dp. The first is used as cell padding and the second as each
            // cell's bottom margin.
            int doublePaddingInt = dip2px(context, 1);
            int doublePaddingInt2 = dip2px(context, 1);

            AlertDialog.Builder userInfo_builder = new AlertDialog.Builder(context);
            // Inflated with a null parent. The dialog view is attached when the AlertDialog shows
            // it, and the root's own layout_ attributes are not applied.
            View userInfo_view = ((Activity)context).getLayoutInflater().inflate(R.layout.dialog_trace_user_info,null);
            userInfo_builder.setView(userInfo_view);

            // Looked up inside the inflated dialog view, so the rows below go into the dialog and
            // the screen's tables are untouched.
            TableLayout tl_supplier = userInfo_view.findViewById(R.id.trace_cert_tl_user);

            {
                // First dialog row: credit code, with the same 1 to 3 split as the supplier table.
                TableRow tableRowUser1 = new TableRow(context);
                tableRowUser1.setLayoutParams(layoutParams);

                LinearLayout linearLayoutUser1 = new LinearLayout(context);
                linearLayoutUser1.setOrientation(LinearLayout.HORIZONTAL);

                TextView textViewUser1 = new TextView(context);
                textViewUser1.setGravity(Gravity.CENTER);
                textViewUser1.setSingleLine();
                LinearLayout.LayoutParams layoutParamsUser1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParamsUser1.setMargins(dip2px(context, 1), dip2px(context, 1), dip2px(context, 1), doublePaddingInt2);
                textViewUser1.setLayoutParams(layoutParamsUser1);
                textViewUser1.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textViewUser1.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textViewUser1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textViewUser1.setTextColor(Color.rgb(0, 0, 0));
                textViewUser1.setTypeface(null, Typeface.BOLD);
                textViewUser1.setText("统一社会信用代码");

                TextView textViewUser2 = new TextView(context);
                textViewUser2.setGravity(Gravity.CENTER);
                textViewUser2.setSingleLine();
                LinearLayout.LayoutParams layoutParamsUser2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3.0f);
                layoutParamsUser2.setMargins(0, dip2px(context, 1), dip2px(context, 1), doublePaddingInt2);
                textViewUser2.setLayoutParams(layoutParamsUser2);
                textViewUser2.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textViewUser2.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textViewUser2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textViewUser2.setTextColor(Color.rgb(0, 0, 0));
                textViewUser2.setText(jsonObject.getString("uno"));

                linearLayoutUser1.addView(textViewUser1);
                linearLayoutUser1.addView(textViewUser2);

                tableRowUser1.addView(linearLayoutUser1);

                tl_supplier.addView(tableRowUser1);
            }

            {
                // Second dialog row: the buyer's name from title.
                TableRow tableRowUser2 = new TableRow(context);
                tableRowUser2.setLayoutParams(layoutParams);

                LinearLayout linearLayoutUser2 = new LinearLayout(context);
                linearLayoutUser2.setOrientation(LinearLayout.HORIZONTAL);

                TextView textViewUser3 = new TextView(context);
                textViewUser3.setGravity(Gravity.CENTER);
                textViewUser3.setSingleLine();
                LinearLayout.LayoutParams layoutParamsUser3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParamsUser3.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt2);
                textViewUser3.setLayoutParams(layoutParamsUser3);
                textViewUser3.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textViewUser3.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textViewUser3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textViewUser3.setTextColor(Color.rgb(0, 0, 0));
                textViewUser3.setTypeface(null, Typeface.BOLD);
                textViewUser3.setText("名称");

                TextView textViewUser4 = new TextView(context);
                textViewUser4.setGravity(Gravity.CENTER);
                textViewUser4.setSingleLine();
                LinearLayout.LayoutParams layoutParamsUser4 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3.0f);
                layoutParamsUser4.setMargins(0, 0, dip2px(context, 1), doublePaddingInt2);
                textViewUser4.setLayoutParams(layoutParamsUser4);
                textViewUser4.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textViewUser4.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textViewUser4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textViewUser4.setTextColor(Color.rgb(0, 0, 0));
                textViewUser4.setText(jsonObject.getString("title"));

                linearLayoutUser2.addView(textViewUser3);
                linearLayoutUser2.addView(textViewUser4);

                tableRowUser2.addView(linearLayoutUser2);

                tl_supplier.addView(tableRowUser2);
            }

            {
                // Third dialog row: the buyer's business address.
                TableRow tableRowUser3 = new TableRow(context);
                tableRowUser3.setLayoutParams(layoutParams);

                LinearLayout linearLayoutUser3 = new LinearLayout(context);
                linearLayoutUser3.setOrientation(LinearLayout.HORIZONTAL);

                TextView textViewUser5 = new TextView(context);
                textViewUser5.setGravity(Gravity.CENTER);
                textViewUser5.setSingleLine();
                LinearLayout.LayoutParams layoutParamsUser5 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParamsUser5.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt2);
                textViewUser5.setLayoutParams(layoutParamsUser5);
                textViewUser5.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textViewUser5.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textViewUser5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textViewUser5.setTextColor(Color.rgb(0, 0, 0));
                textViewUser5.setTypeface(null, Typeface.BOLD);
                textViewUser5.setText("经营地址");

                TextView textViewUser6 = new TextView(context);
                textViewUser6.setGravity(Gravity.CENTER);
                textViewUser6.setSingleLine();
                LinearLayout.LayoutParams layoutParamsUser6 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3.0f);
                layoutParamsUser6.setMargins(0, 0, dip2px(context, 1), doublePaddingInt2);
                textViewUser6.setLayoutParams(layoutParamsUser6);
                textViewUser6.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textViewUser6.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textViewUser6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textViewUser6.setTextColor(Color.rgb(0, 0, 0));
                textViewUser6.setText(jsonObject.getString("address"));

                linearLayoutUser3.addView(textViewUser5);
                linearLayoutUser3.addView(textViewUser6);

                tableRowUser3.addView(linearLayoutUser3);

                tl_supplier.addView(tableRowUser3);
            }

            {
                // Fourth dialog row: contact and phone in four equal cells. The total of 4 matches
                // the 1 plus 3 rows above and below.
                TableRow tableRowUser4 = new TableRow(context);
                tableRowUser4.setLayoutParams(layoutParams);

                LinearLayout linearLayoutUser4 = new LinearLayout(context);
                linearLayoutUser4.setOrientation(LinearLayout.HORIZONTAL);

                TextView textViewUser7 = new TextView(context);
                textViewUser7.setGravity(Gravity.CENTER);
                textViewUser7.setSingleLine();
                LinearLayout.LayoutParams layoutParamsUser7 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParamsUser7.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt2);
                textViewUser7.setLayoutParams(layoutParamsUser7);
                textViewUser7.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textViewUser7.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textViewUser7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textViewUser7.setTextColor(Color.rgb(0, 0, 0));
                textViewUser7.setTypeface(null, Typeface.BOLD);
                textViewUser7.setText("联系人");

                TextView textViewUser8 = new TextView(context);
                textViewUser8.setGravity(Gravity.CENTER);
                textViewUser8.setSingleLine();
                LinearLayout.LayoutParams layoutParamsUser8 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParamsUser8.setMargins(0, 0, dip2px(context, 1), doublePaddingInt2);
                textViewUser8.setLayoutParams(layoutParamsUser8);
                textViewUser8.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textViewUser8.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textViewUser8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textViewUser8.setTextColor(Color.rgb(0, 0, 0));
                textViewUser8.setText(jsonObject.getString("manager"));

                TextView textViewUser9 = new TextView(context);
                textViewUser9.setGravity(Gravity.CENTER);
                textViewUser9.setSingleLine();
                LinearLayout.LayoutParams layoutParamsUser9 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParamsUser9.setMargins(0, 0, dip2px(context, 1), doublePaddingInt2);
                textViewUser9.setLayoutParams(layoutParamsUser9);
                textViewUser9.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textViewUser9.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textViewUser9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textViewUser9.setTextColor(Color.rgb(0, 0, 0));
                textViewUser9.setTypeface(null, Typeface.BOLD);
                textViewUser9.setText("联系电话");

                TextView textViewUser10 = new TextView(context);
                textViewUser10.setGravity(Gravity.CENTER);
                textViewUser10.setSingleLine();
                LinearLayout.LayoutParams layoutParamsUser10 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParamsUser10.setMargins(0, 0, dip2px(context, 1), doublePaddingInt2);
                textViewUser10.setLayoutParams(layoutParamsUser10);
                textViewUser10.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textViewUser10.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textViewUser10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textViewUser10.setTextColor(Color.rgb(0, 0, 0));
                textViewUser10.setText(jsonObject.getString("phone"));

                linearLayoutUser4.addView(textViewUser7);
                linearLayoutUser4.addView(textViewUser8);
                linearLayoutUser4.addView(textViewUser9);
                linearLayoutUser4.addView(textViewUser10);

                tableRowUser4.addView(linearLayoutUser4);

                tl_supplier.addView(tableRowUser4);
            }

            {
                // Last dialog row: the buyer's business licence image.
                TableRow tableRowUser5 = new TableRow(context);
                tableRowUser5.setLayoutParams(layoutParams);

                LinearLayout linearLayoutUser5 = new LinearLayout(context);
                linearLayoutUser5.setOrientation(LinearLayout.HORIZONTAL);

                TextView textViewUser11 = new TextView(context);
                textViewUser11.setGravity(Gravity.CENTER);
                textViewUser11.setSingleLine();
                LinearLayout.LayoutParams layoutParamsUser11 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParamsUser11.setMargins(dip2px(context, 1), 0, dip2px(context, 1), doublePaddingInt2);
                textViewUser11.setLayoutParams(layoutParamsUser11);
                textViewUser11.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                textViewUser11.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));
                textViewUser11.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textViewUser11.setTextColor(Color.rgb(0, 0, 0));
                textViewUser11.setTypeface(null, Typeface.BOLD);
                textViewUser11.setText("营业执照");

                // A fixed 60 dp tall image, like the supplier's. Here no click listener is
                // attached, so the picture cannot be opened larger.
                ImageView iv_yyzzUser = new ImageView(context);
                LinearLayout.LayoutParams layoutParams_yyzz_user = new LinearLayout.LayoutParams(0, dip2px(context, 60), 3.0f);
                layoutParams_yyzz_user.setMargins(0, 0, dip2px(context, 1), doublePaddingInt2);
                iv_yyzzUser.setLayoutParams(layoutParams_yyzz_user);
                iv_yyzzUser.setPadding(doublePaddingInt, doublePaddingInt, doublePaddingInt, doublePaddingInt);
                iv_yyzzUser.setBackground(ContextCompat.getDrawable(context, R.drawable.title_back_flower));

                // An empty or null certimg falls back to the bundled nocert drawable. Otherwise
                // the image loads from base, slash and path, like the supplier licence.
                if (!TextUtils.isEmpty(jsonObject.getString("certimg"))) {
                    Glide.with(context).load(globalParam.getHttpManager().getHttpUrl() + "/" + jsonObject.getString("certimg")).fitCenter().into(iv_yyzzUser);
                } else iv_yyzzUser.setImageDrawable(ContextCompat.getDrawable(context,  R.drawable.nocert));

                linearLayoutUser5.addView(textViewUser11);
                linearLayoutUser5.addView(iv_yyzzUser);

                tableRowUser5.addView(linearLayoutUser5);

                tl_supplier.addView(tableRowUser5);
            }

            // Created only after all five rows have been added, so the dialog never shows with
            // part of its rows.
            AlertDialog userInfo_dialog = userInfo_builder.create();
            userInfo_dialog.show();
        });
    }

    /**
     * Converts dp to pixels by multiplying by the display density, then adding 0.5 before the int
     * cast so the result rounds to the nearest pixel. 1 dp at density 1.5 gives (int)2.0 = 2 px,
     * and 3 dp gives (int)5.0 = 5 px. This rounding holds for the non-negative values passed here:
     * 1, 3, 8 and 60.
     */
    private int dip2px(Context context, int dpValue) {
        // density is the scale relative to a 160 dpi baseline. It is read from the passed Context
        // on every call, not cached.
        final float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero, so the 0.5 added first turns truncation into rounding.
        // For example 60 dp at 2.75 gives 165.5, which becomes 165 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
