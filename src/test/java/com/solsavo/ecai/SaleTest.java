/*
 * Robolectric tests that drive the sales and customer-order screens reached from the Sale tab,
 * then read stored results back over HTTP through `get` and `post` to check amounts, debts and
 * flags. Each test signs in and reaches a screen through `saleTab`, `open`, `ordDetail` or
 * `todaysBill`. It then acts on views and uses `waitFor` to let asynchronous replies land before
 * asserting. The `main` field is the one piece of shared state: `saleTab` sets it, and `open` and
 * the tests read it. The expected numbers come from the seeded data, so the worked sums in these
 * comments hold only while that seed stays the same.
 */
package com.solsavo.ecai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solsavo.ecai.third.self.adapter.SaleDebtPortAdapter;
import com.solsavo.ecai.third.self.adapter.SaleDetailAdapter;
import com.solsavo.ecai.third.self.adapter.SaleOrdAdapter;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.third.self.adapter.OrdBatAdapter;
import com.solsavo.ecai.third.self.adapter.OrdDetailAdapter;
import com.solsavo.ecai.ui.sale.OrdAddActivity;
import com.solsavo.ecai.ui.sale.OrdBatActivity;
import com.solsavo.ecai.ui.sale.PriceActivity;
import com.solsavo.ecai.third.self.adapter.PriceAdapter;
import com.solsavo.ecai.third.self.adapter.SaleLeftAdapter;
import com.solsavo.ecai.ui.sale.OrdDetailActivity;
import com.solsavo.ecai.ui.sale.SaleAddActivity;
import com.solsavo.ecai.ui.sale.SaleDetailActivity;
import com.solsavo.ecai.ui.sale.SaleFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/** Jobs S1-S19: sales and customer orders from the Sale tab. */
public class SaleTest extends AppTest {

    /**
     * Computed once when the class loads, from the default-zone clock, in LocalDate's ISO
     * year-month-day form, the same form the screens show and the queries send.
     */
    private static final String TODAY = LocalDate.now().toString();
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

    /**
     * The signed-in main screen. `saleTab` sets it, and so do `open` and `ordDetail` through it;
     * it is null until then, so helpers that read it must run after one of those.
     */
    private FragmentActivity main;

    private static boolean land() {
        return RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Signs in to the main screen of the orientation. */
    private FragmentActivity signedIn() {
        // Each orientation signs in to its own main activity class, and the started activity is
        // returned.
        return land() ? signIn(com.solsavo.ecai.ui.MainLandActivity.class) : signIn(MainActivity.class);
    }

    /** Signs in and opens the Sale tab; waits for the sales list. */
    private SaleFragment saleTab() {
        main = signedIn();
        // The two orientations use different navigation views and item ids for the Sale entry, so
        // the item is selected per orientation.
        if (land()) {
            ((com.google.android.material.navigation.NavigationBarView) main.findViewById(R.id.nav_view_land))
                    .setSelectedItemId(R.id.nav_sale_land);
        } else {
            ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_sale);
        }
        // The fragment is found by a tag equal to its class name; the tab must already be selected
        // for the lookup to return it.
        SaleFragment f = (SaleFragment) main.getSupportFragmentManager().findFragmentByTag(SaleFragment.class.getName());
        // The first reply counts as loaded once the unwrapped debt-list adapter has any row.
        waitFor(() -> adapter(list(main, R.id.sale_debt_lv_list)).getCount() > 0);
        // the tab loads the list twice (onResume and onHiddenChanged); let the second reply land
        long end = System.currentTimeMillis() + 500;
        // Without this pause a test could read or tap rows of the first reply's adapter just
        // before the second reply replaces it.
        waitFor(() -> System.currentTimeMillis() > end);
        return f;
    }

    static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The list's own adapter (LxfListView wraps it for its pull-to-refresh head). */
    static Adapter adapter(ListView lv) {
        Adapter a = lv.getAdapter();
        // A list with a header view returns a HeaderViewListAdapter, whose counts and positions
        // include the header; unwrapping makes getCount and getItem cover the data rows only, so
        // row 0 is the first data row.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static View row(ListView lv, int i) {
        // Builds a fresh view from the adapter with no recycled view, so it reflects row i's data
        // even when the list has not laid that row out on screen.
        return adapter(lv).getView(i, null, lv);
    }

    /** Taps row i of a pull-to-refresh list (its head is position 0). */
    static void tap(ListView lv, int i) {
        // Data row i sits at list position i + 1 behind the header, so the click passes i + 1 as
        // both position and id; for i = 0 the item listener sees position 1.
        lv.performItemClick(row(lv, i), i + 1, i + 1);
    }

    /** The dialog fragment shown under that tag, once it is up. */
    static DialogFragment dialog(FragmentManager fm, String tag) {
        // Waiting for both the fragment and its Dialog means the dialog has been created, so
        // callers can take getView() from the result right away.
        waitFor(() -> fm.findFragmentByTag(tag) != null && ((DialogFragment) fm.findFragmentByTag(tag)).getDialog() != null);
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    /** Opens the Sale tab, picks drawer entry `customer` (0 = none) and taps the button that starts `type`. */
    private <T extends Activity> T open(int button, Class<T> type, int customer) {
        // Leaves `main` set and the debt list loaded before the drawer or the button is touched.
        saleTab();
        if (customer > 0) {
            ListView menu = list(main, R.id.sale_lv_menu);
            // The drawer is ready once it holds its three entries; position 0 is the all-customers
            // entry, so `customer` 1 or 2 selects one of the two seeded customers.
            waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 3);
            menu.performItemClick(menu.getAdapter().getView(customer, null, menu), customer, customer);
        }
        // The button's click starts the target activity from `main`; the Intent it started is then
        // used to build the activity and run it through setup(), because Robolectric records
        // started activities rather than launching them.
        main.findViewById(button).performClick();
        return Robolectric.buildActivity(type, started(main, type)).setup().get();
    }

