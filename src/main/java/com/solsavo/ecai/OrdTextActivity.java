/*
 * Shows an editor where an order's text is typed and sent for one user and date. onCreate styles
 * the status bar, reads the user ids, title and date from the launching Intent, then ini binds the
 * views and builds an OrdTextController from the application's GlobalParam. Tapping OK hands the
 * typed text, with those ids and the date, to the controller. Cancel and back both close the
 * screen.
 */
package com.solsavo.ecai;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.controller.OrdTextController;
import com.solsavo.ecai.util.GlobalParam;

public class OrdTextActivity extends AppCompatActivity implements View.OnClickListener {


    private OrdTextController controller;
    private EditText orderEdit;

    private Button okBtn;
    private String curMemTitle = "";
    private boolean isPort;
    /*订单对应用户，次级用户id,订单日期*/
    private int curMemId = 0;
    private int curSecMemId = 0;
    private String orderDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*设置状态栏字体，底色*/
        Window win = this.getWindow();
        // The light-status-bar flag draws dark icons over the pale green bar.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));
        // An orientation that is neither landscape nor portrait leaves isPort at its default
        // false.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPort = false;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPort = true;
        }
        /*得到用户和订单日期*/
        this.curMemId = getIntent().getIntExtra("userId",0);
        this.curSecMemId = getIntent().getIntExtra("ouserId",0);
        this.curMemTitle = getIntent().getStringExtra("memTitle");
        if(curMemTitle == null) {
            curMemTitle = "";
        }
        // ordDate gets no empty-string fallback as memTitle does. When the extra is absent,
        // orderDate is null and the title concatenation shows the word null.
        this.orderDate = getIntent().getStringExtra("ordDate");
        setContentView(R.layout.activity_ord_text);
        ini();
    }
    private void ini() {

        // The cast requires the app's Application class to be GlobalParam; otherwise it throws
        // ClassCastException.
        GlobalParam globalParam = (GlobalParam)this.getApplicationContext();
        controller = new OrdTextController(this, globalParam);
        /*设置界面标题内容*/
        TextView txtTit = findViewById(R.id.ord_text_tv_title);
        txtTit.setText("订单文字编辑" + "( " + curMemTitle + " " + orderDate + " )");
        /*按钮事件*/
        okBtn = findViewById(R.id.ord_text_btn_ok);
        okBtn.setOnClickListener(this);
        findViewById(R.id.ord_text_btn_cancel).setOnClickListener(this);
        findViewById(R.id.ord_text_img_back).setOnClickListener(this);
        /*文字编辑*/
        orderEdit = findViewById(R.id.ord_text_et_content);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ord_text_btn_ok) {
            /*保存订单并隐藏确认按钮*/
            controller.PubOrdByText(curMemId,curSecMemId, this.orderDate,orderEdit.getText().toString());
            // Hiding the button rather than removing it keeps the layout in place while stopping a
            // second tap from sending the same text again. Nothing in this activity shows it
            // again.
            okBtn.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.ord_text_btn_cancel) {
            /*取消并关闭*/
            finish();
        } else if (v.getId() == R.id.ord_text_img_back) {
            /*返回*/
            finish();
        }
    }
}
