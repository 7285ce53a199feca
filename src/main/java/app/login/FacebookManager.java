/*
 * Wraps the Facebook SDK for login, link sharing and opening Facebook pages, keeping its listeners
 * and SDK objects in static fields. init must run first with an Activity: it logs the key hash of
 * the configured package, creates the CallbackManager, registers the login and share callbacks on
 * it and builds the ShareDialog. The host must forward onActivityResult so that those callbacks
 * fire. login either starts the SDK login, whose success leads to a Graph me request handled by
 * GraphLoginCallback, or, when a token already exists, goes on to the server login by open id.
 * share shows a link dialog whose outcome reaches facebookListener.
 */
package app.login;

import app.net.LogUtil;
import app.net.SystemUtil;
import app.pop.PopApi;

import app.util.AuthorizedHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.sdk.listener.FacebookListener;
import com.sdk.listener.LoginListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;

public class FacebookManager {
    /**
     * Created by init; until then, onActivityResult does nothing.
     */
    public static CallbackManager callbackManager;
    /**
     * Created by init. share uses it without a null check, so init must come first.
     */
    public static ShareDialog shareDialog;
    /**
     * Set by share and read by the share callbacks registered in init.
     */
    public static FacebookListener facebookListener;

    /**
     * Set on every login call. GraphLoginCallback reads it to finish the server login after an SDK
     * login.
     */
    public static LoginListener loginListener;
    /**
     * A successful share calls facebookListener.onSuccess only while this is true. It must be set
     * through setPendingSharePhoto and is reset after that one report.
     */
    public static boolean pendingSharePhoto = false;
    public static LoginManager loginManager;

    /**
     * loginType 1 clears the stored token and profile first, which forces a fresh SDK login. With
     * no token, the SDK login starts with the email permission, and its result returns through
     * onActivityResult to the callback registered in init. With a token, game id 25 logs in on the
     * server with the Facebook user id and no email. Any other game fetches token_for_business and
     * email through a Graph me request.
     */
    public static void login(final Context context, final int loginType, final int scene, final LoginListener listener) {
        FacebookManager.loginListener = listener;
        LogUtil.showLog("FaceBook-login-LoginListener:"+listener);
        AccessToken accessToken;
        if(loginType == 1){
            AccessToken.setCurrentAccessToken(null);
            Profile.setCurrentProfile(null);
        }
        accessToken = AccessToken.getCurrentAccessToken();
        LogUtil.showLog("FaceBook-login-accessToken:"+accessToken);
        if(accessToken == null){
            LogUtil.showLog("FaceBook-login--accessToken == null");
            if (loginManager == null) {
                loginManager = LoginManager.getInstance();
            }
            // The settings go on the cached manager, and the login below runs on
            // LoginManager.getInstance(), the same shared SDK instance.
            loginManager.setDefaultAudience(LoginSettings.DEFAULT_AUDIENCE);
            loginManager.setLoginBehavior(LoginSettings.LOGIN_BEHAVIOR);
            // Without a context, no login starts and the listener never hears back.
            if(context != null){
                LoginManager.getInstance().logInWithReadPermissions((Activity)context, Arrays.asList("email"));
            }
        }else{
            String uid = accessToken.getUserId();
            LogUtil.showLog("facebook-uid:"+uid);
            int popgameId = AuthorizedHelper.getInt(context,"popgameId");
            // This branch needs the static listener to be set; otherwise nothing happens for this
            // game.
            if(popgameId == 25){
                if(loginListener != null){
                    PopApi.getInstance().loginByOpenId(context,12, uid, "", loginListener);
                }
            }else{
                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        LogUtil.showLog("Facebook-GraphRequest-onCompleted-response:" + response);
                        JSONObject json = response.getJSONObject();
                        // A failed request has no JSON: reported like a failed Facebook login.
                        if (json == null) {
                            AuthorizedHelper.reportError(context, "facebook login fail:" + response);
                            return;
                        }
                        // Here the server uid is the business token, not the Facebook user id used
                        // in the game-25 branch.
                        String uid = json.optString("token_for_business");
                        LogUtil.showLog("Facebook-GraphRequest-onCompleted-x:"+uid);
                        String email = json.optString("email");
                        // This passes the listener argument, unlike the branch above, which checks
                        // the static field.
                        PopApi.getInstance().loginByOpenId(context,12, uid, email, listener);
                    }
                });