    /** The grid cell showing that product, or null while the grid has not drawn it. */
    static View product(RecyclerView rv, String title) {
        // Only child views currently attached to the RecyclerView are searched, so a product the
        // grid has not yet laid out is not found, and null comes back.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.ord_sale_tv_title);
            // contentEquals compares by characters against whatever CharSequence the TextView
            // holds, including spanned text.
            if (t != null && title.contentEquals(t.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    static void tapProduct(Activity a, int grid, String title) {
        RecyclerView rv = a.findViewById(grid);
        // Polls until the grid has bound a cell with that title, then looks it up again because
        // the lambda's result is not kept.
        waitFor(() -> product(rv, title) != null);
        product(rv, title).performClick();
    }

    static void type(View v, int id, String s) {
        ((EditText) v.findViewById(id)).setText(s);
    }

    static String message() {
        // Reads the message of the most recent AlertDialog Robolectric recorded, which belongs to
        // an earlier step unless a newer alert has been shown since.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The stored debt row of a bill. */
    JSONObject bill(int debtid) throws Exception {
        // mem=0 with empty from and to asks for every customer's bills over all dates for shop 1,
        // on a first page of up to 60 rows, which covers the seeded bills.
        JSONObject all = new JSONObject(get("ADSaleMana_listSale?mem=0&from=&to=&shop=1&page=1&psize=60"));
        for (int i = 0; i < all.getJSONArray("buys").length(); i++) {
            JSONObject b = all.getJSONArray("buys").getJSONObject(i);
            // Returns the first row whose debtid matches, or null when that bill is not on the
            // first page.
            if (b.getInt("debtid") == debtid) return b;
        }
        return null;
    }

    @Test
    public void s1SalesWithTotalsFilteredByCustomerAndOpened() throws Exception {
        saleTab();
        ListView lv = list(main, R.id.sale_debt_lv_list);
        // the seed's three bills of yesterday and today, and the report area's settled bills of
        // 鲜丰超市 last month (88.00) and last year (500.00), newest first
        assertEquals(5, adapter(lv).getCount());
        // The three summary fields show the total, paid and discount sums over the five unfiltered
        // bills, formatted as doubles.
        assertEquals("844.0", ((TextView) main.findViewById(R.id.sale_debt_tv_total)).getText().toString());
        assertEquals("96.0", ((TextView) main.findViewById(R.id.sale_debt_tv_pay)).getText().toString());
        assertEquals("5.0", ((TextView) main.findViewById(R.id.sale_debt_tv_yh)).getText().toString());
        // Newest first, so row 0 of the full list is dated today.
        assertEquals(TODAY, text(row(lv, 0), R.id.sale_tv_debt_date));
        // the drawer: 全部, 好再来饭店, 鲜丰超市
        ListView menu = list(main, R.id.sale_lv_menu);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 3);
        // Position 2 is the last of the three drawer entries; choosing it narrows the list to that
        // customer's three bills and recomputes the total.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        waitFor(() -> adapter(lv).getCount() == 3);
        assertEquals("鲜丰超市", text(row(lv, 0), R.id.sale_tv_debt_user));
        assertEquals("648.0", ((TextView) main.findViewById(R.id.sale_debt_tv_total)).getText().toString());
        // dates bound the same list
        assertEquals(1, new JSONObject(get("ADSaleMana_listSale?mem=0&from=" + TODAY + "&to=" + TODAY
                + "&shop=1&page=1&psize=60")).getJSONArray("buys").length());
        // After filtering, row 0 is this customer's bill of yesterday, so the detail Intent
        // carries YESTERDAY as its date and the customer's name as its title.
        tap(lv, 0);
        Intent i = started(main, SaleDetailActivity.class);
        assertEquals(YESTERDAY, i.getStringExtra("dtime"));
        assertEquals("鲜丰超市", i.getStringExtra("userTitle"));
    }

    @Test
    public void s2OrdersTabListsOrdersAndOpensOne() {
        saleTab();
        // Tapping the orders label switches the same ListView to an order adapter, which the wait
        // below detects by its class.
        main.findViewById(R.id.sale_tv_ord).performClick();
        ListView lv = list(main, R.id.sale_debt_lv_list);
        waitFor(() -> adapter(lv) instanceof SaleOrdAdapter && adapter(lv).getCount() == 1);
        assertEquals("鲜丰超市", text(row(lv, 0), R.id.sale_tv_ord_user));
        assertEquals("否", text(row(lv, 0), R.id.sale_tv_ord_isdo));
        // The totals row belongs to the sales view and is hidden while orders are listed.
        assertEquals(View.GONE, main.findViewById(R.id.sale_debt_ll_count).getVisibility());
        tap(lv, 0);
        Intent i = started(main, OrdDetailActivity.class);
        // 1002 is the member id that later order and sale queries (mem=1002, user=1002) use for
        // this customer.
        assertEquals(1002, i.getIntExtra("memId", 0));
        assertEquals(TODAY, i.getStringExtra("ordTime"));
    }

    @Test
    public void s3CollectOnASaleFromTheList() throws Exception {
        SaleFragment f = saleTab();
        ListView lv = list(main, R.id.sale_debt_lv_list);
        // row 2 is yesterday's 130.00 bill with 30.00 owed; the closed bill has no button
        assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.sale_btn_debt_pay).getVisibility());
        // Row 2 is the bill with 30.00 still owed; its pay button opens the collect dialog.
        row(lv, 2).findViewById(R.id.sale_btn_debt_pay).performClick();
        // The list fragment shows this dialog, so it is found in the fragment's child manager and
        // not in the activity's.
        View d = dialog(f.getChildFragmentManager(), "销售收款").getView();
        assertEquals("好再来饭店(30.0元)", text(d, R.id.dialog_tv_paydebt_title));
        // 20 in dialog_et_xj and 2 in dialog_et_qt pay 22 of the 30 owed, which leaves 8 open.
        type(d, R.id.dialog_et_xj, "20");
        type(d, R.id.dialog_et_qt, "2");
        // 结清 writes the 8.00 left off as discount: the bill owes nothing, here and in the statement
        ((android.widget.CheckBox) d.findViewById(R.id.dialog_cb_paydebt_close)).setChecked(true);
        d.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        // The list reloads after the save; the wait holds until it again has five rows and row 2's
        // debt reads 0.0, because the reply arrives asynchronously.
        waitFor(() -> adapter(lv).getCount() == 5 && "0.0".equals(String.valueOf(((com.solsavo.ecai.model.Listsale) adapter(lv).getItem(2)).getDebt())));
        assertEquals(View.INVISIBLE, row(lv, 2).findViewById(R.id.sale_btn_debt_pay).getVisibility());
        JSONObject b = bill(1);
        // The xj and wx amounts together must reach 120, salyh must hold 10, and isclose must be
        // set.
        assertEquals(120.0, b.getDouble("xj") + b.getDouble("wx"), 0.001);
        assertEquals(10.0, b.getDouble("salyh"), 0.001);
        assertEquals(1, b.getInt("isclose"));
        assertArrayEquals(new double[] {266, 266}, balances(1), 0.001);
    }

    @Test
    public void paymentChecksRefuseZeroAndTooMuch() throws Exception {
        SaleFragment f = saleTab();
        ListView lv = list(main, R.id.sale_debt_lv_list);
        row(lv, 2).findViewById(R.id.sale_btn_debt_pay).performClick();
        View d = dialog(f.getChildFragmentManager(), "销售收款").getView();
        // Submitting with every amount empty is refused by a toast before anything is sent.
        d.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        assertEquals("支付金额不能全部为0", ShadowToast.getTextOfLatestToast());
        // the list checks against the bill amount (130.00)
        type(d, R.id.dialog_et_wx, "131");
        // 131 exceeds the 130.00 bill amount, so an alert refuses it; the test waits for that
        // alert before reading its message.
        d.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("还款额不能高于欠款额", message());
        // The stored debt is unchanged at 30.
        assertEquals(30.0, bill(1).getDouble("debt"), 0.001);
    }

    /** Opens the sale detail of a bill the way the list does. */
    private SaleDetailActivity detail(int userId, String dtime, int debtId, double paynum, String title) {
        // Signs in first so the detail screen starts in a signed-in app, then builds the screen
        // directly with the extras the list would send, instead of tapping through the list.
        signedIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SaleDetailActivity.class);
        i.putExtra("userId", userId);
        i.putExtra("dtime", dtime);
        i.putExtra("debtId", debtId);
        i.putExtra("paynum", paynum);
        i.putExtra("userTitle", title);
        SaleDetailActivity a = Robolectric.buildActivity(SaleDetailActivity.class, i).setup().get();
        // Ready once the detail list's adapter is the sale-detail adapter, that is, once the first
        // reply has been bound.
        waitFor(() -> adapter(list(a, R.id.sale_detail_lv_list)) instanceof SaleDetailAdapter);
        return a;
    }

