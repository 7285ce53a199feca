/*
 * Shows a dialog-style pager of pop-up ads. onCreate configures the global Universal Image Loader
 * and reads the "vip" extra. initData then builds adData from the stored "adpopupList" string,
 * keeping entries titled "vip" only for VIP users. Each entry becomes a BannerItem (image url,
 * link) handed to BannerViewPager with auto-play turned off. The arrow buttons step the pager one
 * page at a time; the close button always closes the screen, and back closes it only on the last
 * ad.
 */
package com.sdk.popad;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.banner.AdActionTarget;
import app.banner.BannerItem;
import app.net.LogUtil;
import app.util.AuthorizedHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorratia.agcdk.R;
import com.sdk.facebook.activity.FacebookTabActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopSdkAdActivity extends Activity {
    /**
     * Each map holds "pic", "title" and "info"; initData fills it, and onCreate and onBackPressed
     * read it.
     */
    public List<Map<String, Object>> adData;

    public BannerViewPager bannerPager;
    public ImageButton closeButton;
    public ImageButton rightButton;
    public ImageButton leftButton;

    public DisplayImageOptions displayOptions;
    /**
     * Passed with displayOptions to every image load made by the banner callback.
     */
    public ImageLoadingListener imageLoadListener = new FacebookTabActivity.FadeInOnceListener();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dialog theme applies only on API 26 and 27, and it is set before super.onCreate so
        // the window picks it up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setTheme(R.style.MyDialogStyle2);
        }
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_sdk_ad_view_pager);
        // image loader setup
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this).threadPoolSize(3);
        configBuilder.writeDebugLogs();
        ImageLoaderConfiguration.Builder orderedBuilder = configBuilder.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO);
        orderedBuilder.denyCacheImageMultipleSizesInMemory();
        ImageLoaderConfiguration config = orderedBuilder.build();
        // ImageLoader is a process-wide singleton, so this configuration is shared with every
        // other user of it in the app.
        ImageLoader.getInstance().init(config);
        // display options: stub image while loading, for empty uri and on failure
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        int stub = R.drawable.stub;
        optionsBuilder.showImageOnLoading(stub);
        optionsBuilder.showImageForEmptyUri(stub);
        optionsBuilder.showImageOnFail(stub);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        // A corner radius of 0 and a margin of 0 leave the images square-cornered.
        DisplayImageOptions.Builder displayBuilder = optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0, 0));
        displayOptions = displayBuilder.build();
        bannerPager = (BannerViewPager) findViewById(R.id.viewPager2);
        closeButton = (ImageButton) findViewById(R.id.pop_ad_dialog_close);
        leftButton = (ImageButton) findViewById(R.id.pop_ad_dialog_left);
        rightButton = (ImageButton) findViewById(R.id.pop_ad_dialog_right);
        int vip = 0;
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // A missing extra leaves vip at 0, which hides entries titled "vip".
            vip = bundle.getInt("vip");
        }
        initData(vip);
        List<BannerItem> bannerItems = new ArrayList<>(adData.size());
        for (int i = 0; i < adData.size(); i++) {
            // Every entry needs non-null "logo" and "url" values, because toString is called on
            // what initData stored under "pic" and "info".
            bannerItems.add(new BannerItem(adData.get(i).get("pic").toString(), adData.get(i).get("info").toString()));
        }
        BannerViewPager pager = bannerPager.setData(bannerItems, new AdActionTarget() {
            public void displayImage(Context context, String url, ImageView imageView) {
                ImageLoader.getInstance().displayImage(url, imageView, displayOptions, imageLoadListener);
            }
        });
        pager.viewPager.setPageTransformer(true, null);
        // Turned off after init already posted the first auto-advance message, so that message
        // does nothing when it arrives.
        pager.autoPlay = false;
        pager.listener = new BannerViewPager.PagerListener() {

        };
        // More than one ad shows the right arrow; a single ad shows the close button instead. The
        // left button is not made visible here.
        if (adData.size() > 1) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerPager != null) {
                    // Because setData starts the pager at pageCount * 1000, stepping back from the
                    // first ad lands on the last one rather than stopping.
                    bannerPager.viewPager.setCurrentItem(bannerPager.viewPager.getCurrentItem() - 1);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerPager != null) {
                    bannerPager.viewPager.setCurrentItem(bannerPager.viewPager.getCurrentItem() + 1);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        LogUtil.showLog("popsdkAdActivity-onBackPressed-mBannerViewPager:" + bannerPager + "------getCurrentItem:"
                + bannerPager.getCurrentItem() + "---mData.size()-1:" + (adData.size() - 1));
        if (bannerPager != null) {
            int currentItem = bannerPager.getCurrentItem();
            // With 3 ads, index 2 equals 3 - 1 and finishes the activity. With no ads,
            // getCurrentItem returns -1, which equals 0 - 1, so back still closes the activity.
            if (currentItem == adData.size() - 1) {//点击最后一张图片时finish生效，否则不生效
                finish();
            }
        }

    }

    private void initData(int vip) {
        // A missing or unparsable list gives a null or empty mapList, and adData then ends up as
        // an empty list.
        String data = AuthorizedHelper.getString(this, "adpopupList");
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> mapList = LogUtil.parseList(data);
        LogUtil.showLog("popsdkAdActivity-data:" + data);
        Map<String, Object> map;
        if (mapList != null && mapList.size() > 0) {
            for (int i = 0; i < mapList.size(); i++) {
                // VIP users keep every entry; others skip entries whose title is exactly "vip".
                // Either way "logo" is renamed to "pic" and "url" to "info".
                if (vip > 0) {
                    map = new HashMap<>();
                } else {
                    if ("vip".equals(mapList.get(i).get("title"))) {
                        continue;
                    } else {
                        map = new HashMap<>();
                    }
                }
                map.put("pic", mapList.get(i).get("logo"));
                map.put("title", mapList.get(i).get("title"));
                map.put("info", mapList.get(i).get("url"));
                list.add(map);
            }
        }
        adData = list;

    }
}
