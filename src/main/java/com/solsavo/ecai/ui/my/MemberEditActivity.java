/*
 * Shows a form for adding or changing one staff member, picked by the isNew and memberId extras of
 * the starting intent. onCreate reads those extras and the screen orientation, then ini binds the
 * views and builds the MyController that every later step goes through. onStart sets the title
 * and, when editing, asks the controller to fill the fields. The OK button hands all input views
 * plus the hint view to editMember, and Cancel just closes the screen.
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
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.MyController;
import com.solsavo.ecai.util.GlobalParam;

public class MemberEditActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private EditText icardEdit;
    private RadioGroup sexGroup;
    private RadioGroup useGroup;
    private TextView hintText;
    private TextView titleText;
    private int memberId=0;//修改员工所需
    /**
     * True means the form adds a new member and false means it edits memberId; both values are
     * replaced from the intent in onCreate.
     */
    private boolean isNew=true;
    private MyController controller;
    /**
     * Stays false if the orientation is neither landscape nor portrait, so ini then applies the
     * landscape width limit.
     */
    private boolean isPort;//true：竖屏false:横屏
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //浅色状态栏并设置状态栏颜色
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The status bar colour set on the next line only takes effect while this flag is on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));

        if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            isPort = false;
        }else if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            isPort = true;
        }
        setContentView(R.layout.activity_member_edit);

        Bundle bundle=getIntent().getExtras();
        // The starting intent is expected to carry extras; a missing key reads as 0 for memberId
        // and false for isNew.
        memberId=bundle.getInt("memberId");
        isNew=bundle.getBoolean("isNew");
        // ini runs after setContentView because every lookup in it searches that layout.
        ini();
    }

    private void ini(){
        controller = new MyController(this,(GlobalParam) getApplicationContext());

        if(!isPort){//横屏时内容宽度限制为屏幕的70%
            int screenWidth = getResources().getDisplayMetrics().widthPixels;// 屏幕宽度（像素）
            ScrollView sv_block = (ScrollView)findViewById(R.id.member_sv_block);
            // Example: a screen 1920 px wide gives (int)(1920 * 0.7) = 1344 px for the scroll
            // area, which keeps the full parent height.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) (screenWidth*0.7), LinearLayout.LayoutParams.MATCH_PARENT);
            sv_block.setLayoutParams(linearParams);
        }

        Button okButton=findViewById(R.id.member_btn_edit_ok);
        okButton.setOnClickListener(this);
        Button cancelButton=findViewById(R.id.member_btn_edit_cancel);
        cancelButton.setOnClickListener(this);
        phoneEdit=findViewById(R.id.member_et_edit_phone);
        nameEdit=findViewById(R.id.member_et_edit_name);
        addressEdit=findViewById(R.id.member_et_edit_address);
        icardEdit=findViewById(R.id.member_et_edit_icard);
        sexGroup=findViewById(R.id.member_rg_sex);
        useGroup=findViewById(R.id.member_rg_use);
        titleText=findViewById(R.id.member_tv_edit_title);
        hintText=findViewById(R.id.member_edit_error_hint);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so in edit mode the fields are refilled through findMember each
        // time the screen becomes visible.
        if(isNew){
            titleText.setText("添加员工");
        }else{
            titleText.setText("更改员工");
            controller.findMember(memberId,nameEdit,phoneEdit,addressEdit,icardEdit
            ,sexGroup,useGroup);
        }
    }

    @Override
    public void onClick(View view) {
      if(view.getId()==R.id.member_btn_edit_ok){
          // hintText goes along with the input views, giving the controller a view for its
          // message.
          controller.editMember(isNew,memberId,nameEdit,phoneEdit,addressEdit,icardEdit
          ,sexGroup,useGroup,hintText);
      }else if(view.getId()==R.id.member_btn_edit_cancel){
          finish();
      }
    }
}
