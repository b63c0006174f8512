/*
 * Robolectric tests of the stock screen reached from the My tab. They drive the screen by clicks
 * and typed counts, then check both the drawn rows and the JSON the server returns through get().
 * The screen shows one list whose adapter type marks the current view: products to initialise,
 * today's stock, the query view or the analysis view. So the helpers read that adapter, unwrapping
 * the list's header wrapper, and poll with waitFor until the expected type or count appears. Most
 * tests start from initialised(), which stores opening counts of 100, 50 and 20 and leaves the
 * screen on today's stock.
 */
package com.solsavo.ecai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solsavo.ecai.third.self.adapter.StockProductAdapter;
import com.solsavo.ecai.third.self.adapter.StockTodayAdapter;
import com.solsavo.ecai.third.self.adapter.StockQueryAdapter;
import com.solsavo.ecai.third.self.adapter.StockAnalyAdapter;
import com.solsavo.ecai.third.self.adapter.StockDetailAdapter;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.ui.stock.StockActivity;
import com.solsavo.ecai.ui.stock.StockDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Jobs K1-K7: stock from the My tab's my_ll_stock. */
public class StockTest extends AppTest {

    /** Signs in, opens the My tab and taps the stock entry. */
    private StockActivity openStock() {
        // Selecting the My tab is what brings my_ll_stock into the layout, so the click below can
        // find it.
        MainActivity main = signIn(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_my);
        // The condition holds at once, so this call is made only for the waiting waitFor does
        // before it checks.
        waitFor(() -> true);
        main.findViewById(R.id.my_ll_stock).performClick();
        // The activity is built from the very Intent the click started, so any extras it carries
        // reach StockActivity.
        Intent i = started(main, StockActivity.class);
        // Robolectric's setup() takes the activity through create, start and resume, so its first
        // load has been requested once this returns.
        return Robolectric.buildActivity(StockActivity.class, i).setup().get();
    }

    private static ListView list(View a) {
        // The view is looked up from any root, the decor view in most callers, so a fresh list
        // reference is read on each poll.
        return a.findViewById(R.id.stock_lv_list);
    }

