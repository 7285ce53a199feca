/*
 * Shows a tabbed dialog whose tabs host up to three child activities (like, share, invite).
 * onCreate reads one stored string per feature and enables a feature only when its string is
 * non-empty. It then sets up the shared image loader and picks portrait or landscape layouts from
 * the stored "gamesensor" int. Next it packs the enabled titles into tabTitles, inflates one
 * content layout per tab, and adds the tabs with their child activities as content. styleTabs
 * sizes and colours the tab indicators once after the tabs are added, and again on every tab
 * change. When nothing is enabled, the activity shows a toast, calls fetchGameActivity for all
 * three kinds and finishes without setting a layout.
 */
package com.sdk.facebook.activity;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import app.util.AuthorizedHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.pop.PopApi;
import app.net.LogUtil;
import app.net.PopViews;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dorratia.agcdk.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Relies on the deprecated TabActivity so that each tab can be a full activity started from an
 * Intent through the local activity manager.
 */
public class FacebookTabActivity extends TabActivity {
    public TabHost tabHost;
    /**
     * Set from stored "gamesensor" in onCreate; exactly 1 selects the portrait layouts and tab
     * sizes, and any other value gives landscape.
     */
    public int gameSensor = 0;
    /**
     * Enabled features fill this from index 0 in the order like, share, invite, so at most three
     * slots are used and the rest stay null.
     */
    public String[] tabTitles = new String[4];
    /**
     * The three flags are written only in onCreate and then read by styleTabs, so both methods
     * must agree on how many tabs exist.
     */
    public boolean likeEnabled = false;
    public boolean shareEnabled = false;
    public boolean inviteEnabled = false;

    public FacebookTabActivity() {

    }

    /**
     * Fades an image in only the first time its URI finishes loading; the URI list is static, so
     * "first time" spans all listener instances and all activity instances in the process.
     */
    public static class FadeInOnceListener extends SimpleImageLoadingListener {

        public static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<>());

        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
            // A null bitmap records nothing, so a later successful load of the same URI still
            // fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);

                if (firstDisplay) {
                    AuthorizedHelper.fadeIn(imageView, 500);
                    // The URI is recorded only after the fade starts, and no code here ever clears
                    // the list.
                    loadedUrls.add(imageUri);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AuthorizedHelper.lastCallTime = 0;
        LogUtil.showLog("FacebookTabActivity-onCreate");
        // The alternate dialog theme is applied only on API 26 and 27 (O up to, but not including,
        // P); setTheme has to run before super.onCreate to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setTheme(R.style.MyDialogStyle2);
        }
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The no-title feature must be requested before setContentView, which only happens later
        // in the enabled branch.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String shareLogo = AuthorizedHelper.getString(this, "shareLogo");
        LogUtil.showLog("--------------shareLogo:" + shareLogo);
        String likeLogo = AuthorizedHelper.getString(this, "likeLogo");
        if (!LogUtil.isEmpty(likeLogo)) {
            likeEnabled = true;
        }
        // Share is enabled when the "shareLogo" read above is non-empty.
        if (!LogUtil.isEmpty(shareLogo)) {
            shareEnabled = true;
        }
        String inviteLogo = AuthorizedHelper.getString(this, "inviteLogo");
        if (!LogUtil.isEmpty(inviteLogo)) {
            inviteEnabled = true;
        }

