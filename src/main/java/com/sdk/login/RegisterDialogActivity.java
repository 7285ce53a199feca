/*
 * Shows an email-and-password form as a dialog-style activity, then hands the entered credentials
 * to PopApi.loginByEmail. onCreate sizes every view in dp, picks text sizes by screen density, and
 * switches to a right-aligned layout when the saved language is "ar". The static fields mode and
 * loginListener are read during onCreate and on each click, so callers set them before starting
 * the activity. Back and outside taps both go through returnToLogin, which reopens
 * LoginDialogActivity with mode passed as the "bindPoPLogin" extra. notifyOnDestroy is recomputed
 * in onPause and onStop and decides whether onDestroy reports a null result to the listener.
 */
package com.sdk.login;

import app.util.AuthorizedHelper;
import app.net.LogUtil;
import app.net.PopViews;
import app.net.SystemUtil;
import app.pop.PopApi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorratia.agcdk.R;
import com.sdk.listener.LoginListener;

public class RegisterDialogActivity extends Activity {

	/**
	 * Mode 0 passes loginListener to loginByEmail and sends "0" back to the login screen. Mode 1
	 * relabels the button "Update", passes a null listener and sends "1". Any other value makes a
	 * valid submit do nothing and adds no "bindPoPLogin" extra.
	 */
	public static int mode;
	public EditText accountInput = null;
	public EditText passwordInput = null;
	public CheckBox seePasswordCheck = null;

