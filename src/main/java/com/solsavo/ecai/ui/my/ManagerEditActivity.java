/*
 * Form for adding or changing a manager. onCreate reads managerId and isNew from the intent
 * extras. ini finds the inputs and hint text and, in landscape, narrows the scroll area to 70% of
 * the screen width. onStart sets the title and, in edit mode, has MyController.findManager look up
 * managerId using the input views and radio groups. The OK button passes isNew, the id, every
 * input and the hint view to editManager, and cancel finishes. The views are passed straight to
 * the controller, so it works on them directly.
 */
package com.solsavo.ecai.ui.my;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.MyController;
import com.solsavo.ecai.util.GlobalParam;

public class ManagerEditActivity extends AppCompatActivity implements View.OnClickListener {
    private boolean isPort;
    private MyController controller;
    /**
     * Both defaults are replaced by the extras in onCreate.
     */
    private int managerId=0;
    private boolean isNew=true;

    private EditText phoneEdit;
    private EditText nameEdit;
    private EditText pwordEdit;
    private EditText repwordEdit;
    private RadioGroup superGroup;
    private RadioGroup useGroup;
    private TextView titleText;
    private TextView hintText;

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

        setContentView(R.layout.activity_manager_edit);

        // The intent must carry extras. If a key is missing, Bundle gives 0 for managerId and
        // false for isNew, which selects edit mode for id 0.
        Bundle bundle=getIntent().getExtras();
        managerId=bundle.getInt("managerId");
        isNew=bundle.getBoolean("isNew");

        ini();
    }

    private void ini(){
        controller=new MyController(this,(GlobalParam) getApplicationContext());

        // In landscape the form width is 70% of the screen, truncated to an int: a 1920-pixel-wide
        // display gives 1344 pixels. Portrait keeps the layout's own width.
        if(!isPort){
            DisplayMetrics outMetrics = getResources().getDisplayMetrics();
            int width = outMetrics.widthPixels;
            double w=width*0.7;
            LinearLayout.LayoutParams param=new LinearLayout.LayoutParams((int)w, ViewGroup.LayoutParams.MATCH_PARENT);
            ScrollView scrollView=findViewById(R.id.manager_sv_block);
            scrollView.setLayoutParams(param);
        }

        Button btn_ok=findViewById(R.id.manager_btn_edit_ok);
        btn_ok.setOnClickListener(this);

        Button btn_cancel=findViewById(R.id.manager_btn_edit_cancel);
        btn_cancel.setOnClickListener(this);

        phoneEdit=findViewById(R.id.manager_et_edit_phone);
        nameEdit=findViewById(R.id.manager_et_edit_title);
        pwordEdit=findViewById(R.id.manager_et_edit_pword);
        repwordEdit=findViewById(R.id.manager_et_edit_pword1);
        superGroup=findViewById(R.id.manager_rg_super);
        useGroup=findViewById(R.id.manager_rg_use);
        titleText=findViewById(R.id.manager_tv_edit_title);

        // The hint view goes to editManager along with the inputs.
        hintText=findViewById(R.id.manager_edit_error_hint);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible. In edit mode, findManager is called again
        // with the same views on every return.
        if(isNew){
            titleText.setText("添加管理员");
        }else{
            titleText.setText("更改管理员");
            controller.findManager(managerId,phoneEdit,nameEdit,pwordEdit,repwordEdit,superGroup,useGroup);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.manager_btn_edit_ok) {
            // The same call serves add and edit, with isNew and managerId telling the controller
            // which one it is.
            controller.editManager(isNew,managerId,phoneEdit,nameEdit,pwordEdit,repwordEdit,superGroup,useGroup,hintText);
        }else if(v.getId()==R.id.manager_btn_edit_cancel){
            finish();
        }
    }
}
