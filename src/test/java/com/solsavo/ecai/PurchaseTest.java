/*
 * Drives the purchasing screens of the app end to end under Robolectric, checking both what each
 * screen shows and what the test server holds afterwards through its list endpoints. Each test
 * signs in, reaches a screen either through the Buy tab or by building the activity from an intent
 * shaped like the one the app sends, acts on views, and then waits for a toast, an alert message
 * or a changed list. Small helpers read list rows through the adapters, so rows are counted and
 * drawn without a laid-out screen. Other helpers post seed orders and query bills, orders, stock
 * and temporary purchases over HTTP. The main activity is kept in a field, so the tab helpers and
 * started() read the activity of the current test.
 */
package com.solsavo.ecai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigationrail.NavigationRailView;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.ui.buy.BuyDetailActivity;
import com.solsavo.ecai.ui.buy.BuyFragment;
import com.solsavo.ecai.ui.buy.BuyOrdDetailActivity;
import com.solsavo.ecai.ui.buy.BuyPubActivity;
import com.solsavo.ecai.ui.buy.BuyPubListActivity;
import com.solsavo.ecai.controller.BuyPubListController;
import com.solsavo.ecai.ui.buy.BuyTempActivity;
import com.solsavo.ecai.controller.BuyTempController;
import com.solsavo.ecai.ui.MainLandActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/** Jobs P1–P12: the Buy tab, purchase bills and orders, receiving, publishing, temporary purchases. */
public class PurchaseTest extends AppTest {

    /**
     * Set by buyTab() or buyTabLand() and read by the tab helpers and by started() checks, so it
     * must be assigned before any of them runs.
     */
    private AppCompatActivity main;

    /** Signs in, opens the Buy tab and waits for the payables of the seed. */
    private BuyFragment buyTab() {
        main = signIn(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_buy);
        return loaded();
    }

    /** The same in landscape, from the rail of MainLandActivity. */
    private BuyFragment buyTabLand() {
        main = signIn(MainLandActivity.class);
        ((NavigationRailView) main.findViewById(R.id.nav_view_land)).setSelectedItemId(R.id.nav_buy_land);
        return loaded();
    }

