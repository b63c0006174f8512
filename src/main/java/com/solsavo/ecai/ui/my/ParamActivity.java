/*
 * Shows a parameter form. Each start asks the controller to load the parameters, and OK calls
 * editParam. Cancel or the back image finish the activity. The controller is built once in ini
 * from this activity and the application object cast to GlobalParam.
 */
package com.solsavo.ecai.ui.my;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.MyController;
import com.solsavo.ecai.util.GlobalParam;

public class ParamActivity extends AppCompatActivity implements View.OnClickListener{

    private MyController controller;
    private boolean isPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));

        // isPort defaults to false, so an orientation that is neither landscape nor portrait also
        // gets the narrowed width applied in onStart.
        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            isPort = false;
        }
        else if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
            isPort = true;
        }

        setContentView(R.layout.activity_param);
        ini();
    }

    private void ini(){
        this.controller = new MyController(this, (GlobalParam)this.getApplicationContext());

        Button okBtn = (Button)findViewById(R.id.param_btn_ok);
        okBtn.setOnClickListener(this);

        Button cancelBtn = (Button)findViewById(R.id.param_btn_cancel);
        cancelBtn.setOnClickListener(this);

        ImageView backImg = (ImageView)findViewById(R.id.param_img_back);
        backImg.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, not only on creation.
        this.controller.findParam();

        // in landscape the form only takes 70% of the screen width
        if ( !isPort ){
            // For example, a 2000-pixel-wide screen gives a 1400-pixel form; the product is
            // truncated to int, and the layout is reapplied on every start.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( (int)(screenWidth * 0.7), LinearLayout.LayoutParams.MATCH_PARENT);
            ScrollView scrollView = (ScrollView) findViewById(R.id.param_sv_block);
            scrollView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.param_btn_ok ){
            this.controller.editParam();
        } else if ( v.getId() == R.id.param_btn_cancel ) {
            finish();
        } else if ( v.getId() == R.id.param_img_back ) {
            finish();
        }
    }
}
