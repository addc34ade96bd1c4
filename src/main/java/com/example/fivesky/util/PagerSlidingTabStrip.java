/*
 * Draws a scrolling tab row for a ViewPager. setViewPager() records the current page and follows
 * the pager's scrolling and selection to move the indicator and centre the selected tab. It then
 * builds one tab per page title with updateTabs(). onDraw() paints an underline across the row, an
 * indicator under the current tab that slides toward the next one as the page is dragged, and
 * short dividers between tabs. The size and colour setters redraw or rebuild the tabs. The pager
 * must already have its adapter when setViewPager() is called, since without one no tabs are
 * built.
 */
package com.example.fivesky.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager: one TextView per page title, a tap selects that page, and an
 * indicator is drawn under the current tab above a thin underline across the whole row.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;

    private Paint paint = new Paint();
    private int indicatorColor = 0xFFE0524A;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    /**
     * Heights and text size are in pixels; the text size is applied with COMPLEX_UNIT_PX.
     */
    private int indicatorHeight = 6;
    private int underlineHeight = 2;
    private int textSize = 28;
    private int textColor = 0xFF333333;
    private int tabBackground = Color.TRANSPARENT;
    /**
     * When true, each tab gets an equal weighted share of the row's width instead of wrapping its
     * text.
     */
    private boolean shouldExpand;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the container to the strip's width, which weighted tabs need in
        // order to share it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Without this the view would skip onDraw() and show no underline or indicator.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        currentPosition = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                // positionOffset runs from 0 to 1 as the page moves toward position + 1; onDraw()
                // blends the two tabs' edges by it.
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentOffset = 0;
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Scrolls so the tab sits in the middle: with a 400 px strip, a tab at left
                    // 300 that is 100 wide gives scroll x 150, which puts the tab at 150..250 on
                    // screen.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
                invalidate();
            }
        });
        updateTabs();
    }

    private void updateTabs() {
        // Before a pager with an adapter is set, the setters only store their values; the tabs
        // appear when setViewPager() runs.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        // Rebuilding from scratch keeps exactly one tab per page and applies the current text
        // size, colour and background.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each tab's listener selects its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextColor(textColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setBackgroundColor(tabBackground);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams params = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, params);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        // The index is capped at the last tab in case the pager reports a position past the tabs
        // built.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        if (currentOffset > 0 && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Example: tab 0 spans 0..100, tab 1 spans 100..250, and an offset of 0.5 gives an
            // indicator from 50 to 175.
            left = left + (next.getLeft() - left) * currentOffset;
            right = right + (next.getRight() - right) * currentOffset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);

        paint.setColor(dividerColor);
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            // Each divider is 1 px wide at the right edge of every tab but the last, over the
            // middle half of the height.
            canvas.drawRect(tab.getRight() - 1, height / 4, tab.getRight(), height * 3 / 4, paint);
        }
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    /** The size in pixels. */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        // The tabs are rebuilt so the new size reaches the existing TextViews.
        updateTabs();
    }

    /** The tabs' background colour. */
    public void setTabBackground(int color) {
        this.tabBackground = color;
        updateTabs();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabs();
    }
}