    /**
     * Finds the Buy tab by the fragment manager tag of its class name, so it only works after the
     * navigation item has been selected.
     */
    private BuyFragment loaded() {
        BuyFragment buy = (BuyFragment) main.getSupportFragmentManager().findFragmentByTag(BuyFragment.class.getName());
        // The seed gives two payables rows, one per supplier; waiting on the drawer's adapter too
        // means pickSupplier() has entries to click.
        waitFor(() -> rows(buy) == 2 && menu(buy).getAdapter() != null);
        // the tab may query the bills more than once: let a late answer land before the test moves on
        try {
            // A fixed pause rather than a condition, because a repeated answer may change nothing
            // that can be waited on.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // An always-true condition, so whatever waitFor does before it checks its condition
        // happens once more after the pause.
        waitFor(() -> true);
        return buy;
    }

    private static ListView list(BuyFragment f) {
        return f.getView().findViewById(R.id.buy_purchase_lv_list);
    }

    private static ListView menu(BuyFragment f) {
        return f.getView().findViewById(R.id.buy_lv_menu);
    }

    private static int rows(BuyFragment f) {
        // Header views are counted by the adapter but are not data, so they are taken off; for
        // example 3 adapter entries with 1 header give 2 rows, and no adapter yet gives 0.
        return list(f).getAdapter() == null ? 0 : list(f).getAdapter().getCount() - list(f).getHeaderViewsCount();
    }

    /** Row i (0-based) of the main list as the adapter draws it. */
    private static View row(BuyFragment f, int i) {
        ListView l = list(f);
        // Adds the header count so index 0 is the first data row; passing a null convertView makes
        // the adapter build a fresh view each call.
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    /** Picks supplier i of the drawer (0 = 全部). */
    private static void pickSupplier(BuyFragment f, int i) {
        ListView m = menu(f);
        // Drawer entry i is drawn through its adapter and clicked at position i, with the same
        // value used as the row id.
        m.performItemClick(m.getAdapter().getView(i, null, m), i, i);
    }

    /** Posts a form to the stand-in as the app does, for rows a test starts from. */
    private void post(String path, String... pairs) throws Exception {
        // The pairs are key, value, key, value; an odd count fails on pairs[i + 1].
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            // Only values are URL-encoded and no & comes before the first pair, so ("a","1","b","x
            // y") gives a=1&b=x+y.
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        // server.url() is the base; the path is appended after a slash, so callers pass it without
        // one.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // Reading the body sends the request; a reply without a flag of 1 fails the test there,
        // before the test's own steps start.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"flag\":\"1\""));
    }

    /** An order of supplier 10001 for the day: 大白菜 20 and 西红柿 10. */
    private void order(String day) throws Exception {
        // The lines are sent as one JSON string with single quotes: product 1 with onum 20 and
        // product 2 with onum 10, both with the unit 斤, under shop 1 and manager 1, with ispre 0.
        post("ADPurchaseMana_saveAllEord", "ispre", "0", "sup", "10001", "shop", "1", "manaid", "1", "date", day, "data",
                "[{'prodid':'1','linkid':'1','unit':'斤','comm':'散装','memo':'-','onum':'20'},"
                        + "{'prodid':'2','linkid':'2','unit':'斤','comm':'散装','memo':'-','onum':'10'}]");
    }

    private JSONArray orderLines(String day) throws Exception {
        // Returns only the eord array, so an empty array means the day has no order lines for
        // supplier 10001.
        return new JSONObject(get("ADPurchaseMana_listOrdDetail?shop=1&sup=10001&ordtime=" + day)).getJSONArray("eord");
    }

    /** Opens an order of supplier 10001 as the orders list does, and waits for its lines. */
    private static BuyOrdDetailActivity ordDetail(String day) {
        signIn(MainActivity.class);
        // The three extras are the order's supplier id, its day and the title shown in the
        // screen's header.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BuyOrdDetailActivity.class)
                .putExtra("supid", 10001).putExtra("ordtime", day).putExtra("suptitle", "寿光蔬菜基地");
        BuyOrdDetailActivity a = Robolectric.buildActivity(BuyOrdDetailActivity.class, i).setup().get();
        ListView l = a.findViewById(R.id.eord_detail_lv_list);
        waitFor(() -> l.getAdapter() != null);
        return a;
    }

    private static View line(ListView l, int i) {
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    /** Taps the product of that title in the temporary purchase grid, once the grid has loaded. */
    private static View addTemp(BuyTempActivity t, String title) {
        // Reads the activity's private controller field by reflection to get at the grid's
        // adapter.
        BuyTempController c = ReflectionHelpers.getField(t, "controller");
        RecyclerView grid = t.findViewById(R.id.buy_temp_rv_list);
        // The grid holds three products in this seed, so the loop below binds positions 0 to 2.
        waitFor(() -> c.getMyAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            // A holder is created and bound by hand for each position, so the title and click
            // listener can be reached without the RecyclerView laying out its children.
            RecyclerView.ViewHolder h = c.getMyAdapter().onCreateViewHolder(grid, 0);
            c.getMyAdapter().onBindViewHolder(h, i);
            // The loop goes on after a match, so every item with that title is clicked.
            if (text(h.itemView, R.id.buy_temp_tv_title).equals(title)) h.itemView.performClick();
        }
        // The add dialog is a DialogFragment tagged 临时采购; its view is what enter() fills in.
        waitFor(() -> t.getSupportFragmentManager().findFragmentByTag("临时采购") != null);
        return ((DialogFragment) t.getSupportFragmentManager().findFragmentByTag("临时采购")).getView();
    }

    /** Enters price and quantity in the add dialog and confirms. */
    private static void enter(View d, String price, String num) {
        ((EditText) d.findViewById(R.id.buy_add_et_price)).setText(price);
        ((EditText) d.findViewById(R.id.buy_add_et_num)).setText(num);
        // The dialog checks the values only on this click; an empty quantity is refused with a
        // toast, as recordATemporaryPurchase shows.
        d.findViewById(R.id.buy_add_btn_ok).performClick();
    }

    /** Supplier 2's temporary purchases of the account day, the day the app lists them under. */
    private JSONArray temps() throws Exception {
        // The day comes from the shop's accounting time passed through CommUtil.getAccountDay, the
        // same call the code uses for the day it files temporary purchases under.
        String day = new CommUtil().getAccountDay(((GlobalParam) RuntimeEnvironment.getApplication()).getGlobalShop().getAcountime());
        // from and to are the same day, so only that one day's purchases of supplier 10002 come
        // back.
        return new JSONArray(get("ADPurchaseMana_listTempPurchase?shop=1&sup=10002&from=" + day + "&to=" + day));
    }

    /** Opens the publish screen of a supplier as the Buy tab does, and waits for its pre-stored products. */
    private static BuyPubActivity pubScreen(int sup, String title) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BuyPubActivity.class)
                .putExtra("supid", sup).putExtra("suptitle", title).putExtra("ispre", 0);
        BuyPubActivity pub = Robolectric.buildActivity(BuyPubActivity.class, i).setup().get();
        ListView l = pub.findViewById(R.id.eord_pub_lv_list);
        waitFor(() -> l.getAdapter() != null);
        return pub;
    }

    private JSONObject debt(int sup) throws Exception {
        // Takes the first entry of the ord array, which holds fields such as amount, paynum and
        // isclose; getJSONObject(0) throws if the supplier has no entry.
        return new JSONObject(get("ADPurchaseMana_listEordDebt?shop=1&sup=" + sup)).getJSONArray("ord").getJSONObject(0);
    }

    private static String dialogMessage() {
        // Returns null before any alert has been shown; otherwise it returns the most recent one,
        // which may be left over from an earlier step, so tests wait for an exact text.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    /**
     * All three days are fixed once when the class loads, so every test in a run uses the same
     * today, tomorrow and yesterday.
     */
    private static final String TODAY = LocalDate.now().toString();
    private static final String TOMORROW = LocalDate.now().plusDays(1).toString();
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

    /** Opens the pay dialog of payables row i. */
    private static View payDialog(BuyFragment buy, int i) {
        row(buy, i).findViewById(R.id.buy_btn_debt_pay).performClick();
        // The pay dialog is a child fragment of the Buy tab tagged 采购付款, not a fragment of the
        // activity.
        waitFor(() -> buy.getChildFragmentManager().findFragmentByTag("采购付款") != null);
        return ((DialogFragment) buy.getChildFragmentManager().findFragmentByTag("采购付款")).getView();
    }

    /** Starts a purchase bill's lines as the payables row does, and waits for them. */
    private static BuyDetailActivity buyDetail(int sup, String day) {
        signIn(MainActivity.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BuyDetailActivity.class)
                .putExtra("supid", sup).putExtra("buytime", day);
        BuyDetailActivity a = Robolectric.buildActivity(BuyDetailActivity.class, i).setup().get();
        ListView l = a.findViewById(R.id.buy_detail_lv_list);
        waitFor(() -> l.getAdapter() != null);
        return a;
    }

    private static int count(ListView l) {
        // Unlike rows(), this also removes footer views, for lists that have them.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    // P1
    @Test
    public void payablesListBySupplierAndOpenTheBill() {
        BuyFragment buy = buyTab();
        View tab = buy.getView();
        waitFor(() -> text(tab, R.id.buy_tv_debt_total).startsWith("总"));
        // The seed's payables total 890 with 590 unpaid; the filter below shows that supplier
        // 10001 accounts for 650 and 350 of that.
        assertEquals("总:890.0 | 余:590.0", text(tab, R.id.buy_tv_debt_total));
        assertEquals("张记豆制品", text(row(buy, 0), R.id.buy_tv_debt_sup));
        assertEquals("240.0", text(row(buy, 0), R.id.buy_tv_debt_nopay));
        assertEquals("全部", ((TextView) menu(buy).getAdapter().getView(0, null, menu(buy))
                .findViewById(R.id.trace_menu_item)).getText().toString());
        // Drawer entry 1 is supplier 10001; entry 0 is the all-suppliers entry checked above.
        pickSupplier(buy, 1);
        waitFor(() -> rows(buy) == 1);
        assertEquals("寿光蔬菜基地", text(row(buy, 0), R.id.buy_tv_debt_sup));
        // Once filtered, the totals cover only that supplier, so 890 − 650 leaves 240 for supplier
        // 10002, the unpaid sum its row shows.
        assertEquals("总:650.0 | 余:350.0", text(tab, R.id.buy_tv_debt_total));
        list(buy).performItemClick(row(buy, 0), 1, 0);
        Intent detail = started(main, BuyDetailActivity.class);
        assertEquals(10001, detail.getIntExtra("supid", 0));
    }

    // P3
    @Test
    public void payASupplierForABill() throws Exception {
        BuyFragment buy = buyTab();
        View d = payDialog(buy, 0);
        assertEquals("张记豆制品(240.0元)", text(d, R.id.dialog_tv_paydebt_title));
        ((EditText) d.findViewById(R.id.dialog_et_xj)).setText("40");
        d.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        // After 40 is paid, row 0 goes from 240 to 200 unpaid; the wait also needs two rows, so
        // the reloaded list is checked, not the old one.
        waitFor(() -> rows(buy) == 2 && text(row(buy, 0), R.id.buy_tv_debt_nopay).equals("200.0"));
        // The total stays 890 and the unpaid sum drops by the payment, from 590 to 550.
        assertEquals("总:890.0 | 余:550.0", text(buy.getView(), R.id.buy_tv_debt_total));
        // A part payment leaves the bill open.
        assertEquals(0, debt(10002).getInt("isclose"));
    }

    @Test
    public void payRefusesAllZerosAndMoreThanTheBillButClosesOnTheTick() throws Exception {
        BuyFragment buy = buyTab();
        View d = payDialog(buy, 0);
        // Every amount field is still empty, so the dialog refuses the press before anything is
        // sent.
        d.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        assertEquals("支付金额不能全部为0", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.dialog_et_wx)).setText("300");
        d.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        // 300 is more than the 240 owed, so an alert refuses it rather than a toast.
        assertEquals("还款额不能高于欠款额", dialogMessage());
        // paynum is unchanged at 240, showing that the refused payment was never posted.
        assertEquals(240, debt(10002).getDouble("paynum"), 0.001);
        // Ticking 结清 sends all zeros and closes the bill.
        d = payDialog(buy, 0);
        ((CheckBox) d.findViewById(R.id.dialog_cb_paydebt_close)).setChecked(true);
        d.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        // The lambda can't throw the checked exception from debt(), so it is rethrown unchecked;
        // the wait ends once the server reports the bill closed.
        waitFor(() -> {
            try {
                return debt(10002).getInt("isclose") == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    // P2
    @Test
    public void purchaseOrdersListAndOpenOne() {
        BuyFragment buy = buyTab();
        buy.getView().findViewById(R.id.buy_tv_ord).performClick();
        // Pressing the orders heading switches the same list to orders, two in the seed.
        waitFor(() -> rows(buy) == 2);
        assertEquals(TODAY, text(row(buy, 0), R.id.buy_tv_ord_date));
        assertEquals("张记豆制品", text(row(buy, 0), R.id.buy_tv_ord_sup));
        assertEquals("是", text(row(buy, 0), R.id.buy_tv_ord_isdo));
        // In the orders view the payables total is hidden but keeps its space.
        assertEquals(View.INVISIBLE, buy.getView().findViewById(R.id.buy_tv_debt_total).getVisibility());
        // Row 1 is yesterday's order of supplier 10001, the one whose extras are checked below.
        list(buy).performItemClick(row(buy, 1), 2, 0);
        Intent ord = started(main, BuyOrdDetailActivity.class);
        assertEquals(10001, ord.getIntExtra("supid", 0));
        assertEquals(YESTERDAY, ord.getStringExtra("ordtime"));
        assertEquals("寿光蔬菜基地", ord.getStringExtra("suptitle"));
    }

    // P4
    @Test
    public void purchaseBillLinesWithTheirTotalsAndSearch() {
        BuyDetailActivity a = buyDetail(10001, YESTERDAY);
        ListView l = a.findViewById(R.id.buy_detail_lv_list);
        assertEquals("寿光蔬菜基地 | " + YESTERDAY, text(a.getWindow().getDecorView(), R.id.buy_detail_user_and_date));
        assertEquals("650.00", text(a.getWindow().getDecorView(), R.id.buy_detail_tv_coin));
        assertEquals("600.00", text(a.getWindow().getDecorView(), R.id.buy_detail_tv_weight));
        assertEquals(2, count(l));
        EditText search = a.findViewById(R.id.buy_detail_et_search);
        // Typing filters at once; only the line whose name has 白菜 stays, 1 of 2.
        search.setText("白菜");
        assertEquals(1, count(l));
        // A long press on the search box brings back the full list of 2 lines.
        search.performLongClick();
        assertEquals(2, count(l));
    }

    // P5
    @Test
    public void confirmReceivedQuantitiesAndPutThemIntoStock() throws Exception {
        BuyDetailActivity a = buyDetail(10002, TODAY);
        ListView l = a.findViewById(R.id.buy_detail_lv_list);
        // The first data line of today's bill of supplier 10002; its quantity field is editable.
        View line = l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
        ((EditText) line.findViewById(R.id.buy_detail_tv_num)).setText("50");
        a.findViewById(R.id.buy_detail_btn_stock).performClick();
        // Pressing stock first saves the lines, then asks whether to take them into stock.
        waitFor(() -> "商品已更新，是否要现在入库？".equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "库存已更新".equals(dialogMessage()));
        // The bill amount drops from the seeded 240 to 200 once 50 are received.
        assertEquals(200, debt(10002).getDouble("amount"), 0.001);
        // the stock screen's row of 老豆腐 today: 50 received, none sold
        JSONArray stock = new JSONArray(get("ADStockMana_listStock?shop=1&stime=" + TODAY));
        // Only the stock row of product 3 is checked; its tpur is the quantity purchased that day.
        for (int i = 0; i < stock.length(); i++) {
            if (stock.getJSONObject(i).getInt("prodid") == 3) assertEquals(50, stock.getJSONObject(i).getDouble("tpur"), 0.001);
        }
        JSONObject bill = new JSONObject(get("ADPurchaseMana_listBuyDetail?shop=1&sup=10002&date=" + TODAY));
        // cnum on the bill line now holds the received 50.
        assertEquals(50, bill.getJSONArray("eord").getJSONObject(0).getDouble("cnum"), 0.001);
    }

    @Test
    public void cancellingTheStockQuestionLeavesStockAlone() {
        BuyDetailActivity a = buyDetail(10002, TODAY);
        a.findViewById(R.id.buy_detail_btn_stock).performClick();
        waitFor(() -> "商品已更新，是否要现在入库？".equals(dialogMessage()));
        // Answering no leaves the lines saved but does not touch stock; a toast reports the
        // cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "您已取消入库".equals(ShadowToast.getTextOfLatestToast()));
    }

    // P8
    @Test
    public void publishPurchaseOrdersToASupplier() throws Exception {
        BuyFragment buy = buyTab();
        pickSupplier(buy, 1);
        // With supplier 10001 picked, the order icon opens the publish screen.
        buy.getView().findViewById(R.id.buy_im_ord).performClick();
        Intent i = started(main, BuyPubActivity.class);
        // The Buy tab sends ispre 1, so published quantities also become the supplier's new
        // defaults.
        assertEquals(1, i.getIntExtra("ispre", 0));
        // The captured intent is replayed, because Robolectric records a started activity without
        // creating it.
        BuyPubActivity pub = Robolectric.buildActivity(BuyPubActivity.class, i).setup().get();
        ListView l = pub.findViewById(R.id.eord_pub_lv_list);
        waitFor(() -> l.getAdapter() != null);
        assertEquals(2, count(l));
        assertEquals("寿光蔬菜基地", ((TextView) pub.findViewById(R.id.eord_pub_supplier)).getText().toString());
        // Each pre-stored line starts at its default quantity, 500 for the first.
        assertEquals("500", text(line(l, 0), R.id.buy_pub_et_onum));
        ((EditText) line(l, 0).findViewById(R.id.buy_pub_et_onum)).setText("30");
        ((EditText) line(l, 1).findViewById(R.id.buy_pub_et_onum)).setText("0");
        ((TextView) pub.findViewById(R.id.eord_pub_tv_date)).setText(TOMORROW);
        // The date field was set directly, so the date picker is not needed to publish.
        pub.findViewById(R.id.eord_pub_btn_pub).performClick();
        waitFor(() -> pub.isFinishing());
        // Only one of the two lines had a quantity above 0, so one order is reported and stored.
        assertEquals("分布成功，共1条采购订单", dialogMessage());
        JSONArray lines = orderLines(TOMORROW);
        assertEquals(1, lines.length());
        assertEquals(30, lines.getJSONObject(0).getDouble("onum"), 0.001);
        // 预存 was ticked: the quantity is the supplier's new default.
        assertEquals("30", new JSONArray(get("ADPurchaseMana_listEordProduct?shop=1&sup=10001")).getJSONObject(0).getString("onum"));
    }

    @Test
    public void publishingNeedsASupplierADateAndFiveSecondsBetweenPresses() {
        BuyFragment buy = buyTab();
        // With no supplier picked in the drawer, both the order button and the temporary purchase
        // button refuse with the same alert.
        buy.getView().findViewById(R.id.buy_im_ord).performClick();
        assertEquals("请选择一个供应商", dialogMessage());
        buy.getView().findViewById(R.id.buy_im_temp_ord).performClick();
        assertEquals("请选择一个供应商", dialogMessage());
        // No ispre extra, and no date has been chosen, so the first press stops at the date check.
        Intent i = new Intent(main, BuyPubActivity.class).putExtra("supid", 10001).putExtra("suptitle", "寿光蔬菜基地");
        BuyPubActivity pub = Robolectric.buildActivity(BuyPubActivity.class, i).setup().get();
        pub.findViewById(R.id.eord_pub_btn_pub).performClick();
        assertEquals("请选择订单日期", dialogMessage());
        // A second press at once gets the five-second guard instead of the date check.
        pub.findViewById(R.id.eord_pub_btn_pub).performClick();
        assertEquals("不能频繁分布采购，请5秒后再操作", dialogMessage());
    }

    // P6
    @Test
    public void editAndDeleteTheLinesOfTodaysOrder() throws Exception {
        order(TODAY);
        BuyOrdDetailActivity a = ordDetail(TODAY);
        ListView l = a.findViewById(R.id.eord_detail_lv_list);
        assertEquals(2, count(l));
        assertEquals("寿光蔬菜基地 | " + TODAY, text(a.getWindow().getDecorView(), R.id.eord_detail_user_and_date));
        ((EditText) line(l, 0).findViewById(R.id.buy_et_ord_onum)).setText("25");
        a.findViewById(R.id.eord_detail_btn_edit).performClick();
        // Pressing edit saves every line of the order, so the count is 2 even though only one
        // quantity changed.
        waitFor(() -> "已修改2条订单".equals(dialogMessage()));
        assertEquals(25, orderLines(TODAY).getJSONObject(0).getDouble("onum"), 0.001);
        line(l, 1).findViewById(R.id.buy_btn_ord_del).performClick();
        // Deleting asks for no confirmation here; the screen both alerts and drops the line from
        // its list.
        waitFor(() -> "删除成功".equals(dialogMessage()) && count(l) == 1);
        assertEquals(1, orderLines(TODAY).length());
    }

    @Test
    public void aZeroQuantityIsRefusedAndPastOrdersAreReadOnly() throws Exception {
        order(TODAY);
        BuyOrdDetailActivity a = ordDetail(TODAY);
        ListView l = a.findViewById(R.id.eord_detail_lv_list);
        ((EditText) line(l, 0).findViewById(R.id.buy_et_ord_onum)).setText("0");
        a.findViewById(R.id.eord_detail_btn_edit).performClick();
        // A zero quantity stops the whole edit before anything is sent.
        assertEquals("订单是量不能为0，或为空", dialogMessage());
        // The server still has the 20 that order() posted.
        assertEquals(20, orderLines(TODAY).getJSONObject(0).getDouble("onum"), 0.001);
        // Yesterday's order is in stock: no edit button, no date to move, no delete buttons.
        BuyOrdDetailActivity past = ordDetail(YESTERDAY);
        ListView pl = past.findViewById(R.id.eord_detail_lv_list);
        assertEquals(View.GONE, past.findViewById(R.id.eord_detail_btn_edit).getVisibility());
        assertEquals(View.GONE, past.findViewById(R.id.eord_detail_tv_date).getVisibility());
        assertEquals(View.INVISIBLE, line(pl, 0).findViewById(R.id.buy_btn_ord_del).getVisibility());
    }

    // P7
    @Test
    public void moveAPurchaseOrderToAnotherDate() throws Exception {
        order(TOMORROW);
        BuyOrdDetailActivity a = ordDetail(TOMORROW);
        a.findViewById(R.id.eord_detail_tv_date).performClick();
        // Submitting the date picker without changes picks today, which the confirmation below
        // shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals("确定要将订单时间更改为" + TODAY + "？", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ("订单时间已更改为" + TODAY).equals(dialogMessage()));
        assertEquals(0, orderLines(TOMORROW).length());
        assertEquals(2, orderLines(TODAY).length());
        // the screen lists the order's new day when it reloads
        ListView l = a.findViewById(R.id.eord_detail_lv_list);
        Object before = l.getAdapter();
        // A configuration change makes the screen reload, and it must use the order's new day.
        a.onConfigurationChanged(a.getResources().getConfiguration());
        // A new adapter instance with two lines shows that the reload happened and used today.
        waitFor(() -> l.getAdapter() != before && l.getAdapter().getCount() - l.getHeaderViewsCount() == 2);
        // Cancelling changes nothing.
        a.findViewById(R.id.eord_detail_tv_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "您已取消更改".equals(ShadowToast.getTextOfLatestToast()));
    }

    // P11
    @Test
    public void recordATemporaryPurchase() throws Exception {
        BuyFragment buy = buyTab();
        // Drawer entry 2 is supplier 10002.
        pickSupplier(buy, 2);
        buy.getView().findViewById(R.id.buy_im_temp_ord).performClick();
        Intent i = started(main, BuyTempActivity.class);
        // This screen's extras use supId and supTitle, not supid and suptitle as the other screens
        // do.
        assertEquals(10002, i.getIntExtra("supId", 0));
        BuyTempActivity t = Robolectric.buildActivity(BuyTempActivity.class, i).setup().get();
        View d = addTemp(t, "老豆腐");
        assertEquals("添加临时采购", text(d, R.id.buy_add_tv_title));
        assertEquals("6.0", text(d, R.id.buy_add_et_price));
        // An empty quantity counts as zero and is refused with a toast; the dialog stays open for
        // the next try.
        enter(d, "4", "");
        assertEquals("价格和数量不能为0", ShadowToast.getTextOfLatestToast());
        enter(d, "4", "10");
        waitFor(() -> "已添加临时采购：老豆腐 10.0盒".equals(dialogMessage()));
        // 4 × 10 = 40 is stored as the purchase amount.
        assertEquals(40, temps().getJSONObject(0).getDouble("amount"), 0.001);
        // the line joins the account day's bill of supplier 10002, beside the seeded 240.00 of tofu
        assertEquals(240 + 40, debt(10002).getDouble("amount"), 0.001);
        // the dialog open as the system builds the screen again
        addTemp(t, "老豆腐");
        // With the dialog open again, rebuilding the activity restores the fragment under the same
        // tag.
        assertNotNull(recreated(t).getSupportFragmentManager().findFragmentByTag("临时采购"));
    }

    // P11 in landscape, then P12
    @Test
    @Config(qualifiers = "land")
    public void editTodaysTemporaryPurchasesInLandscape() throws Exception {
        signIn(MainLandActivity.class);
        // No Buy tab here; the intent is built directly with supplier 10002's extras.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BuyTempActivity.class)
                .putExtra("supId", 10002).putExtra("supTitle", "张记豆制品");
        BuyTempActivity t = Robolectric.buildActivity(BuyTempActivity.class, i).setup().get();
        ListView left = t.findViewById(R.id.buy_add_lv_list);
        enter(addTemp(t, "老豆腐"), "4", "10");
        // In landscape the added purchase appears in a left-hand list on the same screen.
        waitFor(() -> left.getAdapter() != null && count(left) == 1);
        View r = line(left, 0);
        assertEquals("40.0", text(r, R.id.sale_left_tv_amount));
        ((EditText) r.findViewById(R.id.sale_left_et_num)).setText("12");
        // Changing the quantity to 12 recomputes the amount at once, 4 × 12 = 48, before anything
        // is saved.
        assertEquals("48.0", text(r, R.id.sale_left_tv_amount));
        t.findViewById(R.id.buy_add_btn_save).performClick();
        waitFor(() -> "已保存1条采购".equals(ShadowToast.getTextOfLatestToast()));
        // Saving replaces the stored 40 with 48, and the bill becomes 240 + 48 = 288.
        assertEquals(48, temps().getJSONObject(0).getDouble("amount"), 0.001);
        assertEquals(240 + 48, debt(10002).getDouble("amount"), 0.001);
    }

    // P9
    @Test
    public void addProductsToASuppliersPreStoredList() throws Exception {
        signIn(MainActivity.class);
        BuyPubActivity pub = pubScreen(10002, "张记豆制品");
        ListView l = pub.findViewById(R.id.eord_pub_lv_list);
        // Supplier 10002 starts with no pre-stored products.
        assertEquals(0, count(l));
        pub.findViewById(R.id.eord_pub_btn_add).performClick();
        // The add button starts the product picker for a result, so its intent is taken from the
        // shadow and the picker is built from it.
        Intent pick = shadowOf(pub).getNextStartedActivityForResult().intent;
        BuyPubListActivity list = Robolectric.buildActivity(BuyPubListActivity.class, pick).setup().get();
        list.findViewById(R.id.buy_pub_list_tv_add).performClick();
        // Adding with nothing selected is refused and the picker stays open.
        assertEquals("您未选择需要添加的商品", dialogMessage());
        BuyPubListController c = ReflectionHelpers.getField(list, "controller");
        RecyclerView grid = list.findViewById(R.id.buy_pub_list_rv_list);
        waitFor(() -> c.getMyAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            RecyclerView.ViewHolder h = c.getMyAdapter().onCreateViewHolder(grid, 0);
            c.getMyAdapter().onBindViewHolder(h, i);
            // Clicking a grid item selects it; every product but 西红柿 is picked, two of three.
            if (!text(h.itemView, R.id.buy_pub_list_tv_title).equals("西红柿")) h.itemView.performClick();
        }
        list.findViewById(R.id.buy_pub_list_tv_add).performClick();
        assertTrue(list.isFinishing());
        // The picker's result intent is handed back by hand, since the two activities don't run as
        // a real task.
        shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // The toast counts the products added, and the list grows to match.
        waitFor(() -> "已添加2种预存商品".equals(ShadowToast.getTextOfLatestToast()) && count(l) == 2);
        JSONArray pre = new JSONArray(get("ADPurchaseMana_listEordProduct?shop=1&sup=10002"));
        assertEquals(2, pre.length());
    }

    // P10
    @Test
    public void removeAPreStoredProductAfterConfirming() throws Exception {
        signIn(MainActivity.class);
        BuyPubActivity pub = pubScreen(10001, "寿光蔬菜基地");
        ListView l = pub.findViewById(R.id.eord_pub_lv_list);
        assertEquals(2, count(l));
        line(l, 0).findViewById(R.id.buy_pub_im_del).performClick();
        assertEquals("确定要删除本预存条目？", dialogMessage());
        // Answering no keeps the entry; the server still lists 2 below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, new JSONArray(get("ADPurchaseMana_listEordProduct?shop=1&sup=10001")).length());
        line(l, 0).findViewById(R.id.buy_pub_im_del).performClick();
        // On yes the entry is removed on the server and from the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已删除预存商品".equals(dialogMessage()) && count(l) == 1);
        // Row 0 was deleted, so the remaining first row is the product that was second.
        assertEquals("西红柿", text(line(l, 0), R.id.buy_pub_tv_title));
    }

    // P8 in landscape: text buttons instead of icons, and the memo column
    @Test
    @Config(qualifiers = "land")
    public void publishFromTheLandscapeTab() {
        BuyFragment buy = buyTabLand();
        View tab = buy.getView();
        // In landscape the order icon is gone; the text button below takes its place.
        assertEquals(View.GONE, tab.findViewById(R.id.buy_im_ord).getVisibility());
        pickSupplier(buy, 1);
        // Supplier 10001 is picked first, since the button refuses without a supplier, as the
        // portrait test shows.
        tab.findViewById(R.id.buy_tv_ord_add).performClick();
        Intent i = started(main, BuyPubActivity.class);
        BuyPubActivity pub = Robolectric.buildActivity(BuyPubActivity.class, i).setup().get();
        ListView l = pub.findViewById(R.id.eord_pub_lv_list);
        waitFor(() -> l.getAdapter() != null);
        // The memo column is visible on the lines in landscape.
        assertEquals(View.VISIBLE, line(l, 0).findViewById(R.id.buy_pub_tv_memo).getVisibility());
    }
}
