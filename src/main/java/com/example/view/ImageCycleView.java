package com.example.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.fivesky.bean.ADInfo;

import java.util.ArrayList;

/**
 * The featured page's carousel: a ViewPager of the given images. While started it moves to the
 * next image every 3 seconds (after the last it goes back to the first). Tapping an image calls
 * onImageClick with its index in the list given to setImageResources.
 */
public class ImageCycleView extends FrameLayout {

    private static final long CYCLE_DELAY = 3000;

    private ViewPager viewPager;
    private ArrayList<ADInfo> infos = new ArrayList<>();
    private ImageCycleViewListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            int count = infos.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            handler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageResources(ArrayList<ADInfo> infos, ImageCycleViewListener listener) {
        this.infos = infos;
        this.listener = listener;
        viewPager.setAdapter(new CycleAdapter());
    }

    /** Starts (or restarts) the automatic paging. */
    public void startImageCycle() {
        handler.removeCallbacks(cycleTask);
        handler.postDelayed(cycleTask, CYCLE_DELAY);
    }

    /** Pauses the automatic paging. */
    public void pushImageCycle() {
        handler.removeCallbacks(cycleTask);
    }

    private class CycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ADInfo info = infos.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(info, position, v);
                }
            });
            container.addView(imageView);
            listener.displayImage(info.getUrl(), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);

        void displayImage(String imageURL, ImageView imageView);
    }
}
