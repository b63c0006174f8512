/*
 * Lists salary prepayments, with a member drawer, a from/to date filter and screens to add or edit
 * entries. ini hands the drawer, member list and prepay list to a SalaryPrepayController, and
 * onStart loads members and then the first page of prepays. The date picker stores each chosen end
 * in the controller and reloads once both ends are filled, and a long press clears both. Add and
 * edit open PrepayActivity with the member list as JSON. The returned "salary" JSON goes to
 * savePrepay or editPrepay through launchers that must be registered in onCreate, before the
 * activity starts.
 */
package com.solsavo.ecai.ui.coin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.SalaryPrepayController;
import com.solsavo.ecai.model.Salary;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SalaryPrepayActivity extends AppCompatActivity implements View.OnClickListener  {
    /**
     * Decides which header columns ini hides, and is passed to the controller.
     */
    private boolean isPort;
    private Context context;
    private SalaryPrepayController controller;
    private LinearLayout mDrawer;
    private DrawerLayout mDrawerLayout;
    private ImageView memberImg;
    private LxfListView listView;
    private TimePickerView pvTime;

    private TextView fromText;
    private TextView toText;

    /**
     * The two launchers differ only in which controller method receives the returned JSON.
     */
    private ActivityResultLauncher<Intent> appendResultLauncher;
    private ActivityResultLauncher<Intent> editResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));

        // If the orientation is neither landscape nor portrait, isPort keeps its default of false
        // and the layout is treated as landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            isPort=false;
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            isPort=true;
        }

        setContentView(R.layout.activity_salary_prepay);
        context=this;
        ini();
        iniPrepayResult();
    }

    private void ini(){
        controller=new SalaryPrepayController(this,getSupportFragmentManager());
        // Set before any list is handed over, so the controller knows the orientation from the
        // start.
        controller.setPort(isPort);

        mDrawerLayout=findViewById(R.id.salary_pre_drawer_layout);
        mDrawer=findViewById(R.id.salary_pre_drawer);
        controller.setDrawerLayout(mDrawerLayout);

        ListView memberListView=findViewById(R.id.salary_pre_lv_worker);
        controller.setMemberMenuView(memberListView);

        listView=findViewById(R.id.salary_pre_lv_list);
        controller.setListView(listView);
        listView.setOnRefreshLoadingMoreListener(lxfListener);
        listView.setOnItemClickListener(new itemSalaryClick());

        memberImg=findViewById(R.id.salary_pre_im_member);
        memberImg.setOnClickListener(this);

        Button add=findViewById(R.id.salary_pre_btn_add);
        add.setOnClickListener(this);

        fromText=findViewById(R.id.salary_pre_tv_date_from);
        fromText.setOnClickListener(showSelectTimeListener);
        fromText.setOnLongClickListener(clearTimeListener);

        toText=findViewById(R.id.salary_pre_tv_date_to);
        toText.setOnClickListener(showSelectTimeListener);
        toText.setOnLongClickListener(clearTimeListener);

        initTimePicker();

        // In portrait, four header columns are hidden and only the remaining headings stay
        // visible.
        if(isPort){
            TextView h2=findViewById(R.id.salary_pre_tv_head_wx);
            h2.setVisibility(View.GONE);
            TextView h5=findViewById(R.id.salary_pre_tv_head_zfb);
            h5.setVisibility(View.GONE);
            TextView h3=findViewById(R.id.salary_pre_tv_head_xj);
            h3.setVisibility(View.GONE);
            TextView h4=findViewById(R.id.salary_pre_tv_head_qt);
            h4.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Members load first, since add and edit both serialize getMemberList(). The true flag is
        // the same one refresh uses, while load-more passes false.
        controller.listMember();
        controller.listPrepay(true);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.salary_pre_im_member) {
            mDrawerLayout.openDrawer(mDrawer);
        }else if(v.getId()==R.id.salary_pre_btn_add) {
            // The member list goes to PrepayActivity as a Gson JSON string, with isEdit false and
            // no payId.
            String listJson = new Gson().toJson(controller.getMemberList());
            Intent intent = new Intent(this, PrepayActivity.class);
            intent.putExtra("isEdit", false);
            intent.putExtra("jsonString", listJson);
            appendResultLauncher.launch(intent);
        }
    }

    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {

        @Override
        public void onRefresh() {
            controller.listPrepay(true);
        }

        @Override
        public void onLoadMore() {
            controller.listPrepay(false);
        }
    };

    /**
     * Both date fields share this listener. Passing the tapped view to show() lets the picker
     * callback tell from and to apart by view id.
     */
    private final View.OnClickListener showSelectTimeListener= view -> {
        pvTime.show(view);
    };

    /**
     * A long press on either field clears both ends and reloads the first page. Returning true
     * consumes the event, so the click listener does not also open the picker.
     */
    private final View.OnLongClickListener clearTimeListener=new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            fromText.setText("");
            toText.setText("");
            controller.setFromDate("");
            controller.setToDate("");
            controller.listPrepay(true);
            return true;
        }
    };

    private void initTimePicker() {
        pvTime = new TimePickerBuilder(this, (date, v) -> {
            // The chosen date is shown in the tapped field and stored in the controller as the
            // same yyyy-MM-dd string.
            if(v.getId()==R.id.salary_pre_tv_date_from) {
                fromText.setText(getTime(date));
                controller.setFromDate(getTime(date));
            }else if(v.getId()==R.id.salary_pre_tv_date_to) {
                toText.setText(getTime(date));
                controller.setToDate(getTime(date));
            }
            // The list reloads only when both fields hold text. Picking just one end stores it in
            // the controller but runs no query until the other end is set.
            if(!TextUtils.isEmpty(fromText.getText()) && !TextUtils.isEmpty(toText.getText())){
                controller.listPrepay(true);
            }
        })
                .setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .addOnCancelClickListener(view -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        // In dialog mode the picker is moved to the bottom of the window at full width. The null
        // checks skip this styling when no dialog or window exists.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * Month and day are zero-padded to two digits, so day 5 of month 3 in year Y becomes
     * "Y-03-05". The pattern uses the default locale.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void iniPrepayResult(){
        appendResultLauncher=registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // The result intent must carry a "salary" extra, since a result of OK is taken
                    // to include data.
                    if(result.getResultCode()==RESULT_OK){
                        Intent intent=result.getData();
                        String json=intent.getStringExtra("salary");
                        System.out.println(json);
                        controller.savePrepay(json);
                    }
                });

        // Same contract as the append launcher, except the JSON is passed to editPrepay.
        editResultLauncher=registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if(result.getResultCode()==RESULT_OK){
                        Intent intent=result.getData();
                        String json=intent.getStringExtra("salary");
                        controller.editPrepay(json);
                    }
                });
    }

    /**
     * Opens the tapped prepayment in PrepayActivity in edit mode, passing its id and the member
     * list.
     */
    class itemSalaryClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String listJson = new Gson().toJson(controller.getMemberList());
            Intent intent = new Intent(context, PrepayActivity.class);
            // Position 0 is not treated as a data row: position 1 maps to getDataList() index 0,
            // position 2 to index 1, and so on.
            intent.putExtra("payId", controller.getDataList().get(position-1).getId());
            intent.putExtra("isEdit", true);
            intent.putExtra("jsonString", listJson);
            editResultLauncher.launch(intent);
        }
    }
}
