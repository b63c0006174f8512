/*
 * Login screen that picks a portrait or landscape layout, binds its fields, fills in any saved
 * password for the shown user name and asks for the runtime permissions still missing. A login tap
 * first hands the checkbox and both fields to a LoginController built on the application object,
 * then passes it the typed user name and password for the login attempt. A rotation handled by the
 * activity inflates the matching layout again and rebinds the same fields, so every method works
 * on whichever views were bound last. Answers to the code-0 permission request may send the user
 * to the system all-files access page.
 */
package com.solsavo.ecai.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.LoginController;
import com.solsavo.ecai.util.GlobalParam;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These view fields are reassigned on every layout inflate, so they always point at the views
     * of the layout now shown, portrait or landscape.
     */
    private Button loginBtn;
    private EditText pwdEdit, userEdit;
    private TextView infoText;
    private CheckBox pwdChkBox;

    private LoginController loginController;
    /**
     * checkPermission checks these in order and asks again only for the ones reported as denied.
     */
    private final String[] permission = {
            Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast needs the application object to be a GlobalParam; otherwise a
        // ClassCastException is thrown here.
        GlobalParam globalParam = (GlobalParam)getApplicationContext();
        loginController = new LoginController(globalParam);

        // If the orientation is neither landscape nor portrait, no layout is set and the view
        // fields stay null.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_login_land);
            iniLandView();
        } else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_login_port);
            iniPortView();
        }

        // This runs on each creation, after the views are bound, so a recreated activity asks
        // again for any permission that is still denied.
        checkPermission();

    }

    @Override
    public void onClick(View view) {
        // Both ids are accepted because the portrait and landscape layouts give the login button
        // different ids.
        if (view.getId() == R.id.login_btn_ok || view.getId() == R.id.login_btn_ok_l) {
            // The controller gets the checkbox and both fields before the login call; goLogin then
            // gets the untrimmed text and the info view it reports into.
            loginController.setLoginPwd(pwdChkBox, userEdit, pwdEdit, this.getBaseContext());
            loginController.goLogin(
                    userEdit.getText().toString(), pwdEdit.getText().toString(), infoText, this.getBaseContext());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Inflating creates new views, so text typed into the old layout is not carried over, and
        // the saved password is looked up again for the new user field.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_login_land);
            iniLandView();
        } else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_login_port);
            iniPortView();
        }
    }

    // 按用户名填充已保存的密码
    private void getLoginPwd(EditText uid, EditText pwd) {
        // The cast assumes the controller returns a HashMap keyed by user name, with the saved
        // password as the value.
        HashMap<String, String> uidPwdMap = (HashMap<String, String>) loginController.getLoginPwd(uid, pwd, this.getBaseContext());
        String getPwd = uidPwdMap.get(uid.getText().toString());
        // A missing key and a stored null value both take this branch; for example, if the user
        // field holds U and the map has an entry for U, the else branch ticks the box and fills in
        // that password.
        if(getPwd == null)
        {
            pwdChkBox.setChecked(false);
            pwd.setText("");
        }
        else
        {
            pwdChkBox.setChecked(true);
            pwd.setText(getPwd);
        }
    }

    /**
     * This must run after the portrait layout is set, because the ids are looked up in it; it ends
     * by filling in the saved password.
     */
    private void iniPortView() {
        loginBtn = (Button)findViewById(R.id.login_btn_ok);
        userEdit = (EditText)findViewById(R.id.login_ed_user);
        pwdEdit = (EditText)findViewById(R.id.login_ed_pw);
        infoText = (TextView)findViewById(R.id.login_txt_info);
        pwdChkBox = (CheckBox)findViewById(R.id.login_ck_keep);

        loginBtn.setOnClickListener(this);

        getLoginPwd(userEdit, pwdEdit);
    }

    /**
     * The landscape counterpart of iniPortView, using the _l ids from activity_login_land.
     */
    private void iniLandView() {
        loginBtn = (Button)findViewById(R.id.login_btn_ok_l);
        userEdit = (EditText)findViewById(R.id.login_ed_user_l);
        pwdEdit = (EditText)findViewById(R.id.login_ed_pw_l);
        infoText = (TextView)findViewById(R.id.login_txt_info_l);
        pwdChkBox = (CheckBox)findViewById(R.id.login_ck_keep_l);

        loginBtn.setOnClickListener(this);

        getLoginPwd(userEdit, pwdEdit);
    }

    public void checkPermission() {
        // Each permission that is reported denied is collected here, copied into an array and
        // requested under code 0, which onRequestPermissionsResult matches.
        ArrayList<String> permissionList = new ArrayList<>();
        for(int i = 0; i < permission.length; i++) {
            if(ContextCompat.checkSelfPermission(this,
                    permission[i]) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(permission[i]);
                System.out.println("已禁止：" + permission[i]);
            }
        }
        // With nothing denied, the array is empty and is still passed to requestPermissions.
        String[] result = new String[permissionList.size()];
        for(int j = 0; j < permissionList.size(); j++)
            result[j] = permissionList.get(j);
        // 申请未授权的权限，固定权限请求码 0
        ActivityCompat.requestPermissions(this, result, 0);
    }

    // 请求权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to the code-0 request from checkPermission are handled; any other code is
        // ignored.
        if(requestCode == 0) {
            boolean settingsOpened = false;
            for(int r = 0; r < permissions.length; r++) {
                // On Android 11 and later, a denied entry opens the all-files access settings
                // while that access is missing, at most once per answer.
                if(grantResults.length > 0 && grantResults[r] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("已通过：" + permissions[r]);
                } else if (grantResults[r] == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // 未获得管理外部存储的权限时
                    if (!settingsOpened && !Environment.isExternalStorageManager()) {
                        settingsOpened = true;
                        // 跳转到所有管理外部存储的页面
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        // The package: URI points the settings screen at this app's own entry.
                        Uri uri = Uri.parse("package:" + this.getPackageName());
                        intent.setData(uri);
                        this.startActivity(intent);
                    }
                }
            }
        }
    }
}
