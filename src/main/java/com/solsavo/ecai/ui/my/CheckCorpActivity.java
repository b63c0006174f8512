/*
 * Lists check-corp records through a CheckCorpController. In portrait, ini hides three header
 * columns and hands the LxfListView to the controller. onStart calls listCheckcorp with the
 * orientation flag each time the screen becomes visible, so returning from MyCheckCorpActivity
 * reloads the list. The add icon opens MyCheckCorpActivity in new mode, and the back icon finishes
 * this activity.
 */
package com.solsavo.ecai.ui.my;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.CheckCorpController;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.GlobalParam;

public class CheckCorpActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Stays true when the orientation is neither landscape nor portrait.
     */
    private boolean isPort=true;
    private CheckCorpController controller;
    private ImageView backImg;
    private ImageView addImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            isPort=false;
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            isPort=true;
        }

        setContentView(R.layout.activity_check_corp);
        ini();
    }

    private void ini(){
        // The application object must be a GlobalParam, or the cast throws.
        controller=new CheckCorpController(this,(GlobalParam) getApplicationContext());

        // The portrait layout hides three header columns that stay visible in landscape.
        if(isPort){
            TextView logo=findViewById(R.id.check_corp_tv_head_logo);
            logo.setVisibility(View.GONE);
            TextView mark=findViewById(R.id.check_corp_tv_head_mark);
            mark.setVisibility(View.GONE);
            TextView address=findViewById(R.id.check_corp_tv_head_address);
            address.setVisibility(View.GONE);
        }

        backImg=findViewById(R.id.check_corp_img_back);
        backImg.setOnClickListener(this);
        addImg=findViewById(R.id.check_corp_img_add);
        addImg.setOnClickListener(this);

        LxfListView lxfListView=findViewById(R.id.check_corp_lv_list);
        controller.setListView(lxfListView);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.check_corp_img_add) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isNew", true);
            // A new record is opened with isNew true and corpId 0, so the editor gets no existing
            // id.
            bundle.putInt("corpId", 0);
            Intent intent=new Intent(this, MyCheckCorpActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }else if(v.getId()==R.id.check_corp_img_back){
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passes the same flag that decided which header columns are hidden.
        controller.listCheckcorp(isPort);
    }
}