    @Test
    public void s11SaleLinesOfADay() {
        // Customer 1's bill 1 of yesterday, with 30.0 still owed.
        SaleDetailActivity a = detail(1, YESTERDAY, 1, 30.0, "好再来饭店");
        ListView lv = list(a, R.id.sale_detail_lv_list);
        assertEquals(2, adapter(lv).getCount());
        assertEquals("大白菜", text(row(lv, 0), R.id.detail_tv_title));
        assertEquals("3.5", text(row(lv, 1), R.id.detail_et_price));
        // 130.00 is the bill's total, shown with two decimals, unlike the list's summary fields.
        assertEquals("130.00", ((TextView) a.findViewById(R.id.sale_detail_tv_coin)).getText().toString());
        assertEquals("好再来饭店 | " + YESTERDAY, ((TextView) a.findViewById(R.id.sale_detail_user_and_date)).getText().toString());
        // The save button is hidden on a past day's bill, while s13 finds it visible on today's.
        assertEquals(View.GONE, a.findViewById(R.id.sale_detail_btn_save).getVisibility());
    }

    @Test
    public void openDialogsOutliveTheScreenBeingBuiltAgain() {
        SaleAddActivity a = open(R.id.sale_im_sale, SaleAddActivity.class, 1);
        // Picking a product opens the add dialog under the tag checked next.
        tapProduct(a, R.id.sale_add_rv_list, "老豆腐");
        dialog(a.getSupportFragmentManager(), "添加");
        // `recreated` rebuilds the activity, and the dialog fragment must come back under the same
        // tag in the new activity's fragment manager; the same check follows for the sale-edit and
        // order-edit dialogs.
        dialog(recreated(a).getSupportFragmentManager(), "添加");
        SaleDetailActivity s = todaysBill();
        saleEdit(s, 0);
        dialog(recreated(s).getSupportFragmentManager(), "销售更改");
        OrdDetailActivity o = ordDetail();
        ordEdit(o, 0);
        dialog(recreated(o).getSupportFragmentManager(), "订单更改");
    }

    @Test
    public void s8DirectSaleAddsToTheCustomersBill() throws Exception {
        SaleAddActivity a = open(R.id.sale_im_sale, SaleAddActivity.class, 1);
        // Drawer entry 1, chosen in `open`, shows as the screen's customer, and the sorting date
        // defaults to today.
        assertEquals("好再来饭店", text(a, R.id.sale_add_user_name));
        assertEquals(TODAY, text(a, R.id.sale_add_tv_do_date));
        tapProduct(a, R.id.sale_add_rv_list, "老豆腐");
        View d = dialog(a.getSupportFragmentManager(), "添加").getView();
        assertEquals("添加销售", text(d, R.id.sale_ord_tv_title));
        // The dialog prefills the size's price of 6.0 and a case count of 1.
        assertEquals("6.0", text(d, R.id.sale_ord_et_price));
        type(d, R.id.sale_ord_et_num, "5");
        assertEquals("1", text(d, R.id.sale_ord_et_casenum));
        // One big basket adds its deposit to the line.
        type(d, R.id.sale_ord_et_big_basket, "1");
        d.findViewById(R.id.sale_ord_btn_ok).performClick();
        // 5 盒 at 6.00 and the big basket's 10.00 deposit
        waitFor(() -> "已添加老豆腐 40.0元".equals(ShadowToast.getTextOfLatestToast()));
        // Today's bill 3 held 66.00 (3 at 22.00); the 40.00 line (5 × 6 + 10) makes 106, all of it
        // owed.
        JSONObject b = bill(3);
        assertEquals(106.0, b.getDouble("amount"), 0.001);
        assertEquals(106.0, b.getDouble("debt"), 0.001);
    }