    /** The list's own adapter (LxfListView wraps it for its pull-to-refresh head). */
    private static Adapter adapter(ListView lv) {
        Adapter a = lv.getAdapter();
        // A list with no header wrapper returns its adapter unchanged, and a list without an
        // adapter gives null.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Waits until the list shows an adapter of that type. */
    private static Adapter shown(StockActivity a, Class<?> type) {
        // The list and its adapter are looked up again on every poll, because the screen replaces
        // the adapter rather than refilling it.
        waitFor(() -> type.isInstance(adapter(list(a.getWindow().getDecorView()))));
        return adapter(list(a.getWindow().getDecorView()));
    }

    /** Row i as the list's adapter draws it. */
    private static View row(Adapter adapter, int i, ListView parent) {
        // A null convertView makes the adapter build a new row on each call, so two calls for the
        // same position give two separate views.
        return adapter.getView(i, null, parent);
    }

    /** K1 through the screen: 大白菜 100, 西红柿 50, 老豆腐 20; returns the screen on today's stock. */
    private StockActivity initialised() {
        StockActivity a = openStock();
        ListView lv = list(a.getWindow().getDecorView());
        Adapter products = shown(a, StockProductAdapter.class);
        // One count for each of the three products that k1 asserts; a longer product list would
        // index past the end of this array.
        String[] counts = {"100", "50", "20"};
        for (int i = 0; i < products.getCount(); i++) {
            ((EditText) row(products, i, lv).findViewById(R.id.stock_prod_et_stock)).setText(counts[i]);
        }
        // Pressing initialise turns the typed counts into today's stock; the wait that follows
        // ends only once the today adapter is shown.
        a.findViewById(R.id.stock_btn_ini).performClick();
        shown(a, StockTodayAdapter.class);
        return a;
    }

    private JSONArray todayRows() throws Exception {
        // The saved rows are read from the server rather than the screen, so tests check what was
        // stored and not only what is drawn.
        return new JSONArray(get("ADStockMana_listStock?shop=1&from=0&stime=&style=0"));
    }

    private static void tapYes() {
        // Taps the positive button of the most recent alert dialog; this needs a dialog to have
        // been shown first.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String lastMessage() {
        // Reads the message of the most recent alert dialog, which the refusal and confirmation
        // checks compare against whole strings.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void k1FirstOpenClearsAndInitialisesFromTheEnteredCounts() throws Exception {
        StockActivity a = openStock();
        Adapter products = shown(a, StockProductAdapter.class);
        // All three products are listed before any stock exists, and only the initialise button is
        // offered.
        assertEquals(3, products.getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.stock_btn_ini).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.stock_tv_today).getVisibility());
        ListView lv = list(a.getWindow().getDecorView());
        ((EditText) row(products, 0, lv).findViewById(R.id.stock_prod_et_stock)).setText("100");
        // Only the first product was given a count; the others are left as they came.
        a.findViewById(R.id.stock_btn_ini).performClick();
        Adapter today = shown(a, StockTodayAdapter.class);
        assertEquals(View.GONE, a.findViewById(R.id.stock_btn_ini).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.stock_btn_update).getVisibility());
        // 大白菜: opening 100, nothing received today, 3 sold today
        View cabbage = row(today, 0, lv);
        assertEquals("大白菜", text(cabbage, R.id.stock_today_tv_name));
        // 100 opening + 0 received − 3 sold gives 97.00, shown with two decimals.
        assertEquals("97.00", text(cabbage, R.id.stock_today_tv_tnum));
        // After initialising, the server no longer reports the shop as lacking stock.
        assertEquals(0, new JSONObject(get("ADStockMana_goStock?shop=1")).getInt("nostock"));
    }

    @Test
    public void k2TodaysStockIsOpeningPlusReceivedLessSoldAndFollowsTheStyle() throws Exception {
        StockActivity a = initialised();
        // Going to the query view and back forces today's view to be drawn again from a fresh
        // adapter.
        a.findViewById(R.id.stock_tv_query).performClick();
        shown(a, StockQueryAdapter.class);
        a.findViewById(R.id.stock_tv_today).performClick();
        Adapter today = shown(a, StockTodayAdapter.class);
        ListView lv = list(a.getWindow().getDecorView());
        assertEquals(3, today.getCount());
        View tofu = row(today, 2, lv);
        assertEquals("20.00", text(tofu, R.id.stock_today_tv_ynum));
        assertEquals("60.00", text(tofu, R.id.stock_today_tv_tpur));
        // For 老豆腐: 20 opening + 60 received − 0 sold = 80.00.
        assertEquals("80.00", text(tofu, R.id.stock_today_tv_tnum));
        // the style drawer: row 2 is 豆制品 after the inserted 全部类型
        ListView menu = a.findViewById(R.id.stock_lv_menu);
        // The drawer is filled asynchronously, so the test waits for its three entries before
        // tapping one.
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 3);
        // performItemClick(view, position, id): position 2 picks 豆制品, which leaves a single
        // product in the list.
        menu.performItemClick(null, 2, 2);
        waitFor(() -> adapter(list(a.getWindow().getDecorView())).getCount() == 1);
        assertEquals("豆制品", ((TextView) a.findViewById(R.id.stock_tv_style)).getText().toString());
    }

    @Test
    public void k3UpdateRollsEveryProductIntoToday() throws Exception {
        StockActivity a = openStock();
        shown(a, StockProductAdapter.class);
        // initialise 老豆腐 only, under the style 豆制品
        ListView menu = a.findViewById(R.id.stock_lv_menu);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 3);
        // Filtering to 豆制品 first means initialise stores only 老豆腐, the one product shown.
        menu.performItemClick(null, 2, 2);
        waitFor(() -> adapter(list(a.getWindow().getDecorView())).getCount() == 1);
        a.findViewById(R.id.stock_btn_ini).performClick();
        shown(a, StockTodayAdapter.class);
        Adapter filtered = adapter(list(a.getWindow().getDecorView()));
        // Position 0 is 全部类型; the wait below compares adapter identity because the row count alone
        // cannot tell the old view from the new one.
        menu.performItemClick(null, 0, 0);
        waitFor(() -> adapter(list(a.getWindow().getDecorView())) != filtered);
        // Even with every style shown, today holds only the one product that was initialised.
        assertEquals(1, todayCount(a));
        a.findViewById(R.id.stock_btn_update).performClick();
        // Update brings the two products missing from today into it.
        waitFor(() -> todayCount(a) == 3);
        View cabbage = row(adapter(list(a.getWindow().getDecorView())), 0, list(a.getWindow().getDecorView()));
        assertEquals("0.00", text(cabbage, R.id.stock_today_tv_ynum));
        // The cabbage never had an opening count: 0 + 0 − 3 sold = −3.00.
        assertEquals("-3.00", text(cabbage, R.id.stock_today_tv_tnum));
    }

    private static int todayCount(StockActivity a) {
        Adapter ad = adapter(list(a.getWindow().getDecorView()));
        // −1 stands for any other adapter, so a wait on a count never succeeds while a different
        // view is shown.
        return ad instanceof StockTodayAdapter ? ad.getCount() : -1;
    }

    @Test
    public void k4CountStoresTheCountedStockAndItsLoss() throws Exception {
        StockActivity a = initialised();
        ListView lv = list(a.getWindow().getDecorView());
        View cabbage = row(adapter(lv), 0, lv);
        ((EditText) cabbage.findViewById(R.id.stock_today_et_check)).setText("95");
        // The loss is worked out as the count is typed: today's 97 − counted 95 = 2.0, before
        // anything is saved.
        assertEquals("2.0", text(cabbage, R.id.stock_today_tv_loss));
        Adapter before = adapter(lv);
        a.findViewById(R.id.stock_btn_check).performClick();
        // Checking replaces the adapter, so the wait needs both a new instance and the today type
        // before the server is read.
        waitFor(() -> adapter(lv) != before && adapter(lv) instanceof StockTodayAdapter);
        JSONObject stored = todayRows().getJSONObject(0);
        assertEquals(95.0, stored.getDouble("cnum"), 0);
        assertEquals(2.0, stored.getDouble("loss"), 0);
        assertEquals("2.0", text(row(adapter(lv), 0, lv), R.id.stock_today_tv_loss));
    }

    @Test
    public void k5LossIsBookedAfterConfirmingAndClosesTheDay() throws Exception {
        StockActivity a = initialised();
        ListView lv = list(a.getWindow().getDecorView());
        ((EditText) row(adapter(lv), 1, lv).findViewById(R.id.stock_today_et_check)).setText("45");
        a.findViewById(R.id.stock_btn_done).performClick();
        // Nothing is booked until this confirmation is answered with yes.
        assertEquals("本操作之后不能再更新和盘点库存\n确定要报损？", lastMessage());
        tapYes();
        waitFor(() -> a.findViewById(R.id.stock_btn_update).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.stock_btn_check).getVisibility());
        // 50 − 45 = 5 is booked as the tomato's loss.
        assertEquals(5.0, todayRows().getJSONObject(1).getDouble("loss"), 0);
        assertEquals(1, new JSONObject(get("ADStockMana_goStock?shop=1")).getInt("isloss"));
        // reopened, the day stays closed
        StockActivity again = Robolectric.buildActivity(StockActivity.class).setup().get();
        shown(again, StockTodayAdapter.class);
        assertEquals(View.GONE, again.findViewById(R.id.stock_btn_update).getVisibility());
    }

    @Test
    public void afterTheLossUpdateAndCountAreRefused() throws Exception {
        StockActivity a = initialised();
        a.findViewById(R.id.stock_btn_done).performClick();
        tapYes();
        waitFor(() -> a.findViewById(R.id.stock_btn_update).getVisibility() == View.GONE);
        // the buttons are hidden; the stand-in refuses the same requests as well
        a.findViewById(R.id.stock_btn_update).performClick();
        waitFor(() -> lastMessage().equals("今日已报损，不能再更新库存"));
        a.findViewById(R.id.stock_btn_check).performClick();
        waitFor(() -> lastMessage().equals("已报损，不能再盘点库存"));
    }

    @Test
    public void k6PastStockByDateAndTitleWithItsPurchaseLines() throws Exception {
        StockActivity a = initialised();
        a.findViewById(R.id.stock_tv_query).performClick();
        shown(a, StockQueryAdapter.class);
        // The tap opens the date picker dialog; submitting without a change keeps its default
        // date, today.
        a.findViewById(R.id.stock_tv_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        Adapter before = adapter(list(a.getWindow().getDecorView()));
        picker.findViewById(R.id.btnSubmit).performClick();
        ListView lv = list(a.getWindow().getDecorView());
        waitFor(() -> adapter(lv) != before);
        // The date label shows the picked day in ISO form, the same form LocalDate.toString gives.
        assertEquals(LocalDate.now().toString(), ((TextView) a.findViewById(R.id.stock_tv_date)).getText().toString());
        EditText search = a.findViewById(R.id.stock_et_search);
        // The partial name 豆腐 shows no row while the full 老豆腐 shows one, so the filter does not
        // match any part of a name.
        search.setText("豆腐");
        assertEquals(0, adapter(lv).getCount());
        search.setText("老豆腐");
        assertEquals(1, adapter(lv).getCount());
        // Tapping the received amount on the query row opens that product's purchase lines.
        row(adapter(lv), 0, lv).findViewById(R.id.stock_query_tv_tpur).performClick();
        Intent i = started(a, StockDetailActivity.class);
        StockDetailActivity d = Robolectric.buildActivity(StockDetailActivity.class, i).setup().get();
        ListView dl = d.findViewById(R.id.stock_detail_lv_list);
        waitFor(() -> adapter(dl) instanceof StockDetailAdapter);
        assertEquals("老豆腐:采购明细", ((TextView) d.findViewById(R.id.stock_detail_tv_title)).getText().toString());
        assertEquals("240.00", ((TextView) d.findViewById(R.id.stock_detail_tv_allcoin)).getText().toString());
        View line = row(adapter(dl), 0, dl);
        assertEquals("张记豆制品", text(line, R.id.stock_detail_tv_user));
        // The amount cell shows the quantity followed by a count in parentheses.
        assertEquals("60(0件)", text(line, R.id.stock_detail_tv_num));
        // the sale lines of 大白菜 that day
        JSONObject sold = new JSONObject(get("ADStockMana_listStockDetail?shop=1&from=0&isale=1&prodid=1&stime="
                + LocalDate.now()));
        assertEquals("好再来饭店", sold.getJSONArray("list").getJSONObject(0).getString("user"));
        assertEquals("66.00", sold.getString("amount"));
        // a day without stock rows answers an empty list
        assertEquals(0, new JSONArray(get("ADStockMana_listStock?shop=1&from=0&style=0&stime="
                + LocalDate.now().minusDays(1))).length());
    }

    @Test
    public void k7AnalysisSetsOrdersAgainstStockWithTheirLines() throws Exception {
        StockActivity a = initialised();
        a.findViewById(R.id.stock_tv_analyse).performClick();
        Adapter analy = shown(a, StockAnalyAdapter.class);
        ListView lv = list(a.getWindow().getDecorView());
        View tomato = row(analy, 1, lv);
        assertEquals("西红柿", text(tomato, R.id.stock_analy_tv_name));
        // Row 1 is 西红柿: 50.00 in stock, 30.00 on orders, and 50 − 30 = 20.00 left over.
        assertEquals("50.00", text(tomato, R.id.stock_analy_tv_num));
        assertEquals("30.00", text(tomato, R.id.stock_analy_tv_ord));
        assertEquals("30.0", text(tomato, R.id.stock_analy_tv_no));
        assertEquals("20.00", text(tomato, R.id.stock_analy_tv_remain));
        // Tapping the ordered amount opens that product's order lines in the same detail screen
        // used for purchases.
        tomato.findViewById(R.id.stock_analy_tv_ord).performClick();
        Intent i = started(a, StockDetailActivity.class);
        StockDetailActivity d = Robolectric.buildActivity(StockDetailActivity.class, i).setup().get();
        ListView dl = d.findViewById(R.id.stock_detail_lv_list);
        waitFor(() -> adapter(dl) instanceof StockDetailAdapter);
        assertEquals("105.00", ((TextView) d.findViewById(R.id.stock_detail_tv_allcoin)).getText().toString());
        assertEquals("鲜丰超市", text(row(adapter(dl), 0, dl), R.id.stock_detail_tv_user));
        // sorted lines: the order is still open
        JSONObject sorted = new JSONObject(get("ADStockMana_listAnalyDetail?shop=1&from=0&flag=2&prodid=2"));
        assertEquals(0, sorted.getJSONArray("list").length());
        // The same product with flag=0 gives the one order line, while flag=2 above gave none.
        assertTrue(new JSONObject(get("ADStockMana_listAnalyDetail?shop=1&from=0&flag=0&prodid=2"))
                .getJSONArray("list").length() == 1);
    }
}
