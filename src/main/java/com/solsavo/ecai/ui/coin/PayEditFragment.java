/*
 * Shows a dialog with four amount fields, pre-filled from the constructor, and reports what the
 * user enters to a PayEditCallback. init binds the views right after inflation in onCreateView,
 * and onStart then sizes the window and sets the title, so onStart relies on onCreateView having
 * run first. Confirm reports with isPayIn true and back reports with isPayIn false. Both reject
 * input where every field is blank or "0". Cancel only dismisses. Results reach the caller only if
 * setCallback was called before a button is pressed.
 */
package com.solsavo.ecai.ui.coin;

import static android.content.Context.WINDOW_SERVICE;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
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
import com.solsavo.ecai.inter.PayEditCallback;

import java.util.Objects;

public class PayEditFragment extends DialogFragment implements View.OnClickListener {
    private final String title;
    private final boolean isPort;
    View view;
    EditText zfbEdit;
    EditText wxEdit;
    EditText xjEdit;
    EditText qtEdit;
    Button editBtn;
    Button backBtn;
    Button cancelBtn;
    CheckBox closeCheck;
    TextView titleText;
    /**
     * Initial amounts, set only by the constructor and read only in init to pre-fill the edits;
     * user input never flows back into them.
     */
    private String wx;
    private String zfb;
    private String xj;
    private String qt;
    private PayEditCallback callback;

    public void setCallback(PayEditCallback callback) {
        this.callback = callback;
    }

    public PayEditFragment(){
        // Leaves the title and all four amounts null, so the edits start empty, and lays the
        // dialog out as in the portrait branch of onStart.
        this(null, null, null, null, null, true);
    }

    public PayEditFragment(String title, String wx, String zfb, String xj, String qt, boolean isPort) {
        this.title = title;
        this.wx = wx;
        this.zfb = zfb;
        this.xj = xj;
        this.qt = qt;
        this.isPort = isPort;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background means only the inflated layout is drawn, without the
        // dialog's default backdrop.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view = inflater.inflate(R.layout.dialog_pay_edit, container, false);
        // init has to run here, before onStart, because onStart writes to titleText.
        init();
        return view;
    }


    @Override
    public void onStart() {
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).getAttributes();
        // Portrait stretches the dialog across the screen; otherwise the width is half the
        // display, e.g. a 1920-pixel-wide display gives a 960-pixel dialog with wrapped height.
        if (this.isPort) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowMgr = (WindowManager) view.getContext().getSystemService(WINDOW_SERVICE);
            Display display = windowMgr.getDefaultDisplay();
            display.getMetrics(dm);
            layoutParams.width = dm.widthPixels / 2;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.TOP;
        }
        getDialog().getWindow().setAttributes(layoutParams);
        // Called after setAttributes, this replaces the gravity chosen above, so the window ends
        // up centred in both branches.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // The title is applied here rather than in init; a null title leaves the text empty.
        titleText.setText(title);
        super.onStart();
    }

    private void init() {
        editBtn = view.findViewById(R.id.dialog_btn_payedit_ok);
        editBtn.setOnClickListener(this);
        backBtn = view.findViewById(R.id.dialog_btn_payedit_back);
        backBtn.setOnClickListener(this);
        cancelBtn = view.findViewById(R.id.dialog_btn_payedit_cancel);
        cancelBtn.setOnClickListener(this);
        wxEdit = view.findViewById(R.id.dialog_et_payedit_wx);
        wxEdit.setText(wx);
        zfbEdit = view.findViewById(R.id.dialog_et_payedit_zfb);
        zfbEdit.setText(zfb);
        xjEdit = view.findViewById(R.id.dialog_et_payedit_xj);
        xjEdit.setText(xj);
        qtEdit = view.findViewById(R.id.dialog_et_payedit_qt);
        qtEdit.setText(qt);
        titleText = view.findViewById(R.id.dialog_tv_payedit_title);
        closeCheck = view.findViewById(R.id.dialog_cb_payedit_close);
    }

    /**
     * With no callback set the result is dropped, yet onClick still dismisses the dialog
     * afterwards.
     */
    private void sendResult(boolean isPayIn, String wx, String zfb, String xj, String qt, boolean isClose) {
        if (this.callback != null) {
            this.callback.onSubInfoResult(isPayIn, wx, zfb, xj, qt, isClose);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_btn_payedit_ok) {
            String wxStr = wxEdit.getText().toString().trim();
            String zfbStr = zfbEdit.getText().toString().trim();
            String xjStr = xjEdit.getText().toString().trim();
            String qtStr = qtEdit.getText().toString().trim();
            // Blank fields become "0" so the callback always receives four non-empty strings; e.g.
            // wx "12" with the others blank sends "12", "0", "0", "0".
            if (wxStr.isEmpty()) wxStr = "0";
            if (zfbStr.isEmpty()) zfbStr = "0";
            if (xjStr.isEmpty()) xjStr = "0";
            if (qtStr.isEmpty()) qtStr = "0";
            // The zero test compares text, so only blank or a literal "0" counts as zero; "0.0" or
            // "00" passes and is sent as typed. On failure the dialog stays open.
            if (wxStr.equals("0") && zfbStr.equals("0") && xjStr.equals("0") && qtStr.equals("0")) {
                Toast.makeText(v.getContext(), "支付金额不能全部为0", Toast.LENGTH_SHORT).show();
                return;
            }
            // Payment result: isPayIn is true and the close flag follows the checkbox.
            sendResult(true, wxStr, zfbStr, xjStr, qtStr, closeCheck.isChecked());
            dismiss();
        } else if (v.getId() == R.id.dialog_btn_payedit_back) {
            String wxStr = wxEdit.getText().toString().trim();
            String zfbStr = zfbEdit.getText().toString().trim();
            String xjStr = xjEdit.getText().toString().trim();
            String qtStr = qtEdit.getText().toString().trim();
            if (wxStr.isEmpty()) wxStr = "0";
            if (zfbStr.isEmpty()) zfbStr = "0";
            if (xjStr.isEmpty()) xjStr = "0";
            if (qtStr.isEmpty()) qtStr = "0";
            if (wxStr.equals("0") && zfbStr.equals("0") && xjStr.equals("0") && qtStr.equals("0")) {
                Toast.makeText(v.getContext(), "退款金额不能全部为0", Toast.LENGTH_SHORT).show();
                return;
            }
            // Refund result: same blank-to-"0" rule and zero test as above, but isPayIn is false
            // and the close flag is always true, whatever the checkbox shows.
            sendResult(false, wxStr, zfbStr, xjStr, qtStr, true);
            dismiss();
        } else if (v.getId() == R.id.dialog_btn_payedit_cancel) {
            dismiss();
        }

    }
}
