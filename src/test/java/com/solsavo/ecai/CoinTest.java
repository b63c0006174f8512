package com.solsavo.ecai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solsavo.ecai.model.Listsale;
import com.solsavo.ecai.model.Pay;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.ui.coin.CoinFragment;
import com.solsavo.ecai.ui.coin.CoinSumDetailActivity;
import com.solsavo.ecai.ui.user.BillDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Jobs C1–C14: receivables and payables, payments, the daily book, salaries and advances. */
public class CoinTest extends AppTest {

    private MainActivity main;
    private CoinFragment coin;

    /** Signs in (admin, or another manager) and opens the Coin tab. */
    private View coinTab(String account) {
        if (account.equals("admin")) {
            main = signIn(MainActivity.class);
        } else {
            Activity a = login(account, "123456").get();
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = started(a, MainActivity.class)) != null);
            main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        }
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_coin);
        coin = (CoinFragment) main.getSupportFragmentManager().findFragmentByTag(CoinFragment.class.getName());
        View v = coin.getView();
        waitFor(() -> rows(v.findViewById(R.id.coin_lv_list)) > 0);
        return v;
    }

    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount();
    }

    /** Row i (0-based, after the list's pull header) as the adapter binds it. */
    private static Object item(ListView list, int i) {
        return list.getAdapter().getItem(i + list.getHeaderViewsCount());
    }

    private static View rowView(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static void click(ListView list, int i) {
        int pos = i + list.getHeaderViewsCount();
        list.performItemClick(rowView(list, i), pos, pos);
        waitFor(() -> true);
    }

    private static double num(View v, int id) {
        return Double.parseDouble(((TextView) v.findViewById(id)).getText().toString());
    }

    /** Fills a pay dialog's four fields (null leaves one empty) and taps the button. */
    private static void pay(DialogFragment d, int[] fields, String[] amounts, int button) {
        View v = d.getView();
        for (int i = 0; i < fields.length; i++) {
            ((EditText) v.findViewById(fields[i])).setText(amounts[i]);
        }
        v.findViewById(button).performClick();
        waitFor(() -> true);
    }

    private static final int[] PAY = {R.id.dialog_et_wx, R.id.dialog_et_zfb, R.id.dialog_et_xj, R.id.dialog_et_qt};
    private static final int[] EDIT = {R.id.dialog_et_payedit_wx, R.id.dialog_et_payedit_zfb,
            R.id.dialog_et_payedit_xj, R.id.dialog_et_payedit_qt};

    private static DialogFragment dialog(FragmentManager fm, String tag) {
        waitFor(() -> fm.findFragmentByTag(tag) != null);
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    /**
     * Switches to payables and lets both of its bill queries answer: the list keeps only the first
     * answer after a query, so a late one would be taken for the next view's.
     */
    private static void payables(View v) throws InterruptedException {
        ListView list = v.findViewById(R.id.coin_lv_list);
        v.findViewById(R.id.coin_tv_out).performClick();
        waitFor(() -> rows(list) == 2);
        Thread.sleep(300);
        waitFor(() -> true);
    }

    /** The stand-in's answer to a GET. */
    private String get(String path) throws Exception {
        try (InputStream in = new URL(server.url() + "/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A customer's open debts as listSumDetail answers them, debt by debtid. */
    private double owed(int userid, int debtid) throws Exception {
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
        assertEquals(3, rows(list));
        assertEquals(256, num(v, R.id.coin_tv_sum_total), 0.001);
        assertEquals(96, num(v, R.id.coin_tv_sum_pay), 0.001);
        assertEquals("好再来饭店", ((Listsale) item(list, 0)).getTitle());

        payables(v);
        assertEquals(590, num(v, R.id.coin_tv_sum_pay), 0.001);
        assertEquals("张记豆制品", ((Listsale) item(list, 0)).getTitle());
        click(list, 0);
        Intent bill = started(main, BillDetailActivity.class);
        assertEquals(2, bill.getIntExtra("userId", 0));
        assertEquals(false, bill.getBooleanExtra("isUser", true));
    }

    @Test
    public void c2CollectOneBillFromTheRow() throws Exception {
        View v = coinTab("admin");
        ListView list = v.findViewById(R.id.coin_lv_list);
        Listsale today = (Listsale) item(list, 0);
        assertEquals(3, (int) today.getDebtid());
        rowView(list, 0).findViewById(R.id.coin_debt_btn_pay).performClick();
        pay(dialog(coin.getChildFragmentManager(), "销售收款"), PAY, new String[]{"16", "", "", ""}, R.id.dialog_btn_paydebt_ok);
        waitFor(() -> today.getDebt() == 50);
        assertEquals(50, owed(1, 3), 0.001);
        JSONArray pays = new JSONArray(get("ADPayMana_listPay?shop=1&isin=1&userid=1"));
        assertEquals(16, pays.getJSONObject(0).getDouble("wx"), 0.001);
    }

    @Test
    public void c3TotalsPerCustomerAndSupplier() throws Exception {
        View v = coinTab("admin");
        ListView list = v.findViewById(R.id.coin_lv_list);
        TextView bar = v.findViewById(R.id.coin_tv_bar_amount);
        v.findViewById(R.id.coin_tv_in_total).performClick();
        waitFor(() -> bar.getText().toString().startsWith("未收："));
        assertEquals(296, Double.parseDouble(bar.getText().toString().substring(3)), 0.001);
        assertEquals(1, rows(list));

        payables(v);
        v.findViewById(R.id.coin_tv_out_total).performClick();
        waitFor(() -> bar.getText().toString().startsWith("未付："));
        assertEquals(690, Double.parseDouble(bar.getText().toString().substring(3)), 0.001);
        assertEquals(2, rows(list));
        click(list, 1);
        Intent detail = started(main, CoinSumDetailActivity.class);
        assertEquals(2, detail.getIntExtra("userId", 0));
        assertEquals(340, Double.parseDouble(detail.getStringExtra("allDebt")), 0.001);
    }

    @Test
    public void c5PaymentRecordsReceivedAndPaid() throws Exception {
        View v = coinTab("admin");
        ListView list = v.findViewById(R.id.coin_lv_list);
        v.findViewById(R.id.coin_tv_in_detail).performClick();
        waitFor(() -> rows(list) == 2 && item(list, 0) instanceof Pay);
        assertEquals("鲜丰超市", ((Pay) item(list, 0)).getName());
        assertEquals(60, Double.parseDouble(((Pay) item(list, 0)).getDebt()), 0.001);

        payables(v);
        v.findViewById(R.id.coin_tv_out_detail).performClick();
        waitFor(() -> rows(list) == 1 && item(list, 0) instanceof Pay);
        assertEquals("寿光蔬菜基地", ((Pay) item(list, 0)).getName());
    }

    @Test
    public void c4SettleOneCustomerOpeningDebtThenAll() throws Exception {
        main = signIn(MainActivity.class);
        Intent i = new Intent(main, CoinSumDetailActivity.class).putExtra("userId", 1)
                .putExtra("userTitle", "好再来饭店").putExtra("allDebt", "296").putExtra("isIn", true);
        CoinSumDetailActivity a = Robolectric.buildActivity(CoinSumDetailActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.coin_sum_lv_list);
        waitFor(() -> rows(list) == 3);
        assertEquals(0, (int) ((Listsale) item(list, 0)).getDebtid());
        click(list, 0);
        pay(dialog(a.getSupportFragmentManager(), "收款"), PAY, new String[]{"", "", "50", ""}, R.id.dialog_btn_paydebt_ok);
        waitFor(() -> ((Listsale) item(list, 0)).getDebt() == 150);
        assertEquals(150, owed(1, 0), 0.001);

        a.findViewById(R.id.coin_sum_btn_pay).performClick();
        pay(dialog(a.getSupportFragmentManager(), "收款"), PAY, new String[]{"200", "", "46", ""}, R.id.dialog_btn_paydebt_ok);
        waitFor(() -> rows(list) == 0);
        JSONObject sum = new JSONObject(get("ADPayMana_listSumDebt?shop=1"));
        assertEquals(0, sum.getDouble("paynum"), 0.001);
    }

    @Test
    public void c6CorrectThenRefundAPayment() throws Exception {
        View v = coinTab("admin");
        ListView list = v.findViewById(R.id.coin_lv_list);
        v.findViewById(R.id.coin_tv_in_detail).performClick();
        waitFor(() -> rows(list) == 2 && item(list, 0) instanceof Pay);
        Pay wx = (Pay) item(list, 1);
        assertEquals("好再来饭店", wx.getName());
        click(list, 1);
        pay(dialog(coin.getChildFragmentManager(), "更改收款"), EDIT, new String[]{"90", "0", "0", "0"}, R.id.dialog_btn_payedit_ok);
        waitFor(() -> Double.parseDouble(wx.getWx()) == 90);
        assertEquals(40, owed(1, 1), 0.001);

        click(list, 1);
        pay(dialog(coin.getChildFragmentManager(), "更改收款"), EDIT, new String[]{"10", "0", "0", "0"}, R.id.dialog_btn_payedit_back);
        waitFor(() -> Double.parseDouble(wx.getWx()) == 80);
        assertEquals(50, owed(1, 1), 0.001);
    }

    @Test
    public void payingMoreThanOwedOrNothingIsRefused() throws Exception {
        View v = coinTab("admin");
        ListView list = v.findViewById(R.id.coin_lv_list);
        rowView(list, 0).findViewById(R.id.coin_debt_btn_pay).performClick();
        pay(dialog(coin.getChildFragmentManager(), "销售收款"), PAY, new String[]{"", "", "", ""}, R.id.dialog_btn_paydebt_ok);
        assertEquals("支付金额不能全部为0", ShadowToast.getTextOfLatestToast());
        pay((DialogFragment) coin.getChildFragmentManager().findFragmentByTag("销售收款"), PAY,
                new String[]{"60", "", "7", ""}, R.id.dialog_btn_paydebt_ok);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("还款额不能高于欠款额", ((ShadowAlertDialog) shadowOf(alert)).getMessage().toString());
        assertEquals(66, owed(1, 3), 0.001);
    }

    @Test
    public void paymentsOpenForEditOnlyForTheirManagerOnTheDayOrASuper() throws Exception {
        View v = coinTab("clerk");
        ListView list = v.findViewById(R.id.coin_lv_list);
        v.findViewById(R.id.coin_tv_in_detail).performClick();
        waitFor(() -> rows(list) == 2 && item(list, 0) instanceof Pay);
        // yesterday's payment by the clerk, then the admin's: neither opens
        click(list, 0);
        click(list, 1);
        assertNull(coin.getChildFragmentManager().findFragmentByTag("更改收款"));

        // the clerk's payment of today opens; a refund of nothing is refused
        v.findViewById(R.id.coin_tv_in_order).performClick();
        waitFor(() -> rows(list) == 3 && item(list, 0) instanceof Listsale);
        rowView(list, 0).findViewById(R.id.coin_debt_btn_pay).performClick();
        pay(dialog(coin.getChildFragmentManager(), "销售收款"), PAY, new String[]{"6", "", "", ""}, R.id.dialog_btn_paydebt_ok);
        waitFor(() -> ((Listsale) item(list, 0)).getDebt() == 60);
        v.findViewById(R.id.coin_tv_in_detail).performClick();
        waitFor(() -> rows(list) == 3 && item(list, 0) instanceof Pay);
        click(list, 0);
        DialogFragment edit = dialog(coin.getChildFragmentManager(), "更改收款");
        pay(edit, EDIT, new String[]{"0", "0", "0", "0"}, R.id.dialog_btn_payedit_back);
        assertEquals("退款金额不能全部为0", ShadowToast.getTextOfLatestToast());
        assertNotNull(coin.getChildFragmentManager().findFragmentByTag("更改收款"));
        assertTrue(edit.isAdded());
    }
}
