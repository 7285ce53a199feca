package app.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.sdk.popad.BannerViewPager;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    public List<BannerItem> items;
    public int realCount = 1;

    public BannerViewPager viewPager;

    public BannerAdapter(BannerViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // A non-empty list reports Integer.MAX_VALUE pages so the pager can keep scrolling forward;
        // positions map back to real items by modulo.
        return items == null || items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // realCount, not items.size(), picks the image; it starts at 1, so until it is set only
        // the first item is shown for every page.
        viewPager.callback.displayImage(container.getContext(), items.get(position % realCount).url, imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerViewPager.PagerListener listener = viewPager.listener;
                if (listener != null) {
                    // The click reports the pager's current item modulo pageCount, not this view's
                    // position, so it assumes the visible page is the one tapped.
                    listener.onItemClick(viewPager.viewPager.getCurrentItem() % viewPager.pageCount);
                }
            }
        });

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are stored as their own key objects, which is why isViewFromObject compares by
        // identity.
        container.removeView((ImageView) object);
    }

}
