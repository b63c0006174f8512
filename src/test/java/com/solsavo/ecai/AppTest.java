package com.solsavo.ecai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.solsavo.ecai.stub.StubServer;
import com.solsavo.ecai.ui.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Each test gets a fresh backend stand-in (stubs/server) with its seed, and the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("ecai.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: replies arrive on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The text a TextView shows, looked up by id under a view or in an activity. */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the account and password into LoginActivity and taps OK. */
    protected static ActivityController<LoginActivity> login(String account, String pwd) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity a = login.get();
        boolean land = a.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        ((EditText) a.findViewById(land ? R.id.login_ed_user_l : R.id.login_ed_user)).setText(account);
        ((EditText) a.findViewById(land ? R.id.login_ed_pw_l : R.id.login_ed_pw)).setText(pwd);
        ((Button) a.findViewById(land ? R.id.login_btn_ok_l : R.id.login_btn_ok)).performClick();
        return login;
    }

    /** Signs in as the seeded super manager and starts the main screen that the login opened. */
    protected static <T extends Activity> T signIn(Class<T> main) {
        LoginActivity a = login("admin", "123456").get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(a, main)) != null);
        return Robolectric.buildActivity(main, next[0]).setup().get();
    }

    /**
     * A customer's balance as its statement counts it (owed before, plus sales, less payments and
     * discounts) and as the customer list shows it.
     */
    protected double[] balances(int user) throws Exception {
        JSONObject info = new JSONObject(get("ADUserMana_listBillByOrder?user=" + user + "&isuser=1")).getJSONObject("billinfo");
        JSONArray list = new JSONObject(get("ADUserMana_listUser?user=1&shop=1&ishow=1")).getJSONArray("shoplist");
        double listed = Double.NaN;
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("id") == user) listed = list.getJSONObject(i).getDouble("debt");
        }
        return new double[] {info.getDouble("predebt") + info.getDouble("amount") - info.getDouble("payment")
                - info.getDouble("discount"), listed};
    }

    /** The stand-in's answer to a GET. */
    protected String get(String path) throws Exception {
        try (InputStream in = new URL(server.url() + "/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The next activity of that class that the app started, or null; others are passed over. */
    /** The screen as the system builds it again from what it saved, as after a night-mode switch. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreated(T a) {
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, saved);
        T again = (T) Robolectric.buildActivity(a.getClass(), a.getIntent()).setup(saved).get();
        waitFor(() -> true);
        return again;
    }

    protected static Intent started(Activity from, Class<? extends Activity> type) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }
}
