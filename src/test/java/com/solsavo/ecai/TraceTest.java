/*
 * Robolectric tests of the trace screens: a customer's or supplier's trade lines, a purchase's
 * certificate, a trade's proof with its QR codes, and the inspection company list and form. Lists
 * and tables are checked as whole lines; rows() and lines() gather every TextView text of a row
 * depth first and join them with "|", and cell() reaches one cell through a table row's first
 * child. QR codes arrive from the server as base64 images and are decoded with ZXing, and the text
 * they hold is fetched again through get(). Landscape tests set the "land" qualifier, and
 * openTrace then signs in through MainLandActivity and its navigation rail instead of the bottom
 * bar. Gallery picks are answered by registering the picture bytes with the shadow content
 * resolver under a content Uri.
 */
package com.solsavo.ecai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationBarView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.ui.MainLandActivity;
import com.solsavo.ecai.ui.my.CheckCorpActivity;
import com.solsavo.ecai.ui.my.MyCheckCorpActivity;
import com.solsavo.ecai.ui.my.ProductCertActivity;
import com.solsavo.ecai.ui.my.ProductTraceActivity;
import com.solsavo.ecai.ui.my.TraceProofActivity;
import com.solsavo.ecai.util.CommUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs T1–T4: traces, certificates, proofs and their QR codes, inspection companies. */
public class TraceTest extends AppTest {

    /**
     * LocalDate.toString gives yyyy-MM-dd, the form each trade row and certificate line ends with;
     * the three dates are worked out once, when the class loads.
     */
    private static final String YESTERDAY = java.time.LocalDate.now().minusDays(1).toString();
    private static final String TODAY = java.time.LocalDate.now().toString();
    private static final String LAST_YEAR = java.time.LocalDate.now().minusYears(1).toString();

