/*
 * Shows an FAQ page in a full-screen window with no title bar: a header with a title and a back
 * button above a WebView that renders an HTML string. The title and HTML come from the two static
 * fields, which callers must assign before starting the activity, because onCreate reads them only
 * once. The WebView is set up for zoom, with a default zoom chosen from screen density, and is
 * torn down in finish and onDestroy.
 */
package com.sdk.customservice;

import app.net.LogUtil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorratia.agcdk.R;

public class ShowFAQActivity extends Activity {
	/**
	 * htmlContent :內容
	 *titleText :標題
	 */
	public static String htmlContent ="";
	public static String titleText = "";
	public WebView faqWebView;

	@Override
	public void finish() {
		// Removes the window's whole view tree before the normal finish runs.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}
	
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The requestWindowFeature call below must come before setContentView, or Android throws.
        super.onCreate(savedInstanceState);
        //去除title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置views
        setContentView(R.layout.pop_custom_show_faq);
        ImageButton backBtn = (ImageButton )this.findViewById(R.id.onshow_faq_back_btn);
        //去除backBtn背景
        backBtn.setBackgroundColor(Color.TRANSPARENT);
        
        TextView titleTextView = (TextView) this.findViewById(R.id.faq_title);
        titleTextView.setTextColor(Color.WHITE);
        // Reads the static title assigned by the caller before launch.
        titleTextView.setText(ShowFAQActivity.titleText);
        backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
        	
        });
        
        faqWebView = (WebView) findViewById(R.id.show_faq);
        WebSettings webSettings = faqWebView.getSettings();
        // JavaScript is enabled for the loaded HTML; the wide viewport together with overview mode
        // fits the page width to the screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
      	webSettings.setSupportZoom(true);
      	webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(true);
		
		webSettings.setLoadWithOverviewMode(true);
        DisplayMetrics metrics = new DisplayMetrics();   
        WindowManager wm = getWindowManager(); 
        wm.getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        LogUtil.showLog("densityDpi = " + densityDpi);
        // Maps screen density to a default zoom: 120 dpi (LOW) gives CLOSE, 160 gives MEDIUM, and
        // 213, 240 or 320 give FAR; any other value, such as 480, falls through to MEDIUM.
        if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
        	webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
        	webSettings.setDefaultZoom(ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
        	webSettings.setDefaultZoom(ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
        	webSettings.setDefaultZoom(ZoomDensity.FAR);
        } else {
        	webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
        }
      	
        int mFontSize = 25;                        
        webSettings.setDefaultFontSize(mFontSize);
        // Uses an empty base URL and history URL, and decodes the HTML string as UTF-8.
        faqWebView.loadDataWithBaseURL("", htmlContent, "text/html", "utf-8", "");
    }
    
    @Override
    public void onDestroy() {
    	// Frees the WebView's child views and native resources before the activity is destroyed.
    	faqWebView.removeAllViews();
    	faqWebView.destroy();
    	super.onDestroy();
    }
}
