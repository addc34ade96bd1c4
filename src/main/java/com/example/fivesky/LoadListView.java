package com.example.fivesky;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks for the next page: when a scroll stops at the last row it shows the
 * "加载中" footer and calls onLoad() once; loadComplete() hides the footer and allows the next load.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    private View loading;
    private int lastVisibleItem;
    private int totalItemCount;
    private boolean isLoading;
    private ILoadListener iLoadListener;

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View footer = LayoutInflater.from(context).inflate(R.layout.views_load_footer, null);
        loading = footer.findViewById(R.id.views_load_footer_tv);
        loading.setVisibility(View.GONE);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setInterface(ILoadListener iLoadListener) {
        this.iLoadListener = iLoadListener;
    }

    public void loadComplete() {
        isLoading = false;
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer row is counted in totalItemCount: the last data row is the one before it.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem >= totalItemCount - 1 && !isLoading) {
            isLoading = true;
            loading.setVisibility(View.VISIBLE);
            if (iLoadListener != null) {
                iLoadListener.onLoad();
            }
        }
    }

    public interface ILoadListener {
        void onLoad();
    }
}
