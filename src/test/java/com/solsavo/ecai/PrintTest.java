/*
 * Drives each screen that has a print icon through Robolectric and checks what the print screen
 * makes of it. Each test checks both the on-screen table and the PDF file written to the Download
 * folder. downloads() points external storage at a Download directory before every test and fixes
 * the PDF path. print() clicks an icon, builds PrintActivity from the intent that click started,
 * and waits for its print icon before anything is read. table() and cells() flatten the printed
 * TableLayout into one line per row. pdf() parses the file's bytes back into a page count, the
 * first page size and its hex-encoded text runs. ShadowPrintManager's static name and printed
 * fields hold what reached the print service, and tests compare them with the file on disk.
 */
package com.solsavo.ecai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solsavo.ecai.controller.ReportController;
import com.solsavo.ecai.model.SaleCert;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.ui.PrintActivity;
import com.solsavo.ecai.ui.buy.BuyDetailActivity;
import com.solsavo.ecai.ui.coin.SalaryDetailActivity;
import com.solsavo.ecai.ui.report.ReportActivity;
import com.solsavo.ecai.ui.report.ReportDailySaleActivity;
import com.solsavo.ecai.ui.report.ReportDailyCheckActivity;
import com.solsavo.ecai.ui.sale.PriceActivity;
import com.solsavo.ecai.ui.sale.SaleDetailActivity;
import com.solsavo.ecai.ui.user.BillDetailActivity;
import com.solsavo.ecai.ui.user.BillMainActivity;
import com.solsavo.ecai.ui.user.UserFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs PR1-PR7: each print icon's screen hands its loaded rows to the print screen, which writes the PDF. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPdfDocument.class, ShadowPrintManager.class})
public class PrintTest extends AppTest {

    // The file the print screen is expected to write. downloads() sets it before every test, and
    // pdf() and the print-service comparisons read it.
    private File PDF;

    // Runs before each test so that every test writes into the same Download directory under one
    // storage root.
    @Before
    public void downloads() {
        // a device's Download folder, one path by either name
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Creates the folder so the print screen's write does not fail on a missing parent
        // directory.
        downloads.mkdirs();
        // The Download folder's parent becomes the storage root, so a path built from the root
        // plus the Download folder name lands in this same directory.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // This is the fixed name the print screen writes; pr7 checks a second name, lxfReport.pdf,
        // in the same folder.
        PDF = new File(downloads, "lxfprint.pdf");
    }

    /** Starts the print screen the icon opened and waits until its PDF is written and the icon shows. */
    private static PrintActivity print(Activity from, int icon) {
        // The click only records a startActivity call; no activity is created until the recorded
        // intent is built below.
        from.findViewById(icon).performClick();
        // Uses the intent the click started, so the print screen receives exactly the extras the
        // source screen put on it.
        Intent i = started(from, PrintActivity.class);
        PrintActivity p = Robolectric.buildActivity(PrintActivity.class, i).setup().get();
        // The PDF is not read before this, because the icon shows only once the file is written.
        waitFor(() -> p.findViewById(R.id.print_img_print).getVisibility() == View.VISIBLE);
        return p;
    }

    /** The printed table's rows, each as its cells' texts joined by a space. */
    private static String table(Activity p) {
        // Each child of the TableLayout is one printed row, the header row included.
        TableLayout tl = p.findViewById(R.id.print_tl_block);
        StringBuilder b = new StringBuilder();
        for (int r = 0; r < tl.getChildCount(); r++) {
            // trim drops the trailing space that cells leaves after the last cell. A row of
            // TextViews reading 销售 and 130 becomes "销售 130 ", which trims to "销售 130".
            b.append(cells(tl.getChildAt(r)).trim()).append('\n');
        }
        // Every row ends in '\n', and split("\n") drops the trailing empty string, so
        // split(...).length equals the row count.
        return b.toString();
    }

