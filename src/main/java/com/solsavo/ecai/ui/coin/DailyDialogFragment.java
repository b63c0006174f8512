/*
 * Modal form for recording or changing one daily income or expense entry. The amount is split
 * across four fields, plus a category and, for some categories, free text or a supplier. The
 * constructor picks the mode: a Daily starts edit mode, which init pre-fills, while a category
 * list starts add mode. onClick validates the form and hands every value to the
 * DailyDialogCallback through sendResult before dismissing. The category menu is built from
 * styleList, and the supplier menu from a list fetched over HTTP for the current shop.
 */
package com.solsavo.ecai.ui.coin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.solsavo.ecai.R;
import com.solsavo.ecai.inter.DailyDialogCallback;
import com.solsavo.ecai.model.Daily;
import com.solsavo.ecai.model.DailyStyle;
import com.solsavo.ecai.model.UserMenu;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Objects;

public class DailyDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view;
    /**
     * Set only by the edit constructor; init reads it only when isEdit is true.
     */
    private Daily curDaily;//修改的日常收支
    private DailyDialogCallback callback;//回调

    private TextView inText;//收入
    private TextView outText;//支出
    private Button okBtn;//确定按钮
    private CheckBox cancelBox;//作废
    private Button closeBtn;

    private EditText wxEdit;
    private EditText zfbEdit;
    private EditText xjEdit;
    private EditText qtEdit;
    private TextView itemText;//项目按钮
    private EditText otherEdit;
    private TextView supText;//供应商
    private boolean isEdit;
    private CommUtil commUtil = new CommUtil();
    /**
     * Null after the edit or no-argument constructor unless setStyleList is called; while it is
     * null, the category menu does not open.
     */
    private List<DailyStyle> styleList;
    private final boolean isPort;//是否竖屏

    private int isIn = 1;//是否收入，默认为1，收入
    /**
     * 0 means no category is chosen and blocks OK. Id 9 shows the free-text field and id 4 shows
     * the supplier picker.
     */
    private int itemId = 0;//项目类别，默认为0
    /**
     * 0 is sent when no supplier was picked or when "无" was picked.
     */
    private int curSupid = 0;//供应商

    /**
     * Public no-argument constructor, which the framework uses to recreate the fragment. Such an
     * instance is in add mode, uses the portrait layout and has no category list.
     */
    public DailyDialogFragment(){
        isPort = true;
    }

    public DailyDialogFragment(Daily dailyToEdit, boolean isPort) {
        curDaily = dailyToEdit;
        isEdit = true;
        this.isPort = isPort;
    }

    public DailyDialogFragment(List<DailyStyle> styleList, boolean isPort) {
        this.styleList = styleList;
        isEdit = false;
        this.isPort = isPort;
    }

    public void setStyleList(List<DailyStyle> styleList) {
        this.styleList = styleList;
    }

    /**
     * 设置对话回调
     */
    public void setCallback(DailyDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_coin_daily, container, false);

        init();
        return view;
    }

    @Override
    public void onStart() {
        // Window attributes are set before super.onStart, which shows the dialog. Portrait fills
        // the width. Landscape uses two thirds of the screen width with a height that fits the
        // content; for example, a screen 1920 px wide gives 1280 px.
        WindowManager.LayoutParams params =
                Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).getAttributes();

        if (isPort) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER_VERTICAL;
        } else {
            //屏幕宽度
            DisplayMetrics d = new DisplayMetrics();
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(d);
            params.width = d.widthPixels * 2 / 3;
            // 高度自适应
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.TOP;
        }

        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        super.onStart();
    }

    /**
     * Looks up the widgets, wires the clicks and, in edit mode, copies the entry into the form.
     * The itemId visibility checks run before the edit values are copied, so both optional fields
     * start hidden and edit mode reopens them by category name.
     */
    private void init() {
        okBtn = view.findViewById(R.id.dialog_btn_daily_ok);//确定按钮
        if (isEdit) okBtn.setText("更改");
        okBtn.setOnClickListener(this);
        cancelBox = view.findViewById(R.id.dialog_btn_daily_cancel);
        if (!isEdit) cancelBox.setVisibility(View.GONE);
        inText = view.findViewById(R.id.dialog_tv_daily_in);
        inText.setOnClickListener(this);
        outText = view.findViewById(R.id.dialog_tv_daily_out);
        outText.setOnClickListener(this);

        closeBtn = view.findViewById(R.id.dialog_btn_daily_close);
        closeBtn.setOnClickListener(this);

        wxEdit = view.findViewById(R.id.dialog_et_daily_wx);
        zfbEdit = view.findViewById(R.id.dialog_et_daily_zfb);
        xjEdit = view.findViewById(R.id.dialog_et_daily_xj);
        qtEdit = view.findViewById(R.id.dialog_et_daily_qt);

        itemText = view.findViewById(R.id.dialog_tv_daily_item);
        itemText.setOnClickListener(this);
        otherEdit = view.findViewById(R.id.dialog_et_daily_other);
        if (itemId != 9) otherEdit.setVisibility(View.GONE);//其它项目
        supText = view.findViewById(R.id.dialog_tv_daily_sup);
        supText.setOnClickListener(this);
        if (itemId != 4) supText.setVisibility(View.GONE);//供应商

        if (isEdit) {//是编辑的对话
            // State is copied first, so OK submits the stored values even if the user changes
            // nothing.
            isIn = curDaily.getIsin();
            itemId = curDaily.getStyleid();
            curSupid = curDaily.getSupid();

            selectMenu(curDaily.getIsin());

            // Stored amounts may be negative; the form shows their magnitude, so "-12.5" appears
            // as "12.5". A stored value that is not a number makes parseDouble throw.
            if (Double.parseDouble(curDaily.getWx()) < 0) {
                wxEdit.setText(String.valueOf(-Double.parseDouble(curDaily.getWx())));//金额
            } else {
                wxEdit.setText(curDaily.getWx());//金额
            }

            if (Double.parseDouble(curDaily.getZfb()) < 0) {
                zfbEdit.setText(String.valueOf(-Double.parseDouble(curDaily.getZfb())));//金额
            } else {
                zfbEdit.setText(curDaily.getZfb());//金额
            }

            if (Double.parseDouble(curDaily.getXj()) < 0) {
                xjEdit.setText(String.valueOf(-Double.parseDouble(curDaily.getXj())));//金额
            } else {
                xjEdit.setText(curDaily.getXj());//金额
            }

            if (Double.parseDouble(curDaily.getQt()) < 0) {
                qtEdit.setText(String.valueOf(-Double.parseDouble(curDaily.getQt())));//金额
            } else {
                qtEdit.setText(curDaily.getQt());//金额
            }

            itemText.setText(curDaily.getStyle());//类别

            // Matched by the displayed category name, not by itemId.
            if (curDaily.getStyle().equals("其它")) {
                otherEdit.setVisibility(View.VISIBLE);
                otherEdit.setText(curDaily.getContent());//其它
            }

            if (curDaily.getStyle().equals("运费")) {//运费
                supText.setVisibility(View.VISIBLE);
                supText.setText(curDaily.getSup());
            }

            // active 1 leaves the void box unchecked; any other value checks it.
            if (curDaily.getActive() == 1) {
                cancelBox.setChecked(false);
            } else {
                cancelBox.setChecked(true);
            }

        }
    }

    private void sendResult(int isIn, int styleid, int supid, String content, String wx,
                            String zfb, String xj, String qt, int active) {
        // Without a callback the result is dropped, and the dialog still closes.
        if (callback != null) {
            callback.onSubInfoResult(isIn, styleid, supid, content, wx, zfb, xj, qt, active);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_btn_daily_ok) {//确定按钮
            //内容为空的情况
            String wxString = wxEdit.getText().toString().trim();
            String zfbString = zfbEdit.getText().toString().trim();
            String xjString = xjEdit.getText().toString().trim();
            String qtString = qtEdit.getText().toString().trim();

            // Blank amounts count as "0". The all-zero check compares text, so an entry such as
            // "0.0" passes it.
            if (wxString.isEmpty()) wxString = "0";
            if (zfbString.isEmpty()) zfbString = "0";
            if (xjString.isEmpty()) xjString = "0";
            if (qtString.isEmpty()) qtString = "0";

            if (wxString.equals("0") && zfbString.equals("0") && xjString.equals("0") && qtString.equals("0")) {
                commUtil.showMessage("支付金额不能全部为0", this.view.getContext());
                return;
            }

            // 0 is the initial itemId, so in add mode the user must pick a category from the menu.
            if (itemId == 0) {
                commUtil.showMessage("请选择一个日常项目", this.view.getContext());
                return;
            }

            if (itemId == 9 && TextUtils.isEmpty(otherEdit.getText())) {
                commUtil.showMessage("请输入其它项目名称", this.view.getContext());
                return;
            }

            int active = 1;
            // Checking the void box sends active 0.
            if (cancelBox.isChecked()) active = 0;

            // otherEdit text is sent as content even when the field is hidden.
            sendResult(isIn, itemId, curSupid, otherEdit.getText().toString(), wxString, zfbString, xjString, qtString, active);
            this.dismiss();
        } else if (view.getId() == R.id.dialog_btn_daily_close) {
            this.dismiss();
        } else if (view.getId() == R.id.dialog_tv_daily_in) {
            selectMenu(1);
        } else if (view.getId() == R.id.dialog_tv_daily_out) {
            selectMenu(0);
        } else if (view.getId() == R.id.dialog_tv_daily_item) {
            // The menu is rebuilt on every tap from the current styleList.
            if (styleList != null) getDailyItemMenu().show();
        } else if (view.getId() == R.id.dialog_tv_daily_sup) {//供应商
            listSupplier();
        }
    }

    /**
     * 选择按钮
     */
    private void selectMenu(int i) {
        // Stores the direction that OK will send and restyles the two tabs so the chosen one is
        // filled.
        isIn = i;
        if (i == 1) {
            inText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.left_round_white));
            inText.setTextColor(ContextCompat.getColor(getContext(), R.color.bar_green));
            outText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.right_round_border_white));
            outText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            inText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.left_round_border_white));
            inText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            outText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.right_round_white));
            outText.setTextColor(ContextCompat.getColor(getContext(), R.color.bar_green));
        }
    }

    /**
     * Each item captures its own category id and name, so a selection sets itemId and the label
     * together. It also shows the field that category needs and hides the other.
     */
    private PopupMenu getDailyItemMenu() {
        PopupMenu popupMenu = new PopupMenu(view.getContext(), itemText);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < styleList.size(); i++) {
            final int styleId = styleList.get(i).getId();
            final String style = styleList.get(i).getStyle();
            MenuItem menuItem = menu.add(style);
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    itemId = styleId;
                    itemText.setText(style);
                    if (itemId == 9) {
                        otherEdit.setVisibility(View.VISIBLE);
                        supText.setVisibility(View.GONE);
                    } else if (itemId == 4) {
                        otherEdit.setVisibility(View.GONE);
                        supText.setVisibility(View.VISIBLE);

                        // Replaces the fragment's own click listener on supText with one that also
                        // calls listSupplier.
                        supText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listSupplier();
                            }
                        });
                    } else {
                        otherEdit.setVisibility(View.GONE);
                        supText.setVisibility(View.GONE);
                    }


                    return true;
                }
            });
        }
        popupMenu.setGravity(Gravity.TOP);
        return popupMenu;
    }

    /**
     * Requests the shop's users from the server; for example, shop id 7 appends the query ?shop=7
     * to the base URL and path. The JSON array is parsed into UserMenu objects and shown as a
     * popup anchored on supText. The application context must be a GlobalParam, or the cast
     * throws.
     */
    public void listSupplier() {
        final GlobalParam param = (GlobalParam) view.getContext().getApplicationContext();
        HttpManager httpManager = param.getHttpManager();
        String url = "/ADPurchaseMana_listUser";
        String params = "?shop=" + param.getGlobalShop().getShopid().toString();

        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + url + params, result -> {
            List<UserMenu> userMenuList = new Gson().fromJson(result, new TypeToken<List<UserMenu>>() {
            }.getType());

            getSupplierMenu(userMenuList).show();
        });
    }

    private PopupMenu getSupplierMenu(List<UserMenu> list) {
        PopupMenu popupMenu = new PopupMenu(view.getContext(), supText);
        Menu menu = popupMenu.getMenu();
        // "无" comes first and resets the supplier to 0. Each fetched user follows, capturing its
        // own id and name.
        MenuItem nullItem = menu.add("无");
        nullItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                curSupid = 0;
                supText.setText("无");
                return true;
            }
        });
        for (int i = 0; i < list.size(); i++) {
            final int supId = list.get(i).getId();
            final String name = list.get(i).getName();
            MenuItem menuItem = menu.add(name);
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    curSupid = supId;
                    supText.setText(name);
                    return true;
                }
            });
        }
        popupMenu.setGravity(Gravity.TOP);
        return popupMenu;
    }
}
