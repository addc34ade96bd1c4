/*
 * Shows a list of strings one at a time as single-line TextViews stacked in a ViewFlipper, and
 * auto-flips every 3000 ms when there is more than one. Each new title slides up from below while
 * the old one leaves upward. startWithList rebuilds the children each time it is called. Each
 * row's click handler captures its own index and passes it, with the tapped view, to whatever
 * listener is set at the moment of the click, so setOnItemClickListener may be called before or
 * after startWithList.
 */
package com.example.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * The notice strip: shows one title at a time and flips up to the next every 3 seconds.
 * Tapping the shown title calls onItemClick with that title's index in the list.
 */
public class MarqueeView extends ViewFlipper {

    /**
     * Null until setOnItemClickListener is called; clicks made while it is null are dropped.
     */
    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        // Both offsets are fractions of the view's own height: the incoming title starts one full
        // height below (1.0) and ends in place (0), and the outgoing one moves from 0 to one
        // height above (-1.0).
        setInAnimation(slide(1.0f, 0f));
        setOutAnimation(slide(0f, -1.0f));
    }

    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // At 500 ms each slide ends well inside the 3000 ms flip interval, so a title rests
        // visible for about 2.5 s.
        animation.setDuration(500);
        return animation;
    }

    public void startWithList(List<String> titles) {
        // Stopping and clearing first makes a repeat call replace the old titles instead of
        // appending to them.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // The loop variable changes, so each listener gets its own final copy; the first title
            // reports 0, the third reports 2.
            final int position = i;
            TextView textView = new TextView(getContext());
            textView.setText(titles.get(i));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, (TextView) v);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With zero or one title, flipping stays stopped, so a single title stays in place.
        if (titles.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
