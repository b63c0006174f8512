/*
 * Builds printable tables inside an Android activity and turns them into a PDF for the system
 * print service. drawTable picks one layout routine by PrintItem. The bill and detail routines
 * first copy party names, phones and managers from the JSON object returned by the application's
 * getPrintObject into the activity's header text views. Every routine then appends one bold header
 * row and one row per list item to the TableLayout print_tl_block, with each cell a white TextView
 * sized by layout weight. viewToPdf then renders a laid-out view into lxfprint.pdf in Downloads,
 * and print hands the system PrintManager an adapter given that same path. showDialog and
 * hideDialog manage one lazily built progress dialog, and setUser chooses which party name heads
 * most tables.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Eord;
import com.solsavo.ecai.model.Listdebt;
import com.solsavo.ecai.model.Price;
import com.solsavo.ecai.model.Probuy;
import com.solsavo.ecai.model.Salary;
import com.solsavo.ecai.model.SaleCert;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.MyPrintAdapter;
import com.solsavo.ecai.util.PrintItem;
import com.solsavo.ecai.util.PrintParam;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no table data of its own: every draw routine reads views from the activity that context
 * refers to and appends new rows to them. The class therefore works only while that activity's
 * print layout is the current content view. Nothing here removes rows already in the table, so
 * each call to drawTable on the same screen adds another header row and another set of data rows
 * below the existing ones.
 */
public class PrintController {
    /**
     * Kinds of printer the caller can ask for. print acts only on PRINTER_WIFI; passing
     * PRINTER_BLUE_TOOTH or PRINTER_USB matches no case in its switch, so the call returns without
     * printing, showing a toast or throwing.
     */
    public enum PrinterStyle {
        PRINTER_WIFI, PRINTER_BLUE_TOOTH, PRINTER_USB
    }

    /**
     * Used both as a plain Context and, in every draw routine, cast to Activity for findViewById.
     * Passing a non-Activity context lets construction succeed but makes the first drawTable call
     * throw ClassCastException.
     */
    private final Context context;
    /**
     * Created on the first showDialog call and kept, so later calls reopen the same dialog instead
     * of building a new one each time. It stays null until then, which is why hideDialog checks
     * it.
     */
    private AlertDialog dialog;
    /**
     * The application object, which must be a GlobalParam. drawTable reads the current print JSON
     * from it on each call, so changes the application makes between calls show up in the next
     * table.
     */
    private GlobalParam globalParam;
    /**
     * Defaults to true, so the bill tables head the page with the "title" value unless
     * setUser(false) is called first. drawSaleDetail ignores this flag, and drawSalaryDetail,
     * drawDailySale and drawPrice set or keep the shop title by their own rules.
     */
    private boolean isUser = true;

    /**
     * The cast runs at once, so an application class other than GlobalParam fails here with
     * ClassCastException and not later, when printing.
     */
    public PrintController(Context context) {
        this.context = context;
        this.globalParam = (GlobalParam) context.getApplicationContext();
    }

    /**
     * Must be called before drawTable to take effect. The flag is read only while the party header
     * is filled, and text already set on the screen is not redone when the flag changes.
     */
    public void setUser(boolean user) {
        isUser = user;
    }

    /**
     * Sends the Downloads file lxfprint.pdf to the system print framework. The adapter is given
     * the path that viewToPdf writes, so a caller wanting the current table printed runs viewToPdf
     * first, once layout is done. Styles other than PRINTER_WIFI fall through the switch and do
     * nothing.
     */
    public void print(PrinterStyle printerStyle) {
        switch (printerStyle) {
            case PRINTER_WIFI:
                PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                // getSystemService returns null when the device offers no print service. The toast
                // tells the user no printer was found, and the return skips building the job.
                if (printManager == null) {
                    Toast.makeText(context, "目前您的设备里没找到打印机", Toast.LENGTH_SHORT).show();
                    return;
                }

                // These settings are passed to the print dialog as the starting job: A4 paper,
                // zero minimum margins so the page content can reach the paper edge, and color
                // output. The user can still change them in the system dialog before printing.
                PrintAttributes.Builder builder = new PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setMinMargins(new PrintAttributes.Margins(0, 0, 0, 0))
                        .setColorMode(PrintAttributes.COLOR_MODE_COLOR);
                // The first argument is the job name that the system print queue shows.
                // MyPrintAdapter receives the context and the PDF path built from the public
                // Downloads directory. It is the same file that viewToPdf writes through
                // getExternalStorageDirectory plus the Downloads folder name.
                printManager.print("打印报表", new MyPrintAdapter(context,
                        Environment.getExternalStoragePublicDirectory
                                (Environment.DIRECTORY_DOWNLOADS) + "/lxfprint.pdf"), builder.build());
                break;
        }

    }

    /**
     * The dialog uses the progress_bar layout as its whole body and has no buttons, so hideDialog
     * is the only dismiss path in this class. Calling showDialog twice in a row shows the same
     * instance once more; it does not stack two dialogs.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).setTitle("打印")
                    .setView(R.layout.progress_bar).create();
        }
        dialog.show();
    }

    /**
     * Does nothing when showDialog was never called, because the dialog is still null then.
     * Otherwise it dismisses the one cached instance, which a later showDialog can show again.
     */
    public void hideDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Renders v into lxfprint.pdf in the Downloads folder. FileOutputStream truncates, so any
     * earlier file of that name is replaced. Call this only after v and its parent have been laid
     * out: before layout getWidth and getHeight return 0, and PageInfo.Builder rejects a zero
     * width. Every failure is caught below, its stack trace is printed and a short toast tells the
     * user that the file was not written. The method still returns nothing.
     */
    public void viewToPdf(View v) {
        // Everything, including the cast of v's parent and the file write, sits inside one try.
        // Any failure here skips the remaining steps and goes to the single catch below.
        try {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            PdfDocument pdfDocument = new PdfDocument();

            // The page width comes from the parent and not from v. When the parent is wider than
            // v, the page keeps a blank strip on the right, because v is drawn at the page's
            // top-left corner. If v has no parent, getWidth is called on null and the catch
            // handles the exception.
            View content = (View)v.getParent();
            // PdfDocument page sizes are in PostScript points, and the canvas maps one pixel to
            // one point. A parent 1080 px wide and a view 1500 px tall therefore give one page of
            // 1080 by 1532 points. The extra 32 points leave a blank band under the drawing, and
            // the whole view goes on page number 1, however tall it is.
            PdfDocument.PageInfo pageInfo =  new PdfDocument.PageInfo.Builder(content.getWidth(),
                    v.getHeight() + 32, 1).create();
            // startPage opens the only page of this document. Its canvas is valid only until
            // finishPage below, so all drawing has to happen between the two calls.
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            if (content != null) {
                // View.draw paints v and all of its children onto the page canvas exactly as they
                // are currently laid out. Rows that drawTable added after the last layout pass are
                // missing from the output, or drawn at a stale size.
                v.draw(page.getCanvas());
            }
            // finishPage must come before writeTo. PdfDocument rejects writing while a page is
            // still open, and that exception would land in the catch with no file written.
            pdfDocument.finishPage(page);

            // Builds the path from the root of external storage plus the Downloads folder name.
            // FileOutputStream fails when that folder does not exist or the app lacks permission
            // to write there, and the catch handles both cases.
            File file = new File(Environment.getExternalStorageDirectory().getPath()
                    + "/" + Environment.DIRECTORY_DOWNLOADS, "lxfprint.pdf");
            FileOutputStream fos = new FileOutputStream(file);
            // writeTo streams every finished page into the open file. If this throws, the stream
            // and the document stay open, because the close calls that follow are inside the same
            // try.
            pdfDocument.writeTo(fos);
            fos.close();

            // Closing the document releases the native memory held for its pages. The instance
            // cannot be written again after this, so each call to viewToPdf builds a fresh
            // PdfDocument.
            pdfDocument.close();
            // Logs the absolute path of the written file to standard output. This is the only
            // success signal; the user sees no message when the PDF is written.
            System.out.println("已存入：" + Environment.getExternalStorageDirectory().getPath()
                    + "/" + Environment.DIRECTORY_DOWNLOADS + "/lxfprint.pdf");
        } catch (Exception e) {
            // Layout not done, storage unavailable or no permission to write: every such failure
            // ends here, is printed and is shown to the user as a short toast.
            e.printStackTrace();
            Toast.makeText(context, "PDF 文件生成失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Entry point for all tables. The list's element type must match printItem, for example
     * Listdebt for the bill kinds and Price for ON_PRICE. The casts are unchecked because of
     * generic erasure, so a mismatch throws ClassCastException only when the routine first reads
     * an element. An empty list still draws the header row. Returns the routine's result, which is
     * true for every handled item, or false when printItem has no case.
     */
    public boolean drawTable(List<?> items, PrintItem printItem, PrintParam printParam) {
        // ON_ORDER_BILL and ON_DAY_BILL share drawBill and produce the same layout. Every other
        // handled item has its own routine, and all routines except drawSalaryDetail also receive
        // the print JSON held by the application.
        return switch (printItem) {
            case ON_ORDER_BILL, ON_DAY_BILL ->
                drawBill((List<Listdebt>) items, globalParam.getPrintObject(), printParam);
            case ON_FLOW_BILL ->
                drawFlowBill((List<Listdebt>) items, globalParam.getPrintObject(), printParam);
            case ON_SALE_BILL ->
                drawSaleBill((List<Listdebt>) items, globalParam.getPrintObject(), printParam);
            case ON_PAY_BILL ->
                drawPayBill((List<Listdebt>) items, globalParam.getPrintObject(), printParam);
            case ON_SALE_DETAIL ->
                drawSaleDetail((List<Probuy>) items, globalParam.getPrintObject(), printParam);
            case ON_BUY_DETAIL ->
                drawBuyDetail((List<Eord>) items, globalParam.getPrintObject(), printParam);
            // The salary table gets no print JSON. It clears the shop title and leaves the party
            // header views untouched, so values from an earlier table stay on screen.
            case ON_SALARY_DETAIL ->
                drawSalaryDetail((List<Salary>) items, printParam);
            // Both the daily sale report and the price list take the print JSON without
            // printParam. drawDailySale reads only "shopTitle" from it, and drawPrice does not
            // read it at all.
            case ON_REPORT_DAILY_SALE -> // 日销售报表
                drawDailySale((List<SaleCert>) items, globalParam.getPrintObject());
            case ON_PRICE -> // 商品价格清单
                    drawPrice((List<Price>) items, globalParam.getPrintObject());
            // Any PrintItem without a case here draws nothing and returns false. This is the only
            // way drawTable reports that no table was built.
            default -> false;
        };
    }

    // 绘制所有账单
    private boolean drawBill(List<Listdebt> billItems, JSONObject printObject, PrintParam printParam) {
        // 1 设置收货方和供应商信息
        TextView buyerTv = ((Activity)context).findViewById(R.id.print_tv_buyer);
        // drawBill lays out order and day bills in seven columns. Every print_tv_ id must exist in
        // the current activity layout. findViewById returns null for a missing one, and the
        // setText below then throws NullPointerException. The eight header views are looked up
        // once per call and filled before the table is built.
        TextView phoneTv = ((Activity)context).findViewById(R.id.print_tv_phone);
        TextView managerTv = ((Activity)context).findViewById(R.id.print_tv_manager);
        TextView supplierTv = ((Activity)context).findViewById(R.id.print_tv_supplier);
        TextView phoneSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_phone);
        TextView addressSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_address);
        TextView managerSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_manager);
        TextView shopNameTv = ((Activity)context).findViewById(R.id.print_tv_title_shop);

        // JSONObject.get throws JSONException when a key is absent, and each value is cast to
        // CharSequence. A number or JSONObject.NULL stored under one of these keys therefore
        // throws ClassCastException, which is not caught here.
        try {
            buyerTv.setText((CharSequence)printObject.get("title"));
            phoneTv.setText((CharSequence)printObject.get("phone"));
            managerTv.setText((CharSequence)printObject.get("manager"));
            supplierTv.setText((CharSequence)printObject.get("sutitle"));
            phoneSuTv.setText((CharSequence)printObject.get("suphone"));
            addressSuTv.setText((CharSequence)printObject.get("suaddress"));
            managerSuTv.setText((CharSequence)printObject.get("sumanager"));
            // isUser picks which party name heads the page: "title" when true, "sutitle" when
            // false. The same pair of keys also fills the buyer and supplier fields above.
            if (isUser) shopNameTv.setText((CharSequence)printObject.get("title"));
            else shopNameTv.setText((CharSequence)printObject.get("sutitle"));
        } catch (JSONException jsonException) {
            // Rethrowing unchecked means a missing key aborts the whole table before any rows are
            // added. The caller of drawTable gets a RuntimeException wrapping the JSONException,
            // not a false result.
            throw new RuntimeException(jsonException);
        }

        // 2 设置表单内容
        TableLayout tableLayout = ((Activity)context).findViewById(R.id.print_tl_block);
        // 2.1 设置表头
        int paddingLength = dip2px(context, 2);
        // The header row, like each data row, holds a single horizontal LinearLayout, and all
        // cells live inside it. Each row thus splits its width among its cells by the same
        // weights, which is what keeps the columns of different rows aligned.
        TableRow headerRow = new TableRow(context);
        headerRow.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 2.1.1 设置表头的标题
        String[] headers = {"日期", "类型", "金额", "结算状态", "优惠", "实时", "操作员"};
        // dp2 is the bottom margin under every header cell. In pixels it is dip2px of 2, so on a
        // density of 3.0 each header cell leaves a 6 px gap above the first data row.
        int dp2 = dip2px(context, 2);
        // Every cell in this file is built the same way: centered single-line text, zero width
        // with a weight, margins, uniform padding, a white background, a 10 sp size (9 sp in the
        // price header) and black text. Header cells are also bold. Text too long for a cell stays
        // on one line and is cut off rather than wrapped.
        TextView tv01 = new TextView(context);
        tv01.setGravity(Gravity.CENTER);
        tv01.setSingleLine();
        // Width 0 with a weight makes the LinearLayout share the row width in proportion to the
        // weights, regardless of text length. Height MATCH_PARENT stretches each cell to the row
        // height, so cells in one row share the same white background height.
        LinearLayout.LayoutParams tv01ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // Only the first cell of a row has a 2 dp left margin. Every other cell has a 1 dp right
        // margin, and the last has 2 dp. The gaps between the white cells let whatever lies behind
        // them show as grid lines, with a heavier line at the outer edges.
        tv01ParaFormat.setMargins(dip2px(context, 2), dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv01.setLayoutParams(tv01ParaFormat);
        tv01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        // The white fill is what turns the margin gaps into visible lines. A transparent cell
        // would hide the grid lines, because the background behind the cells would show through
        // the cells themselves.
        tv01.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv01.setTextColor(Color.rgb(0, 0, 0));
        tv01.setTypeface(null, Typeface.BOLD);
        tv01.setText(headers[0]);
        TextView tv02 = new TextView(context);
        tv02.setGravity(Gravity.CENTER);
        tv02.setSingleLine();
        LinearLayout.LayoutParams tv02ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv02ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv02.setLayoutParams(tv02ParaFormat);
        tv02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv02.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv02.setTextColor(Color.rgb(0, 0, 0));
        tv02.setTypeface(null, Typeface.BOLD);
        tv02.setText(headers[1]);
        TextView tv03 = new TextView(context);
        tv03.setGravity(Gravity.CENTER);
        tv03.setSingleLine();
        LinearLayout.LayoutParams tv03ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv03ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv03.setLayoutParams(tv03ParaFormat);
        tv03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv03.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv03.setTextColor(Color.rgb(0, 0, 0));
        tv03.setTypeface(null, Typeface.BOLD);
        tv03.setText(headers[2]);
        TextView tv04 = new TextView(context);
        tv04.setGravity(Gravity.CENTER);
        tv04.setSingleLine();
        LinearLayout.LayoutParams tv04ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv04ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv04.setLayoutParams(tv04ParaFormat);
        tv04.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv04.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv04.setTextColor(Color.rgb(0, 0, 0));
        tv04.setTypeface(null, Typeface.BOLD);
        tv04.setText(headers[3]);
        TextView tv05 = new TextView(context);
        tv05.setGravity(Gravity.CENTER);
        tv05.setSingleLine();
        LinearLayout.LayoutParams tv05ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv05ParaFormat.setMargins(0, dip2px(context, 2), dip2px(context, 1),
                dp2);
        tv05.setLayoutParams(tv05ParaFormat);
        tv05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv05.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv05.setTextColor(Color.rgb(0, 0, 0));
        tv05.setTypeface(null, Typeface.BOLD);
        tv05.setText(headers[4]);
        TextView tv06 = new TextView(context);
        tv06.setGravity(Gravity.CENTER);
        tv06.setSingleLine();
        LinearLayout.LayoutParams tv06ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tv06ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv06.setLayoutParams(tv06ParaFormat);
        tv06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv06.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv06.setTextColor(Color.rgb(0, 0, 0));
        tv06.setTypeface(null, Typeface.BOLD);
        tv06.setText(headers[5]);
        TextView tv07 = new TextView(context);
        tv07.setGravity(Gravity.CENTER);
        tv07.setSingleLine();
        LinearLayout.LayoutParams tv07ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // The last column's right margin is 2 dp rather than 1 dp, matching the 2 dp left margin
        // on the first column. Together they close the outer frame of the table.
        tv07ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 2), dp2);
        tv07.setLayoutParams(tv07ParaFormat);
        tv07.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv07.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv07.setTextColor(Color.rgb(0, 0, 0));
        tv07.setTypeface(null, Typeface.BOLD);
        tv07.setText(headers[6]);
        // The order of addView calls sets the on-screen column order. It must match the order of
        // the cells added in the data loop below, or the values fall under the wrong titles.
        headerLayout.addView(tv01);
        headerLayout.addView(tv02);
        headerLayout.addView(tv03);
        headerLayout.addView(tv04);
        headerLayout.addView(tv05);
        headerLayout.addView(tv06);
        headerLayout.addView(tv07);
        headerRow.addView(headerLayout);
        // Appends after any rows already in print_tl_block. A second drawTable call on the same
        // screen therefore gives a second header row and repeats all data rows under the first
        // table.
        tableLayout.addView(headerRow);

