/*
 * Shows a full-screen prompt that asks for the phone-state permission. Its continue button opens
 * the system app-details settings for the "fbapp_pack" package, and its close button finishes the
 * activity. onResume and onRestart both call checkPhonePermission. That method finishes once
 * READ_PHONE_STATE is granted and otherwise rewrites the message using the "gameCurrencyName"
 * value. Unlike the landscape prompt, close and back always work here.
 */
package com.sdk.authorized;

import app.util.AuthorizedHelper;
import app.net.LogUtil;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dorratia.agcdk.R;

public class PopAuthorizedPortraitActivity extends Activity {

    /**
     * Re-fetched in checkPhonePermission before being written, so it refers to the view in the
     * current layout.
     */
    public EditText phoneTextView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Let touches outside the window pass through and be reported as ACTION_OUTSIDE
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);



        setContentView(R.layout.pop_authorized_dialog_portrait);

        // Initial text from AuthorizedHelper; checkPhonePermission replaces it while the
        // permission is missing.
        phoneTextView = (EditText) findViewById(R.id.authorized_portrait_textview1);
        phoneTextView.setText(AuthorizedHelper.getString(this,"authorizedPortraitTextview1"));
        phoneTextView.setCursorVisible(false);
        ImageButton authorized_close = (ImageButton) findViewById(R.id.authorized_portrait_close);
        authorized_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopAuthorizedPortraitActivity.this.finish();
            }
        });

        Button authorizedPortraitContinue = (Button) findViewById(R.id.authorized_portrait_continue);
        authorizedPortraitContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", AuthorizedHelper.getString(PopAuthorizedPortraitActivity.this,"fbapp_pack"), null);
                intent.setData(uri);
                PopAuthorizedPortraitActivity.this.startActivity(intent);

            }
        });
    }

    @Override
    public void onBackPressed() {


        finish();
    }

    public final void checkPhonePermission() {
        // Below API 23 the method does nothing, and the prompt stays until the user closes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean phonePermission;

            if (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                phonePermission = true;
            } else {
                phonePermission = false;
            }
            phoneTextView = (EditText) findViewById(R.id.authorized_portrait_textview1);

            if(!phonePermission){
                LogUtil.showLog(" PopAuthorizedActivity-back:" + 1);
                // Replaces the text set in onCreate with a message built around the
                // "gameCurrencyName" value.
                phoneTextView.setText("Allow  "+AuthorizedHelper.getString(this,"gameCurrencyName")+" to make and manage phone calls to continue.");
            }else {
                //--------权限行都给予了，则dismiss
                finish();
            }
        }

    }

    @Override
    public void onRestart() {
        LogUtil.showLog(" PopAuthorizedPortraitActivity-onRestart:");
        super.onRestart();
        // onResume runs right after this, so a restart checks the permission twice.
        PopAuthorizedPortraitActivity.this.checkPhonePermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.showLog(" PopAuthorizedPortraitActivity-onResume:");
        checkPhonePermission();
    }



}
