package com.solsavo.ecai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.ui.buy.BuyDetailActivity;
import com.solsavo.ecai.ui.buy.BuyFragment;
import com.solsavo.ecai.ui.buy.BuyOrdDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/** Jobs P1–P12: the Buy tab, purchase bills and orders, receiving, publishing, temporary purchases. */
public class PurchaseTest extends AppTest {

    private MainActivity main;

    /** Signs in, opens the Buy tab and waits for the payables of the seed. */
    private BuyFragment buyTab() {
        main = signIn(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_buy);
        BuyFragment buy = (BuyFragment) main.getSupportFragmentManager().findFragmentByTag(BuyFragment.class.getName());
        waitFor(() -> rows(buy) == 2 && menu(buy).getAdapter() != null);
        return buy;
    }

    private static ListView list(BuyFragment f) {
        return f.getView().findViewById(R.id.buy_purchase_lv_list);
    }

    private static ListView menu(BuyFragment f) {
        return f.getView().findViewById(R.id.buy_lv_menu);
    }

    private static int rows(BuyFragment f) {
        return list(f).getAdapter() == null ? 0 : list(f).getAdapter().getCount() - list(f).getHeaderViewsCount();
    }

    /** Row i (0-based) of the main list as the adapter draws it. */
    private static View row(BuyFragment f, int i) {
        ListView l = list(f);
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Picks supplier i of the drawer (0 = 全部). */
    private static void pickSupplier(BuyFragment f, int i) {
        ListView m = menu(f);
        m.performItemClick(m.getAdapter().getView(i, null, m), i, i);
    }

    /** What the stand-in answers to a GET, read straight from it. */
    private String get(String path) throws Exception {
        try (InputStream in = new URL(server.url() + "/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private JSONObject debt(int sup) throws Exception {
        return new JSONObject(get("ADPurchaseMana_listEordDebt?shop=1&sup=" + sup)).getJSONArray("ord").getJSONObject(0);
    }

    private static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    private static final String TODAY = LocalDate.now().toString();
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

    /** Opens the pay dialog of payables row i. */
    private static View payDialog(BuyFragment buy, int i) {
        row(buy, i).findViewById(R.id.buy_btn_debt_pay).performClick();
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
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    // P1
    @Test
    public void payablesListBySupplierAndOpenTheBill() {
        BuyFragment buy = buyTab();
        View tab = buy.getView();
        waitFor(() -> text(tab, R.id.buy_tv_debt_total).startsWith("总"));
        assertEquals("总:890.0 | 余:590.0", text(tab, R.id.buy_tv_debt_total));
        assertEquals("张记豆制品", text(row(buy, 0), R.id.buy_tv_debt_sup));
        assertEquals("240.0", text(row(buy, 0), R.id.buy_tv_debt_nopay));
        assertEquals("全部", ((TextView) menu(buy).getAdapter().getView(0, null, menu(buy))
                .findViewById(R.id.trace_menu_item)).getText().toString());
        pickSupplier(buy, 1);
        waitFor(() -> rows(buy) == 1);
        assertEquals("寿光蔬菜基地", text(row(buy, 0), R.id.buy_tv_debt_sup));
        assertEquals("总:650.0 | 余:350.0", text(tab, R.id.buy_tv_debt_total));
        list(buy).performItemClick(row(buy, 0), 1, 0);
        Intent detail = started(main, BuyDetailActivity.class);
        assertEquals(1, detail.getIntExtra("supid", 0));
    }

    // P3
    @Test
    public void payASupplierForABill() throws Exception {
        BuyFragment buy = buyTab();
        View d = payDialog(buy, 0);
        assertEquals("张记豆制品(240.0元)", text(d, R.id.dialog_tv_paydebt_title));
        ((EditText) d.findViewById(R.id.dialog_et_xj)).setText("40");
        d.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        waitFor(() -> rows(buy) == 2 && text(row(buy, 0), R.id.buy_tv_debt_nopay).equals("200.0"));
        assertEquals("总:890.0 | 余:550.0", text(buy.getView(), R.id.buy_tv_debt_total));
        assertEquals(0, debt(2).getInt("isclose"));
    }

    @Test
    public void payRefusesAllZerosAndMoreThanTheBillButClosesOnTheTick() throws Exception {
        BuyFragment buy = buyTab();
        View d = payDialog(buy, 0);
        d.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        assertEquals("支付金额不能全部为0", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.dialog_et_wx)).setText("300");
        d.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        assertEquals("还款额不能高于欠款额", dialogMessage());
        assertEquals(240, debt(2).getDouble("paynum"), 0.001);
        // Ticking 结清 sends all zeros and closes the bill.
        d = payDialog(buy, 0);
        ((CheckBox) d.findViewById(R.id.dialog_cb_paydebt_close)).setChecked(true);
        d.findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        waitFor(() -> {
            try {
                return debt(2).getInt("isclose") == 1;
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
        waitFor(() -> rows(buy) == 2);
        assertEquals(TODAY, text(row(buy, 0), R.id.buy_tv_ord_date));
        assertEquals("张记豆制品", text(row(buy, 0), R.id.buy_tv_ord_sup));
        assertEquals("是", text(row(buy, 0), R.id.buy_tv_ord_isdo));
        assertEquals(View.INVISIBLE, buy.getView().findViewById(R.id.buy_tv_debt_total).getVisibility());
        list(buy).performItemClick(row(buy, 1), 2, 0);
        Intent ord = started(main, BuyOrdDetailActivity.class);
        assertEquals(1, ord.getIntExtra("supid", 0));
        assertEquals(YESTERDAY, ord.getStringExtra("ordtime"));
        assertEquals("寿光蔬菜基地", ord.getStringExtra("suptitle"));
    }

    // P4
    @Test
    public void purchaseBillLinesWithTheirTotalsAndSearch() {
        BuyDetailActivity a = buyDetail(1, YESTERDAY);
        ListView l = a.findViewById(R.id.buy_detail_lv_list);
        assertEquals("寿光蔬菜基地 | " + YESTERDAY, text(a.getWindow().getDecorView(), R.id.buy_detail_user_and_date));
        assertEquals("650.00", text(a.getWindow().getDecorView(), R.id.buy_detail_tv_coin));
        assertEquals("600.00", text(a.getWindow().getDecorView(), R.id.buy_detail_tv_weight));
        assertEquals(2, count(l));
        EditText search = a.findViewById(R.id.buy_detail_et_search);
        search.setText("白菜");
        assertEquals(1, count(l));
        search.performLongClick();
        assertEquals(2, count(l));
    }

    // P5
    @Test
    public void confirmReceivedQuantitiesAndPutThemIntoStock() throws Exception {
        BuyDetailActivity a = buyDetail(2, TODAY);
        ListView l = a.findViewById(R.id.buy_detail_lv_list);
        View line = l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
        ((EditText) line.findViewById(R.id.buy_detail_tv_num)).setText("50");
        a.findViewById(R.id.buy_detail_btn_stock).performClick();
        waitFor(() -> "商品已更新，是否要现在入库？".equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "入库成功，共1种商品".equals(dialogMessage()));
        assertEquals(200, debt(2).getDouble("amount"), 0.001);
        JSONObject bill = new JSONObject(get("ADPurchaseMana_listBuyDetail?shop=1&sup=2&date=" + TODAY));
        assertEquals(50, bill.getJSONArray("eord").getJSONObject(0).getDouble("cnum"), 0.001);
    }

    @Test
    public void cancellingTheStockQuestionLeavesStockAlone() {
        BuyDetailActivity a = buyDetail(2, TODAY);
        a.findViewById(R.id.buy_detail_btn_stock).performClick();
        waitFor(() -> "商品已更新，是否要现在入库？".equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "您已取消入库".equals(ShadowToast.getTextOfLatestToast()));
    }
}
