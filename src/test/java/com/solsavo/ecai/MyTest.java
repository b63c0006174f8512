/*
 * Robolectric tests of the My tab screens: password, managers, employees, shop parameters, shop
 * profile, log, purchase QR code and image uploads. The open helper signs in once per test, keeps
 * the main screen in the main field, taps an entry on the My tab and builds the activity that the
 * tap started. Results are checked in three ways: through fresh sign-ins with signsIn, by
 * reopening a screen, or by restarting a list activity so that it reloads. The rows and cell
 * helpers read list contents while skipping header and footer views. Files the screens upload are
 * fetched back over HTTP with served.
 */
package com.solsavo.ecai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.ui.MainLandActivity;
import com.solsavo.ecai.ui.my.ManagerActivity;
import com.solsavo.ecai.ui.my.ManagerEditActivity;
import com.solsavo.ecai.ui.my.MemberActivity;
import com.solsavo.ecai.ui.my.MemberEditActivity;
import com.solsavo.ecai.ui.my.MyLogActivity;
import com.solsavo.ecai.ui.my.MyShopActivity;
import com.solsavo.ecai.ui.my.ParamActivity;
import com.solsavo.ecai.ui.my.SafeActivity;
import com.solsavo.ecai.ui.my.SaleCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/** Jobs M1-M8: password, managers, employees, parameters, shop profile, log, QR code, logo upload. */
public class MyTest extends AppTest {

    /**
     * Null until open first signs in as admin; tests that need another account or orientation set
     * it themselves first, so open reuses their screen instead.
     */
    private Activity main;

