/*
 * Shows a list of customers or suppliers. When the view is built it picks a portrait, tablet or
 * landscape layout and wires its widgets to one click handler. The fields isUser and isShow hold
 * the current mode (1 for customers or shown entries, 0 for suppliers or hidden ones).
 * UserController receives them each time the list is reloaded: on start, after a mode switch and
 * when an add or edit screen returns OK. The two result launchers are registered in onCreate,
 * before any view exists. Their callbacks read isUser when a result arrives, to choose customer or
 * supplier handling.
 */
package com.solsavo.ecai.ui.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.UserController;
import com.solsavo.ecai.util.GlobalParam;

/**
 * 账户Fragment
 */
public class UserFragment extends Fragment implements View.OnClickListener{

    /**
     * Launches EditUserActivity to add an entry; its callback adds the returned name as a customer
     * or a supplier.
     */
    private ActivityResultLauncher<Intent> appendResultLauncher;
    /**
     * Handed to UserController.findUser for editing; its callback applies the returned name
     * through editUser or editSupplier.
     */
    private ActivityResultLauncher<Intent> editResultLauncher;

    /**
     * Root of whichever layout onCreateView inflated. Every widget lookup in iniPortView and
     * iniLandView goes through it, so it must be set before they run.
     */
    View view;
    ListView userListView;
    ImageView selectImg;
    ImageView hiddenImg;
    ImageView userIcon;
    ImageView editImg;
    ImageView addImg;
    TextView subText;
    TextView hiddenText;
    TextView payText;
    EditText searchEdit;
    TextView debtText;
    Button editUserBtn;
    Button inidebtBtn;
    Button accountBtn;
    /**
     * Created anew in iniPortView or iniLandView over the inflated view, so it is null until
     * onCreateView has run.
     */
    UserController userController;
    /**
     * Also picks the flag extra for the add screen (1 or 3) and the code passed to findUser (2 or
     * 4).
     */
    private int isUser = 1;   //1-客户  0-供应商
    private int isShow = 1;   //1-显示  0-不显示
    /**
     * Set by iniPortView or iniLandView; tablet layouts count as landscape. It picks the portrait
     * or landscape ledger activity and is passed to gotoPayIniDebt.
     */
    private boolean isPort  = true; //竖屏

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here and not in onCreateView because AndroidX only accepts result
        // registration while the fragment is being created.
        iniShopResult();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The application object is cast to GlobalParam to read the tablet flag, so the app's
        // Application class must be GlobalParam.
        GlobalParam globalParam = (GlobalParam)container.getContext().getApplicationContext();

