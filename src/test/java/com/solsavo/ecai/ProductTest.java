/*
 * Exercises the product management screens against the HTTP server at server.url(): listing and
 * filtering, portrait and landscape editing, the image library and upload, barcodes, lock and sale
 * states, moving and reordering styles, supplier links, and the inspection report. Tests act
 * through the UI, poll with waitFor, and then check the screen and the server's stored state
 * through the get and post JSON calls. The helpers reach each activity's private "controller"
 * field by reflection to read adapter lists. Grid rows are bound by calling the adapter directly
 * rather than through RecyclerView layout. Glide is torn down after every test.
 */
package com.solsavo.ecai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.solsavo.ecai.controller.ProductEditController;
import com.solsavo.ecai.controller.ProductEditLandController;
import com.solsavo.ecai.controller.ProductImgController;
import com.solsavo.ecai.ui.my.ProductCheckActivity;
import com.solsavo.ecai.ui.my.ProductEditActivity;
import com.solsavo.ecai.ui.my.ProductEditLandActivity;
import com.solsavo.ecai.ui.my.ProductImgActivity;
import com.solsavo.ecai.ui.my.ProductLinkActivity;
import com.solsavo.ecai.ui.my.ProductStyleActivity;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.controller.ProductController;
import com.solsavo.ecai.model.LinkProduct;
import com.solsavo.ecai.model.Listproduct;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.ui.my.ProductActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Jobs G1–G10: the product list, editing, images, barcode, states, styles, links, inspection report. */
public class ProductTest extends AppTest {

    /**
     * Glide keeps a process-wide instance; tearing it down after each test stops image loads
     * started by one test from running on into the next.
     */
    @After
    public void stopGlide() {
        Glide.tearDown();
    }

    // ---- helpers ----

    /** Signs in, opens the My tab and taps my_ll_product. */
    private ProductActivity openProducts() {
        // Opens the product list the way a user would and waits until it is usable.
        MainActivity main = signIn(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_my);
        waitFor(() -> true);
        main.findViewById(R.id.my_ll_product).performClick();
        ProductActivity a = Robolectric.buildActivity(ProductActivity.class, started(main, ProductActivity.class)).setup().get();
        // The product list and the style tabs load separately, so both must reach three entries
        // before the screen can be used.
        waitFor(() -> titles(a).size() == 3 && ((RadioGroup) a.findViewById(R.id.product_rg_style)).getChildCount() == 3);
        return a;
    }

    /**
     * Reads a private field by reflection. Only fields declared on the runtime class itself are
     * found, so a field inherited from a superclass throws IllegalStateException. The cast is
     * unchecked, so a wrong T fails later, where the caller uses the value.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static ProductController controller(ProductActivity a) {
        return field(a, "controller");
    }

    /** The titles the product grid's adapter holds, in order. */
    static List<String> titles(ProductActivity a) {
        // Returns an empty list while the adapter does not exist yet, so waitFor conditions can
        // poll before the first load.
        List<String> t = new ArrayList<>();
        ProductController c = controller(a);
        if (c.getMyAdapter() == null) return t;
        // The adapter's "list" is what the grid currently shows after filtering by style, search
        // and the eye button; getOriginalList is read elsewhere when the unfiltered data is
        // needed.
        List<Listproduct> rows = field(c.getMyAdapter(), "list");
        for (Listproduct p : rows) t.add(p.getTitle());
        return t;
    }

    /** Row i of the grid as the app's adapter creates and binds it. */
    static View row(ProductActivity a, int i) {
        // Every call creates and binds a fresh holder with view type 1, so two calls for the same
        // row return two different views. Clicks act on a bound view that is never attached to the
        // RecyclerView.
        RecyclerView rv = a.findViewById(R.id.product_rv_list);
        RecyclerView.ViewHolder vh = controller(a).getMyAdapter().onCreateViewHolder(rv, 1);
        controller(a).getMyAdapter().onBindViewHolder(vh, i);
        return vh.itemView;
    }

