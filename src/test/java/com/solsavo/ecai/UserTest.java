/*
 * Drives the customer and supplier screens end to end under Robolectric and checks both what they
 * display and what the server then stores, read back through the inherited get. Most tests sign
 * in, open the customer tab through userTab and act on its views; the rest build an activity
 * directly from an intent. Activities that a screen starts are not launched by themselves: the
 * tests pick up the started intent (editor, started), build the activity from it and, for the
 * editor, hand its result back to main with receiveResult. The fields main and tab are set only by
 * userTab, so editor, edit, pay and statement need it to have run first in the same test. The
 * expected figures follow from the seeded data; for example, customer 1 owes an opening 200 plus
 * sales of 130 and 66, less a payment of 100, giving 296.
 */
package com.solsavo.ecai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solsavo.ecai.controller.UserBillController;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.ui.user.BillDayFragment;
import com.solsavo.ecai.ui.user.BillDetailActivity;
import com.solsavo.ecai.ui.user.BillFlowFragment;
import com.solsavo.ecai.ui.user.BillMainActivity;
import com.solsavo.ecai.ui.user.BillMainLandActivity;
import com.solsavo.ecai.ui.user.BillOrderFragment;
import com.solsavo.ecai.ui.user.BillPayFragment;
import com.solsavo.ecai.ui.user.BillSaleFragment;
import com.solsavo.ecai.ui.user.EditSubActivity;
import com.solsavo.ecai.ui.user.EditUserActivity;
import com.solsavo.ecai.ui.user.UserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

/** Jobs U1-U10: customers, suppliers and their statements. */
public class UserTest extends AppTest {

    /**
     * Set only by userTab; tests that call signIn on their own leave it unset and so never use the
     * helpers that read it.
     */
    private MainActivity main;
    /**
     * The customer fragment; pay looks for its dialog in this fragment's child fragment manager.
     */
    private UserFragment tab;

    /** Signs in, opens the customer tab and waits for its list. */
    private View userTab() {
        main = signIn(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_user);
        waitFor(() -> true);
        // The fragment is looked up by a tag equal to its class name; with any other tag this
        // gives null and the next line throws.
        tab = (UserFragment) main.getSupportFragmentManager().findFragmentByTag(UserFragment.class.getName());
        View v = tab.getView();
        // Holds the test until the list has rows, so row(v, 0) and the header fields in the tests
        // read loaded data.
        waitFor(() -> list(v).getCount() > 0);
        return v;
    }

    private static ListView list(View v) {
        return v.findViewById(R.id.user_lv_user);
    }

    private static String row(View v, int i) {
        // Each list item is a Map; joining "title" and "total" with a space gives strings such as
        // "好再来饭店 296.0", and a missing key prints as "null".
        Map<?, ?> m = (Map<?, ?>) list(v).getItemAtPosition(i);
        return m.get("title") + " " + m.get("total");
    }

    private static void tapRow(View v, int i) {
        // No item view is passed and the id is taken to equal the position.
        list(v).performItemClick(null, i, i);
    }

    /** Fills the editor the tab started, taps OK and hands its result back to the tab. */
    private void edit(Intent start, Map<Integer, String> fields) {
        // A fresh editor built from the captured intent; setup takes it through create, start and
        // resume so its listeners are in place.
        EditUserActivity e = Robolectric.buildActivity(EditUserActivity.class, start).setup().get();
        // Keys are view ids and values the text typed into each field.
        fields.forEach((id, s) -> ((EditText) e.findViewById(id)).setText(s));
        e.findViewById(R.id.user_btn_edit_ok).performClick();
        // Delivers the editor's result intent to main with RESULT_OK, as if it had returned from
        // startActivityForResult, so the tab's result handling runs.
        shadowOf(main).receiveResult(start, Activity.RESULT_OK, shadowOf(e).getResultIntent());
    }

