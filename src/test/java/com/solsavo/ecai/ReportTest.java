/*
 * Robolectric tests of the report screens reached from the My tab's report menu, checking list
 * rows, table cells and server JSON against the seeded figures. Most tests call open, which signs
 * in, switches to the My tab, clicks the report entry and the chosen tile, and builds each screen
 * from the intent the previous one started. The helpers rows, cell, row and detail read ListView
 * adapters and TableLayout rows, so a test can wait until a screen has loaded. A few tests query
 * report endpoints directly through json to check stored values. TODAY, YESTERDAY and SAME_MONTH
 * are computed once when the class loads, and several expected values branch on them near month
 * and year boundaries.
 */
package com.solsavo.ecai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.ui.report.ReportActivity;
import com.solsavo.ecai.ui.report.ReportDailyCheckActivity;
import com.solsavo.ecai.ui.report.ReportDailyGrossProfitActivity;
import com.solsavo.ecai.ui.report.ReportDailySaleActivity;
import com.solsavo.ecai.ui.report.ReportDetailActivity;
import com.solsavo.ecai.ui.report.ReportMonthGrossProfitActivity;
import com.solsavo.ecai.ui.report.ReportMonthProfitActivity;
import com.solsavo.ecai.ui.report.ReportMonthSumActivity;
import com.solsavo.ecai.ui.report.ReportYearCompareActivity;
import com.solsavo.ecai.ui.report.ReportYearGrossProfitActivity;
import com.solsavo.ecai.ui.report.ReportYearProfitActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports (R1-R10) from the My tab's report menu, over the seed: today a 66.00 open bill, 30.00
 * other income, an 80.00 WeChat car fee, a 240.00 purchase and yesterday's bills paid today;
 * rent of 3000.00 paid on 15 January; a 500.00 sale and a 3000.00 salary (June) last year.
 */
public class ReportTest extends AppTest {

    /**
     * ISO form yyyy-MM-dd from LocalDate.toString. It is used both in query strings and in
     * expected titles, and substring(0, 7) of it gives the yyyy-MM month.
     */
    private static final String TODAY = LocalDate.now().toString();
    /**
     * LocalDate arithmetic carries across month and year ends, so on 1 March this is the last day
     * of February and on 1 January it falls in the previous year.
     */
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();
    /** Yesterday's rows fall in this month (and this year) too. */
    private static final boolean SAME_MONTH = LocalDate.now().getDayOfMonth() > 1;

    /** Signs in as admin, opens the My tab's report menu and taps the tile. */
    private static <T extends Activity> T open(int tile, Class<T> type) {
        Activity main = signIn(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_my);
        // Looks up the report entry only once it exists; clicking straight after the tab change
        // could call performClick on a null view.
        waitFor(() -> main.findViewById(R.id.my_ll_report) != null);
        main.findViewById(R.id.my_ll_report).performClick();
        // Robolectric does not launch a started activity by itself, so the menu is built from the
        // intent that started returns and driven through setup (create, start, resume and
        // visible).
        ReportActivity menu = Robolectric.buildActivity(ReportActivity.class, started(main, ReportActivity.class)).setup().get();
        menu.findViewById(tile).performClick();
        return Robolectric.buildActivity(type, started(menu, type)).setup().get();
    }