        // Loader threads run at NORM_PRIORITY - 2 (5 - 2 = 3). Memory cache keeps one size per
        // image, disk cache files are named by MD5 of the URI, and LIFO loads the most recently
        // requested images first.
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2);
        configBuilder.denyCacheImageMultipleSizesInMemory();
        configBuilder = configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO);
        configBuilder.writeDebugLogs();
        ImageLoaderConfiguration config = configBuilder.build();
        ImageLoader.getInstance().init(config);
        gameSensor = AuthorizedHelper.getInt(this, "gamesensor");

        // With no feature enabled, no layout is set and tabHost stays null, so finish() must end
        // the activity before any tab code could run.
        if (!(likeEnabled || shareEnabled || inviteEnabled)) {
            AuthorizedHelper.showToast(this, PopViews.getMessage(this, PopViews.POP_REQUEST_FAIL_CODE));
            PopApi.getInstance().fetchGameActivity(this, "like");
            PopApi.getInstance().fetchGameActivity(this, "share");
            PopApi.getInstance().fetchGameActivity(this, "invite");
            FacebookTabActivity.this.finish(); //关闭
        } else {
            //设置页面的样式
            if (gameSensor == 1)
                setContentView(R.layout.pop_fb_tab_dialog_portrait);
            else
                setContentView(R.layout.pop_fb_tab_dialog);
            String like_lable = FacebookTabActivity.this.getString(R.string.facebook_like);
            String share_lable = FacebookTabActivity.this.getString(R.string.facebook_share);
            String invite_lable = FacebookTabActivity.this.getString(R.string.facebook_invite);
            // Example: like disabled, share and invite enabled gives tabTitles = {share label,
            // invite label, null, null}, so index 0 is always the first visible tab.
            if (likeEnabled && shareEnabled && inviteEnabled) {
                tabTitles[0] = like_lable;
                tabTitles[1] = share_lable;
                tabTitles[2] = invite_lable;
            } else if (likeEnabled && shareEnabled) {
                tabTitles[0] = like_lable;
                tabTitles[1] = share_lable;
            } else if (likeEnabled && inviteEnabled) {
                tabTitles[0] = like_lable;
                tabTitles[1] = invite_lable;
            } else if (shareEnabled && inviteEnabled) {
                tabTitles[0] = share_lable;
                tabTitles[1] = invite_lable;
            } else {
                if (likeEnabled) {
                    tabTitles[0] = like_lable;
                } else if (shareEnabled) {
                    tabTitles[0] = share_lable;
                } else if (inviteEnabled) {
                    tabTitles[0] = invite_lable;
                }
            }

            // The plain setup() call binds the tab widget and content frame, and getTabContentView
            // needs that before layouts can be inflated into it.
            tabHost = (TabHost) findViewById(android.R.id.tabhost);
            tabHost.setup();
            // One content layout is inflated per tab, so the number of inflations matches the
            // number of tabs added below: three, two or one.
            if (likeEnabled && shareEnabled && inviteEnabled) {
                if (gameSensor != 1) {
                    LayoutInflater.from(this)
                            .inflate(R.layout.pop_fblike_dialog, tabHost.getTabContentView());
                    LayoutInflater.from(this)
                            .inflate(R.layout.pop_fblike_dialog, tabHost.getTabContentView());
                    LayoutInflater.from(this)
                            .inflate(R.layout.pop_fblike_dialog, tabHost.getTabContentView());
                } else {
                    LayoutInflater.from(this)
                            .inflate(R.layout.pop_fblike_dialog_portrait, tabHost.getTabContentView());
                    LayoutInflater.from(this)
                            .inflate(R.layout.pop_fblike_dialog_portrait, tabHost.getTabContentView());
                    LayoutInflater.from(this)
                            .inflate(R.layout.pop_fblike_dialog_portrait, tabHost.getTabContentView());
                }
            } else if ((likeEnabled && shareEnabled) || (likeEnabled && inviteEnabled) || (shareEnabled && inviteEnabled)) {
                if (gameSensor != 1) {
                    LayoutInflater.from(this)
                            .inflate(R.layout.pop_fblike_dialog, tabHost.getTabContentView());
                    LayoutInflater.from(this)
                            .inflate(R.layout.pop_fblike_dialog, tabHost.getTabContentView());
                } else {
                    LayoutInflater.from(this)
                            .inflate(R.layout.pop_fblike_dialog_portrait, tabHost.getTabContentView());
                    LayoutInflater.from(this)
                            .inflate(R.layout.pop_fblike_dialog_portrait, tabHost.getTabContentView());
                }
            } else {
                // Only the single-tab case also paints the tab strip background with the banner
                // colour.
                if (likeEnabled || shareEnabled || inviteEnabled) {
                    LayoutInflater.from(this)
                            .inflate(gameSensor == 1 ? R.layout.pop_fblike_dialog_portrait : R.layout.pop_fblike_dialog, tabHost.getTabContentView());
                    TabWidget tabs = findViewById(android.R.id.tabs);
                    tabs.setBackgroundColor(getResources().getColor(R.color.fb_tab_banner_color));
                }
            }

            // setup with the local activity manager is needed because every tab's content is an
            // Intent that starts a child activity.
            tabHost.setup(this.getLocalActivityManager());

            // In portrait the tab strip below the indicators is shown, with fb_tab_color on both
            // sides.
            if (gameSensor == 1) {
                tabHost.getTabWidget().setStripEnabled(true);
                tabHost.getTabWidget().setLeftStripDrawable(R.color.fb_tab_color);
                tabHost.getTabWidget().setRightStripDrawable(R.color.fb_tab_color);
            }

            // add Tab
            Intent intent = new Intent();
            if (likeEnabled && shareEnabled && inviteEnabled) {
                LogUtil.showLog("FacebookTabActivity-addTab-1");
                // like
                intent.setClass(FacebookTabActivity.this, FacebookLikeActivity.class);
                // The like tab reuses the shared intent, while share and invite get their own,
                // because each tab needs a distinct Intent.
                tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabTitles[0]).setContent(intent));

                // share
                Intent iShare = new Intent();
                iShare.setClass(FacebookTabActivity.this, FacebookShareActivity.class);
                tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(tabTitles[1]).setContent(iShare));

                // invite
                Intent iInvite = new Intent();
                iInvite.setClass(FacebookTabActivity.this, FacebookInviteActivity.class);
                tabHost.addTab(tabHost.newTabSpec("tab03").setIndicator(tabTitles[2]).setContent(iInvite));
            } else if (likeEnabled && shareEnabled) {
                LogUtil.showLog("FacebookTabActivity-addTab-2");
                // like
                intent.setClass(FacebookTabActivity.this, FacebookLikeActivity.class);
                tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabTitles[0]).setContent(intent));

                // share
                Intent iShare = new Intent();
                iShare.setClass(FacebookTabActivity.this, FacebookShareActivity.class);
                tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(tabTitles[1]).setContent(iShare));
            } else if (likeEnabled && inviteEnabled) {
                LogUtil.showLog("FacebookTabActivity-addTab-3");
                // like
                intent.setClass(FacebookTabActivity.this, FacebookLikeActivity.class);
                tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabTitles[0]).setContent(intent));

                // invite
                Intent iInvite = new Intent();
                iInvite.setClass(FacebookTabActivity.this, FacebookInviteActivity.class);
                tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(tabTitles[1]).setContent(iInvite));
            } else if (shareEnabled && inviteEnabled) {
                LogUtil.showLog("FacebookTabActivity-addTab-4");
                // share
                Intent iShare = new Intent();
                iShare.setClass(FacebookTabActivity.this, FacebookShareActivity.class);
                tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabTitles[0]).setContent(iShare));

                // invite
                Intent iInvite = new Intent();
                iInvite.setClass(FacebookTabActivity.this, FacebookInviteActivity.class);
                tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(tabTitles[1]).setContent(iInvite));
            } else {
                if (likeEnabled) {
                    LogUtil.showLog("FacebookTabActivity-addTab-5");
                    // like
                    intent.setClass(FacebookTabActivity.this, FacebookLikeActivity.class);
                    tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabTitles[0]).setContent(intent));
                } else if (shareEnabled) {
                    LogUtil.showLog("FacebookTabActivity-addTab-6");
                    // share
                    intent.setClass(FacebookTabActivity.this, FacebookShareActivity.class);
                    tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabTitles[0]).setContent(intent));
                } else if (inviteEnabled) {
                    LogUtil.showLog("FacebookTabActivity-addTab-7");
                    // invite
                    intent.setClass(FacebookTabActivity.this, FacebookInviteActivity.class);
                    tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabTitles[0]).setContent(intent));
                }
            }
            tabHost.setCurrentTabByTag(tabTitles[0]);
            // Styles the indicators once now; the listener below restyles them on each switch so
            // that only the current tab looks selected.
            styleTabs(tabHost);
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    tabHost.setCurrentTabByTag(tabId);
                    styleTabs(tabHost);
                }
            });
            ((ImageButton) findViewById(R.id.fb_tab_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FacebookTabActivity.this.finish(); //关闭
                }
            });
        }

    }

    /**
     * Walks every tab indicator and sets its size from the enabled-tab count and orientation, then
     * its font, background and text colour. Portrait widths add up to 360dp in each case: 3 × 120,
     * 2 × 180, 1 × 360, all 38dp tall. In landscape, two tabs get 290dp each and one tab gets
     * 585dp, while three tabs keep their layout size.
     */
    public final void styleTabs(TabHost tabHost) {
        int tabWidth;
        int tabHeight;
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            ViewGroup.LayoutParams tabParams = null;
            View v = tabHost.getTabWidget().getChildAt(i);

            // The enabled flags are read again here instead of the child count, so they must still
            // match the tabs that onCreate added.
            if (likeEnabled && shareEnabled && inviteEnabled) {
                LogUtil.showLog("FacebookTabActivity-updateTab-3");
                // in landscape the tabs keep the size given by the layout
                if (gameSensor == 1) {
                    tabWidth = AuthorizedHelper.dpToPx(this, 120);
                    tabHeight = AuthorizedHelper.dpToPx(this, 38);
                    v.getLayoutParams().width = tabWidth;
                    v.getLayoutParams().height = tabHeight;
                }
            } else if ((likeEnabled && shareEnabled) || (likeEnabled && inviteEnabled) || (shareEnabled && inviteEnabled)) {
                if (gameSensor == 1) {
                    tabWidth = AuthorizedHelper.dpToPx(this, 180);
                    tabHeight = AuthorizedHelper.dpToPx(this, 38);
                    v.getLayoutParams().width = tabWidth;
                    v.getLayoutParams().height = tabHeight;
                } else {
                    tabParams = v.getLayoutParams();
                    tabParams.width = AuthorizedHelper.dpToPx(this, 290);
                }
            } else {
                if (likeEnabled || shareEnabled || inviteEnabled) {
                    if (gameSensor == 1) {
                        tabWidth = AuthorizedHelper.dpToPx(this, 360);
                        tabHeight = AuthorizedHelper.dpToPx(this, 38);
                        v.getLayoutParams().width = tabWidth;
                        v.getLayoutParams().height = tabHeight;
                    } else {
                        tabParams = v.getLayoutParams();
                        tabParams.width = AuthorizedHelper.dpToPx(this, 585);
                    }
                }
            }

            // android.R.id.title is the TextView inside the default indicator that
            // setIndicator(String) creates; a custom indicator view without it would give a null
            // here.
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextSize(16);

            // A new Typeface is built from the font asset for each tab on each call, including
            // every tab change.
            Typeface face = Typeface.createFromAsset(getAssets(), PopViews.fontPath);
            tv.setTypeface(face, Typeface.BOLD);
            // Clearing the transformation method drops any all-caps transform from the theme, so
            // titles appear exactly as the string resources spell them.
            tv.setTransformationMethod(null);

            // The selected tab at index 0 uses its own "on" background, and selected tabs at other
            // positions share title_bg_on; unselected tabs get title_bg with white text.
            if (tabHost.getCurrentTab() == i) {//选中
                v.setBackgroundDrawable(getResources().getDrawable(i==0?R.drawable.title_bg_on_new:(R.drawable.title_bg_on)));
                tv.setTextColor(this.getResources().getColorStateList(R.color.fb_tab_color));
            } else {//不选中
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg));
                tv.setTextColor(this.getResources().getColorStateList(android.R.color.white));
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Logs after super.finish(), so it also runs when the activity finishes itself with no
        // tabs.
        LogUtil.showLog("facebookTab-finish");
    }

    @Override
    public void onDestroy() {

        LogUtil.showLog("FacebookTabActivity-onDestroy");
        AuthorizedHelper.getString(this, "userOnlineServerId");
        AuthorizedHelper.getString(this, "userOnlineRoleId");
        // Clears LogUtil's callback for this context before super.onDestroy tears the activity
        // down.
        LogUtil.setCallback(this, null);

        super.onDestroy();
    }
}
