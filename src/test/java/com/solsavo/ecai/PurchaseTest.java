package com.solsavo.ecai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
        return d == null ? null : ShadowAlertDialog.class.cast(org.robolectric.shadow.api.Shadow.extract(d)).getMessage().toString();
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
}
