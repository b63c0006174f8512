/*
 * Lists members through a MyController. In portrait, ini hides the address header column and hands
 * the LxfListView to the controller. onStart calls listMember with the orientation flag each time
 * the screen becomes visible, so returning from MemberEditActivity reloads the list. The add icon
 * opens MemberEditActivity in new mode, and the back icon finishes this activity.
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
import com.solsavo.ecai.controller.MyController;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.GlobalParam;

public class MemberActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Stays true when the orientation is neither landscape nor portrait.
     */
    private boolean isPort=true;
    private MyController controller;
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

        setContentView(R.layout.activity_member);
        ini();
    }

    private void ini(){
        // The application object must be a GlobalParam, or the cast throws.
        controller=new MyController(this,(GlobalParam) getApplicationContext());

        // Only the address header column is hidden in portrait.
        if(isPort){
            TextView h2=findViewById(R.id.member_tv_address_head);
            h2.setVisibility(View.GONE);
        }

        backImg=findViewById(R.id.member_img_back);
        backImg.setOnClickListener(this);
        addImg=findViewById(R.id.member_img_add);
        addImg.setOnClickListener(this);

        LxfListView listView=findViewById(R.id.member_lv_list);
        controller.setListView(listView);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.member_img_add) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isNew", true);
            // New mode sends memberId 0 together with isNew true.
            bundle.putInt("memberId", 0);
            Intent intent=new Intent(this, MemberEditActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }else if(v.getId()==R.id.member_img_back){
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passes the same flag that decided whether the address header is hidden.
        controller.listMember(isPort);
    }
}