    /** A condition that may throw, for waitFor. */
    static BooleanSupplier ok(Callable<Boolean> c) {
        // Any exception from the call is rethrown as IllegalStateException out of getAsBoolean, so
        // it ends the wait instead of counting as false.
        return () -> {
            try {
                return c.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
    }

    /** A form POST to the stand-in, as JSON. */
    JSONObject post(String name, String form) throws Exception {
        // Posts to server.url() plus "/" plus the endpoint name.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + name).openConnection();
        // setDoOutput makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        // The form is sent as given, so callers must URL-encode their values themselves, as the
        // URLEncoder calls below do.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws an IOException on an HTTP error status, so a refused request fails
        // the test.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Picks an item of the popup menu shown last. */
    static void choose(int itemId) {
        // Calls the listener of the most recently shown popup directly, without clicking through
        // the menu. The item id must exist in that menu, because findItem returns null otherwise.
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().findItem(itemId));
    }

    /** The sale size of that sizeid in a findProduct answer. */
    static JSONObject size(JSONObject product, int sizeid) throws Exception {
        // Returns null when no size in prosizes has this sizeid, so a caller then fails on
        // getDouble or getInt.
        JSONArray sizes = product.getJSONArray("prosizes");
        for (int i = 0; i < sizes.length(); i++) {
            if (sizes.getJSONObject(i).getInt("sizeid") == sizeid) return sizes.getJSONObject(i);
        }
        return null;
    }

    /** The text a barcode or QR image (base64 JPEG) holds. */
    static String decode(String b64) throws Exception {
        // Base64 text is decoded to image bytes and then read by ImageIO into a BufferedImage.
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(b64)));
        // getRGB returns one packed ARGB int per pixel in row order, which is the layout
        // RGBLuminanceSource expects.
        int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        LuminanceSource src = new RGBLuminanceSource(img.getWidth(), img.getHeight(), px);
        // MultiFormatReader tries the formats it knows, and throws NotFoundException when the
        // image holds no readable code.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(src))).getText();
    }

    JSONObject product(int id) throws Exception {
        return new JSONObject(get("ADProductMana_findProduct?prodid=" + id));
    }

    // ---- G1 ----

