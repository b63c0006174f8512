/*
 * Shows the check record of one product and lets the user photograph it. onCreate reads the prodid
 * extra (0 when absent), binds the back and scan images, and registers a camera launcher and a
 * gallery launcher. onStart then asks CheckController to load the check, so it reloads each time
 * the activity becomes visible again, such as after returning from the camera. Back finishes the
 * activity and scan starts the camera app. Both photo handlers decode a bitmap, write it as JPEG
 * at quality 100 and Base64-encode the bytes on API 26 and above.
 */
package com.solsavo.ecai.ui.my;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.CheckController;
import com.solsavo.ecai.util.GlobalParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

public class ProductCheckActivity extends AppCompatActivity implements View.OnClickListener{
    private CheckController controller;
    /**
     * Product id from the launching intent; 0 when absent.
     */
    private int curProdid = 0;
    private ImageView scanImg;
    private ImageView backImg;
    private final ActivityResultContracts.StartActivityForResult mTakeCamara = new ActivityResultContracts.StartActivityForResult();
    private final ActivityResultContracts.GetContent mGetPhotos = new ActivityResultContracts.GetContent();
    private ActivityResultLauncher<Intent> mCameraLauncher;
    private ActivityResultLauncher<String> mGalleryLauncher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        //设置状态栏文字颜色及图标为深色
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //设置状态栏颜色
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));

        Intent intent = getIntent();
        curProdid = intent.getIntExtra("prodid", 0);
        // The layout must be set before ini, whose findViewById calls would otherwise return null.
        setContentView(R.layout.activity_product_check);
        ini();
        // Launchers are registered in onCreate because registerForActivityResult must be called
        // before the activity is started.
        registerPhotoHandle();
    }

    private void ini(){
        GlobalParam gp = (GlobalParam)getApplicationContext();
        controller = new CheckController(this, gp);
        backImg = findViewById(R.id.check_img_back);
        backImg.setOnClickListener(this);
        scanImg = findViewById(R.id.check_img_scan);
        scanImg.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.findProductCheck(curProdid);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.check_img_back){
            finish();
        }
        else if(v.getId() == R.id.check_img_scan){
            // No output Uri is supplied, so the camera app returns only a small thumbnail bitmap
            // in the data extra.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 拍照
            mCameraLauncher.launch(intent);
        }
    }

    private void registerPhotoHandle() {
        // 启动相机应用程序获取图片
        mCameraLauncher = registerForActivityResult(
                mTakeCamara, this::handleCameraResult);

        // 打开相册
        mGalleryLauncher = registerForActivityResult(mGetPhotos, new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri uri) {
                        // GetContent gives null when the user cancels the picker.
                        if (uri != null) {
                            ContentResolver resolver = getContentResolver();
                            try (InputStream inputStream = resolver.openInputStream(uri)) {
                                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                // decodeStream returns null for content it cannot decode, which
                                // ends the handler.
                                if (bitmap == null) {
                                    return;
                                }
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                byte[] imageBytes = baos.toByteArray();
                                // java.util.Base64 needs API 26, hence the version check.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    Base64.getEncoder().encodeToString(imageBytes);
                                }
                            } catch (IOException e) {
                                // An IOException from opening or reading the stream is rethrown
                                // unchecked.
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
        );
    }

    private void handleCameraResult(ActivityResult result) {
        // Only RESULT_OK is handled; getData is then assumed non-null.
        if (Activity.RESULT_OK == result.getResultCode()) {
            Bundle extras = result.getData().getExtras();
            if (extras != null) {
                // The thumbnail the camera app put under the data key.
                Bitmap bitmap = (Bitmap) extras.get("data");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] imageBytes = baos.toByteArray();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Base64.getEncoder().encodeToString(imageBytes);
                }
            }
        }
    }
}
