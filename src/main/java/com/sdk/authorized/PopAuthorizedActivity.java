/*
 * Shows a full-screen permission prompt whose continue button opens the system app-details
 * settings for the package named by the "fbapp_pack" value. It closes itself once the required
 * permissions are granted. Its mode comes from the launching intent's "flag" extra and from the
 * "ganepermissionflag" value read through AuthorizedHelper. In "game1001" mode it waits for the
 * single permission named by "gamePermission"; otherwise it waits for both external-storage
 * permissions. checkPermissions runs in onResume and onRestart, so coming back from settings
 * re-checks and finishes the activity once the checks pass.
 */
package com.sdk.authorized;

import app.util.AuthorizedHelper;
import app.net.LogUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.sdk.listener.AuthorizedActivityListener;

public class PopAuthorizedActivity extends Activity {

    /**
     * Static, so it is shared across all instances. When it is set and the flag is "game1001",
     * continue calls it instead of opening settings.
     */
    public static AuthorizedActivityListener listener = null;
    /**
     * Starts as "0" and is replaced by the intent's "flag" extra. Every comparison puts the
     * literal first, so a null from getString only makes them false.
     */
    public String flag = "0";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dialog theme is applied only on API 26 and 27, and before super.onCreate so it takes
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT<Build.VERSION_CODES.P){
            setTheme(R.style.MyDialogStyle2);
        }

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);



        setContentView(R.layout.pop_authorized_dialog);

        EditText authorizedLandscapeTextview1 = (EditText) findViewById(R.id.authorized_landscape_textview1);
        authorizedLandscapeTextview1.setText(AuthorizedHelper.getString(this,"authorizedPortraitTextview1"));
        authorizedLandscapeTextview1.setCursorVisible(false);
        ImageButton authorized_close = (ImageButton) findViewById(R.id.authorized_landscape_close);

        Button authorizedLandscapeContinue = (Button) findViewById(R.id.authorized_landscape_continue);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            flag = bundle.getString("flag");
        }

        // In "game1001" mode the close button is hidden until isShowCloseButtonPermission becomes
        // true; onBackPressed tests the same condition to ignore the back key.
        if(!AuthorizedHelper.getBoolean(this,"isShowCloseButtonPermission")&&"game1001".equals(AuthorizedHelper.getString(this,"ganepermissionflag"))){
            authorized_close.setVisibility(View.INVISIBLE);
        }

        authorizedLandscapeContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                if ("game1001".equals(flag)) {
                    if(listener!=null){
                        listener.onContinue();
                        return;
                    }

                    // Both branches build the same plain intent, so "game1001" without a listener
                    // also falls through to the settings page.
                    intent = new Intent();
                } else {
                    intent = new Intent();
                }
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", AuthorizedHelper.getString(PopAuthorizedActivity.this,"fbapp_pack"), null);
                intent.setData(uri);
                PopAuthorizedActivity.this.startActivity(intent);

            }
        });

        authorized_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopAuthorizedActivity.this.finish();
            }
        });

    }

    @Override
    public void onBackPressed() {

        if(!AuthorizedHelper.getBoolean(this,"isShowCloseButtonPermission")&&"game1001".equals(AuthorizedHelper.getString(this,"ganepermissionflag"))){
            LogUtil.showLog(" GuestLoginAuthorizedActivity-not close");
        }else {
            finish();
        }

    }

    public final void checkPermissions() {
        // checkSelfPermission exists only from API 23, so on older versions nothing is checked and
        // the prompt stays until closed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permission;
            boolean permission_gamePermission;
            if("game1001".equals(AuthorizedHelper.getString(this,"ganepermissionflag"))){
                String gamePermission = AuthorizedHelper.getString(PopAuthorizedActivity.this,"gamePermission");

                if (PopAuthorizedActivity.this.checkSelfPermission(gamePermission) == PackageManager.PERMISSION_GRANTED) {
                    permission_gamePermission = true;
                } else {
                    permission_gamePermission = false;
                }
                LogUtil.showLog(" PopAuthorizedActivity-onRestart-permission_gamePermission:" + permission_gamePermission+"-----gamePermission:"+gamePermission);
                if (!permission_gamePermission) {
                    return;
                }
                // After the game permission is granted, clearing ganepermissionflag and setting
                // isShowCloseButtonPermission take later launches out of "game1001" mode and let
                // close and back work again.
                SharedPreferences.Editor editorPermissionFlag = getSharedPreferences("popuserinfo", MODE_PRIVATE).edit();
                editorPermissionFlag.putString("ganepermissionflag", "");
                editorPermissionFlag.apply();


                SharedPreferences.Editor editorCloseButton = getSharedPreferences("popuserinfo", MODE_PRIVATE).edit();
                editorCloseButton.putBoolean("isShowCloseButtonPermission", true);
                editorCloseButton.apply();

            }else {
                if (PopAuthorizedActivity.this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    permission = true;
                } else {
                    permission = false;
                }
                boolean permission_read;
                if (PopAuthorizedActivity.this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    permission_read = true;
                } else {
                    permission_read = false;
                }
                boolean isRoot;
                // With both storage permissions granted and flag "1", finishing also needs isRoot
                // to be true; when it is false the method returns and the prompt stays. When it is
                // true, sendMessage runs before finish.
                if(permission&&permission_read&&"1".equals(flag)){
                    isRoot = AuthorizedHelper.isRoot();
                    if(!isRoot){
                        return;
                    }

                    AuthorizedHelper.sendMessage(this);

                }
                if(!permission){
                    return;
                }
                if(!permission_read){
                    return;
                }

            }

            // Reached only after every check on the chosen branch has passed.
            finish();
        }
    }

    @Override
    public void onRestart() {
        LogUtil.showLog(" PopAuthorizedActivity-onRestart:"+"flag:" + flag+"-ganepermissionflag:"+AuthorizedHelper.getString(this,"ganepermissionflag"));
        super.onRestart();
        // onResume follows onRestart, so returning from a stopped state runs the check twice.
        PopAuthorizedActivity.this.checkPermissions();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.showLog(" PopAuthorizedActivity-onResume:"+"flag:" + flag+"--ganepermissionflag:"+AuthorizedHelper.getString(this,"ganepermissionflag"));
        PopAuthorizedActivity.this.checkPermissions();
    }


}
