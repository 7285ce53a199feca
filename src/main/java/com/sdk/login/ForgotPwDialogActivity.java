/*
 * Runs the password reset dialog: the user requests an email code, then submits the code with a
 * new password. Each request goes through HttpTask to user/mailcode or user/resetpwd, with a
 * callback that receives this activity. The static fields are shared with whoever opens the
 * screen: loginListener goes to the reset callback, and loginType picks the extra sent back to
 * LoginDialogActivity. shouldNotifyLogin, updated in pause and stop, decides whether destroying
 * the screen reports a null login. Back presses and touches outside the window both return to the
 * login dialog.
 */
package com.sdk.login;

import app.util.AuthorizedHelper;
import app.pop.ForgetPwMailCallback;
import app.pop.ForgetPwPlatCallback;
import app.pop.PopApi;
import app.net.HttpTask;
import app.net.LoadingDialog;
import app.net.LogUtil;
import app.net.PopViews;
import app.net.SystemUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorratia.agcdk.R;
import com.sdk.listener.LoginListener;

import java.util.HashMap;

public class ForgotPwDialogActivity extends Activity{

	public EditText emailEdit;
	public EditText mailCodeEdit;
	public EditText newPwdEdit;
	public EditText rePwdEdit;
	
	/**
	 * Static, so the value set before launch is read by every instance; it is passed to the reset
	 * callback and, with a null session, called from onDestroy.
	 */
	public static LoginListener loginListener;
	/**
	 * A value of 0 or 1 is forwarded to the login dialog as the bindPoPLogin extra; other values
	 * add no extra.
	 */
	public static int loginType;
	public static boolean shouldNotifyLogin;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared on each creation, so a flag left by an earlier instance cannot trigger the
		// null-login call in onDestroy.
		shouldNotifyLogin = false;
		// The dialog theme is applied only on API 26 and 27, and before super.onCreate so it takes
		// effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			setTheme(R.style.MyDialogStyle2);
		}
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // NOT_TOUCH_MODAL together with WATCH_OUTSIDE_TOUCH makes taps outside the window arrive
        // as ACTION_OUTSIDE, which onTouchEvent turns into a return to login.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
        		WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
        		WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        int gamesensor = AuthorizedHelper.getInt(this, "gamesensor");
        // A gamesensor value of 1 selects the vertical-screen layout; any other value uses the
        // default layout.
        if(gamesensor == 1){
        	setContentView(R.layout.pop_forget_password_vertical_screen);
        } else {
        	setContentView(R.layout.pop_forget_password);
        }
		
		emailEdit = (EditText) findViewById(R.id.forgot_pw_email_txt);
		Button forgotMailcodeBtn = (Button) findViewById(R.id.forgot_getmailcode_btn);
		forgotMailcodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strEmail = emailEdit.getText().toString();
				
				// An empty or malformed address gets the same message, and no request is made.
				if(LogUtil.isEmpty(strEmail) || !LogUtil.isEmail(strEmail)) {
					AuthorizedHelper.showToast(ForgotPwDialogActivity.this, PopViews.getMessage(ForgotPwDialogActivity.this, PopViews.POP_NO_RIGHT_EMAIL_ADDRESS_CODE));
				} else {
					//请求验证码
					PopApi popApi = PopApi.getInstance();
					ForgotPwDialogActivity activity = ForgotPwDialogActivity.this;
					HashMap<String, String> paramMap = new HashMap<>();
					paramMap.put("email", strEmail);
					paramMap.put("lang", AuthorizedHelper.getString(activity, "popsdklang"));
					// Shown before the request; nothing in this activity dismisses it.
					LoadingDialog.show(activity);
					LogUtil.showLog("forgetPwPlatByMailCode-paramMap-" + paramMap);
					new HttpTask().start(activity, 1, PopApi.baseUrl, "user/mailcode", paramMap, true,
							new ForgetPwMailCallback(popApi, activity));
				}
			}
		});
		mailCodeEdit = (EditText) findViewById(R.id.forgot_mailcode_txt);
		newPwdEdit = (EditText) findViewById(R.id.forgot_newpwd_txt);
		rePwdEdit = (EditText) findViewById(R.id.forgot_repwd_txt);
		
		Button forgotBtn = (Button) findViewById(R.id.forgot_pw_btn);
		forgotBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strEmail = emailEdit.getText().toString();
				String strMailCode = mailCodeEdit.getText().toString();
				String strNewPwd = newPwdEdit.getText().toString();
				String strRePwd = rePwdEdit.getText().toString();
				
				// The checks run in order and stop at the first failure: email present, email
				// format, code present, password present, password at least 6 characters,
				// confirmation equal. Example: "abc12" has length 5 and gets the same message as
				// an empty password.
				if(LogUtil.isEmpty(strEmail)) {
					AuthorizedHelper.showToast(ForgotPwDialogActivity.this, PopViews.getMessage(ForgotPwDialogActivity.this, PopViews.POP_NO_RIGHT_EMAIL_ADDRESS_CODE));
				} else if(!LogUtil.isEmail(strEmail)) {
					AuthorizedHelper.showToast(ForgotPwDialogActivity.this, PopViews.getMessage(ForgotPwDialogActivity.this, PopViews.POP_NO_RIGHT_EMAIL_ADDRESS_CODE));
				} else if(LogUtil.isEmpty(strMailCode)) {
					AuthorizedHelper.showToast(ForgotPwDialogActivity.this, PopViews.getMessage(ForgotPwDialogActivity.this, PopViews.POP_NO_VERIFICATION));
				} else if(LogUtil.isEmpty(strNewPwd)) {
					AuthorizedHelper.showToast(ForgotPwDialogActivity.this, PopViews.getMessage(ForgotPwDialogActivity.this, PopViews.POP_NO_RIGHT_PASSWORD_CODE));
				} else if(strNewPwd.length() < 6) {
					AuthorizedHelper.showToast(ForgotPwDialogActivity.this, PopViews.getMessage(ForgotPwDialogActivity.this, PopViews.POP_NO_RIGHT_PASSWORD_CODE));
				} else if(!strRePwd.equals(strNewPwd)) {
					AuthorizedHelper.showToast(ForgotPwDialogActivity.this, PopViews.getMessage(ForgotPwDialogActivity.this, PopViews.POP_NO_MATCH_PASSWORD));
				} else {
					//请求修改
					PopApi popApi = PopApi.getInstance();
					ForgotPwDialogActivity activity = ForgotPwDialogActivity.this;
					HashMap<String, String> paramMap = new HashMap<>();
					paramMap.put("email", strEmail);
					paramMap.put("lang", AuthorizedHelper.getString(activity, "popsdklang"));
					paramMap.put("verify_code", strMailCode);
					paramMap.put("password", strNewPwd);
					paramMap.put("confirm_password", strRePwd);
					LoadingDialog.show(activity);
					// Only the key names are logged, so the code and the passwords are not written
					// to the log.
					LogUtil.showLog("forgetPwPlat-paramMap-" + paramMap.keySet());
					new HttpTask().start(activity, 1, PopApi.baseUrl, "user/resetpwd", paramMap, true,
							new ForgetPwPlatCallback(popApi, activity, loginListener));
					
				}
			}
		});

	}

	/**
	 * Reuses the launching intent, so its existing extras travel along, and retargets it to
	 * LoginDialogActivity with CLEAR_TOP before this screen finishes.
	 */
	public final void returnToLogin() {
		Intent intent = getIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	intent.setClass(ForgotPwDialogActivity.this, LoginDialogActivity.class);
		Bundle extras = new Bundle();
		if(loginType == 0){
			extras.putString("bindPoPLogin", "0");
		} else if (loginType == 1){
			extras.putString("bindPoPLogin", "1");
		}
		intent.putExtras(extras);
        this.startActivity(intent);
        this.finish();	
	}
	
	@Override
    public void onBackPressed() {
		LogUtil.showLog("onBackPressed");
		returnToLogin();
	}
	
	@Override
	public void onPause() {
		LogUtil.showLog("ForgotPwDialogActivity-onPause");
		// True when the app has gone to the background; onStop checks again, so the last value
		// seen before onDestroy counts.
		shouldNotifyLogin = SystemUtil.isInBackground(ForgotPwDialogActivity.this);
		super.onPause();
	}

	@Override
	public void onRestart() {
		LogUtil.showLog("ForgotPwDialogActivity-onRestart");
		super.onRestart();
	}

	@Override
	public void onResume() {
		LogUtil.showLog("ForgotPwDialogActivity-onResume");
		super.onResume();
	}
	
	@Override
	public void onStart() {
		LogUtil.showLog("ForgotPwDialogActivity-onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		LogUtil.showLog("ForgotPwDialogActivity-onStop");
		shouldNotifyLogin = SystemUtil.isInBackground(ForgotPwDialogActivity.this);
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		LogUtil.showLog("ForgotPwDialogActivity-onDestroy");
		// A null session is reported only when the screen is destroyed while the app was in the
		// background, so returning to login in the foreground sends no result.
		if(loginListener != null && shouldNotifyLogin){
			loginListener.onLoginFinished(null);
		}
		super.onDestroy();
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        int what = event.getAction();
        // Touches outside the window, enabled by the flags in onCreate, return to login and are
        // consumed; all other events get the default handling.
        if (MotionEvent.ACTION_OUTSIDE == what) {
        	returnToLogin();
        	
        	return true;
        	
        }else{
            return super.onTouchEvent(event);

        }
 	}

}