    // Walks the view tree depth first and keeps only TextView texts, each followed by a space, in
    // child order.
    private static String cells(View v) {
        // The TextView check comes first, so a TextView subclass gives its own text and is not
        // walked as a group. A view that is neither a TextView nor a ViewGroup adds nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(cells(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The PDF's page count and its first page's size, read back from the file. */
    private String pdf() throws Exception {
        return pdf(PDF);
    }

    // Returns "n WxH text". For example, two page objects and a first MediaBox of [0 0 300 400]
    // give "2 300x400 " followed by the decoded text runs.
    static String pdf(File f) throws Exception {
        // ISO-8859-1 maps every byte to exactly one char, so binary stream bytes survive the
        // conversion and the regexes can scan the whole file.
        String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(s.startsWith("%PDF"));
        // The \b stops "/Type /Pages" from counting, because 'e' and 's' are both word characters
        // and leave no boundary between them.
        Matcher pages = Pattern.compile("/Type /Page\\b").matcher(s);
        int n = 0;
        while (pages.find()) n++;
        // Only the first MediaBox with integer bounds is read. If there is none, or its bounds are
        // not plain integers, the size is reported as "?".
        Matcher box = Pattern.compile("/MediaBox \\[0 0 (\\d+) (\\d+)\\]").matcher(s);
        StringBuilder text = new StringBuilder();
        // Only uppercase hex strings followed by " Tj" are found. Text shown in literal
        // parenthesised strings, or inside compressed streams, is not picked up.
        Matcher tj = Pattern.compile("<([0-9A-F]*)> Tj").matcher(s);
        while (tj.find()) text.append(new String(hex(tj.group(1)), StandardCharsets.UTF_16BE)).append(' ');
        return n + " " + (box.find() ? box.group(1) + "x" + box.group(2) : "?") + " " + text;
    }

    // Reads hex digit pairs into bytes: "0041" gives {0x00, 0x41}, which reads as "A" in UTF-16BE.
    // With an odd length the last digit is dropped, because the length is halved with rounding
    // down.
    private static byte[] hex(String h) {
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    // Counts data rows only, by subtracting header and footer views from the adapter count. For
    // example, a count of 4 with one header and one footer gives 2.
    private static int rows(ListView l) {
        // With no adapter yet it returns -1, so a waitFor(rows(l) > 0) keeps polling instead of
        // failing on null.
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    // Prints a customer's statement from the account screen, first under its default tab and then
    // under the payments tab.
    @Test
    public void pr1PrintAStatement() throws Exception {
        MainActivity main = signIn(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_user);
        // waitFor is called with a condition that is already true, only for whatever pending work
        // it runs before checking, so the user tab's fragment can be found by tag.
        waitFor(() -> true);
        View tab = main.getSupportFragmentManager().findFragmentByTag(UserFragment.class.getName()).getView();
        ListView users = tab.findViewById(R.id.user_lv_user);
        waitFor(() -> users.getCount() > 0);
        tab.findViewById(R.id.user_btn_account).performClick();
        // Builds the account screen from the intent the account button started.
        BillMainActivity b = Robolectric.buildActivity(BillMainActivity.class, started(main, BillMainActivity.class)).setup().get();
        waitFor(() -> text(b, R.id.user_tv_bill_usertitle).length() > 0);
        PrintActivity p = print(b, R.id.user_im_bill_print);
        assertEquals("按单对账表", text(p, R.id.print_tv_title_item));
        assertEquals("好再来饭店 易菜批发 测试店", text(p, R.id.print_tv_buyer) + " " + text(p, R.id.print_tv_supplier));
        String rows = table(p);
        // Four printed rows, of which three are checked by content below.
        assertEquals(4, rows.split("\n").length);
        assertTrue(rows.contains("销售 130 30 -") && rows.contains("收款 100") && rows.contains("销售 66 66 -"));
        // The "1 " prefix means the PDF has exactly one page.
        String pdf = pdf();
        assertTrue(pdf, pdf.startsWith("1 ") && pdf.contains("好再来饭店 13700000001 刘老板")
                && pdf.contains("销售 130 30") && pdf.contains("销售 66 66"));
        // the print icon hands the same file to the print service as an A4 job
        p.findViewById(R.id.print_img_print).performClick();
        // ShadowPrintManager.name holds the job name the app gave the print service.
        assertEquals("打印报表", ShadowPrintManager.name);
        // The bytes handed to the print service must equal the file on disk byte for byte.
        assertArrayEquals(Files.readAllBytes(PDF.toPath()), ShadowPrintManager.printed);
        // the payments tab prints under its own heads, the third being the discount
        b.findViewById(R.id.user_tv_bill_pay).performClick();
        // Lets the tab switch settle before the print icon is clicked again.
        waitFor(() -> true);
        PrintActivity pay = print(b, R.id.user_im_bill_print);
        assertEquals("收款表", text(pay, R.id.print_tv_title_item));
        // The first printed row is the header, so the tab's own column heads are checked with
        // startsWith.
        assertTrue(table(pay), table(pay).startsWith("日期 金额 优惠 实时 操作员\n") && table(pay).contains(" 100 "));
    }

    // Opens yesterday's purchases from supplier 10001 directly by intent, without going through
    // the menus.
    @Test
    public void pr3PrintAPurchaseDetail() throws Exception {
        signIn(MainActivity.class);
        String day = LocalDate.now().minusDays(1).toString();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BuyDetailActivity.class)
                .putExtra("supid", 10001).putExtra("buytime", day);
        BuyDetailActivity a = Robolectric.buildActivity(BuyDetailActivity.class, i).setup().get();
        ListView l = a.findViewById(R.id.buy_detail_lv_list);
        waitFor(() -> rows(l) > 0);
        PrintActivity p = print(a, R.id.buy_detail_im_print);
        // The title is the day string with the purchase-order suffix appended.
        assertEquals(day + "采购单", text(p, R.id.print_tv_title_item));
        assertEquals("寿光蔬菜基地", text(p, R.id.print_tv_title_shop));
        String rows = table(p);
        // A header row plus the two purchased items.
        assertEquals(3, rows.split("\n").length);
        assertTrue(rows, rows.contains("1 大白菜 500 500 斤 500 散装 500 0.8 0 400") && rows.contains("2 西红柿 100"));
        String pdf = pdf();
        assertTrue(pdf, pdf.contains("寿光蔬菜基地 13600000001 孙主任") && pdf.contains("1 大白菜 500")
                && pdf.contains("2 西红柿 100"));
    }

    // Opens last month's salary sheet and checks that the customer block is hidden on screen and
    // left out of the PDF.
    @Test
    public void pr5PrintASalarySheetWithoutTheCustomerBlock() throws Exception {
        signIn(MainActivity.class);
        // LocalDate.toString is ISO yyyy-MM-dd, so its first seven characters are the year and
        // month that the salary screen takes as stime.
        String month = LocalDate.now().minusMonths(1).toString().substring(0, 7);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SalaryDetailActivity.class).putExtra("stime", month);
        SalaryDetailActivity a = Robolectric.buildActivity(SalaryDetailActivity.class, i).setup().get();
        ListView l = a.findViewById(R.id.salary_detail_lv_list);
        waitFor(() -> rows(l) > 0);
        PrintActivity p = print(a, R.id.salary_detail_btn_print);
        assertEquals("易菜批发 测试店" + month + "工资表", text(p, R.id.print_tv_title_item));
        // INVISIBLE keeps the customer block's space in the layout, while the bottom block below
        // is GONE and takes none.
        assertEquals(View.INVISIBLE, p.findViewById(R.id.print_ll_user_info).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.print_ll_bottom).getVisibility());
        assertTrue(table(p).contains("王师傅 3000.00 30.0 200.00 100.00 3300.0 0.00 3300.00"));
        String pdf = pdf();
        // The PDF must not contain the receiver label, showing that the hidden customer block was
        // not drawn.
        assertTrue(pdf, pdf.contains("王师傅 3000.00 30.0 200.00 100.00 3300.0 0.00 3300.00") && !pdf.contains("收货人"));
    }

