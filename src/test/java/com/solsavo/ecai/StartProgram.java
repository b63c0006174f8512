/*
 * Drives the app in portrait and landscape: after sign-in it selects each navigation tab in turn,
 * renders the activity's decor view to a PNG under target/screens, and prints the visible texts.
 * Both methods share this path and differ only in the resource qualifier, the activity class and
 * the tab ids.
 */
package com.solsavo.ecai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationBarView;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.ui.MainLandActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not a test: Robolectric hosts the app, which signs in at the backend
 * stand-in and opens each tab, portrait and landscape. Each screen goes to target/screens as a PNG,
 * and the texts it shows are printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends AppTest {

    /**
     * The order here is the order the screens are shot; the land array mirrors it with the
     * landscape layout's own menu ids.
     */
    private static final int[] TABS = {R.id.nav_user, R.id.nav_buy, R.id.nav_sale, R.id.nav_coin, R.id.nav_my};
    private static final int[] TABS_LAND = {R.id.nav_user_land, R.id.nav_buy_land, R.id.nav_sale_land,
            R.id.nav_coin_land, R.id.nav_my_land};

    @Test
    public void portrait() throws Exception {
        // Qualifiers are set before any activity starts, so the port or land layouts are the ones
        // inflated.
        RuntimeEnvironment.setQualifiers("port");
        show("login_port", login("admin", "123456").get());
        tabs("port", signIn(MainActivity.class), R.id.nav_view, TABS);
    }

    @Test
    public void landscape() throws Exception {
        RuntimeEnvironment.setQualifiers("land");
        show("login_land", login("admin", "123456").get());
        tabs("land", signIn(MainLandActivity.class), R.id.nav_view_land, TABS_LAND);
    }

    private void tabs(String name, Activity main, int navId, int[] tabs) throws Exception {
        NavigationBarView nav = main.findViewById(navId);
        for (int tab : tabs) {
            nav.setSelectedItemId(tab);
            Thread.sleep(500);
            waitFor(() -> true);
            // The file name joins the orientation with the tab's entry name, for example
            // port_nav_user.
            show(name + "_" + main.getResources().getResourceEntryName(tab), main);
        }
    }

    private static void show(String name, Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the view must already be laid out;
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + " (" + file + ")\n" + texts);
    }

    private static void collect(View v, StringBuilder texts) {
        // A hidden view hides its whole subtree, so the walk stops here; texts come out
        // depth-first, each followed by " | ".
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