        // Portrait always uses the phone portrait layout. Landscape uses the pad layout when
        // GlobalParam.isPad is set. Both landscape layouts go through iniLandView, so both must
        // supply the _l widget ids.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            view = inflater.inflate(R.layout.fragment_user_port, container, false);
            // Runs after inflation because it looks widgets up in view.
            iniPortView();
        }else {
            if(globalParam.isPad()){
                view = inflater.inflate(R.layout.fragment_user_pad, container, false);
            }
            else{
                view = inflater.inflate(R.layout.fragment_user_land, container, false);
            }
            iniLandView();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Reloads the list with the current modes each time the fragment starts, so changes
            // made in other screens show on return. Any exception is printed and ignored.
            userController.listUser(isUser,isShow,userListView,view.getContext());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each branch tests both the portrait id and its _l twin, because only one layout is
        // inflated at a time. Switching mode updates the selector icon, the amount label and the
        // user icon. It then resets the selected index to 0 before reloading, so the old list's
        // position is not reused.
        if(v.getId() == R.id.user_im_selector || v.getId() == R.id.user_im_selector_l){
            if (isUser == 1) { //客户切换到供应商
                isUser = 0;
                selectImg.setImageResource(R.drawable.supplier);
                payText.setText("应付金额");
                if (isPort) {
                    userIcon.setImageResource(R.drawable.user2);
                }
                else{
                    userIcon.setImageResource(R.drawable.user2);
                }
            } else {
                isUser = 1;  //供应商切换到客户
                selectImg.setImageResource(R.drawable.customer);
                payText.setText("应收金额");
                if (isPort) {
                    userIcon.setImageResource(R.drawable.user3);
                }
                else{
                    userIcon.setImageResource(R.drawable.user3);
                }
            }
            userController.setItemIndex(0);
            userController.listUser(isUser,isShow,userListView,view.getContext());
            return;
        }
        // Until the first toggle, this code sets no listener on hiddenText. In hidden mode the
        // label calls setUserShow; in shown mode it calls setUserHide.
        if(v.getId() == R.id.user_im_hidden || v.getId() == R.id.user_im_hidden_l){  //隐藏客户
            if(isShow == 1) {
                isShow = 0;
                hiddenImg.setImageResource(R.drawable.eye_close);
                hiddenText.setOnClickListener(showSubListener);
            }
            else{
                isShow = 1;
                hiddenImg.setImageResource(R.drawable.eye_open);
                hiddenText.setOnClickListener(hiddeSubListener);
            }
            userController.listUser(isUser,isShow,userListView,view.getContext());
            return;
        }
        if(v.getId() == R.id.user_im_edit || v.getId() == R.id.user_im_edit_l){ //修改初始欠款
            showIniDebtDialog();

            return;
        }
        // Passes isPort so the controller can choose the screen for the current orientation.
        if(v.getId() == R.id.user_btn_inidebt || v.getId() == R.id.user_btn_inidebt_l){ //汇总初始欠款
            userController.gotoPayIniDebt(isPort);
            return;
        }
        // flag is 1 in customer mode and 3 in supplier mode. The current selection is sent as
        // curid, and the result comes back to appendResultLauncher's callback.
        if(v.getId() == R.id.user_im_user_add || v.getId() == R.id.user_im_user_add_l){ //添加新用户
            Intent editintent = new Intent(view.getContext(),EditUserActivity.class);
            if(isUser == 1){
                editintent.putExtra("flag",1);
            }else{
                editintent.putExtra("flag",3);
            }
            editintent.putExtra("curid",userController.getCurUser());
            appendResultLauncher.launch(editintent);
            return;
        }
        // Sends code 2 for customers and 4 for suppliers, with editResultLauncher so the result
        // returns to this fragment's edit callback.
        if(v.getId() == R.id.user_btn_edit_user || v.getId() == R.id.user_btn_edit_user_l){ //编辑用户
            if(isUser == 1) {
                userController.findUser(editResultLauncher,2);
            }
            else{
                userController.findUser(editResultLauncher,4);
            }
            return;
        }
        // Opens the ledger for the current entry. The activity is chosen by isPort, and isUser is
        // passed as a boolean along with the current user id.
        if(v.getId() == R.id.user_btn_account || v.getId() == R.id.user_btn_account_l){  //流水帐
            Intent intentAccount = null;
            if(isPort) {
                intentAccount = new Intent(view.getContext(), BillMainActivity.class);
            }
            else{
                intentAccount = new Intent(view.getContext(), BillMainLandActivity.class);
            }
            intentAccount.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(isUser == 1){
                intentAccount.putExtra("isUser",true);
            }
            else{
                intentAccount.putExtra("isUser",false);
            }
            intentAccount.putExtra("userId", userController.getCurUser());
            view.getContext().startActivity(intentAccount);
            return;
        }
    }

    //显示隐藏客户
    private final View.OnClickListener showSubListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Bound to hiddenText only while hidden entries are listed (isShow 0).
            userController.setUserShow(view.getContext());
        }
    };

    //隐藏显示客户
    private final View.OnClickListener hiddeSubListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Bound to hiddenText while the normal list is shown (isShow 1).
            userController.setUserHide(view.getContext());
        }
    };

    //点击客户级别
    private final View.OnClickListener editSubListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           // Bound to the level label in both layouts.
           userController.gotoEditSubUser(view.getContext());
        }
    };

    //搜索客户
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs on every edit, deletions included, and passes the whole current text. Clearing
            // the box therefore sends an empty string.
            userController.searchUser(editable.toString());
        }
    };

    /**
     * Needs view to hold the portrait layout. It creates the controller with the child fragment
     * manager and binds each widget by its portrait id.
     */
    private void iniPortView(){
        isPort = true;
        FragmentManager fragmentManager = getChildFragmentManager();
        userController = new UserController(view,fragmentManager);
        userListView = view.findViewById(R.id.user_lv_user);
        selectImg = view.findViewById(R.id.user_im_selector);
        selectImg.setOnClickListener(this);
        hiddenImg = view.findViewById(R.id.user_im_hidden);
        hiddenImg.setOnClickListener(this);
        userIcon = view.findViewById(R.id.user_img_usericon);
        editImg = view.findViewById(R.id.user_im_edit);
        editImg.setOnClickListener(this);
        addImg = view.findViewById(R.id.user_im_user_add);
        addImg.setOnClickListener(this);
        subText = view.findViewById(R.id.user_tv_level);
        subText.setOnClickListener(editSubListener);
        hiddenText = view.findViewById(R.id.user_tv_hide);
        payText = view.findViewById(R.id.user_tv_pay);
        searchEdit = view.findViewById(R.id.user_et_search);
        searchEdit.addTextChangedListener(searchWatcher);
        debtText = view.findViewById(R.id.user_tv_ini_debt);
        editUserBtn = view.findViewById(R.id.user_btn_edit_user);
        inidebtBtn = view.findViewById(R.id.user_btn_inidebt);
        inidebtBtn.setOnClickListener(this);
        accountBtn = view.findViewById(R.id.user_btn_account);
        accountBtn.setOnClickListener(this);
        editUserBtn = view.findViewById(R.id.user_btn_edit_user);
        editUserBtn.setOnClickListener(this);
    }

    /**
     * Mirrors iniPortView using the _l ids, and serves both the phone landscape and the tablet
     * layouts.
     */
    private void iniLandView(){
        isPort = false;
        FragmentManager fragmentManager = getChildFragmentManager();
        userController = new UserController(view,fragmentManager);
        userListView = view.findViewById(R.id.user_lv_user_l);

        selectImg = view.findViewById(R.id.user_im_selector_l);
        selectImg.setOnClickListener(this);
        hiddenImg = view.findViewById(R.id.user_im_hidden_l);
        hiddenImg.setOnClickListener(this);
        userIcon = view.findViewById(R.id.user_img_usericon_l);
        editImg = view.findViewById(R.id.user_im_edit_l);
        editImg.setOnClickListener(this);
        addImg = view.findViewById(R.id.user_im_user_add_l);
        addImg.setOnClickListener(this);
        subText = view.findViewById(R.id.user_tv_level_l);
        subText.setOnClickListener(editSubListener);
        hiddenText = view.findViewById(R.id.user_tv_hide_l);
        payText = view.findViewById(R.id.user_tv_pay_l);
        searchEdit = view.findViewById(R.id.user_et_search_l);
        searchEdit.addTextChangedListener(searchWatcher);
        debtText = view.findViewById(R.id.user_tv_ini_debt_l);
        editUserBtn = view.findViewById(R.id.user_btn_edit_user_l);
        inidebtBtn = view.findViewById(R.id.user_btn_inidebt_l);
        inidebtBtn.setOnClickListener(this);
        accountBtn = view.findViewById(R.id.user_btn_account_l);
        accountBtn.setOnClickListener(this);
        editUserBtn = view.findViewById(R.id.user_btn_edit_user_l);
        editUserBtn.setOnClickListener(this);
    }

    /**
     * Prefills the box with the current initial-debt text. On OK the input is trimmed and parsed
     * as a double. For example, " 12.5 " becomes 12.5 and goes to updateIniDebt. Blank input or
     * text like "12a" only shows a toast and changes nothing.
     */
    private void showIniDebtDialog(){
        // Inflated without a parent because the dialog provides the container through setView.
        final View inidebtView = LayoutInflater.from(view.getContext()).inflate(R.layout.user_inidebt_edit, null);
        final EditText inidebtEdit = inidebtView.findViewById(R.id.user_et_inidebt);
        inidebtEdit.setText(debtText.getText());
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(inidebtView);
        builder.setTitle("更改初始欠款");
        builder.setPositiveButton("确定",(dialog, which) -> { //更改欠款金额
            if(!TextUtils.isEmpty(inidebtEdit.getText().toString().trim())) {
                try {
                    userController.updateIniDebt(Double.parseDouble(inidebtEdit.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    Toast.makeText(view.getContext(),"初始欠款格式不正确",Toast.LENGTH_SHORT).show();
                }
            }
            else
                Toast.makeText(view.getContext(),"初始欠款不能为空",Toast.LENGTH_SHORT).show();
        });
        builder.create().show();
    }

    /**
     * Both callbacks act only on RESULT_OK and read the "user" extra as the entry name; any other
     * result code leaves the list untouched.
     */
    private void iniShopResult(){
        appendResultLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent resultIntent = result.getData();
                            String userName = resultIntent.getStringExtra("user");
                            // isUser is read when the result arrives, so the mode at return time
                            // chooses between newUser and newSupplier.
                            if(isUser == 1)
                                userController.newUser(userName,isUser,isShow,userListView,view.getContext());
                           else
                                userController.newSupplier(userName,isUser,isShow,userListView,view.getContext());
                        }
                    });
        editResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent resultIntent = result.getData();
                        String userName = resultIntent.getStringExtra("user");
                        if(isUser == 1)
                            userController.editUser(userName,isUser,isShow,userListView,view.getContext());
                        else
                            userController.editSupplier(userName,isUser,isShow,userListView,view.getContext());
                    }
                });
    }

}