    // Prints today's daily sales, then reloads the same screen for yesterday and prints again.
    @Test
    public void pr6PrintDailySales() throws Exception {
        MainActivity main = signIn(MainActivity.class);
        // Starts the report menu from main, so started() can hand back that intent.
        main.startActivity(new Intent(main, ReportActivity.class));
        ReportActivity menu = Robolectric.buildActivity(ReportActivity.class, started(main, ReportActivity.class)).setup().get();
        menu.findViewById(R.id.report_ll_ddj).performClick();
        ReportDailySaleActivity a = Robolectric.buildActivity(ReportDailySaleActivity.class,
                started(menu, ReportDailySaleActivity.class)).setup().get();
        ListView l = a.findViewById(R.id.daily_sale_lv_list);
        waitFor(() -> rows(l) > 0);
        PrintActivity p = print(a, R.id.daily_sale_im_print);
        assertEquals("销售单", text(p, R.id.print_tv_title_item));
        String today = LocalDate.now().toString();
        // Today's unsettled sale: 66.0 sold, nothing paid or discounted, and 66.0 still owed.
        assertTrue(table(p).contains(today + " 好再来饭店 66.0 0.0 0.0 0.0 0.0 66.0 未结"));
        assertTrue(pdf().contains(today + " 好再来饭店 66.0 0.0 0.0 0.0 0.0 66.0 未结"));
        // yesterday's bill was settled with 5.00 written off: a discount, no longer owed
        ReportController c = ProductTest.field(a, "controller");
        c.setFromTime(LocalDate.now().minusDays(1).toString());
        c.setToTime(LocalDate.now().minusDays(1).toString());
        // Reloads the list with yesterday as both ends of the range.
        c.listDailySale(true);
        // The item is read at the header count because the ListView's adapter positions include
        // header views, so the first data row sits after them.
        waitFor(() -> rows(l) == 2 && ((SaleCert) l.getAdapter().getItem(l.getHeaderViewsCount())).getIspay() == 1);
        // Checks the settled row: 55.0 paid plus 5.0 discount covers the 60.0 sale, leaving 0.0
        // owed.
        assertTrue(table(print(a, R.id.daily_sale_im_print)).contains(" 鲜丰超市 60.0 0.0 0.0 55.0 5.0 0.0 已结"));
    }

