package com.example.fivesky.nohttp;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "加载中" dialog shown while a request runs.
 */
public class WaitDialog extends ProgressDialog {

    public WaitDialog(Context context) {
        super(context);
        setMessage("加载中");
    }
}