	///for login listener
	public static LoginListener loginListener;
	/**
	 * Holds the last SystemUtil.isInBackground result seen in onPause or onStop; onDestroy calls
	 * the listener only while it is true.
	 */
	public static boolean notifyOnDestroy;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The field is static, so it is reset here; otherwise a value left by an earlier instance
		// could fire the callback for this one.
		notifyOnDestroy = false;
		// The theme is applied only on API 26 and 27. It is set before super.onCreate and
		// setContentView so the window and inflated views pick it up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			setTheme(R.style.MyDialogStyle2);
		}
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// With FLAG_NOT_TOUCH_MODAL, touches outside this window are not consumed by it and can
		// reach the windows behind.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.pop_register_dialog);
		// Adds this instance to the activity list kept by the PopApi singleton, where other PopApi
		// code can reach it.
		PopApi.getInstance().activityList.add(this);

		final LinearLayout registerDialogContain = (LinearLayout) findViewById(R.id.register_dialog_layout);
		final Button registerOkButton = (Button) findViewById(R.id.reg_page_btn);
		final TextView registerTipText1 = (TextView) findViewById(R.id.register_email_prompt_text1);
		final TextView registerTipText1_ar = (TextView) findViewById(R.id.register_email_prompt_text1_ar);
		final TextView registerTipText2_ar = (TextView) findViewById(R.id.register_email_prompt_text2_ar);
		final TextView registerTipText2 = (TextView) findViewById(R.id.register_email_prompt_text2);
		final TextView registerTipText3 = (TextView) findViewById(R.id.register_email_prompt_text3);
		final TextView registerTitleText = (TextView) findViewById(R.id.register_title);
		accountInput = (EditText) findViewById(R.id.reg_account);
		passwordInput = (EditText) findViewById(R.id.reg_passWord);
		seePasswordCheck = (CheckBox) findViewById(R.id.seePassword);
		final CheckBox seePasswordCheck_ar = (CheckBox) findViewById(R.id.seePassword_ar);
		final TextView accountTipTextDian = (TextView) findViewById(R.id.register_email_prompt_dian);
		final RelativeLayout registerEmailRelayout = (RelativeLayout) findViewById(R.id.register_email_prompt_relayout);
		final LinearLayout seePasswordLayout = (LinearLayout) findViewById(R.id.seePassword_linear_layout);

		// These three views are forced visible whatever the layout file says; the Arabic branch
		// further down may hide registerTipText2 again.
		seePasswordLayout.setVisibility(View.VISIBLE);
		registerTipText2.setVisibility(View.VISIBLE);
		passwordInput.setVisibility(View.VISIBLE);

		registerDialogContain.setPadding(0,0,0,AuthorizedHelper.dip2px(this,4));
		// RelativeLayout params are used because the title is laid out by a RelativeLayout; the
		// LinearLayout WRAP_CONTENT constant has the same value, since both classes inherit it
		// from ViewGroup.LayoutParams.
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParam.height = AuthorizedHelper.dip2px(this, 36);
		titleParam.setMargins(0, AuthorizedHelper.dip2px(this,7),0,AuthorizedHelper.dip2px(this,7));
		registerTitleText.setLayoutParams(titleParam);
		registerTitleText.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams accountParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		accountParam.height = AuthorizedHelper.dip2px(this, 40);
		accountParam.setMargins(AuthorizedHelper.dip2px(this, 8), AuthorizedHelper.dip2px(this, 10), AuthorizedHelper.dip2px(this, 8), 0);
		accountInput.setLayoutParams(accountParam);
		accountInput.setPadding(AuthorizedHelper.dip2px(this,4),AuthorizedHelper.dip2px(this,4),AuthorizedHelper.dip2px(this,4),AuthorizedHelper.dip2px(this,4));

		LinearLayout.LayoutParams registerTieupTipsParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		registerTieupTipsParam.setMargins(AuthorizedHelper.dip2px(this, 8), AuthorizedHelper.dip2px(this, 8), AuthorizedHelper.dip2px(this, 10), 0);
		registerEmailRelayout.setLayoutParams(registerTieupTipsParam);

		LinearLayout.LayoutParams registerTieupTextParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		registerTieupTextParam1.width = AuthorizedHelper.dip2px(this, 340);
		registerTieupTextParam1.setMargins(AuthorizedHelper.dip2px(this, 10), AuthorizedHelper.dip2px(this, 8), AuthorizedHelper.dip2px(this, 10), 0);
		registerTipText2.setLayoutParams(registerTieupTextParam1);

		LinearLayout.LayoutParams seePasswordLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		seePasswordLayoutParam.height = AuthorizedHelper.dip2px(this, 30);
		seePasswordLayoutParam.setMargins(AuthorizedHelper.dip2px(this, 8), AuthorizedHelper.dip2px(this, 5), AuthorizedHelper.dip2px(this, 8), 0);
		seePasswordLayout.setLayoutParams(seePasswordLayoutParam);

		LinearLayout.LayoutParams seePasswordCheckParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		seePasswordCheckParam.height = AuthorizedHelper.dip2px(this, 28);
		seePasswordCheckParam.width = AuthorizedHelper.dip2px(this, 28);
		// Setting both width and height to 28 dp overrides the MATCH_PARENT width passed to the
		// constructor.
		seePasswordCheck.setLayoutParams(seePasswordCheckParam);

		LinearLayout.LayoutParams registerBtnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		registerBtnParam.height = AuthorizedHelper.dip2px(this, 35);
		registerBtnParam.setMargins(0, AuthorizedHelper.dip2px(this, 10), 0, AuthorizedHelper.dip2px(this, 10));
		registerOkButton.setLayoutParams(registerBtnParam);

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The smallest screen width in dp is only consulted inside the 240–320 dpi bucket below.
		int smallestWidth = getResources().getConfiguration().smallestScreenWidthDp;
		LogUtil.showLog("smallest width : "+smallestWidth);
		int dpi = getResources().getDisplayMetrics().densityDpi;
		// Each text size is the dip2px result, and setTextSize(float) treats that number as sp,
		// which the system scales by density again, so denser buckets pass smaller numbers. For
		// example, a density of 400 falls in the 320–480 branch and the title gets dip2px(6). A
		// density below 120 matches no branch, so the layout's own sizes stay.
		if (dpi >= 120 && dpi <= 160) {
			registerTitleText.setTextSize(AuthorizedHelper.dip2px(this, 20));
			accountInput.setTextSize(AuthorizedHelper.dip2px(this, 12));
			registerTipText1.setTextSize(AuthorizedHelper.dip2px(this, 10));
			registerTipText2.setTextSize(AuthorizedHelper.dip2px(this, 10));
			registerTipText3.setTextSize(AuthorizedHelper.dip2px(this, 10));
			registerOkButton.setTextSize(AuthorizedHelper.dip2px(this, 10));
		} else if (dpi > 160 && dpi <= 240) {
			registerTitleText.setTextSize(AuthorizedHelper.dip2px(this, 18));
			accountInput.setTextSize(AuthorizedHelper.dip2px(this, 10));
			registerTipText1.setTextSize(AuthorizedHelper.dip2px(this, 9));
			registerTipText2.setTextSize(AuthorizedHelper.dip2px(this, 9));
			registerTipText3.setTextSize(AuthorizedHelper.dip2px(this, 9));
			registerOkButton.setTextSize(AuthorizedHelper.dip2px(this, 9));
		} else if (dpi > 240 && dpi <= 320) {
			// The two conditions cover every int, so exactly one runs: a smallest width of 540 dp
			// or less gets 14/8/7, and a wider screen gets 7/7/6.
			if (smallestWidth <= 540) {
				registerTitleText.setTextSize(AuthorizedHelper.dip2px(this, 14));
				accountInput.setTextSize(AuthorizedHelper.dip2px(this, 8));
				registerTipText1.setTextSize(AuthorizedHelper.dip2px(this, 7));
				registerTipText2.setTextSize(AuthorizedHelper.dip2px(this, 7));
				registerTipText3.setTextSize(AuthorizedHelper.dip2px(this, 7));
				registerOkButton.setTextSize(AuthorizedHelper.dip2px(this, 7));
			} else if (smallestWidth > 540) {
				registerTitleText.setTextSize(AuthorizedHelper.dip2px(this, 7));
				accountInput.setTextSize(AuthorizedHelper.dip2px(this, 7));
				registerTipText1.setTextSize(AuthorizedHelper.dip2px(this, 6));
				registerTipText2.setTextSize(AuthorizedHelper.dip2px(this, 6));
				registerTipText3.setTextSize(AuthorizedHelper.dip2px(this, 6));
				registerOkButton.setTextSize(AuthorizedHelper.dip2px(this, 6));
			}
		} else if (dpi > 320 && dpi <= 480) {
			registerTitleText.setTextSize(AuthorizedHelper.dip2px(this, 6));
			accountInput.setTextSize(AuthorizedHelper.dip2px(this, 6));
			registerTipText1.setTextSize(AuthorizedHelper.dip2px(this, 5));
			registerTipText2.setTextSize(AuthorizedHelper.dip2px(this, 5));
			registerTipText3.setTextSize(AuthorizedHelper.dip2px(this, 5));
			registerOkButton.setTextSize(AuthorizedHelper.dip2px(this, 5));
		} else if (dpi > 480 && dpi <= 640) {
			registerTitleText.setTextSize(AuthorizedHelper.dip2px(this, 6));
			accountInput.setTextSize(AuthorizedHelper.dip2px(this, 5));
			registerTipText1.setTextSize(AuthorizedHelper.dip2px(this, 5));
			registerTipText2.setTextSize(AuthorizedHelper.dip2px(this, 5));
			registerTipText3.setTextSize(AuthorizedHelper.dip2px(this, 5));
			registerOkButton.setTextSize(AuthorizedHelper.dip2px(this, 5));
		} else if (dpi > 640) {
			registerTitleText.setTextSize(AuthorizedHelper.dip2px(this, 6));
			accountInput.setTextSize(AuthorizedHelper.dip2px(this, 6));
			registerTipText1.setTextSize(AuthorizedHelper.dip2px(this, 5));
			registerTipText2.setTextSize(AuthorizedHelper.dip2px(this, 5));
			registerTipText3.setTextSize(AuthorizedHelper.dip2px(this, 5));
			registerOkButton.setTextSize(AuthorizedHelper.dip2px(this, 5));
		}

		//阿拉伯语的特殊设置
		if("ar".equals(AuthorizedHelper.getString(this,"popsdklang"))) {
			//邮箱绑定特殊处理
			seePasswordCheck_ar.setVisibility(View.VISIBLE);
			// In Arabic mode the second checkbox replaces the first. It has its own listener
			// below, which toggles the same passwordInput.
			seePasswordCheck.setVisibility(View.GONE);
			accountTipTextDian.setVisibility(View.GONE);
			registerEmailRelayout.setGravity(Gravity.RIGHT);
			seePasswordLayout.setGravity(Gravity.RIGHT);
			accountInput.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			passwordInput.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);

			// Only the first two tips have Arabic variants; registerTipText3 keeps its state in
			// both languages.
			registerTipText1.setVisibility(View.GONE);
			registerTipText2.setVisibility(View.GONE);
			registerTipText1_ar.setVisibility(View.VISIBLE);
			registerTipText2_ar.setVisibility(View.VISIBLE);
		}
		// This literal replaces whatever button text the layout supplies, and it is not localized.
		if(mode == 1) {
			registerOkButton.setText("Update");
		}


		//加载字体
		Typeface mTypeface = Typeface.createFromAsset(this.getAssets(), PopViews.fontPath);
		// Typeface.createFromAsset throws a RuntimeException if the asset at PopViews.fontPath
		// cannot be loaded, which would abort onCreate.
		LogUtil.showLog("得到字体"+mTypeface);
		registerOkButton.setTypeface(mTypeface);
		registerTipText1.setTypeface(mTypeface);
		registerTipText2.setTypeface(mTypeface);
		registerTipText3.setTypeface(mTypeface);
		registerTipText1_ar.setTypeface(mTypeface);
		///callback click event, registry
		registerOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = accountInput.getText().toString();
				String password = passwordInput.getText().toString();
				if (!LogUtil.isEmpty(account) && LogUtil.isEmail(account)) {
					if (!LogUtil.isEmpty(password)) {
						if (password.length() >= 6) {
							// Both modes log in with type 2, and only mode 0 forwards the
							// listener. The dialog is not finished here, so closing it is left to
							// PopApi or to the user.
							switch (mode) {
								case 1:
									PopApi.getInstance().loginByEmail(RegisterDialogActivity.this, account, password, 2, null);
									break;
								case 0:
									PopApi.getInstance().loginByEmail(RegisterDialogActivity.this, account, password, 2, loginListener);
									break;
							}
						} else {
							AuthorizedHelper.showToast(RegisterDialogActivity.this, PopViews.getMessage(RegisterDialogActivity.this, PopViews.POP_NO_RIGHT_PASSWORD_CODE));
						}
					} else {
						AuthorizedHelper.showToast(RegisterDialogActivity.this, PopViews.getMessage(RegisterDialogActivity.this, PopViews.POP_NO_RIGHT_PASSWORD_CODE));
						return;
					}
				} else {
					AuthorizedHelper.showToast(RegisterDialogActivity.this, PopViews.getMessage(RegisterDialogActivity.this, PopViews.POP_NO_RIGHT_EMAIL_ADDRESS_CODE));
				}
			}
		});

		seePasswordCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click reads the checkbox's new state and sets the matching input type,
				// showing or masking the typed password.
				if(seePasswordCheck.isChecked()){
					// Both variations are set with TYPE_CLASS_TEXT.
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
				}else{
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				}
			}
		});

		seePasswordCheck_ar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Does the same as the listener above, for the checkbox shown in the Arabic
				// layout.
				if(seePasswordCheck_ar.isChecked()){
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
				}else{
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				}
			}
		});
	}

	/**
	 * Reuses the intent that started this activity, so its extras are kept and "bindPoPLogin" is
	 * added or overwritten. If mode is neither 0 nor 1, an empty bundle is added.
	 */
	public final void returnToLogin() {
		Intent intent = getIntent();
		// setFlags replaces every flag the intent already had. CLEAR_TOP brings an existing
		// LoginDialogActivity to the front and removes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		if(mode == 0) {
			bundle.putString("bindPoPLogin", "0");
		}else if(mode == 1) {
			bundle.putString("bindPoPLogin", "1");
		}
		intent.putExtras(bundle);
		intent.setClass(RegisterDialogActivity.this, LoginDialogActivity.class);
		startActivity(intent);
		// Finishing leads to onDestroy, where the listener fires only if the preceding onPause or
		// onStop saw the app in the background.
		finish();
	}

	@Override
	public void onBackPressed() {
		LogUtil.showLog("onBackPressed");
		returnToLogin();
	}

	@Override
	public void onDestroy() {
		LogUtil.showLog("RegisterDialogActivity-onDestroy");
		// Both conditions must hold before the listener gets onLoginFinished(null).
		if (loginListener != null) {
			if(notifyOnDestroy){
				loginListener.onLoginFinished(null);
			}
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		LogUtil.showLog("RegisterDialogActivity-onPause");
		// This is recomputed on each pause; during a normal finish onPause runs before onDestroy,
		// so the flag reflects the moment of leaving.
		notifyOnDestroy = SystemUtil.isInBackground(this);
		super.onPause();
	}

	@Override
	public void onRestart() {
		// Only logs, then defers to the framework.
		LogUtil.showLog("RegisterDialogActivity-onRestart");
		super.onRestart();
	}

	@Override
	public void onResume() {
		LogUtil.showLog("RegisterDialogActivity-onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		LogUtil.showLog("RegisterDialogActivity-onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		LogUtil.showLog("RegisterDialogActivity-onStop");
		// onStop runs after onPause, so its isInBackground result is the one onDestroy sees when
		// both run.
		notifyOnDestroy = SystemUtil.isInBackground(this);
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_OUTSIDE is delivered only because FLAG_WATCH_OUTSIDE_TOUCH is set in onCreate; a
		// tap outside the dialog leads back to the login screen like Back does.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			returnToLogin();
			return true;
		}
		// Touches that are not ACTION_OUTSIDE get the framework's default handling.
		return super.onTouchEvent(event);
	}
}