    // Opens user 1's bill detail for yesterday and prints it.
    @Test
    public void pr2PrintABillDetail() throws Exception {
        signIn(MainActivity.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class)
                .putExtra("userId", 1).putExtra("dtime", LocalDate.now().minusDays(1).toString()).putExtra("isUser", true);
        BillDetailActivity a = Robolectric.buildActivity(BillDetailActivity.class, i).setup().get();
        // This screen is waited on through its controller's buy list, not a ListView row count.
        waitFor(() -> a.getController().getBuyList() != null && a.getController().getBuyList().size() == 2);
        PrintActivity p = print(a, R.id.sale_im_print);
        assertEquals("销售明细", text(p, R.id.print_tv_title_item));
        String rows = table(p);
        // The regex "\\n" splits the same way as "\n" does in the other tests.
        assertEquals(3, rows.split("\\n").length);
        // The line totals are quantity times price: 50 × 1.2 = 60 and 20 × 3.5 = 70.
        assertTrue(rows, rows.contains("1 大白菜 散装 50 斤(0件) 1.2 60") && rows.contains("2 西红柿 散装 20 斤(0件) 3.5 70"));
        String pdf = pdf();
        assertTrue(pdf, pdf.contains("好再来饭店 13700000001 刘老板") && pdf.contains("1 大白菜 散装 50 斤(0件) 1.2 60")
                && pdf.contains("2 西红柿 散装 20 斤(0件) 3.5 70"));
    }

