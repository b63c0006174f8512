/*
 * Dialog that shows a title and a debt amount, collects four payment amounts plus a close
 * checkbox, and reports them through a PayDialogCallback. onCreateView inflates the layout and
 * binds the views, onStart sizes the window by screen width and orientation and fills in the title
 * and debt text, and a tap on OK checks the input before handing the strings to the callback and
 * dismissing. Cancel only dismisses. Empty fields count as 0, and the amounts stay strings;
 * nothing is parsed here.
 */
package com.solsavo.ecai.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solsavo.ecai.R;
import com.solsavo.ecai.inter.PayDialogCallback;

import java.util.Objects;

public class PayDialogFragment extends DialogFragment implements View.OnClickListener {

    Button okBtn, cancelBtn;
    EditText wxEdit, zfbEdit, xjEdit, qtEdit;
    TextView titleText, debtText;
    CheckBox closeCheck;
    View view;
    private final String title, debt;
    private final boolean isPort;
    /**
     * Optional; if it is never set, OK still checks the input and dismisses, but the values are
     * passed to no one.
     */
    private PayDialogCallback callback;

    public void setCallback(PayDialogCallback payDialogCallback) {
        callback = payDialogCallback;
    }

    /**
     * The framework recreates fragments through this constructor, which leaves title and debt null
     * (shown by onStart as the text null) and uses portrait sizing.
     */
    public PayDialogFragment(){
        this(null, null, true);
    }

    public PayDialogFragment(String title, String debt, boolean isPort) {
        this.title = title;
        this.debt = debt;
        this.isPort = isPort;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 设置背景为透明色
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog window's background is made transparent just before this, so the inflated
        // layout draws the dialog's visible shape.
        view = inflater.inflate(R.layout.dialog_pay_debt, container, false);
        // init looks up views in the layout just inflated, so it must run after the inflate and
        // before onStart uses the text views.
        init();
        return view;
    }

    // 按屏幕宽度和方向设置对话框尺寸与位置
    @Override
    public void onStart() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        //获取屏幕宽度
        int hx = metrics.widthPixels;
        WindowManager.LayoutParams params = Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).getAttributes();
        if(isPort) {
            // Portrait uses 95% of the screen width; for example, a screen 1080 px wide gives
            // (int)1026.0 = 1026.
            params.width = (int)(hx * 0.95);
            params.gravity = Gravity.CENTER_VERTICAL;
        } else {
            // Landscape uses half the width, e.g. 2400 px gives 1200, with the height wrapped to
            // the content.
            params.width = hx/2;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.TOP;
        }
        getDialog().getWindow().setAttributes(params);
        // setGravity replaces the gravity set in either branch above, so the window ends up
        // centered in both orientations.
        getDialog().getWindow().setGravity(Gravity.CENTER);

        // This runs on every start, so the text is written again each time the dialog becomes
        // visible; for example, a debt of "35" gives the title suffix (35元) and the label [ 35 ].
        titleText.setText(title + "(" + debt + "元)");
        debtText.setText("[ " + debt + " ]");
        super.onStart();
    }

    private void init() {
        okBtn = view.findViewById(R.id.dialog_btn_paydebt_ok);
        okBtn.setOnClickListener(this);
        cancelBtn = view.findViewById(R.id.dialog_btn_paydebt_cancel);
        cancelBtn.setOnClickListener(this);
        wxEdit = view.findViewById(R.id.dialog_et_wx);
        zfbEdit = view.findViewById(R.id.dialog_et_zfb);
        xjEdit = view.findViewById(R.id.dialog_et_xj);
        qtEdit = view.findViewById(R.id.dialog_et_qt);
        titleText = view.findViewById(R.id.dialog_tv_paydebt_title);
        debtText = view.findViewById(R.id.dialog_tv_paydebt_debt);
        closeCheck = view.findViewById(R.id.dialog_cb_paydebt_close);
    }

    private void sendResult(String wx, String zfb, String xj, String qt, boolean isClose) {
        if(callback != null)
            callback.onSubInfoResult(wx, zfb, xj, qt, isClose);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.dialog_btn_paydebt_ok) {
            String wx = wxEdit.getText().toString().trim();
            String zfb = zfbEdit.getText().toString().trim();
            String xj = xjEdit.getText().toString().trim();
            String qt = qtEdit.getText().toString().trim();
            if(wx.isEmpty()) {
                wx = "0";
            }
            if(zfb.isEmpty()) {
                zfb = "0";
            }
            if(xj.isEmpty()) {
                xj = "0";
            }
            if(qt.isEmpty()) {
                qt = "0";
            }
            // The all-zero test compares text, so entries such as "0.00" or "00" count as nonzero
            // and pass; with the close box ticked, all zeros are allowed.
            if(wx.equals("0") && zfb.equals("0") &&
                    xj.equals("0") && qt.equals("0") && !closeCheck.isChecked()) {
                Toast.makeText(view.getContext(), "支付金额不能全部为0", Toast.LENGTH_SHORT).show();
            } else {
                // The callback runs before dismiss and receives the checkbox state as isClose.
                sendResult(wx, zfb, xj, qt, closeCheck.isChecked());
                dismiss();
            }
        } else if(view.getId() == R.id.dialog_btn_paydebt_cancel) {
            dismiss();
        }
    }
}