    /**
     * Returns -1 while no adapter is set, so waitFor can tell a screen still loading apart from an
     * empty result (0). Header and footer views are subtracted: one header, three items and one
     * footer give 3.
     */
    private static int rows(ListView lv) {
        return lv.getAdapter() == null ? -1 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String cell(ListView lv, int i, int id) {
        // Shifts i by the header count so it indexes data rows, and passes a null convertView so
        // the adapter inflates a fresh row each time.
        View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The texts of the table row whose first cell reads first, or null. */
    private static List<String> row(Activity a, int table, String first) {
        TableLayout tl = a.findViewById(table);
        // Every child is cast to TableRow and its cells to TextView, so a table holding any other
        // view type would throw here. Rows with no children are skipped, and the first match wins.
        for (int i = 0; i < tl.getChildCount(); i++) {
            TableRow r = (TableRow) tl.getChildAt(i);
            if (r.getChildCount() > 0 && ((TextView) r.getChildAt(0)).getText().toString().equals(first)) {
                List<String> cells = new ArrayList<>();
                for (int j = 0; j < r.getChildCount(); j++) cells.add(((TextView) r.getChildAt(j)).getText().toString());
                return cells;
            }
        }
        // A null result lets callers wait, via waitFor, until a row has been drawn.
        return null;
    }

    /** Taps the table row whose first cell reads first and starts the detail screen it opens. */
    private static ReportDetailActivity detail(Activity a, int table, String first) {
        TableLayout tl = a.findViewById(table);
        // Does not stop at the first match, so every row whose first cell reads first gets clicked
        // before the detail screen is built.
        for (int i = 0; i < tl.getChildCount(); i++) {
            View r = tl.getChildAt(i);
            if (((TextView) ((ViewGroup) r).getChildAt(0)).getText().toString().equals(first)) r.performClick();
        }
        return Robolectric.buildActivity(ReportDetailActivity.class, started(a, ReportDetailActivity.class)).setup().get();
    }

    private static void pick(int item) {
        // Takes the most recently shown popup menu and calls its listener directly with the item
        // of that id. The year profit test passes the plain number 3 as the id.
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().findItem(item));
    }

    /** A GET to the stand-in, as JSON. */
    private JSONObject json(String path) throws Exception {
        return new JSONObject(get(path));
    }

    @Test
    public void dailySalesByCustomerAndPaidState() {
        ReportDailySaleActivity a = open(R.id.report_ll_ddj, ReportDailySaleActivity.class);
        ListView lv = a.findViewById(R.id.daily_sale_lv_list);
        // Exactly one row is expected: today's 66.0 bill, unpaid, so amount and debt are equal.
        waitFor(() -> rows(lv) == 1);
        assertEquals("66.0", text(a, R.id.daily_sale_tv_amount));
        assertEquals("66.0", text(a, R.id.daily_sale_tv_debt));
        assertEquals("好再来饭店", cell(lv, 0, R.id.daily_sale_user));
        assertEquals("未结", cell(lv, 0, R.id.daily_sale_state));
        ListView users = a.findViewById(R.id.daily_sale_lv_menu);
        // Index 0 of the customer list is 全部, and the list holds three entries in all.
        waitFor(() -> users.getAdapter() != null && users.getCount() == 3);
        users.performItemClick(null, 2, 0);  // 鲜丰超市; the list is emptied at once, the totals on the reply
        waitFor(() -> text(a, R.id.daily_sale_tv_amount).equals("0.0"));
        assertEquals(0, rows(lv));
        assertEquals("鲜丰超市", text(a, R.id.daily_sale_user_name));
        users.performItemClick(null, 0, 0);  // 全部
        waitFor(() -> rows(lv) == 1);
        // The state filter is a popup menu. Picking the paid state leaves today's only bill out,
        // so the totals fall to 0.0.
        a.findViewById(R.id.daily_sale_tv_state).performClick();
        pick(R.id.daily_sale_menu_pay);
        waitFor(() -> text(a, R.id.daily_sale_tv_amount).equals("0.0"));
        assertEquals(0, rows(lv));
        assertEquals("已结", text(a, R.id.daily_sale_tv_state));
    }

    @Test
    public void landscapeMenuAndDailySalesShowThePaymentColumns() {
        signIn(MainActivity.class);
        // Switches the configuration to landscape before any report screen is built, so the
        // landscape layout with the payment columns is inflated. The menu is built directly rather
        // than through the My tab.
        RuntimeEnvironment.setQualifiers("+land");
        ReportActivity menu = Robolectric.buildActivity(ReportActivity.class).setup().get();
        menu.findViewById(R.id.report_ll_ddj).performClick();
        ReportDailySaleActivity a = Robolectric.buildActivity(ReportDailySaleActivity.class,
                started(menu, ReportDailySaleActivity.class)).setup().get();
        ListView lv = a.findViewById(R.id.daily_sale_lv_list);
        waitFor(() -> rows(lv) == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.daily_sale_tv_head_wx).getVisibility());
        // The bill is unpaid, so nothing was taken by WeChat and the whole 66.0 is debt.
        assertEquals("0.0", cell(lv, 0, R.id.daily_sale_wx));
        assertEquals("66.0", cell(lv, 0, R.id.daily_sale_debt));
    }

