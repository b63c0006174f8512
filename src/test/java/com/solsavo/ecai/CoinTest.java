/*
 * Drives the Coin tab and the screens it opens through Robolectric, against the seeded server that
 * AppTest starts for each test. Afterwards the tests check what the lists show and what the
 * server's own GET answers hold. Each test signs in, reaches a screen through coinTab, sumDetail,
 * fromPayables or advances, fills dialogs with pay or type, and waits with waitFor or settle,
 * because replies come back on other threads. Rows are read through the adapter with the list's
 * header views skipped. The figures in the asserts follow the seed, and every test starts from it
 * again.
 */
package com.solsavo.ecai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solsavo.ecai.model.Listsale;
import com.solsavo.ecai.model.Pay;
import com.solsavo.ecai.model.UserMenu;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.ui.MainLandActivity;
import com.solsavo.ecai.ui.coin.CoinFragment;
import com.solsavo.ecai.model.Daily;
import com.solsavo.ecai.model.Listsalary;
import com.solsavo.ecai.model.Salary;
import com.solsavo.ecai.ui.coin.CoinSumDetailActivity;
import com.solsavo.ecai.ui.coin.DailyActivity;
import com.solsavo.ecai.ui.coin.PrepayActivity;
import com.solsavo.ecai.ui.coin.SalaryActivity;
import com.solsavo.ecai.ui.coin.SalaryCurrentMonthActivity;
import com.solsavo.ecai.ui.coin.SalaryDetailActivity;
import com.solsavo.ecai.ui.coin.SalaryPrepayActivity;
import com.solsavo.ecai.ui.user.BillDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;


/** Jobs C1–C14: receivables and payables, payments, the daily book, salaries and advances. */
public class CoinTest extends AppTest {

    /**
     * Set by coinTab or sumDetail; started(main, ...) reads the activities launched from it, so it
     * must be the activity the tap came from.
     */
    private MainActivity main;
    /**
     * The fragment shown for the Coin tab in main; its child fragment manager holds the pay and
     * edit dialogs that the rows open.
     */
    private CoinFragment coin;

