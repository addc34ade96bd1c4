/*
 * Binds a screen's shared header to its Activity. The caller builds it with the Activity's decor
 * view, then calls changeTitle and includeClick, which look up fixed ids in that view, so the
 * screen's layout must contain them.
 */
package com.example.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.fivesky.R;
import com.example.fivesky.guide.activity.MainActivity;

/**
 * The common title bar of a screen: its title, the back button and the button home to 书城.
 */
public class Include {

	private View decorView;
	private Activity activity;

	public Include(View decorView, Activity activity) {
		this.decorView = decorView;
		this.activity = activity;
	}

	public void changeTitle(String title) {
		((TextView) decorView.findViewById(R.id.textView1)).setText(title);
	}

	public void includeClick() {
		decorView.findViewById(R.id.about_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button only finishes this Activity.
				activity.finish();
			}
		});
		decorView.findViewById(R.id.about_imageButton1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Data) activity.getApplication()).setStatus(1);
				// Status 1, set just above, makes MainActivity open on the 书城 tab, and the current
				// Activity stays on the stack.
				activity.startActivity(new Intent(activity, MainActivity.class));
			}
		});
	}
}
