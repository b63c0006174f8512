/*
 * Edits a shop profile. On each start it asks the controller to load the shop and pokes the city
 * picker, and the OK button hands the picker's city map to the controller. The logo comes from the
 * gallery, and the certificate comes from the gallery or the camera. Each chosen image is
 * previewed with Glide, re-encoded, Base64-encoded and sent through controller.editLogoOrCert with
 * a flag that tells logo from certificate. Both result launchers are registered in onCreate,
 * before the activity is started, as the Activity Result API requires.
 */
package com.solsavo.ecai.ui.my;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.MyController;
import com.solsavo.ecai.util.CityPicker;
import com.solsavo.ecai.util.GlobalParam;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

public class MyShopActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView logoImg, certImg;
    private CityPicker cityPicker;
    private TextView cityText;
    private MyController controller;
    private boolean isPort;
    private ActivityResultLauncher<Intent> mCameraLauncher;
    private ActivityResultLauncher<String> mGalleryLauncher;
    /**
     * The contract instances are kept as fields and passed to registerForActivityResult in
     * registerPhotoHandle.
     */
    private final ActivityResultContracts.StartActivityForResult mTakeCamara = new ActivityResultContracts.StartActivityForResult();
    private final ActivityResultContracts.GetContent mGetPhotos = new ActivityResultContracts.GetContent();
    // true when the picked gallery image is the logo, false when it is the certificate
    private boolean isMark = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));

        // isPort keeps its default of false when the orientation is neither landscape nor
        // portrait, so that case gets the narrowed landscape layout in ini.
        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            isPort = false;
        }
        else if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
            isPort = true;
        }

        setContentView(R.layout.activity_my_shop);
        ini();
        registerPhotoHandle();
    }

    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.shop_btn_edit_ok ){
            // The picker's city map is the only argument passed; nothing else is read from this
            // screen before calling the controller.
            controller.editShop(cityPicker.getCityMap());
        } else if ( v.getId() == R.id.shop_btn_edit_cancel ) {
            finish();
        } else if ( v.getId() == R.id.shop_img_edit_back ) {
            finish();
        } else if ( v.getId() == R.id.shop_img_edit_logo ) {
            // The picker returns asynchronously, so the flag set on the next line is already true
            // when the gallery callback reads it.
            mGalleryLauncher.launch("image/*");
            isMark = true;
        } else if ( v.getId() == R.id.shop_img_edit_uno ) {
            // The certificate opens a menu offering gallery upload or camera capture instead of
            // going straight to the gallery.
            getPopupMenu().show();
        } else if ( v.getId() == R.id.shop_tv_select_city ) {
            // Taps before the picker reports its data as loaded are ignored.
            if ( cityPicker.isLoaded() ) {
                cityPicker.showPickerView();
            }
        }
    }

    private void ini(){

        // The application object must be a GlobalParam or this cast throws.
        this.controller = new MyController(this, (GlobalParam)this.getApplicationContext());

        // in landscape the form only takes 70% of the screen width
        if ( !isPort ){
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( (int)(screenWidth * 0.7), LinearLayout.LayoutParams.MATCH_PARENT);
            ScrollView scrollView = (ScrollView)findViewById(R.id.shop_sv_block);
            scrollView.setLayoutParams(params);
        }

        Button okBtn = (Button)findViewById(R.id.shop_btn_edit_ok);
        okBtn.setOnClickListener(this);

        Button cancelBtn = (Button)findViewById(R.id.shop_btn_edit_cancel);
        cancelBtn.setOnClickListener(this);

        ImageView backImg = (ImageView)findViewById(R.id.shop_img_edit_back);
        backImg.setOnClickListener(this);

        logoImg = (ImageView)findViewById(R.id.shop_img_edit_logo);
        logoImg.setOnClickListener(this);

        certImg = (ImageView)findViewById(R.id.shop_img_edit_uno);
        certImg.setOnClickListener(this);

        cityText = (TextView)findViewById(R.id.shop_tv_select_city);
        cityText.setOnClickListener(this);
        // The picker is bound to the same text view that opens it.
        cityPicker = new CityPicker(this, cityText);

    }

    private PopupMenu getPopupMenu(){
        // A new menu is built on every tap, anchored to the certificate image.
        PopupMenu popupMenu = new PopupMenu(this, certImg);
        popupMenu.inflate(R.menu.shop_img_menu);
        popupMenu.setOnMenuItemClickListener(item -> {
            if ( item.getItemId() == R.id.shop_menu_img_upload ){
                // Gallery upload clears the flag so the shared gallery callback routes the image
                // to the certificate; the camera path has its own callback and needs no flag.
                isMark = false;
                mGalleryLauncher.launch("image/*");
            } else if ( item.getItemId() == R.id.shop_menu_img_camara ){
                Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mCameraLauncher.launch(takeIntent);
            }
            return true;
        });
        popupMenu.setGravity(Gravity.TOP);
        return popupMenu;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so returning to this screen reloads the shop.
        this.controller.findShop();
        // Posts message what = 1 to the picker's handler on every start; the picker's own handler
        // decides what that does.
        this.cityPicker.mHandler.sendEmptyMessage(1);
    }

    private void registerPhotoHandle(){
        // Camera results go to handleCameraResult, and gallery results go to the inline callback
        // below, which serves both logo and certificate.
        this.mCameraLauncher = registerForActivityResult(this.mTakeCamara, this::handleCameraResult);

        this.mGalleryLauncher = registerForActivityResult(this.mGetPhotos, new ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(Uri result) {
                // A null Uri means the user left the gallery without choosing, so nothing is shown
                // or sent.
                if ( result != null ){
                    if ( isMark ) {
                        // The preview is loaded before decoding, so it appears even if decoding
                        // then returns null and nothing is uploaded.
                        Glide.with(MyShopActivity.this).load(result).fitCenter().into(logoImg);
                        ContentResolver resolver = getContentResolver();
                        try (InputStream in = resolver.openInputStream(result)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            if (bitmap == null) {
                                return;
                            }
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // The logo is re-encoded as PNG (which ignores the quality value),
                            // while the certificate below is JPEG at quality 100.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] bytes = baos.toByteArray();
                            // java.util.Base64 exists only from API 26 (O); on older devices the
                            // image is previewed but never sent.
                            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                                String s = Base64.getEncoder().encodeToString(bytes);
                                controller.editLogoOrCert(true, s);
                            }
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        Glide.with(MyShopActivity.this).load(result).fitCenter().into(certImg);
                        ContentResolver resolver = getContentResolver();
                        try (InputStream in = resolver.openInputStream(result)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            if (bitmap == null) {
                                return;
                            }
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] bytes = baos.toByteArray();
                            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                                String s = Base64.getEncoder().encodeToString(bytes);
                                controller.editLogoOrCert(false, s);
                            }
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }

    /**
     * Only the certificate can come from the camera, so this result is always sent with false.
     */
    private void handleCameraResult(ActivityResult result){
        if ( result.getResultCode() == Activity.RESULT_OK ){
            Intent takeIntent = result.getData();
            Bundle extras = takeIntent.getExtras();
            if ( extras != null ){
                // With no output Uri on the capture intent, the camera returns a small thumbnail
                // Bitmap under "data", so that thumbnail is what gets previewed and uploaded.
                Bitmap bitmap = (Bitmap) extras.get("data");
                Glide.with(this).load(bitmap).fitCenter().into(certImg);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bytes = baos.toByteArray();
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                    String s = Base64.getEncoder().encodeToString(bytes);
                    controller.editLogoOrCert(false, s);
                }
            }
        }
    }
}