    /** The editor the tab started for a result. */
    private Intent editor() {
        // A one-element array so that the lambda can store the intent it finds.
        Intent[] i = new Intent[1];
        waitFor(() -> {
            // Drains every queued start-for-result and keeps the last intent aimed at
            // EditUserActivity; others are discarded.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
                if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(EditUserActivity.class.getName())) {
                    i[0] = r.intent;
                }
            }
            return i[0] != null;
        });
        return i[0];
    }

    @Test
    public void u1ListsCustomersAndSuppliersWithBalancesAndSearches() {
        View v = userTab();
        // customer 1: opening 200 + open bills 30 + 66
        assertEquals("好再来饭店 296.0", row(v, 0));
        // The second customer has nothing owing.
        assertEquals("鲜丰超市 0.0", row(v, 1));
        // The header shows the selected first row: 296.0 in all, of which 200.0 is the opening
        // debt.
        assertEquals("296.0", text(v, R.id.user_tv_debt));
        assertEquals("200.0", text(v, R.id.user_tv_ini_debt));
        ((EditText) v.findViewById(R.id.user_et_search)).setText("鲜丰");
        assertEquals(1, list(v).getCount());
        assertEquals("鲜丰超市", text(v, R.id.user_tv_title));
        assertEquals("大兴区黄村东大街66号", text(v, R.id.user_tv_address));
        ((EditText) v.findViewById(R.id.user_et_search)).setText("");
        v.findViewById(R.id.user_im_selector).performClick();
        // Switching reloads the list, so the test waits for a supplier name to come first.
        waitFor(() -> row(v, 0).startsWith("寿光"));
        assertEquals("张记豆制品 340.0", row(v, 1));
        // In supplier mode the total is labelled as payable and the level text is hidden.
        assertEquals("应付金额", text(v, R.id.user_tv_pay));
        assertEquals(View.GONE, v.findViewById(R.id.user_tv_level).getVisibility());
    }

    @Test
    public void u2HidesAndShowsACustomer() {
        View v = userTab();
        // the text gets its listener only once the eye has been toggled
        v.findViewById(R.id.user_im_hidden).performClick();
        waitFor(() -> list(v).getCount() == 0);
        v.findViewById(R.id.user_im_hidden).performClick();
        waitFor(() -> list(v).getCount() == 2);
        // Hides the selected first row, leaving only 鲜丰超市.
        v.findViewById(R.id.user_tv_hide).performClick();
        waitFor(() -> list(v).getCount() == 1);
        assertEquals("鲜丰超市 0.0", row(v, 0));
        // The hidden view now holds 好再来饭店, and there the button reads 显示.
        v.findViewById(R.id.user_im_hidden).performClick();
        waitFor(() -> list(v).getCount() == 1 && row(v, 0).equals("好再来饭店 296.0"));
        assertEquals("显示", text(v, R.id.user_tv_hide));
        // Showing it again empties the hidden view, and with no row selected the header title is
        // blank.
        v.findViewById(R.id.user_tv_hide).performClick();
        waitFor(() -> list(v).getCount() == 0);
        assertEquals("", text(v, R.id.user_tv_title));
        // hiding the last row shows the row now last
        v.findViewById(R.id.user_im_hidden).performClick();
        waitFor(() -> list(v).getCount() == 2);
        // Selects 鲜丰超市, the last row, and hides it; the header then falls to 好再来饭店, now last.
        tapRow(v, 1);
        v.findViewById(R.id.user_tv_hide).performClick();
        waitFor(() -> list(v).getCount() == 1);
        waitFor(() -> text(v, R.id.user_tv_title).equals("好再来饭店"));
    }

    @Test
    public void u3AddsACustomerAfterItsChecks() throws Exception {
        View v = userTab();
        v.findViewById(R.id.user_im_user_add).performClick();
        Intent start = editor();
        // Adding a customer starts the editor with flag 1; editing a supplier in u4 uses 4.
        assertEquals(1, start.getIntExtra("flag", 0));
        EditUserActivity e = Robolectric.buildActivity(EditUserActivity.class, start).setup().get();
        TextView hint = e.findViewById(R.id.user_error_hint);
        EditText phone = e.findViewById(R.id.user_et_edit_phone);
        EditText alias = e.findViewById(R.id.user_et_edit_alias);
        // a phone and an alias already in use are cleared
        phone.setText("13700000002");
        // Calls the focus listener directly with hasFocus false to act as if the user left the
        // field, which is when the duplicate check runs.
        phone.getOnFocusChangeListener().onFocusChange(phone, false);
        waitFor(() -> phone.getText().length() == 0);
        assertEquals("您的用户中已有人在使用本号码", hint.getText().toString());
        alias.setText("鲜丰超市");
        alias.getOnFocusChangeListener().onFocusChange(alias, false);
        waitFor(() -> alias.getText().length() == 0);
        assertEquals("您的用户中已有人使用了这个别名", hint.getText().toString());
        // The OK checks stop at the first empty field in this order: phone, then contact, then
        // alias.
        e.findViewById(R.id.user_btn_edit_ok).performClick();
        assertEquals("联系电话不能为空", hint.getText().toString());
        phone.setText("13700000003");
        e.findViewById(R.id.user_btn_edit_ok).performClick();
        assertEquals("联系人不能为空", hint.getText().toString());
        ((EditText) e.findViewById(R.id.user_et_edit_manager)).setText("赵经理");
        e.findViewById(R.id.user_btn_edit_ok).performClick();
        assertEquals("客户别名不能为空", hint.getText().toString());
        alias.setText("老乡鸡");
        ((EditText) e.findViewById(R.id.user_et_edit_shownum)).setText("3");
        // the region picker, once its data is loaded, offers the first province, city and district
        waitFor(() -> "已载入行政区域数据".equals(ShadowToast.getTextOfLatestToast()));
        e.findViewById(R.id.user_tv_select_city).performClick();
        // The picker's confirm button is found in the editor's decor view.
        e.getWindow().getDecorView().findViewById(R.id.btnSubmit).performClick();
        String region = ((TextView) e.findViewById(R.id.user_tv_select_city)).getText().toString();
        // The chosen region is kept so that its first two characters can be looked for in the
        // stored customer.
        assertTrue(region.length() > 0);
        e.findViewById(R.id.user_btn_edit_ok).performClick();
        shadowOf(main).receiveResult(start, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        // Polls the server until customer 3 exists and carries the region.
        waitFor(() -> {
            try {
                return get("ADUserMana_findUser?userid=3").contains(region.substring(0, 2));
            } catch (Exception x) {
                // The lambda cannot throw the checked exception from get, so it is rethrown
                // unchecked.
                throw new IllegalStateException(x);
            }
        });
        // the list reloads once the server has taken the new customer
        waitFor(() -> list(v).getCount() == 3);
        // The new customer comes last, with a zero balance.
        assertEquals("老乡鸡 0.0", row(v, 2));
    }

    @Test
    public void u4EditsASupplier() throws Exception {
        View v = userTab();
        v.findViewById(R.id.user_im_selector).performClick();
        waitFor(() -> row(v, 0).startsWith("寿光"));
        // Row 1 in supplier mode is 张记豆制品, which is supplier 10002 on the server.
        tapRow(v, 1);
        v.findViewById(R.id.user_btn_edit_user).performClick();
        Intent start = editor();
        assertEquals(4, start.getIntExtra("flag", 0));
        EditUserActivity e = Robolectric.buildActivity(EditUserActivity.class, start).setup().get();
        assertEquals("张记豆制品", ((EditText) e.findViewById(R.id.user_et_edit_alias)).getText().toString());
        assertEquals("更改供应商", ((TextView) e.findViewById(R.id.user_tv_edit_title)).getText().toString());
        // Changes the contact and the alias and returns the editor's result to the tab.
        edit(start, Map.of(R.id.user_et_edit_manager, "张老板", R.id.user_et_edit_alias, "张记豆腐坊"));
        waitFor(() -> {
            try {
                // Waits until the server has stored the new contact; the alias is checked once
                // that is true.
                return get("ADUserMana_findSupplier?userid=10002").contains("\"manager\":\"张老板\"");
            } catch (Exception x) {
                throw new IllegalStateException(x);
            }
        });
        assertTrue(get("ADUserMana_findSupplier?userid=10002").contains("张记豆腐坊"));
    }

    /** Types the opening debt into the customer's edit dialog and confirms it. */
    private static void openingDebt(View v, String debt) {
        // The edit icon opens an AlertDialog holding the opening-debt field.
        v.findViewById(R.id.user_im_edit).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.user_et_inidebt)).setText(debt);
        // Confirms through the dialog's positive button.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void u5ChangesTheOpeningDebt() throws Exception {
        View v = userTab();
        // An empty value and a lone "-" are each refused with their own toast.
        openingDebt(v, "");
        waitFor(() -> true);
        assertEquals("初始欠款不能为空", ShadowToast.getTextOfLatestToast());
        openingDebt(v, "-");
        waitFor(() -> true);
        assertEquals("初始欠款格式不正确", ShadowToast.getTextOfLatestToast());
        // With an opening debt of 250 the total becomes 250 + 30 + 66 = 346, on screen and on the
        // server, where it is stored with two decimals.
        openingDebt(v, "250");
        waitFor(() -> text(v, R.id.user_tv_ini_debt).equals("250.0"));
        assertEquals("346.0", text(v, R.id.user_tv_debt));
        assertEquals("好再来饭店 346.0", row(v, 0));
        assertTrue(get("ADUserMana_listUser?user=1&shop=1&ishow=1").contains("\"debt\":346.00"));
    }

    @Test
    public void u6RepaysTheOpeningDebtButNoMoreThanIsOwed() throws Exception {
        View v = userTab();
        // 500 is more than the 200 owed, so it is refused.
        EditText xj = pay(v);
        xj.setText("500");
        xj.getRootView().findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        assertEquals("还款额不能高于欠款额", ShadowToast.getTextOfLatestToast());
        // Confirming with the cash field left empty is refused, because every amount is zero.
        xj = pay(v);
        xj.getRootView().findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        assertEquals("支付金额不能全部为0", ShadowToast.getTextOfLatestToast());
        // 50 is accepted: the opening debt falls from 200 to 150 and the row from 296 to 246.
        xj.setText("50");
        xj.getRootView().findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        waitFor(() -> text(v, R.id.user_tv_ini_debt).equals("150.0"));
        assertEquals("好再来饭店 246.0", row(v, 0));
        assertTrue(get("ADUserMana_listUser?user=1&shop=1&ishow=1").contains("\"inidebt\":150.00"));
    }

    /** Opens the opening-debt payment dialog of the selected row; its cash field. */
    private EditText pay(View v) {
        v.findViewById(R.id.user_btn_inidebt).performClick();
        // Waits for the dialog fragment tagged 初始还款 to be added to the tab's child fragment
        // manager.
        waitFor(() -> tab.getChildFragmentManager().findFragmentByTag("初始还款") != null);
        DialogFragment f = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("初始还款");
        // The title shows the opening debt before any repayment, so this helper suits only dialogs
        // opened before a successful payment.
        assertEquals("好再来饭店(200.0元)", text(f.requireView(), R.id.dialog_tv_paydebt_title));
        return f.requireView().findViewById(R.id.dialog_et_xj);
    }

    /** Opens the statement of the selected customer (portrait). */
    private BillMainActivity statement(View v) {
        // The account button starts BillMainActivity; its intent is taken from main and the
        // activity is built from it.
        v.findViewById(R.id.user_btn_account).performClick();
        return Robolectric.buildActivity(BillMainActivity.class, started(main, BillMainActivity.class)).setup().get();
    }

    private static UserBillController bills(androidx.fragment.app.FragmentActivity b, Class<?> tab) {
        // Each statement tab is found by its class name as tag; the classes share no common
        // controller getter, so each type is cast in turn, and any other fragment is cast to
        // BillPayFragment.
        Object f = b.getSupportFragmentManager().findFragmentByTag(tab.getName());
        if (f instanceof BillOrderFragment) return ((BillOrderFragment) f).getController();
        if (f instanceof BillDayFragment) return ((BillDayFragment) f).getController();
        if (f instanceof BillFlowFragment) return ((BillFlowFragment) f).getController();
        if (f instanceof BillSaleFragment) return ((BillSaleFragment) f).getController();
        return ((BillPayFragment) f).getController();
    }

    private static int rows(UserBillController c) {
        // Gives -1 while no list has been loaded, so a wait for a count cannot be satisfied by an
        // unloaded controller.
        return c.getDebtList() == null ? -1 : c.getDebtList().size();
    }

    /** Picks today in the date picker that tapping the box opens. */
    private static void pickToday(BillMainActivity b, int box) {
        b.findViewById(box).performClick();
        // Confirming the picker without changing it keeps its default date, which is today.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void u8StatementByBillFlowAndPaymentsWithADateRange() {
        BillMainActivity b = statement(userTab());
        UserBillController order = bills(b, BillOrderFragment.class);
        waitFor(() -> rows(order) == 3);
        assertEquals("好再来饭店", text(b.getWindow().getDecorView(), R.id.user_tv_bill_usertitle));
        // Before the range the customer owed the opening 200; sales are 130 + 66 = 196 and
        // payments 100, so the balance is 200 + 196 − 100 = 296.
        assertEquals("200.00", text(b.getWindow().getDecorView(), R.id.user_tv_bill_before_debt));
        assertEquals("196.00", text(b.getWindow().getDecorView(), R.id.user_tv_bill_all_debt));
        assertEquals("100.00", text(b.getWindow().getDecorView(), R.id.user_tv_bill_payment));
        assertEquals("296.0", text(b.getWindow().getDecorView(), R.id.user_tv_bill_paynum));
        // a single date does nothing; both load that range, with what was owed before it
        pickToday(b, R.id.user_tv_bill_from);
        waitFor(() -> true);
        // With only the start date set the list stays at three rows.
        assertEquals(3, rows(order));
        pickToday(b, R.id.user_tv_bill_to);
        waitFor(() -> rows(order) == 1);
        // Only today's bill of 66 is in range; what was owed before today is 200 + 130 − 100 =
        // 230.
        assertEquals("230.00", text(b.getWindow().getDecorView(), R.id.user_tv_bill_before_debt));
        assertEquals("66", order.getDebtList().get(0).getAmount());
        // A long click on the start date clears the range, and all three rows come back.
        b.findViewById(R.id.user_tv_bill_from).performLongClick();
        waitFor(() -> rows(order) == 3);
        // by day: each day's sales and each day's payments make one row
        b.findViewById(R.id.user_tv_bill_day).performClick();
        UserBillController day = bills(b, BillDayFragment.class);
        waitFor(() -> rows(day) == 3);
        // The day view's second row is the day's payment of 100.
        assertEquals("100", day.getDebtList().get(1).getAmount());
        b.findViewById(R.id.user_tv_bill_flow).performClick();
        UserBillController flow = bills(b, BillFlowFragment.class);
        waitFor(() -> rows(flow) == 3);
        // The flow view's running balance after the 130 sale is 200 + 130 = 330 and ends at 296.
        assertEquals("330.00", flow.getDebtList().get(0).getRemain());
        assertEquals("296.00", flow.getDebtList().get(2).getRemain());
        // the sales view, oldest first until the sort icon turns it round
        b.findViewById(R.id.user_tv_bill_sale).performClick();
        UserBillController sale = bills(b, BillSaleFragment.class);
        waitFor(() -> rows(sale) == 2);
        // The sales view starts with the 130 sale, and one tap on the sort icon puts the 66 sale
        // first.
        assertEquals("130", sale.getDebtList().get(0).getAmount());
        b.findViewById(R.id.user_im_bill_sort).performClick();
        waitFor(() -> rows(sale) == 2 && sale.getDebtList().get(0).getAmount().equals("66"));
        b.findViewById(R.id.user_tv_bill_pay).performClick();
        UserBillController pay = bills(b, BillPayFragment.class);
        waitFor(() -> rows(pay) == 1);
        pay.getListView().performItemClick(null, 1, 1);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The payment's detail dialog shows its 100 in the 微信 amount field.
        assertEquals("100", ((TextView) d.findViewById(R.id.pay_wx_num)).getText().toString());
        // built again by the system, the statement loads afresh
        UserBillController again = bills(recreated(b), BillOrderFragment.class);
        waitFor(() -> rows(again) == 3);
    }

    @Test
    public void u9U10ABillsLinesAndCollectingItsBalance() throws Exception {
        View u = userTab();
        BillMainActivity b = statement(u);
        UserBillController order = bills(b, BillOrderFragment.class);
        waitFor(() -> rows(order) == 3);
        // Opens the bill at position 1 of the order list; its detail is started with customer 1.
        order.getListView().performItemClick(null, 1, 1);
        Intent i = started(b, BillDetailActivity.class);
        assertEquals(1, i.getIntExtra("userId", 0));
        BillDetailActivity d = Robolectric.buildActivity(BillDetailActivity.class, i).setup().get();
        View v = d.getWindow().getDecorView();
        // This bill is from yesterday: a total of 130, a weight of 70 and 30 still owed.
        waitFor(() -> text(v, R.id.sale_tv_debt).equals("30.00"));
        assertEquals("好再来饭店 | " + LocalDate.now().minusDays(1), text(v, R.id.sale_tv_user_and_date));
        assertEquals("130.00", text(v, R.id.sale_tv_coin));
        assertEquals("70.00", text(v, R.id.sale_tv_weight));
        // It has two lines, the second being 西红柿.
        assertEquals(2, d.getController().getBuyList().size());
        assertEquals("西红柿", d.getController().getBuyList().get(1).getTitle());
        // more than is owed is refused; then the balance is collected
        EditText xj = collect(d);
        xj.setText("40");
        xj.getRootView().findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        // 40 is more than the 30 owed; here the refusal comes in an AlertDialog, not a toast.
        assertEquals("还款额不能高于欠款额", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // 25 with 结清: the 5.00 left is written off, in the list and in the statement alike
        xj = collect(d);
        xj.setText("25");
        ((CheckBox) xj.getRootView().findViewById(R.id.dialog_cb_paydebt_close)).setChecked(true);
        xj.getRootView().findViewById(R.id.dialog_btn_paydebt_ok).performClick();
        // Paying 25 and writing off the remaining 5 clears the bill, hides its pay icon and lowers
        // the customer's total from 296 to 266.
        waitFor(() -> text(v, R.id.sale_tv_debt).equals("0.00"));
        assertEquals("收款成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, v.findViewById(R.id.sale_im_pay).getVisibility());
        assertTrue(get("ADUserMana_listUser?user=1&shop=1&ishow=1").contains("\"debt\":266.00"));
        // A fresh statement also shows 266.0.
        BillMainActivity again = statement(u);
        waitFor(() -> text(again.getWindow().getDecorView(), R.id.user_tv_bill_paynum).equals("266.0"));
    }

    @Test
    public void u8ASuppliersStatementInLandscape() {
        signIn(MainActivity.class);
        // The landscape qualifier is set before BillMainLandActivity is built, so its landscape
        // layout is used.
        RuntimeEnvironment.setQualifiers("+land");
        // Supplier 10001 (isUser false) has two bills and 350.0 payable.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BillMainLandActivity.class)
                .putExtra("userId", 10001).putExtra("isUser", false);
        BillMainLandActivity b = Robolectric.buildActivity(BillMainLandActivity.class, i).setup().get();
        UserBillController order = bills(b, BillOrderFragment.class);
        waitFor(() -> rows(order) == 2);
        View v = b.getWindow().getDecorView();
        assertEquals("寿光蔬菜基地", text(v, R.id.user_tv_bill_usertitle_l));
        assertEquals("，应付：", text(v, R.id.user_tv_bill_paynum_l_tip));
        assertEquals("350.0", text(v, R.id.user_tv_bill_paynum_l));
        // The row view is built straight from the adapter to read its type label, 采购.
        assertEquals("采购", ((TextView) order.getListView().getAdapter().getView(1, null, order.getListView())
                .findViewById(R.id.user_tv_bill_list_style_l)).getText().toString());
        // the bill's detail: its total and the weight of its lines, both with two decimals
        order.getListView().performItemClick(null, 1, 1);
        BillDetailActivity d = Robolectric.buildActivity(BillDetailActivity.class, started(b, BillDetailActivity.class)).setup().get();
        View dv = d.getWindow().getDecorView();
        // The bill is 650 in all, with 350 still owed and its lines weighing 600.
        waitFor(() -> text(dv, R.id.sale_tv_debt).equals("350.00"));
        assertEquals("650.00", text(dv, R.id.sale_tv_coin));
        assertEquals("600.00", text(dv, R.id.sale_tv_weight));
    }

    @Test
    public void landscapeSortTurnsTheSalesRound() {
        signIn(MainActivity.class);
        RuntimeEnvironment.setQualifiers("+land");
        BillMainLandActivity b = Robolectric.buildActivity(BillMainLandActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BillMainLandActivity.class).putExtra("userId", 1).putExtra("isUser", true)).setup().get();
        b.findViewById(R.id.user_tv_bill_sale).performClick();
        UserBillController sale = bills(b, BillSaleFragment.class);
        waitFor(() -> rows(sale) == 2);
        assertEquals("130", sale.getDebtList().get(0).getAmount());
        b.findViewById(R.id.user_im_bill_sort).performClick();
        // The landscape sales view also turns from 130 first to 66 first.
        waitFor(() -> rows(sale) == 2 && sale.getDebtList().get(0).getAmount().equals("66"));
        // built again by the system, the statement loads afresh
        UserBillController again = bills(recreated(b), BillOrderFragment.class);
        waitFor(() -> rows(again) == 3);
    }

    /** Opens the collect dialog of the bill detail; its cash field. */
    private static EditText collect(BillDetailActivity d) {
        d.findViewById(R.id.sale_im_pay).performClick();
        // The collect dialog is tagged 收款 in the detail activity's own fragment manager.
        waitFor(() -> d.getSupportFragmentManager().findFragmentByTag("收款") != null);
        DialogFragment f = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("收款");
        return f.requireView().findViewById(R.id.dialog_et_xj);
    }

    /** The sub-user dialog the screen shows under that tag: fills it and taps OK. */
    private static void subDialog(EditSubActivity e, String tag, String name, String phone) {
        // Waits for the dialog with this tag to be added before reading its views.
        waitFor(() -> e.getSupportFragmentManager().findFragmentByTag(tag) != null);
        View d = ((DialogFragment) e.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
        ((EditText) d.findViewById(R.id.user_et_sub_name)).setText(name);
        ((EditText) d.findViewById(R.id.user_et_sub_phone)).setText(phone);
        d.findViewById(R.id.user_btn_sub_ok).performClick();
    }

    @Test
    public void u7ListsAddsAndEditsACustomersSubUsers() throws Exception {
        View v = userTab();
        // Tapping the level text starts the sub-user screen for customer 1.
        v.findViewById(R.id.user_tv_level).performClick();
        Intent i = started(main, EditSubActivity.class);
        assertEquals(1, i.getIntExtra("userId", 0));
        EditSubActivity e = Robolectric.buildActivity(EditSubActivity.class, i).setup().get();
        ListView subs = e.findViewById(R.id.user_lv_sub_user);
        // Customer 1 starts with one sub-user.
        waitFor(() -> subs.getCount() == 1);
        e.findViewById(R.id.user_img_sub_add).performClick();
        // An empty phone is refused with a toast; with a phone the new sub-user is added as the
        // second row.
        subDialog(e, "添加二级用户", "好再来前台", "");
        assertEquals("联系电话不能为空", ShadowToast.getTextOfLatestToast());
        subDialog(e, "添加二级用户", "好再来前台", "13700000012");
        waitFor(() -> subs.getCount() == 2);
        assertEquals("好再来前台", ((Map<?, ?>) subs.getItemAtPosition(1)).get("title"));
        // Tapping the first row opens the edit dialog already filled with that sub-user's phone.
        subs.performItemClick(null, 0, 0);
        waitFor(() -> true);
        View d = ((DialogFragment) e.getSupportFragmentManager().findFragmentByTag("更改二级用户")).requireView();
        assertEquals("13700000011", ((EditText) d.findViewById(R.id.user_et_sub_phone)).getText().toString());
        subDialog(e, "更改二级用户", "好再来厨房", "13700000011");
        waitFor(() -> "好再来厨房".equals(((Map<?, ?>) subs.getItemAtPosition(0)).get("title")));
        // On the server, sub-user 1 is renamed and sub-user 2 is the one just added, listed in id
        // order.
        assertEquals("[{\"id\":1,\"name\":\"好再来厨房\"},{\"id\":2,\"name\":\"好再来前台\"}]",
                get("ADUserMana_showOrduser?userid=1"));
    }

    @Test
    public void u7AServerRefusalShowsItsInfo() {
        signIn(MainActivity.class);
        // Customer 99 is not on the server, so adding a sub-user is refused.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditSubActivity.class)
                .putExtra("userId", 99).putExtra("userTitle", "无");
        EditSubActivity e = Robolectric.buildActivity(EditSubActivity.class, i).setup().get();
        e.findViewById(R.id.user_img_sub_add).performClick();
        subDialog(e, "添加二级用户", "某人", "13700000099");
        // The screen shows the server's refusal text as a toast.
        waitFor(() -> "没有这个客户".equals(ShadowToast.getTextOfLatestToast()));
    }
}
