package com.solsavo.ecai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.ui.my.ProductCertActivity;
import com.solsavo.ecai.ui.my.ProductTraceActivity;
import com.solsavo.ecai.util.CommUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs T1–T4: traces, certificates, proofs and their QR codes, inspection companies. */
public class TraceTest extends AppTest {

    private static final String YESTERDAY = java.time.LocalDate.now().minusDays(1).toString();
    private static final String TODAY = java.time.LocalDate.now().toString();

    @Test
    public void traceOfACustomerListsWhatItBoughtAndOpensTheCertificate() {
        ProductTraceActivity t = openTrace();
        TextView date = t.findViewById(R.id.trace_tv_date);
        assertEquals(new CommUtil().getAccountDay("0"), date.getText().toString());
        ListView list = t.findViewById(R.id.trace_lv_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("好再来饭店", text(t, R.id.trace_tv_title));
        List<String> ofTheDay = rows(list);
        // a long press clears the day: every day's lines, each with the purchase it came from
        date.performLongClick();
        ListAdapter before = list.getAdapter();
        waitFor(() -> list.getAdapter() != before);
        List<String> all = rows(list);
        assertEquals(Arrays.asList("大白菜||50.00|斤|" + YESTERDAY, "西红柿||20.00|斤|" + YESTERDAY,
                "大白菜||3.00|袋|" + TODAY), all);
        all.removeIf(r -> !r.endsWith("|" + date.getText()));
        assertEquals(all, ofTheDay);
        assertEquals(View.VISIBLE, t.findViewById(R.id.trace_tv_cert).getVisibility());
        assertEquals("产品名称", text(t, R.id.trace_tv_head_title));
        // today's cabbage came from yesterday's purchase, eord 1
        list.performItemClick(null, 3, 0);
        Intent cert = started(t, ProductCertActivity.class);
        assertEquals(1, cert.getIntExtra("buyId", 0));
    }

    @Test
    public void suppliersListTheirDeliveriesAndProductsTheirParties() {
        ProductTraceActivity t = openTrace();
        ListView list = t.findViewById(R.id.trace_lv_list);
        waitFor(() -> list.getAdapter() != null);
        t.findViewById(R.id.trace_tv_date).performLongClick();
        waitFor(() -> rows(list).size() == 3);
        t.findViewById(R.id.trace_im_select).performClick();
        waitFor(() -> text(t, R.id.trace_tv_title).equals("寿光蔬菜基地") && rows(list).size() == 2);
        assertEquals(Arrays.asList("大白菜||500.00|斤|" + YESTERDAY, "西红柿||100.00|斤|" + YESTERDAY), rows(list));
        // by product: who supplied it and who bought it; the tofu sold before its first purchase
        // has no source
        t.findViewById(R.id.trace_tv_product).performClick();
        ListView menu = t.findViewById(R.id.trace_lv_menu);
        waitFor(() -> text(t, R.id.trace_tv_title).equals("大白菜") && rows(list).size() == 3);
        assertEquals("商铺名称", text(t, R.id.trace_tv_head_title));
        assertEquals(Arrays.asList("寿光蔬菜基地||500.00|斤|" + YESTERDAY, "好再来饭店||50.00|斤|" + YESTERDAY,
                "好再来饭店||3.00|袋|" + TODAY), rows(list));
        menu.performItemClick(null, 2, 2);
        waitFor(() -> text(t, R.id.trace_tv_title).equals("老豆腐") && rows(list).size() == 2);
        assertEquals(Arrays.asList("鲜丰超市||10.00|盒|" + YESTERDAY, "张记豆制品||60.00|盒|" + TODAY), rows(list));
    }

    // ---- helpers ----

    /** Signs in, opens the My tab and taps its trace entry. */
    private ProductTraceActivity openTrace() {
        MainActivity main = signIn(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_my);
        waitFor(() -> main.findViewById(R.id.my_ll_trace) != null);
        main.findViewById(R.id.my_ll_trace).performClick();
        Intent next = started(main, ProductTraceActivity.class);
        return Robolectric.buildActivity(ProductTraceActivity.class, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The rows a list shows, each as its text views' texts joined by "|". */
    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            List<String> cells = new ArrayList<>();
            texts(adapter.getView(i, null, list), cells);
            rows.add(String.join("|", cells));
        }
        return rows;
    }

    private static void texts(View v, List<String> into) {
        if (v instanceof TextView) {
            into.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
