/*
 * Lists managers through a MyController. ini hands the LxfListView to the controller, and onStart
 * calls listManager each time the screen becomes visible, so returning from ManagerEditActivity
 * reloads the list. The add icon opens ManagerEditActivity in new mode, and the back icon finishes
 * this activity.
 */
package com.solsavo.ecai.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.MyController;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.GlobalParam;

public class ManagerActivity extends AppCompatActivity implements View.OnClickListener{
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
        setContentView(R.layout.activity_manager);
        ini();
    }

    private void ini(){
        // The application object must be a GlobalParam, or the cast throws.
        controller=new MyController(this,(GlobalParam) getApplicationContext());

        backImg=findViewById(R.id.manager_img_back);
        backImg.setOnClickListener(this);
        addImg=findViewById(R.id.manager_img_add);
        addImg.setOnClickListener(this);

        LxfListView listView=findViewById(R.id.manager_lv_list);
        controller.setListView(listView);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.manager_img_add) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isNew", true);
            // New mode sends managerId 0 together with isNew true.
            bundle.putInt("managerId", 0);
            Intent intent=new Intent(this, ManagerEditActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }else if(v.getId()==R.id.manager_img_back){
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is refreshed in onStart rather than onCreate, so edits saved in the editor show
        // up on return.
        controller.listManager();
    }
}
