/*
 * Shows one party's debt details and lets the user settle the whole amount. onCreate reads the
 * party id, side, title and total debt from the intent extras, then builds a
 * CoinSumDetailController with the side and orientation. The list is loaded in onStart and on
 * pull-to-refresh. The pay button opens PayDialogFragment, whose callback passes the per-method
 * amounts, together with the total and party id, to payAllDebt.
 */
package com.solsavo.ecai.ui.coin;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.CoinSumDetailController;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.ui.PayDialogFragment;

public class CoinSumDetailActivity extends AppCompatActivity {
    private CoinSumDetailController controller;
    private Integer userId = 0;
    private String userTitle = "";
    private boolean isPort = true;
    private boolean isIn = true;
    private double allDebt = 0;
    private Button payBtn;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green_2));
        setContentView(R.layout.activity_coin_sum_detail);
        // The starting intent must carry extras. allDebt must be a numeric string, because
        // Double.parseDouble throws on null or non-numeric text. userId falls back to 0 if
        // missing.
        Bundle bundle = getIntent().getExtras();
        this.userId = bundle.getInt("userId", 0);
        this.isIn = bundle.getBoolean("isIn");
        this.userTitle = bundle.getString("userTitle");
        this.allDebt = Double.parseDouble(bundle.getString("allDebt"));

        // Orientation is read once here and passed to both the controller and the pay dialog.
        if (this.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT) {
            this.isPort = true;
        } else {
            this.isPort = false;
        }
        this.iniView();
    }

    private void iniView() {
        this.controller = new CoinSumDetailController(this, this.isIn, isPort);
        this.controller.setContext(this);
        this.controller.setFragmentManager(this.getSupportFragmentManager());
        LxfListView mListView = findViewById(R.id.coin_sum_lv_list);
        mListView.setOnRefreshLoadingMoreListener(this.lxfListener);
        this.controller.setListView(mListView);

        this.titleText = findViewById(R.id.coin_sum_tv_user);
        this.titleText.setText(this.userTitle);

        this.payBtn = findViewById(R.id.coin_sum_btn_pay);
        this.payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayDialogFragment dialogFragment = new PayDialogFragment(userTitle,
                        String.valueOf(allDebt), isPort);
                // The amounts entered for each payment method go to the controller, with the
                // stored total and party id, to pay off the full debt.
                dialogFragment.setCallback((wx, zfb, xj, qt, close) -> {
                    controller.payAllDebt(wx, zfb, xj, qt, allDebt, userId);
                });
                dialogFragment.show(getSupportFragmentManager(), "收款");
            }
        });
    }

    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            controller.listDetail(userId);
        }

        // No paging: the detail list is only ever reloaded whole through onRefresh or onStart.
        @Override
        public void onLoadMore() {

        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        // Runs each time the activity becomes visible, so the details are refetched after
        // returning from another screen.
        this.controller.listDetail(this.userId);
    }
}
