package com.calvilia.pro.customs.cycleviewpager;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Banner carousel, placed in layouts as a fragment: a ViewPager over the given ImageViews with a
 * row of dots over its bottom. With cycle on, callers pass the last view, all views and then the
 * first view; settling on one of the two copies jumps to the real page. With wheel on it moves to
 * the next page every setTime milliseconds while the fragment is resumed.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private FrameLayout.LayoutParams indicatorParams;
    private LinearLayout indicatorLayout;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<Map> infos = new ArrayList<Map>();
    private ImageCycleViewListener mImageCycleViewListener;
    private boolean isCycle = false;   // 是否循环
    private boolean isWheel = false;   // 是否轮播
    private int time = 5000;           // 轮播间隔(毫秒)
    private boolean indicatorCenter = false;
    private CycleViewPagerHandler handler;

    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            // Fewer than two real images leaves nothing to move to, and the run is not
            // rescheduled.
            if (viewPager == null || getRealCount() < 2) {
                return;
            }
            // Leaves a copy first, so the next move goes to a real neighbour. With real A, B, C
            // and views C, A, B, C, A, position 4 jumps to 1.
            jumpFromCopy();
            int next = viewPager.getCurrentItem() + 1;
            // Without cycle the modulo wraps from the last page back to 0; with cycle the last
            // real page moves onto the copy of the first, which is left when the pager settles.
            viewPager.setCurrentItem(isCycle ? next : next % imageViews.size(), true);
            // Through startWheel, so a jump that already rescheduled it leaves one pending run.
            startWheel();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startWheel and stopWheel do nothing until this handler exists.
        handler = new CycleViewPagerHandler(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        int pad = dp(8);
        indicatorLayout.setPadding(pad, pad, pad, pad);
        indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(indicatorLayout, indicatorParams);
        applyIndicatorGravity();
        // Shows data given by setData before the view existed.
        showData();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        startWheel();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopWheel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopWheel();
        // Lets go of the pages, so the same ImageViews can be shown by a new view.
        viewPager.setAdapter(null);
        viewPager = null;
        indicatorLayout = null;
    }

    /**
     * 设置数据
     *
     * @param views    the pages; with cycle on: last, all, first
     * @param list     one map per real image, in order
     * @param listener told of a click with the page position (from 1 with cycle on) or null
     */
    public void setData(List<ImageView> views, List<Map> list, ImageCycleViewListener listener) {
        // Copies, so callers may clear and refill their lists for the next setData.
        imageViews = new ArrayList<ImageView>(views);
        infos = new ArrayList<Map>(list);
        mImageCycleViewListener = listener;
        // Before the view exists the data waits for onCreateView.
        if (viewPager != null) {
            showData();
        }
    }

    private void showData() {
        Context context = getActivity();
        // Dots are rebuilt for each data set, one per real image.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < getRealCount(); i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.setMargins(dp(3), 0, dp(3), 0);
            indicatorLayout.addView(dot, lp);
        }
        if (mImageCycleViewListener != null) {
            for (int i = 0; i < imageViews.size(); i++) {
                final int index = i;
                imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getClickPosition(index);
                        // With cycle on, position 1 is the first real image, so infos is read at
                        // position - 1. A click on the first copy of five views reports 3 and
                        // reads infos[2].
                        mImageCycleViewListener.onImageClick(infos.get(isCycle ? position - 1 : position), position, v);
                    }
                });
            }
        }
        viewPager.setAdapter(new ViewPagerAdapter(imageViews));
        // With cycle on it starts at 1, the first real image, with a copy to its left to swipe
        // into.
        viewPager.setCurrentItem(isCycle && imageViews.size() > 2 ? 1 : 0, false);
        setIndicator(getRealIndex(viewPager.getCurrentItem()));
    }

    /** Number of real images (the two copies left out with cycle on). */
    private int getRealCount() {
        // max keeps the count at 0 when fewer than two views are given.
        return isCycle ? Math.max(0, imageViews.size() - 2) : imageViews.size();
    }

    /** Index of the real image shown at a pager position, from 0. */
    private int getRealIndex(int position) {
        if (!isCycle || imageViews.size() <= 2) {
            return position;
        }
        if (position == 0) {
            // Of five views with cycle on: position 0 gives 2, position 4 gives 0, position 2
            // gives 1.
            return getRealCount() - 1;
        }
        if (position == imageViews.size() - 1) {
            return 0;
        }
        return position - 1;
    }

    /** The pager position reported for a click; a copy reports the page it copies. */
    private int getClickPosition(int index) {
        if (isCycle && imageViews.size() > 2) {
            if (index == 0) {
                return imageViews.size() - 2;
            }
            if (index == imageViews.size() - 1) {
                return 1;
            }
        }
        return index;
    }

    /** With cycle on, moves from a copy to the real page it shows, without animation. */
    private void jumpFromCopy() {
        int count = imageViews.size();
        if (!isCycle || count <= 2 || viewPager == null) {
            return;
        }
        int current = viewPager.getCurrentItem();
        if (current == 0) {
            // The first copy shows the last real image, at count - 2; the last copy shows the
            // first, at 1.
            viewPager.setCurrentItem(count - 2, false);
        } else if (current == count - 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    private void setIndicator(int selected) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : Color.parseColor("#80000000"));
            indicatorLayout.getChildAt(i).setBackground(dot);
        }
    }

    private void startWheel() {
        if (handler == null) {
            return;
        }
        // Removing first leaves at most one pending run.
        handler.removeCallbacks(wheelRunnable);
        // Before resume nothing is posted; onResume starts it.
        if (isWheel && isResumed()) {
            handler.postDelayed(wheelRunnable, time);
        }
    }

    private void stopWheel() {
        if (handler != null) {
            handler.removeCallbacks(wheelRunnable);
        }
    }

    /**
     * 是否循环，在setData之前调用
     */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * 是否轮播
     */
    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        startWheel();
    }

    /**
     * 轮播间隔(毫秒)
     */
    public void setTime(int time) {
        this.time = time;
        // The new interval counts from this call.
        startWheel();
    }

    /**
     * 圆点指示器居中显示(默认靠右)
     */
    public void setIndicatorCenter() {
        indicatorCenter = true;
        applyIndicatorGravity();
    }

    private void applyIndicatorGravity() {
        // Before the view exists the gravity is applied later, from onCreateView.
        if (indicatorLayout == null) {
            return;
        }
        indicatorParams.gravity = Gravity.BOTTOM | (indicatorCenter ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
        indicatorLayout.setLayoutParams(indicatorParams);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A copy lights the dot of the page it shows.
        setIndicator(getRealIndex(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // No automatic move while the user drags.
            stopWheel();
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Settling on a copy moves to its real page without animation, so the jump is not
            // seen; the wheel then restarts from a full interval.
            jumpFromCopy();
            startWheel();
        }
    }

    /**
     * 轮播图点击监听
     */
    public interface ImageCycleViewListener {
        void onImageClick(Map info, int position, View imageView);
    }

    private static class ViewPagerAdapter extends PagerAdapter {
        private final List<ImageView> views;

        ViewPagerAdapter(List<ImageView> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
