/*
 * Collects one advance-pay record (four amounts, an employee, a month and a memo) and hands it
 * back to the launching activity as Salary JSON. The intent supplies a record id, a JSON array of
 * employees for the picker menu, and an edit flag. In edit mode onStart loads the existing record
 * from the server into the form, and a delete button posts the id for removal. Confirm validates
 * the input and copies it into curSalary, which also carries whatever the server load or the
 * member menu put there. It then returns the record with RESULT_OK.
 */
package com.solsavo.ecai.ui.coin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Salary;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepayActivity extends AppCompatActivity implements View.OnClickListener {
    private CommUtil commUtil = new CommUtil();
    private TextView monthText;
    private EditText wxEdit;
    private EditText zfbEdit;
    private EditText xjEdit;
    private EditText qtEdit;
    private EditText memoEdit;
    private TimePickerView pvTime;
    private TextView memberText;
    /**
     * The record that gets returned: the member menu writes its worker id and name, getPrepay
     * replaces it wholesale, and confirm fills in amounts, memo and month.
     */
    private Salary curSalary = new Salary();
    /**
     * Zero means no employee has been chosen yet, which blocks confirm.
     */
    private int curMemid = 0;
    private int curPayid = 0;
    /**
     * Employee list as a JSON array of objects with "name" and "id"; it is parsed again each time
     * the member menu opens.
     */
    private String jsonString = "";
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.low_green));
        setContentView(R.layout.activity_prepay);
        Bundle bundle = getIntent().getExtras();
        // getExtras must not be null here, since every key is read from it; payId falls back to 0
        // and isEdit to false when absent.
        curPayid = bundle.getInt("payId", 0);
        jsonString = bundle.getString("jsonString");
        isEdit = bundle.getBoolean("isEdit");
        ini();
    }

    private void ini() {
        memberText = findViewById(R.id.prepay_tv_member);
        memberText.setOnClickListener(this);
        monthText = findViewById(R.id.prepay_tv_month);
        monthText.setOnClickListener(this);
        Button okBtn = findViewById(R.id.prepay_btn_ok);
        // In edit mode the confirm button is relabelled and delete is wired up; otherwise delete
        // is hidden.
        if (isEdit) okBtn.setText("更改");
        okBtn.setOnClickListener(this);
        Button delBtn = findViewById(R.id.prepay_btn_del);
        if (isEdit) delBtn.setOnClickListener(this);
        else delBtn.setVisibility(View.GONE);
        Button cancelBtn = findViewById(R.id.prepay_btn_cancel);
        cancelBtn.setOnClickListener(this);
        wxEdit = findViewById(R.id.prepay_et_wx);
        zfbEdit = findViewById(R.id.prepay_et_zfb);
        xjEdit = findViewById(R.id.prepay_et_xj);
        qtEdit = findViewById(R.id.prepay_et_qt);
        memoEdit = findViewById(R.id.prepay_et_memo);
        monthText = findViewById(R.id.prepay_tv_month);
        // This is the listener that stays on the month view, so a tap opens the picker rather than
        // reaching onClick.
        monthText.setOnClickListener(showSelectTimeListener);
        initTimePicker();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just the first, so coming back to this screen reloads the
        // record and overwrites the fields with the server's values.
        if (isEdit) getPrepay();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.prepay_tv_member) {
            getMemberMenu().show();
        } else if (v.getId() == R.id.prepay_btn_ok) {
            String wxStr = wxEdit.getText().toString().trim();
            String zfbStr = zfbEdit.getText().toString().trim();
            String xjStr = xjEdit.getText().toString().trim();
            String qtStr = qtEdit.getText().toString().trim();
            // Blank amounts become "0"; e.g. only xj "300" filled gives "0", "0", "300", "0",
            // which passes the check below.
            if (wxStr.isEmpty()) wxStr = "0";
            if (zfbStr.isEmpty()) zfbStr = "0";
            if (xjStr.isEmpty()) xjStr = "0";
            if (qtStr.isEmpty()) qtStr = "0";
            // Checks run in the order amounts, employee, month; the first failure shows its
            // message and keeps the screen open. Like the dialog, the zero test is on text, so
            // "0.0" is not caught.
            if (wxStr.equals("0") && zfbStr.equals("0") && xjStr.equals("0") && qtStr.equals("0")) {
                commUtil.showMessage("预支金额不能全部为0", this);
                return;
            }
            if (curMemid == 0) {
                commUtil.showMessage("请选择一个员工", this);
                return;
            }
            if (TextUtils.isEmpty(monthText.getText())) {
                commUtil.showMessage("请选择预支月份", this);
                return;
            }
            String memo = "";
            // The memo stays an empty string when its field is blank.
            if (!TextUtils.isEmpty(memoEdit.getText())) memo = memoEdit.getText().toString();
            curSalary.setWx(wxStr);
            curSalary.setZfb(zfbStr);
            curSalary.setXj(xjStr);
            curSalary.setQt(qtStr);
            curSalary.setMemo(memo);
            // The same "yyyy-MM" month text goes into both stime and pretime.
            curSalary.setStime(monthText.getText().toString());
            curSalary.setPretime(monthText.getText().toString());
            Intent intent = new Intent();
            // The caller receives the record under the "salary" extra; this branch does not
            // contact the server itself.
            intent.putExtra("salary", new Gson().toJson(curSalary));
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.prepay_btn_del) {
            delPrepay();
        } else if (v.getId() == R.id.prepay_btn_cancel) {
            finish();
        }
    }

    /**
     * Shows the picker for the tapped view; the selection callback checks that view's id to decide
     * which text to fill.
     */
    private final View.OnClickListener showSelectTimeListener = v -> pvTime.show(v);

    private void initTimePicker() {
        // Only a pick made for the month view updates monthText. Of the six column flags below
        // only the first two are on, which matches the year-month text that getTime produces.
        pvTime = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            if (v.getId() == R.id.prepay_tv_month) {
                monthText.setText(getTime(date));
            }
        }).setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                .setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(view -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();
        // When getDialog returns null the styling below is skipped and the picker keeps its
        // default placement.
        Dialog mDialog = pvTime.getDialog();

        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            // The picker content spans the full width at the bottom with no side margins.
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            // The window is also anchored at the bottom, dimmed to 0.3 and given the slide
            // animation style.
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);//设置灰暗度
            }
        }
    }

    private String getTime(Date date) {
        // Four-digit year, dash, two-digit month; a day in July becomes its year followed by
        // "-07".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    private void getPrepay() {
        GlobalParam globalParam = (GlobalParam) this.getApplicationContext();
        HttpManager httpManager = globalParam.getHttpManager();
        // The record id goes in the query string as oldid; a payId of 0 is sent unchanged.
        String parm = "?oldid=" + curPayid;
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADPayMana_findPrepay" + parm, jsonString -> {
            Gson gson = new Gson();
            Type typeToken = new TypeToken<Salary>() {
            }.getType();
            // The response body is parsed straight into a Salary; a null result leaves the form
            // untouched.
            Salary salary = gson.fromJson(jsonString, typeToken);
            if (salary != null) {
                curSalary = salary;
                // Taking curMemid from the loaded record lets confirm's employee check pass
                // without reopening the menu.
                curMemid = salary.getWorkid();
                memberText.setText(curSalary.getName());
                wxEdit.setText(curSalary.getWx());
                zfbEdit.setText(curSalary.getZfb());
                xjEdit.setText(curSalary.getXj());
                qtEdit.setText(curSalary.getQt());
                monthText.setText(curSalary.getPretime());
                memoEdit.setText(curSalary.getMemo());
            }
        });
    }

    private void delPrepay() {
        GlobalParam globalParam = (GlobalParam) this.getApplicationContext();
        HttpManager httpManager = globalParam.getHttpManager();
        Map<String, String> maps = new HashMap<>();
        // Delete sends the same id as a form field named oldid.
        maps.put("oldid", String.valueOf(curPayid));
        httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADPayMana_delPrepay", maps, jsonObject -> {
            // On flag "1" the screen closes without setResult, so the launcher gets
            // RESULT_CANCELED and no salary extra; any other flag shows the server's info text and
            // stays open.
            if (jsonObject.getString("flag").equals("1")) {
                finish();
            } else {
                commUtil.showMessage(jsonObject.getString("info"), this);
            }
        });
    }

    private PopupMenu getMemberMenu() {
        PopupMenu popupMenu = new PopupMenu(this, memberText);
        Menu menu = popupMenu.getMenu();
        try {
            // A parse failure is only logged; the menu then holds whatever items were added before
            // it, possibly none.
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                MenuItem m = menu.add(jsonObject.getString("name"));
                // Each listener closes over its own jsonObject, so the tapped item writes that
                // employee's id and name into curMemid, curSalary and the member text.
                m.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(@NonNull MenuItem item) {
                        try {
                            curMemid = jsonObject.getInt("id");
                            curSalary.setWorkid(curMemid);
                            curSalary.setName(jsonObject.getString("name"));
                            memberText.setText(jsonObject.getString("name"));
                        } catch (JSONException e) {
                            // A missing "id" or "name" at tap time ends in an unchecked exception.
                            throw new RuntimeException(e);
                        }
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.setGravity(Gravity.TOP);
        return popupMenu;
    }

}
