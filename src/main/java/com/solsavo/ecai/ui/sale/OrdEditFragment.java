/*
 * Shows a dialog for editing one order line: the title, ordId, sizeId, price and num are read from
 * the JSON object given to the constructor, and the ordId and userId then drive two HTTP requests.
 * The first response becomes a row of size chips in sizeLL plus a unit label in unitLL, and
 * tapping a chip changes curSizeId and the price. The second response becomes a popup menu under
 * ouserText whose items set curOuId. Each action button checks the fields, passes curOrdId,
 * curOuId, price, num and curSizeId to the callback with its own type code, and closes the dialog.
 * The callback must be set before a button is pressed, and the view exists only after onCreateView
 * has run.
 */
package com.solsavo.ecai.ui.sale;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.solsavo.ecai.R;
import com.solsavo.ecai.inter.OrdEditCallback;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrdEditFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Chooses the dialog width in onStart: 95% of the screen width when true, half of it when
     * false.
     */
    private final boolean isPort;
    private JSONObject jsonOrd = null;
    /**
     * Read from the order in showOrd and sent with every result; it stays 0 if the order could not
     * be read.
     */
    private int curOrdId = 0;
    /**
     * Zero means no entry is chosen; it is set from the popup menu and reset by a long press on
     * ouserText.
     */
    private int curOuId = 0;
    /**
     * Starts as the order's sizeId and changes whenever a size chip is tapped.
     */
    private int curSizeId = 0;

    EditText priceEdit, numEdit;
    LinearLayout sizeLL,unitLL;
    TextView tipText, ouserText;
    Button doBtn, cancelBtn, delBtn, editBtn,lackBtn;

    private CommUtil commUtil = new CommUtil();
    private OrdEditCallback callback;
    private GlobalParam globalParam;
    View view;

    /**
     * Holds the last size response so selectSize can look up a chip's entry by its index.
     */
    private JSONArray sizeArray=null;

    /**
     * Stays null until the user request returns, so a tap on ouserText before then does nothing.
     */
    private PopupMenu ouserPopupMenu;

    /**
     * Gives no order and a portrait width, so showOrd has no fields to read.
     */
    public OrdEditFragment(){
        this(null, true);
    }

    public OrdEditFragment(JSONObject jsonOrd, boolean isPort) {
        this.jsonOrd = jsonOrd;
        this.isPort=isPort;
    }

    public void setCallback(OrdEditCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //（解决四角方形的问题）
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view = inflater.inflate(R.layout.dialog_ord_edit, container, false);

        // init looks up every widget in view, so the layout must be inflated before this call.
        init();
        return view;
    }

    @Override
    public void onStart() {
        //----设置dialog显示效果
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) view.getContext().getSystemService(view.getContext().WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        // Example: a 1080 px wide screen gives 1026 px in portrait ((int)(1080 * 0.95)) and 540 px
        // otherwise.
        int width = dm.widthPixels;
        WindowManager.LayoutParams params = Objects.requireNonNull(Objects.requireNonNull(this.getDialog()).getWindow()).getAttributes();
        if(isPort){
            params.width = (int) (width * 0.95);
        }else{
            params.width = width / 2;
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        //save
        this.getDialog().getWindow().setAttributes(params);
        this.getDialog().getWindow().setGravity(Gravity.CENTER);
        // The window attributes are set before super.onStart(), which shows the dialog, so it
        // opens with the chosen size.
        super.onStart();
    }

    private void init() {

        // The application context must be a GlobalParam, and the fragment must be attached to an
        // activity for getActivity() to return one.
        globalParam = ((GlobalParam) getActivity().getApplicationContext());

        delBtn=view.findViewById(R.id.ord_edit_btn_del);
        delBtn.setOnClickListener(this);
        cancelBtn=view.findViewById(R.id.ord_edit_btn_close);
        cancelBtn.setOnClickListener(this);
        editBtn=view.findViewById(R.id.ord_edit_btn_edit);
        editBtn.setOnClickListener(this);
        doBtn =view.findViewById(R.id.ord_edit_btn_do);
        doBtn.setOnClickListener(this);
        lackBtn=view.findViewById(R.id.ord_edit_btn_lack);
        lackBtn.setOnClickListener(this);

        priceEdit=view.findViewById(R.id.ord_edit_et_price);
        numEdit=view.findViewById(R.id.ord_edit_et_num);

        sizeLL=view.findViewById(R.id.ord_edit_ll_size);
        unitLL=view.findViewById(R.id.ord_edit_ll_unit);

        ouserText=view.findViewById(R.id.ord_edit_tv_ouser);
        ouserText.setOnClickListener(this);
        // A long press clears the chosen entry, so later results carry ouserid 0.
        ouserText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ouserText.setText("");
                curOuId=0;
                return true;
            }
        });

        tipText=view.findViewById(R.id.ord_edit_tv_title);
        // Runs last because it writes into the widgets found above and starts both requests.
        showOrd(jsonOrd);


    }

    /**
     * With no callback set the result is dropped, but each caller still dismisses the dialog.
     */
    private void sendResult(int ordid,int ouserid, double price, double num,int sizeid, int type) {
        if (callback != null) {
            callback.onSubInfoResult(ordid,ouserid, price, num, sizeid,type);
        }
    }

    @Override
    public void onClick(View v) {
        // Delete sends type 2 with only the order id, so it skips the checks on price and number.
        if (v.getId() == R.id.ord_edit_btn_del) {
            sendResult(curOrdId,0,0,0,0,2);
            dismiss();
        }else if (v.getId() == R.id.ord_edit_btn_edit) {
            double price=CommUtil.parseOrZero(priceEdit.getText()),num=CommUtil.parseOrZero(numEdit.getText());
            // An empty field, or a lone ".", counts as 0, so both fields must hold a non-zero
            // value before a result is sent.
            if(num==0||price==0){
                commUtil.showMessage("价格和数量不能为0",view.getContext());
                return;
            }
            // Type 1; the edit, do and lack buttons differ only in the type code they send.
            sendResult(curOrdId,curOuId, price, num,curSizeId,1);
            dismiss();
        }else if (v.getId() == R.id.ord_edit_btn_do) {
            double price=CommUtil.parseOrZero(priceEdit.getText()),num=CommUtil.parseOrZero(numEdit.getText());
            if(num==0||price==0){
                commUtil.showMessage("价格和数量不能为0",view.getContext());
                return;
            }
            // Type 3.
            sendResult(curOrdId,curOuId, price, num,curSizeId,3);
            dismiss();
        }else if (v.getId() == R.id.ord_edit_btn_lack) {
            double price=CommUtil.parseOrZero(priceEdit.getText()),num=CommUtil.parseOrZero(numEdit.getText());
            if(num==0||price==0){
                commUtil.showMessage("价格和数量不能为0",view.getContext());
                return;
            }
            // Type 4.
            sendResult(curOrdId,curOuId, price, num,curSizeId,4);
            dismiss();
        }else if (v.getId() == R.id.ord_edit_btn_close) {
            dismiss();
        }else if (v.getId() == R.id.ord_edit_tv_ouser) {
            // 菜单在请求返回后才生成
            if (ouserPopupMenu != null) {
                ouserPopupMenu.show();
            }
        }
    }

    /**
     * Each try block catches its own failure: a missing field skips the rest of the first block,
     * but the size request still runs with whatever curOrdId holds. With a null order, both blocks
     * catch the exception and sizes are requested with ordid 0.
     */
    private void showOrd(JSONObject order) {
        try {
            tipText.setText("更改 '" + order.getString("title") + "'");
            curOrdId = order.getInt("ordId");
            curSizeId= order.getInt("sizeId");
            priceEdit.setText(order.getString("price"));
            numEdit.setText(order.getString("num"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        listProsize(curOrdId);

        try {
            listOuser(order.getInt("userId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 查找价格单位
     * @param ordId
     */
    private void listProsize(int ordId) {
        HttpManager httpManager=globalParam.getHttpManager();
        String url="?ordid="+ordId;
        // Example: ordId 15 requests getHttpUrl() + "/ADSaleMana_findProsize?ordid=15", and the
        // response string goes to showProsize.
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADSaleMana_findProsize"+url, result -> {
            showProsize(result);
        });
    }
    private void showProsize(String result) {
        try {
            // Converts dp to pixels for this screen; at a density of 3.0, 4 dp gives 12 px of
            // padding and 16 dp gives 48 px of margin.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

            // Kept in the field so a later tap can find its entry; an empty array adds no chips
            // and no unit.
            sizeArray=new JSONArray(result);
            if (sizeArray.length()>0){

                for (int i = 0; i < sizeArray.length(); i++) {
                    JSONObject jsonObject=(JSONObject)sizeArray.get(i);
                    int sizeId=jsonObject.getInt("id");

                    TextView tv = new TextView(getContext());
                    tv.setText(jsonObject.getString("salsize"));
                    tv.setPadding(padding, padding, padding, padding);   //内边距
                    tv.setMaxLines(1);

                    // The chip matching the order's current size is highlighted and its price
                    // replaces the price read from the order.
                    if(sizeId==curSizeId){
                        priceEdit.setText(jsonObject.getString("price"));

                        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_orange));
                    }else {
                        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.main_orange));
                        tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_main_orange));
                    }
                    // Chips are added in array order, so index i is also the chip's child index in
                    // sizeLL, and selectSize depends on that match.
                    final int cur = i;
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectSize(cur);
                        }
                    });
                    sizeLL.addView(tv);

                    // The layout params exist only after addView, which is why the margin is set
                    // after the chip has been added.
                    ViewGroup.MarginLayoutParams layoutParams= (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                    layoutParams.rightMargin=margin;
                    tv.setLayoutParams(layoutParams);

                    // Only the matching size gets a unit label; if none matches, unitLL stays
                    // empty until a chip is tapped.
                    if(sizeId==curSizeId){
                        String unit=jsonObject.getString("unit");
                        TextView utv = new TextView(getContext());
                        utv.setText(unit);
                        utv.setPadding(padding, padding, padding, padding);   //内边距
                        utv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        utv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_orange_block));
                        unitLL.addView(utv);
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //选择规格
    private void selectSize(int cur) {
        try {
            // Copies the chosen entry's id and price into the editor state, so a result sent after
            // this uses the new size.
            JSONObject jsonObject=(JSONObject)sizeArray.get(cur);

            curSizeId=jsonObject.getInt("id");
            priceEdit.setText(jsonObject.getString("price"));

            // Clearing first keeps exactly one unit label, replacing the one from showProsize or
            // from an earlier tap.
            unitLL.removeAllViews();
            String unit=jsonObject.getString("unit");
            TextView utv = new TextView(getContext());
            utv.setText(unit);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            utv.setPadding(padding, padding, padding, padding);   //内边距
            utv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            utv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_orange_block));
            unitLL.addView(utv);

            // Restyles every chip so that only the tapped one has the highlighted look.
            for (int i = 0; i < sizeLL.getChildCount(); i++) {
                TextView tv=(TextView)sizeLL.getChildAt(i);
                if(i==cur){
                    tv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_orange));
                }else {
                    tv.setTextColor(ContextCompat.getColor(getContext(), R.color.main_orange));
                    tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_main_orange));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /** 查找收货客户
     * @param userid
     */
    private void listOuser(int userid) {

        HttpManager httpManager=globalParam.getHttpManager();
        String url="?userid="+userid;
        // Example: userId 8 requests "/ADSaleMana_showOrduser?userid=8"; the menu is built from
        // the response and stored for later taps.
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADSaleMana_showOrduser"+url, result -> {
            ouserPopupMenu=getOuserMenu(result);
        });
    }
    private PopupMenu getOuserMenu(String result) {
        // Anchored to ouserText so the menu opens at the name field.
        PopupMenu popupMenu = new PopupMenu(view.getContext(), ouserText);
        try {
            JSONArray jsonArray=new JSONArray(result);
            Menu menu = popupMenu.getMenu();

            for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject=(JSONObject)jsonArray.get(i);
                    int ouserId=jsonObject.getInt("id");
                    String ouserName=jsonObject.getString("name");

                    // Each item keeps its own id and name, so choosing it sets curOuId and the
                    // displayed name together.
                    menu.add(ouserName).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        curOuId =ouserId;
                        ouserText.setText(ouserName);

                        return true;
                    }
                });
            }

        } catch (Exception e) {
            // If parsing fails partway, the items already added stay, and the menu is still
            // returned.
            e.printStackTrace();
        }
        popupMenu.setGravity(Gravity.TOP);

        return popupMenu;
    }


}