    /** Signs in (admin, or another manager) and opens the Coin tab. */
    private View coinTab(String account) throws InterruptedException {
        // Admin goes through signIn; any other account repeats the same flow by hand with the
        // password 123456.
        if (account.equals("admin")) {
            main = signIn(MainActivity.class);
        } else {
            Activity a = login(account, "123456").get();
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = started(a, MainActivity.class)) != null);
            main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        }
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_coin);
        // The fragment is looked up with its class name as the tag, so it exists only once the
        // navigation selection above has run.
        coin = (CoinFragment) main.getSupportFragmentManager().findFragmentByTag(CoinFragment.class.getName());
        View v = coin.getView();
        // At least one row means the first bill answer has been bound.
        waitFor(() -> rows(v.findViewById(R.id.coin_lv_list)) > 0);
        // the tab queries the bills more than once; the list keeps the first answer only
        settle();
        return v;
    }

    /**
     * Counts data rows only: the adapter also counts the pull header. A list with no adapter yet
     * reads 0, so waitFor can poll before the first answer.
     */
    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount();
    }

    /** Row i (0-based, after the list's pull header) as the adapter binds it. */
    private static Object item(ListView list, int i) {
        // Adds the header count because adapter positions include the header: with one header, i =
        // 0 reads adapter position 1.
        return list.getAdapter().getItem(i + list.getHeaderViewsCount());
    }

    private static View rowView(ListView list, int i) {
        // A fresh row view built with no convertView, so its buttons and texts show the item as it
        // is bound now.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static void click(ListView list, int i) {
        // The same header-shifted position is passed as both the position and the id to the
        // item-click listener.
        int pos = i + list.getHeaderViewsCount();
        list.performItemClick(rowView(list, i), pos, pos);
        // Runs the main looper once, so whatever the click posted, such as a dialog or an activity
        // start, has happened before the caller checks.
        waitFor(() -> true);
    }

    private static double num(View v, int id) {
        // Throws NumberFormatException when the text is empty or not a number, which fails the
        // test.
        return Double.parseDouble(((TextView) v.findViewById(id)).getText().toString());
    }

    /** Fills a pay dialog's four fields (null leaves one empty) and taps the button. */
    private static void pay(DialogFragment d, int[] fields, String[] amounts, int button) {
        View v = d.getView();
        for (int i = 0; i < fields.length; i++) {
            ((EditText) v.findViewById(fields[i])).setText(amounts[i]);
        }
        // The button runs the dialog's checks; the idle afterwards lets any toast or alert appear
        // before the caller asserts.
        v.findViewById(button).performClick();
        waitFor(() -> true);
    }

    /**
     * Field ids of the pay dialog in the order the amount arrays use, matched by position with the
     * strings passed to pay.
     */
    private static final int[] PAY = {R.id.dialog_et_wx, R.id.dialog_et_zfb, R.id.dialog_et_xj, R.id.dialog_et_qt};
    /**
     * The same four channels on the edit-payment dialog, in the same order as PAY.
     */
    private static final int[] EDIT = {R.id.dialog_et_payedit_wx, R.id.dialog_et_payedit_zfb,
            R.id.dialog_et_payedit_xj, R.id.dialog_et_payedit_qt};

    private static DialogFragment dialog(FragmentManager fm, String tag) {
        // The dialog is added after the tap, so the lookup waits for it; a tag that never appears
        // fails through waitFor's ten-second timeout.
        waitFor(() -> fm.findFragmentByTag(tag) != null);
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    /**
     * Switches to payables and lets its bill query answer: the list keeps only the first
     * answer after a query, so a late one would be taken for the next view's.
     */
    private static void payables(View v) throws InterruptedException {
        ListView list = v.findViewById(R.id.coin_lv_list);
        v.findViewById(R.id.coin_tv_out).performClick();
        // Payables answer with two rows in the seed, which shows that the new query has been
        // bound.
        waitFor(() -> rows(list) == 2);
        settle();
    }

    /** A customer's open debts as listSumDetail answers them, debt by debtid. */
    private double owed(int userid, int debtid) throws Exception {
        // Fixed to shop 1 with isin=1. Debt id 0 is the opening-debt row, as c4 uses it, and a
        // debtid missing from the answer counts as 0.
        JSONArray a = new JSONArray(get("ADPayMana_listSumDetail?shop=1&isin=1&userid=" + userid));
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getInt("debtid") == debtid) return a.getJSONObject(i).getDouble("debt");
        }
        return 0;
    }

    @Test
    public void c1BillsOfCustomersThenSuppliersOpenTheBill() throws Exception {
        View v = coinTab("admin");
        ListView list = v.findViewById(R.id.coin_lv_list);
        // bills 3, 2, 1 and the reports' settled sales of last month (88.00) and last year (500.00)
        assertEquals(5, rows(list));
        assertEquals(844, num(v, R.id.coin_tv_sum_total), 0.001);
        assertEquals(96, num(v, R.id.coin_tv_sum_pay), 0.001);
        assertEquals("好再来饭店", ((Listsale) item(list, 0)).getTitle());

        payables(v);
        assertEquals(590, num(v, R.id.coin_tv_sum_pay), 0.001);
        assertEquals("张记豆制品", ((Listsale) item(list, 0)).getTitle());
        click(list, 0);
        Intent bill = started(main, BillDetailActivity.class);
        // The row's party id and an isUser of false go to the bill screen.
        assertEquals(10002, bill.getIntExtra("userId", 0));
        assertEquals(false, bill.getBooleanExtra("isUser", true));
    }

    @Test
    public void c2CollectOneBillFromTheRow() throws Exception {
        View v = coinTab("admin");
        ListView list = v.findViewById(R.id.coin_lv_list);
        // The wait below polls this same object, so the test relies on the list updating the row's
        // item in place.
        Listsale today = (Listsale) item(list, 0);
        assertEquals(3, (int) today.getDebtid());
        rowView(list, 0).findViewById(R.id.coin_debt_btn_pay).performClick();
        // 16 with 结清: the 50.00 left is written off as discount, so nothing of the bill stays owed
        DialogFragment d = dialog(coin.getChildFragmentManager(), "销售收款");
        ((CheckBox) d.getView().findViewById(R.id.dialog_cb_paydebt_close)).setChecked(true);
        // Bill 3 owes 66, as the refusal test shows. Paying 16 and closing leaves 66 − 16 = 50,
        // which the server records in the qt column of the same payment.
        pay(d, PAY, new String[]{"16", "", "", ""}, R.id.dialog_btn_paydebt_ok);
        waitFor(() -> today.getDebt() == 0);
        JSONObject paid = new JSONArray(get("ADPayMana_listPay?shop=1&isin=1&userid=1")).getJSONObject(0);
        assertEquals(16, paid.getDouble("wx"), 0.001);
        assertEquals(50, paid.getDouble("qt"), 0.001);
        // balances gives the statement's sum and the customer list's debt; after the write-off
        // both must read 230.
        assertArrayEquals(new double[] {230, 230}, balances(1), 0.001);
    }

    @Test
    public void c3TotalsPerCustomerAndSupplier() throws Exception {
        View v = coinTab("admin");
        ListView list = v.findViewById(R.id.coin_lv_list);
        TextView bar = v.findViewById(R.id.coin_tv_bar_amount);
        v.findViewById(R.id.coin_tv_in_total).performClick();
        // The bar text starts with a three-character label, which substring(3) strips before
        // parsing: 296 owed on the one customer row.
        waitFor(() -> bar.getText().toString().startsWith("未收："));
        assertEquals(296, Double.parseDouble(bar.getText().toString().substring(3)), 0.001);
        assertEquals(1, rows(list));

        payables(v);
        v.findViewById(R.id.coin_tv_out_total).performClick();
        waitFor(() -> bar.getText().toString().startsWith("未付："));
        // 690 is owed to two suppliers: 340 to the one at row 1, so 350 to the other, the same 350
        // that c4's supplier test finds in listSumEDebt.
        assertEquals(690, Double.parseDouble(bar.getText().toString().substring(3)), 0.001);
        assertEquals(2, rows(list));
        click(list, 1);
        Intent detail = started(main, CoinSumDetailActivity.class);
        assertEquals(10002, detail.getIntExtra("userId", 0));
        // allDebt travels as a String extra, so it is parsed here.
        assertEquals(340, Double.parseDouble(detail.getStringExtra("allDebt")), 0.001);
    }

    @Test
    public void c5PaymentRecordsReceivedAndPaid() throws Exception {
        View v = coinTab("admin");
        ListView list = v.findViewById(R.id.coin_lv_list);
        v.findViewById(R.id.coin_tv_in_detail).performClick();
        // Detail rows are Pay items; checking the type keeps the wait from passing on bill rows
        // still bound from before the switch.
        waitFor(() -> rows(list) == 4 && item(list, 0) instanceof Pay);
        assertEquals("鲜丰超市", ((Pay) item(list, 0)).getName());
        assertEquals(60, Double.parseDouble(((Pay) item(list, 0)).getDebt()), 0.001);

        // a party picked on one side filters that side alone: the other side opens on 全部
        pick(v, "鲜丰超市");
        // Picking the customer cuts the payment rows from 4 to 3.
        waitFor(() -> rows(list) == 3);
        payables(v);
        assertEquals("全部", ((TextView) v.findViewById(R.id.coin_tv_bar_user)).getText().toString());
        v.findViewById(R.id.coin_tv_out_detail).performClick();
        waitFor(() -> rows(list) == 1 && item(list, 0) instanceof Pay);
        assertEquals("寿光蔬菜基地", ((Pay) item(list, 0)).getName());
        pick(v, "寿光蔬菜基地");
        v.findViewById(R.id.coin_tv_in).performClick();
        // Back on receivables after picking a supplier, all 5 bills and then all 4 payments show:
        // the supplier pick did not narrow this side.
        waitFor(() -> rows(list) == 5);
        v.findViewById(R.id.coin_tv_in_detail).performClick();
        waitFor(() -> rows(list) == 4 && item(list, 0) instanceof Pay);
    }

    /** Taps a party's name in the Coin tab's drawer once the drawer lists it. */
    private static void pick(View v, String name) throws InterruptedException {
        ListView menu = v.findViewById(R.id.coin_lv_menu);
        // A one-element array, so the lambda can write the index it finds.
        int[] at = {-1};
        waitFor(() -> {
            // The adapter is checked for null on each pass, since the drawer list may have none
            // yet; if the name repeats, the last match wins.
            for (int i = 0; menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
                if (((UserMenu) menu.getAdapter().getItem(i)).getName().equals(name)) at[0] = i;
            }
            return at[0] >= 0;
        });
        menu.performItemClick(null, at[0], at[0]);
        // settle rather than a row wait, because the filtered row count differs from caller to
        // caller.
        settle();
    }

    /** One party's settle screen as the totals list opens it, once its rows are there. */
    private CoinSumDetailActivity sumDetail(int userId, String title, String allDebt, boolean isIn, int n) {
        // Signs in first, then builds the settle screen straight from the extras the totals list
        // sends, as c3's intent shows.
        main = signIn(MainActivity.class);
        Intent i = new Intent(main, CoinSumDetailActivity.class).putExtra("userId", userId)
                .putExtra("userTitle", title).putExtra("allDebt", allDebt).putExtra("isIn", isIn);
        CoinSumDetailActivity a = Robolectric.buildActivity(CoinSumDetailActivity.class, i).setup().get();
        // n is the expected row count, the only sign that the party's debts have loaded.
        waitFor(() -> rows(a.findViewById(R.id.coin_sum_lv_list)) == n);
        return a;
    }

    @Test
    public void c4SettleOneCustomerOpeningDebtThenAll() throws Exception {
        // 296 = 200 of opening debt + 30 + 66 over the three rows; the 200 follows from 50 paid
        // below leaving 150.
        CoinSumDetailActivity a = sumDetail(1, "好再来饭店", "296", true, 3);
        ListView list = a.findViewById(R.id.coin_sum_lv_list);
        // Row 0 is the opening debt, carried with debtid 0.
        assertEquals(0, (int) ((Listsale) item(list, 0)).getDebtid());
        // a bill row takes no more than it still owes (30.00), however large the bill
        Listsale bill = (Listsale) item(list, 1);
        assertEquals(30, bill.getDebt(), 0.001);
        click(list, 1);
        // 31 against a balance of 30 brings an alert, and the server still shows 30.
        pay(dialog(a.getSupportFragmentManager(), "收款"), PAY, new String[]{"", "", "31", ""}, R.id.dialog_btn_paydebt_ok);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("还款额不能高于欠款额", shadowOf(alert).getMessage().toString());
        assertEquals(30, owed(1, bill.getDebtid()), 0.001);
        click(list, 0);
        pay(dialog(a.getSupportFragmentManager(), "收款"), PAY, new String[]{"", "", "50", ""}, R.id.dialog_btn_paydebt_ok);
        // 50 off the 200 of opening debt leaves 150, checked both on the row and on the server.
        waitFor(() -> ((Listsale) item(list, 0)).getDebt() == 150);
        assertEquals(150, owed(1, 0), 0.001);

        a.findViewById(R.id.coin_sum_btn_pay).performClick();
        // Settling all with 200 + 46 = 246, exactly what is left (150 + 30 + 66), clears every row
        // and the shop's receivable total.
        pay(dialog(a.getSupportFragmentManager(), "收款"), PAY, new String[]{"200", "", "46", ""}, R.id.dialog_btn_paydebt_ok);
        waitFor(() -> rows(list) == 0);
        JSONObject sum = new JSONObject(get("ADPayMana_listSumDebt?shop=1"));
        assertEquals(0, sum.getDouble("paynum"), 0.001);
    }

    @Test
    public void c4SettleOneSupplierOpeningDebtThenAll() throws Exception {
        // 340 = 100 of opening debt + 240 on the purchase bill: paying 25 below leaves 75 of the
        // opening debt, and the bill ends at 215.
        CoinSumDetailActivity a = sumDetail(10002, "张记豆制品", "340", false, 2);
        ListView list = a.findViewById(R.id.coin_sum_lv_list);
        click(list, 0);
        pay(dialog(a.getSupportFragmentManager(), "收款"), PAY, new String[]{"", "", "25", ""}, R.id.dialog_btn_paydebt_ok);
        waitFor(() -> ((Listsale) item(list, 0)).getDebt() == 75);
        // 100 pays out the 75 of opening debt left, then 25 of the purchase bill
        a.findViewById(R.id.coin_sum_btn_pay).performClick();
        pay(dialog(a.getSupportFragmentManager(), "收款"), PAY, new String[]{"", "", "100", ""}, R.id.dialog_btn_paydebt_ok);
        waitFor(() -> rows(list) == 1 && ((Listsale) item(list, 0)).getDebt() == 215);
        // The payables total is the other supplier's untouched 350 plus 215; the receivables stay
        // at the seed's 296.
        assertEquals(350 + 215, new JSONObject(get("ADPayMana_listSumEDebt?shop=1")).getDouble("paynum"), 0.001);
        assertEquals(296, new JSONObject(get("ADPayMana_listSumDebt?shop=1")).getDouble("paynum"), 0.001);
    }

    @Test
    public void c6CorrectThenRefundAPayment() throws Exception {
        View v = coinTab("admin");
        ListView list = v.findViewById(R.id.coin_lv_list);
        v.findViewById(R.id.coin_tv_in_detail).performClick();
        waitFor(() -> rows(list) == 4 && item(list, 0) instanceof Pay);
        // Row 1 is a payment with a wx amount; editing the payment moves the debt it paid the
        // opposite way.
        Pay wx = (Pay) item(list, 1);
        assertEquals("好再来饭店", wx.getName());
        click(list, 1);
        // Correcting wx to 90 leaves debt 1 owing 40.
        pay(dialog(coin.getChildFragmentManager(), "更改收款"), EDIT, new String[]{"90", "0", "0", "0"}, R.id.dialog_btn_payedit_ok);
        waitFor(() -> Double.parseDouble(wx.getWx()) == 90);
        assertEquals(40, owed(1, 1), 0.001);

        click(list, 1);
        // The back button refunds: taking 10 off wx moves it from 90 to 80 and the debt from 40
        // back to 50.
        pay(dialog(coin.getChildFragmentManager(), "更改收款"), EDIT, new String[]{"10", "0", "0", "0"}, R.id.dialog_btn_payedit_back);
        waitFor(() -> Double.parseDouble(wx.getWx()) == 80);
        assertEquals(50, owed(1, 1), 0.001);
    }

    @Test
    public void payingMoreThanOwedOrNothingIsRefused() throws Exception {
        View v = coinTab("admin");
        ListView list = v.findViewById(R.id.coin_lv_list);
        rowView(list, 0).findViewById(R.id.coin_debt_btn_pay).performClick();
        // All four fields empty is refused with a toast.
        pay(dialog(coin.getChildFragmentManager(), "销售收款"), PAY, new String[]{"", "", "", ""}, R.id.dialog_btn_paydebt_ok);
        assertEquals("支付金额不能全部为0", ShadowToast.getTextOfLatestToast());
        // The dialog stays added after the refusal, so it is looked up again and reused.
        pay((DialogFragment) coin.getChildFragmentManager().findFragmentByTag("销售收款"), PAY,
                new String[]{"60", "", "7", ""}, R.id.dialog_btn_paydebt_ok);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("还款额不能高于欠款额", shadowOf(alert).getMessage().toString());
        // 60 + 7 = 67 against the 66 owed on bill 3 brings the alert, and the server still shows
        // 66.
        assertEquals(66, owed(1, 3), 0.001);
    }

    @Test
    public void paymentsOpenForEditOnlyForTheirManagerOnTheDayOrASuper() throws Exception {
        // Signs in as clerk, so the edit rules apply to a non-super manager.
        View v = coinTab("clerk");
        ListView list = v.findViewById(R.id.coin_lv_list);
        v.findViewById(R.id.coin_tv_in_detail).performClick();
        waitFor(() -> rows(list) == 4 && item(list, 0) instanceof Pay);
        // yesterday's payment by the clerk, then the admin's: neither opens
        click(list, 0);
        click(list, 1);
        assertNull(coin.getChildFragmentManager().findFragmentByTag("更改收款"));

        // the clerk's payment of today opens; a refund of nothing is refused
        v.findViewById(R.id.coin_tv_in_order).performClick();
        waitFor(() -> rows(list) == 5 && item(list, 0) instanceof Listsale);
        rowView(list, 0).findViewById(R.id.coin_debt_btn_pay).performClick();
        // 6 off bill 3's 66 leaves 60 and adds a fifth payment, the clerk's of today, which the
        // next view shows first.
        pay(dialog(coin.getChildFragmentManager(), "销售收款"), PAY, new String[]{"6", "", "", ""}, R.id.dialog_btn_paydebt_ok);
        waitFor(() -> ((Listsale) item(list, 0)).getDebt() == 60);
        v.findViewById(R.id.coin_tv_in_detail).performClick();
        waitFor(() -> rows(list) == 5 && item(list, 0) instanceof Pay);
        click(list, 0);
        DialogFragment edit = dialog(coin.getChildFragmentManager(), "更改收款");
        // An all-zero refund is refused with a toast, and the dialog stays open and added.
        pay(edit, EDIT, new String[]{"0", "0", "0", "0"}, R.id.dialog_btn_payedit_back);
        assertEquals("退款金额不能全部为0", ShadowToast.getTextOfLatestToast());
        assertNotNull(coin.getChildFragmentManager().findFragmentByTag("更改收款"));
        assertTrue(edit.isAdded());
    }

    // ---- daily book, salaries, advances ----

    /** Lets a list's queries answer when the awaited state is an empty or unchanged list. */
    private static void settle() throws InterruptedException {
        // The first idle delivers what is already queued, the sleep gives replies time to arrive
        // from the network thread, and the second idle hands them to the UI. It serves where no
        // change in row count can be awaited, so a late answer lands before the next step.
        waitFor(() -> true);
        Thread.sleep(400);
        waitFor(() -> true);
    }

    /** Opens a screen of the payables row (daily book or salaries) from the Coin tab. */
    private <T extends Activity> T fromPayables(int button, Class<T> type) throws Exception {
        View v = coinTab("admin");
        payables(v);
        v.findViewById(button).performClick();
        // Robolectric records startActivity without launching anything, so the intent is taken
        // from main and the screen is built by hand.
        return Robolectric.buildActivity(type, started(main, type)).setup().get();
    }

    /** Picks the popup menu's item with that title, as a tap would. */
    private static void pick(String title) throws Exception {
        // Reads the most recent popup, so the tap that opened the menu must come just before.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem m = popup.getMenu().getItem(i);
            if (m.getTitle().toString().equals(title)) {
                // The item's invoke method is looked up by name at runtime and called, which runs
                // the menu's click handling; the idle lets its effects land.
                m.getClass().getMethod("invoke").invoke(m);
                waitFor(() -> true);
                return;
            }
        }
        // A missing title fails the test instead of silently doing nothing.
        throw new AssertionError("no menu item " + title);
    }

    private static String alert() {
        // Idles first so that an alert from the last tap exists; the latest dialog must be an
        // AlertDialog, or the cast fails.
        waitFor(() -> true);
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private static void type(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    /** The daily book with the seed's four entries: yesterday's rent and the reports' income, car fee and January rent. */
    private DailyActivity daily() throws Exception {
        DailyActivity a = fromPayables(R.id.coin_tv_out_daily, DailyActivity.class);
        // Four rows, the seed's four daily entries.
        waitFor(() -> rows(a.findViewById(R.id.daily_lv_list)) == 4);
        return a;
    }

    /** The position of yesterday's rent (daily 1 of the seed) in the list. */
    private static int rent(ListView list) {
        // Found by id, because the list's order can put other entries ahead of it.
        for (int i = 0; i < rows(list); i++) {
            if (((Daily) item(list, i)).getId() == 1) return i;
        }
        throw new AssertionError("no daily 1");
    }

    @Test
    public void c7DailyBookWithItsFilters() throws Exception {
        DailyActivity a = daily();
        ListView list = a.findViewById(R.id.daily_lv_list);
        Daily rent = (Daily) item(list, rent(list));
        assertEquals("房租", rent.getStyle());
        // The rent is stored as −1500.
        assertEquals(-1500, Double.parseDouble(rent.getCoin()), 0.001);
        // income: the reports' 纸箱回收 only
        a.findViewById(R.id.daily_tv_in).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals(1, ((Daily) item(list, 0)).getIsin());
        a.findViewById(R.id.daily_tv_out).performClick();
        // The outgoing view holds the other three of the four entries.
        waitFor(() -> rows(list) == 3);
        ListView styles = a.findViewById(R.id.daily_lv_style);
        waitFor(() -> styles.getAdapter() != null);
        styles.performItemClick(null, 2, 2);
        // Style position 2 leaves no rows, and an empty list gives nothing new to wait for, hence
        // settle.
        settle();
        assertEquals(0, rows(list));
    }

    @Test
    public void c8AddAnOtherItemThenSearchIt() throws Exception {
        DailyActivity a = daily();
        ListView list = a.findViewById(R.id.daily_lv_list);
        a.findViewById(R.id.daily_btn_add).performClick();
        View d = dialog(a.getSupportFragmentManager(), "添加收支").getView();
        d.findViewById(R.id.dialog_tv_daily_in).performClick();
        d.findViewById(R.id.dialog_tv_daily_item).performClick();
        pick("其它");
        type(d, R.id.dialog_et_daily_other, "卖纸箱");
        type(d, R.id.dialog_et_daily_xj, "30");
        d.findViewById(R.id.dialog_btn_daily_ok).performClick();
        // The new entry makes five rows and comes first.
        waitFor(() -> rows(list) == 5);
        Daily sold = (Daily) item(list, 0);
        assertEquals(1, sold.getIsin());
        assertEquals(9, sold.getStyleid());
        assertEquals(30, Double.parseDouble(sold.getCoin()), 0.001);
        ((EditText) a.findViewById(R.id.daily_et_search)).setText("卖纸箱");
        // The search filters at once, with no wait: one row, whose item text joins the item and
        // the typed name.
        assertEquals(1, rows(list));
        assertEquals("其它(卖纸箱)", ((TextView) rowView(list, 0).findViewById(R.id.daily_tv_item)).getText().toString());
    }

    @Test
    public void c9VoidADailyEntry() throws Exception {
        DailyActivity a = daily();
        ListView list = a.findViewById(R.id.daily_lv_list);
        int rent = rent(list);
        click(list, rent);
        View d = dialog(a.getSupportFragmentManager(), "更改收支").getView();
        // The amount field shows 1500.0, without the sign that the stored −1500 has.
        assertEquals("1500.0", ((EditText) d.findViewById(R.id.dialog_et_daily_xj)).getText().toString());
        // the item is offered for change too
        d.findViewById(R.id.dialog_tv_daily_item).performClick();
        pick("水电费");
        ((android.widget.CheckBox) d.findViewById(R.id.dialog_btn_daily_cancel)).setChecked(true);
        d.findViewById(R.id.dialog_btn_daily_ok).performClick();
        // Voiding keeps the row in the list (still 4) with active set to 0, the changed item, and
        // the amount as it was.
        waitFor(() -> rows(list) == 4 && ((Daily) item(list, rent)).getActive() == 0);
        assertEquals("水电费", ((Daily) item(list, rent)).getStyle());
        assertEquals("是", ((TextView) rowView(list, rent).findViewById(R.id.daily_tv_cancel)).getText().toString());
        assertEquals(-1500, Double.parseDouble(((Daily) item(list, rent)).getCoin()), 0.001);
    }

    @Test
    public void dailyEntryNeedsAnAmountAnItemAndTheOtherName() throws Exception {
        DailyActivity a = daily();
        a.findViewById(R.id.daily_btn_add).performClick();
        View d = dialog(a.getSupportFragmentManager(), "添加收支").getView();
        // The checks run in order: amount, then item, then the other name once 其它 is picked; each
        // shows only after the one before is met.
        d.findViewById(R.id.dialog_btn_daily_ok).performClick();
        assertEquals("支付金额不能全部为0", alert());
        type(d, R.id.dialog_et_daily_wx, "8");
        d.findViewById(R.id.dialog_btn_daily_ok).performClick();
        assertEquals("请选择一个日常项目", alert());
        d.findViewById(R.id.dialog_tv_daily_item).performClick();
        pick("其它");
        d.findViewById(R.id.dialog_btn_daily_ok).performClick();
        assertEquals("请输入其它项目名称", alert());
        settle();
        // After settle the server still has the 4 entries, so none of the refused saves was
        // stored.
        assertEquals(4, new JSONArray(get("ADPayMana_listDaily?shop=1&isin=2")).length());
    }

    @Test
    public void c10SalarySheetsAndOneSheet() throws Exception {
        SalaryActivity a = fromPayables(R.id.coin_tv_out_salary, SalaryActivity.class);
        ListView list = a.findViewById(R.id.salary_lv_list);
        // last month's sheet, then the reports' sheet of last December
        waitFor(() -> rows(list) == 2);
        Listsalary month = (Listsalary) item(list, 0);
        assertEquals(3300, Double.parseDouble(month.getAcfee()), 0.001);
        click(list, 0);
        Intent i = started(a, SalaryDetailActivity.class);
        // The sheet's stime is the extra the detail screen gets to find its rows.
        assertEquals(month.getStime(), i.getStringExtra("stime"));
        SalaryDetailActivity detail = Robolectric.buildActivity(SalaryDetailActivity.class, i).setup().get();
        ListView rows = detail.findViewById(R.id.salary_detail_lv_list);
        waitFor(() -> rows(rows) == 1);
        assertEquals("王师傅", ((TextView) rowView(rows, 0).findViewById(R.id.salary_detail_tv_name)).getText().toString());
    }

    /** Opens this month's sheet from the salary screen and waits for its rows. */
    private SalaryCurrentMonthActivity currentMonth(SalaryActivity a) {
        a.findViewById(R.id.salary_btn_add).performClick();
        SalaryCurrentMonthActivity m = Robolectric.buildActivity(SalaryCurrentMonthActivity.class,
                started(a, SalaryCurrentMonthActivity.class)).setup().get();
        // This month's sheet has a single worker row.
        waitFor(() -> rows(m.findViewById(R.id.current_month_lv_list)) == 1);
        return m;
    }

    /** Works 20 days with a 100 bonus on this month's sheet and saves it. */
    private void saveMonth(SalaryActivity a) {
        SalaryCurrentMonthActivity m = currentMonth(a);
        ListView list = m.findViewById(R.id.current_month_lv_list);
        View row = rowView(list, 0);
        type(row, R.id.salary_current_et_days, "20");
        type(row, R.id.salary_current_et_mq, "100");
        m.findViewById(R.id.current_month_btn_save).performClick();
        // Saving closes the screen, which is what the wait checks.
        waitFor(m::isFinishing);
    }

    @Test
    public void c11ComputeAndSaveThisMonth() throws Exception {
        SalaryActivity a = fromPayables(R.id.coin_tv_out_salary, SalaryActivity.class);
        Salary draft = (Salary) item(currentMonth(a).findViewById(R.id.current_month_lv_list), 0);
        // A draft row has id 0 before it is saved.
        assertEquals(0, (int) draft.getId());
        assertEquals(3000, Double.parseDouble(draft.getBasefee()), 0.001);
        assertEquals(500, Double.parseDouble(draft.getPrefee()), 0.001);
        saveMonth(a);
        JSONObject saved = new JSONArray(get("ADPayMana_showSalaryDetail?shop=1&stime=" + draft.getStime())).getJSONObject(0);
        int monthDays = java.time.LocalDate.now().lengthOfMonth();
        // Pay for the days worked, pro rata to the month's length, plus the bonus, rounded: in a
        // 30-day month 3000 / 30 × 20 + 100 = 2100.
        assertEquals(Math.round(3000.0 / monthDays * 20 + 100), saved.getDouble("acfee"), 0.001);
        // The 500 advance is kept on the saved row.
        assertEquals(500, saved.getDouble("prefee"), 0.001);
    }

    @Test
    public void c12PayASalaryButNotAboveIt() throws Exception {
        SalaryActivity a = fromPayables(R.id.coin_tv_out_salary, SalaryActivity.class);
        saveMonth(a);
        SalaryCurrentMonthActivity m = currentMonth(a);
        ListView list = m.findViewById(R.id.current_month_lv_list);
        Salary s = (Salary) item(list, 0);
        // The cap is acfee plus prefee, as the row shows them after the save.
        double limit = Double.parseDouble(s.getAcfee()) + Double.parseDouble(s.getPrefee());
        rowView(list, 0).findViewById(R.id.salary_current_btn_pay).performClick();
        pay(dialog(m.getSupportFragmentManager(), "公资付款"), PAY, new String[]{"", "", String.valueOf(limit + 1), ""},
                R.id.dialog_btn_paydebt_ok);
        assertEquals("付款额不能高于公资额", alert());
        rowView(list, 0).findViewById(R.id.salary_current_btn_pay).performClick();
        // 1000 stays within the cap; the sheet's paynum on the server becomes 1000.
        pay(dialog(m.getSupportFragmentManager(), "公资付款"), PAY, new String[]{"", "", "1000", ""}, R.id.dialog_btn_paydebt_ok);
        String stime = s.getStime();
        // Polls the server by GET; a failed request is rethrown unchecked, because a
        // BooleanSupplier cannot throw checked exceptions.
        waitFor(() -> {
            try {
                return new JSONArray(get("ADPayMana_showSalaryDetail?shop=1&stime=" + stime)).getJSONObject(0).getDouble("paynum") == 1000;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private SalaryPrepayActivity advances() throws Exception {
        SalaryActivity a = fromPayables(R.id.coin_tv_out_salary, SalaryActivity.class);
        a.findViewById(R.id.salary_btn_pre).performClick();
        SalaryPrepayActivity p = Robolectric.buildActivity(SalaryPrepayActivity.class,
                started(a, SalaryPrepayActivity.class)).setup().get();
        // Waits for both the one-advance list and the worker list's adapter; the worker list is
        // null-checked before its adapter is read.
        waitFor(() -> rows(p.findViewById(R.id.salary_pre_lv_list)) == 1 && p.findViewById(R.id.salary_pre_lv_worker) != null
                && ((ListView) p.findViewById(R.id.salary_pre_lv_worker)).getAdapter() != null);
        return p;
    }

    /** The PrepayActivity the advances screen started, set up. */
    private static PrepayActivity prepay(SalaryPrepayActivity p) {
        // Peeks, so the started intent stays queued: done later takes it with
        // getNextStartedActivityForResult to hand back the result.
        return Robolectric.buildActivity(PrepayActivity.class, shadowOf(p).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** Taps OK on the advance screen and hands its result back to the advances list. */
    private static void done(SalaryPrepayActivity p, PrepayActivity e) {
        e.findViewById(R.id.prepay_btn_ok).performClick();
        assertTrue(e.isFinishing());
        // The result goes back as RESULT_OK with PrepayActivity's own result intent, as when it
        // finishes.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(e).getResultIntent());
    }

    @Test
    public void c13AddAnAdvance() throws Exception {
        SalaryPrepayActivity p = advances();
        ListView list = p.findViewById(R.id.salary_pre_lv_list);
        p.findViewById(R.id.salary_pre_btn_add).performClick();
        PrepayActivity e = prepay(p);
        e.findViewById(R.id.prepay_tv_member).performClick();
        pick("王师傅");
        // Year and month, the first seven characters of the ISO date, the form in which pretime is
        // stored.
        String month = java.time.LocalDate.now().toString().substring(0, 7);
        ((TextView) e.findViewById(R.id.prepay_tv_month)).setText(month);
        // The decor view serves as root, so type searches the whole window.
        type(e.getWindow().getDecorView(), R.id.prepay_et_wx, "200");
        done(p, e);
        // The new advance joins the seed's one and comes first with 200.
        waitFor(() -> rows(list) == 2);
        assertEquals("预支成功", alert());
        assertEquals(200, Double.parseDouble(((Salary) item(list, 0)).getPrefee()), 0.001);
        JSONArray stored = new JSONArray(get("ADPayMana_listPreSalary?shop=1&worker=1"));
        assertEquals(2, stored.length());
        assertEquals(month, stored.getJSONObject(0).getString("pretime"));
    }

    @Test
    public void c14EditThenDeleteAnAdvance() throws Exception {
        SalaryPrepayActivity p = advances();
        ListView list = p.findViewById(R.id.salary_pre_lv_list);
        click(list, 0);
        PrepayActivity e = prepay(p);
        // Editing loads the advance first; the worker name showing means it has loaded.
        waitFor(() -> ((TextView) e.findViewById(R.id.prepay_tv_member)).getText().toString().equals("王师傅"));
        type(e.getWindow().getDecorView(), R.id.prepay_et_xj, "600");
        done(p, e);
        // 600 replaces the former amount, both on the list and in findPrepay's answer.
        waitFor(() -> Double.parseDouble(((Salary) item(list, 0)).getPrefee()) == 600);
        assertEquals("更改成功", alert());
        int id = ((Salary) item(list, 0)).getId();
        assertEquals(600, new JSONObject(get("ADPayMana_findPrepay?oldid=" + id)).getDouble("prefee"), 0.001);

        click(list, 0);
        PrepayActivity del = prepay(p);
        waitFor(() -> ((TextView) del.findViewById(R.id.prepay_tv_member)).getText().length() > 0);
        del.findViewById(R.id.prepay_btn_del).performClick();
        waitFor(del::isFinishing);
        // After the delete the shop has no advances left, since the seed had only this one.
        assertEquals(0, new JSONArray(get("ADPayMana_listPreSalary?shop=1")).length());
    }

    @Test
    public void advanceNeedsAnAmountAWorkerAndAMonth() throws Exception {
        SalaryPrepayActivity p = advances();
        p.findViewById(R.id.salary_pre_btn_add).performClick();
        PrepayActivity e = prepay(p);
        // The checks run amount, worker, month in that order; after the third refusal the screen
        // is still open.
        e.findViewById(R.id.prepay_btn_ok).performClick();
        assertEquals("预支金额不能全部为0", alert());
        type(e.getWindow().getDecorView(), R.id.prepay_et_xj, "50");
        e.findViewById(R.id.prepay_btn_ok).performClick();
        assertEquals("请选择一个员工", alert());
        e.findViewById(R.id.prepay_tv_member).performClick();
        pick("王师傅");
        e.findViewById(R.id.prepay_btn_ok).performClick();
        assertEquals("请选择预支月份", alert());
        assertTrue(!e.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsThePaymentChannelsAndLiveSalaryFigures() throws Exception {
        // The land qualifier makes login fill the landscape fields, and MainLandActivity is the
        // landscape main screen.
        MainLandActivity land = signIn(MainLandActivity.class);
        ((com.google.android.material.navigation.NavigationBarView) land.findViewById(R.id.nav_view_land))
                .setSelectedItemId(R.id.nav_coin_land);
        View v = land.getSupportFragmentManager().findFragmentByTag(CoinFragment.class.getName()).getView();
        ListView list = v.findViewById(R.id.coin_lv_list);
        waitFor(() -> rows(list) == 5);
        settle();
        TextView wx = rowView(list, 2).findViewById(R.id.coin_debt_tv_wx);
        assertEquals(View.VISIBLE, wx.getVisibility());
        // Row 2 shows 100 in its wx column, and the column's header is visible too.
        assertEquals(100, Double.parseDouble(wx.getText().toString()), 0.001);
        assertEquals(View.VISIBLE, v.findViewById(R.id.coin_tv_head_wx).getVisibility());

        land.startActivity(new Intent(land, SalaryCurrentMonthActivity.class));
        // startActivity only records the intent, so the sheet is built by hand from it.
        SalaryCurrentMonthActivity m = Robolectric.buildActivity(SalaryCurrentMonthActivity.class,
                started(land, SalaryCurrentMonthActivity.class)).setup().get();
        ListView sheet = m.findViewById(R.id.current_month_lv_list);
        waitFor(() -> rows(sheet) == 1);
        View row = rowView(sheet, 0);
        type(row, R.id.salary_current_et_days, "0");
        type(row, R.id.salary_current_et_mq, "700");
        // the row recounts as it is edited: due 700, less the 500 advance
        assertEquals("700", ((TextView) row.findViewById(R.id.salary_current_tv_fee)).getText().toString());
        assertEquals("200", ((TextView) row.findViewById(R.id.salary_current_tv_acfee)).getText().toString());
        // The memo is saved with the row and read back from the server.
        type(row, R.id.salary_current_et_memo, "加班");
        m.findViewById(R.id.current_month_btn_save).performClick();
        waitFor(m::isFinishing);
        assertEquals("加班", new JSONArray(get("ADPayMana_showSalaryDetail?shop=1&stime=" + ((Salary) item(sheet, 0)).getStime()))
                .getJSONObject(0).getString("memo"));
    }
}
