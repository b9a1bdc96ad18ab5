/*
 * Button that reports clicks to a listener and, once startTickWork runs, counts down on a Handler
 * tied to the thread that built the button. A Runnable shows the remaining seconds, calls onTick
 * and reposts itself every second. When the count reaches zero, the Runnable re-enables the button
 * and restores the enabled text.
 */
package com.selvanix.repairg.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 发送验证码按钮：点击回调 onClickSendValidateButton；startTickWork 后禁用并倒计时 60 秒，
 * 每秒回调 onTick，结束后恢复可点击和原文字
 */
public class SendValidateButton extends Button {
    private static final int TOTAL_SECONDS = 60;
    private final Handler mHandler = new Handler();
    private String mEnableString = "";
    private SDSendValidateButtonListener mListener;
    private int mSecondsLeft;

    /**
     * Starting from 60, the first run shows 60 at once, and later runs show 59 down to 1, so
     * onTick fires 60 times. The 61st run, about 60 seconds later, re-enables the button.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mSecondsLeft > 0) {
                setText(mSecondsLeft + "秒后重发");
                mSecondsLeft--;
                if (mListener != null) {
                    mListener.onTick();
                }
                mHandler.postDelayed(this, 1000);
            } else {
                setEnabled(true);
                setText(mEnableString);
            }
        }
    };

    public SendValidateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The click handling is set here, so a later outside call to setOnClickListener would
        // replace this listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickSendValidateButton();
                }
            }
        });
    }

    /**
     * 可点击时显示的文字
     */
    public void setmEnableString(String enableString) {
        mEnableString = enableString;
        // The text is swapped only while the button is enabled, so a running countdown isn't
        // overwritten; the end of the countdown shows the new text anyway.
        if (isEnabled()) {
            setText(enableString);
        }
    }

    public void setmListener(SDSendValidateButtonListener listener) {
        mListener = listener;
    }

    /**
     * 开始倒计时
     */
    public void startTickWork() {
        // Removing any pending tick first means a second call restarts the count at 60 instead of
        // running two countdowns at once.
        mHandler.removeCallbacks(mTick);
        mSecondsLeft = TOTAL_SECONDS;
        setEnabled(false);
        mTick.run();
    }

    public interface SDSendValidateButtonListener {
        void onClickSendValidateButton();

        void onTick();
    }
}