        // 2.2 添加表单的数据
        for (int i = 0; i < billItems.size(); i ++) {
            // One table row is built per list item, in list order. No sorting or filtering happens
            // here, so the caller decides which rows appear and in what order.
            Listdebt item = billItems.get(i);
            int dp = 0;
            // The last row gets a 2 dp bottom margin while the others get 1 dp. This closes the
            // table with the same heavier edge as the top. A one-item list uses 2 dp for its only
            // row.
            if (i == billItems.size() - 1) dp = dip2px(context, 2);
            else dp = dip2px(context, 1);
            TableRow row = new TableRow(context);
            row.setLayoutParams(new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout tlHeader = new LinearLayout(context);
            tlHeader.setOrientation(LinearLayout.HORIZONTAL);
            TextView tvR01 = new TextView(context);
            tvR01.setGravity(Gravity.CENTER);
            tvR01.setSingleLine();
            LinearLayout.LayoutParams tvR01ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            // Data cells have a top margin of 0. The line between two rows comes only from the
            // bottom margin of the row above, so row lines stay 1 dp instead of doubling to 2 dp.
            tvR01ParaFormat.setMargins(dip2px(context, 2), 0,
                    dip2px(context, 1), dp);
            tvR01.setLayoutParams(tvR01ParaFormat);
            tvR01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR01.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR01.setTextColor(Color.parseColor("#000000"));
            tvR01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // Dates are shown exactly as returned by getDtime, with no parsing or formatting. A
            // null value leaves the cell empty.
            tvR01.setText(billItems.get(i).getDtime());
            TextView tvR02 = new TextView(context);
            tvR02.setGravity(Gravity.CENTER);
            tvR02.setSingleLine();
            LinearLayout.LayoutParams tvR02ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR02ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR02.setLayoutParams(tvR02ParaFormat);
            tvR02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR02.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR02.setTextColor(Color.parseColor("#000000"));
            tvR02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The type column reads getIspay: 0 means a sale or purchase row, and any other value
            // means a payment row. For ispay 0, ON_USER gives 销售 and ON_SUPPLIER gives 采购. Any
            // other printParam leaves the text empty unless the row carries an initial debt.
            if (billItems.get(i).getIspay() == 0) {
                if (printParam == PrintParam.ON_USER) tvR02.setText("销售");
                if (printParam == PrintParam.ON_SUPPLIER) tvR02.setText("采购");
                // A nonzero getInidebt, for example "150.00", overrides the sale label with the
                // blue text 原始欠款. The string must parse as a number: null throws
                // NullPointerException and text such as "" throws NumberFormatException, ending
                // the whole table.
                if (Double.parseDouble(billItems.get(i).getInidebt()) != 0) {
                    tvR02.setTextColor(ContextCompat.getColor(context, R.color.light_blue_600));
                    tvR02.setText("原始欠款");
                }
            } else {
                // The literal comes first in equals, so a null memo is treated as not matching
                // instead of throwing. A matching payment is labeled 初始收款 in green, but only for
                // ON_USER or ON_SUPPLIER; for other printParam values the cell stays empty and
                // black.
                if ("还初始欠款".equals(billItems.get(i).getMemo())) {
                    if (printParam == PrintParam.ON_USER || printParam == PrintParam.ON_SUPPLIER) {
                        tvR02.setText("初始收款");
                        tvR02.setTextColor(ContextCompat.getColor(context, R.color.text_green));
                    }
                } else {
                    // The color is set before the label, so every other payment row is green even
                    // when printParam is neither ON_USER nor ON_SUPPLIER and no text is set.
                    // ON_USER shows 收款 and ON_SUPPLIER shows 还款.
                    tvR02.setTextColor(ContextCompat.getColor(context, R.color.text_green));
                    if (printParam == PrintParam.ON_USER) tvR02.setText("收款");
                    if (printParam == PrintParam.ON_SUPPLIER) tvR02.setText("还款");
                }
            }
            TextView tvR03 = new TextView(context);
            tvR03.setGravity(Gravity.CENTER);
            tvR03.setSingleLine();
            LinearLayout.LayoutParams tvR03ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR03ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR03.setLayoutParams(tvR03ParaFormat);
            tvR03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR03.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR03.setTextColor(Color.parseColor("#000000"));
            tvR03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // Amount is shown as the raw string from getAmount. Sale and payment rows both use
            // this column, and the type column is what tells them apart.
            tvR03.setText(billItems.get(i).getAmount());
            TextView tvR04 = new TextView(context);
            tvR04.setGravity(Gravity.CENTER);
            tvR04.setSingleLine();
            LinearLayout.LayoutParams tvR04ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR04ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR04.setLayoutParams(tvR04ParaFormat);
            tvR04.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR04.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR04.setTextColor(Color.parseColor("#000000"));
            tvR04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // Settlement status applies only to sale rows. A closed row (isclose 1) shows green
            // 已结, and an open one shows its getDebt string in orange. Payment rows show a black
            // dash, since they have nothing to settle.
            if (billItems.get(i).getIspay() == 0) {
                if (billItems.get(i).getIsclose() == 1) {
                    tvR04.setTextColor(ContextCompat.getColor(context, R.color.text_green));
                    tvR04.setText("已结");
                } else {
                    tvR04.setTextColor(ContextCompat.getColor(context, R.color.dark_orange));
                    tvR04.setText(billItems.get(i).getDebt());
                }
            } else {
                tvR04.setTextColor(ContextCompat.getColor(context, R.color.black));
                tvR04.setText("-");
            }
            TextView tvR05 = new TextView(context);
            tvR05.setGravity(Gravity.CENTER);
            tvR05.setSingleLine();
            LinearLayout.LayoutParams tvR05ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR05ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR05.setLayoutParams(tvR05ParaFormat);
            tvR05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR05.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR05.setTextColor(Color.parseColor("#000000"));
            tvR05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The discount column mirrors the status column. Sale rows always show a black dash,
            // and only payment rows can carry a getCuryh value.
            if (billItems.get(i).getIspay() == 0) {
                tvR05.setTextColor(ContextCompat.getColor(context, R.color.black));
                tvR05.setText("-");
            } else {
                // getCuryh must parse as a number for every payment row. A value of "0", "0.00" or
                // "-0" all equal zero and give a gray dash, while any other value, such as "5.5",
                // is shown in orange as its original text.
                if (Double.parseDouble(billItems.get(i).getCuryh()) != 0) {
                    tvR05.setTextColor(ContextCompat.getColor(context, R.color.dark_orange));
                    tvR05.setText(billItems.get(i).getCuryh());
                } else {
                    tvR05.setTextColor(ContextCompat.getColor(context, R.color.gray_600));
                    tvR05.setText("-");
                }
            }
            TextView tvR06 = new TextView(context);
            tvR06.setGravity(Gravity.CENTER);
            tvR06.setSingleLine();
            LinearLayout.LayoutParams tvR06ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tvR06ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR06.setLayoutParams(tvR06ParaFormat);
            tvR06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR06.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR06.setTextColor(Color.parseColor("#000000"));
            tvR06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The 实时 column shows getActime as-is. This column has double weight because its text
            // is usually longer than the date in the first column.
            tvR06.setText(billItems.get(i).getActime());
            TextView tvR07 = new TextView(context);
            tvR07.setGravity(Gravity.CENTER);
            tvR07.setSingleLine();
            LinearLayout.LayoutParams tvR07ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR07ParaFormat.setMargins(0, 0,
                    dip2px(context, 2), dp);
            tvR07.setLayoutParams(tvR07ParaFormat);
            tvR07.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR07.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR07.setTextColor(Color.parseColor("#000000"));
            tvR07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The last cell carries the 2 dp right margin that closes the table frame on the
            // right.
            tvR07.setText(billItems.get(i).getManager());
            tlHeader.addView(tvR01);
            tlHeader.addView(tvR02);
            tlHeader.addView(tvR03);
            tlHeader.addView(tvR04);
            tlHeader.addView(tvR05);
            tlHeader.addView(tvR06);
            tlHeader.addView(tvR07);
            row.addView(tlHeader);
            // Each row is added to the table as soon as it is built, so an exception on a later
            // item leaves the earlier rows on screen with no closing 2 dp bottom edge.
            tableLayout.addView(row);
        }
        // Always true once the loop finishes. Failures surface as exceptions rather than as a
        // false return.
        return true;
    }

