/*
 * Drives a purchase-entry screen: a product grid filtered by style and search text, a supplier
 * drawer and, in landscape only, a side list of buy lines that can be saved. Loading and list
 * state sit in BuyTempController, and the activity hands it views and reacts to input. onCreate
 * reads orientation and intent extras before ini builds the controller, and onStart then loads
 * styles, products, suppliers and, in landscape, the side list. On rotation a new controller with
 * a different column count replaces the old one, keeping the supplier id and checked style.
 */
package com.solsavo.ecai.ui.buy;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.BuyTempController;
import com.solsavo.ecai.model.SaleLeft;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.GlobalParam;

import java.util.List;

public class BuyTempActivity extends AppCompatActivity implements View.OnClickListener {
    private BuyTempController controller;
    /**
     * Set only when orientation is landscape or portrait; any other value leaves the default
     * false, so the landscape layout path is taken.
     */
    private boolean isPort;

    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawer;

    private ImageView supplierImg;
    private TextView supplierText;

    /**
     * Falls back to 0 when the intent has no "supId" extra.
     */
    private int curSup = 0;
    private String curSupTitle = "";

    private EditText searchEdit;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));

        // Must run before ini, because ini picks the controller's column count from isPort.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPort = false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPort = true;
        }

        curSup = getIntent().getIntExtra("supId", 0);
        curSupTitle = getIntent().getStringExtra("supTitle");
        // The null guard ensures supplierText.setText later always gets a string.
        if (curSupTitle == null) curSupTitle = "";

        setContentView(R.layout.activity_buy_temp);
        ini();
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     */
    private void ini() {
        GlobalParam param = (GlobalParam) getApplicationContext();
        // Grid column count: 3 in portrait, 6 on a landscape pad, 5 on a landscape phone
        if (isPort) {
            controller = new BuyTempController(this, param, 3);
        } else {
            if (param.isPad()) {
                controller = new BuyTempController(this, param, 6);
            } else {
                controller = new BuyTempController(this, param, 5);
            }
        }
        controller.setPort(isPort);
        controller.setCurSupid(curSup);

        this.mDrawerLayout = (DrawerLayout) findViewById(R.id.buy_temp_drawer_layout);
        mDrawer = (LinearLayout) findViewById(R.id.buy_temp_drawer);
        controller.setDrawerLayout(mDrawerLayout);
        ListView userMenuView = (ListView) findViewById(R.id.buy_temp_lv_menu);
        controller.setUserMenuView(userMenuView);

        FragmentManager fragmentManager = getSupportFragmentManager();
        controller.setFragmentManager(fragmentManager);

        supplierImg = (ImageView) findViewById(R.id.buy_temp_im_sup);
        supplierImg.setOnClickListener(this);
        supplierText = (TextView) findViewById(R.id.buy_temp_tv_supplier);
        supplierText.setText(curSupTitle);

        searchEdit = (EditText) findViewById(R.id.buy_temp_et_search);
        searchEdit.addTextChangedListener(searchWatcher);
        // Clearing the text fires searchWatcher, which restores the unfiltered product list.
        searchEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                searchEdit.setText("");
                return true;
            }
        });

        showLeftPanel();
    }

    /**
     * In portrait the buy_temp_ll_left panel is just hidden; in landscape it is shown,
     * pull-to-refresh reloads the side list, the list is handed to the controller and the save
     * button is wired. Load-more does nothing.
     */
    private void showLeftPanel() {
        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.buy_temp_ll_left);
        if (isPort) {
            rightLayout.setVisibility(View.GONE);
        } else {
            rightLayout.setVisibility(View.VISIBLE);

            LxfListView lefListview = (LxfListView) findViewById(R.id.buy_add_lv_list);
            lefListview.setOnRefreshLoadingMoreListener(new LxfListView.OnRefreshLoadingMoreListener() {
                @Override
                public void onRefresh() {
                    controller.listLeftBuys();
                }

                @Override
                public void onLoadMore() {
                }
            });
            controller.setLefListview(lefListview);
            showSaveButton();
        }
    }

    /**
     * Runs each time the activity becomes visible, so the style listener is set again, the style
     * resets to 0 and all lists reload.
     */
    @Override
    protected void onStart() {
        super.onStart();
        controller.listProdStyle();

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.buy_temp_rg_style);
        radioGroup.setOnCheckedChangeListener(((group, checkedId) -> {
            searchEdit.setText("");
            // Passes the checked button's view id, not its position in the group.
            controller.setCurStyle(radioGroup.getCheckedRadioButtonId());
            controller.listProductImg(true);
        }));
        // Style 0 is the start value; onConfigurationChanged maps "nothing checked" to the same 0.
        controller.setCurStyle(0);
        controller.listProductImg(true);

        controller.listSupplier();
        if (!isPort) {
            controller.listLeftBuys();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buy_temp_im_sup) {
            mDrawerLayout.openDrawer(mDrawer);
        }
    }

    /**
     * Rebuilds the controller for the new orientation. If orientation is neither landscape nor
     * portrait, controller stays the old instance and is only reconfigured.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GlobalParam param = (GlobalParam) getApplicationContext();
        // Held only to copy its supplier id into the replacement controller.
        BuyTempController oldController = controller;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPort = false;
            if (param.isPad()) {
                controller = new BuyTempController(this, param, 6);
            }else {
                controller = new BuyTempController(this, param, 5);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPort = true;
            controller = new BuyTempController(this, param, 3);
        }
        controller.setPort(isPort);
        controller.setCurSupid(oldController.getCurSupid());
        controller.setDrawerLayout(mDrawerLayout);
        // The new controller gets the same drawer, menu list and fragment manager as the first one
        // did in ini.
        controller.setUserMenuView((ListView) findViewById(R.id.buy_temp_lv_menu));
        controller.setFragmentManager(getSupportFragmentManager());
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.buy_temp_rg_style);
        int styleId = radioGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns View.NO_ID (-1) when no button is checked, which is
        // turned into style 0.
        controller.setCurStyle(styleId == View.NO_ID ? 0 : styleId);
        // Rebinds the side list and save button to the new controller in landscape.
        showLeftPanel();
        if (!isPort) {
            controller.listLeftBuys();
        }
        controller.listSupplier();
        controller.listProductImg(true);
    }

    /**
     * The save button is only made visible and wired in landscape; in portrait this method leaves
     * it untouched.
     */
    private void showSaveButton() {
        if (!isPort) {
            Button saveBtn = (Button) findViewById(R.id.buy_add_btn_save);
            saveBtn.setVisibility(View.VISIBLE);
            saveBtn.setOnClickListener(view -> saveLeftBuys());
        }
    }

    /**
     * Builds a single-quoted, JSON-like array from the side list and sends it through the
     * controller. Example: one line with id 7, price 2.5, num 3 gives
     * "[{'eordid':'7','price':'2.5','cnum':'3','num':'3'}]"; cnum and num both come from getNum.
     * With an empty list nothing is sent.
     */
    private void saveLeftBuys() {
        List<SaleLeft> leftList = controller.getLeftAdapter().getDataList();
        String saveStr = "[";
        int num = 0;
        for (int i = 0; i < leftList.size(); i++) {
            saveStr += "{";
            num++;
            saveStr += "'eordid':'" + leftList.get(i).getId() + "',";
            saveStr += "'price':'" + leftList.get(i).getPrice() + "',";
            saveStr += "'cnum':'" + leftList.get(i).getNum() + "',";
            saveStr += "'num':'" + leftList.get(i).getNum() + "'";
            saveStr += "},";
        }
        if (num > 0) {
            // Drops the comma after the last object before closing the array.
            saveStr = saveStr.substring(0, saveStr.length() - 1);
            saveStr += "]";
            controller.editLeftData(saveStr);
        }
    }

    private final TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Both branches first reset the adapter to the controller's original list, so each new
        // query filters the full set rather than the last result. TextUtils.isEmpty is true for
        // null or zero length.
        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable) || editable.toString().equals("")) {
                controller.getMyAdapter().clearDataList();
                controller.getMyAdapter().addDataList(controller.getOriginalList());
                controller.getListView().notifyDataSetChanged();
            } else {
                controller.getMyAdapter().clearDataList();
                controller.getMyAdapter().addDataList(controller.getOriginalList());
                // Example: typing "ab" after "a" refills from the original list and filters by
                // "ab" alone.
                controller.getMyAdapter().filter(editable.toString());
                controller.getListView().notifyDataSetChanged();
            }
        }
    };
}