    /** Signs in (as admin unless already signed in), opens the My tab and taps the entry. */
    private <T extends Activity> ActivityController<T> open(int entry, Class<T> type) {
        // Sign-in and the switch to the My tab happen only on the first call; later calls tap
        // further entries on the same main screen.
        if (main == null) {
            main = signIn(MainActivity.class);
            ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_my);
            waitFor(() -> true);
        }
        main.findViewById(entry).performClick();
        // The intent that the tap issued is passed to buildActivity so its extras reach the
        // screen, and setup runs it through create, start and resume.
        return Robolectric.buildActivity(type, started(main, type)).setup();
    }

    /** The screen the activity started next, of that type. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = started(from, type);
        // Fails at once if the tap started nothing of that type, rather than building an activity
        // from a null intent.
        assertNotNull(i);
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static int rows(ListView lv) {
        // Returns -1 while no adapter is set, so a wait for 0 rows cannot pass before the list has
        // loaded; otherwise, for example, a count of 6 with 2 headers and 1 footer gives 3 rows.
        return lv.getAdapter() == null ? -1 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The text of the view with that id in list row i. */
    private static String cell(ListView lv, int i, int id) {
        // Adapter positions count the headers first, so row i is offset by the header count; a
        // null convertView makes the adapter inflate a fresh row.
        View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean signsIn(String account, String pwd) {
        Activity a = login(account, pwd).get();
        // A one-element array lets the lambda keep the intent it finds, since a captured local
        // must be effectively final.
        Intent[] next = new Intent[1];
        TextView info = a.findViewById(R.id.login_txt_info);
        // The wait ends on either outcome, a started MainActivity or error text in the label; only
        // the first counts as signed in.
        waitFor(() -> (next[0] = started(a, MainActivity.class)) != null || info.getText().length() > 0);
        return next[0] != null;
    }

    @Test
    public void changedPasswordIsTheOneTheNextSignInTakes() {
        SafeActivity a = open(R.id.my_ll_password, SafeActivity.class).get();
        type(a, R.id.safe_et_old, "123456");
        type(a, R.id.safe_et_new, "abc789");
        type(a, R.id.safe_et_confirm, "abc789");
        a.findViewById(R.id.safe_btn_ok).performClick();
        // The screen finishing is taken as the sign that the server accepted the change.
        waitFor(a::isFinishing);
        assertTrue(signsIn("admin", "abc789"));
        // The old password must now be refused, so the change was stored rather than added.
        assertFalse(signsIn("admin", "123456"));
    }

    @Test
    public void passwordChecksAndAWrongOldPassword() {
        SafeActivity a = open(R.id.my_ll_password, SafeActivity.class).get();
        // Local checks come first: an empty old password is reported, then a mismatched
        // confirmation, and only then is the wrong old password answered by the server, which is
        // why only the last one is waited for.
        a.findViewById(R.id.safe_btn_ok).performClick();
        assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.safe_et_old, "nope");
        type(a, R.id.safe_et_new, "abc789");
        type(a, R.id.safe_et_confirm, "abc780");
        a.findViewById(R.id.safe_btn_ok).performClick();
        assertEquals("密码确认输入错误", ShadowToast.getTextOfLatestToast());
        type(a, R.id.safe_et_confirm, "abc789");
        a.findViewById(R.id.safe_btn_ok).performClick();
        waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused change leaves the screen open for another try.
        assertFalse(a.isFinishing());
    }

    @Test
    public void superManagerAddsAndFreezesManagers() {
        ActivityController<ManagerActivity> ctl = open(R.id.my_ll_manager, ManagerActivity.class);
        ListView lv = ctl.get().findViewById(R.id.manager_lv_list);
        // Three managers are seeded; row 1 is the clerk and row 2 is marked as not in use.
        waitFor(() -> rows(lv) == 3);
        assertEquals("收银员小李", cell(lv, 1, R.id.manager_tv_name));
        assertEquals("否", cell(lv, 2, R.id.manager_tv_use));
        // add one
        ctl.get().findViewById(R.id.manager_img_add).performClick();
        ManagerEditActivity add = next(ctl.get(), ManagerEditActivity.class);
        type(add, R.id.manager_et_edit_phone, "13811112222");
        type(add, R.id.manager_et_edit_title, "新店员");
        type(add, R.id.manager_et_edit_pword, "654321");
        type(add, R.id.manager_et_edit_pword1, "654321");
        add.findViewById(R.id.manager_btn_edit_ok).performClick();
        waitFor(add::isFinishing);
        // Stopping and restarting the activity makes the list load again, so the new manager
        // appears as a fourth, non-super row.
        ctl.stop().restart();
        waitFor(() -> rows(lv) == 4);
        assertEquals("否", cell(lv, 3, R.id.manager_tv_super));
        // tap clerk's row and freeze it
        lv.performItemClick(null, 1 + lv.getHeaderViewsCount(), 0);
        ManagerEditActivity edit = next(ctl.get(), ManagerEditActivity.class);
        // The form fills asynchronously, and its login field holds "clerk" once that manager's
        // record has arrived.
        waitFor(() -> text(edit, R.id.manager_et_edit_phone).equals("clerk"));
        assertEquals("123456", text(edit, R.id.manager_et_edit_pword));
        ((RadioGroup) edit.findViewById(R.id.manager_rg_use)).check(R.id.manager_rb_use_no);
        edit.findViewById(R.id.manager_btn_edit_ok).performClick();
        waitFor(edit::isFinishing);
        assertTrue(signsIn("13811112222", "654321"));
        // The new manager's credentials are accepted, while the frozen clerk's unchanged password
        // is now refused.
        assertFalse(signsIn("clerk", "123456"));
    }

    @Test
    public void managerChecksAndATakenLoginName() {
        ActivityController<ManagerActivity> ctl = open(R.id.my_ll_manager, ManagerActivity.class);
        ctl.get().findViewById(R.id.manager_img_add).performClick();
        ManagerEditActivity add = next(ctl.get(), ManagerEditActivity.class);
        type(add, R.id.manager_et_edit_phone, "clerk");
        add.findViewById(R.id.manager_btn_edit_ok).performClick();
        // The name is checked before the passwords, and a mismatched confirmation before any
        // request; the taken login name is reported only after the server answers, hence the wait.
        assertEquals("管理员姓名不能为空", text(add, R.id.manager_edit_error_hint));
        type(add, R.id.manager_et_edit_title, "重名");
        type(add, R.id.manager_et_edit_pword, "1");
        type(add, R.id.manager_et_edit_pword1, "2");
        add.findViewById(R.id.manager_btn_edit_ok).performClick();
        assertEquals("密码确认错误，请重新核对", text(add, R.id.manager_edit_error_hint));
        type(add, R.id.manager_et_edit_pword1, "1");
        add.findViewById(R.id.manager_btn_edit_ok).performClick();
        waitFor(() -> text(add, R.id.manager_edit_error_hint).equals("该电话已被其他管理员使用"));
    }

    @Test
    public void plainManagerSeesNoStaffEntriesAndIsRefused() {
        Activity a = login("clerk", "123456").get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(a, MainActivity.class)) != null);
        // The main field is set to the clerk's screen, so this test acts as a manager who is not a
        // super manager.
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_my);
        waitFor(() -> true);
        assertEquals(View.GONE, main.findViewById(R.id.my_ll_manager).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_ll_member).getVisibility());
        // Both staff entries are hidden, so the employee form is opened directly as a new record
        // with isNew set and memberId 0; the refusal comes on save.
        Intent i = new Intent(main, MemberEditActivity.class).putExtra("isNew", true).putExtra("memberId", 0);
        MemberEditActivity edit = Robolectric.buildActivity(MemberEditActivity.class, i).setup().get();
        type(edit, R.id.member_et_edit_phone, "13900000009");
        type(edit, R.id.member_et_edit_name, "新员工");
        edit.findViewById(R.id.member_btn_edit_ok).performClick();
        assertEquals("您不是超级管理员，不能进行此操作", text(edit, R.id.member_edit_error_hint));
    }

    @Test
    public void employeesAreListedEditedAndAdded() {
        ActivityController<MemberActivity> ctl = open(R.id.my_ll_member, MemberActivity.class);
        ListView lv = ctl.get().findViewById(R.id.member_lv_list);
        // One employee is seeded; its row is the first after the headers.
        waitFor(() -> rows(lv) == 1);
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        MemberEditActivity edit = next(ctl.get(), MemberEditActivity.class);
        waitFor(() -> text(edit, R.id.member_et_edit_name).equals("王师傅"));
        type(edit, R.id.member_et_edit_name, "王大厨");
        ((RadioGroup) edit.findViewById(R.id.member_rg_use)).check(R.id.member_rb_use_no);
        edit.findViewById(R.id.member_btn_edit_ok).performClick();
        waitFor(edit::isFinishing);
        ctl.get().findViewById(R.id.member_img_add).performClick();
        MemberEditActivity add = next(ctl.get(), MemberEditActivity.class);
        type(add, R.id.member_et_edit_phone, "13900000002");
        add.findViewById(R.id.member_btn_edit_ok).performClick();
        // An employee name is required even when the phone number is filled.
        assertEquals("员工姓名不能为空", text(add, R.id.member_edit_error_hint));
        type(add, R.id.member_et_edit_name, "李阿姨");
        ((RadioGroup) add.findViewById(R.id.member_rg_sex)).check(R.id.member_rb_female);
        add.findViewById(R.id.member_btn_edit_ok).performClick();
        waitFor(add::isFinishing);
        ctl.stop().restart();
        // After the restart, waiting for both the row count and the new name keeps the test from
        // reading a list loaded before the edit.
        waitFor(() -> rows(lv) == 2 && cell(lv, 0, R.id.member_tv_name).equals("王大厨"));
        assertEquals("否", cell(lv, 0, R.id.member_tv_islock));
        assertEquals("女", cell(lv, 1, R.id.member_tv_sex));
    }

    @Test
    public void shopParametersAreSavedAndReadBack() {
        ParamActivity a = open(R.id.my_ll_parameter, ParamActivity.class).get();
        // The test waits for the saved values to load before typing, so a late load cannot
        // overwrite the edits.
        waitFor(() -> text(a, R.id.param_et_big_deposit).equals("10.00"));
        assertEquals("8888", text(a, R.id.param_et_price_pword));
        type(a, R.id.param_et_time, "");
        a.findViewById(R.id.param_btn_ok).performClick();
        assertEquals("会计时间不能为空", text(a, R.id.param_error_hint));
        type(a, R.id.param_et_big_deposit, "12.5");
        type(a, R.id.param_et_time, "22");
        ((RadioGroup) a.findViewById(R.id.param_rg_zero)).check(R.id.param_rb_zero_yes);
        a.findViewById(R.id.param_btn_ok).performClick();
        waitFor(a::isFinishing);
        ParamActivity again = open(R.id.my_ll_parameter, ParamActivity.class).get();
        // The deposit typed as "12.5" is read back with two decimals, "12.50".
        waitFor(() -> text(again, R.id.param_et_big_deposit).equals("12.50"));
        assertEquals("22", text(again, R.id.param_et_time));
        assertEquals(R.id.param_rb_zero_yes, ((RadioGroup) again.findViewById(R.id.param_rg_zero)).getCheckedRadioButtonId());
    }

    @Test
    public void shopProfileIsEditedWithItsRegion() {
        MyShopActivity a = open(R.id.my_ll_shop, MyShopActivity.class).get();
        waitFor(() -> text(a, R.id.shop_et_edit_uno).equals("91110106MA0TEST01X"));
        assertEquals("北京市北京市丰台区", text(a, R.id.shop_tv_select_city));
        type(a, R.id.shop_et_edit_market, "");
        a.findViewById(R.id.shop_btn_edit_ok).performClick();
        assertEquals("所属市场不能为空", text(a, R.id.shop_error_hint));
        type(a, R.id.shop_et_edit_market, "岳各庄批发市场");
        // the region picker answers taps once province.json is read; its first entries are taken
        waitFor(() -> {
            a.findViewById(R.id.shop_tv_select_city).performClick();
            return a.findViewById(R.id.btnSubmit) != null;
        });
        a.findViewById(R.id.btnSubmit).performClick();
        // Submitting without scrolling takes the picker's first province, city and district,
        // replacing the seeded region.
        assertEquals("广东省广州市越秀区", text(a, R.id.shop_tv_select_city));
        a.findViewById(R.id.shop_btn_edit_ok).performClick();
        waitFor(() -> text(a, R.id.shop_error_hint).equals("店铺信息已保存"));
        MyShopActivity again = open(R.id.my_ll_shop, MyShopActivity.class).get();
        waitFor(() -> text(again, R.id.shop_et_edit_market).equals("岳各庄批发市场"));
        assertEquals("广东省广州市越秀区", text(again, R.id.shop_tv_select_city));
    }

    @Test
    public void logListsTheWritesByStyle() {
        ParamActivity p = open(R.id.my_ll_parameter, ParamActivity.class).get();
        waitFor(() -> text(p, R.id.param_et_big_deposit).length() > 0);
        // Saving the parameters unchanged still writes one log entry, which the log screen must
        // list.
        p.findViewById(R.id.param_btn_ok).performClick();
        waitFor(p::isFinishing);
        MyLogActivity a = open(R.id.my_ll_log, MyLogActivity.class).get();
        ListView lv = a.findViewById(R.id.my_log_lv_list);
        android.widget.LinearLayout styles = a.findViewById(R.id.my_log_hsv);
        // The wait covers both the single log row and the four style filters, which load
        // separately.
        waitFor(() -> rows(lv) == 1 && styles.getChildCount() == 4);
        assertEquals("修改参数设置", cell(lv, 0, R.id.tv_content));
        styles.getChildAt(2).performClick();  // 交接班
        waitFor(() -> rows(lv) == 0);
        styles.getChildAt(0).performClick();  // 全部
        waitFor(() -> rows(lv) == 1);
    }

    /** The bytes the stand-in serves at that path under the base URL. */
    private byte[] served(String path) throws Exception {
        // Fetches the path relative to the server's base URL and reads the whole body;
        // try-with-resources closes the stream.
        try (InputStream in = new URL(server.url() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void purchaseCodeIsShownSavedAndShared() throws Exception {
        // The Download folder is created up front because the activity writes share.jpg there, and
        // the wait below needs that file to be non-empty.
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        File shared = new File(download, "share.jpg");
        SaleCodeActivity a = open(R.id.my_ll_purchase, SaleCodeActivity.class).get();
        assertEquals("采购码", text(a, R.id.my_tv_sale_title));
        ImageView img = a.findViewById(R.id.my_im_sale_code);
        waitFor(() -> img.getDrawable() != null && shared.length() > 0);
        a.findViewById(R.id.my_btn_code_share).performClick();
        // Sharing starts a chooser that wraps an ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is passed as a content URI from the app's provider authority, pointing at the
        // saved share.jpg.
        assertEquals("content://com.solsavo.ecai.provider/external/Download/share.jpg", uri.toString());
        // the code the stand-in made reads back as the shop's purchase code
        BufferedImage code = ImageIO.read(new ByteArrayInputStream(served("/img/wxcode/purchase1.jpg")));
        // getRGB fills packed ARGB ints row by row with the image width as the scan width, which
        // is the layout RGBLuminanceSource expects; HybridBinarizer then turns the pixels to black
        // and white for QRCodeReader.
        int[] px = code.getRGB(0, 0, code.getWidth(), code.getHeight(), null, 0, code.getWidth());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText();
        assertEquals("ecai:purchase:1:易菜批发 测试店", read);
    }

    @Test
    public void logoFromTheGalleryAndLicenceFromTheCameraAreUploaded() throws Exception {
        ActivityController<MyShopActivity> ctl = open(R.id.my_ll_shop, MyShopActivity.class);
        MyShopActivity a = ctl.get();
        // gallery: a picture file the picker hands back
        File png = File.createTempFile("logo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 48×48 bitmap saved as PNG at quality 100 gives the picker result a real
            // image file to upload.
            Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.shop_img_edit_logo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // receiveResult delivers the result as the gallery would, with the file's URI as data.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TextView hint = a.findViewById(R.id.shop_error_hint);
        waitFor(() -> hint.getText().toString().equals("Logo已上传"));
        // The logo must now be served under the shop's seal path as mark1.png.
        assertTrue(served("/img/seal/mark1.png").length > 0);
        // camera: the popup's second entry, a thumbnail in the result's "data"
        a.findViewById(R.id.shop_img_edit_uno).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the camera item, as a tap on that entry
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.shop_menu_img_camara));
        Intent take = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        shadowOf(a).receiveResult(take, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        waitFor(() -> hint.getText().toString().equals("营业执照已上传"));
        assertTrue(served("/img/seal/cert1.jpg").length > 0);
    }

    @Test
    public void landscapeShowsTheAddressColumnAndNarrowsTheForms() {
        // The "land" qualifier must be set before the activity is built so landscape resources are
        // used.
        RuntimeEnvironment.setQualifiers("land");
        main = signIn(MainLandActivity.class);
        ((com.google.android.material.navigation.NavigationBarView) main.findViewById(R.id.nav_view_land)).setSelectedItemId(R.id.nav_my_land);
        waitFor(() -> true);
        MemberActivity m = open(R.id.my_ll_member, MemberActivity.class).get();
        ListView lv = m.findViewById(R.id.member_lv_list);
        waitFor(() -> rows(lv) == 1);
        // In landscape, the address header is visible and each row shows the employee's address.
        assertEquals(View.VISIBLE, m.findViewById(R.id.member_tv_address_head).getVisibility());
        assertEquals("北京市丰台区花乡", cell(lv, 0, R.id.member_tv_address));
        ParamActivity p = open(R.id.my_ll_parameter, ParamActivity.class).get();
        int width = p.getResources().getDisplayMetrics().widthPixels;
        // The parameter form is narrowed to 70% of the screen width, truncated by the cast; for
        // example 480 pixels gives 336.
        assertEquals((int) (width * 0.7), p.findViewById(R.id.param_sv_block).getLayoutParams().width);
    }
}
