/*
 * Inflates a one-line message bar into this RelativeLayout and shows each message for SHOW_TIME
 * milliseconds before hiding it again. The text starts hidden, setMessage makes it visible, and
 * hideRunnable, posted on the view's own message queue, hides it later.
 */
package com.solsavo.ecai.third.self.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavo.ecai.R;

/**
 * 列表上方的提示条，显示一条消息后自动隐藏
 */
public class MessageRelativeLayout extends RelativeLayout {

    private final static int SHOW_TIME = 1500;//消息显示的毫秒数

    private TextView mMessageText;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            mMessageText.setVisibility(View.GONE);
        }
    };

    public MessageRelativeLayout(Context context) {
        super(context);
        initView(context);
    }

    public MessageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pullrefresh_header_message, this, true);
        mMessageText = findViewById(R.id.pullRefresh_message);
        mMessageText.setVisibility(View.GONE);
    }

    /**
     * A new message replaces the one shown and restarts the time it stays.
     */
    public void setMessage(String message) {
        // Dropping the pending hide first keeps the full time for a new message. A second message
        // set 1000 ms after the first still stays 1500 ms, where otherwise the first hide would
        // clear it after 500 ms.
        removeCallbacks(hideRunnable);
        mMessageText.setText(message);
        mMessageText.setVisibility(View.VISIBLE);
        postDelayed(hideRunnable, SHOW_TIME);
    }
}
