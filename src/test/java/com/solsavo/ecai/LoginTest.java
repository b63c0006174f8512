/*
 * Robolectric tests of signing in and of the main screen's tabs, built on the shared helpers of
 * AppTest. A correct account opens MainActivity and fills the shop held by the GlobalParam
 * application. A wrong password or a frozen manager shows text in the login info label, and no
 * MainActivity is started. An empty user name is refused by a toast before any request. A
 * remembered password is restored per user name by calling the private getLoginPwd through
 * reflection. Choosing a tab leaves only that tab's fragment visible.
 */
package com.solsavo.ecai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solsavo.ecai.ui.LoginActivity;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.ui.sale.SaleFragment;
import com.solsavo.ecai.util.GlobalParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** Jobs A1 (sign in) and A2 (the main screen and its tabs). */
public class LoginTest extends AppTest {

    @Test
    public void rightPairOpensTheMainScreenWithTheShop() {
        MainActivity main = signIn(MainActivity.class);
        // The application object is cast to GlobalParam, so the shop that sign-in stored is read
        // from the same instance the activities use; the signed-in account is expected to own shop
        // 1 as a super manager.
        GlobalParam app = (GlobalParam) RuntimeEnvironment.getApplication();
        assertEquals(1, (int) app.getGlobalShop().getShopid());
        assertEquals(1, (int) app.getGlobalShop().getIsuper());
        assertTrue(main.findViewById(R.id.nav_view).isShown());
    }

    @Test
    public void wrongPasswordShowsTheLoginError() {
        Activity a = login("admin", "wrong").get();
        TextView info = a.findViewById(R.id.login_txt_info);
        // The error text arrives asynchronously, so the test waits until the label is non-empty
        // before comparing it.
        waitFor(() -> info.getText().length() > 0);
        assertEquals(a.getString(R.string.login_error), info.getText().toString());
        // A null result from started means no intent for MainActivity was issued, so the login
        // screen stayed in front.
        assertNull(started(a, MainActivity.class));
    }

    @Test
    public void frozenManagerIsLockedOut() {
        Activity a = login("frozen", "123456").get();
        TextView info = a.findViewById(R.id.login_txt_info);
        waitFor(() -> info.getText().length() > 0);
        assertEquals("此管理员已被锁，不能登录", info.getText().toString());
    }

    @Test
    public void emptyUserNameIsRefusedBeforeSending() throws Exception {
        Activity a = login("", "123456").get();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        // The sleep and the extra waitFor give any reply time to arrive; an info label that is
        // still empty afterwards shows no answer came back.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals("", ((TextView) a.findViewById(R.id.login_txt_info)).getText().toString());
        assertNull(started(a, MainActivity.class));
    }

    @Test
    public void rememberedPasswordComesBackForThatUser() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.login_ed_user)).setText("clerk");
        ((EditText) first.findViewById(R.id.login_ed_pw)).setText("123456");
        ((CheckBox) first.findViewById(R.id.login_ck_keep)).setChecked(true);
        // Clicking with the keep box checked is what stores "clerk"'s password for the later
        // lookup.
        first.findViewById(R.id.login_btn_ok).performClick();
        // A new login screen: the saved password is looked up by the name typed in.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_ed_user)).setText("clerk");
        // getLoginPwd is private and takes the user and password fields, so reflection is needed
        // to call it directly with the new screen's views.
        Method fill = LoginActivity.class.getDeclaredMethod("getLoginPwd", EditText.class, EditText.class);
        fill.setAccessible(true);
        EditText pwd = a.findViewById(R.id.login_ed_pw);
        fill.invoke(a, a.findViewById(R.id.login_ed_user), pwd);
        assertEquals("123456", pwd.getText().toString());
        assertTrue(((CheckBox) a.findViewById(R.id.login_ck_keep)).isChecked());
        ((EditText) a.findViewById(R.id.login_ed_user)).setText("admin");
        fill.invoke(a, a.findViewById(R.id.login_ed_user), pwd);
        assertEquals("", pwd.getText().toString());
        assertFalse(((CheckBox) a.findViewById(R.id.login_ck_keep)).isChecked());
    }

    @Test
    public void tabSwitchingShowsTheChosenFragment() {
        MainActivity main = signIn(MainActivity.class);
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.nav_sale);
        waitFor(() -> true);
        Fragment sale = ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(SaleFragment.class.getName());
        // The fragment is found by the tag its class name supplies.
        assertTrue(sale.isVisible());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Each attached fragment must be visible exactly when it is the sale fragment, so
            // every other tab stays hidden.
            assertEquals(f == sale, f.isVisible());
        }
    }
}