                // Restricts the Graph response to the fields read above.
                Bundle para = new Bundle();
                para.putString("fields", "id,name,token_for_business,email");
                request.setParameters(para);
                request.executeAsync();
            }
        }
    }

    /**
     * Must be called from the host Activity's onActivityResult. It is the only way login and share
     * results reach the callbacks registered in init.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.showLog("FaceBook-onActivityResult-requestCode:"+requestCode+"----resultCode:"+resultCode+"-----data:"+data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void openFacebook(Activity context, String url){
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.facebook.katana");
        // The launch intent only tests that the app is installed; it is replaced by the view
        // intent below.
        if(intent != null){
            try {
                LogUtil.showLog("openFacebook-app:"+url);
                Uri uri = Uri.parse("fb://facewebmodal/f?href="+url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }catch (Exception e){
                LogUtil.showLog("openFacebook-web:"+url);
                SystemUtil.openUrl(context, url);
            }
        }else{
            LogUtil.showLog("openFacebook-web:"+url);
            SystemUtil.openUrl(context, url);
        }
    }

    /**
     * The listener argument replaces facebookListener, so the share callbacks report to it (to no
     * listener when it is null).
     */
    public static void share(Activity context,final String contentUrl, FacebookListener listener){
        LogUtil.showLog("fbShare-----contentUrl:"+contentUrl);
        FacebookManager.facebookListener = listener;
        // The dialog is shown on the UI thread. When canShow is false, nothing is shown and the
        // listener is never called.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(ShareDialog.canShow(ShareLinkContent.class)){
                    LogUtil.showLog("fbShare-show:");
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(contentUrl))
                            .build();
                    shareDialog.show(content);
                }
            }
        });
    }

    /**
     * Must be called with an Activity context before any login result or share is handled, because
     * the ShareDialog construction below casts to Activity.
     */
    public static void init(final Context context) {
        LogUtil.showLog("Facebook");
        try {
            // Logs the SHA-1 hash of each signing certificate of the package named by the stored
            // fbapp_pack value. A lookup failure is logged and uploaded, and init carries on.
            PackageInfo info = context.getPackageManager().getPackageInfo(AuthorizedHelper.getString(context,"fbapp_pack"), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                LogUtil.showLog("Facebook-KeyHash:"+Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (NoSuchAlgorithmException e) {
            LogUtil.showLog("Facebook-init-NoSuchAlgorithmException:"+e.getMessage());
            PopApi.getInstance().uploadCrashLog(context, LogUtil.getDeviceId(context),new StringBuffer("Facebook-init-NoSuchAlgorithmException:" + e.getMessage()),"FB");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.showLog("Facebook-init-NameNotFoundException:"+e.getMessage());
            PopApi.getInstance().uploadCrashLog(context, LogUtil.getDeviceId(context),new StringBuffer("Facebook-init-NameNotFoundException:" + e.getMessage()),"FB");
        }

        // Each init replaces the CallbackManager and registers a new login callback on the shared
        // LoginManager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The Graph result goes to GraphLoginCallback, which completes the login
                        // through the static loginListener.
                        AccessToken accessToken = loginResult.getAccessToken();
                        LogUtil.showLog("facebook-LoginManager-onSuccess-uid:"+accessToken.getUserId());
                        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphLoginCallback(context));

                        Bundle para = new Bundle();
                        para.putString("fields", "id,name,token_for_business,email");
                        request.setParameters(para);
                        request.executeAsync();
                    }

                    // A cancelled login is only logged; no listener is told.
                    @Override
                    public void onCancel() {
                        LogUtil.showLog("facebookLogin-onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        LogUtil.showLog("facebookLogin-onError-exception:"+exception);
                        AuthorizedHelper.reportError(context, "facebook login fail:"+exception);
                        PopApi.getInstance().uploadCrashLog(context, LogUtil.getDeviceId(context),new StringBuffer("Facebook-login-onError:" + exception),"FB");
                        // Clearing lastCallTime after a failed login keeps the next guarded call
                        // from being held back.
                        AuthorizedHelper.lastCallTime = 0L;
                    }
                });
        shareDialog = new ShareDialog((Activity)context);
        // Note that you can use the FacebookCallback<Sharer.Result> to check the result
        // of your sharing request,如果要判断分享结果，使用FacebookCallback<Sharer.Result>自己定制
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        LogUtil.showLog("facebookShare-onSuccess-result:"+result.getPostId());
                        // Only a share marked pending reports sharephoto success; the social
                        // reward request goes out after every successful share.
                        if (facebookListener != null && pendingSharePhoto) {
                            facebookListener.onSuccess("sharephoto");
                            setPendingSharePhoto(false);
                        }
                        PopApi.getInstance().getFacebookSocialReward(context, "share", null);
                    }


                    @Override
                    public void onCancel() {
                        LogUtil.showLog("facebookShare-onCancel");
                        // Cancel and error both report under the share key.
                        if(facebookListener != null) {
                            facebookListener.onFailed("share", "facebook share cancel");
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogUtil.showLog("facebookShare-onError-error:"+error.getMessage());
                        // The crash log is uploaded only when a listener is set.
                        if(facebookListener != null) {
                            facebookListener.onFailed("share", error.getMessage());
                            PopApi.getInstance().uploadCrashLog(context, LogUtil.getDeviceId(context),new StringBuffer("Facebook-share-error:" + error.getMessage()),"FB");
                        }
                    }
                });
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setPendingSharePhoto(boolean pending) {
        return pendingSharePhoto = pending;
    }

    /**
     * Audience and login behaviour that login applies before each SDK login.
     */
    public static class LoginSettings {
        public static DefaultAudience DEFAULT_AUDIENCE =
                DefaultAudience.FRIENDS;
        public static LoginBehavior LOGIN_BEHAVIOR;

        static {
            Collections.emptyList();
            LOGIN_BEHAVIOR = LoginBehavior.NATIVE_WITH_FALLBACK;
        }
    }
}