    @Test
    public void traceOfACustomerListsWhatItBoughtAndOpensTheCertificate() {
        ProductTraceActivity t = openTrace();
        TextView date = t.findViewById(R.id.trace_tv_date);
        // The trace screen opens on the day that CommUtil.getAccountDay("0") gives.
        assertEquals(new CommUtil().getAccountDay("0"), date.getText().toString());
        ListView list = t.findViewById(R.id.trace_lv_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("好再来饭店", text(t, R.id.trace_tv_title));
        // The rows for the default day are kept so that they can be compared with the all-days
        // list after the long press.
        List<String> ofTheDay = rows(list);
        String day = date.getText().toString();
        // a long press clears the day: every day's lines, each with the purchase it came from
        date.performLongClick();
        ListAdapter before = list.getAdapter();
        waitFor(() -> list.getAdapter() != before);
        List<String> all = rows(list);
        // Each row joins product, an empty cell, quantity, unit and date; these are the customer's
        // three lines across both days.
        assertEquals(Arrays.asList("大白菜||50.00|斤|" + YESTERDAY, "西红柿||20.00|斤|" + YESTERDAY,
                "大白菜||3.00|袋|" + TODAY), all);
        // Keeping only the lines that end with the default day must give exactly the first list;
        // if that day is today, only the 3.00 袋 line is left.
        all.removeIf(r -> !r.endsWith("|" + day));
        assertEquals(all, ofTheDay);
        assertEquals(View.VISIBLE, t.findViewById(R.id.trace_tv_cert).getVisibility());
        assertEquals("产品名称", text(t, R.id.trace_tv_head_title));
        // today's cabbage came from yesterday's purchase, eord 1
        list.performItemClick(null, 3, 0);
        Intent cert = started(t, ProductCertActivity.class);
        // The certificate is opened for purchase 1, the source of that cabbage.
        assertEquals(1, cert.getIntExtra("buyId", 0));
    }

    @Test
    public void suppliersListTheirDeliveriesAndProductsTheirParties() {
        ProductTraceActivity t = openTrace();
        ListView list = t.findViewById(R.id.trace_lv_list);
        waitFor(() -> list.getAdapter() != null);
        t.findViewById(R.id.trace_tv_date).performLongClick();
        waitFor(() -> rows(list).size() == 3);
        // The select icon switches the trace to the supplier 寿光蔬菜基地; the wait checks the title and
        // the row count together so a half-loaded state does not pass.
        t.findViewById(R.id.trace_im_select).performClick();
        waitFor(() -> text(t, R.id.trace_tv_title).equals("寿光蔬菜基地") && rows(list).size() == 2);
        assertEquals(Arrays.asList("大白菜||500.00|斤|" + YESTERDAY, "西红柿||100.00|斤|" + YESTERDAY), rows(list));
        // by product: who supplied it and who bought it; the cabbage sold last year and the tofu
        // sold before their first purchase have no source
        t.findViewById(R.id.trace_tv_product).performClick();
        ListView menu = t.findViewById(R.id.trace_lv_menu);
        waitFor(() -> text(t, R.id.trace_tv_title).equals("大白菜") && rows(list).size() == 4);
        assertEquals("商铺名称", text(t, R.id.trace_tv_head_title));
        assertEquals(Arrays.asList("鲜丰超市||400.00|斤|" + LAST_YEAR, "寿光蔬菜基地||500.00|斤|" + YESTERDAY, "好再来饭店||50.00|斤|" + YESTERDAY,
                "好再来饭店||3.00|袋|" + TODAY), rows(list));
        // Position 2 of the product menu is 老豆腐, whose two rows are a purchase and a sale.
        menu.performItemClick(null, 2, 2);
        waitFor(() -> text(t, R.id.trace_tv_title).equals("老豆腐") && rows(list).size() == 2);
        assertEquals(Arrays.asList("鲜丰超市||10.00|盒|" + YESTERDAY, "张记豆制品||60.00|盒|" + TODAY), rows(list));
    }

    @Test
    public void certificateOfAPurchaseShowsItsReportTheSellerAndTheBuyersItSupplied() throws Exception {
        ProductCertActivity c = openCert(1);
        assertEquals("品名:大白菜", text(c, R.id.cert_tv_prod_name));
        assertEquals(Arrays.asList("批次||交易日期|" + YESTERDAY, "类别|蔬菜|规格|散装", "采购量|500.00斤|存贮方式|常温",
                "保存期|7天|产品来源|寿光蔬菜基地", "产品条码| |无| "), lines(c.findViewById(R.id.trace_cert_tl_base)));
        assertEquals("北京市农产品质量检测站", text(c, R.id.cert_report_main));
        assertTrue(lines(c.findViewById(R.id.trace_cert_tl_quick)).contains("抑制率|12.5%|检测结果|合格"));
        List<String> seller = lines(c.findViewById(R.id.trace_cert_tl_supplier));
        // Only the first two seller lines are compared; the licence cell further down is tapped
        // below.
        assertEquals(Arrays.asList("统一社会信用代码|91110106MA0TEST01X", "名称|易菜农产品批发有限公司"), seller.subList(0, 2));
        ViewGroup sales = c.findViewById(R.id.trace_cert_tl_detail);
        // A header line followed by the two sales this purchase supplied, yesterday's 50 斤 and
        // today's 3 袋.
        assertEquals(Arrays.asList("单号|购货方|数量|联系人", "XS0001|好再来饭店|50.00斤|刘老板", "XS0003|好再来饭店|3.00袋|刘老板"),
                lines(sales));
        // a buyer's name opens its licence details
        cell(sales, 1, 1).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ViewGroup buyer = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.trace_cert_tl_user);
        assertEquals(Arrays.asList("统一社会信用代码|91110106MA0CUST01A", "名称|北京好再来餐饮有限公司",
                "经营地址|丰台区南三环西路8号", "联系人|刘老板|联系电话|13700000001", "营业执照"), lines(buyer));
        // the seller's licence, as the stand-in stores it, enlarges on a tap
        cell(c.findViewById(R.id.trace_cert_tl_supplier), 4, 1).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.trace_cert_im_zoom).isShown());
        // The licence file is read over HTTP from the test server; its width of 16 pixels is what
        // that server holds.
        assertEquals(16, ImageIO.read(new URL(server.url() + "/img/seal/cert1.jpg")).getWidth());
    }

    @Test
    public void aPurchaseWithoutReportOrSalesShowsNone() {
        ProductCertActivity c = openCert(3);
        // Purchase 3 keeps three days and comes from 张记豆制品.
        assertEquals("保存期|3天|产品来源|张记豆制品", lines(c.findViewById(R.id.trace_cert_tl_base)).get(3));
        // With no report, the quick-test area shows only 暂无.
        assertEquals(Arrays.asList("暂无"), lines(c.findViewById(R.id.trace_cert_ll_quick)));
        // With no sales, the sales table keeps just its header line.
        assertEquals(Arrays.asList("单号|购货方|数量|联系人"), lines(c.findViewById(R.id.trace_cert_tl_detail)));
    }

    @Test
    public void proofOfACustomersTradeListsEachLineWithItsSourceAndQrCodes() throws Exception {
        ProductTraceActivity t = openTrace();
        ListView list = t.findViewById(R.id.trace_lv_list);
        waitFor(() -> list.getAdapter() != null);
        t.findViewById(R.id.trace_tv_date).performLongClick();
        waitFor(() -> rows(list).size() == 3);
        // The proof is opened from the customer's trace, after the long press has cleared its day.
        t.findViewById(R.id.trace_tv_cert).performClick();
        TraceProofActivity proof = Robolectric.buildActivity(TraceProofActivity.class,
                started(t, TraceProofActivity.class)).setup().get();
        ViewGroup table = proof.findViewById(R.id.trace_proof_tl_list);
        waitFor(() -> table.getChildCount() > 0);
        assertEquals("易菜批发 测试店销售单", text(proof, R.id.cert_proof_title));
        assertEquals("求购方:北京好再来餐饮有限公司", text(proof, R.id.cert_proof_tv_user_name));
        assertEquals("购货方:好再来饭店", text(proof, R.id.cert_proof_tv_name));
        // The QR column header is the only one with text, because the line cells in that column
        // hold images.
        assertEquals(Arrays.asList("品名|产地或加工地址|数量|单位|二维码", "大白菜|寿光蔬菜基地|50.00|斤",
                "西红柿|寿光蔬菜基地|20.00|斤", "大白菜|寿光蔬菜基地|3.00|袋"), lines(table));
        // the proof's QR code leads back to the proof, a line's to its purchase's certificate
        String own = qr(new JSONObject(get("ADProductMana_listUserCert?qid=1001&buytime=&acctime=0&byshop=1"))
                .getString("qcode"));
        assertEquals("ADProductMana_listUserCert?qid=1001&buytime=&byshop=1", own);
        cell(table, 3, 4).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.trace_cert_im_qcode).isShown());
        // The decoded text is itself a request path, and fetching it returns that purchase's
        // certificate data.
        String line = qr(new JSONObject(get("ADProductMana_goCheckInfo?bid=1")).getString("image"));
        assertEquals("大白菜", new JSONObject(get(line)).getJSONObject("product").getString("title"));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeASuppliersProofNumbersItsLinesAndOpensTheirCertificates() {
        signIn(MainLandActivity.class);
        // byShop true with queryId 2001 asks for the supplier's proof of yesterday's trade instead
        // of a customer's.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TraceProofActivity.class)
                .putExtra("byShop", true).putExtra("queryId", 2001).putExtra("buyTime", YESTERDAY);
        TraceProofActivity proof = Robolectric.buildActivity(TraceProofActivity.class, i).setup().get();
        ViewGroup table = proof.findViewById(R.id.trace_proof_tl_list);
        waitFor(() -> table.getChildCount() > 0);
        assertEquals("寿光蔬菜基地销售单", text(proof, R.id.cert_proof_title));
        assertEquals("求购方:易菜农产品批发有限公司", text(proof, R.id.cert_proof_tv_user_name));
        assertEquals("交易日期:" + YESTERDAY, text(proof, R.id.cert_proof_tv_date));
        // In landscape the proof adds a number, a trace code and a link column to every line.
        assertEquals(Arrays.asList("序号|追溯码|品名|产地或加工地址|数量|单位|追溯|二维码",
                "1|DZG178CE01|大白菜|寿光蔬菜基地|500.00|斤|点击查看",
                "2|DZG178CE02|西红柿|寿光蔬菜基地|100.00|斤|点击查看"), lines(table));
        cell(table, 2, 6).performClick();
        assertEquals(2, started(proof, ProductCertActivity.class).getIntExtra("buyId", 0));
    }

    @Test
    @Config(qualifiers = "land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inspectionCompaniesAreAddedWithALogoFromTheGalleryAndEdited() throws Exception {
        ProductTraceActivity t = openTrace();
        t.findViewById(R.id.trace_tv_corp).performClick();
        ActivityController<CheckCorpActivity> corps =
                Robolectric.buildActivity(CheckCorpActivity.class, started(t, CheckCorpActivity.class)).setup();
        ListView list = corps.get().findViewById(R.id.check_corp_lv_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, corps.get().findViewById(R.id.check_corp_tv_head_logo).getVisibility());
        corps.get().findViewById(R.id.check_corp_img_add).performClick();
        MyCheckCorpActivity form = Robolectric.buildActivity(MyCheckCorpActivity.class,
                started(corps.get(), MyCheckCorpActivity.class)).setup().get();
        fill(form, "北京农检中心", "12110000MB0CHECK1", "丰台区花乡1号", "王工", "010-88880000");
        // The logo is a 6×4 PNG answered as a gallery pick.
        pick(form, R.id.my_checkcorp_im_logo, picture(6, 4));
        TextView hint = form.findViewById(R.id.my_checkcorp_error_hint);
        // Saving waits until the hint turns green, the colour the form uses once the picked logo
        // is ready.
        waitFor(() -> hint.getCurrentTextColor() == form.getColor(R.color.text_green));
        form.findViewById(R.id.my_checkcorp_btn_ok).performClick();
        waitFor(form::isFinishing);
        // back on the list, which reloads when it starts again
        corps.pause().stop().restart().resume();
        // Two rows: the company already there plus the one just added.
        waitFor(() -> rows(list).size() == 2);
        assertEquals("北京农检中心|12110000MB0CHECK1|丰台区花乡1号|王工|010-88880000", rows(list).get(1));
        JSONObject corp = new JSONArray(get("ADShopMana_listCheckcorp?shop=1")).getJSONObject(1);
        assertEquals("", corp.getString("mark"));
        // The stored logo keeps the picked size of 6×4 pixels.
        BufferedImage logo = ImageIO.read(new URL(server.url() + "/" + corp.getString("logo")));
        assertEquals(6, logo.getWidth());
        assertEquals(4, logo.getHeight());
        // edit: the form comes filled from the stand-in
        list.performItemClick(null, 2, 1);
        MyCheckCorpActivity edit = Robolectric.buildActivity(MyCheckCorpActivity.class,
                started(corps.get(), MyCheckCorpActivity.class)).setup().get();
        EditText phone = edit.findViewById(R.id.my_checkcorp_et_phone);
        waitFor(() -> phone.getText().toString().equals("010-88880000"));
        assertEquals("北京农检中心", text(edit, R.id.my_checkcorp_et_name));
        phone.setText("010-66660000");
        edit.findViewById(R.id.my_checkcorp_btn_ok).performClick();
        waitFor(edit::isFinishing);
        corps.pause().stop().restart().resume();
        waitFor(() -> rows(list).get(1).endsWith("|010-66660000"));
        // Editing only the phone leaves the stored logo path unchanged.
        assertEquals(corp.getString("logo"), new JSONObject(get("ADShopMana_findCheckcorp?corpid="
                + corp.getInt("id"))).getString("logo"));
    }

    @Test
    public void anInspectionCompanyNeedsEveryFieldInOrder() throws Exception {
        ProductTraceActivity t = openTrace();
        t.findViewById(R.id.trace_tv_corp).performClick();
        CheckCorpActivity corps = Robolectric.buildActivity(CheckCorpActivity.class,
                started(t, CheckCorpActivity.class)).setup().get();
        // portrait leaves out the logo, mark and address columns
        assertEquals(View.GONE, corps.findViewById(R.id.check_corp_tv_head_logo).getVisibility());
        corps.findViewById(R.id.check_corp_img_add).performClick();
        MyCheckCorpActivity form = Robolectric.buildActivity(MyCheckCorpActivity.class,
                started(corps, MyCheckCorpActivity.class)).setup().get();
        String[] values = {"北京农检中心", "12110000MB0CHECK1", "丰台区花乡1号", "王工"};
        String[] refusals = {"名称不能为空", "统一代码不能为空", "地址不能为空", "联系人不能为空", "联系电话不能为空"};
        // With the first `filled` fields typed, the next field is the first empty one and its
        // refusal is expected; for example filled = 2 leaves the address empty, which gives
        // 地址不能为空.
        for (int filled = 0; filled < refusals.length; filled++) {
            fill(form, Arrays.copyOf(values, filled));
            form.findViewById(R.id.my_checkcorp_btn_ok).performClick();
            assertEquals(refusals[filled], text(form, R.id.my_checkcorp_error_hint));
        }
        // Waiting after the refusals gives any save a chance to run, so the checks below show that
        // nothing was stored and the form stayed open.
        Thread.sleep(200);
        waitFor(() -> true);
        assertFalse(form.isFinishing());
        assertEquals(1, new JSONArray(get("ADShopMana_listCheckcorp?shop=1")).length());
    }

    // ---- helpers ----

    /** Signs in, opens the My tab (bottom bar or rail) and taps its trace entry. */
    private ProductTraceActivity openTrace() {
        Activity main;
        // The orientation decides which main activity and navigation view to use, since the two
        // layouts use different ids.
        if (RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            main = signIn(MainLandActivity.class);
            ((NavigationBarView) main.findViewById(R.id.nav_view_land)).setSelectedItemId(R.id.nav_my_land);
        } else {
            main = signIn(MainActivity.class);
            ((NavigationBarView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_my);
        }
        // The My tab's content appears only after the tab is selected, so the click waits until
        // my_ll_trace can be found.
        waitFor(() -> main.findViewById(R.id.my_ll_trace) != null);
        main.findViewById(R.id.my_ll_trace).performClick();
        Intent next = started(main, ProductTraceActivity.class);
        return Robolectric.buildActivity(ProductTraceActivity.class, next).setup().get();
    }

    /** Signs in and opens the certificate of a purchase line, as the trace list does, once drawn. */
    private ProductCertActivity openCert(int buyId) {
        signIn(MainActivity.class);
        // The Intent carries only buyId, the same extra that the trace list's item click puts in.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductCertActivity.class).putExtra("buyId", buyId);
        ProductCertActivity c = Robolectric.buildActivity(ProductCertActivity.class, i).setup().get();
        ViewGroup sales = c.findViewById(R.id.trace_cert_tl_detail);
        // The sales table gets its header line only after loading, so a non-empty table means the
        // certificate has loaded.
        waitFor(() -> sales.getChildCount() > 0);
        return c;
    }

    /** The lines of a table (TableRow > LinearLayout > cells), each as its texts joined by "|". */
    private static List<String> lines(ViewGroup table) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            List<String> cells = new ArrayList<>();
            // Each child of the table is one line, and all the texts beneath it become that line's
            // cells.
            texts(table.getChildAt(i), cells);
            lines.add(String.join("|", cells));
        }
        return lines;
    }

    private static View cell(ViewGroup table, int line, int column) {
        // Each table line is a row whose first child holds the cells, so column counts from 0
        // within that child.
        return ((ViewGroup) ((ViewGroup) table.getChildAt(line)).getChildAt(0)).getChildAt(column);
    }

    /** The text a QR code (a bare base64 image) holds. */
    private static String qr(String base64) throws Exception {
        // The string is a bare base64 image with no data-URL prefix, decoded straight into an
        // image.
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        int w = img.getWidth();
        int h = img.getHeight();
        // getRGB fills a row-major int array with scan width w, the layout RGBLuminanceSource
        // expects.
        LuminanceSource source = new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w));
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it;
        // the call throws if no code is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Types the company form's fields in order: name, code, address, contact, phone; "" for the rest. */
    private static void fill(Activity form, String... values) {
        // The order of these ids sets which value fills which field, and
        // anInspectionCompanyNeedsEveryFieldInOrder depends on it.
        int[] ids = {R.id.my_checkcorp_et_name, R.id.my_checkcorp_et_uno, R.id.my_checkcorp_et_address,
                R.id.my_checkcorp_et_contact, R.id.my_checkcorp_et_phone};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(i < values.length ? values[i] : "");
        }
    }

    /** Taps an image that opens the gallery and answers with the picture. */
    private static void pick(Activity a, int image, byte[] picture) {
        a.findViewById(image).performClick();
        // The click started the gallery for a result; that request is taken here so it can be
        // answered.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // The Uri includes the image view's id, so different pickers on one screen get different
        // Uris.
        Uri uri = Uri.parse("content://gallery/picture" + image);
        // a fresh stream per open: Glide reads the picture on its own thread as the form decodes it
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picture));
        // RESULT_OK with the Uri as data is delivered as the gallery's answer to the request taken
        // above.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A PNG of the given size. */
    private static byte[] picture(int width, int height) throws IOException {
        // A new TYPE_INT_RGB image starts all black; one red pixel is set and the size is kept.
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 0xFF0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image is encoded as PNG into memory and returned as bytes for the gallery answer.
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The rows a list shows, each as its text views' texts joined by "|". */
    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            // As in the stock tests, the pull-to-refresh head wraps the real adapter, so rows come
            // from the wrapped one.
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> rows = new ArrayList<>();
        // A list with no adapter yet gives an empty list, which lets waits on the row count keep
        // polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            List<String> cells = new ArrayList<>();
            // A null convertView builds a fresh row for each position, so the texts come from the
            // adapter and not from rows already on screen.
            texts(adapter.getView(i, null, list), cells);
            rows.add(String.join("|", cells));
        }
        return rows;
    }

    private static void texts(View v, List<String> into) {
        // EditTexts and buttons are TextViews too, so their texts are included; any other view
        // that is not a group adds nothing.
        if (v instanceof TextView) {
            into.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
