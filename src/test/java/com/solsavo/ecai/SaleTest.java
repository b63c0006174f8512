package com.solsavo.ecai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solsavo.ecai.third.self.adapter.SaleDebtPortAdapter;
import com.solsavo.ecai.third.self.adapter.SaleDetailAdapter;
import com.solsavo.ecai.third.self.adapter.SaleOrdAdapter;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.ui.sale.OrdDetailActivity;
import com.solsavo.ecai.ui.sale.SaleDetailActivity;
import com.solsavo.ecai.ui.sale.SaleFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/** Jobs S1-S19: sales and customer orders from the Sale tab. */
public class SaleTest extends AppTest {

    private static final String TODAY = LocalDate.now().toString();
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

    private MainActivity main;

    /** Signs in and opens the Sale tab; waits for the sales list. */
    private SaleFragment saleTab() {
        main = signIn(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_sale);
        SaleFragment f = (SaleFragment) main.getSupportFragmentManager().findFragmentByTag(SaleFragment.class.getName());
        waitFor(() -> adapter(list(main, R.id.sale_debt_lv_list)).getCount() > 0);
        return f;
    }

    static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The list's own adapter (LxfListView wraps it for its pull-to-refresh head). */
    static Adapter adapter(ListView lv) {
        Adapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static View row(ListView lv, int i) {
        return adapter(lv).getView(i, null, lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps row i of a pull-to-refresh list (its head is position 0). */
    static void tap(ListView lv, int i) {
        lv.performItemClick(row(lv, i), i + 1, i + 1);
    }

    /** The dialog fragment shown under that tag, once it is up. */
    static DialogFragment dialog(FragmentManager fm, String tag) {
        waitFor(() -> fm.findFragmentByTag(tag) != null && ((DialogFragment) fm.findFragmentByTag(tag)).getDialog() != null);
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    static void type(View v, int id, String s) {
        ((EditText) v.findViewById(id)).setText(s);
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    String get(String path) throws Exception {
        try (InputStream in = new URL(server.url() + "/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The stored debt row of a bill. */
    JSONObject bill(int debtid) throws Exception {
        JSONObject all = new JSONObject(get("ADSaleMana_listSale?mem=0&from=&to=&shop=1&page=1&psize=60"));
        for (int i = 0; i < all.getJSONArray("buys").length(); i++) {
            JSONObject b = all.getJSONArray("buys").getJSONObject(i);
            if (b.getInt("debtid") == debtid) return b;
        }
        return null;
    }

    @Test
    public void s1SalesWithTotalsFilteredByCustomerAndOpened() throws Exception {
        saleTab();
        ListView lv = list(main, R.id.sale_debt_lv_list);
        assertEquals(3, adapter(lv).getCount());
        assertEquals("256.0", ((TextView) main.findViewById(R.id.sale_debt_tv_total)).getText().toString());
        assertEquals("96.0", ((TextView) main.findViewById(R.id.sale_debt_tv_pay)).getText().toString());
        assertEquals("5.0", ((TextView) main.findViewById(R.id.sale_debt_tv_yh)).getText().toString());
        assertEquals(TODAY, text(row(lv, 0), R.id.sale_tv_debt_date));
        // the drawer: 全部, 好再来饭店, 鲜丰超市
        ListView menu = list(main, R.id.sale_lv_menu);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 3);
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        waitFor(() -> adapter(lv).getCount() == 1);
        assertEquals("鲜丰超市", text(row(lv, 0), R.id.sale_tv_debt_user));
        assertEquals("60.0", ((TextView) main.findViewById(R.id.sale_debt_tv_total)).getText().toString());
        // dates bound the same list
        assertEquals(1, new JSONObject(get("ADSaleMana_listSale?mem=0&from=" + TODAY + "&to=" + TODAY
                + "&shop=1&page=1&psize=60")).getJSONArray("buys").length());
        tap(lv, 0);
        Intent i = started(main, SaleDetailActivity.class);
        assertEquals(YESTERDAY, i.getStringExtra("dtime"));
        assertEquals("鲜丰超市", i.getStringExtra("userTitle"));
    }

    @Test
    public void s2OrdersTabListsOrdersAndOpensOne() {
        saleTab();
        main.findViewById(R.id.sale_tv_ord).performClick();
        ListView lv = list(main, R.id.sale_debt_lv_list);
        waitFor(() -> adapter(lv) instanceof SaleOrdAdapter && adapter(lv).getCount() == 1);
        assertEquals("鲜丰超市", text(row(lv, 0), R.id.sale_tv_ord_user));
        assertEquals("否", text(row(lv, 0), R.id.sale_tv_ord_isdo));
        assertEquals(View.GONE, main.findViewById(R.id.sale_debt_ll_count).getVisibility());
        tap(lv, 0);
        Intent i = started(main, OrdDetailActivity.class);
        assertEquals(1002, i.getIntExtra("memId", 0));
        assertEquals(TODAY, i.getStringExtra("ordTime"));
    }

    @Test
    public void s3CollectOnASaleFromTheList() throws Exception {
        SaleFragment f = saleTab();
        ListView lv = list(main, R.id.sale_debt_lv_list);
        // row 2 is yesterday's 130.00 bill with 30.00 owed; the closed bill has no button
        assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.sale_btn_debt_pay).getVisibility());
        row(lv, 2).findViewById(R.id.sale_btn_debt_pay).performClick();
        View d = dialog(f.getChildFragmentManager(), "销售收款").getView();
        assertEquals("好再来饭店(30.0元)", text(d, R.id.dialog_tv_paydebt_title));
        type(d, R.id.dialog_et_xj, "20");
        type(d, R.id.dialog_et_qt, "2");
        d.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        waitFor(() -> adapter(lv).getCount() == 3 && "8.0".equals(String.valueOf(((com.solsavo.ecai.model.Listsale) adapter(lv).getItem(2)).getDebt())));
        JSONObject b = bill(1);
        assertEquals(8.0, b.getDouble("debt"), 0.001);
        assertEquals(120.0, b.getDouble("xj") + b.getDouble("wx"), 0.001);
        assertEquals(2.0, b.getDouble("salyh"), 0.001);
        assertEquals(0, b.getInt("isclose"));
    }

    @Test
    public void paymentChecksRefuseZeroAndTooMuch() throws Exception {
        SaleFragment f = saleTab();
        ListView lv = list(main, R.id.sale_debt_lv_list);
        row(lv, 2).findViewById(R.id.sale_btn_debt_pay).performClick();
        View d = dialog(f.getChildFragmentManager(), "销售收款").getView();
        d.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        assertEquals("支付金额不能全部为0", ShadowToast.getTextOfLatestToast());
        // the list checks against the bill amount (130.00)
        type(d, R.id.dialog_et_wx, "131");
        d.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("还款额不能高于欠款额", message());
        assertEquals(30.0, bill(1).getDouble("debt"), 0.001);
    }

    /** Opens the sale detail of a bill the way the list does. */
    private SaleDetailActivity detail(int userId, String dtime, int debtId, double paynum, String title) {
        signIn(MainActivity.class);
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SaleDetailActivity.class);
        i.putExtra("userId", userId);
        i.putExtra("dtime", dtime);
        i.putExtra("debtId", debtId);
        i.putExtra("paynum", paynum);
        i.putExtra("userTitle", title);
        SaleDetailActivity a = Robolectric.buildActivity(SaleDetailActivity.class, i).setup().get();
        waitFor(() -> adapter(list(a, R.id.sale_detail_lv_list)) instanceof SaleDetailAdapter);
        return a;
    }

    @Test
    public void s11SaleLinesOfADay() {
        SaleDetailActivity a = detail(1, YESTERDAY, 1, 30.0, "好再来饭店");
        ListView lv = list(a, R.id.sale_detail_lv_list);
        assertEquals(2, adapter(lv).getCount());
        assertEquals("大白菜", text(row(lv, 0), R.id.detail_tv_title));
        assertEquals("3.5", text(row(lv, 1), R.id.detail_et_price));
        assertEquals("130.00", ((TextView) a.findViewById(R.id.sale_detail_tv_coin)).getText().toString());
        assertEquals("好再来饭店 | " + YESTERDAY, ((TextView) a.findViewById(R.id.sale_detail_user_and_date)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.sale_detail_btn_save).getVisibility());
    }
}