    @Test
    public void dailySaleRangeShowsTheWriteOffOfSettledBills() throws Exception {
        JSONObject r = json("ADReportMana_listDailySale?memid=0&shop=1&page=1&psize=2&actime=0&state=0&from="
                + YESTERDAY + "&to=" + TODAY);
        assertEquals(256.0, r.getDouble("amount"), 0.001);
        assertEquals(96.0, r.getDouble("paynum"), 0.001);
        assertEquals(5.0, r.getDouble("yh"), 0.001);
        assertEquals(2, r.getJSONArray("buys").length());
        // Narrows to one customer's settled bills of yesterday. The settled bill still reports a
        // debt of 5.0, the same as the range's yh total.
        r = json("ADReportMana_listDailySale?memid=1002&shop=1&page=1&psize=20&actime=0&state=1&from=" + YESTERDAY + "&to=" + YESTERDAY);
        assertEquals(1, r.getJSONArray("buys").getJSONObject(0).getInt("ispay"));
        assertEquals(5.0, r.getJSONArray("buys").getJSONObject(0).getDouble("debt"), 0.001);
        // State 3 matches none of the seeded bills across both days.
        r = json("ADReportMana_listDailySale?memid=0&shop=1&page=1&psize=20&actime=0&state=3&from=" + YESTERDAY + "&to=" + TODAY);
        assertEquals(0, r.getJSONArray("buys").length());
    }

    @Test
    public void dailyReconciliationPerManagerWithItsDetails() {
        ReportDailyCheckActivity a = open(R.id.report_ll_ddz, ReportDailyCheckActivity.class);
        waitFor(() -> text(a, R.id.daily_check_table_title).equals(TODAY + "日销售对账单"));
        // bcoin 500 + yesterday's bills paid today (cash 55, WeChat 100) + other income 30; out: purchase 300 cash, car fee 80 WeChat
        assertEquals("585.0", text(a, R.id.daily_check_in_xj));
        assertEquals("100.0", text(a, R.id.daily_check_in_wx));
        // The day's net cash follows from these: 585 in minus 800 out gives -215.0. WeChat gives
        // 100 minus 80, or 20.0.
        assertEquals("800.0", text(a, R.id.daily_check_out_xj));
        assertEquals("80.0", text(a, R.id.daily_check_out_wx));
        assertEquals("-215.0", text(a, R.id.daily_check_jy_xj));
        assertEquals("20.0", text(a, R.id.daily_check_jy_wx));
        // Opens the detail behind the in table's 其它收入 row, which lists the single 30.0 item.
        ReportDetailActivity d = detail(a, R.id.daily_check_table_in, "其它收入");
        ListView lv = d.findViewById(R.id.report_detail_lv_list);
        waitFor(() -> rows(lv) == 1);
        assertEquals("纸箱回收", cell(lv, 0, R.id.report_qt_tv_item));
        assertEquals("30.0", text(d, R.id.report_detail_tv_total));
        ListView managers = a.findViewById(R.id.daily_check_lv_menu);
        // Four entries, with index 0 presumably the whole shop. Picking one manager recomputes
        // every figure for that manager alone.
        waitFor(() -> managers.getAdapter() != null && managers.getCount() == 4);
        managers.performItemClick(null, 2, 0);  // 收银员小李 took the 55.00
        // Cash in drops by 30 to 555, so the other income is not counted under this manager. Cash
        // out drops by 300 to 500.
        waitFor(() -> text(a, R.id.daily_check_in_xj).equals("555.0"));
        assertEquals("收银员小李", text(a, R.id.daily_check_manager));
        assertEquals("500.0", text(a, R.id.daily_check_out_xj));
    }