    // Opens the same day's sales detail from the sale screen, with its debt id, paid amount and
    // customer title passed as extras.
    @Test
    public void pr2PrintASaleDetail() throws Exception {
        signIn(MainActivity.class);
        String day = LocalDate.now().minusDays(1).toString();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SaleDetailActivity.class).putExtra("userId", 1)
                .putExtra("dtime", day).putExtra("debtId", 1).putExtra("paynum", 30.0).putExtra("userTitle", "好再来饭店");
        SaleDetailActivity a = Robolectric.buildActivity(SaleDetailActivity.class, i).setup().get();
        ListView l = a.findViewById(R.id.sale_detail_lv_list);
        waitFor(() -> rows(l) > 0);
        PrintActivity p = print(a, R.id.sale_detail_im_print);
        assertEquals(day + "销售明细", text(p, R.id.print_tv_title_item));
        String rows = table(p);
        assertEquals(3, rows.split("\n").length);
        assertTrue(rows, rows.contains("1 大白菜 散装 50 斤(0件) 1.2 60") && rows.contains("2 西红柿 散装 20 斤(0件) 3.5 70"));
        String pdf = pdf();
        assertTrue(pdf, pdf.contains("好再来饭店 13700000001 刘老板") && pdf.contains("1 大白菜 散装 50 斤(0件) 1.2 60")
                && pdf.contains("2 西红柿 散装 20 斤(0件) 3.5 70"));
        // Clicking the print icon must hand over the exact file that was just written.
        p.findViewById(R.id.print_img_print).performClick();
        assertArrayEquals(Files.readAllBytes(PDF.toPath()), ShadowPrintManager.printed);
    }

    // Prints the price list, which has three products.
    @Test
    public void pr4PrintThePriceList() throws Exception {
        signIn(MainActivity.class);
        PriceActivity a = Robolectric.buildActivity(PriceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PriceActivity.class)).setup().get();
        ListView l = a.findViewById(R.id.price_lv_list);
        waitFor(() -> rows(l) == 3);
        PrintActivity p = print(a, R.id.price_im_print);
        assertEquals("价格预定单", text(p, R.id.print_tv_title_item));
        // the price table hides the customer block itself
        assertEquals(View.GONE, p.findViewById(R.id.print_ll_user_info).getVisibility());
        String rows = table(p);
        // A header row plus the three products.
        assertEquals(4, rows.split("\n").length);
        // The second column joins each product's sizes with commas.
        assertTrue(rows, rows.contains("老豆腐 小包装(2斤/盒),散装 4.00 0 0 0 0 0") && rows.contains("西红柿 散装 0"));
        String pdf = pdf();
        assertTrue(pdf, pdf.contains("大白菜 整件(20斤/袋),散装 0") && pdf.contains("老豆腐 小包装(2斤/盒),散装 4.00 0 0 0 0 0")
                && pdf.contains("西红柿 散装 0"));
        p.findViewById(R.id.print_img_print).performClick();
        assertArrayEquals(Files.readAllBytes(PDF.toPath()), ShadowPrintManager.printed);
    }

    // Prints the daily reconciliation report, which writes its own PDF and sends it straight to
    // the print service without opening the print screen.
    @Test
    public void pr7PrintAReportPage() throws Exception {
        MainActivity main = signIn(MainActivity.class);
        main.startActivity(new Intent(main, ReportActivity.class));
        ReportActivity menu = Robolectric.buildActivity(ReportActivity.class, started(main, ReportActivity.class)).setup().get();
        menu.findViewById(R.id.report_ll_ddz).performClick();
        ReportDailyCheckActivity a = Robolectric.buildActivity(ReportDailyCheckActivity.class,
                started(menu, ReportDailyCheckActivity.class)).setup().get();
        // The income table fills asynchronously; its first child shows that rows have arrived.
        TableLayout in = a.findViewById(R.id.daily_check_table_in);
        waitFor(() -> in.getChildCount() > 0);
        // the next frame lays the loaded rows out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Clears the job name, so the wait below only passes once this click reaches the print
        // service.
        ShadowPrintManager.name = null;
        a.findViewById(R.id.daily_check_im_print).performClick();
        waitFor(() -> ShadowPrintManager.name != null);
        // The report's file sits beside the print screen's file, under a different name.
        File report = new File(PDF.getParentFile(), "lxfReport.pdf");
        assertArrayEquals(Files.readAllBytes(report.toPath()), ShadowPrintManager.printed);
        String pdf = pdf(report);
        String day = LocalDate.now().toString();
        // One page, the day's title, the income totals, and yesterday's sale to the customer from
        // the default tab.
        assertTrue(pdf, pdf.startsWith("1 ") && pdf.contains(day + "日销售对账单") && pdf.contains("收入合计 585.0 100.0 0.0")
                && pdf.contains("好再来饭店 " + LocalDate.now().minusDays(1) + " 130.0 0.0 100.0 0.0"));
    }
}
