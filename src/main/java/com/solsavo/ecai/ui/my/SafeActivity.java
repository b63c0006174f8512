/*
 * Password change screen: it reads the screen orientation and, in landscape, narrows the form to
 * half the screen width. Confirm hands the old, new and confirmation fields to
 * MyController.savePword, and cancel closes the screen.
 */
package com.solsavo.ecai.ui.my;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.MyController;
import com.solsavo.ecai.util.GlobalParam;

/**
 * 安全设置界面
 *
 */
public class SafeActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText oldEdit,newEdit,confirmEdit;
    /**
     * Defaults to false, so an orientation that is neither portrait nor landscape gets the
     * landscape layout.
     */
    private boolean isPort;
    private MyController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏颜色及浅色状态栏图标
        Window window=getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));
        // Orientation has to be known before ini runs, because ini uses it to size the form.
        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){  // 横屏
            isPort=false;
        }else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){  // 竖屏
            isPort=true;
        }
        setContentView(R.layout.activity_my_safe);
        ini();
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.safe_btn_ok){
            // The controller receives the EditText views themselves rather than their text, so it
            // reads and checks the three inputs on its own.
            controller.savePword(oldEdit,newEdit,confirmEdit);
        }else if(view.getId()==R.id.safe_btn_cancel){
            finish();
        }
    }

    private void ini(){
        controller=new MyController(this,(GlobalParam)getApplicationContext());

        if(!isPort){  // 横屏
            // In landscape the form block gets half the screen width and full height; a screen
            // 1920 pixels wide gives a 960-pixel block.
            int width=getResources().getDisplayMetrics().widthPixels;

            LinearLayout.LayoutParams linearParams=new LinearLayout.LayoutParams((int) (width*0.5),LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout layout=(LinearLayout)findViewById(R.id.safe_ll_block);
            layout.setLayoutParams(linearParams);
        }

        oldEdit=(EditText)findViewById(R.id.safe_et_old);
        newEdit=(EditText)findViewById(R.id.safe_et_new);
        confirmEdit=(EditText)findViewById(R.id.safe_et_confirm);

        Button button=(Button)findViewById(R.id.safe_btn_ok);
        button.setOnClickListener(this);
        button=(Button)findViewById(R.id.safe_btn_cancel);
        button.setOnClickListener(this);
    }
}
