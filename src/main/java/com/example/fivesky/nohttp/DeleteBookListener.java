package com.example.fivesky.nohttp;

import android.view.View;

/**
 * A row's button in the reading records was tapped.
 */
public interface DeleteBookListener {

    void onDeleteClick(View v, int position);
}
