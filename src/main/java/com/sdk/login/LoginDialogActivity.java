/*
 * Shows the account login dialog and sends each user choice down one login path: email and
 * password through PopApi, Facebook through FacebookManager, and Google either through
 * GoogleLoginActivityApi or by signing out first. It also hands off to the register and
 * forgot-password dialogs. onCreate inflates the layout, sizes the views, picks text sizes by
 * screen density, mirrors controls for Arabic, prefills saved credentials and wires the click
 * handlers. The handlers share the agreed flag from the notice checkbox and the loginMode read
 * from the starting intent. Before starting the next activity, they pass the static loginListener
 * to it through that activity's static fields. Back, an outside touch in mode "1", or destruction
 * while the app is in the background each send a null result to the listener when one is set.
 */
package com.sdk.login;

import app.util.AuthorizedHelper;
import app.login.FacebookManager;
import app.net.LogUtil;
import app.net.PopViews;
import app.net.SystemUtil;
import app.pop.PopApi;
import app.login2.LoginCompleteListener;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.dorratia.agcdk.R;
import com.sdk.customservice.ShowFAQActivity;
import com.sdk.google.GoogleLoginActivityApi;
import com.sdk.listener.LoginListener;

import java.util.List;
import java.util.Map;

/**
 *  登录界面
 */
public class LoginDialogActivity extends Activity {

	/**
	 * Gates sign-up, email login, Facebook and Google; while it is false those show a toast
	 * instead. It starts true and follows the checkbox state on each click, while the notice link
	 * and the forgotten-password controls ignore it.
	 */
	public boolean agreed = true;
	/**
	 * Static, so it is shared by every instance and must be set before this activity starts. It is
	 * handed on to the register, forgot-password, Google and email-login paths, and receives
	 * onLoginFinished(null) when the dialog is cancelled.
	 */
	public static LoginListener loginListener;
	public EditText accountInput = null;
	public EditText passwordInput = null;
	/**
	 * Mode "0" passes loginListener to the email login, while "1" passes null and lets an outside
	 * touch cancel. The sign-up and forgot-password handlers parse it with Integer.parseInt, so it
	 * must hold a number there.
	 */
	public String loginMode = "0";

	/**
	 * Static flag set in onPause and onStop and cleared on each onCreate; onDestroy reports a
	 * cancelled login only when it is true.
	 */
	public static boolean inBackground = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		inBackground = false;

		int sdk = Build.VERSION.SDK_INT;
		LogUtil.showLog(" LoginDialogActivity-onCreate-sdk:" + sdk);

		// Only API levels 26 and 27 fall in this range, since O is 26 and P is 28. The theme is
		// set before super.onCreate and setContentView so it applies to the window they build.
		if (sdk >= Build.VERSION_CODES.O && sdk<Build.VERSION_CODES.P) {
			LogUtil.showLog(" LoginDialogActivity-onCreate-sdk1");
			setTheme(R.style.MyDialogStyle2);
		}
		super.onCreate(savedInstanceState);
		AuthorizedHelper.lastCallTime = 0;
		// The same flag is given as value and mask, so the window hides the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.pop_login_dialog);
		FacebookManager.init(this);

		PopApi.getInstance().activityList.add(this);
		Bundle bundle = getIntent().getExtras(); // 获取数据
		if (bundle != null) {
			// Replaces the "0" default whenever the intent carries extras; getString yields null
			// if this key is absent from them.
			loginMode = bundle.getString("bindPoPLogin");
		}

		TextView loginTitle, forgotPWTxt;
		Button loginInBtn, signUpBtn,loginGuestBtn,loginFBBtn,forgotPWTxt_ar;
		View loginGuestText;
		RelativeLayout relativeLayout;
		LinearLayout linearLayout;
        RelativeLayout loginGuestRelativeLayout,loginFbRelativeLayout;
        ImageView loginGuestLogoImg,loginGuestImg,loginFBLogoImg,loginFBImg;
        LinearLayout loginGuestContainer;
        LinearLayout kongbaiLinearLayout;
		linearLayout = findViewById(R.id.login_dialog_layout);
		relativeLayout = findViewById(R.id.login_dialog_relativeLayout1);
		loginTitle = findViewById(R.id.login_dialog_title);
		accountInput = findViewById(R.id.login_text_account);
		forgotPWTxt_ar = findViewById(R.id.forgot_password_text_ar);
		forgotPWTxt = (Button) findViewById(R.id.forgot_password_text);
		loginInBtn = findViewById(R.id.loginInBtn);
		signUpBtn = findViewById(R.id.signUpBtn);
		loginGuestRelativeLayout=findViewById(R.id.pop_login_dialog_guest);
		loginGuestText= findViewById(R.id.pop_login_dialog_view);
		loginGuestBtn = findViewById(R.id.btn_login_guest);
		loginGuestLogoImg=findViewById(R.id.pop_login_dialog_guest_logo);
		loginGuestImg=findViewById(R.id.pop_login_dialog_guest_fengexian);

