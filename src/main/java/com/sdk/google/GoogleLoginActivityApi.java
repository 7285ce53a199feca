package com.sdk.google;

import app.util.AuthorizedHelper;
import app.net.LoadingDialog;
import app.net.LogUtil;
import app.net.SystemUtil;
import app.pop.PopApi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;
import com.dorratia.agcdk.R;
import com.sdk.listener.LoginListener;

/**
 * Drives a Google sign-in and reuses the account for three request codes: 1000 logs in through
 * PopApi, 1001 unlocks or increments an achievement, 1002 submits a leaderboard score. The code
 * comes from the "gooleLoginRequestCode" extra, defaulting to 1000.
 */
public class GoogleLoginActivityApi extends Activity {
    public static LoginListener loginListener;
    public static int loginFailureCount;
    /**
     * Set from SystemUtil.isInBackground in onPause and onStop, and cleared in onCreate. If it is
     * still true in onDestroy, the listener gets onLoginFinished(null).
     */
    public static boolean loginPending;
    public int requestCode = 1000;

    public String achievementId= "";
    public long score=0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.showLog("GoogleLoginApi-onActivityResult");
        // Results with other request codes are ignored without dismissing the loading dialog.
        if (requestCode == 1000 || requestCode == 1001 || requestCode == 1002) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            LogUtil.showLog("GoogleLoginApi-task:" + task.isSuccessful());
            LoadingDialog.dismiss();
            try {
                // Throws ApiException when sign-in failed or was cancelled, so the catch block
                // handles both.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    LogUtil.showLog("GoogleLoginApi-account:" + account.getId() + "-------ggemail:" + account.getEmail()
                            + "-----loginListener_:" + loginListener);
                    String ggid = account.getId();
                    // The id and email are cached so that onCreate can skip the sign-in UI on the
                    // next launch when "ggid" is non-empty.
                    SharedPreferences.Editor editor = getSharedPreferences("popuserinfo", MODE_PRIVATE).edit();
                    editor.putString("ggid", ggid);
                    editor.apply();
                    String ggemail = account.getEmail();
                    SharedPreferences.Editor emailEditor = getSharedPreferences("popuserinfo", MODE_PRIVATE).edit();
                    emailEditor.putString("ggemail", ggemail);
                    emailEditor.apply();
                    // Only the login path leaves the activity open; PopApi receives this activity
                    // and the listener.
                    if (requestCode == 1000) {
                        LogUtil.showLog("GoogleLoginApi-requestCode:" + requestCode);
                        PopApi.getInstance().loginByOpenId(this, 13, String.valueOf(account.getId()), account.getEmail(), loginListener);
                    } else {
                        if (requestCode == 1001) {
                            LogUtil.showLog("GoogleLoginApi1-requestCode:" + requestCode);
                            Games.getGamesClient(this, account)
                                    .setViewForPopups(getWindow().getDecorView().findViewById(android.R.id.content));
                            // A score of 0 means a one-shot unlock; any other value increments by
                            // the score cast to int, so values above Integer.MAX_VALUE wrap.
                            if (score == 0L) {
                                LogUtil.showLog("GoogleLoginApi1-playgameNum:" + score);
                                Games.getAchievementsClient(this, account).unlock(achievementId);
                            } else {
                                LogUtil.showLog("GoogleLoginApi2-playgameNum:" + score);
                                Games.getAchievementsClient(this, account).increment(achievementId, (int) score);
                            }
                        } else {
                            // Never true here, since the outer check admits only 1000 to 1002.
                            if (requestCode != 1002) {
                                return;
                            }
                            LogUtil.showLog("GoogleLoginApi2-requestCode:" + requestCode);
                            Games.getGamesClient(this, account)
                                    .setViewForPopups(getWindow().getDecorView().findViewById(android.R.id.content));
                            // The leaderboard id is read from the same "id" extra that the
                            // achievement path uses.
                            Games.getLeaderboardsClient(this, account).submitScore(achievementId, score);
                        }
                        finish();
                    }
                } else {
                    LogUtil.showLog("GoogleLoginApi2-account is null");
                    PopApi.getInstance().uploadCrashLog(this, LogUtil.getDeviceId(this),
                            new StringBuffer("goole-login-onError:GoogleLoginApi2-account is null"), "goole");
                }
            } catch (ApiException e) {
                LogUtil.showLog("GoogleLoginApi-signInResult:failed code=" + e.getStatusCode() + "--message:" + e.getMessage());
                // On login, the first failure (loginFailureCount == 0) falls back to the SDK login
                // dialog. Later failures show the error, reset lastCallTime and report it. This code
                // never changes loginFailureCount.
                if (requestCode == 1000) {
                    if (loginFailureCount == 0) {
                        PopApi.getInstance().startLoginDialog(this, loginListener);
                        finish();
                    } else {
                        AuthorizedHelper.lastCallTime = 0L;
                        AuthorizedHelper.showToast(this, "failed code=" + e.getStatusCode() + "--message:" + e.getMessage());
                        PopApi.getInstance().uploadCrashLog(this, LogUtil.getDeviceId(this),
                                new StringBuffer("goole-login-onError:failed code=" + e.getStatusCode() + "--message:"
                                + e.getMessage()), "google");
                        finish();
                    }
                } else {
                    // Achievement and leaderboard failures show and report the error, then close.
                    AuthorizedHelper.showToast(this, "failed code=" + e.getStatusCode() + "--message:" + e.getMessage());
                    PopApi.getInstance().uploadCrashLog(this, LogUtil.getDeviceId(this),
                            new StringBuffer("goole-login-onError:failed code=" + e.getStatusCode() + "--message:"
                            + e.getMessage()), "google");
                    finish();
                }
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        LoadingDialog.dismiss();
        // Backing out of a login returns the user to the SDK login dialog; other codes just close.
        if (requestCode == 1000) {
            PopApi.getInstance().startLoginDialog(this, loginListener);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loginPending = false;
        int sdk = Build.VERSION.SDK_INT;
        LogUtil.showLog(" GoogleLoginActivityApi-onCreate-sdk:" + sdk);
        // API 26 and 27 get a separate dialog theme, which must be set before super.onCreate.
        if (sdk >= Build.VERSION_CODES.O && sdk < Build.VERSION_CODES.P) {
            LogUtil.showLog(" GoogleLoginActivityApi-sdk1");
            setTheme(R.style.MyDialogStyle2);
        }
        super.onCreate(savedInstanceState);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .build();

        // A popgameId pref of 1 switches to the Games sign-in scope, which the Games clients used
        // for 1001 and 1002 rely on.
        if(AuthorizedHelper.getInt(this, "popgameId") == 1) {   // google play games SDK
                LogUtil.showLog(" GoogleLoginActivityApi-DEFAULT_GAMES_SIGN_IN");
                gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestEmail()
                        .requestId()
                        .build();
        }
        final GoogleSignInClient gsc = GoogleSignIn.getClient(this, gso);
        String ggid = AuthorizedHelper.getString(this, "ggid");

        // Missing extras, or a bundle without the request code, leave requestCode at 1000. A
        // missing id is null.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            requestCode = extras.getInt("gooleLoginRequestCode", 1000);
            achievementId = extras.getString("id");
            score = extras.getLong("score");
        }

        // A cached ggid bypasses Google sign-in for a login (1000); achievements and leaderboards
        // still sign in for the account their clients need.
        if (requestCode == 1000 && ggid != null && !"".equals(ggid)) {
            LogUtil.showLog("GoogleLoginApi-XXXXX:" + ggid);
            PopApi.getInstance().loginByOpenId(this, 13, ggid, AuthorizedHelper.getString(this, "ggemail"),loginListener);
        } else {
            LoadingDialog.show(this);
            LogUtil.showLog("GoogleLoginApi-login");
            Intent intent = gsc.getSignInIntent();
            // The request code is forwarded unchanged so that onActivityResult can route on it.
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.showLog("GoogleLoginActivityApi-onDestroy");
        if (loginListener != null) {
            if (loginPending) {
                loginListener.onLoginFinished(null);
            }
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        LogUtil.showLog("GoogleLoginActivityApi-onPause");
        loginPending = SystemUtil.isInBackground(this);
        super.onPause();
    }

    @Override
    public void onRestart() {
        LogUtil.showLog("GoogleLoginActivityApi-onRestart");
        super.onRestart();
    }

    @Override
    public void onResume() {
        LogUtil.showLog("GoogleLoginActivityApi-onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.showLog("GoogleLoginActivityApi-onStart");
        super.onStart();
    }
    
    @Override
    public void onStop() {
        LogUtil.showLog("GoogleLoginActivityApi-onStop");
        loginPending = SystemUtil.isInBackground(this);
        super.onStop();
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.showLog(" GoogleLoginActivityApi-event.getAction():" + event.getAction());
        // ACTION_OUTSIDE is delivered for touches outside the dialog-style window and is treated
        // like back.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            LoadingDialog.dismiss();
            if (requestCode == 1000) {
                PopApi.getInstance().startLoginDialog(this, loginListener);
            }
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }
    
}
