/*
 * Opens a payment checkout page in a WebView and lets the user close it. onCreate reads the pay,
 * product and order ids from the launching intent, adds the game and app ids and the saved server,
 * account and role values from AuthorizedHelper, and builds a query string from them.
 * PopApi.pendingFlag picks the sandbox or the live host for that query. The activity then loads
 * the page, sets the WebView's display options and wires the close button to finish the activity.
 */
package com.sdk.mycard;

import app.util.AuthorizedHelper;
import app.pop.PopApi;
import app.net.LogUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.dorratia.agcdk.R;

/**
 * All work happens in onCreate, and the activity keeps no fields, so nothing is carried between
 * calls.
 */
public class MycardWebViewActivity extends Activity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This must run before findViewById, since both views are looked up in this layout.
        setContentView(R.layout.pop_webview_mycard);
        Bundle extras = getIntent().getExtras();
        // Only the extras branch assigns payFlag, so it starts empty to cover an intent with no
        // extras.
        String payFlag = "";
        String cpOrderId;
        String productId;
        if(extras != null)
        {
            // A missing key gives "" instead of null, so Uri.encode below always gets a string.
            payFlag = extras.getString("payFlag", "");
            productId = extras.getString("productId", "");
            cpOrderId = extras.getString("cpOrderId", "");
        } else
        {
            cpOrderId = "";
            // The chained assignment leaves both ids empty when there are no extras.
            productId = cpOrderId;
        }
        // Query string appended to the checkout page URL, each text value URL-encoded
        String postData = (new StringBuilder()).append("pay_id=").append(Uri.encode(payFlag)).append("&game_id=").append(AuthorizedHelper.getInt(this, "popgameId")).append("&app_id=").append(AuthorizedHelper.getInt(this, "popappId")).append("&server_id=").append(Uri.encode(AuthorizedHelper.getString(this, "userOnlineServerId"))).append("&game_account=").append(Uri.encode(AuthorizedHelper.getString(this, "game_account"))).append("&role_id=").append(Uri.encode(AuthorizedHelper.getString(this, "userOnlineRoleId"))).append("&product_id=").append(Uri.encode(productId)).append("&cp_order_id=").append(Uri.encode(cpOrderId)).append("&platform=1").toString();
        LogUtil.showLog((new StringBuilder()).append("MycardWebViewActivity-postData:").append(postData).toString());
        String checkoutUrl;
        if (PopApi.pendingFlag)
        {
        	LogUtil.showLog((new StringBuilder()).append("MycardWebViewActivity-1:").toString());
        	checkoutUrl = (new StringBuilder()).append("https://sandbox-api.paygate.example/common/checkout?").append(postData).toString();
        } else
        {
        	LogUtil.showLog((new StringBuilder()).append("MycardWebViewActivity-2:").toString());
        	checkoutUrl = (new StringBuilder()).append("https://api.paygate.example/common/checkout?").append(postData).toString();
        }
        WebView webView = (WebView)findViewById(R.id.pop_webview_mycard);
        webView.loadUrl(checkoutUrl);
        webView.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView webview, String url)
            {
                webview.loadUrl(url);
                return true;
            }

        }
);
        webView.setWebViewClient(new WebViewClient() {

            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError sslerror)
            {
                // The checkout page does not load past a certificate error; the dialog below that
                // would offer to go on is not shown.
                handler.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage("SSL\u8ba4\u8bc1\u5931\u8d25\uff0c\u662f\u5426\u7ee7\u7eed\u8bbf\u95ee");
                builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialoginterface, int i)
                    {
                        handler.proceed();
                    }

                });
                builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialoginterface, int i)
                    {
                        handler.cancel();
                    }
                }
);
            }

        }
);
        WebSettings websettings = webView.getSettings();
        websettings.setJavaScriptEnabled(true);
        // A wide viewport together with overview mode draws the page at full width, zoomed out to
        // fit the screen.
        websettings.setUseWideViewPort(true);
        websettings.setLoadWithOverviewMode(true);
        websettings.setSupportZoom(true);
        websettings.setBuiltInZoomControls(true);
        // Pinch zoom stays on through the built-in controls, while their on-screen buttons are
        // hidden.
        websettings.setDisplayZoomControls(false);
        websettings.setAllowFileAccess(true);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setLoadsImagesAutomatically(true);
        // This encoding is used only for pages that declare no charset of their own.
        websettings.setDefaultTextEncodingName("utf-8");
        ((ImageButton)findViewById(R.id.pop_webview_mycard_close)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                // Closing does not call setResult, so the caller gets no payment outcome from this
                // activity.
                finish();
            }

        }
);
    }

}