    // 流水单
    private boolean drawFlowBill(List<Listdebt> billItems, JSONObject printObject, PrintParam printParam) {
        // 1 设置收货方和供应商信息
        TextView buyerTv = ((Activity)context).findViewById(R.id.print_tv_buyer);
        // drawFlowBill fills the same party header as drawBill, including the isUser choice of
        // shop title, then lays out a six-column flow table. Unlike drawBill, it splits sales and
        // payments into separate columns instead of labeling each row's type.
        TextView phoneTv = ((Activity)context).findViewById(R.id.print_tv_phone);
        TextView managerTv = ((Activity)context).findViewById(R.id.print_tv_manager);
        TextView supplierTv = ((Activity)context).findViewById(R.id.print_tv_supplier);
        TextView phoneSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_phone);
        TextView addressSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_address);
        TextView managerSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_manager);
        TextView shopNameTv = ((Activity)context).findViewById(R.id.print_tv_title_shop);
        // The same key set and CharSequence casts as in drawBill apply. A missing key or a
        // non-string value stops the table before any rows exist.
        try {
            buyerTv.setText((CharSequence)printObject.get("title"));
            phoneTv.setText((CharSequence)printObject.get("phone"));
            managerTv.setText((CharSequence)printObject.get("manager"));
            supplierTv.setText((CharSequence)printObject.get("sutitle"));
            phoneSuTv.setText((CharSequence)printObject.get("suphone"));
            addressSuTv.setText((CharSequence)printObject.get("suaddress"));
            managerSuTv.setText((CharSequence)printObject.get("sumanager"));
            // This is the same title choice as drawBill: "title" when setUser(true) or by default,
            // "sutitle" after setUser(false).
            if (isUser)
                shopNameTv.setText((CharSequence) printObject.get("title"));
            else
                shopNameTv.setText((CharSequence) printObject.get("sutitle"));
        } catch (JSONException jsonException) {
            // Wrapping in RuntimeException lets the JSON failure escape drawTable without a
            // checked exception in its signature.
            throw new RuntimeException(jsonException);
        }
        // 2 设置表单内容
        TableLayout tableLayout = ((Activity)context).findViewById(R.id.print_tl_block);
        // 2.1 设置表头
        int paddingLength = dip2px(context, 2);
        // The row structure matches drawBill, with one LinearLayout per TableRow, so column widths
        // come only from weights.
        TableRow headerRow = new TableRow(context);
        headerRow.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 2.1.1 设置表头的标题
        String[] headers = {"日期", "销售", "收款", "优惠", "累计欠款", "操作员"};
        // Header cells here share the margin scheme of drawBill: 2 dp on the outer left and right,
        // 1 dp between cells, and 2 dp above and below the header.
        int dp2 = dip2px(context, 2);
        // All six columns in this table have weight 1. Each takes one sixth of the row width,
        // about 180 px of a 1080 px row before margins.
        TextView tv01 = new TextView(context);
        tv01.setGravity(Gravity.CENTER);
        tv01.setSingleLine();
        LinearLayout.LayoutParams tv01ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv01ParaFormat.setMargins(dip2px(context, 2), dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv01.setLayoutParams(tv01ParaFormat);
        tv01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv01.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv01.setTextColor(Color.rgb(0, 0, 0));
        tv01.setTypeface(null, Typeface.BOLD);
        tv01.setText(headers[0]);
        TextView tv02 = new TextView(context);
        tv02.setGravity(Gravity.CENTER);
        tv02.setSingleLine();
        LinearLayout.LayoutParams tv02ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv02ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv02.setLayoutParams(tv02ParaFormat);
        tv02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv02.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv02.setTextColor(Color.rgb(0, 0, 0));
        tv02.setTypeface(null, Typeface.BOLD);
        tv02.setText(headers[1]);
        TextView tv03 = new TextView(context);
        tv03.setGravity(Gravity.CENTER);
        tv03.setSingleLine();
        LinearLayout.LayoutParams tv03ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv03ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv03.setLayoutParams(tv03ParaFormat);
        tv03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv03.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv03.setTextColor(Color.rgb(0, 0, 0));
        tv03.setTypeface(null, Typeface.BOLD);
        tv03.setText(headers[2]);
        TextView tv04 = new TextView(context);
        tv04.setGravity(Gravity.CENTER);
        tv04.setSingleLine();
        LinearLayout.LayoutParams tv04ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv04ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv04.setLayoutParams(tv04ParaFormat);
        tv04.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv04.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv04.setTextColor(Color.rgb(0, 0, 0));
        tv04.setTypeface(null, Typeface.BOLD);
        tv04.setText(headers[3]);
        TextView tv05 = new TextView(context);
        tv05.setGravity(Gravity.CENTER);
        tv05.setSingleLine();
        LinearLayout.LayoutParams tv05ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv05ParaFormat.setMargins(0, dip2px(context, 2), dip2px(context, 1),
                dp2);
        tv05.setLayoutParams(tv05ParaFormat);
        tv05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv05.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv05.setTextColor(Color.rgb(0, 0, 0));
        tv05.setTypeface(null, Typeface.BOLD);
        tv05.setText(headers[4]);
        TextView tv06 = new TextView(context);
        tv06.setGravity(Gravity.CENTER);
        tv06.setSingleLine();
        LinearLayout.LayoutParams tv06ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // The last header cell, 操作员, closes the frame with its 2 dp right margin.
        tv06ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 2), dp2);
        tv06.setLayoutParams(tv06ParaFormat);
        tv06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv06.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv06.setTextColor(Color.rgb(0, 0, 0));
        tv06.setTypeface(null, Typeface.BOLD);
        tv06.setText(headers[5]);
        // Header order is 日期, 销售, 收款, 优惠, 累计欠款, 操作员. The data cells below are added in the same
        // order.
        headerLayout.addView(tv01);
        headerLayout.addView(tv02);
        headerLayout.addView(tv03);
        headerLayout.addView(tv04);
        headerLayout.addView(tv05);
        headerLayout.addView(tv06);
        headerRow.addView(headerLayout);
        // Appended to the same print_tl_block as every other routine, after whatever it already
        // holds.
        tableLayout.addView(headerRow);
        // 2.2 添加表单的数据
        for (int i = 0; i < billItems.size(); i ++) {
            // Here ispay 1 marks a payment row and every other value marks a sale. drawBill tests
            // ispay 0 instead, so an ispay of 2 counts as a payment there but as a sale here.
            Listdebt item = billItems.get(i);
            int dp = 0;
            // As in every table here, only the last row gets the 2 dp bottom edge.
            if (i == billItems.size() - 1) dp = dip2px(context, 2);
            else dp = dip2px(context, 1);
            TableRow row = new TableRow(context);
            row.setLayoutParams(new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout tlHeader = new LinearLayout(context);
            tlHeader.setOrientation(LinearLayout.HORIZONTAL);
            TextView tvR01 = new TextView(context);
            tvR01.setGravity(Gravity.CENTER);
            tvR01.setSingleLine();
            LinearLayout.LayoutParams tvR01ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR01ParaFormat.setMargins(dip2px(context, 2), 0,
                    dip2px(context, 1), dp);
            tvR01.setLayoutParams(tvR01ParaFormat);
            tvR01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR01.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR01.setTextColor(Color.parseColor("#000000"));
            tvR01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The date column shows getDtime unchanged, as in the other bill tables.
            tvR01.setText(billItems.get(i).getDtime());
            TextView tvR02 = new TextView(context);
            tvR02.setGravity(Gravity.CENTER);
            tvR02.setSingleLine();
            LinearLayout.LayoutParams tvR02ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR02ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR02.setLayoutParams(tvR02ParaFormat);
            tvR02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR02.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR02.setTextColor(Color.parseColor("#000000"));
            tvR02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // For sale rows the 销售 column shows the amount. For payment rows it shows a dash,
            // unless the memo says 还原始欠款, in which case that memo text is shown so the payment can
            // be recognized. The null check guards the equals call made on the memo.
            if (billItems.get(i).getIspay() == 1) {
                if (billItems.get(i).getMemo() != null) {
                    // The comparison is exact, so a memo with extra spaces or other wording falls
                    // back to the dash.
                    if (billItems.get(i).getMemo().equals("还原始欠款"))
                        tvR02.setText("还原始欠款");
                    else
                        tvR02.setText("-");
                } else tvR02.setText("-");
            } else tvR02.setText(billItems.get(i).getAmount());
            TextView tvR03 = new TextView(context);
            tvR03.setGravity(Gravity.CENTER);
            tvR03.setSingleLine();
            LinearLayout.LayoutParams tvR03ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR03ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR03.setLayoutParams(tvR03ParaFormat);
            tvR03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR03.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR03.setTextColor(Color.parseColor("#000000"));
            tvR03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // 收款 shows the amount only for payment rows. Each row's amount therefore lands in
            // exactly one of the 销售 and 收款 columns, and the other shows a dash.
            if (billItems.get(i).getIspay() == 1)
                tvR03.setText(billItems.get(i).getAmount());
            else tvR03.setText("-");
            TextView tvR04 = new TextView(context);
            tvR04.setGravity(Gravity.CENTER);
            tvR04.setSingleLine();
            LinearLayout.LayoutParams tvR04ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR04ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR04.setLayoutParams(tvR04ParaFormat);
            tvR04.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR04.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR04.setTextColor(Color.parseColor("#000000"));
            tvR04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // Discount is shown as the raw getCuryh string for payment rows and as a dash for
            // sales. No number parsing happens here, unlike in drawBill, so a non-numeric value is
            // printed rather than throwing.
            if (billItems.get(i).getIspay() == 1)
                tvR04.setText(billItems.get(i).getCuryh());
            else tvR04.setText("-");
            TextView tvR05 = new TextView(context);
            tvR05.setGravity(Gravity.CENTER);
            tvR05.setSingleLine();
            LinearLayout.LayoutParams tvR05ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR05ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR05.setLayoutParams(tvR05ParaFormat);
            tvR05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR05.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR05.setTextColor(Color.parseColor("#000000"));
            tvR05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The running balance from getRemain is printed for every row as given. This routine
            // computes no totals itself.
            tvR05.setText(billItems.get(i).getRemain());
            TextView tvR06 = new TextView(context);
            tvR06.setGravity(Gravity.CENTER);
            tvR06.setSingleLine();
            LinearLayout.LayoutParams tvR06ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR06ParaFormat.setMargins(0, 0,
                    dip2px(context, 2), dp);
            tvR06.setLayoutParams(tvR06ParaFormat);
            tvR06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR06.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR06.setTextColor(Color.parseColor("#000000"));
            tvR06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The manager cell is the last one and carries the 2 dp right margin.
            tvR06.setText(billItems.get(i).getManager());
            tlHeader.addView(tvR01);
            tlHeader.addView(tvR02);
            tlHeader.addView(tvR03);
            tlHeader.addView(tvR04);
            tlHeader.addView(tvR05);
            tlHeader.addView(tvR06);
            row.addView(tlHeader);
            tableLayout.addView(row);
        }
        // Always true after the loop; a bad row ends the call with an exception instead.
        return true;
    }

    /**
     * drawSaleBill builds a five-column table for sale bills: date, amount, settlement status, 实时
     * time and manager. The party header is filled exactly as in drawBill, and rows are not split
     * by ispay, so every item is treated as a sale.
     */
    private boolean drawSaleBill(List<Listdebt> billItems, JSONObject printObject, PrintParam printParam) {
        // 1 设置收货方和供应商信息
        TextView buyerTv = ((Activity)context).findViewById(R.id.print_tv_buyer);
        // The header views are looked up again for each call, so this routine works on whichever
        // print layout the activity currently shows.
        TextView phoneTv = ((Activity)context).findViewById(R.id.print_tv_phone);
        TextView managerTv = ((Activity)context).findViewById(R.id.print_tv_manager);
        TextView supplierTv = ((Activity)context).findViewById(R.id.print_tv_supplier);
        TextView phoneSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_phone);
        TextView addressSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_address);
        TextView managerSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_manager);
        TextView shopNameTv = ((Activity)context).findViewById(R.id.print_tv_title_shop);
        // Any of the seven keys missing, or holding a non-string value, stops the table before the
        // header row is built.
        try {
            buyerTv.setText((CharSequence)printObject.get("title"));
            phoneTv.setText((CharSequence)printObject.get("phone"));
            managerTv.setText((CharSequence)printObject.get("manager"));
            supplierTv.setText((CharSequence)printObject.get("sutitle"));
            phoneSuTv.setText((CharSequence)printObject.get("suphone"));
            addressSuTv.setText((CharSequence)printObject.get("suaddress"));
            managerSuTv.setText((CharSequence)printObject.get("sumanager"));
            // The shop title again follows isUser: "title" by default and "sutitle" after
            // setUser(false).
            if (isUser)
                shopNameTv.setText((CharSequence) printObject.get("title"));
            else
                shopNameTv.setText((CharSequence) printObject.get("sutitle"));
        } catch (JSONException jsonException) {
            throw new RuntimeException(jsonException);
        }
        // 2 设置表单内容
        TableLayout tableLayout = ((Activity)context).findViewById(R.id.print_tl_block);
        // 2.1 设置表头
        int paddingLength = dip2px(context, 2);
        TableRow headerRow = new TableRow(context);
        headerRow.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 2.1.1 设置表头的标题
        String[] headers = {"日期", "金额", "结算状态", "实时", "操作员"};
        // The header margins are 2 dp at the top and bottom, and the data rows keep the same left
        // and right spacing so their lines meet the header's.
        int dp2 = dip2px(context, 2);
        TextView tv01 = new TextView(context);
        tv01.setGravity(Gravity.CENTER);
        tv01.setSingleLine();
        LinearLayout.LayoutParams tv01ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv01ParaFormat.setMargins(dip2px(context, 2), dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv01.setLayoutParams(tv01ParaFormat);
        tv01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv01.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv01.setTextColor(Color.rgb(0, 0, 0));
        tv01.setTypeface(null, Typeface.BOLD);
        tv01.setText(headers[0]);
        TextView tv02 = new TextView(context);
        tv02.setGravity(Gravity.CENTER);
        tv02.setSingleLine();
        LinearLayout.LayoutParams tv02ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv02ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv02.setLayoutParams(tv02ParaFormat);
        tv02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv02.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv02.setTextColor(Color.rgb(0, 0, 0));
        tv02.setTypeface(null, Typeface.BOLD);
        tv02.setText(headers[1]);
        TextView tv03 = new TextView(context);
        tv03.setGravity(Gravity.CENTER);
        tv03.setSingleLine();
        LinearLayout.LayoutParams tv03ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv03ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv03.setLayoutParams(tv03ParaFormat);
        tv03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv03.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv03.setTextColor(Color.rgb(0, 0, 0));
        tv03.setTypeface(null, Typeface.BOLD);
        tv03.setText(headers[2]);
        TextView tv05 = new TextView(context);
        tv05.setGravity(Gravity.CENTER);
        tv05.setSingleLine();
        // The 实时 header gets weight 2 against 1 for the other four columns, so the total is 6 and
        // this column takes one third of the row width.
        LinearLayout.LayoutParams tv05ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tv05ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv05.setLayoutParams(tv05ParaFormat);
        tv05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv05.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv05.setTextColor(Color.rgb(0, 0, 0));
        tv05.setTypeface(null, Typeface.BOLD);
        tv05.setText(headers[3]);
        TextView tv06 = new TextView(context);
        tv06.setGravity(Gravity.CENTER);
        tv06.setSingleLine();
        LinearLayout.LayoutParams tv06ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv06ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 2), dp2);
        tv06.setLayoutParams(tv06ParaFormat);
        tv06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv06.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv06.setTextColor(Color.rgb(0, 0, 0));
        tv06.setTypeface(null, Typeface.BOLD);
        tv06.setText(headers[4]);
        // The header order here is 日期, 金额, 结算状态, 实时, 操作员, and the data loop adds its cells in the
        // same sequence.
        headerLayout.addView(tv01);
        headerLayout.addView(tv02);
        headerLayout.addView(tv03);
        headerLayout.addView(tv05);
        headerLayout.addView(tv06);
        headerRow.addView(headerLayout);
        tableLayout.addView(headerRow);
        // 2.2 添加表单的数据
        for (int i = 0; i < billItems.size(); i ++) {
            // One row is added per item in list order; an empty list leaves only the header.
            Listdebt item = billItems.get(i);
            int dp = 0;
            if (i == billItems.size() - 1) dp = dip2px(context, 2);
            else dp = dip2px(context, 1);
            TableRow row = new TableRow(context);
            row.setLayoutParams(new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout tlHeader = new LinearLayout(context);
            tlHeader.setOrientation(LinearLayout.HORIZONTAL);
            TextView tvR01 = new TextView(context);
            tvR01.setGravity(Gravity.CENTER);
            tvR01.setSingleLine();
            LinearLayout.LayoutParams tvR01ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR01ParaFormat.setMargins(dip2px(context, 2), 0,
                    dip2px(context, 1), dp);
            tvR01.setLayoutParams(tvR01ParaFormat);
            tvR01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR01.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR01.setTextColor(Color.parseColor("#000000"));
            tvR01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR01.setText(billItems.get(i).getDtime());
            TextView tvR02 = new TextView(context);
            tvR02.setGravity(Gravity.CENTER);
            tvR02.setSingleLine();
            LinearLayout.LayoutParams tvR02ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR02ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR02.setLayoutParams(tvR02ParaFormat);
            tvR02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR02.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR02.setTextColor(Color.parseColor("#000000"));
            tvR02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // Amount is printed as the raw getAmount string.
            tvR02.setText(billItems.get(i).getAmount());
            TextView tvR03 = new TextView(context);
            tvR03.setGravity(Gravity.CENTER);
            tvR03.setSingleLine();
            LinearLayout.LayoutParams tvR03ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR03ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR03.setLayoutParams(tvR03ParaFormat);
            tvR03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR03.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR03.setTextColor(Color.parseColor("#000000"));
            tvR03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // isclose 1 shows green 已结. Any other value, including 0, shows the remaining getDebt
            // string in orange, so unsettled bills stand out.
            if (billItems.get(i).getIsclose() == 1) {
                tvR03.setTextColor(ContextCompat.getColor(context, R.color.text_green));
                tvR03.setText("已结");
            } else {
                tvR03.setTextColor(ContextCompat.getColor(context, R.color.dark_orange));
                tvR03.setText(billItems.get(i).getDebt());
            }
            TextView tvR05 = new TextView(context);
            tvR05.setGravity(Gravity.CENTER);
            tvR05.setSingleLine();
            LinearLayout.LayoutParams tvR05ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tvR05ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR05.setLayoutParams(tvR05ParaFormat);
            tvR05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR05.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR05.setTextColor(Color.parseColor("#000000"));
            tvR05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The data cell for 实时 also uses weight 2, matching its header so the column lines up.
            tvR05.setText(billItems.get(i).getActime());
            TextView tvR06 = new TextView(context);
            tvR06.setGravity(Gravity.CENTER);
            tvR06.setSingleLine();
            LinearLayout.LayoutParams tvR06ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR06ParaFormat.setMargins(0, 0,
                    dip2px(context, 2), dp);
            tvR06.setLayoutParams(tvR06ParaFormat);
            tvR06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR06.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR06.setTextColor(Color.parseColor("#000000"));
            tvR06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR06.setText(billItems.get(i).getManager());
            tlHeader.addView(tvR01);
            tlHeader.addView(tvR02);
            tlHeader.addView(tvR03);
            tlHeader.addView(tvR05);
            tlHeader.addView(tvR06);
            row.addView(tlHeader);
            tableLayout.addView(row);
        }
        // Returns true once every item has been added.
        return true;
    }

    /**
     * Pay-bill layout. The party header is filled as in the other bill tables, then a five-column
     * table follows under the sale bill's titles, except that the third column is 优惠.
     */
    private boolean drawPayBill(List<Listdebt> billItems, JSONObject printObject, PrintParam printParam) {
        // 1 设置收货方和供应商信息
        TextView buyerTv = ((Activity)context).findViewById(R.id.print_tv_buyer);
        // drawPayBill fills the same header fields and shop title rule as the other bill tables. A
        // missing print_tv_ id throws NullPointerException at its setText.
        TextView phoneTv = ((Activity)context).findViewById(R.id.print_tv_phone);
        TextView managerTv = ((Activity)context).findViewById(R.id.print_tv_manager);
        TextView supplierTv = ((Activity)context).findViewById(R.id.print_tv_supplier);
        TextView phoneSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_phone);
        TextView addressSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_address);
        TextView managerSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_manager);
        TextView shopNameTv = ((Activity)context).findViewById(R.id.print_tv_title_shop);
        try {
            buyerTv.setText((CharSequence)printObject.get("title"));
            phoneTv.setText((CharSequence)printObject.get("phone"));
            managerTv.setText((CharSequence)printObject.get("manager"));
            supplierTv.setText((CharSequence)printObject.get("sutitle"));
            phoneSuTv.setText((CharSequence)printObject.get("suphone"));
            addressSuTv.setText((CharSequence)printObject.get("suaddress"));
            managerSuTv.setText((CharSequence)printObject.get("sumanager"));
            if (isUser)
                shopNameTv.setText((CharSequence) printObject.get("title"));
            else
                shopNameTv.setText((CharSequence) printObject.get("sutitle"));
        } catch (JSONException jsonException) {
            throw new RuntimeException(jsonException);
        }
        // 2 设置表单内容
        TableLayout tableLayout = ((Activity)context).findViewById(R.id.print_tl_block);
        // 2.1 设置表头
        int paddingLength = dip2px(context, 2);
        TableRow headerRow = new TableRow(context);
        headerRow.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 2.1.1 设置表头的标题
        String[] headers = {"日期", "金额", "优惠", "实时", "操作员"};
        // The margins and padding follow the shared cell scheme; only the titles and the value in
        // column three differ from drawSaleBill.
        int dp2 = dip2px(context, 2);
        TextView tv01 = new TextView(context);
        tv01.setGravity(Gravity.CENTER);
        tv01.setSingleLine();
        LinearLayout.LayoutParams tv01ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv01ParaFormat.setMargins(dip2px(context, 2), dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv01.setLayoutParams(tv01ParaFormat);
        tv01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv01.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv01.setTextColor(Color.rgb(0, 0, 0));
        tv01.setTypeface(null, Typeface.BOLD);
        tv01.setText(headers[0]);
        TextView tv02 = new TextView(context);
        tv02.setGravity(Gravity.CENTER);
        tv02.setSingleLine();
        LinearLayout.LayoutParams tv02ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv02ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv02.setLayoutParams(tv02ParaFormat);
        tv02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv02.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv02.setTextColor(Color.rgb(0, 0, 0));
        tv02.setTypeface(null, Typeface.BOLD);
        tv02.setText(headers[1]);
        TextView tv03 = new TextView(context);
        tv03.setGravity(Gravity.CENTER);
        tv03.setSingleLine();
        LinearLayout.LayoutParams tv03ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv03ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv03.setLayoutParams(tv03ParaFormat);
        tv03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv03.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv03.setTextColor(Color.rgb(0, 0, 0));
        tv03.setTypeface(null, Typeface.BOLD);
        tv03.setText(headers[2]);
        TextView tv05 = new TextView(context);
        tv05.setGravity(Gravity.CENTER);
        tv05.setSingleLine();
        // The 实时 column again has double weight, so columns one to five take 1/6, 1/6, 1/6, 2/6
        // and 1/6 of the width.
        LinearLayout.LayoutParams tv05ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tv05ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv05.setLayoutParams(tv05ParaFormat);
        tv05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv05.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv05.setTextColor(Color.rgb(0, 0, 0));
        tv05.setTypeface(null, Typeface.BOLD);
        tv05.setText(headers[3]);
        TextView tv06 = new TextView(context);
        tv06.setGravity(Gravity.CENTER);
        tv06.setSingleLine();
        LinearLayout.LayoutParams tv06ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv06ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 2), dp2);
        tv06.setLayoutParams(tv06ParaFormat);
        tv06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv06.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv06.setTextColor(Color.rgb(0, 0, 0));
        tv06.setTypeface(null, Typeface.BOLD);
        tv06.setText(headers[4]);
        headerLayout.addView(tv01);
        headerLayout.addView(tv02);
        headerLayout.addView(tv03);
        headerLayout.addView(tv05);
        headerLayout.addView(tv06);
        headerRow.addView(headerLayout);
        tableLayout.addView(headerRow);
        // 2.2 添加表单的数据
        for (int i = 0; i < billItems.size(); i ++) {
            // Each item gives one row with the same five cells. No branch depends on ispay here,
            // so every row is shown as a payment with its discount.
            Listdebt item = billItems.get(i);
            int dp = 0;
            if (i == billItems.size() - 1) dp = dip2px(context, 2);
            else dp = dip2px(context, 1);
            TableRow row = new TableRow(context);
            row.setLayoutParams(new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout tlHeader = new LinearLayout(context);
            tlHeader.setOrientation(LinearLayout.HORIZONTAL);
            TextView tvR01 = new TextView(context);
            tvR01.setGravity(Gravity.CENTER);
            tvR01.setSingleLine();
            LinearLayout.LayoutParams tvR01ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR01ParaFormat.setMargins(dip2px(context, 2), 0,
                    dip2px(context, 1), dp);
            tvR01.setLayoutParams(tvR01ParaFormat);
            tvR01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR01.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR01.setTextColor(Color.parseColor("#000000"));
            tvR01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR01.setText(billItems.get(i).getDtime());
            TextView tvR02 = new TextView(context);
            tvR02.setGravity(Gravity.CENTER);
            tvR02.setSingleLine();
            LinearLayout.LayoutParams tvR02ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR02ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR02.setLayoutParams(tvR02ParaFormat);
            tvR02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR02.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR02.setTextColor(Color.parseColor("#000000"));
            tvR02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR02.setText(billItems.get(i).getAmount());
            TextView tvR03 = new TextView(context);
            tvR03.setGravity(Gravity.CENTER);
            tvR03.setSingleLine();
            LinearLayout.LayoutParams tvR03ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR03ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR03.setLayoutParams(tvR03ParaFormat);
            tvR03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR03.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR03.setTextColor(Color.parseColor("#000000"));
            tvR03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The black text set just above is set again through the color resource. The second
            // call decides the final color.
            tvR03.setTextColor(ContextCompat.getColor(context, R.color.black));
            // getCuryh is printed as-is, with no parsing, so a zero discount shows as its own
            // text, for example "0.00", rather than a dash.
            tvR03.setText(billItems.get(i).getCuryh());
            TextView tvR05 = new TextView(context);
            tvR05.setGravity(Gravity.CENTER);
            tvR05.setSingleLine();
            LinearLayout.LayoutParams tvR05ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tvR05ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR05.setLayoutParams(tvR05ParaFormat);
            tvR05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR05.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR05.setTextColor(Color.parseColor("#000000"));
            tvR05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR05.setText(billItems.get(i).getActime());
            TextView tvR06 = new TextView(context);
            tvR06.setGravity(Gravity.CENTER);
            tvR06.setSingleLine();
            LinearLayout.LayoutParams tvR06ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR06ParaFormat.setMargins(0, 0,
                    dip2px(context, 2), dp);
            tvR06.setLayoutParams(tvR06ParaFormat);
            tvR06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR06.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR06.setTextColor(Color.parseColor("#000000"));
            tvR06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR06.setText(billItems.get(i).getManager());
            tlHeader.addView(tvR01);
            tlHeader.addView(tvR02);
            tlHeader.addView(tvR03);
            tlHeader.addView(tvR05);
            tlHeader.addView(tvR06);
            row.addView(tlHeader);
            tableLayout.addView(row);
        }
        // Returns true after the last row; a JSON failure would have thrown earlier.
        return true;
    }

    // 销售明细
    private boolean drawSaleDetail(List<Probuy> SDetail, JSONObject printObject, PrintParam printParam) {
        // drawSaleDetail lists the lines of one sale, one row per Probuy item. Its shop title
        // always comes from "sutitle" whatever setUser chose, and printParam decides whether
        // market-fee and user columns appear. The header and data rows test the same conditions,
        // so their cells stay in step.
        TextView buyerTv = ((Activity)context).findViewById(R.id.print_tv_buyer);
        TextView phoneTv = ((Activity)context).findViewById(R.id.print_tv_phone);
        TextView managerTv = ((Activity)context).findViewById(R.id.print_tv_manager);
        TextView supplierTv = ((Activity)context).findViewById(R.id.print_tv_supplier);
        TextView phoneSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_phone);
        TextView addressSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_address);
        TextView managerSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_manager);
        TextView shopNameTv = ((Activity)context).findViewById(R.id.print_tv_title_shop);
        try {
            buyerTv.setText((CharSequence)printObject.get("title"));
            phoneTv.setText((CharSequence)printObject.get("phone"));
            managerTv.setText((CharSequence)printObject.get("manager"));
            supplierTv.setText((CharSequence)printObject.get("sutitle"));
            phoneSuTv.setText((CharSequence)printObject.get("suphone"));
            addressSuTv.setText((CharSequence)printObject.get("suaddress"));
            managerSuTv.setText((CharSequence)printObject.get("sumanager"));
            // Unlike the bill tables, this routine does not test isUser: the page is always headed
            // by the "sutitle" value.
            shopNameTv.setText((CharSequence)printObject.get("sutitle"));
        } catch (JSONException jsonException) {
            // A missing key or a non-string value stops the detail table before its header is
            // drawn.
            throw new RuntimeException(jsonException);
        }

        // 2 设置表单内容
        TableLayout tableLayout = ((Activity)context).findViewById(R.id.print_tl_block);
        // 2.1 设置表头
        int paddingLength = dip2px(context, 2);
        // The header is built before any item is read, so an empty Probuy list still gives a full
        // header row with its optional columns.
        TableRow headerRow = new TableRow(context);
        headerRow.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 2.1.1 设置表头的标题
        String[] headers = {"序号", "品名", "规格", "数量", "单位/件数", "售价"};
        // dp2 is reused as the bottom margin of every header cell, including the optional ones
        // added under printParam.
        int dp2 = dip2px(context, 2);
        // 序号 is the first column. Its data cells show the 1-based position of each item, not a
        // stored value.
        TextView tv01 = new TextView(context);
        tv01.setGravity(Gravity.CENTER);
        tv01.setSingleLine();
        LinearLayout.LayoutParams tv01ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv01ParaFormat.setMargins(dip2px(context, 2), dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv01.setLayoutParams(tv01ParaFormat);
        tv01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv01.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv01.setTextColor(Color.rgb(0, 0, 0));
        tv01.setTypeface(null, Typeface.BOLD);
        tv01.setText(headers[0]);
        headerLayout.addView(tv01);
        TextView tvA02 = new TextView(context);
        tvA02.setGravity(Gravity.CENTER);
        tvA02.setSingleLine();
        // 品名 has weight 2 and the other columns 1. With the eight base columns the total is 9, so
        // the product name gets two ninths of the width; each optional column adds 1 to the total.
        LinearLayout.LayoutParams tvA02ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tvA02ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tvA02.setLayoutParams(tvA02ParaFormat);
        tvA02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tvA02.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tvA02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvA02.setTextColor(Color.rgb(0, 0, 0));
        tvA02.setTypeface(null, Typeface.BOLD);
        tvA02.setText(headers[1]);
        headerLayout.addView(tvA02);
        TextView tvA03 = new TextView(context);
        tvA03.setGravity(Gravity.CENTER);
        tvA03.setSingleLine();
        LinearLayout.LayoutParams tvA03ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tvA03ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tvA03.setLayoutParams(tvA03ParaFormat);
        tvA03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tvA03.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tvA03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvA03.setTextColor(Color.rgb(0, 0, 0));
        tvA03.setTypeface(null, Typeface.BOLD);
        tvA03.setText(headers[2]);
        headerLayout.addView(tvA03);
        TextView tvA04 = new TextView(context);
        tvA04.setGravity(Gravity.CENTER);
        tvA04.setSingleLine();
        LinearLayout.LayoutParams tvA04ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tvA04ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tvA04.setLayoutParams(tvA04ParaFormat);
        tvA04.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tvA04.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tvA04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvA04.setTextColor(Color.rgb(0, 0, 0));
        tvA04.setTypeface(null, Typeface.BOLD);
        tvA04.setText(headers[3]);
        headerLayout.addView(tvA04);
        TextView tvA05 = new TextView(context);
        tvA05.setGravity(Gravity.CENTER);
        tvA05.setSingleLine();
        LinearLayout.LayoutParams tvA05ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tvA05ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tvA05.setLayoutParams(tvA05ParaFormat);
        tvA05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tvA05.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tvA05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvA05.setTextColor(Color.rgb(0, 0, 0));
        tvA05.setTypeface(null, Typeface.BOLD);
        tvA05.setText(headers[4]);
        headerLayout.addView(tvA05);
        TextView tvA06 = new TextView(context);
        tvA06.setGravity(Gravity.CENTER);
        tvA06.setSingleLine();
        LinearLayout.LayoutParams tvA06ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tvA06ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tvA06.setLayoutParams(tvA06ParaFormat);
        tvA06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tvA06.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tvA06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvA06.setTextColor(Color.rgb(0, 0, 0));
        tvA06.setTypeface(null, Typeface.BOLD);
        tvA06.setText(headers[5]);
        headerLayout.addView(tvA06);
        // The 市场费 column is added only for ON_MARKET_OUSER and ON_MARKET. The data loop tests the
        // same two values, so each fee cell falls under this header.
        if (printParam == PrintParam.ON_MARKET_OUSER || printParam == PrintParam.ON_MARKET) {
            TextView tvA061 = new TextView(context);
            tvA061.setGravity(Gravity.CENTER);
            tvA061.setSingleLine();
            LinearLayout.LayoutParams tvA061ParaFormat = new LinearLayout.LayoutParams( 0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvA061ParaFormat.setMargins(0, dip2px(context, 2),
                    dip2px(context, 1), dp2);
            tvA061.setLayoutParams(tvA061ParaFormat);
            tvA061.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvA061.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvA061.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvA061.setTextColor(Color.rgb(0, 0, 0));
            tvA061.setTypeface(null, Typeface.BOLD);
            tvA061.setText("市场费");
            headerLayout.addView(tvA061);
        }

        // 小计 is always present, placed after price and after the optional market-fee column.
        TextView tvA07 = new TextView(context);
        tvA07.setGravity(Gravity.CENTER);
        tvA07.setSingleLine();
        LinearLayout.LayoutParams tvA07ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tvA07ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tvA07.setLayoutParams(tvA07ParaFormat);
        tvA07.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tvA07.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tvA07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvA07.setTextColor(Color.rgb(0, 0, 0));
        tvA07.setTypeface(null, Typeface.BOLD);
        tvA07.setText("小计");
        headerLayout.addView(tvA07);
        // ON_MARKET_OUSER and ON_USER add two trailing columns, 备注 and 用户, with 用户 carrying the
        // closing 2 dp right margin. Counting columns: ON_MARKET_OUSER gives 10, ON_USER and
        // ON_MARKET give 9, and any other value gives 8.
        if (printParam == PrintParam.ON_MARKET_OUSER || printParam == PrintParam.ON_USER) {
            TextView tv08 = new TextView(context);
            tv08.setGravity(Gravity.CENTER);
            tv08.setSingleLine();
            LinearLayout.LayoutParams tv08ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tv08ParaFormat.setMargins(0, dip2px(context, 2),
                    dip2px(context, 1), dp2);
            tv08.setLayoutParams(tv08ParaFormat);
            tv08.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tv08.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tv08.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv08.setTextColor(Color.rgb(0, 0, 0));
            tv08.setTypeface(null, Typeface.BOLD);
            tv08.setText("备注");
            headerLayout.addView(tv08);

            TextView tv09 = new TextView(context);
            tv09.setGravity(Gravity.CENTER);
            tv09.setSingleLine();
            LinearLayout.LayoutParams tv09ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tv09ParaFormat.setMargins(0, dip2px(context, 2),
                    dip2px(context, 2), dp2);
            tv09.setLayoutParams(tv09ParaFormat);
            tv09.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tv09.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tv09.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv09.setTextColor(Color.rgb(0, 0, 0));
            tv09.setTypeface(null, Typeface.BOLD);
            tv09.setText("用户");
            headerLayout.addView(tv09);
        } else {
            // Without the user column, 备注 is the last cell, so it takes the 2 dp right margin that
            // closes the frame.
            TextView tva08 = new TextView(context);
            tva08.setGravity(Gravity.CENTER);
            tva08.setSingleLine();
            LinearLayout.LayoutParams tva08ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tva08ParaFormat.setMargins(0, dip2px(context, 2),
                    dip2px(context, 2), dp2);
            tva08.setLayoutParams(tva08ParaFormat);
            tva08.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tva08.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tva08.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tva08.setTextColor(Color.rgb(0, 0, 0));
            tva08.setTypeface(null, Typeface.BOLD);
            tva08.setText("备注");
            headerLayout.addView(tva08);
        }
        // The header row is appended only after all optional cells are in place, so the table
        // never shows a half-built header.
        headerRow.addView(headerLayout);
        tableLayout.addView(headerRow);
        // 2.2 添加表单的数据
        for (int i = 0; i < SDetail.size(); i ++) {
            // Rows follow list order. The position i serves as both the sequence number and the
            // last-row test.
            Probuy item = SDetail.get(i);
            int dp = 0;
            if (i == SDetail.size() - 1) dp = dip2px(context, 2);
            else dp = dip2px(context, 1);
            TableRow row = new TableRow(context);
            row.setLayoutParams(new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout tlHeader = new LinearLayout(context);
            tlHeader.setOrientation(LinearLayout.HORIZONTAL);
            TextView tvR01 = new TextView(context);
            tvR01.setGravity(Gravity.CENTER);
            tvR01.setSingleLine();
            LinearLayout.LayoutParams tvR01ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR01ParaFormat.setMargins(dip2px(context, 2), 0,
                    dip2px(context, 1), dp);
            tvR01.setLayoutParams(tvR01ParaFormat);
            tvR01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR01.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR01.setTextColor(Color.parseColor("#000000"));
            tvR01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // Shows i+1, so numbering starts at 1 and always runs without gaps, whatever the items
            // hold.
            tvR01.setText(String.valueOf(i+1));
            tlHeader.addView(tvR01);
            TextView tvR02 = new TextView(context);
            tvR02.setGravity(Gravity.CENTER);
            tvR02.setSingleLine();
            LinearLayout.LayoutParams tvR02ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tvR02ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR02.setLayoutParams(tvR02ParaFormat);
            tvR02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR02.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR02.setTextColor(Color.parseColor("#000000"));
            tvR02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The product title from getTitle fills the double-weight 品名 column.
            tvR02.setText(SDetail.get(i).getTitle());
            tlHeader.addView(tvR02);
            TextView tvR03 = new TextView(context);
            tvR03.setGravity(Gravity.CENTER);
            tvR03.setSingleLine();
            LinearLayout.LayoutParams tvR03ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR03ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR03.setLayoutParams(tvR03ParaFormat);
            tvR03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR03.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR03.setTextColor(Color.parseColor("#000000"));
            tvR03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The 规格 column shows getSalsize as given.
            tvR03.setText(SDetail.get(i).getSalsize());
            tlHeader.addView(tvR03);
            TextView tvR04 = new TextView(context);
            tvR04.setGravity(Gravity.CENTER);
            tvR04.setSingleLine();
            LinearLayout.LayoutParams tvR04ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR04ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR04.setLayoutParams(tvR04ParaFormat);
            tvR04.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR04.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR04.setTextColor(Color.parseColor("#000000"));
            tvR04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // 数量 shows getNum unchanged.
            tvR04.setText(SDetail.get(i).getNum());
            tlHeader.addView(tvR04);
            TextView tvR05 = new TextView(context);
            tvR05.setGravity(Gravity.CENTER);
            tvR05.setSingleLine();
            LinearLayout.LayoutParams tvR05ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR05ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR05.setLayoutParams(tvR05ParaFormat);
            tvR05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR05.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR05.setTextColor(Color.parseColor("#000000"));
            tvR05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // Joins the unit and case count into one cell. Unit "箱" with case count 12 gives
            // 箱(12件). A null unit or count is printed as the text "null", because string
            // concatenation converts it.
            tvR05.setText(SDetail.get(i).getUnit() + "(" + SDetail.get(i).getCasenum() + "件)");
            tlHeader.addView(tvR05);
            TextView tvR06 = new TextView(context);
            tvR06.setGravity(Gravity.CENTER);
            tvR06.setSingleLine();
            LinearLayout.LayoutParams tvR06ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR06ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR06.setLayoutParams(tvR06ParaFormat);
            tvR06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR06.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR06.setTextColor(Color.parseColor("#000000"));
            tvR06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // 售价 shows getPrice as given, before the optional fee column.
            tvR06.setText(SDetail.get(i).getPrice());
            tlHeader.addView(tvR06);

            // This is the same condition as the header's 市场费 column. Changing one without the
            // other would shift every later cell under the wrong title.
            if (printParam == PrintParam.ON_MARKET_OUSER || printParam == PrintParam.ON_MARKET) {
                TextView tvR061 = new TextView(context);
                tvR061.setGravity(Gravity.CENTER);
                tvR061.setSingleLine();
                LinearLayout.LayoutParams tvR061ParaFormat = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                tvR061ParaFormat.setMargins(0, 0,
                        dip2px(context, 1), dp);
                tvR061.setLayoutParams(tvR061ParaFormat);
                tvR061.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
                tvR061.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tvR061.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tvR061.setTextColor(Color.parseColor("#000000"));
                // The fee from getMfee is printed as returned, with no formatting.
                tvR061.setText(SDetail.get(i).getMfee());
                tlHeader.addView(tvR061);
            }

            TextView tvR07 = new TextView(context);
            tvR07.setGravity(Gravity.CENTER);
            tvR07.setSingleLine();
            LinearLayout.LayoutParams tvR07ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR07ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR07.setLayoutParams(tvR07ParaFormat);
            tvR07.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR07.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR07.setTextColor(Color.parseColor("#000000"));
            tvR07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // 小计 shows getAmount as stored; the line total is not recomputed from quantity and
            // price.
            tvR07.setText(SDetail.get(i).getAmount());
            tlHeader.addView(tvR07);

            // This must test the same values as the header branch, ON_MARKET_OUSER or ON_USER, so
            // that the memo and user cells line up with 备注 and 用户.
            if (printParam == PrintParam.ON_MARKET_OUSER || printParam == PrintParam.ON_USER) {
                TextView tv08 = new TextView(context);
                tv08.setGravity(Gravity.CENTER);
                tv08.setSingleLine();
                LinearLayout.LayoutParams tv08ParaFormat = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                tv08ParaFormat.setMargins(0, 0,
                        dip2px(context, 1), dp);
                tv08.setLayoutParams(tv08ParaFormat);
                tv08.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
                tv08.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv08.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv08.setTextColor(Color.rgb(0, 0, 0));
                // The memo cell here has a 1 dp right margin, since the user cell follows it.
                tv08.setText(SDetail.get(i).getMemo());
                tlHeader.addView(tv08);

                TextView tv09 = new TextView(context);
                tv09.setGravity(Gravity.CENTER);
                tv09.setSingleLine();
                LinearLayout.LayoutParams tv09ParaFormat = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                tv09ParaFormat.setMargins(0, 0,
                        dip2px(context, 2), dp);
                tv09.setLayoutParams(tv09ParaFormat);
                tv09.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
                tv09.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv09.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv09.setTextColor(Color.rgb(0, 0, 0));
                // getOuser fills the last cell, which carries the 2 dp closing margin.
                tv09.setText(SDetail.get(i).getOuser());
                tlHeader.addView(tv09);
            } else {
                // Without the user column, the memo cell is last and takes the 2 dp right margin,
                // matching its header cell.
                TextView tva08 = new TextView(context);
                tva08.setGravity(Gravity.CENTER);
                tva08.setSingleLine();
                LinearLayout.LayoutParams tva08ParaFormat = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                tva08ParaFormat.setMargins(0, 0,
                        dip2px(context, 2), dp);
                tva08.setLayoutParams(tva08ParaFormat);
                tva08.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
                tva08.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tva08.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tva08.setTextColor(Color.rgb(0, 0, 0));
                tva08.setText(SDetail.get(i).getMemo());
                tlHeader.addView(tva08);
            }
            row.addView(tlHeader);
            tableLayout.addView(row);
        }
        // Returns true after all items; the number of columns depends only on printParam.
        return true;
    }

    // 采购明细
    private boolean drawBuyDetail(List<Eord> BDetail, JSONObject printObject, PrintParam printParam) {
        // drawBuyDetail lists purchase lines, one row per Eord item. It fills the party header and
        // the isUser title like the bill tables, and adds a market-fee column for ON_MARKET_OUSER
        // and ON_MARKET.
        TextView buyerTv = ((Activity)context).findViewById(R.id.print_tv_buyer);
        TextView phoneTv = ((Activity)context).findViewById(R.id.print_tv_phone);
        TextView managerTv = ((Activity)context).findViewById(R.id.print_tv_manager);
        TextView supplierTv = ((Activity)context).findViewById(R.id.print_tv_supplier);
        TextView phoneSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_phone);
        TextView addressSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_address);
        TextView managerSuTv = ((Activity)context).findViewById(R.id.print_tv_buy_manager);
        TextView shopNameTv = ((Activity)context).findViewById(R.id.print_tv_title_shop);
        try {
            buyerTv.setText((CharSequence)printObject.get("title"));
            phoneTv.setText((CharSequence)printObject.get("phone"));
            managerTv.setText((CharSequence)printObject.get("manager"));
            supplierTv.setText((CharSequence)printObject.get("sutitle"));
            phoneSuTv.setText((CharSequence)printObject.get("suphone"));
            addressSuTv.setText((CharSequence)printObject.get("suaddress"));
            managerSuTv.setText((CharSequence)printObject.get("sumanager"));
            // The shop title follows isUser here, unlike drawSaleDetail, which always uses
            // "sutitle".
            if (isUser)
                shopNameTv.setText((CharSequence) printObject.get("title"));
            else
                shopNameTv.setText((CharSequence) printObject.get("sutitle"));
        } catch (JSONException jsonException) {
            throw new RuntimeException(jsonException);
        }
        // 2 设置表单内容
        TableLayout tableLayout = ((Activity)context).findViewById(R.id.print_tl_block);
        // 2.1 设置表头
        int paddingLength = dip2px(context, 2);
        // This table has up to 13 columns, the most in this class, so cell widths here are the
        // narrowest of all the tables.
        TableRow headerRow = new TableRow(context);
        headerRow.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 2.1.1 设置表头的标题
        String[] headers = {"序号", "品名", "今日库存", "订单量", "单位", "采购件数", "规格", "采购量", "单价"};
        // The header cells keep the shared margin scheme: 2 dp outside and above and below, 1 dp
        // between cells.
        int dp2 = dip2px(context, 2);
        TextView tv01 = new TextView(context);
        tv01.setGravity(Gravity.CENTER);
        tv01.setSingleLine();
        LinearLayout.LayoutParams tv01ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv01ParaFormat.setMargins(dip2px(context, 2), dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv01.setLayoutParams(tv01ParaFormat);
        tv01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv01.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv01.setTextColor(Color.rgb(0, 0, 0));
        tv01.setTypeface(null, Typeface.BOLD);
        tv01.setText(headers[0]);
        headerLayout.addView(tv01);
        TextView tv02 = new TextView(context);
        tv02.setGravity(Gravity.CENTER);
        tv02.setSingleLine();
        // Most columns here have weight 2; only 序号, 单位 and 退货 have 1. Without the market column
        // the weights total 21, so a weight-2 column gets 2/21 of the width, about 103 px of 1080;
        // with it the total is 23.
        LinearLayout.LayoutParams tv02ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tv02ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv02.setLayoutParams(tv02ParaFormat);
        tv02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv02.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv02.setTextColor(Color.rgb(0, 0, 0));
        tv02.setTypeface(null, Typeface.BOLD);
        tv02.setText(headers[1]);
        headerLayout.addView(tv02);
        TextView tv03 = new TextView(context);
        tv03.setGravity(Gravity.CENTER);
        tv03.setSingleLine();
        LinearLayout.LayoutParams tv03ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tv03ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv03.setLayoutParams(tv03ParaFormat);
        tv03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv03.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv03.setTextColor(Color.rgb(0, 0, 0));
        tv03.setTypeface(null, Typeface.BOLD);
        tv03.setText(headers[2]);
        headerLayout.addView(tv03);
        TextView tv04 = new TextView(context);
        tv04.setGravity(Gravity.CENTER);
        tv04.setSingleLine();
        LinearLayout.LayoutParams tv04ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tv04ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv04.setLayoutParams(tv04ParaFormat);
        tv04.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv04.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv04.setTextColor(Color.rgb(0, 0, 0));
        tv04.setTypeface(null, Typeface.BOLD);
        tv04.setText(headers[3]);
        headerLayout.addView(tv04);
        TextView tv05 = new TextView(context);
        tv05.setGravity(Gravity.CENTER);
        tv05.setSingleLine();
        LinearLayout.LayoutParams tv05ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv05ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv05.setLayoutParams(tv05ParaFormat);
        tv05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv05.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv05.setTextColor(Color.rgb(0, 0, 0));
        tv05.setTypeface(null, Typeface.BOLD);
        tv05.setText(headers[4]);
        headerLayout.addView(tv05);
        TextView tv06 = new TextView(context);
        tv06.setGravity(Gravity.CENTER);
        tv06.setSingleLine();
        LinearLayout.LayoutParams tv06ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tv06ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv06.setLayoutParams(tv06ParaFormat);
        tv06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv06.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv06.setTextColor(Color.rgb(0, 0, 0));
        tv06.setTypeface(null, Typeface.BOLD);
        tv06.setText(headers[5]);
        headerLayout.addView(tv06);
        TextView tv07 = new TextView(context);
        tv07.setGravity(Gravity.CENTER);
        tv07.setSingleLine();
        LinearLayout.LayoutParams tv07ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tv07ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv07.setLayoutParams(tv07ParaFormat);
        tv07.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv07.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv07.setTextColor(Color.rgb(0, 0, 0));
        tv07.setTypeface(null, Typeface.BOLD);
        tv07.setText(headers[6]);
        headerLayout.addView(tv07);
        TextView tv08 = new TextView(context);
        tv08.setGravity(Gravity.CENTER);
        tv08.setSingleLine();
        LinearLayout.LayoutParams tv08ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tv08ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv08.setLayoutParams(tv08ParaFormat);
        tv08.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv08.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv08.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv08.setTextColor(Color.rgb(0, 0, 0));
        tv08.setTypeface(null, Typeface.BOLD);
        tv08.setText(headers[7]);
        headerLayout.addView(tv08);
        TextView tv081 = new TextView(context);
        tv081.setGravity(Gravity.CENTER);
        tv081.setSingleLine();
        LinearLayout.LayoutParams tv081ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tv081ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv081.setLayoutParams(tv081ParaFormat);
        tv081.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv081.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv081.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv081.setTextColor(Color.rgb(0, 0, 0));
        tv081.setTypeface(null, Typeface.BOLD);
        tv081.setText(headers[8]);
        headerLayout.addView(tv081);
        // The 市场费 column appears only for ON_MARKET_OUSER and ON_MARKET, the same test the data
        // loop uses for the getAfee cell.
        if (printParam == PrintParam.ON_MARKET_OUSER || printParam == PrintParam.ON_MARKET) {
            TextView tv09 = new TextView(context);
            tv09.setGravity(Gravity.CENTER);
            tv09.setSingleLine();
            LinearLayout.LayoutParams tv09ParaFormat = new LinearLayout.LayoutParams( 0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tv09ParaFormat.setMargins(0, dip2px(context, 2),
                    dip2px(context, 1), dp2);
            tv09.setLayoutParams(tv09ParaFormat);
            tv09.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tv09.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tv09.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv09.setTextColor(Color.rgb(0, 0, 0));
            tv09.setTypeface(null, Typeface.BOLD);
            tv09.setText("市场费");
            headerLayout.addView(tv09);
        }

        // 小计 follows the optional fee column and shows each item's stored count value in the rows
        // below.
        TextView tv10 = new TextView(context);
        tv10.setGravity(Gravity.CENTER);
        tv10.setSingleLine();
        LinearLayout.LayoutParams tv10ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tv10ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv10.setLayoutParams(tv10ParaFormat);
        tv10.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv10.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv10.setTextColor(Color.rgb(0, 0, 0));
        tv10.setTypeface(null, Typeface.BOLD);
        tv10.setText("小计");
        headerLayout.addView(tv10);
        // 退货 has weight 1, since its cells hold a single character.
        TextView tvb091 = new TextView(context);
        tvb091.setGravity(Gravity.CENTER);
        tvb091.setSingleLine();
        LinearLayout.LayoutParams tv091ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv091ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tvb091.setLayoutParams(tv091ParaFormat);
        tvb091.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tvb091.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tvb091.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvb091.setTextColor(Color.rgb(0, 0, 0));
        tvb091.setTypeface(null, Typeface.BOLD);
        tvb091.setText("退货");
        headerLayout.addView(tvb091);
        // 备注 closes the header with the 2 dp right margin. The variable tv011 is reused in the
        // loop, after this cell has already been added to the header.
        TextView tv011 = new TextView(context);
        tv011.setGravity(Gravity.CENTER);
        tv011.setSingleLine();
        LinearLayout.LayoutParams tv011ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tv011ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 2), dp2);
        tv011.setLayoutParams(tv011ParaFormat);
        tv011.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv011.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv011.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv011.setTextColor(Color.rgb(0, 0, 0));
        tv011.setTypeface(null, Typeface.BOLD);
        tv011.setText("备注");
        headerLayout.addView(tv011);
        headerRow.addView(headerLayout);
        tableLayout.addView(headerRow);
        // One row is added per purchase item in list order; the header above is drawn even for an
        // empty list.
        for (int i = 0; i < BDetail.size(); i ++) {
            Eord item = BDetail.get(i);
            int dp = 0;
            if (i == BDetail.size() - 1) dp = dip2px(context, 2);
            else dp = dip2px(context, 1);
            TableRow row = new TableRow(context);
            row.setLayoutParams(new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout tlHeader = new LinearLayout(context);
            tlHeader.setOrientation(LinearLayout.HORIZONTAL);
            TextView tvR01 = new TextView(context);
            tvR01.setGravity(Gravity.CENTER);
            tvR01.setSingleLine();
            LinearLayout.LayoutParams tvR01ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR01ParaFormat.setMargins(dip2px(context, 2), 0,
                    dip2px(context, 1), dp);
            tvR01.setLayoutParams(tvR01ParaFormat);
            tvR01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR01.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR01.setTextColor(Color.parseColor("#000000"));
            tvR01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The sequence number is i+1, counted from 1, and does not come from the item.
            tvR01.setText(String.valueOf(i+1));
            tlHeader.addView(tvR01);
            TextView tvR02 = new TextView(context);
            tvR02.setGravity(Gravity.CENTER);
            tvR02.setSingleLine();
            LinearLayout.LayoutParams tvR02ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tvR02ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR02.setLayoutParams(tvR02ParaFormat);
            tvR02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR02.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR02.setTextColor(Color.parseColor("#000000"));
            tvR02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR02.setText(BDetail.get(i).getTitle());
            tlHeader.addView(tvR02);
            TextView tvR03 = new TextView(context);
            tvR03.setGravity(Gravity.CENTER);
            tvR03.setSingleLine();
            LinearLayout.LayoutParams tvR03ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tvR03ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR03.setLayoutParams(tvR03ParaFormat);
            tvR03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR03.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR03.setTextColor(Color.parseColor("#000000"));
            tvR03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // 今日库存 shows getRnum as given.
            tvR03.setText(BDetail.get(i).getRnum());
            tlHeader.addView(tvR03);
            TextView tvR04 = new TextView(context);
            tvR04.setGravity(Gravity.CENTER);
            tvR04.setSingleLine();
            LinearLayout.LayoutParams tvR04ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tvR04ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR04.setLayoutParams(tvR04ParaFormat);
            tvR04.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR04.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR04.setTextColor(Color.parseColor("#000000"));
            tvR04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // 订单量 shows getOnum as given.
            tvR04.setText(BDetail.get(i).getOnum());
            tlHeader.addView(tvR04);
            TextView tvR05 = new TextView(context);
            tvR05.setGravity(Gravity.CENTER);
            tvR05.setSingleLine();
            LinearLayout.LayoutParams tvR05ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR05ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR05.setLayoutParams(tvR05ParaFormat);
            tvR05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR05.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR05.setTextColor(Color.parseColor("#000000"));
            tvR05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // 单位 is the only data column besides 序号 and 退货 with weight 1, matching its header.
            tvR05.setText(BDetail.get(i).getUnit());
            tlHeader.addView(tvR05);
            TextView tvR06 = new TextView(context);
            tvR06.setGravity(Gravity.CENTER);
            tvR06.setSingleLine();
            LinearLayout.LayoutParams tvR06ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tvR06ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR06.setLayoutParams(tvR06ParaFormat);
            tvR06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR06.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR06.setTextColor(Color.parseColor("#000000"));
            tvR06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The 采购件数 column shows getNum.
            tvR06.setText(BDetail.get(i).getNum());
            tlHeader.addView(tvR06);
            TextView tvR07 = new TextView(context);
            tvR07.setGravity(Gravity.CENTER);
            tvR07.setSingleLine();
            LinearLayout.LayoutParams tvR07ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tvR07ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR07.setLayoutParams(tvR07ParaFormat);
            tvR07.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR07.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR07.setTextColor(Color.parseColor("#000000"));
            tvR07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The 规格 column shows getSize.
            tvR07.setText(BDetail.get(i).getSize());
            tlHeader.addView(tvR07);
            TextView tvR08 = new TextView(context);
            tvR08.setGravity(Gravity.CENTER);
            tvR08.setSingleLine();
            LinearLayout.LayoutParams tvR08ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tvR08ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR08.setLayoutParams(tvR08ParaFormat);
            tvR08.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR08.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR08.setTextColor(Color.parseColor("#000000"));
            tvR08.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The 采购量 column shows getCnum.
            tvR08.setText(BDetail.get(i).getCnum());
            tlHeader.addView(tvR08);
            TextView tvR09 = new TextView(context);
            tvR09.setGravity(Gravity.CENTER);
            tvR09.setSingleLine();
            LinearLayout.LayoutParams tvR09ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tvR09ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR09.setLayoutParams(tvR09ParaFormat);
            tvR09.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR09.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR09.setTextColor(Color.parseColor("#000000"));
            tvR09.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // 单价 shows getPrice and is the last cell before the optional fee column.
            tvR09.setText(BDetail.get(i).getPrice());
            tlHeader.addView(tvR09);

            // This must stay the same test as the header's market branch, or every later cell
            // shifts by one column.
            if (printParam == PrintParam.ON_MARKET_OUSER || printParam == PrintParam.ON_MARKET) {
                TextView tvR091 = new TextView(context);
                tvR091.setGravity(Gravity.CENTER);
                tvR091.setSingleLine();
                LinearLayout.LayoutParams tvR091ParaFormat = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                tvR091ParaFormat.setMargins(0, 0,
                        dip2px(context, 1), dp);
                tvR091.setLayoutParams(tvR091ParaFormat);
                tvR091.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
                tvR091.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tvR091.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tvR091.setTextColor(Color.parseColor("#000000"));
                // getAfee fills the fee cell with a weight of 2, matching its header.
                tvR091.setText(BDetail.get(i).getAfee());
                tlHeader.addView(tvR091);
            }

            TextView tvR10 = new TextView(context);
            tvR10.setGravity(Gravity.CENTER);
            tvR10.setSingleLine();
            LinearLayout.LayoutParams tvR10ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tvR10ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR10.setLayoutParams(tvR10ParaFormat);
            tvR10.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR10.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR10.setTextColor(Color.parseColor("#000000"));
            tvR10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // 小计 shows getCount as stored, without recomputing it from price and quantity.
            tvR10.setText(BDetail.get(i).getCount());
            tlHeader.addView(tvR10);
            TextView tvb011 = new TextView(context);
            tvb011.setGravity(Gravity.CENTER);
            tvb011.setSingleLine();
            LinearLayout.LayoutParams tvb011ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvb011ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvb011.setLayoutParams(tvb011ParaFormat);
            tvb011.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvb011.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvb011.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // isback 1 shows a red 是. Every other value shows a green 否, so only an exact 1 marks
            // a returned line.
            if (BDetail.get(i).getIsback() == 1) {
                tvb011.setTextColor(Color.parseColor("#ff0000"));
                tvb011.setText("是");
            }
            else {
                tvb011.setTextColor(ContextCompat.getColor(context, R.color.text_green));
                tvb011.setText("否");
            }
            tlHeader.addView(tvb011);
            // Reassigning tv011 and tv011ParaFormat only changes these local references. The
            // header cell created before the loop is already in the header row and keeps its own
            // view and parameters.
            tv011 = new TextView(context);
            tv011.setGravity(Gravity.CENTER);
            tv011.setSingleLine();
            tv011ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tv011ParaFormat.setMargins(0, 0,
                    dip2px(context, 2), dp);
            tv011.setLayoutParams(tv011ParaFormat);
            tv011.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tv011.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tv011.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv011.setTextColor(Color.rgb(0, 0, 0));
            // The memo cell is last in each row and carries the 2 dp right margin.
            tv011.setText(BDetail.get(i).getMemo());
            tlHeader.addView(tv011);
            row.addView(tlHeader);
            tableLayout.addView(row);
        }
        // Returns true after all rows are added.
        return true;
    }

    /**
     * drawSalaryDetail prints a ten-column pay sheet, one row per Salary. It takes no JSON: the
     * shop title is cleared and the party header views are not touched, so they keep whatever they
     * showed before.
     */
    private boolean drawSalaryDetail(List<Salary> salaries, PrintParam printParam) {
        // 调整头信息
        TextView shopNameTv = ((Activity)context).findViewById(R.id.print_tv_title_shop);
        // The title is set to an empty string rather than hidden, so the title view still takes up
        // its space on the page.
        shopNameTv.setText("");

        // 2 设置表单内容
        TableLayout tableLayout = ((Activity)context).findViewById(R.id.print_tl_block);
        // 2.1 设置表头
        int paddingLength = dip2px(context, 2);
        // The header row follows the same one-LinearLayout-per-row structure as every other table.
        TableRow headerRow = new TableRow(context);
        headerRow.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 2.1.1 设置表头的标题
        String[] headers = {"姓名", "基本工资", "出勤天数", "满勤奖", "补贴", "应发工资", "预支工资", "实发工资", "签字", "备注"};
        // The header margins are the shared scheme: 2 dp above and below, and 2 dp on the outer
        // left and right.
        int dp2 = dip2px(context, 2);
        // All ten columns have weight 1, so each takes a tenth of the row width, about 108 px of
        // 1080 before margins.
        TextView tv01 = new TextView(context);
        tv01.setGravity(Gravity.CENTER);
        tv01.setSingleLine();
        LinearLayout.LayoutParams tv01ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv01ParaFormat.setMargins(dip2px(context, 2), dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv01.setLayoutParams(tv01ParaFormat);
        tv01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv01.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv01.setTextColor(Color.rgb(0, 0, 0));
        tv01.setTypeface(null, Typeface.BOLD);
        tv01.setText(headers[0]);
        headerLayout.addView(tv01);
        TextView tv02 = new TextView(context);
        tv02.setGravity(Gravity.CENTER);
        tv02.setSingleLine();
        LinearLayout.LayoutParams tv02ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv02ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv02.setLayoutParams(tv02ParaFormat);
        tv02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv02.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv02.setTextColor(Color.rgb(0, 0, 0));
        tv02.setTypeface(null, Typeface.BOLD);
        tv02.setText(headers[1]);
        headerLayout.addView(tv02);
        TextView tv03 = new TextView(context);
        tv03.setGravity(Gravity.CENTER);
        tv03.setSingleLine();
        LinearLayout.LayoutParams tv03ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv03ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv03.setLayoutParams(tv03ParaFormat);
        tv03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv03.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv03.setTextColor(Color.rgb(0, 0, 0));
        tv03.setTypeface(null, Typeface.BOLD);
        tv03.setText(headers[2]);
        headerLayout.addView(tv03);
        TextView tv04 = new TextView(context);
        tv04.setGravity(Gravity.CENTER);
        tv04.setSingleLine();
        LinearLayout.LayoutParams tv04ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv04ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv04.setLayoutParams(tv04ParaFormat);
        tv04.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv04.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv04.setTextColor(Color.rgb(0, 0, 0));
        tv04.setTypeface(null, Typeface.BOLD);
        tv04.setText(headers[3]);
        headerLayout.addView(tv04);
        TextView tv05 = new TextView(context);
        tv05.setGravity(Gravity.CENTER);
        tv05.setSingleLine();
        LinearLayout.LayoutParams tv05ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv05ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv05.setLayoutParams(tv05ParaFormat);
        tv05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv05.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv05.setTextColor(Color.rgb(0, 0, 0));
        tv05.setTypeface(null, Typeface.BOLD);
        tv05.setText(headers[4]);
        headerLayout.addView(tv05);
        TextView tv06 = new TextView(context);
        tv06.setGravity(Gravity.CENTER);
        tv06.setSingleLine();
        LinearLayout.LayoutParams tv06ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv06ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv06.setLayoutParams(tv06ParaFormat);
        tv06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv06.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv06.setTextColor(Color.rgb(0, 0, 0));
        tv06.setTypeface(null, Typeface.BOLD);
        tv06.setText(headers[5]);
        headerLayout.addView(tv06);
        TextView tv07 = new TextView(context);
        tv07.setGravity(Gravity.CENTER);
        tv07.setSingleLine();
        LinearLayout.LayoutParams tv07ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv07ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv07.setLayoutParams(tv07ParaFormat);
        tv07.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv07.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv07.setTextColor(Color.rgb(0, 0, 0));
        tv07.setTypeface(null, Typeface.BOLD);
        tv07.setText(headers[6]);
        headerLayout.addView(tv07);
        TextView tv08 = new TextView(context);
        tv08.setGravity(Gravity.CENTER);
        tv08.setSingleLine();
        LinearLayout.LayoutParams tv08ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv08ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv08.setLayoutParams(tv08ParaFormat);
        tv08.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv08.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv08.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv08.setTextColor(Color.rgb(0, 0, 0));
        tv08.setTypeface(null, Typeface.BOLD);
        tv08.setText(headers[7]);
        headerLayout.addView(tv08);
        TextView tv09 = new TextView(context);
        tv09.setGravity(Gravity.CENTER);
        tv09.setSingleLine();
        LinearLayout.LayoutParams tv09ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv09ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv09.setLayoutParams(tv09ParaFormat);
        tv09.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv09.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv09.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv09.setTextColor(Color.rgb(0, 0, 0));
        tv09.setTypeface(null, Typeface.BOLD);
        tv09.setText(headers[8]);
        headerLayout.addView(tv09);
        TextView tv10 = new TextView(context);
        tv10.setGravity(Gravity.CENTER);
        tv10.setSingleLine();
        LinearLayout.LayoutParams tv10ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // 备注 is the tenth and last column, so it gets the 2 dp right margin.
        tv10ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 2), dp2);
        tv10.setLayoutParams(tv10ParaFormat);
        tv10.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv10.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv10.setTextColor(Color.rgb(0, 0, 0));
        tv10.setTypeface(null, Typeface.BOLD);
        tv10.setText(headers[9]);
        headerLayout.addView(tv10);

        // An empty salary list still gives this header row alone.
        headerRow.addView(headerLayout);
        tableLayout.addView(headerRow);
        // 2.2 添加表单的数据
        for (int i = 0; i < salaries.size(); i ++) {
            // One row is added per Salary in list order, with no totals row after the last one.
            Salary item = salaries.get(i);
            int dp = 0;
            if (i == salaries.size() - 1) dp = dip2px(context, 2);
            else dp = dip2px(context, 1);
            TableRow row = new TableRow(context);
            row.setLayoutParams(new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout tlHeader = new LinearLayout(context);
            tlHeader.setOrientation(LinearLayout.HORIZONTAL);
            TextView tvR01 = new TextView(context);
            tvR01.setGravity(Gravity.CENTER);
            tvR01.setSingleLine();
            LinearLayout.LayoutParams tvR01ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR01ParaFormat.setMargins(dip2px(context, 2), 0,
                    dip2px(context, 1), dp);
            tvR01.setLayoutParams(tvR01ParaFormat);
            tvR01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR01.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR01.setTextColor(Color.parseColor("#000000"));
            tvR01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The name from getName fills the first column, which carries the 2 dp left margin.
            tvR01.setText(salaries.get(i).getName());
            tlHeader.addView(tvR01);
            TextView tvR02 = new TextView(context);
            tvR02.setGravity(Gravity.CENTER);
            tvR02.setSingleLine();
            LinearLayout.LayoutParams tvR02ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR02ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR02.setLayoutParams(tvR02ParaFormat);
            tvR02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR02.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR02.setTextColor(Color.parseColor("#000000"));
            tvR02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR02.setText(salaries.get(i).getBasefee());
            tlHeader.addView(tvR02);
            TextView tvR03 = new TextView(context);
            tvR03.setGravity(Gravity.CENTER);
            tvR03.setSingleLine();
            LinearLayout.LayoutParams tvR03ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR03ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR03.setLayoutParams(tvR03ParaFormat);
            tvR03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR03.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR03.setTextColor(Color.parseColor("#000000"));
            tvR03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // String.valueOf converts getDays to text whatever its type, so a number such as 22
            // prints as "22".
            tvR03.setText(String.valueOf(salaries.get(i).getDays()));
            tlHeader.addView(tvR03);
            TextView tvR04 = new TextView(context);
            tvR04.setGravity(Gravity.CENTER);
            tvR04.setSingleLine();
            LinearLayout.LayoutParams tvR04ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR04ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR04.setLayoutParams(tvR04ParaFormat);
            tvR04.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR04.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR04.setTextColor(Color.parseColor("#000000"));
            tvR04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR04.setText(salaries.get(i).getMq());
            tlHeader.addView(tvR04);
            TextView tvR05 = new TextView(context);
            tvR05.setGravity(Gravity.CENTER);
            tvR05.setSingleLine();
            LinearLayout.LayoutParams tvR05ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR05ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR05.setLayoutParams(tvR05ParaFormat);
            tvR05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR05.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR05.setTextColor(Color.parseColor("#000000"));
            tvR05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR05.setText(salaries.get(i).getBt());
            tlHeader.addView(tvR05);
            TextView tvR06 = new TextView(context);
            tvR06.setGravity(Gravity.CENTER);
            tvR06.setSingleLine();
            LinearLayout.LayoutParams tvR06ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR06ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR06.setLayoutParams(tvR06ParaFormat);
            tvR06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR06.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR06.setTextColor(Color.parseColor("#000000"));
            tvR06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // 应发工资 is computed here as getBasefee plus getMq plus getBt, each parsed as a double.
            // Base "3000", mq "200" and bt "150" give 3350.0, shown as "3350.0", because
            // String.valueOf of a double always keeps a decimal part. A null or non-numeric string
            // in any of the three throws and ends the table.
            double fee = Double.parseDouble(salaries.get(i).getBasefee())
                    + Double.parseDouble(salaries.get(i).getMq())
                    + Double.parseDouble(salaries.get(i).getBt());
            tvR06.setText(String.valueOf(fee));
            tlHeader.addView(tvR06);
            TextView tvR07 = new TextView(context);
            tvR07.setGravity(Gravity.CENTER);
            tvR07.setSingleLine();
            LinearLayout.LayoutParams tvR07ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR07ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR07.setLayoutParams(tvR07ParaFormat);
            tvR07.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR07.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR07.setTextColor(Color.parseColor("#000000"));
            tvR07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // 预支工资 shows getPrefee as given.
            tvR07.setText(salaries.get(i).getPrefee());
            tlHeader.addView(tvR07);
            TextView tvR08 = new TextView(context);
            tvR08.setGravity(Gravity.CENTER);
            tvR08.setSingleLine();
            LinearLayout.LayoutParams tvR08ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR08ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR08.setLayoutParams(tvR08ParaFormat);
            tvR08.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR08.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR08.setTextColor(Color.parseColor("#000000"));
            tvR08.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // 实发工资 shows getAcfee as stored; it is not derived from the computed total or the
            // advance.
            tvR08.setText(salaries.get(i).getAcfee());
            tlHeader.addView(tvR08);
            TextView tvR09 = new TextView(context);
            tvR09.setGravity(Gravity.CENTER);
            tvR09.setSingleLine();
            LinearLayout.LayoutParams tvR09ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR09ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR09.setLayoutParams(tvR09ParaFormat);
            tvR09.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR09.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR09.setTextColor(Color.parseColor("#000000"));
            tvR09.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The 签字 cell is left blank so each person can sign by hand on the printed sheet.
            tvR09.setText("");
            tlHeader.addView(tvR09);
            TextView tvR10 = new TextView(context);
            tvR10.setGravity(Gravity.CENTER);
            tvR10.setSingleLine();
            LinearLayout.LayoutParams tvR10ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR10ParaFormat.setMargins(0, 0,
                    dip2px(context, 2), dp);
            tvR10.setLayoutParams(tvR10ParaFormat);
            tvR10.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR10.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR10.setTextColor(Color.rgb(0, 0, 0));
            // The memo cell closes the row with the 2 dp right margin.
            tvR10.setText(salaries.get(i).getMemo());
            tlHeader.addView(tvR10);

            row.addView(tlHeader);
            tableLayout.addView(row);
        }
        // Returns true after the last row.
        return true;
    }

    // 日销售报表：各商户的销售凭证
    private boolean drawDailySale(List<SaleCert> certs, JSONObject printObject) {
        // drawDailySale lists the day's sale certificates, one row per SaleCert, with nine
        // columns. It hides the user info block but keeps its space, and removes the bottom block.
        LinearLayout llInfo = ((Activity)context).findViewById(R.id.print_ll_user_info);
        // INVISIBLE keeps the block's space in the layout, so the table starts at the same height
        // as in the bill layouts. drawPrice uses GONE instead, which collapses that space.
        llInfo.setVisibility(View.INVISIBLE);
        LinearLayout llBottom = ((Activity)context).findViewById(R.id.print_ll_bottom);
        // GONE takes the bottom block out of layout, so the captured view ends with the table.
        llBottom.setVisibility(View.GONE);
        TextView shopNameTv = ((Activity)context).findViewById(R.id.print_tv_title_shop);
        // Unlike the bill tables, a missing "shopTitle" or a non-string value is only printed. The
        // title keeps its previous text and the table is still drawn.
        try {
            shopNameTv.setText((CharSequence)printObject.get("shopTitle"));
        } catch (Exception e) {
            // The stack trace goes to the log, and the report continues without a user-visible
            // error.
            e.printStackTrace();
        }

        // 2 设置表单内容
        TableLayout tableLayout = ((Activity)context).findViewById(R.id.print_tl_block);
        // 2.1 设置表头
        int paddingLength = dip2px(context, 2);
        // The header row comes first; an empty certificate list gives just this row.
        TableRow headerRow = new TableRow(context);
        headerRow.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 2.1.1 设置表头的标题
        String[] headers = {"日期", "商户", "金额", "微信", "支付宝", "现金", "优惠", "欠款", "状态"};
        // dp2 sets the 2 dp gap under each header cell.
        int dp2 = dip2px(context, 2);
        TextView tv01 = new TextView(context);
        tv01.setGravity(Gravity.CENTER);
        tv01.setSingleLine();
        // 日期 and 商户 have weight 2 and the other seven 1, so the weights total 11. Each of the two
        // wide columns takes 2/11, about 196 px of 1080.
        LinearLayout.LayoutParams tv01ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tv01ParaFormat.setMargins(dip2px(context, 2), dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv01.setLayoutParams(tv01ParaFormat);
        tv01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv01.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv01.setTextColor(Color.rgb(0, 0, 0));
        tv01.setTypeface(null, Typeface.BOLD);
        tv01.setText(headers[0]);
        headerLayout.addView(tv01);
        TextView tv02 = new TextView(context);
        tv02.setGravity(Gravity.CENTER);
        tv02.setSingleLine();
        LinearLayout.LayoutParams tv02ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tv02ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv02.setLayoutParams(tv02ParaFormat);
        tv02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv02.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv02.setTextColor(Color.rgb(0, 0, 0));
        tv02.setTypeface(null, Typeface.BOLD);
        tv02.setText(headers[1]);
        headerLayout.addView(tv02);
        TextView tv03 = new TextView(context);
        tv03.setGravity(Gravity.CENTER);
        tv03.setSingleLine();
        LinearLayout.LayoutParams tv03ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv03ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv03.setLayoutParams(tv03ParaFormat);
        tv03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv03.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv03.setTextColor(Color.rgb(0, 0, 0));
        tv03.setTypeface(null, Typeface.BOLD);
        tv03.setText(headers[2]);
        headerLayout.addView(tv03);

        TextView tv04 = new TextView(context);
        tv04.setGravity(Gravity.CENTER);
        tv04.setSingleLine();
        LinearLayout.LayoutParams tv04ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv04ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv04.setLayoutParams(tv04ParaFormat);
        tv04.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv04.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv04.setTextColor(Color.rgb(0, 0, 0));
        tv04.setTypeface(null, Typeface.BOLD);
        tv04.setText(headers[3]);
        headerLayout.addView(tv04);
        TextView tv05 = new TextView(context);
        tv05.setGravity(Gravity.CENTER);
        tv05.setSingleLine();
        LinearLayout.LayoutParams tv05ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv05ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv05.setLayoutParams(tv05ParaFormat);
        tv05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv05.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv05.setTextColor(Color.rgb(0, 0, 0));
        tv05.setTypeface(null, Typeface.BOLD);
        tv05.setText(headers[4]);
        headerLayout.addView(tv05);
        TextView tv06 = new TextView(context);
        tv06.setGravity(Gravity.CENTER);
        tv06.setSingleLine();
        LinearLayout.LayoutParams tv06ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv06ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv06.setLayoutParams(tv06ParaFormat);
        tv06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv06.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv06.setTextColor(Color.rgb(0, 0, 0));
        tv06.setTypeface(null, Typeface.BOLD);
        tv06.setText(headers[5]);
        headerLayout.addView(tv06);
        TextView tv07 = new TextView(context);
        tv07.setGravity(Gravity.CENTER);
        tv07.setSingleLine();
        LinearLayout.LayoutParams tv07ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv07ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv07.setLayoutParams(tv07ParaFormat);
        tv07.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv07.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv07.setTextColor(Color.rgb(0, 0, 0));
        tv07.setTypeface(null, Typeface.BOLD);
        tv07.setText(headers[6]);
        headerLayout.addView(tv07);
        TextView tv08 = new TextView(context);
        tv08.setGravity(Gravity.CENTER);
        tv08.setSingleLine();
        LinearLayout.LayoutParams tv08ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv08ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv08.setLayoutParams(tv08ParaFormat);
        tv08.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv08.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv08.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv08.setTextColor(Color.rgb(0, 0, 0));
        tv08.setTypeface(null, Typeface.BOLD);
        tv08.setText(headers[7]);
        headerLayout.addView(tv08);
        TextView tv09 = new TextView(context);
        tv09.setGravity(Gravity.CENTER);
        tv09.setSingleLine();
        LinearLayout.LayoutParams tv09ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv09ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 2), dp2);
        tv09.setLayoutParams(tv09ParaFormat);
        tv09.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv09.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv09.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv09.setTextColor(Color.rgb(0, 0, 0));
        tv09.setTypeface(null, Typeface.BOLD);
        tv09.setText(headers[8]);
        headerLayout.addView(tv09);
        headerRow.addView(headerLayout);
        tableLayout.addView(headerRow);
        // Rows follow list order, one per certificate.
        for (int i = 0; i < certs.size(); i ++) {
            SaleCert item = certs.get(i);
            int dp = 0;
            if (i == certs.size() - 1) dp = dip2px(context, 2);
            else dp = dip2px(context, 1);
            TableRow row = new TableRow(context);
            row.setLayoutParams(new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout tlHeader = new LinearLayout(context);
            tlHeader.setOrientation(LinearLayout.HORIZONTAL);
            TextView tvR01 = new TextView(context);
            tvR01.setGravity(Gravity.CENTER);
            tvR01.setSingleLine();
            LinearLayout.LayoutParams tvR01ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tvR01ParaFormat.setMargins(dip2px(context, 2), 0,
                    dip2px(context, 1), dp);
            tvR01.setLayoutParams(tvR01ParaFormat);
            tvR01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR01.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR01.setTextColor(Color.parseColor("#000000"));
            tvR01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR01.setText(certs.get(i).getBuytime());
            tlHeader.addView(tvR01);
            TextView tvR02 = new TextView(context);
            tvR02.setGravity(Gravity.CENTER);
            tvR02.setSingleLine();
            LinearLayout.LayoutParams tvR02ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tvR02ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR02.setLayoutParams(tvR02ParaFormat);
            tvR02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR02.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR02.setTextColor(Color.parseColor("#000000"));
            tvR02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR02.setText(certs.get(i).getName());
            tlHeader.addView(tvR02);
            TextView tvR03 = new TextView(context);
            tvR03.setGravity(Gravity.CENTER);
            tvR03.setSingleLine();
            LinearLayout.LayoutParams tvR03ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR03ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR03.setLayoutParams(tvR03ParaFormat);
            tvR03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR03.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR03.setTextColor(Color.parseColor("#000000"));
            tvR03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // String.valueOf prints getAmount in Java's default text form. A double 12.5 prints as
            // "12.5", and 12 as a double prints as "12.0".
            tvR03.setText(String.valueOf(certs.get(i).getAmount()));
            tlHeader.addView(tvR03);
            TextView tvR04 = new TextView(context);
            tvR04.setGravity(Gravity.CENTER);
            tvR04.setSingleLine();
            LinearLayout.LayoutParams tvR04ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR04ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR04.setLayoutParams(tvR04ParaFormat);
            tvR04.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR04.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR04.setTextColor(Color.parseColor("#000000"));
            tvR04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The 微信, 支付宝 and 现金 columns print getWx, getZfb and getXj the same way, with
            // String.valueOf.
            tvR04.setText(String.valueOf(certs.get(i).getWx()));
            tlHeader.addView(tvR04);
            TextView tvR05 = new TextView(context);
            tvR05.setGravity(Gravity.CENTER);
            tvR05.setSingleLine();
            LinearLayout.LayoutParams tvR05ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR05ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR05.setLayoutParams(tvR05ParaFormat);
            tvR05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR05.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR05.setTextColor(Color.parseColor("#000000"));
            tvR05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR05.setText(String.valueOf(certs.get(i).getZfb()));
            tlHeader.addView(tvR05);
            TextView tvR06 = new TextView(context);
            tvR06.setGravity(Gravity.CENTER);
            tvR06.setSingleLine();
            LinearLayout.LayoutParams tvR06ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR06ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR06.setLayoutParams(tvR06ParaFormat);
            tvR06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR06.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR06.setTextColor(Color.parseColor("#000000"));
            tvR06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR06.setText(String.valueOf(certs.get(i).getXj()));
            tlHeader.addView(tvR06);
            TextView tvR07 = new TextView(context);
            tvR07.setGravity(Gravity.CENTER);
            tvR07.setSingleLine();
            LinearLayout.LayoutParams tvR07ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR07ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR07.setLayoutParams(tvR07ParaFormat);
            tvR07.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR07.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR07.setTextColor(Color.parseColor("#000000"));
            tvR07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // For settled rows (ispay 1), the 优惠 column shows the certificate's debt. For all
            // others it shows the fixed text "0.0".
            if (certs.get(i).getIspay() == 1)
                tvR07.setText(String.valueOf(certs.get(i).getDebt()));
            else
                tvR07.setText("0.0");
            tlHeader.addView(tvR07);
            TextView tvR08 = new TextView(context);
            tvR08.setGravity(Gravity.CENTER);
            tvR08.setSingleLine();
            LinearLayout.LayoutParams tvR08ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR08ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR08.setLayoutParams(tvR08ParaFormat);
            tvR08.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR08.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR08.setTextColor(Color.parseColor("#000000"));
            tvR08.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // A settled row owes nothing; its debt is the write-off shown under 优惠.
            if (certs.get(i).getIspay() == 1)
                tvR08.setText("0.0");
            else
                tvR08.setText(String.valueOf(certs.get(i).getDebt()));
            tlHeader.addView(tvR08);
            TextView tvR09 = new TextView(context);
            tvR09.setGravity(Gravity.CENTER);
            tvR09.setSingleLine();
            LinearLayout.LayoutParams tvR09ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR09ParaFormat.setMargins(0, 0,
                    dip2px(context, 2), dp);
            tvR09.setLayoutParams(tvR09ParaFormat);
            tvR09.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR09.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR09.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // ispay 1 shows 已结 and any other value shows 未结. Only the status cell sets its own
            // text color, in pure RGB green or red rather than a color resource.
            if (certs.get(i).getIspay() == 1) {
                tvR09.setTextColor(Color.rgb(0, 255, 0));
                tvR09.setText("已结");
            } else {
                tvR09.setTextColor(Color.rgb(255, 0, 0));
                tvR09.setText("未结");
            }
            tlHeader.addView(tvR09);
            row.addView(tlHeader);
            tableLayout.addView(row);
        }
        // Returns true once all certificates are listed.
        return true;
    }

    /**
     * drawPrice prints a price list with ten columns. It hides both the user info block and the
     * bottom block with GONE, so the table moves up into the freed space. The shop title is left
     * as it was and the JSON argument is not read.
     */
    private boolean drawPrice(List<Price> prices, JSONObject printObject) {
        LinearLayout llInfo = ((Activity)context).findViewById(R.id.print_ll_user_info);
        // GONE, unlike the INVISIBLE used by drawDailySale, removes the block's space entirely.
        llInfo.setVisibility(View.GONE);
        LinearLayout llBottom = ((Activity)context).findViewById(R.id.print_ll_bottom);
        // The bottom block is removed here as in drawDailySale, so the captured view ends at the
        // table.
        llBottom.setVisibility(View.GONE);

        // 2 设置表单内容
        TableLayout tableLayout = ((Activity)context).findViewById(R.id.print_tl_block);
        // 2.1 设置表头
        int paddingLength = dip2px(context, 2);
        // An empty price list still gives this header row alone.
        TableRow headerRow = new TableRow(context);
        headerRow.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 2.1.1 设置表头的标题
        String[] headers = {"品名", "规格", "进价", "整件价", "整件单", "包装价", "包装单", "散装价", "盘点", "预定量"};
        // The header margins follow the shared scheme, with 2 dp outside and between the header
        // and the first row.
        int dp2 = dip2px(context, 2);
        TextView tv01 = new TextView(context);
        tv01.setGravity(Gravity.CENTER);
        tv01.setSingleLine();
        LinearLayout.LayoutParams tv01ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tv01ParaFormat.setMargins(dip2px(context, 2), dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv01.setLayoutParams(tv01ParaFormat);
        tv01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv01.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Price-list headers use 9 sp instead of 10, one size smaller than the data rows below, so
        // ten single-line titles fit their narrow columns.
        tv01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tv01.setTextColor(Color.rgb(0, 0, 0));
        tv01.setTypeface(null, Typeface.BOLD);
        tv01.setText(headers[0]);
        headerLayout.addView(tv01);
        TextView tv02 = new TextView(context);
        tv02.setGravity(Gravity.CENTER);
        tv02.setSingleLine();
        LinearLayout.LayoutParams tv02ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        tv02ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv02.setLayoutParams(tv02ParaFormat);
        tv02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv02.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tv02.setTextColor(Color.rgb(0, 0, 0));
        tv02.setTypeface(null, Typeface.BOLD);
        tv02.setText(headers[1]);
        headerLayout.addView(tv02);
        TextView tv03 = new TextView(context);
        tv03.setGravity(Gravity.CENTER);
        tv03.setSingleLine();
        LinearLayout.LayoutParams tv03ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv03ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv03.setLayoutParams(tv03ParaFormat);
        tv03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv03.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tv03.setTextColor(Color.rgb(0, 0, 0));
        tv03.setTypeface(null, Typeface.BOLD);
        tv03.setText(headers[2]);
        headerLayout.addView(tv03);

        TextView tv04 = new TextView(context);
        tv04.setGravity(Gravity.CENTER);
        tv04.setSingleLine();
        LinearLayout.LayoutParams tv04ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv04ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv04.setLayoutParams(tv04ParaFormat);
        tv04.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv04.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tv04.setTextColor(Color.rgb(0, 0, 0));
        tv04.setTypeface(null, Typeface.BOLD);
        tv04.setText(headers[3]);
        headerLayout.addView(tv04);
        TextView tv05 = new TextView(context);
        tv05.setGravity(Gravity.CENTER);
        tv05.setSingleLine();
        LinearLayout.LayoutParams tv05ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv05ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv05.setLayoutParams(tv05ParaFormat);
        tv05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv05.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tv05.setTextColor(Color.rgb(0, 0, 0));
        tv05.setTypeface(null, Typeface.BOLD);
        tv05.setText(headers[4]);
        headerLayout.addView(tv05);
        TextView tv06 = new TextView(context);
        tv06.setGravity(Gravity.CENTER);
        tv06.setSingleLine();
        LinearLayout.LayoutParams tv06ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv06ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv06.setLayoutParams(tv06ParaFormat);
        tv06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv06.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tv06.setTextColor(Color.rgb(0, 0, 0));
        tv06.setTypeface(null, Typeface.BOLD);
        tv06.setText(headers[5]);
        headerLayout.addView(tv06);
        TextView tv07 = new TextView(context);
        tv07.setGravity(Gravity.CENTER);
        tv07.setSingleLine();
        LinearLayout.LayoutParams tv07ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv07ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv07.setLayoutParams(tv07ParaFormat);
        tv07.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv07.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tv07.setTextColor(Color.rgb(0, 0, 0));
        tv07.setTypeface(null, Typeface.BOLD);
        tv07.setText(headers[6]);
        headerLayout.addView(tv07);
        TextView tv08 = new TextView(context);
        tv08.setGravity(Gravity.CENTER);
        tv08.setSingleLine();
        LinearLayout.LayoutParams tv08ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv08ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv08.setLayoutParams(tv08ParaFormat);
        tv08.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv08.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv08.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tv08.setTextColor(Color.rgb(0, 0, 0));
        tv08.setTypeface(null, Typeface.BOLD);
        tv08.setText(headers[7]);
        headerLayout.addView(tv08);
        TextView tv09 = new TextView(context);
        tv09.setGravity(Gravity.CENTER);
        tv09.setSingleLine();
        LinearLayout.LayoutParams tv09ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv09ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 1), dp2);
        tv09.setLayoutParams(tv09ParaFormat);
        tv09.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv09.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv09.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tv09.setTextColor(Color.rgb(0, 0, 0));
        tv09.setTypeface(null, Typeface.BOLD);
        tv09.setText(headers[8]);
        headerLayout.addView(tv09);
        TextView tv10 = new TextView(context);
        tv10.setGravity(Gravity.CENTER);
        tv10.setSingleLine();
        LinearLayout.LayoutParams tv10ParaFormat = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tv10ParaFormat.setMargins(0, dip2px(context, 2),
                dip2px(context, 2), dp2);
        tv10.setLayoutParams(tv10ParaFormat);
        tv10.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
        tv10.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tv10.setTextColor(Color.rgb(0, 0, 0));
        tv10.setTypeface(null, Typeface.BOLD);
        tv10.setText(headers[9]);
        headerLayout.addView(tv10);

        headerRow.addView(headerLayout);
        tableLayout.addView(headerRow);
        // One row is added per Price in list order.
        for (int i = 0; i < prices.size(); i ++) {
            Price item = prices.get(i);
            int dp = 0;
            if (i == prices.size() - 1) dp = dip2px(context, 2);
            else dp = dip2px(context, 1);
            TableRow row = new TableRow(context);
            row.setLayoutParams(new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout tlHeader = new LinearLayout(context);
            tlHeader.setOrientation(LinearLayout.HORIZONTAL);
            TextView tvR01 = new TextView(context);
            tvR01.setGravity(Gravity.CENTER);
            tvR01.setSingleLine();
            LinearLayout.LayoutParams tvR01ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tvR01ParaFormat.setMargins(dip2px(context, 2), 0,
                    dip2px(context, 1), dp);
            tvR01.setLayoutParams(tvR01ParaFormat);
            tvR01.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR01.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR01.setTextColor(Color.parseColor("#000000"));
            tvR01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // 品名 and 规格 have weight 2 in both header and rows. The weights total 12, so each of
            // these two gets one sixth of the width.
            tvR01.setText(prices.get(i).getTitle());
            tlHeader.addView(tvR01);
            TextView tvR02 = new TextView(context);
            tvR02.setGravity(Gravity.CENTER);
            tvR02.setSingleLine();
            LinearLayout.LayoutParams tvR02ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            tvR02ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR02.setLayoutParams(tvR02ParaFormat);
            tvR02.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR02.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR02.setTextColor(Color.parseColor("#000000"));
            tvR02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR02.setText(prices.get(i).getSalsize());
            tlHeader.addView(tvR02);
            TextView tvR03 = new TextView(context);
            tvR03.setGravity(Gravity.CENTER);
            tvR03.setSingleLine();
            LinearLayout.LayoutParams tvR03ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR03ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR03.setLayoutParams(tvR03ParaFormat);
            tvR03.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR03.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR03.setTextColor(Color.parseColor("#000000"));
            tvR03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The five price columns print getTprice, getTzjj, getTzjd, getTbzj, getTbzd and
            // getTszj through String.valueOf, so numbers appear in Java's default form, for
            // example 8.0 for a double eight.
            tvR03.setText(String.valueOf(prices.get(i).getTprice()));
            tlHeader.addView(tvR03);
            TextView tvR04 = new TextView(context);
            tvR04.setGravity(Gravity.CENTER);
            tvR04.setSingleLine();
            LinearLayout.LayoutParams tvR04ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR04ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR04.setLayoutParams(tvR04ParaFormat);
            tvR04.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR04.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR04.setTextColor(Color.parseColor("#000000"));
            tvR04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR04.setText(String.valueOf(prices.get(i).getTzjj()));
            tlHeader.addView(tvR04);
            TextView tvR05 = new TextView(context);
            tvR05.setGravity(Gravity.CENTER);
            tvR05.setSingleLine();
            LinearLayout.LayoutParams tvR05ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR05ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR05.setLayoutParams(tvR05ParaFormat);
            tvR05.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR05.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR05.setTextColor(Color.parseColor("#000000"));
            tvR05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR05.setText(String.valueOf(prices.get(i).getTzjd()));
            tlHeader.addView(tvR05);
            TextView tvR06 = new TextView(context);
            tvR06.setGravity(Gravity.CENTER);
            tvR06.setSingleLine();
            LinearLayout.LayoutParams tvR06ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR06ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR06.setLayoutParams(tvR06ParaFormat);
            tvR06.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR06.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR06.setTextColor(Color.parseColor("#000000"));
            tvR06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR06.setText(String.valueOf(prices.get(i).getTbzj()));
            tlHeader.addView(tvR06);
            TextView tvR07 = new TextView(context);
            tvR07.setGravity(Gravity.CENTER);
            tvR07.setSingleLine();
            LinearLayout.LayoutParams tvR07ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR07ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR07.setLayoutParams(tvR07ParaFormat);
            tvR07.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR07.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR07.setTextColor(Color.parseColor("#000000"));
            tvR07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR07.setText(String.valueOf(prices.get(i).getTbzd()));
            tlHeader.addView(tvR07);
            TextView tvR08 = new TextView(context);
            tvR08.setGravity(Gravity.CENTER);
            tvR08.setSingleLine();
            LinearLayout.LayoutParams tvR08ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR08ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR08.setLayoutParams(tvR08ParaFormat);
            tvR08.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR08.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR08.setTextColor(Color.parseColor("#000000"));
            tvR08.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvR08.setText(String.valueOf(prices.get(i).getTszj()));
            tlHeader.addView(tvR08);
            TextView tvR09 = new TextView(context);
            tvR09.setGravity(Gravity.CENTER);
            tvR09.setSingleLine();
            LinearLayout.LayoutParams tvR09ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR09ParaFormat.setMargins(0, 0,
                    dip2px(context, 1), dp);
            tvR09.setLayoutParams(tvR09ParaFormat);
            tvR09.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR09.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR09.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // 盘点 is blank on purpose, for counts written by hand. No text color is set, since the
            // cell holds no text.
            tvR09.setText("");
            tlHeader.addView(tvR09);
            TextView tvR10 = new TextView(context);
            tvR10.setGravity(Gravity.CENTER);
            tvR10.setSingleLine();
            LinearLayout.LayoutParams tvR10ParaFormat = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tvR10ParaFormat.setMargins(0, 0,
                    dip2px(context, 2), dp);
            tvR10.setLayoutParams(tvR10ParaFormat);
            tvR10.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
            tvR10.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvR10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // 预定量 is also left blank for handwriting, and closes the row with the 2 dp right
            // margin.
            tvR10.setText("");
            tlHeader.addView(tvR10);

            row.addView(tlHeader);
            tableLayout.addView(row);
        }
        // Returns true after the last price row.
        return true;
    }

    /**
     * Converts dp to whole pixels for the current screen. Every margin and padding in this class
     * goes through it, so all spacing scales with display density.
     */
    private int dip2px(Context context, int dpValue) {
        // density is the scale from dp to pixels: 1.0 at mdpi, 2.0 at xhdpi, 3.0 at xxhdpi.
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. At
        // density 2.75, 2 dp gives 2*2.75+0.5 = 6.0, so 6 px, and 1 dp gives 3.25, so 3 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns a color resource id, not a color value, so a caller has to resolve it with
     * ContextCompat.getColor before use. The choice depends on getIspay and getMemo, in the same
     * way drawBill and drawFlowBill split rows into sales and payments.
     */
    private static int getTextColor(Listdebt item) {
        int textColor;
        // 按类型选择文字颜色
        if (item.getIspay() == 0) {
            // Only an exact memo match picks main_blue. For ispay 0 that memo is 原始欠款; any other
            // memo, or a null one, gives dark_gray.
            if (item.getMemo() != null) {
                // The null check above is needed because equals is called on the memo itself; a
                // null memo would otherwise throw NullPointerException.
                textColor = item.getMemo().equals("原始欠款") ? R.color.main_blue : R.color.dark_gray;
            } else textColor = R.color.dark_gray;
        } else {
            if (item.getMemo() != null) {
                // For any nonzero ispay, the memo 还原始欠款 gives main_blue. Every other memo, or
                // none, gives text_green.
                textColor = item.getMemo().equals("还原始欠款") ? R.color.main_blue : R.color.text_green;
            } else textColor = R.color.text_green;
        }
        // Each of the four branches assigns textColor, so it is always set before this return.
        return textColor;
    }
}