		loginGuestContainer = findViewById(R.id.pop_login_dialog_other);
		loginFbRelativeLayout = findViewById(R.id.pop_login_dialog_fb);
		loginFBBtn = findViewById(R.id.btn_login_fb);
		loginFBLogoImg = findViewById(R.id.pop_login_dialog_fb_logo);
		loginFBImg = findViewById(R.id.pop_login_dialog_fb_fengexian);

		passwordInput = findViewById(R.id.login_text_pw);
		kongbaiLinearLayout =  findViewById(R.id.pop_login_dialog_kongbai);

		/**
		 * 设置控件宽高大小
		 */
		linearLayout.getLayoutParams().width = AuthorizedHelper.dp(this, 360);

		// Every size below comes from AuthorizedHelper.dp applied to a design value, so the
		// children are laid out against the 360-wide container set just above.
		relativeLayout.getLayoutParams().width = AuthorizedHelper.dp(this, 70);


		// These new params replace the ones adjusted on the previous statement, so the header ends
		// up 353 by 70, with margins of 5 on the sides and 4 on top.
		LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rParams.width = AuthorizedHelper.dp(this, 353);
		rParams.height = AuthorizedHelper.dp(this, 70);
		rParams.setMargins(AuthorizedHelper.dp(this, 5), AuthorizedHelper.dp(this, 4),AuthorizedHelper.dp(this, 5), 0);
		relativeLayout.setLayoutParams(rParams);

		// The title is a 150 by 30 box centered in the header.
		RelativeLayout.LayoutParams fParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		fParams.width = AuthorizedHelper.dp(this, 150);
		fParams.height = AuthorizedHelper.dp(this, 30);
		fParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loginTitle.setLayoutParams(fParams);
		TextPaint tp = loginTitle.getPaint();
		// Fake bold thickens the strokes on the paint itself, so the title looks bold with
		// whatever typeface is set on it later.
		tp.setFakeBoldText(true);

		LinearLayout.LayoutParams m2Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		m2Params.width = AuthorizedHelper.dp(this, 340);
		m2Params.height = AuthorizedHelper.dp(this, 40);
		m2Params.setMargins(0,AuthorizedHelper.dp(this, 5),0,0);
		accountInput.setLayoutParams(m2Params);
		accountInput.setPadding(AuthorizedHelper.dp(this, 4),AuthorizedHelper.dp(this, 4), AuthorizedHelper.dp(this, 4),
				AuthorizedHelper.dp(this, 4));

		fParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// This Arabic control gets a width and margins but no alignment rules, so its position
		// comes from the layout file.
		fParams.width = AuthorizedHelper.dp(this, 24);
		fParams.setMargins(0,AuthorizedHelper.dp(this, 5),AuthorizedHelper.dp(this, 8), AuthorizedHelper.dp(this, 8));
		forgotPWTxt_ar.setLayoutParams(fParams);

		fParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		fParams.width = AuthorizedHelper.dp(this, 24);
		fParams.setMargins(0,AuthorizedHelper.dp(this, 8),AuthorizedHelper.dp(this, 8), AuthorizedHelper.dp(this, 8));
		// The three rules pin this control to the top, bottom and right edges of the password
		// field, so it sits inside the field's right end, inset by the 8 margins.
		fParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.login_text_pw);
		fParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.login_text_pw);
		fParams.addRule(RelativeLayout.ALIGN_TOP, R.id.login_text_pw);
		forgotPWTxt.setLayoutParams(fParams);

		// Login and sign-up share one row: a 10 margin, 165, a 5 margin and 165 add up to 345 of
		// the width.
		m2Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		m2Params.width = AuthorizedHelper.dp(this, 165);
		m2Params.height = AuthorizedHelper.dp(this, 30);
		m2Params.setMargins(AuthorizedHelper.dp(this, 10),AuthorizedHelper.dp(this, 5),0,0);
		loginInBtn.setLayoutParams(m2Params);

		m2Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		m2Params.width = AuthorizedHelper.dp(this, 165);
		m2Params.height = AuthorizedHelper.dp(this, 30);
		m2Params.setMargins(AuthorizedHelper.dp(this, 5),AuthorizedHelper.dp(this, 5),0,0);
		signUpBtn.setLayoutParams(m2Params);

		m2Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A 340 by 1 strip, which draws a thin line across the dialog above the other login
		// options.
		m2Params.width = AuthorizedHelper.dp(this, 340);
		m2Params.height = AuthorizedHelper.dp(this, 1);
		m2Params.setMargins(0,AuthorizedHelper.dp(this, 8),0,0);
		loginGuestText.setLayoutParams(m2Params);




		fParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The logo is a 30 by 30 square with a 2 margin on every side, so it takes up 34 across.
		fParams.width = AuthorizedHelper.dp(this, 30);
		fParams.height = AuthorizedHelper.dp(this, 30);
		fParams.setMargins(AuthorizedHelper.dp(this, 2),AuthorizedHelper.dp(this, 2),AuthorizedHelper.dp(this, 2), AuthorizedHelper.dp(this, 2));
		loginGuestLogoImg.setLayoutParams(fParams);


		fParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A left margin of 39 places this divider 5 beyond the logo's 34-wide footprint.
		fParams.width = AuthorizedHelper.dp(this, 8);
		fParams.setMargins(AuthorizedHelper.dp(this, 39),0,0,0);
		loginGuestImg.setLayoutParams(fParams);


		m2Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		m2Params.setMargins(0,AuthorizedHelper.dp(this, 8),0, AuthorizedHelper.dp(this, 0));
		// Only margins are set; the container keeps wrap-content for both width and height.
		loginGuestContainer.setLayoutParams(m2Params);



		m2Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		m2Params.width = AuthorizedHelper.dp(this, 340);
		m2Params.height = AuthorizedHelper.dp(this, 35);
		m2Params.setMargins(0,0,0,0);
		// The Facebook row is 340 by 35, enough for the 30-high logo plus its 2 margins top and
		// bottom, 34 in all.
		loginFbRelativeLayout.setLayoutParams(m2Params);


		fParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		fParams.width = AuthorizedHelper.dp(this, 30);
		fParams.height = AuthorizedHelper.dp(this, 30);
		fParams.setMargins(AuthorizedHelper.dp(this, 2),AuthorizedHelper.dp(this, 2),AuthorizedHelper.dp(this, 2), AuthorizedHelper.dp(this, 2));
		loginFBLogoImg.setLayoutParams(fParams);


		fParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		fParams.width = AuthorizedHelper.dp(this, 8);
		fParams.setMargins(AuthorizedHelper.dp(this, 39),0,0,0);
		loginFBImg.setLayoutParams(fParams);


		/**
		 * 设置textView字体大小
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Configuration configuration = this.getResources().getConfiguration();
		// smallestScreenWidthDp does not change with rotation, so the text sizes chosen below are
		// the same in portrait and landscape.
		final int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
		LogUtil.showLog("smallest width : " + smallestScreenWidthDp);
		int densityDPI = getResources().getDisplayMetrics().densityDpi;
		LogUtil.showLog(" densityDPI=" + densityDPI);

		// Density bands are checked from lowest to highest, and each higher band uses smaller
		// values. Below 120 no branch runs and the layout file's sizes stay. Example: densityDPI
		// 420 falls in the 320 to 480 band, giving the title 8 and every other control 5.
		if (densityDPI >= 120 && densityDPI <= 160) {
			loginTitle.setTextSize(AuthorizedHelper.dp(this, 22));
			accountInput.setTextSize(AuthorizedHelper.dp(this, 10));
			passwordInput.setTextSize(AuthorizedHelper.dp(this, 10));
			loginInBtn.setTextSize(AuthorizedHelper.dp(this, 14));
			signUpBtn.setTextSize(AuthorizedHelper.dp(this, 14));
			loginFBBtn.setTextSize(AuthorizedHelper.dp(this, 14));
			loginGuestBtn.setTextSize(AuthorizedHelper.dp(this, 14));
		} else if (densityDPI > 160 && densityDPI <= 240) {
			loginTitle.setTextSize(AuthorizedHelper.dp(this, 16));
			accountInput.setTextSize(AuthorizedHelper.dp(this, 8));
			passwordInput.setTextSize(AuthorizedHelper.dp(this, 8));
			loginInBtn.setTextSize(AuthorizedHelper.dp(this, 12));
			signUpBtn.setTextSize(AuthorizedHelper.dp(this, 12));
			loginFBBtn.setTextSize(AuthorizedHelper.dp(this, 12));
			loginGuestBtn.setTextSize(AuthorizedHelper.dp(this, 12));
		} else if (densityDPI > 240 && densityDPI <= 320) {
			// Only this band also looks at screen width. Example: 280 dpi with a smallest width of
			// 600 takes the second branch, giving the title 7 and every other control 6.
			if (smallestScreenWidthDp <= 540) {
				loginTitle.setTextSize(AuthorizedHelper.dp(this, 11));
				accountInput.setTextSize(AuthorizedHelper.dp(this, 6));
				passwordInput.setTextSize(AuthorizedHelper.dp(this, 6));
				loginInBtn.setTextSize(AuthorizedHelper.dp(this, 9));
				signUpBtn.setTextSize(AuthorizedHelper.dp(this, 9));
				loginFBBtn.setTextSize(AuthorizedHelper.dp(this, 9));
				loginGuestBtn.setTextSize(AuthorizedHelper.dp(this, 9));
			} else if(smallestScreenWidthDp > 540){
				loginTitle.setTextSize(AuthorizedHelper.dp(this, 7));
				accountInput.setTextSize(AuthorizedHelper.dp(this, 6));
				passwordInput.setTextSize(AuthorizedHelper.dp(this, 6));
				loginInBtn.setTextSize(AuthorizedHelper.dp(this, 6));
				signUpBtn.setTextSize(AuthorizedHelper.dp(this, 6));
				loginFBBtn.setTextSize(AuthorizedHelper.dp(this, 6));
				loginGuestBtn.setTextSize(AuthorizedHelper.dp(this, 6));
			}
		} else if (densityDPI > 320 && densityDPI <= 480) {
			loginTitle.setTextSize(AuthorizedHelper.dp(this, 8));
			accountInput.setTextSize(AuthorizedHelper.dp(this, 5));
			passwordInput.setTextSize(AuthorizedHelper.dp(this, 5));
			loginInBtn.setTextSize(AuthorizedHelper.dp(this, 5));
			signUpBtn.setTextSize(AuthorizedHelper.dp(this, 5));
			loginFBBtn.setTextSize(AuthorizedHelper.dp(this, 5));
			loginGuestBtn.setTextSize(AuthorizedHelper.dp(this, 5));
		} else if ((densityDPI > 480 && densityDPI <= 640) || densityDPI > 640) {
			loginTitle.setTextSize(AuthorizedHelper.dp(this, 6));
			accountInput.setTextSize(AuthorizedHelper.dp(this, 5));
			passwordInput.setTextSize(AuthorizedHelper.dp(this, 5));
			loginInBtn.setTextSize(AuthorizedHelper.dp(this, 5));
			signUpBtn.setTextSize(AuthorizedHelper.dp(this, 5));
			loginFBBtn.setTextSize(AuthorizedHelper.dp(this, 5));
			loginGuestBtn.setTextSize(AuthorizedHelper.dp(this, 5));
		}

		// For Arabic the inputs align to the right, and the plain forgotten-password control is
		// hidden in favor of the Arabic one.
		if ("ar".equals(AuthorizedHelper.getString(this, "popsdklang"))) {
			accountInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			passwordInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			forgotPWTxt.setVisibility(TextView.GONE);
			forgotPWTxt_ar.setVisibility(TextView.VISIBLE);
			Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wenhao);
			Matrix mirrorMatrix = new Matrix();
			// Android Matrix values are row-major, so -1 in the first slot negates x and the icon
			// is drawn mirrored left to right.
			final float[] mirrorY = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
			mirrorMatrix.setValues(mirrorY);
			Bitmap mirrorBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
					originalBitmap.getHeight(),mirrorMatrix, true);
			// The mirrored copy becomes the Arabic control's background; the decoded original is
			// used only as the source.
			forgotPWTxt_ar.setBackgroundDrawable(new BitmapDrawable(mirrorBitmap));
		}

		// 设置自定义字体
		Typeface typeface = Typeface.createFromAsset(getAssets(), PopViews.fontPath);
		// One font asset is applied to the title, the sign-up and login buttons and both social
		// buttons, while the inputs keep their default font.
		signUpBtn.setTypeface(typeface);
		loginInBtn.setTypeface(typeface);
		loginGuestBtn.setTypeface(typeface);
		loginTitle.setTypeface(typeface);
		loginFBBtn.setTypeface(typeface);

		String username = AuthorizedHelper.getString(this, "popusername");
		String password = AuthorizedHelper.getString(this, "popuserpwd");
		// Fields are prefilled only when both stored values are non-null; otherwise they stay as
		// the layout leaves them.
		if (password != null && username != null) {
			accountInput.setText(username);
			passwordInput.setText(password);
		}
		final CheckBox noticeCheckBox = findViewById(R.id.login_user_notice_checkbox);
		noticeCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The flag copies the box's state on every click, so unchecking it blocks the
				// gated actions until it is checked again.
				if (noticeCheckBox.isChecked()) {
					agreed = true;
				} else {
					agreed = false;
				}

			}
		});

		TextView noticeTextview = findViewById(R.id.login_user_notice2);
		noticeTextview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The notice text comes from a stored JSON list of FAQ articles, read under this
				// key and parsed by LogUtil.parseList.
				String jsonStr = AuthorizedHelper.getString(LoginDialogActivity.this, "faq_cumstomer_service_articles");

				List<Map<String, Object>> faqs = LogUtil.parseList(jsonStr);
				if (faqs != null && faqs.size() > 0) {
					for (int i = 0; i < faqs.size(); i++) {
						Map<String, Object> faq = faqs.get(i);
						// Every entry titled exactly "user notice" puts its content and title into
						// ShowFAQActivity's static fields and starts that activity. An empty or
						// null list, or no match, does nothing.
						if ("user notice".equals(faq.get("title").toString())) {
							String content = faq.get("content").toString();
							String title = faq.get("title").toString();
							ShowFAQActivity.htmlContent = content;
							ShowFAQActivity.titleText = title;
							Intent intent = new Intent(LoginDialogActivity.this, ShowFAQActivity.class);
							startActivity(intent);
						}
					}
				}
			}
		});

		signUpBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (agreed) {
					// Reusing this activity's own intent sends its extras, including bindPoPLogin,
					// on to RegisterDialogActivity. Together with CLEAR_TOP and the finish below,
					// the register dialog takes this one's place.
					Intent intent = getIntent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					int mode2 = Integer.parseInt(loginMode);
					// The statics are set before startActivity so they are already in place when
					// RegisterDialogActivity is created.
					RegisterDialogActivity.mode = mode2;
					RegisterDialogActivity.loginListener = loginListener;
					intent.setClass(LoginDialogActivity.this, RegisterDialogActivity.class);
					startActivity(intent);
					LoginDialogActivity.this.finish();
				} else {
					AuthorizedHelper.showToast(LoginDialogActivity.this, "Please agree to the \"user notice\"");
				}
			}
		});
		loginInBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (agreed) {
					String username = accountInput.getText().toString();
					String password = passwordInput.getText().toString();
					// The username is checked first. A blank username shows message 2, and a
					// filled username with a blank password shows 3; -1 never reaches the toast
					// because the login path returns first.
					int msg = -1;
					if (LogUtil.isBlank(username)) {
						msg = 2;
					} else if (LogUtil.isBlank(password)) {
						msg = 3;
					} else {
						// A mode other than "0" or "1" makes no login call but still returns, so
						// no toast appears.
						if ("0".equals(loginMode)) {
							PopApi.getInstance().loginByEmail(LoginDialogActivity.this, username, password, 1,
									loginListener);
						} else if ("1".equals(loginMode)) {
							PopApi.getInstance().loginByEmail(LoginDialogActivity.this, username, password, 1, null);
						}
						return;
					}
					AuthorizedHelper.showToast(LoginDialogActivity.this, PopViews.getMessage(LoginDialogActivity.this, msg));
				} else {
					AuthorizedHelper.showToast(LoginDialogActivity.this, "Please agree to the \"user notice\"");
				}
			}
		});


		loginFBBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.showLog("XXXXLOGIN-2");
				if (agreed) {
					if (!AuthorizedHelper.isDoubleClick()) {

						// FacebookManager was given this activity in onCreate, and its results
						// come back through onActivityResult below.
						FacebookManager.login(LoginDialogActivity.this, 1, 0, loginListener);
					}
				} else {
					AuthorizedHelper.showToast(LoginDialogActivity.this, "Please agree to the \"user notice\"");
				}
			}

		});




		forgotPWTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Unlike sign-up and login, the forgotten-password path runs whether or not the
				// notice is agreed, and reuses the current intent in the same way as sign-up.
				int loginType = Integer.parseInt(loginMode);
				ForgotPwDialogActivity.loginType = loginType;
				ForgotPwDialogActivity.loginListener = loginListener;
				Intent intent = getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(LoginDialogActivity.this, ForgotPwDialogActivity.class);
				startActivity(intent);
				LoginDialogActivity.this.finish();

			}
		});
		// The Arabic icon hands on the same login type and listener as forgotPWTxt.
		forgotPWTxt_ar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int loginType = Integer.parseInt(loginMode);
				ForgotPwDialogActivity.loginType = loginType;
				ForgotPwDialogActivity.loginListener = loginListener;
				Intent intent = getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(LoginDialogActivity.this, ForgotPwDialogActivity.class);
				startActivity(intent);
				LoginDialogActivity.this.finish();
			}
		});

		loginGuestBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (agreed) {
					if (!AuthorizedHelper.isDoubleClick()) {
						// A stored "ggid" means a Google account is already linked, so the client
						// is signed out first and LoginCompleteListener handles what follows; otherwise
						// a fresh Google sign-in is started.
						if (!"".equals(AuthorizedHelper.getString(LoginDialogActivity.this, "ggid"))) {

							GoogleSignInClient signInClient = GoogleSignIn.getClient(LoginDialogActivity.this,
									GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
							signInClient.signOut().addOnCompleteListener(LoginDialogActivity.this,
									new LoginCompleteListener(LoginDialogActivity.this));

						} else {
							// The statics are set before startActivity so they are ready when
							// GoogleLoginActivityApi is created. Unlike the register and
							// forgot-password hand-offs, this dialog is not finished.
							GoogleLoginActivityApi.loginFailureCount = 1;
							GoogleLoginActivityApi.loginListener = loginListener;
							Intent intent = new Intent(LoginDialogActivity.this, GoogleLoginActivityApi.class);
							Bundle bundle = new Bundle();
							bundle.putInt("gooleLoginRequestCode", 1000); // 传递一个int
							bundle.putString("id", "0"); // 传递一个string
							bundle.putLong("score", 0); // 传递一个long
							intent.putExtras(bundle);

							startActivity(intent);

						}
					}
				} else {
					AuthorizedHelper.showToast(LoginDialogActivity.this, "Please agree to the \"user notice\"");
				}

			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to FacebookManager whatever the request code, and super is not called.
		FacebookManager.onActivityResult(requestCode, resultCode, data);
    }

	// 点击窗口之外的区域，是否取消整个登录过程
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Outside touches cancel the login only in mode "1"; in any other mode the event goes to
		// the default handling.
		if ("1".equals(loginMode)) {
			if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
				if (loginListener != null)
					loginListener.onLoginFinished(null);
				// The listener is told first, then PopApi closes its dialogs, then this activity
				// finishes; returning true consumes the event.
				PopApi.dismissDialogs();
				finish();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 监听手机返回键
	 */
	@Override
	public void onBackPressed() {
		LogUtil.showLog("onBackPressed");
		// Back cancels in every mode: null goes to the listener when one is set, the dialogs are
		// dismissed, and finish replaces super.onBackPressed.
		if (loginListener != null) {
			loginListener.onLoginFinished(null);
		}
		PopApi.dismissDialogs();
		finish();
	}

	@Override
	public void onPause() {
		LogUtil.showLog("XXXXLOGIN-onPause");
		// Recorded here and again in onStop, so onDestroy sees the value from the latest of the
		// two.
		inBackground = SystemUtil.isInBackground(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		LogUtil.showLog("XXXXLOGIN-onDestroy");
		if (loginListener != null) {
			// Destruction while the app is in the background sends a null result. Destruction in
			// the foreground, such as after a hand-off to another dialog, sends nothing from here.
			if (inBackground) {
				loginListener.onLoginFinished(null);
			}
		}
		super.onDestroy();
	}

	@Override
	public void onRestart() {
		// The restart, resume and start overrides only log before deferring to the framework.
		LogUtil.showLog("XXXXLOGIN-onRestart");
		super.onRestart();
	}

	@Override
	public void onResume() {
		LogUtil.showLog("XXXXLOGIN-onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		LogUtil.showLog("XXXXLOGIN-onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		LogUtil.showLog("XXXXLOGIN-onStop");
		// Runs after onPause, so this reading replaces the one taken there.
		inBackground = SystemUtil.isInBackground(this);
		super.onStop();
	}

}