    @Test
    public void s4OrderFromTheGridForAReceiver() throws Exception {
        OrdAddActivity a = open(R.id.sale_im_ord, OrdAddActivity.class, 1);
        assertEquals(TODAY, text(a, R.id.ord_add_tv_date));
        // Tapping the customer name opens a popup of receivers; item 1 is delivered straight to
        // the popup's listener, as a tap on the shown popup would be.
        a.findViewById(R.id.ord_add_user_name).performClick();
        waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().getItem(1));
        assertEquals("好再来后厨", text(a, R.id.ord_add_second_user_name));
        tapProduct(a, R.id.ord_add_rv_list, "西红柿");
        View d = dialog(a.getSupportFragmentManager(), "添加").getView();
        assertEquals("添加订单", text(d, R.id.sale_ord_tv_title));
        // The order dialog hides the big-basket row that the sale dialog shows.
        assertEquals(View.GONE, d.findViewById(R.id.sale_ord_ll_big_basket).getVisibility());
        type(d, R.id.sale_ord_et_num, "10");
        d.findViewById(R.id.sale_ord_btn_ok).performClick();
        waitFor(() -> "订单已添加：西红柿 10.0斤".equals(ShadowToast.getTextOfLatestToast()));
        // 10 at the size price of 3.5 gives the stored 35.0, and today's order list for customer 1
        // holds only this line.
        org.json.JSONArray ords = new org.json.JSONArray(get("ADSaleMana_listOrdLeft?shop=1&user=1&ordtime=" + TODAY));
        assertEquals(1, ords.length());
        assertEquals(35.0, ords.getJSONObject(0).getDouble("amount"), 0.001);
    }

    @Test
    public void saleEntryChecksCustomerQuantityAndDates() {
        // Opened with no customer chosen, so the first product tap is refused with an alert.
        SaleAddActivity a = open(R.id.sale_im_sale, SaleAddActivity.class, 0);
        tapProduct(a, R.id.sale_add_rv_list, "大白菜");
        assertEquals("请选择一个用户", message());
        a.findViewById(R.id.sale_add_im_user).performClick();
        ListView menu = list(a, R.id.sale_add_lv_menu);
        // This screen's drawer has two entries; position 1 picks the customer checked below.
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 2);
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        assertEquals("鲜丰超市", text(a, R.id.sale_add_user_name));
        // turning the screen keeps the customer picked
        RecyclerView grid = a.findViewById(R.id.sale_add_rv_list);
        Object before = grid.getAdapter();
        // onConfigurationChanged is called directly so the screen rebuilds its grid adapter;
        // waiting for a new adapter instance makes the next tap reach the rebuilt grid.
        a.onConfigurationChanged(a.getResources().getConfiguration());
        waitFor(() -> grid.getAdapter() != before);
        tapProduct(a, R.id.sale_add_rv_list, "大白菜");
        View d = dialog(a.getSupportFragmentManager(), "添加").getView();
        // Submitting with an empty quantity is refused by a toast.
        d.findViewById(R.id.sale_ord_btn_ok).performClick();
        assertEquals("价格、数量和件数不能为0", ShadowToast.getTextOfLatestToast());
        // the date pickers: a day a year back, first as order date, then as sorting date
        a.findViewById(R.id.sale_add_tv_date).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.solsavo.ecai.third.bigkoo.view.WheelView year = picker.findViewById(R.id.year);
        // Moving the year wheel back by one picks the same day a year earlier; submitting is
        // refused, and the shown order date stays today.
        year.setCurrentItem(year.getCurrentItem() - 1);
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("订单日期不能小于今天", message());
        assertEquals(TODAY, text(a, R.id.sale_add_tv_date));
        a.findViewById(R.id.sale_add_tv_do_date).performClick();
        // Submitting the picker for the sorting date is refused against the order date, and the
        // sorting date also stays today.
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("分拣日期不能小于订单日期", message());
        assertEquals(TODAY, text(a, R.id.sale_add_tv_do_date));
    }

    /** The Sale tab's orders, then customer 2's order of today (the seeded 30 斤 西红柿). */
    private OrdDetailActivity ordDetail() {
        saleTab();
        main.findViewById(R.id.sale_tv_ord).performClick();
        ListView lv = list(main, R.id.sale_debt_lv_list);
        // Waits for the orders adapter to have a row, then taps the first one and builds the
        // detail screen from the Intent it started.
        waitFor(() -> adapter(lv) instanceof SaleOrdAdapter && adapter(lv).getCount() > 0);
        tap(lv, 0);
        OrdDetailActivity a = Robolectric.buildActivity(OrdDetailActivity.class, started(main, OrdDetailActivity.class)).setup().get();
        // Ready once the detail list's adapter is the order-detail adapter.
        waitFor(() -> adapter(list(a, R.id.ord_detail_lv_list)) instanceof OrdDetailAdapter);
        return a;
    }

    /** Taps row i's operation button and waits for the dialog with the order's sizes. */
    private static View ordEdit(OrdDetailActivity a, int i) {
        // Row i must exist before it can be built and its operation button clicked.
        waitFor(() -> adapter(list(a, R.id.ord_detail_lv_list)).getCount() > i);
        row(list(a, R.id.ord_detail_lv_list), i).findViewById(R.id.ord_detail_btn_opera).performClick();
        View d = dialog(a.getSupportFragmentManager(), "订单更改").getView();
        // The size options fill in after the dialog opens; callers need them in place before they
        // read prices or submit.
        waitFor(() -> ((ViewGroup) d.findViewById(R.id.ord_edit_ll_size)).getChildCount() > 0);
        return d;
    }

    @Test
    public void s16ACustomersOrderOfTheDay() {
        OrdDetailActivity a = ordDetail();
        ListView lv = list(a, R.id.ord_detail_lv_list);
        assertEquals("鲜丰超市 | " + TODAY, text(a, R.id.ord_detail_user_and_date));
        assertEquals(1, adapter(lv).getCount());
        assertEquals("西红柿", text(row(lv, 0), R.id.ord_detail_tv_title));
        assertEquals(30.0, Double.parseDouble(text(row(lv, 0), R.id.ord_detail_tv_num)), 0.001);
        assertEquals("否", text(row(lv, 0), R.id.ord_detail_tv_do));
        // The bulk button is shown while the day has an undone line.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ord_detail_btn_bat).getVisibility());
    }

    @Test
    public void s17EditThenFulfilAnOrderLine() throws Exception {
        OrdDetailActivity a = ordDetail();
        View d = ordEdit(a, 0);
        assertEquals("更改 '西红柿'", text(d, R.id.ord_edit_tv_title));
        type(d, R.id.ord_edit_et_price, "4");
        type(d, R.id.ord_edit_et_num, "20");
        // Saving 20 at 4 is confirmed by a toast, and the list reloads.
        d.findViewById(R.id.ord_edit_btn_edit).performClick();
        waitFor(() -> "订单已修改".equals(ShadowToast.getTextOfLatestToast()));
        ListView lv = list(a, R.id.ord_detail_lv_list);
        // The wait also requires the reloaded row to show 20, because the toast can land before
        // the reload.
        waitFor(() -> adapter(lv).getCount() == 1 && "20".equals(text(row(lv, 0), R.id.ord_detail_tv_num)));
        // the dialog takes the size's price again (3.5)
        View d2 = ordEdit(a, 0);
        assertEquals("3.5", text(d2, R.id.ord_edit_et_price));
        // Fulfilling at the reset price gives 20 × 3.5 = 70, which the day's sale for member 1002
        // shows as both amount and debt.
        d2.findViewById(R.id.ord_edit_btn_do).performClick();
        waitFor(() -> "已开单".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> adapter(lv).getCount() == 1 && "是".equals(text(row(lv, 0), R.id.ord_detail_tv_do)));
        // The operation button hides once a line is done.
        assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.ord_detail_btn_opera).getVisibility());
        // the sale is on customer 2's bill of today
        JSONObject sales = new JSONObject(get("ADSaleMana_listSale?mem=1002&from=" + TODAY + "&to=" + TODAY + "&shop=1&page=1&psize=60"));
        assertEquals(70.0, sales.getDouble("amount"), 0.001);
        assertEquals(70.0, sales.getDouble("debt"), 0.001);
    }

    @Test
    public void orderLineChecksLackAndDelete() {
        OrdDetailActivity a = ordDetail();
        View d = ordEdit(a, 0);
        // An empty quantity and a lone "." are refused by the same zero check, for the lack action
        // and the edit action alike.
        type(d, R.id.ord_edit_et_num, "");
        d.findViewById(R.id.ord_edit_btn_lack).performClick();
        assertEquals("价格和数量不能为0", message());
        type(d, R.id.ord_edit_et_num, ".");
        d.findViewById(R.id.ord_edit_btn_edit).performClick();
        assertEquals("价格和数量不能为0", message());
        type(d, R.id.ord_edit_et_num, "30");
        // With 30 the lack action goes through; a fresh dialog then deletes the line, and the list
        // empties.
        d.findViewById(R.id.ord_edit_btn_lack).performClick();
        waitFor(() -> "已标记缺货".equals(ShadowToast.getTextOfLatestToast()));
        View d2 = ordEdit(a, 0);
        d2.findViewById(R.id.ord_edit_btn_del).performClick();
        waitFor(() -> "订单已删除".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> adapter(list(a, R.id.ord_detail_lv_list)).getCount() == 0);
    }

    @Test
    public void s18ADaysOrdersBecomeSalesInBulk() throws Exception {
        OrdDetailActivity detail = ordDetail();
        // The bulk button starts the bulk screen from the detail activity, which is built from
        // that Intent.
        detail.findViewById(R.id.ord_detail_btn_bat).performClick();
        OrdBatActivity a = Robolectric.buildActivity(OrdBatActivity.class, started(detail, OrdBatActivity.class)).setup().get();
        ListView lv = list(a, R.id.ord_bat_lv_list);
        waitFor(() -> adapter(lv) instanceof OrdBatAdapter);
        // The agfee field starts at 0.
        assertEquals("0", text(a, R.id.ord_bat_et_agfee));
        View line = row(lv, 0);
        // Quantity 25, a typed size name, agfee 5 and an empty bfee are saved together, and the
        // empty bfee must not block the save.
        type(line, R.id.ord_bat_et_num, "25");
        type(line, R.id.ord_bat_et_size, "整箱");
        type(a.getWindow().getDecorView(), R.id.ord_bat_et_agfee, "5");
        type(a.getWindow().getDecorView(), R.id.ord_bat_et_bfee, "");
        a.findViewById(R.id.ord_bat_btn_save).performClick();
        waitFor(() -> "已开单1项".equals(ShadowToast.getTextOfLatestToast()));
        // The screen closes after a successful save.
        assertTrue(a.isFinishing());
        JSONObject day = new JSONObject(get("ADSaleMana_listOrdDetail?user=1002&ordtime=" + TODAY + "&page=1&psize=500&shop=1"));
        // agfee comes back with two decimals, and the order line is marked done.
        assertEquals("5.00", day.getString("agfee"));
        assertEquals(1, day.getJSONArray("ords").getJSONObject(0).getInt("isdo"));
        JSONObject sales = new JSONObject(get("ADSaleMana_listSale?mem=1002&from=" + TODAY + "&to=" + TODAY + "&shop=1&page=1&psize=60"));
        // 25 at 3.5 gives 87.5 on the day's sale, and the sale line keeps the size name typed on
        // the bulk screen.
        assertEquals(87.5, sales.getDouble("amount"), 0.001);
        JSONObject bill = new JSONObject(get("ADSaleMana_listSaleDetail?user=2&isuser=1&buytime=" + TODAY + "&page=500&psize=500"));
        assertEquals("整箱", bill.getJSONArray("buys").getJSONObject(0).getString("salsize"));
    }

    /** Today's bill 3 of customer 1: one line, 3 袋 大白菜 at 22.00. */
    private SaleDetailActivity todaysBill() {
        // 66.0 is the amount still owed: 3 × 22.00.
        return detail(1, TODAY, 3, 66.0, "好再来饭店");
    }

    /** Taps row i's button and returns the "销售更改" dialog. */
    private static View saleEdit(SaleDetailActivity a, int i) {
        ListView lv = list(a, R.id.sale_detail_lv_list);
        // Row i must exist before its button can be clicked.
        waitFor(() -> adapter(lv).getCount() > i);
        row(lv, i).findViewById(R.id.detail_btn_opera).performClick();
        // The detail activity shows this dialog in its own fragment manager.
        return dialog(a.getSupportFragmentManager(), "销售更改").getView();
    }

    @Test
    public void s13EditedPricesAndQuantitiesAreSaved() throws Exception {
        SaleDetailActivity a = todaysBill();
        // Today's bill shows the save button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.sale_detail_btn_save).getVisibility());
        ListView lv = list(a, R.id.sale_detail_lv_list);
        Adapter before = adapter(lv);
        View d = saleEdit(a, 0);
        // Adding one big basket reloads the list with a new adapter; the wait compares instances
        // so that row 0 is built from the reloaded data.
        type(d, R.id.sale_edit_et_big_basket, "1");
        d.findViewById(R.id.sale_edit_btn_basket_add).performClick();
        waitFor(() -> adapter(lv) != before);
        View r = row(lv, 0);
        // Price, quantity and memo are typed into the row itself and sent by the screen's save
        // button.
        type(r, R.id.detail_et_price, "20");
        type(r, R.id.detail_et_num, "4");
        type(r, R.id.detail_et_memo, "it's fresh");
        a.findViewById(R.id.sale_detail_btn_save).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject b = bill(3);
        assertEquals(90.0, b.getDouble("amount"), 0.001); // 20 × 4, and the basket's deposit kept
        assertEquals(90.0, b.getDouble("debt"), 0.001);
        // The memo, apostrophe included, is read back from customer 1's sale lines of today.
        JSONObject day = new JSONObject(get("ADSaleMana_listSaleDetail?user=1&isuser=1&buytime=" + TODAY + "&page=1&psize=500"));
        assertEquals("it's fresh", day.getJSONArray("buys").getJSONObject(0).getString("memo"));
    }

    @Test
    public void s12BasketsReturnAndDeleteOnASaleLine() throws Exception {
        SaleDetailActivity a = todaysBill();
        View d = saleEdit(a, 0);
        // The dialog title quotes the product, and the delete button is shown.
        assertEquals("更改 '大白菜'", text(d, R.id.sale_edit_tv_title));
        assertEquals(View.VISIBLE, d.findViewById(R.id.sale_edit_btn_del).getVisibility());
        type(d, R.id.sale_edit_et_big_basket, "2");
        // Two big baskets at 10.00 each raise bill 3 from 66 to 86.
        d.findViewById(R.id.sale_edit_btn_basket_add).performClick();
        waitFor(() -> "已加入每筐称重".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(86.0, bill(3).getDouble("amount"), 0.001); // 2 big baskets at 10.00 deposit
        View d2 = saleEdit(a, 0);
        type(d2, R.id.sale_edit_et_price, "22");
        type(d2, R.id.sale_edit_et_num, "1");
        // Returning 1 at 22 adds a return line, so the list grows to 2 rows and the amount falls
        // from 86 to 64.
        d2.findViewById(R.id.sale_edit_btn_back).performClick();
        waitFor(() -> "已退货".equals(ShadowToast.getTextOfLatestToast()));
        ListView lv = list(a, R.id.sale_detail_lv_list);
        waitFor(() -> adapter(lv).getCount() == 2);
        assertEquals(64.0, bill(3).getDouble("amount"), 0.001);
        // Deleting row 0 leaves one row and brings the amount to -22.0.
        saleEdit(a, 0).findViewById(R.id.sale_edit_btn_del).performClick();
        waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> adapter(lv).getCount() == 1);
        assertEquals(-22.0, bill(3).getDouble("amount"), 0.001);
    }

    @Test
    public void saleLineChecksRefuseZeroBasketsAndZeroReturns() {
        SaleDetailActivity a = todaysBill();
        View d = saleEdit(a, 0);
        // Returning baskets with none entered is refused.
        d.findViewById(R.id.sale_edit_btn_basket_back).performClick();
        assertEquals("篮框数量不能为0", message());
        // A zero quantity and a lone "." are refused by the same check on a return.
        type(d, R.id.sale_edit_et_num, "0");
        d.findViewById(R.id.sale_edit_btn_back).performClick();
        assertEquals("价格和数量不能为0", message());
        type(d, R.id.sale_edit_et_num, ".");
        d.findViewById(R.id.sale_edit_btn_back).performClick();
        assertEquals("价格和数量不能为0", message());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeCaseCountIsChangedAndBadInputIgnored() throws Exception {
        SaleDetailActivity a = todaysBill();
        ListView lv = list(a, R.id.sale_detail_lv_list);
        // In landscape the row's unit text carries the case count: the seeded 3 shows inside the
        // parentheses.
        TextView unit = row(lv, 0).findViewById(R.id.detail_tv_unit);
        assertEquals("袋(3件)", unit.getText().toString());
        unit.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText in = findEdit(d.getWindow().getDecorView());
        // A non-number is ignored: the dialog closes, and the text stays as it was.
        in.setText("x");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("袋(3件)", unit.getText().toString());
        unit.performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        // A valid 5 updates the row and is stored as casenum on the day's first sale line.
        findEdit(d.getWindow().getDecorView()).setText("5");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "袋(5件)".equals(unit.getText().toString()));
        waitFor(() -> "件数已修改".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject day = new JSONObject(get("ADSaleMana_listSaleDetail?user=1&isuser=1&buytime=" + TODAY + "&page=500&psize=500"));
        assertEquals(5.0, day.getJSONArray("buys").getJSONObject(0).getDouble("casenum"), 0.001);
    }

    static EditText findEdit(View v) {
        // Searches depth-first in child order and returns the first EditText it meets, or null
        // when the tree holds none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void s14CollectFromTheSaleDetail() throws Exception {
        SaleDetailActivity a = todaysBill();
        // The pay icon opens the collect dialog, which shows the 66.0 owed.
        a.findViewById(R.id.sale_detail_im_pay).performClick();
        View d = dialog(a.getSupportFragmentManager(), "收款").getView();
        assertEquals("[ 66.0 ]", text(d, R.id.dialog_tv_paydebt_debt));
        // 70 exceeds the 66 owed and is refused with an alert, so the dialog is opened again for
        // the real payment.
        type(d, R.id.dialog_et_wx, "70");
        d.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        assertEquals("还款额不能高于欠款额", message());
        a.findViewById(R.id.sale_detail_im_pay).performClick();
        View d2 = dialog(a.getSupportFragmentManager(), "收款").getView();
        type(d2, R.id.dialog_et_wx, "50");
        ((android.widget.CheckBox) d2.findViewById(R.id.dialog_cb_paydebt_close)).setChecked(true);
        // 50 by wx with close checked settles the bill: the 16 left (66 − 50) goes to salyh, and
        // the debt is 0.
        d2.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        waitFor(() -> "收款成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject b = bill(3);
        assertEquals(0.0, b.getDouble("debt"), 0.001);
        assertEquals(16.0, b.getDouble("salyh"), 0.001);
        assertEquals(50.0, b.getDouble("wx"), 0.001);
        assertEquals(1, b.getInt("isclose"));
    }

    /** POSTs a form to the stand-in, as the app's own screens would. */
    JSONObject post(String path, String form) throws Exception {
        // Joins the path to the same server base URL that `get` queries.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // setDoOutput gives the request a body, and the form string is sent as UTF-8 bytes.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request and reads the reply; HttpURLConnection throws
        // an IOException on an error status, so a refused request fails the test here. The body
        // must be one JSON object.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    org.json.JSONArray ordsOf(int customer, String day) throws Exception {
        // The orders of one customer of shop 1 on one day, as a JSON array of lines.
        return new org.json.JSONArray(get("ADSaleMana_listOrdLeft?shop=1&user=" + customer + "&ordtime=" + day));
    }

    @Test
    public void s5RepeatTheLastOrder() throws Exception {
        // Saves an order of 40 for customer 1 on yesterday's date, so there is an earlier order to
        // repeat.
        post("ADSaleMana_saveOrd", "num=40&casenum=1&unit=斤&ordtime=" + YESTERDAY + "&buytime=" + YESTERDAY
                + "&userid=1&sizeid=2&ouser=0&shop=1&manaid=1");
        OrdAddActivity a = open(R.id.sale_im_ord, OrdAddActivity.class, 1);
        // Repeating copies yesterday's single line to today, and the toast names the day it was
        // copied from.
        a.findViewById(R.id.ord_add_btn_again).performClick();
        waitFor(() -> ("已按" + YESTERDAY + "的订单下单1项").equals(ShadowToast.getTextOfLatestToast()));
        org.json.JSONArray ords = ordsOf(1, TODAY);
        assertEquals(1, ords.length());
        assertEquals("大白菜", ords.getJSONObject(0).getString("title"));
        assertEquals(40.0, ords.getJSONObject(0).getDouble("num"), 0.001);
    }

    @Test
    public void s6OrderAsFreeText() throws Exception {
        OrdAddActivity from = open(R.id.sale_im_ord, OrdAddActivity.class, 1);
        from.findViewById(R.id.ord_add_btn_order).performClick();
        // The free-text button passes today's order date to the text screen.
        Intent i = started(from, com.solsavo.ecai.OrdTextActivity.class);
        assertEquals(TODAY, i.getStringExtra("ordDate"));
        com.solsavo.ecai.OrdTextActivity a = Robolectric.buildActivity(com.solsavo.ecai.OrdTextActivity.class, i).setup().get();
        assertEquals("订单文字编辑( 好再来饭店 " + TODAY + " )", text(a, R.id.ord_text_tv_title));
        ((EditText) a.findViewById(R.id.ord_text_et_content)).setText("西红柿 20斤\n黄瓜 3斤");
        // Of the two typed lines, one is ordered at 20 × 3.5 = 70 and the other is named as
        // unrecognised in the toast; the ok button hides while the request runs, and the screen
        // then closes.
        a.findViewById(R.id.ord_text_btn_ok).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ord_text_btn_ok).getVisibility());
        waitFor(() -> "已下单1项，未识别：黄瓜 3斤".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        org.json.JSONArray ords = ordsOf(1, TODAY);
        assertEquals(1, ords.length());
        assertEquals(70.0, ords.getJSONObject(0).getDouble("amount"), 0.001);
    }

    @Test
    public void ordersForAPastDayAreRefused() {
        OrdAddActivity from = open(R.id.sale_im_ord, OrdAddActivity.class, 1);
        from.findViewById(R.id.ord_add_tv_date).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.solsavo.ecai.third.bigkoo.view.WheelView year = picker.findViewById(R.id.year);
        // One year back gives a past order date, which the label then shows.
        year.setCurrentItem(year.getCurrentItem() - 1);
        picker.findViewById(R.id.btnSubmit).performClick();
        assertTrue(!TODAY.equals(text(from, R.id.ord_add_tv_date)));
        from.findViewById(R.id.ord_add_btn_again).performClick();
        // The repeat button and the free-text screen both refuse a past order date, and the text
        // screen stays open.
        assertEquals("订单时间不能小于今天", message());
        from.findViewById(R.id.ord_add_btn_order).performClick();
        Intent i = started(from, com.solsavo.ecai.OrdTextActivity.class);
        com.solsavo.ecai.OrdTextActivity a = Robolectric.buildActivity(com.solsavo.ecai.OrdTextActivity.class, i).setup().get();
        a.findViewById(R.id.ord_text_btn_ok).performClick();
        assertEquals("订单时间不能小于今天", message());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void orderEntryWithoutACustomerIsRefused() {
        OrdAddActivity a = open(R.id.sale_im_ord, OrdAddActivity.class, 0);
        a.findViewById(R.id.ord_add_btn_again).performClick();
        assertEquals("请选择一个用户", message());
        // reset clears the recorded latest alert, so the second message() reads the alert raised
        // by the free-text button and not the first one.
        ShadowAlertDialog.reset();
        a.findViewById(R.id.ord_add_btn_order).performClick();
        assertEquals("请选择一个用户", message());
        // No text screen is started without a customer.
        assertEquals(null, started(a, com.solsavo.ecai.OrdTextActivity.class));
    }

    @Test
    public void s19DailySellingPricesAreSet() throws Exception {
        // Opened with no customer chosen; the price list shows three products.
        PriceActivity a = open(R.id.sale_im_price, PriceActivity.class, 0);
        ListView lv = list(a, R.id.price_lv_list);
        waitFor(() -> adapter(lv) instanceof PriceAdapter && adapter(lv).getCount() == 3);
        View r = row(lv, 0);
        assertEquals("大白菜", text(r, R.id.price_tv_title));
        // zz is set to 25 and sz is emptied on the first row, and saving stores the prices of all
        // three products.
        type(r, R.id.price_et_zz, "25");
        type(r, R.id.price_et_sz, "");
        a.findViewById(R.id.price_btn_save).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("已保存3个商品的价格", message());
        // The product's first size now costs 25, and the day's price list shows tzjj 25, tszj 0
        // for the emptied field, and yzjj 22 as before.
        JSONObject prod = new JSONObject(get("ADProductMana_findSaleProduct?prodid=1"));
        assertEquals(25.0, prod.getJSONArray("size").getJSONObject(0).getDouble("price"), 0.001);
        JSONObject today = new org.json.JSONArray(get("ADSaleMana_listPrice?style=0&shop=1&sup=0")).getJSONObject(0);
        assertEquals(25.0, today.getDouble("tzjj"), 0.001);
        assertEquals(0.0, today.getDouble("tszj"), 0.001);
        assertEquals(22.0, today.getDouble("yzjj"), 0.001);
    }

    @Test
    @Config(qualifiers = "land")
    public void s7TodaysOrdersAreSavedAndDeletedFromTheLeftList() throws Exception {
        // In landscape the order button is sale_btn_ord, and drawer entry 2 picks the customer who
        // has one order today.
        OrdAddActivity a = open(R.id.sale_btn_ord, OrdAddActivity.class, 2);
        ListView lv = list(a, R.id.ord_add_lv_list);
        waitFor(() -> adapter(lv) instanceof SaleLeftAdapter && adapter(lv).getCount() == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ord_add_btn_save).getVisibility());
        // a lone "." on the way to a number is taken as 0 until it parses
        type(row(lv, 0), R.id.sale_left_et_num, ".");
        // 12 at 3.5 is saved as 42; the row's delete icon then removes the order on the server as
        // well.
        type(row(lv, 0), R.id.sale_left_et_num, "12");
        a.findViewById(R.id.ord_add_btn_save).performClick();
        waitFor(() -> "已保存1项".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(42.0, ordsOf(2, TODAY).getJSONObject(0).getDouble("amount"), 0.001);
        row(lv, 0).findViewById(R.id.sale_left_img_del).performClick();
        waitFor(() -> adapter(list(a, R.id.ord_add_lv_list)).getCount() == 0);
        assertEquals(0, ordsOf(2, TODAY).length());
    }

    @Test
    @Config(qualifiers = "land")
    public void s9s10TodaysSalesAreFixedAndCollected() throws Exception {
        SaleAddActivity a = open(R.id.sale_btn_sale, SaleAddActivity.class, 1);
        ListView lv = list(a, R.id.sale_add_lv_list);
        waitFor(() -> adapter(lv) instanceof SaleLeftAdapter && adapter(lv).getCount() == 1);
        // S10: a new price for today's line
        type(row(lv, 0), R.id.sale_left_et_price, "20");
        Adapter before = adapter(lv);
        a.findViewById(R.id.sale_add_btn_save).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(60.0, bill(3).getDouble("debt"), 0.001);
        // S9: collect what is owed on it, once the left list has reloaded
        waitFor(() -> adapter(lv) != before);
        assertEquals(View.VISIBLE, a.findViewById(R.id.sale_add_btn_pay).getVisibility());
        a.findViewById(R.id.sale_add_btn_pay).performClick();
        View d = dialog(a.getSupportFragmentManager(), "销售收款").getView();
        assertEquals("好再来饭店(60.0元)", text(d, R.id.dialog_tv_paydebt_title));
        // 61 exceeds the 60 owed and is refused.
        type(d, R.id.dialog_et_xj, "61");
        d.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        assertEquals("还款额不能高于欠款额", message());
        a.findViewById(R.id.sale_add_btn_pay).performClick();
        View d2 = dialog(a.getSupportFragmentManager(), "销售收款").getView();
        // three channels that add up to exactly what is owed
        type(d2, R.id.dialog_et_wx, "0.64");
        type(d2, R.id.dialog_et_zfb, "57.34");
        type(d2, R.id.dialog_et_xj, "2.02");
        // 0.64 + 57.34 + 2.02 = 60.00 exactly, so the bill closes and the pay button disappears.
        d2.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        waitFor(() -> a.findViewById(R.id.sale_add_btn_pay).getVisibility() == View.GONE);
        JSONObject b = bill(3);
        assertEquals(0.0, b.getDouble("debt"), 0.001);
        assertEquals(1, b.getInt("isclose"));
    }

    /** WeChat's own signing certificate, which the SDK checks before it hands a request to the WeChat app. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836311230100603"
            + "55040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    @Test
    public void s15ShareASaleListToWeChat() {
        // WeChat is not on this host: an installed package under its name and certificate stands for it,
        // so the SDK hands the request over as an Intent that the test reads back with the SDK itself.
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        // The package name and signing certificate registered here let the SDK find the app as
        // installed.
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature(WECHAT_CERT)};
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        SaleDetailActivity a = todaysBill();
        a.findViewById(R.id.sale_detail_im_share).performClick();
        // Share opens a popup: the app-share item starts nothing here, while the web-share item
        // starts an Intent addressed to that package.
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().findItem(R.id.wx_share_app));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().findItem(R.id.wx_share_web));
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req();
        // fromBundle rebuilds the SDK request from the Intent's extras, so the test can check its
        // scene, title, description and page address.
        req.fromBundle(sent.getExtras());
        assertEquals(com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("易菜批发 测试店销售清单", req.message.title);
        assertEquals("【好再来饭店】 " + TODAY, req.message.description);
        // The page address carries today's date, shop 1 and buyer 1.
        assertEquals("https://sale.example/SaleMana_listUserPrice?pdate=" + TODAY + "&shop=1&buyer=1",
                ((com.tencent.mm.opensdk.modelmsg.WXWebpageObject) req.message.mediaObject).webpageUrl);
    }
}
