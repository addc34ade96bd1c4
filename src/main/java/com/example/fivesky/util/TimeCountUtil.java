package com.example.fivesky.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The "send code" button's countdown: while it runs the button is disabled and shows the seconds
 * left; at the end it is enabled again with 重新获取.
 */
public class TimeCountUtil extends CountDownTimer {

    private Button button;

    public TimeCountUtil(Activity activity, Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setText("重新获取");
        button.setEnabled(true);
    }
}
