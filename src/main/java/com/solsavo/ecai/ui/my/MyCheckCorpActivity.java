/*
 * Lets the user add or edit a check corp record and pick two images, a mark and a logo, from the
 * system content picker. onCreate reads corpId and isNew from the intent, binds the views and
 * registers the picker launcher; onStart loads the existing record when editing. Tapping either
 * image starts the picker and sets isMark, which the shared result callback reads to choose the
 * target ImageView, the compression format and the flag given to editLogoOrMark. Each picked image
 * is shown through Glide and, separately, decoded, compressed, Base64-encoded and handed to the
 * controller.
 */
package com.solsavo.ecai.ui.my;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.CheckCorpController;
import com.solsavo.ecai.util.GlobalParam;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

public class MyCheckCorpActivity extends AppCompatActivity implements View.OnClickListener {
    private ActivityResultLauncher<String> mGalleryLauncher;
    /**
     * GetContent takes a MIME type filter and returns the picked content Uri, or null when the
     * picker is cancelled.
     */
    private final ActivityResultContracts.GetContent mGetPhotos = new ActivityResultContracts.GetContent();
    private CheckCorpController controller;
    /**
     * Read only inside the picker callback: true routes the result to the mark image, false to the
     * logo.
     */
    private boolean isMark=true;
    private ImageView markImg;
    private ImageView logoImg;
    private int corpId;//修改check里面的，需要有个corpId
    private boolean isNew=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //浅色状态栏并设置状态栏颜色
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));

        // The defaults 0 and true apply when the intent lacks these extras, so a bare start opens
        // the screen in add mode.
        corpId= getIntent().getIntExtra("corpId",0);
        isNew=getIntent().getBooleanExtra("isNew",true);
        setContentView(R.layout.activity_my_check_corp);
        ini();
        // Registration stays in onCreate because activity result launchers must be registered
        // before the activity reaches the STARTED state.
        registerPhotoHandle();
    }

    private void ini(){
       controller=new CheckCorpController(this,(GlobalParam) getApplicationContext());
       Button okBtn=(Button) findViewById(R.id.my_checkcorp_btn_ok);
       okBtn.setOnClickListener(this);
       Button cancelBtn=(Button) findViewById(R.id.my_checkcorp_btn_cancel);
       cancelBtn.setOnClickListener(this);
       ImageView backImg=(ImageView) findViewById(R.id.my_checkcorp_img_back);
       backImg.setOnClickListener(this);
       logoImg=(ImageView) findViewById(R.id.my_checkcorp_im_logo);
       logoImg.setOnClickListener(this);
       markImg=(ImageView) findViewById(R.id.my_checkcorp_im_mark);
       markImg.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.my_checkcorp_btn_ok){
            // Add mode saves a new record; edit mode updates the one named by corpId.
            if(isNew){
                controller.saveCheckCorp();
            }else{
                controller.editCheckCorp(corpId);
            }
        }else if(view.getId()==R.id.my_checkcorp_btn_cancel){
            finish();
        }else if(view.getId()==R.id.my_checkcorp_img_back){
            finish();
        }else if(view.getId()==R.id.my_checkcorp_im_logo){
            mGalleryLauncher.launch("image/*");
            // Setting the flag after launch still works because the result comes back in a later
            // callback, after this click handler has returned.
            isMark=false;
        }else if(view.getId()==R.id.my_checkcorp_im_mark){
            mGalleryLauncher.launch("image/*");
            isMark=true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!isNew){
            // Runs on each start, so in edit mode the record is fetched again whenever the screen
            // becomes visible.
            controller.findCheckCorp(corpId);
        }
    }

    /** 调用系统相册打开*/
    private void registerPhotoHandle() {
        mGalleryLauncher = registerForActivityResult(mGetPhotos, result -> {
            // 获取到图片
            if (result != null) {
                if(isMark){
                    // Glide shows the preview on its own, so the preview stays even if the decode
                    // below fails and the callback returns early.
                    Glide.with(this).load(result).fitCenter().into(markImg);
                    ContentResolver contentResolver = getContentResolver();
                    Bitmap map = null;
                    // try-with-resources closes the picker stream on every path, including the
                    // early return on a failed decode.
                    try (InputStream in = contentResolver.openInputStream(result)) {
                        map = BitmapFactory.decodeStream(in);
                        if (map == null) {
                            return;
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 has no effect for the mark.
                        map.compress(Bitmap.CompressFormat.PNG, 100, baos); //将图片压缩到流中
                        byte[] bitmapByte = baos.toByteArray();
                        //java.util.Base64 编码要求 API 26  AndroidO
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String bitmap= Base64.getEncoder().encodeToString(bitmapByte);
                            // On devices below API 26 this call is skipped, so the image is shown
                            // but not passed to the controller.
                            controller.editLogoOrMark(true,bitmap);
                        }
                    } catch (FileNotFoundException e) {
                        // A Uri that cannot be opened is rethrown unchecked out of the result
                        // callback.
                        throw new RuntimeException(e);
                    } catch (IOException ignored) {
                        // Closing the stream failed after the image was read.
                    }
                }else{
                    Glide.with(this).load(result).fitCenter().into(logoImg);
                    ContentResolver contentResolver = getContentResolver();
                    Bitmap map = null;
                    try (InputStream in = contentResolver.openInputStream(result)) {
                        map = BitmapFactory.decodeStream(in);
                        if (map == null) {
                            return;
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The logo is stored as JPEG at full quality, unlike the PNG mark; JPEG
                        // keeps no alpha channel, so any transparency in the picked image is not
                        // carried over.
                        map.compress(Bitmap.CompressFormat.JPEG, 100, baos); //将图片压缩到流中
                        byte[] bitmapByte = baos.toByteArray();
                        //java.util.Base64 编码要求 API 26  AndroidO
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String bitmap= Base64.getEncoder().encodeToString(bitmapByte);
                            // false tells the controller the data is the logo, mirroring true for
                            // the mark above.
                            controller.editLogoOrMark(false,bitmap);
                        }
                    } catch (FileNotFoundException e) {
                        throw new RuntimeException(e);
                    } catch (IOException ignored) {
                        // Closing the stream failed after the image was read.
                    }
                }
        }});
    }
}
