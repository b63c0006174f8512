/*
 * Shows a dialog for entering a sub-user's name, phone and a yes/no share choice, and hands the
 * trimmed values to a registered SubInfoDialogCallback. The caller picks a constructor, and with
 * the edit flag set, onCreateView prefills the fields from the given Listshop. onCreateView
 * records the orientation, and onStart uses it to size the window: 95% of the screen width in
 * portrait and half in landscape. OK checks that both text fields are filled before sending the
 * result and dismissing; cancel only dismisses.
 */
package com.solsavo.ecai.ui.user;

import android.content.Context;
import android.content.res.Configuration;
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
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.solsavo.ecai.R;
import com.solsavo.ecai.inter.SubInfoDialogCallback;
import com.solsavo.ecai.model.Listshop;

//当用户完成操作按ok按钮时，通过回调将填写的信息发送给调用方，用于添加或修改子用户
public class SubInfoDialogFragment extends DialogFragment implements View.OnClickListener {
    private View view;
    private Button okBtn,cancelBtn;
    private EditText phoneEdit,titleEdit;
    private RadioGroup ishowGroup;
    private SubInfoDialogCallback callback;
    private Listshop curSub;
    /**
     * Stays false if the orientation is neither landscape nor portrait, so that case gets the
     * landscape sizing.
     */
    private boolean isPort;//判断当前屏幕是否竖放
    private int shopid=0; //当前店铺id
    private boolean isEdit=false;//是否为编辑已有子用户


    /**
     * Leaves isEdit false and curSub null, so the form opens empty.
     */
    public SubInfoDialogFragment(){
    }
    /**
     * curSub stays null here, so ifEdit must be false, or onCreateView dereferences null.
     */
    public SubInfoDialogFragment(int curShopid,boolean ifEdit){
        shopid = curShopid;
        isEdit = ifEdit;
    }
    /**
     * With ifEdit true, this is the only constructor that gives onCreateView a Listshop to prefill
     * from.
     */
    public SubInfoDialogFragment(Listshop sub,boolean ifEdit){
        curSub = sub;
        isEdit = ifEdit;
    }
    // 注册监听器
    public void setCallback(SubInfoDialogCallback callback) {
        this.callback = callback;
    }


    /** The system calls this to get the DialogFragment's layout, regardless
     of whether it's being displayed as a dialog or an embedded fragment. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        view = inflater.inflate(R.layout.dialog_user_add_sub, container, false);
        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            isPort = false;
        }else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            isPort = true;
        }
        init();
        // The fields are filled once when the view is created, so edits survive a restart.
        if(isEdit){
            phoneEdit.setText(curSub.getPhone());
            titleEdit.setText(curSub.getTitle());
            // Only ishare 1 selects yes; any other value selects no.
            if(curSub.getIshare()==1) ishowGroup.check(R.id.user_rb_sub_show_yes);
            else ishowGroup.check(R.id.user_rb_sub_show_no);
        }
        return view;
    }

    //调整dialogFragment的大小
    @Override
    public void onStart() {
        // Makes the window background transparent and sizes the window from the screen width.
        // Example: 1080 px portrait gives (int)(1080*0.95) = 1026; 1920 px landscape gives 960.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int parentWidth = outMetrics.widthPixels;//屏幕宽度
        WindowManager.LayoutParams lp=getDialog().getWindow().getAttributes();
        if(isPort) { lp.width=(int)(parentWidth*0.95); lp.gravity=Gravity.CENTER_VERTICAL;}//父窗口的95%
        else { lp.width = parentWidth/2; lp.height=WindowManager.LayoutParams.WRAP_CONTENT; lp.gravity= Gravity.TOP;}
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        super.onStart();
    }

    //初始化界面元素
    private void init(){
        okBtn = view.findViewById(R.id.user_btn_sub_ok);
        okBtn.setOnClickListener(this);
        cancelBtn = view.findViewById(R.id.user_btn_sub_cancel);
        cancelBtn.setOnClickListener(this);
        phoneEdit = view.findViewById(R.id.user_et_sub_phone);
        titleEdit = view.findViewById(R.id.user_et_sub_name);
        ishowGroup=view.findViewById(R.id.user_rg_sub_show);


    }

    //传递数据给Parent客户
    private void sendResult(String title,String mobile,int ishare){
        // Without a registered callback the values are dropped, and the dialog is still dismissed.
        if(callback!=null){
            callback.onSubInfoResult(title,mobile,ishare);
        }
    }


    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.user_btn_sub_ok){
            //1⃣将输入的内容放回到Parent中
            //是否可以添加？
            if(titleEdit.getText().toString().trim().equals("")) {Toast.makeText(view.getContext(),"用户名不能为空",Toast.LENGTH_SHORT).show(); return;}
            if(phoneEdit.getText().toString().trim().equals("")) {Toast.makeText(view.getContext(),"联系电话不能为空",Toast.LENGTH_SHORT).show(); return;}
            int ishow = 0;
            // Share defaults to 0, including when no radio button is checked.
            if(ishowGroup.getCheckedRadioButtonId()==R.id.user_rb_sub_show_yes) ishow=1;
            sendResult(titleEdit.getText().toString().trim(),phoneEdit.getText().toString().trim(),ishow);
            //2⃣
            dismiss();
        }else if(view.getId()==R.id.user_btn_sub_cancel){
            //3⃣
            dismiss();
        }
    }


}
