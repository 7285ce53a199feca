/*
 * A FrameLayout wrapping a ViewPager and a row of dot indicators for looping banner ads. Every
 * constructor calls init, which inflates the layout, attaches a BannerPageListener and starts the
 * handler's auto-advance loop. setData installs a BannerAdapter, jumps far into the page range and
 * builds one Indicator per item with the first lit. getCurrentItem maps the large pager position
 * back to an item index, and detaching from the window drops any pending messages.
 */
package com.sdk.popad;

import app.banner.AdActionTarget;
import app.banner.BannerAdapter;
import app.banner.BannerItem;
import app.banner.BannerPageListener;
import app.net.LogUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dorratia.agcdk.R;

import java.util.List;

public class BannerViewPager extends FrameLayout {
    public ViewPager viewPager;
    public LinearLayout indicatorContainer;
    public int pageCount;
    public boolean autoPlay;
    public int intervalMillis;
    public AdActionTarget callback;
    public interface PagerListener{
        default void onItemClick(int position) {}
        default void doIndex(int position) {}
    }
    public PagerListener listener;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (autoPlay){ 
                viewPager.setCurrentItem(viewPager.getCurrentItem() +1);
                sendEmptyMessageDelayed(0, intervalMillis);
            }
        }
    };
    /**
     * Final, so a subclass cannot change this setup while the constructor is still running.
     */
    public final void init(){
        autoPlay = true;
        pageCount = 1;
        intervalMillis = 5000;
        inflate(getContext(), R.layout.pop_sdk_ad_layout_bannerviewpager, this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicatorContainer = (LinearLayout) findViewById(R.id.bannerIndicators);
        viewPager.addOnPageChangeListener(new BannerPageListener(BannerViewPager.this));
        handler.sendEmptyMessageDelayed(0, intervalMillis);
    }
    public BannerViewPager setData(List<BannerItem> items, AdActionTarget callback){
        this.callback = callback;
        BannerAdapter bannerAdapter = new BannerAdapter(this);
        bannerAdapter.items = items;
        // realCount is only set for a non-empty list; an empty list leaves the adapter's own
        // default.
        if (items.size() != 0) {
            bannerAdapter.realCount = bannerAdapter.items.size();
        }
        pageCount = items.size();
        viewPager.setAdapter(bannerAdapter);
        // start far from the first page so the pager can be scrolled in both directions
        viewPager.setCurrentItem(pageCount* 1000);
        setIndicators(items.size());
        return this;
    }
    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Scales against a 1080x1920 reference screen: with a 2400-pixel-high display and dip 30, the
     * result is 2400 * 30 / 1920 = 37.5, truncated to 37.
     */
    public static int toPixels(Context context, int dip, boolean isWidth) {
        DisplayMetrics metrics = context.getApplicationContext().getResources()
                .getDisplayMetrics();
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        if (isWidth){
            return (int) (w * (dip/1080f));
        }
        return (int) (h* (dip/1920f));
    }
    private void setIndicators(int size) {
        indicatorContainer.removeAllViews();
        for (int i = 0; i < size; i++) {
            Indicator view = new Indicator(getContext());
            // Each dot is a square sized from the screen height, with side margins scaled from the
            // width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(toPixels(getContext(),30, false), toPixels(getContext(),30, false));
            params.setMargins(toPixels(getContext(),10, true), 0, toPixels(getContext(),10,true), 0);
            view.setLayoutParams(params);
            indicatorContainer.addView(view);
        }
        LogUtil.showLog("BannerViewPager-2:"+indicatorContainer);
        if (indicatorContainer != null) {
            LogUtil.showLog("BannerViewPager-3:"+indicatorContainer.getChildCount());
            // Lights the first dot; with no items getChildAt(0) returns null and no dot is lit.
            BaseIndicator indicator = (BaseIndicator) indicatorContainer.getChildAt(0);
            if (indicator != null) {
                indicator.setState(true);
            }
        }
    }


    public BaseIndicator getIndicatorView(){
        return null;
    }
    // -1 when there are no pages.
    public int getCurrentItem(){
        // With 3 pages and pager position 3001, 3001 % 3 gives index 1.
        return pageCount == 0 ? -1 : viewPager.getCurrentItem() % pageCount;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The auto-play messages end with the view.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
