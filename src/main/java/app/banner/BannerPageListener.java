package app.banner;

import androidx.viewpager.widget.ViewPager;

import com.sdk.popad.BannerViewPager;
import com.sdk.popad.BaseIndicator;

public class BannerPageListener implements ViewPager.OnPageChangeListener {

    public final BannerViewPager pager;

    public BannerPageListener(BannerViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < pager.indicatorContainer.getChildCount(); i++) {
            // Page positions run unbounded, so each is reduced modulo pageCount to find the one
            // indicator to mark selected; pageCount must not be zero.
            if (i == (position % pager.pageCount)) {
                ((BaseIndicator) pager.indicatorContainer.getChildAt(i)).setState(true);
            } else {
                ((BaseIndicator) pager.indicatorContainer.getChildAt(i)).setState(false);
            }
        }

        if (pager.listener != null) {
            // Reports the pager's current item rather than the position argument, both reduced by
            // the same modulo.
            pager.listener.doIndex(pager.viewPager.getCurrentItem()%pager.pageCount);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
