// Stand-in for CarouselView's CarouselView: a FrameLayout holding a ViewPager of ImageViews that the ImageListener fills, paging on by itself.
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CarouselView extends FrameLayout {
    private static final long SLIDE_INTERVAL_MS = 3500;

    private final ViewPager pager;
    private int pageCount;
    private ImageListener imageListener;
    private ImageClickListener imageClickListener;
    private boolean playing;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (pageCount > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % pageCount, true);
            schedule();
        }
    };

    public CarouselView(Context context) {
        this(context, null);
    }

    /**
     * No XML attributes are read and no page indicator is drawn, whereas the real CarouselView
     * styles itself from its attributes and draws a circle indicator.
     */
    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new Pages());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the number of pages, goes back to the first and starts paging. */
    public void setPageCount(int pageCount) {
        this.pageCount = Math.max(0, pageCount);
        refresh();
        pager.setCurrentItem(0, false);
        playing = true;
        schedule();
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
        refresh();
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /** Stops paging on by itself until the pages are set again. */
    public void pauseCarousel() {
        playing = false;
        removeCallbacks(slide);
    }

    private void refresh() {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void schedule() {
        removeCallbacks(slide);
        if (playing && pageCount > 1 && isAttachedToWindow()) postDelayed(slide, SLIDE_INTERVAL_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(slide);
        super.onDetachedFromWindow();
    }

    private final class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(v -> {
                if (imageClickListener != null) imageClickListener.onClick(position);
            });
            if (imageListener != null) imageListener.setImageForPosition(position, image);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE; // rebuild every page when the count or the listener changes
        }
    }
}