    @Test
    public void browseByStyleSearchAndShowFlag() {
        // G1: the list filtered by style tab, by exact search text, and by the eye button for
        // off-sale products.
        ProductActivity a = openProducts();
        assertEquals(List.of("大白菜", "老豆腐", "西红柿"), titles(a));
        // Row 0 shows both a whole-piece price and a bulk price.
        assertEquals("整件：￥22.00", text(row(a, 0), R.id.product_tv_zj));
        assertEquals("散装：￥1.20", text(row(a, 0), R.id.product_tv_sz));
        // Row 1 has no whole-piece price, so its label is GONE rather than showing an empty price.
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.product_tv_zj).getVisibility());
        // the 豆制品 tab (style 2)
        RadioGroup rg = a.findViewById(R.id.product_rg_style);
        // The style radio buttons carry their style number as view id, with 0 meaning all styles.
        rg.findViewById(2).performClick();
        waitFor(() -> titles(a).equals(List.of("老豆腐")));
        rg.findViewById(0).performClick();
        waitFor(() -> titles(a).size() == 3);
        // the search keeps exact titles; a long press clears it
        EditText search = a.findViewById(R.id.product_et_search);
        search.setText("西红柿");
        // Search filters synchronously, with no wait, and keeps only exact title matches: the full
        // title matches, while a two-character prefix matches nothing.
        assertEquals(List.of("西红柿"), titles(a));
        search.setText("西红");
        assertEquals(List.of(), titles(a));
        search.performLongClick();
        assertEquals(3, titles(a).size());
        // the eye shows the products off sale: none yet
        a.findViewById(R.id.product_btn_show).performClick();
        // The pull-refresh message reports the number of records loaded, here zero.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.pullRefresh_message).equals("刷新了0记录"));
        assertEquals(List.of(), titles(a));
    }
    // ---- G3 ----

    @Test
    public void editInPortraitSavesBaseFieldsDialogsAndSizePrice() throws Exception {
        // G3: edits product 1 in portrait, sets a size price, and checks what the server stored.
        ProductActivity a = openProducts();
        // Clicking a row opens its popup menu, from which the edit item is picked.
        row(a, 0).performClick();
        choose(R.id.product_menu_edit);
        Intent i = started(a, ProductEditActivity.class);
        assertEquals(1, i.getIntExtra("prodid", 0));
        ProductEditActivity e = Robolectric.buildActivity(ProductEditActivity.class, i).setup().get();
        ProductEditController c = field(e, "controller");
        // The editor's tag list, its styles and the filled-in title load separately, so all three
        // are waited on.
        waitFor(() -> c.getPxList() != null && c.getProdStyles() != null && e.findViewById(R.id.product_edit_et_title) != null
                && text(e.getWindow().getDecorView(), R.id.product_edit_et_title).equals("大白菜"));
        View v = e.getWindow().getDecorView();
        assertEquals("蔬菜", text(v, R.id.product_edit_tv_style));
        ((EditText) e.findViewById(R.id.product_edit_et_title)).setText("精品大白菜");
        // the 品相 dialog filters its tags by the search text; a tap picks one
        e.findViewById(R.id.product_edit_btn_list).performClick();
        Dialog tags = ShadowDialog.getLatestDialog();
        ((EditText) tags.findViewById(R.id.product_listname_search)).setText("豆");
        ViewGroup flow = tags.findViewById(R.id.product_listname_list);
        // Search text filters the tag flow layout down to a single tag.
        assertEquals(1, flow.getChildCount());
        flow.getChildAt(0).performClick();
        assertEquals("豆腐", text(v, R.id.product_edit_et_list));
        // the unit dialog
        e.findViewById(R.id.product_edit_tv_unit).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.product_ll_unit1)).getChildAt(1).performClick();
        assertEquals("箱", text(v, R.id.product_edit_tv_unit));
        e.findViewById(R.id.product_edit_tv_store).performClick();
        // Chooses storage way 1, which the server later returns as storeway 1.
        choose(R.id.product_menu_storeway_1);
        // the size page shows the whole-piece size
        e.findViewById(R.id.product_edit_tv_size).performClick();
        waitFor(() -> e.findViewById(R.id.product_edit_et_price) != null);
        // The size page opens on the whole-piece size, whose stored price is 22.0.
        assertEquals("22.0", text(v, R.id.product_edit_et_price));
        ((EditText) e.findViewById(R.id.product_edit_et_price)).setText("25");
        e.findViewById(R.id.product_edit_btn_ok).performClick();
        waitFor(e::isFinishing);
        JSONObject p = product(1);
        assertEquals("精品大白菜", p.getString("title"));
        assertEquals("豆腐", p.getString("listname"));
        assertEquals("箱", p.getString("unit"));
        assertEquals(1, p.getInt("storeway"));
        // Only the edited size changes: size 1 goes to 25.0, and size 5 keeps its 1.2.
        assertEquals(25.0, size(p, 1).getDouble("price"), 0);
        assertEquals(1.2, size(p, 5).getDouble("price"), 0);
    }

    @Test
    public void theEditorShowsItsProductWhenThePageIsBuiltLateOrAgain() {
        // Checks that the editor fills its fields whether the product arrives before the views
        // exist or the activity is recreated.
        ProductActivity a = openProducts();
        row(a, 0).performClick();
        choose(R.id.product_menu_edit);
        // the product arrives before the page that shows it is built
        ActivityController<ProductEditActivity> ec = Robolectric.buildActivity(ProductEditActivity.class,
                started(a, ProductEditActivity.class)).create();
        // Only create() has run, so the controller loads the product before start and resume build
        // the page.
        ProductEditController c = field(ec.get(), "controller");
        waitFor(() -> c.getCurProduct() != null);
        ProductEditActivity late = ec.start().resume().visible().get();
        waitFor(() -> late.findViewById(R.id.product_edit_et_title) != null
                && text(late.getWindow().getDecorView(), R.id.product_edit_et_title).equals("大白菜"));
        // recreated comes from AppTest; the new instance must show the same product title.
        ProductEditActivity e = recreated(late);
        waitFor(() -> e.findViewById(R.id.product_edit_et_title) != null
                && text(e.getWindow().getDecorView(), R.id.product_edit_et_title).equals("大白菜"));
    }

    @Test
    public void editInLandscapeRefusesNoListnameAndAShownSizeWithoutPrice() throws Exception {
        // Landscape editor: refuses to save with no tag, then refuses a shown bulk size priced at
        // zero.
        signIn(MainActivity.class);
        // The test then opens prodid 4, which it expects to be the product this request added,
        // with its title filled and no tag.
        post("ADProductMana_saveProducts", "shop=1&products=" + URLEncoder.encode(
                "[{\"id\":2,\"title\":\"西红柿\",\"img\":\"img/prodimg/xihongshi.jpg\"}]", "UTF-8"));
        ProductEditLandActivity e = Robolectric.buildActivity(ProductEditLandActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductEditLandActivity.class).putExtra("prodid", 4)).setup().get();
        ProductEditLandController c = field(e, "controller");
        waitFor(() -> c.getPxList() != null && text(e.getWindow().getDecorView(), R.id.product_edit_et_title).equals("西红柿"));
        e.findViewById(R.id.product_edit_btn_ok).performClick();
        // The first OK is refused with a dialog because no tag has been picked.
        assertEquals("品相不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        e.findViewById(R.id.product_edit_btn_list).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.product_listname_list)).getChildAt(1).performClick();
        // bulk switched on with no price
        e.findViewById(R.id.product_edit_im_sz).performClick();
        e.findViewById(R.id.product_edit_switch_up).performClick();
        e.findViewById(R.id.product_edit_btn_ok).performClick();
        // Switching bulk on without a price is refused, and the screen stays open.
        assertEquals("'散装' 已激活，其售价不能为0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(e.isFinishing());
        ((EditText) e.findViewById(R.id.product_edit_et_price)).setText("3.5");
        e.findViewById(R.id.product_edit_btn_ok).performClick();
        waitFor(e::isFinishing);
        JSONObject p = product(4);
        assertEquals("西红柿", p.getString("listname"));
        assertEquals(3.5, size(p, 5).getDouble("price"), 0);
        assertEquals(1, size(p, 5).getInt("ishow"));
        // A positive id shows that saving created a stored record for the bulk size.
        assertTrue(size(p, 5).getInt("id") > 0);
    }

    // ---- G6 ----

    @Test
    public void lockUnlockAndSaleStateFromTheRowMenu() throws Exception {
        // G6: lock and unlock, and taking a product off sale and back, all from the row's popup
        // menu.
        ProductActivity a = openProducts();
        row(a, 0).performClick();
        Menu m = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // An unlocked product offers lock but not unlock.
        assertTrue(m.findItem(R.id.product_menu_unuse).isVisible());
        assertFalse(m.findItem(R.id.product_menu_use).isVisible());
        choose(R.id.product_menu_unuse);
        // Waits first for the server to store the lock, then below for the list to reload with it.
        waitFor(ok(() -> new JSONArray(get("ADProductMana_listProduct?shop=1&ishow=1&style=0")).getJSONObject(0).getInt("islock") == 1));
        waitFor(() -> titles(a).size() == 3 && controller(a).getOriginalList().get(0).getIslock() == 1);
        // a locked product offers unlock, and neither link nor check
        row(a, 0).performClick();
        m = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(m.findItem(R.id.product_menu_use).isVisible());
        assertFalse(m.findItem(R.id.product_menu_link).isVisible());
        assertFalse(m.findItem(R.id.product_menu_check).isVisible());
        choose(R.id.product_menu_use);
        waitFor(() -> titles(a).size() == 3 && controller(a).getOriginalList().get(0).getIslock() == 0);
        // off sale: gone from the list, shown under the closed eye
        row(a, 1).performClick();
        choose(R.id.product_menu_down);
        waitFor(() -> titles(a).equals(List.of("大白菜", "西红柿")));
        // The eye button switches to the off-sale list, where only that product appears.
        a.findViewById(R.id.product_btn_show).performClick();
        waitFor(() -> titles(a).equals(List.of("老豆腐")));
        row(a, 0).performClick();
        // In the off-sale list the menu hides "down" and offers "up" instead.
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.product_menu_down).isVisible());
        choose(R.id.product_menu_up);
        // Putting it back on sale empties the off-sale list.
        waitFor(() -> titles(a).isEmpty() && text(a.getWindow().getDecorView(), R.id.pullRefresh_message).equals("刷新了0记录"));
        assertEquals(1, new JSONArray(get("ADProductMana_listProduct?shop=1&ishow=1&style=2")).length());
    }

    @Test
    public void aRefusedStateChangeShowsTheNetworkToast() {
        ProductActivity a = openProducts();
        // No product has id 999, so the server refuses the lock and the network-error toast
        // appears.
        controller(a).lockProduct(999);
        waitFor(() -> "网络错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- G7 ----

    @Test
    public void moveSelectedProductsToAnotherStyle() throws Exception {
        // G7: multi-select two products and move them to another style.
        ProductActivity a = openProducts();
        View fab = a.findViewById(R.id.product_fab);
        // A long press enters multi-select with row 0 selected; a plain click then adds row 2.
        row(a, 0).performLongClick();
        row(a, 2).performClick();
        assertEquals(View.VISIBLE, fab.getVisibility());
        // The selection holds 1 and 2 for rows 0 and 2, so it is not a list of row positions.
        assertEquals(List.of(1, 2), controller(a).getMyAdapter().getSelectedItems());
        a.findViewById(R.id.product_btn_style).performClick();
        choose(R.id.product_menu_style_move_to);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择类型", shadowOf(d).getTitle().toString());
        // Picks the second style in the dialog's list.
        shadowOf(d).clickOnItem(1);
        // Style 2 held one product; after the two are moved it holds 1 + 2 = 3.
        waitFor(ok(() -> new JSONArray(get("ADProductMana_listProduct?shop=1&ishow=1&style=2")).length() == 3));
        // After the move, the selection is emptied and the FAB is hidden again.
        waitFor(() -> titles(a).size() == 3 && controller(a).getMyAdapter().getSelectedItems().isEmpty()
                && fab.getVisibility() == View.INVISIBLE);
        // the FAB leaves multi-select
        row(a, 0).performLongClick();
        fab.performClick();
        assertEquals(View.INVISIBLE, fab.getVisibility());
        assertEquals(List.of(), controller(a).getMyAdapter().getSelectedItems());
    }

    // ---- G8 ----

    @Test
    public void reorderStyles() throws Exception {
        // G8: reorder the styles by drag-style taps and check the order saved on the server.
        ProductActivity a = openProducts();
        a.findViewById(R.id.product_btn_style).performClick();
        choose(R.id.product_menu_style_edit);
        ProductStyleActivity s = Robolectric.buildActivity(ProductStyleActivity.class,
                started(a, ProductStyleActivity.class)).setup().get();
        ListView list = s.findViewById(R.id.lv_list);
        // The list has three children, of which positions 1 and 2 hold the styles checked below.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("蔬菜", text(list.getChildAt(1), R.id.tv_style));
        // a style holding products cannot be unticked
        CheckBox cb = list.getChildAt(1).findViewById(R.id.cb_select);
        // The click is refused: the box stays ticked and a dialog explains why.
        cb.performClick();
        assertTrue(cb.isChecked());
        assertEquals("本类型底下有商品存在\n请先移除或清空底下的商品",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // long-press 豆制品, tap 蔬菜's place
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitFor(() -> text(list.getChildAt(1), R.id.tv_style).equals("豆制品"));
        // OK saves the new order and closes the screen.
        s.findViewById(R.id.btn_ok).performClick();
        waitFor(s::isFinishing);
        JSONArray styles = new JSONArray(get("ADProductMana_listProdStyle?shop=1"));
        assertEquals("豆制品", styles.getJSONObject(0).getString("style"));
        assertEquals("蔬菜", styles.getJSONObject(1).getString("style"));
    }

    // ---- G2 ----

    @Test
    public void addProductsFromTheImageLibrary() throws Exception {
        // G2: adds a product from the image library, in multi-select mode.
        ProductActivity a = openProducts();
        a.findViewById(R.id.product_img_add).performClick();
        Intent i = started(a, ProductImgActivity.class);
        // isNew set to true puts the library in multi-select add mode, in contrast with the
        // single-select change mode in G4.
        assertTrue(i.getBooleanExtra("isNew", false));
        ProductImgActivity lib = Robolectric.buildActivity(ProductImgActivity.class, i).setup().get();
        ProductImgController c = field(lib, "controller");
        // Waits for three library images and three style buttons before using the screen.
        waitFor(() -> c.getOriginalList().size() == 3
                && ((RadioGroup) lib.findViewById(R.id.product_edit_rg_style)).getChildCount() == 3);
        // nothing picked yet
        lib.findViewById(R.id.product_edit_tv_add).performClick();
        assertEquals("您未选择需要添加的商品", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // the 豆制品 library style holds one image
        lib.findViewById(R.id.product_edit_rg_style).findViewById(2).performClick();
        waitFor(() -> c.getOriginalList().size() == 1);
        RecyclerView rv = lib.findViewById(R.id.product_edit_rv_list);
        // Binds library row 0 through the adapter directly, as row() does for the product grid.
        RecyclerView.ViewHolder vh = c.getMyAdapter().onCreateViewHolder(rv, 1);
        c.getMyAdapter().onBindViewHolder(vh, 0);
        assertEquals("老豆腐", text(vh.itemView, R.id.product_edit_tv_title));
        // In add mode a tap only selects the item; the add button then returns the picks.
        vh.itemView.performClick();
        lib.findViewById(R.id.product_edit_tv_add).performClick();
        assertTrue(lib.isFinishing());
        // receiveResult delivers the library's result intent to the product list's
        // onActivityResult, which does not happen by itself between activities built separately.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, shadowOf(lib).getResultIntent());
        waitFor(() -> "成功添加1个商品".equals(ShadowToast.getTextOfLatestToast()));
        // The new product is read back as id 4, with the library image path as its img.
        JSONObject p = product(4);
        assertEquals("老豆腐", p.getString("title"));
        assertEquals("img/prodimg/doufu.jpg", p.getString("img"));
    }

    // ---- G4 ----

    @Test
    public void changeTheImageFromTheLibraryAndByUpload() throws Exception {
        // G4: replaces product 1's image, first from the library and then by uploading a picture
        // from the gallery.
        signIn(MainActivity.class);
        ProductEditLandActivity e = Robolectric.buildActivity(ProductEditLandActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductEditLandActivity.class).putExtra("prodid", 1)).setup().get();
        ProductEditLandController c = field(e, "controller");
        waitFor(() -> c.getCurProduct() != null && c.getPxList() != null);
        // from the library, in single-select mode: the first tap returns
        e.findViewById(R.id.product_edit_im_img).performClick();
        choose(R.id.product_menu_img_change);
        Intent i = started(e, ProductImgActivity.class);
        // isNew set to false opens the library in single-select mode, where one tap returns at
        // once.
        assertFalse(i.getBooleanExtra("isNew", true));
        ProductImgActivity lib = Robolectric.buildActivity(ProductImgActivity.class, i).setup().get();
        ProductImgController ic = field(lib, "controller");
        waitFor(() -> ic.getOriginalList().size() == 3);
        RecyclerView.ViewHolder vh = ic.getMyAdapter().onCreateViewHolder(lib.findViewById(R.id.product_edit_rv_list), 1);
        ic.getMyAdapter().onBindViewHolder(vh, 1);
        vh.itemView.performClick();
        assertTrue(lib.isFinishing());
        shadowOf(e).receiveResult(i, Activity.RESULT_OK, shadowOf(lib).getResultIntent());
        // The chosen path is held on the current product until OK saves it.
        assertEquals("img/prodimg/xihongshi.jpg", c.getCurProduct().getImg());
        e.findViewById(R.id.product_edit_btn_ok).performClick();
        waitFor(e::isFinishing);
        assertEquals("img/prodimg/xihongshi.jpg", product(1).getString("img"));
        // uploaded from the gallery: stored, and served under the base URL
        ProductEditLandActivity e2 = Robolectric.buildActivity(ProductEditLandActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductEditLandActivity.class).putExtra("prodid", 1)).setup().get();
        ProductEditLandController c2 = field(e2, "controller");
        waitFor(() -> c2.getCurProduct() != null);
        e2.findViewById(R.id.product_edit_im_img).performClick();
        choose(R.id.product_menu_img_upload);
        // The gallery picker's intent, so the result below can answer it.
        Intent pick = shadowOf(e2).getNextStartedActivity();
        Uri uri = Uri.parse("content://media/picked/1");
        // A 400×300 PNG is registered as the content at the picked URI, so the app reads these
        // bytes when it uploads.
        Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(e2.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(e2).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> "图片已上传".equals(ShadowToast.getTextOfLatestToast()));
        String img = product(1).getString("img");
        // The server stores the upload under img/product/ and names it after the product.
        assertEquals("img/product/1_1.jpg", img);
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + "/" + img).openConnection();
        // The stored path is served from the base URL as a JPEG with a non-empty body.
        assertEquals(200, conn.getResponseCode());
        assertEquals("image/jpeg", conn.getContentType());
        assertTrue(conn.getInputStream().readAllBytes().length > 0);
    }

    // ---- G5 ----

    @Test
    public void generateABarcodeFromTheProduct() throws Exception {
        // G5: generates a barcode for product 3 and checks that a product which already has one
        // offers no second generate.
        signIn(MainActivity.class);
        ProductEditLandActivity e = Robolectric.buildActivity(ProductEditLandActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductEditLandActivity.class).putExtra("prodid", 3)).setup().get();
        ProductEditLandController c = field(e, "controller");
        waitFor(() -> c.getCurProduct() != null);
        View code = e.findViewById(R.id.product_edit_im_code);
        // The code image is clickable only while the product has no barcode.
        assertTrue(code.hasOnClickListeners());
        code.performClick();
        // Polls the server until the generated barcode image is stored.
        waitFor(ok(() -> !product(3).getString("bcode").isEmpty()));
        // 2, shop 0001, product 0000003, check digit
        assertEquals("2000100000038", decode(product(3).getString("bcode")));
        // a product with a barcode shows it and does not make another
        ProductEditLandActivity again = Robolectric.buildActivity(ProductEditLandActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductEditLandActivity.class).putExtra("prodid", 3)).setup().get();
        ProductEditLandController c2 = field(again, "controller");
        waitFor(() -> c2.getCurProduct() != null);
        // Opened again with a barcode in place, the image has no click listener.
        assertFalse(again.findViewById(R.id.product_edit_im_code).hasOnClickListeners());
    }

    // ---- G9 ----

    /** Opens the links of the first product. */
    private ProductLinkActivity openLinks() {
        // Opens the link screen of the first grid row through its popup menu.
        ProductActivity a = openProducts();
        row(a, 0).performClick();
        choose(R.id.product_menu_link);
        return Robolectric.buildActivity(ProductLinkActivity.class, started(a, ProductLinkActivity.class)).setup().get();
    }

    @Test
    public void linkAProductToSuppliersProducts() throws Exception {
        // G9: unticks the one supplier link of the first product and checks that the stored link
        // list becomes empty.
        ProductLinkActivity l = openLinks();
        ListView list = l.findViewById(R.id.link_lv_list);
        // The list has two children; the link row checked below is child 1.
        waitFor(() -> list.getChildCount() == 2);
        View r = list.getChildAt(1);
        assertEquals("寿光大白菜", text(r, R.id.link_tv_title));
        assertEquals("寿光蔬菜基地", text(r, R.id.link_tv_sup));
        CheckBox cb = r.findViewById(R.id.link_cb_select);
        // The existing link starts out ticked.
        assertTrue(cb.isChecked());
        cb.performClick();
        l.findViewById(R.id.link_btn_ok).performClick();
        waitFor(l::isFinishing);
        // With the only link unticked, linkids is stored as an empty string.
        assertEquals("", new JSONArray(get("ADProductMana_listProduct?shop=1&ishow=1&style=1")).getJSONObject(0).getString("linkids"));
    }

    /**
     * Ticks made while rows are off the screen must still be saved.
     */
    @Test
    public void ticksOfLinksScrolledOffTheScreenAreSaved() throws Exception {
        // nine more suppliers hold 白菜, more than the screen shows
        for (int s = 10003; s <= 10011; s++) {
            post("ADUserMana_newSupplier", "shopid=1&user=" + URLEncoder.encode("{\"title\":\"菜园" + s + "\"}", "UTF-8"));
            post("ADPurchaseMana_savePreEord", "shop=1&pids=1&sup=" + s);
        }
        ProductLinkActivity l = openLinks();
        ListView list = l.findViewById(R.id.link_lv_list);
        // The adapter count is checked instead of the child count, because the ListView only
        // creates children for the rows that fit on screen.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        // the ticked link of supplier 10001 is the last, off the screen; the first is ticked too
        assertTrue(list.getLastVisiblePosition() < 10);
        LinkProduct first = (LinkProduct) list.getItemAtPosition(1);
        ((CheckBox) list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.link_cb_select)).performClick();
        l.findViewById(R.id.link_btn_ok).performClick();
        waitFor(l::isFinishing);
        // linkids is stored as comma-separated supplier-id and product-id pairs: the newly ticked
        // first row, then the off-screen 10001-1 that stayed ticked.
        assertEquals(first.getSupid() + "-" + first.getId() + ",10001-1",
                new JSONArray(get("ADProductMana_listProduct?shop=1&ishow=1&style=1")).getJSONObject(0).getString("linkids"));
    }

    // ---- G10 ----

    @Test
    public void showTheInspectionReport() throws Exception {
        // G10: shows product 1's inspection report, then an empty sheet for product 2, which has
        // none.
        ProductActivity a = openProducts();
        row(a, 0).performClick();
        choose(R.id.product_menu_check);
        ProductCheckActivity k = Robolectric.buildActivity(ProductCheckActivity.class,
                started(a, ProductCheckActivity.class)).setup().get();
        View v = k.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.check_report_tv_no).equals("JC20001"));
        assertEquals("北京市农产品质量检测站", text(v, R.id.check_report_tv_corp_title));
        assertEquals("联系人：赵站长", text(v, R.id.check_report_tv_corp_manager));
        assertEquals("合格", text(v, R.id.check_report_tv_result));
        assertEquals("新发地农产品批发市场", text(v, R.id.check_report_tv_market));
        // The report's QR image on the server decodes to the same report number shown on screen.
        assertEquals("JC20001", decode(new JSONObject(get("ADProductMana_showProductCheck?prodid=1")).getString("qcode")));
        // a product without a report shows an empty sheet
        ProductCheckActivity none = Robolectric.buildActivity(ProductCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductCheckActivity.class).putExtra("prodid", 2)).setup().get();
        // Nothing on the empty sheet signals that loading has finished, so the test sleeps and
        // then drains pending work before asserting the fields stay empty.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals("", text(none.getWindow().getDecorView(), R.id.check_report_tv_corp_title));
        assertNull(((ImageView) none.findViewById(R.id.check_report_im_code)).getDrawable());
    }
}