    /** Types into the count dialog and taps OK. */
    private static void count(Activity a, int field, String value) {
        // Clicking a count cell opens an AlertDialog. Its custom view, set through setView, must
        // itself be the EditText, or the cast below fails.
        a.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void countedCashIsStoredAndTheDifferenceShown() throws Exception {
        ReportDailyCheckActivity a = open(R.id.report_ll_ddz, ReportDailyCheckActivity.class);
        // Before any count is entered, the counted cash cell shows the day's net cash of -215.0.
        waitFor(() -> text(a, R.id.daily_check_pd_xj).equals("-215.0"));
        count(a, R.id.daily_check_pd_xj, "100");
        // The difference is counted minus expected: 100 - (-215) = 315. For WeChat the next one is
        // 25 - 20 = 5.
        waitFor(() -> text(a, R.id.daily_check_ce_xj).equals("315.0"));
        count(a, R.id.daily_check_pd_wx, "25");
        waitFor(() -> text(a, R.id.daily_check_ce_wx).equals("5.0"));
        // Reads the stored counts back from the server rather than the screen, to prove they were
        // saved and not just displayed.
        JSONObject c = json("ADReportMana_listDdz?manager=0&shop=1&actime=0&manaid=1&dtime=" + TODAY).getJSONObject("checks");
        assertEquals(100.0, c.getDouble("pdXj"), 0.001);
        assertEquals(25.0, c.getDouble("pdWx"), 0.001);
        // the day's gross profit now carries the count difference 315 + 5
        assertEquals(320.0, json("ADReportMana_listDml?shop=1&actime=0").getDouble("pdXj"), 0.001);
    }

    @Test
    public void countsRefuseTextAndOnlyTodayIsOpenToAPlainManager() throws Exception {
        ReportDailyCheckActivity a = open(R.id.report_ll_ddz, ReportDailyCheckActivity.class);
        waitFor(() -> text(a, R.id.daily_check_table_title).equals(TODAY + "日销售对账单"));
        count(a, R.id.daily_check_pd_zfb, "");      // ignored, nothing sent
        count(a, R.id.daily_check_pd_zfb, "abc");   // sent, refused
        // The refused text stays in the cell as typed, while the difference stays 0.0 and the
        // server keeps pdZfb at 0.
        waitFor(() -> text(a, R.id.daily_check_pd_zfb).equals("abc"));
        assertEquals("0.0", text(a, R.id.daily_check_ce_zfb));
        assertEquals(0.0, json("ADReportMana_listDdz?manager=0&shop=1&actime=0&manaid=1&dtime=" + TODAY)
                .getJSONObject("checks").getDouble("pdZfb"), 0.001);
        // Manager 2 may edit only today's sheet. Manager 1 may also edit yesterday's.
        assertTrue(json("ADReportMana_listDdz?manager=0&shop=1&actime=0&manaid=2&dtime=" + TODAY).getBoolean("isedit"));
        assertFalse(json("ADReportMana_listDdz?manager=0&shop=1&actime=0&manaid=2&dtime=" + YESTERDAY).getBoolean("isedit"));
        assertTrue(json("ADReportMana_listDdz?manager=0&shop=1&actime=0&manaid=1&dtime=" + YESTERDAY).getBoolean("isedit"));
    }

    @Test
    public void dailyGrossProfitWithTheUnpaidBills() {
        ReportDailyGrossProfitActivity a = open(R.id.report_ll_dml, ReportDailyGrossProfitActivity.class);
        // in: 66 owed + 30 other; out: 240 purchase + 80 car fee
        waitFor(() -> text(a, R.id.daily_gross_profit_in).equals("96.0"));
        assertEquals("66.0", text(a, R.id.daily_gross_profit_ws));
        assertEquals("30.0", text(a, R.id.daily_gross_profit_qt));
        // 240 purchase plus 80 car fee. Gross profit is 96 - 320 = -224.0.
        assertEquals("320.0", text(a, R.id.daily_gross_profit_out));
        assertEquals("毛利：-224.0", text(a, R.id.daily_gross_profit_ml));
        // The second cell of the purchase table's supplier row holds that supplier's amount.
        assertEquals("240.0", row(a, R.id.daily_check_table_purchase, "张记豆制品").get(1));
        // Clicking the unpaid row opens a detail listing the unpaid bill, with the amount
        // formatted to two decimals.
        a.findViewById(R.id.daily_gross_profit_row_ws).performClick();
        ReportDetailActivity d = Robolectric.buildActivity(ReportDetailActivity.class,
                started(a, ReportDetailActivity.class)).setup().get();
        ListView lv = d.findViewById(R.id.report_detail_lv_list);
        waitFor(() -> rows(lv) == 1);
        assertEquals("好再来饭店", cell(lv, 0, R.id.report_ml_tv_user));
        assertEquals("66.00", cell(lv, 0, R.id.report_ml_tv_pay));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {ShadowPdfDocument.class, ShadowPrintManager.class})
    public void monthSummaryByDay() throws Exception {
        ReportMonthSumActivity a = open(R.id.report_ll_yhz, ReportMonthSumActivity.class);
        String month = TODAY.substring(0, 7);
        waitFor(() -> text(a, R.id.month_sum_table_title).equals(month + "月销售汇总表"));
        // No leading zero, matching the day cell as shown, for example "7" rather than "07".
        String day = String.valueOf(LocalDate.now().getDayOfMonth());
        // today: 240 from the other supplier, 80 car fee; 66 sold, 66 owed, 30 other income
        List<String> out = row(a, R.id.month_sum_table_out, day);
        assertEquals("寿光蔬菜基地", row(a, R.id.month_sum_table_out, "日期").get(1));
        assertEquals(List.of(day, "0.0", "240.0", "80.0", "0.0", "320.0"), out);
        // the in table's rows go by day, after its head
        TableRow in = (TableRow) ((TableLayout) a.findViewById(R.id.month_sum_table_in)).getChildAt(LocalDate.now().getDayOfMonth());
        List<String> cells = new ArrayList<>();
        for (int j = 0; j < in.getChildCount(); j++) cells.add(((TextView) in.getChildAt(j)).getText().toString());
        // 96 = 66 sold + 30 other income, and -224 = 96 - 320 out.
        assertEquals(List.of("66.0", "66.0", "30.0", "96.0", "-224.0"), cells);
        // the next frame lays both rows out side by side, each cell with room within the scrolled body
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TableLayout outTable = a.findViewById(R.id.month_sum_table_out);
        TableRow outRow = (TableRow) outTable.getChildAt(LocalDate.now().getDayOfMonth());
        // the 日期 head and every day's number show whole, two digits too
        for (int i = 0; i < outTable.getChildCount() - 1; i++) {
            TextView dayCell = (TextView) ((TableRow) outTable.getChildAt(i)).getChildAt(0);
            assertTrue(dayCell.getText() + " in " + dayCell.getWidth(), dayCell.getPaint().measureText(dayCell.getText().toString()) <= dayCell.getWidth());
        }
        int[] at = new int[2], body = new int[2], top = new int[2];
        View bodyView = a.findViewById(R.id.month_sum_print_body);
        bodyView.getLocationOnScreen(body);
        outRow.getLocationOnScreen(top);
        in.getLocationOnScreen(at);
        // Equal y positions on screen mean the two tables' rows line up side by side.
        assertEquals("today's in row beside its out row", top[1], at[1]);
        for (TableRow r : List.of(outRow, in)) {
            for (int j = 0; j < r.getChildCount(); j++) {
                TextView c = (TextView) r.getChildAt(j);
                c.getLocationOnScreen(at);
                // Each cell's measured text must fit its width, and the cell must lie horizontally
                // inside the scrolled print body.
                assertTrue(c.getText() + " in " + c.getWidth(), c.getPaint().measureText(c.getText().toString()) <= c.getWidth() && at[0] >= body[0] && at[0] + c.getWidth() <= body[0] + bodyView.getWidth());
            }
        }
        // PR7: the printed page holds both rows
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // Points external storage at the parent of the downloads folder, so the report's PDF lands
        // where the test reads it.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // Cleared so the wait below sees this print rather than one left over from earlier.
        ShadowPrintManager.name = null;
        a.findViewById(R.id.month_sum_img_print).performClick();
        waitFor(() -> ShadowPrintManager.name != null);
        String pdf = PrintTest.pdf(new File(downloads, "lxfReport.pdf"));
        // The extracted PDF text must hold each row's cells joined by single spaces.
        assertTrue(pdf, pdf.contains(String.join(" ", out)) && pdf.contains(String.join(" ", cells)));
    }

    @Test
    public void monthGrossProfit() {
        ReportMonthGrossProfitActivity a = open(R.id.report_ll_yml, ReportMonthGrossProfitActivity.class);
        // Waits for a loaded, non-zero income total, since 0.0 or an empty text means the data has
        // not arrived yet.
        waitFor(() -> !text(a, R.id.month_gross_profit_in).equals("0.0") && text(a, R.id.month_gross_profit_in).length() > 0);
        // When yesterday is in this month, its settled 155 and 30 unpaid are added. Income is then
        // 155 + 96 + 30 = 281, against 0 + 66 + 30 = 96 otherwise.
        assertEquals(SAME_MONTH ? "155.0" : "0.0", text(a, R.id.month_gross_profit_ys));
        assertEquals(SAME_MONTH ? "96.0" : "66.0", text(a, R.id.month_gross_profit_ws));
        assertEquals(SAME_MONTH ? "281.0" : "96.0", text(a, R.id.month_gross_profit_in));
    }

    @Test
    public void monthProfit() {
        ReportMonthProfitActivity a = open(R.id.report_ll_ylr, ReportMonthProfitActivity.class);
        waitFor(() -> text(a, R.id.month_profit_table_title).equals(TODAY.substring(0, 7) + "月销售利润单"));
        assertEquals(SAME_MONTH ? "281.0" : "96.0", text(a, R.id.month_profit_tv_sum_in));
        // Yesterday's rows add 650 to main expenses when they fall in this month: 890 against 240.
        assertEquals(SAME_MONTH ? "890.0" : "240.0", row(a, R.id.month_profit_table_out, "主营支出").get(1));
    }

    @Test
    public void yearGrossProfitByMonth() {
        ReportYearGrossProfitActivity a = open(R.id.report_ll_nhz, ReportYearGrossProfitActivity.class);
        waitFor(() -> ((TableLayout) a.findViewById(R.id.year_gross_profit_table_out)).getChildCount() > 0);
        int m = LocalDate.now().getMonthValue();
        // this month's 66 still owed (and yesterday's 30), the year's total last
        List<String> nopay = row(a, R.id.year_gross_profit_table_in, "未收金额");
        // Cell 0 is the row label, so month m sits at index m and index 13 holds the year's total.
        assertEquals(SAME_MONTH ? "96.00" : "66.00", nopay.get(m));
        assertEquals("96.00", nopay.get(13));
        assertEquals("240.00", row(a, R.id.year_gross_profit_table_out, "货款-张记豆制品").get(m));
    }

    @Test
    public void yearProfitSpreadsTheRentOverTheChosenMonths() {
        ReportYearProfitActivity a = open(R.id.report_ll_nlr, ReportYearProfitActivity.class);
        waitFor(() -> row(a, R.id.year_profit_table_out, "房租") != null);
        // With no months chosen, the whole 3000 shows in January's column.
        assertEquals("3000", row(a, R.id.year_profit_table_out, "房租").get(1));
        a.findViewById(R.id.year_profit_rent_month).performClick();
        pick(3);
        // Choosing 3 months splits the rent 3000 / 3 = 1000 over January to March, with April at
        // 0. The row keeps its label plus twelve month cells.
        waitFor(() -> row(a, R.id.year_profit_table_out, "房租").get(1).equals("1000"));
        assertEquals("3个月", text(a, R.id.year_profit_rent_month));
        assertEquals(List.of("房租", "1000", "1000", "1000", "0"), row(a, R.id.year_profit_table_out, "房租").subList(0, 5));
        assertEquals(13, row(a, R.id.year_profit_table_out, "房租").size());
        // clearing the year reloads with the months still chosen
        View shown = ((TableLayout) a.findViewById(R.id.year_profit_table_out)).getChildAt(0);
        a.findViewById(R.id.year_profit_date).performLongClick();
        waitFor(() -> shown.getParent() == null && row(a, R.id.year_profit_table_out, "房租") != null);
        // Index 3 is March, which still shows 1000 after the reload.
        assertEquals("1000", row(a, R.id.year_profit_table_out, "房租").get(3));
    }

    @Test
    public void yearComparisonOverTenYears() {
        ReportYearCompareActivity a = open(R.id.report_ll_ndb, ReportYearCompareActivity.class);
        waitFor(() -> row(a, R.id.year_compare_table_out, "工资") != null);
        int y = LocalDate.now().getYear();
        // The head row's first cell is empty, and last year sits at index 9, so the this-year rent
        // below is read at index 10.
        assertEquals(String.valueOf(y - 1), row(a, R.id.year_compare_table_head, "").get(9));
        // in January last month's sale (88) and the coin area's salary sheet of last month (3300) fall last year
        boolean lastMonthLastYear = LocalDate.now().minusMonths(1).getYear() == y - 1;
        assertEquals(String.valueOf(500 + (lastMonthLastYear ? 88 : 0)), row(a, R.id.year_compare_table_in, "主营业务收入").get(9));
        assertEquals(String.valueOf(3000 + (lastMonthLastYear ? 3300 : 0)), row(a, R.id.year_compare_table_out, "工资").get(9));
        // this year's rent: 3000 on 15 January, and the coin area's 1500 yesterday unless that was last year
        int rent = 3000 + (LocalDate.now().minusDays(1).getYear() == y ? 1500 : 0);
        assertEquals(String.valueOf(rent), row(a, R.id.year_compare_table_out, "房租").get(10));
        // Twelve cells: the label, then the year columns the head row lines up with.
        assertEquals(12, row(a, R.id.year_compare_table_in, "主营业务收入").size());
    }
}
