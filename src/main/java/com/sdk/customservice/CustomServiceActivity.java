/*
 * Shows a dialog-style list of either news articles or customer-service entries, both parsed from
 * JSON strings read through AuthorizedHelper, and sends a row tap to the matching screen. onCreate
 * sets up the shared ImageLoader and picks the mode from the "isNew" extra. It then orders the
 * parsed entries by their "sort" field into serviceItems and chooses layout and title art by
 * orientation setting and language. ServiceAdapter binds each row from serviceItems; in news mode
 * it keeps read ids as a comma-joined string under "newReadList" to hide the red dot. When nothing
 * parses, the activity toasts a failure, asks PopApi for news and closes.
 */
package com.sdk.customservice;

import com.dorratia.agcdk.R;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import app.util.AuthorizedHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.pop.PopApi;
import app.login.FacebookManager;
import app.net.LogUtil;
import app.net.PopViews;
import app.service.SendMessageTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CustomServiceActivity extends Activity {

	/**
	 * Rows in display order. Each map carries "pic", "title" and "info", plus "id" in news mode,
	 * and ServiceAdapter reads it directly by list position.
	 */
	public List<Map<String, Object>> serviceItems;
	public static final int initialIndex = 0;
	public ImageLoadingListener imageLoadListener = new ImageLoadListener();
	public DisplayImageOptions displayOptions;
	public Button readAllButton;
	/**
	 * Defaults to true, so a launch without extras opens news mode. With extras but no "isNew"
	 * key, getBoolean yields false and service mode is used.
	 */
	public boolean isNew = true;

	public static class ImageLoadListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so every listener in the process shares it and the loader's
		 * worker threads may touch it. A URI stays in it for the life of the process.
		 */
		public static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Fades in only the first completed load of each URI, so rows recycled while
				// scrolling show cached images at once instead of animating again.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					AuthorizedHelper.fadeIn(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The dialog theme is applied only on API 26 and 27, and it must be set before
		// super.onCreate for the window to use it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            setTheme(R.style.MyDialogStyle2);
        }
		super.onCreate(savedInstanceState);
		AuthorizedHelper.lastCallTime=0L;
		// Window features must be requested before setContentView, which runs later and only when
		// there are rows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Configures the process-wide ImageLoader with three threads, LIFO ordering so the most
		// recently requested rows load first, and MD5-hashed disk cache file names.
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(
				CustomServiceActivity.this)
				.threadPoolSize(3);
		configBuilder.writeDebugLogs();
		ImageLoaderConfiguration.Builder orderedBuilder = configBuilder
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO);
		orderedBuilder.denyCacheImageMultipleSizesInMemory();
		ImageLoaderConfiguration config = orderedBuilder.build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

		// The stub drawable covers loading, an empty URI and failure. resetViewBeforeLoading
		// clears a recycled ImageView so it never shows the previous row's picture.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.stub);
		builder.showImageForEmptyUri(R.drawable.stub);
		builder.showImageOnFail(R.drawable.stub);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.resetViewBeforeLoading(true);

		displayOptions = builder.build();

		Bundle extras =  this.getIntent().getExtras();
		if (extras != null) {
			isNew = extras.getBoolean("isNew");
		}

		List<Map<String, Object>> mapList;
		if (isNew) {
			String new_data = AuthorizedHelper.getString(this, "faq_cumstomer_service_articles");
			mapList = new ArrayList<Map<String, Object>>();

				List<Map<String, Object>> data = LogUtil.parseList(new_data);
				LogUtil.showLog("XXXXXXXXXXXXXXXXXXXXXXXXXX2-data:"+new_data);

				// Two passes order entries by "sort": the first takes sort values 0 to n-1, the
				// second n to 2n-1, each keeping the first entry with that value. For n = 3 and
				// sorts 2, 0, 4, the order is the sort-0, sort-2 and sort-4 entries. An entry with
				// sort 6 or below 0 is dropped, duplicate sort values keep only the first, and a
				// missing or non-numeric "sort" throws.
				if (data != null && data.size() > 0) {
					StringBuffer sbID = new StringBuffer();
					for (int i = 0; i < data.size(); i++) {
						// Each id gets a leading comma, so ids 7 and 9 give ",7,9". The adapter
						// depends on that leading comma when it splits the read list.
						sbID.append("," + data.get(i).get("id").toString());
						Map<String, Object> map = new HashMap<String, Object>();
						for (int j = 0; j < data.size(); j++) {
							//排序的值等于i
							if (i == Integer.parseInt(data.get(j).get("sort").toString())) {

								map.put("id", data.get(j).get("id"));
								map.put("pic", data.get(j).get("logo"));
								map.put("title", data.get(j).get("title"));
								map.put("info", data.get(j).get("content"));
								mapList.add(map);
								break;
							}
						}
					}

					for (int i = 0; i< data.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						for (int j = 0; j < data.size(); j++) {
							//排序的值等于i+data.size()
							if (i+data.size() == Integer.parseInt(data.get(j).get("sort").toString())) {
								LogUtil.showLog("LIST-i:"+(i+data.size())+"---j:"+j);
								map.put("id", data.get(j).get("id"));
								map.put("pic", data.get(j).get("logo"));
								map.put("title", data.get(j).get("title"));
								map.put("info", data.get(j).get("content"));
								mapList.add(map);
								break;
							}
						}
					}
					String allID = sbID.toString();
					
					// Stored as "popnewall" so the read-all button can later mark every listed id
					// as read.
					SharedPreferences preferences = this.getSharedPreferences("popuserinfo", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("popnewall",allID);
					editor.apply();
				}
		}else {
			String data = AuthorizedHelper.getString(this, "pop_cumstomer_service_news");
			mapList = new ArrayList<Map<String, Object>>();

				List<Map<String, Object>> data_pop_news = LogUtil.parseList(data);
				LogUtil.showLog("XXXXXXXXXXXXXXXXXXXXXXXXXX-data:"+data);

				if (data_pop_news != null && data_pop_news.size() > 0) {

					for (int i = 0; i < data_pop_news.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						for (int j = 0; j < data_pop_news.size(); j++) {
							//排序的值等于i
							if (i == Integer.parseInt(data_pop_news.get(j).get("sort").toString())) {

								map.put("pic", data_pop_news.get(j).get("logo"));
								// In service mode "title" comes from the entry's content and
								// "info" from its url, which the adapter later treats as an action
								// code or link.
								map.put("title", data_pop_news.get(j).get("content"));
								map.put("info", data_pop_news.get(j).get("url"));

								if ("1".equals(data_pop_news.get(j).get("url"))) {
									LogUtil.showLog("URL:1");
								}

								// A url of "2" turns on the static flag that makes
								// CustomServiceMainActivity show its contact button. Nothing in
								// this activity turns it back off.
								if ("2".equals(data_pop_news.get(j).get("url"))) {
									LogUtil.showLog("URL-2:2");
									CustomServiceMainActivity.showContactButton=true;
								}

								mapList.add(map);
								break;
							}
						}
					}

					// Second pass for sort values n to 2n-1, as in news mode; it adds entries
					// without touching the contact flag.
					for (int i = 0; i< data_pop_news.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						for (int j = 0; j < data_pop_news.size(); j++) {
							//排序的值等于i+data.size()
							if (i + data_pop_news.size() == Integer.parseInt(data_pop_news.get(j).get("sort").toString())) {
								LogUtil.showLog("LIST-i:"+(i+data_pop_news.size())+"---j:"+j);

								map.put("pic", data_pop_news.get(j).get("logo"));
								map.put("title", data_pop_news.get(j).get("content"));
								map.put("info", data_pop_news.get(j).get("url"));
								mapList.add(map);
								break;
							}
						}
					}
				}
		}

		this.serviceItems = mapList;
		// The adapter is created before the layout is chosen. Its orientation is set below, before
		// the ListView gets the adapter, because getView reads orientation when it inflates a row.
		final ServiceAdapter sad = new ServiceAdapter(this, isNew);
		if (serviceItems != null && serviceItems.size() > 0) {

			// A stored "gamesensor" of 1 selects the portrait dialog and portrait rows; any other
			// value uses the landscape ones.
			int gamesensor = AuthorizedHelper.getInt(this, "gamesensor");
			if (gamesensor == 1) {
				setContentView(R.layout.pop_custom_service_dialog_portrait);
				sad.orientation = 1;
			} else {
				setContentView(R.layout.pop_custom_service_dialog);
				sad.orientation = 0;
			}
			LinearLayout til = findViewById(R.id.cs_tillayout);
			// Chinese, Russian and Arabic title art replaces the mode-specific art. As a result,
			// the read-all button appears only in news mode and only for other languages.
			if("zh".equals(AuthorizedHelper.getString(this, "popsdklang"))){
				til.setBackgroundResource(R.drawable.cs_til_cn);
			}else if("ru".equals(AuthorizedHelper.getString(this, "popsdklang"))){
				til.setBackgroundResource(R.drawable.cs_til_ru);
			}else if("ar".equals(AuthorizedHelper.getString(this, "popsdklang"))){
				til.setBackgroundResource(R.drawable.cs_til_ar);
			}else {
				if (isNew) {
					til.setBackgroundResource(R.drawable.cs_til_news);
					readAllButton = findViewById(R.id.cs_readAll);
					readAllButton.setVisibility(View.VISIBLE);
					readAllButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Copies the id string saved during onCreate into the read list, then
							// redraws so every listed row hides its red dot.
							String allID = AuthorizedHelper.getString(CustomServiceActivity.this, "popnewall");
							AuthorizedHelper.saveString(CustomServiceActivity.this,"newReadList", allID);
							sad.notifyDataSetChanged();
						}
					});
				}else{
					til.setBackgroundResource(R.drawable.cs_til_service);
				}
			}

			ListView lv = (ListView) findViewById(R.id.pop_service_customer_listView);
			lv.setAdapter(sad);

			ImageButton ib = (ImageButton) findViewById(R.id.pop_service_customer_dialog_close);
			ib.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CustomServiceActivity.this.finish();
				}
			});
		} else {
			// With no rows, no layout is ever set. The user sees a failure toast, news is
			// requested again through PopApi, and the activity closes.
			AuthorizedHelper.showToast(this, PopViews.getMessage(this, PopViews.POP_REQUEST_FAIL_CODE));
			PopApi.getInstance().fetchNews(this);
			this.finish();
		}
	}

	/**
	 * Binds serviceItems to rows. getItem and getItemId return placeholders, so rows are addressed
	 * only by position.
	 */
	public class ServiceAdapter extends BaseAdapter {
		public LayoutInflater inflater;
		public int orientation;
		public boolean isNewsMode;

		public int getCount() {
			return serviceItems.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public ServiceAdapter(Context context, boolean isNews) {
			this.inflater = LayoutInflater.from(context);
			this.isNewsMode = isNews;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates the Arabic, portrait or landscape layout and caches its views in
			// a ViewHolder stored as the view tag. A recycled row reuses that holder without
			// further lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				// The ar row layout has its own ids, the red dot's among them.
				if("ar".equals(AuthorizedHelper.getString(CustomServiceActivity.this, "popsdklang"))) {
					LogUtil.showLog("123333333333333333");
					convertView = this.inflater.inflate(R.layout.pop_custom_service_dialog_list_ar, parent, false);
					holder.actionButton = (ImageButton) convertView
							.findViewById(R.id.cs_icon_button_ar);
					holder.titleView = (TextView) convertView
							.findViewById(R.id.service_dialog_textview_ar);

					holder.icon = (ImageView) convertView
							.findViewById(R.id.cs_icon_imageview_ar);
					holder.redDot = (ImageButton) convertView
							.findViewById(R.id.cs_icon_red_ar);
				}else{
					if (this.orientation == 1) {
						convertView = this.inflater.inflate(R.layout.pop_custom_service_dialog_list__portrait, parent, false);
					} else {
						convertView = this.inflater.inflate(R.layout.pop_custom_service_dialog_list, parent, false);
					}
					holder.icon = (ImageView) convertView
							.findViewById(R.id.cs_icon_imageview);
					holder.titleView = (TextView) convertView
							.findViewById(R.id.service_dialog_textview);
					holder.actionButton = (ImageButton) convertView
							.findViewById(R.id.cs_icon_button);
					holder.redDot = (ImageButton) convertView
							.findViewById(R.id.cs_icon_red);
				}

				// Arabic titles are right-aligned to match the right-to-left row layout.
				if("ar".equals(AuthorizedHelper.getString(CustomServiceActivity.this, "popsdklang"))) {
					holder.titleView.setGravity(Gravity.RIGHT);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Service mode: each row shows its picture, title and the language-specific action
			// icon, and its tap runs the row's "info" code.
			if (!this.isNewsMode) {
				if("2".equals(serviceItems.get(position).get("info").toString())) {
					ImageLoader.getInstance().displayImage(serviceItems.get(position).get("pic").toString(), holder.icon, displayOptions, imageLoadListener);
					holder.titleView.setText(serviceItems.get(position).get("title").toString());
					holder.actionButton.setTag(position);
					if("ru".equals(AuthorizedHelper.getString(CustomServiceActivity.this, "popsdklang"))){
						holder.actionButton.setBackgroundResource(R.drawable.cs_icon_2_ru);
					}else if("ar".equals(AuthorizedHelper.getString(CustomServiceActivity.this, "popsdklang"))){
						holder.actionButton.setBackgroundResource(R.drawable.cs_icon_2_ar);
					}else{
						holder.actionButton.setBackgroundResource(R.drawable.cs_icon_2);
					}
				} else {
					ImageLoader.getInstance().displayImage(serviceItems.get(position).get("pic").toString(), holder.icon, displayOptions, imageLoadListener);
					holder.titleView.setText(serviceItems.get(position).get("title").toString());
					holder.actionButton.setTag(position);
					if("ru".equals(AuthorizedHelper.getString(CustomServiceActivity.this, "popsdklang"))){
						holder.actionButton.setBackgroundResource(R.drawable.cs_icon_2_ru);
					}else if("ar".equals(AuthorizedHelper.getString(CustomServiceActivity.this, "popsdklang"))){
						holder.actionButton.setBackgroundResource(R.drawable.cs_icon_2_ar);
					}else{
						holder.actionButton.setBackgroundResource(R.drawable.cs_icon_2);
					}
				}

				holder.actionButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A contact entry redraws the list first. Every tap then goes through
						// showInfo with the row's "info" value.
						if ("2".equals(serviceItems.get(position).get("info").toString())) {
							notifyDataSetChanged();
						}
						String url = serviceItems.get(position).get("info").toString();
						showInfo(url);

					}

				});

			} else {
				ImageLoader.getInstance().displayImage(serviceItems.get(position).get("pic").toString(), holder.icon, displayOptions, imageLoadListener);
				holder.titleView.setText(serviceItems.get(position).get("title").toString());
				holder.actionButton.setTag(position);
				holder.actionButton.setBackgroundResource(R.drawable.cs_icon_2);
				// The dot is reset to visible on every bind because a recycled row may still be
				// GONE from an earlier, already-read id.
				holder.redDot.setVisibility(View.VISIBLE);
				String newReadList = AuthorizedHelper.getString(CustomServiceActivity.this, "newReadList");
				if (!"".equals(newReadList)) {
					// Splitting ",7,9" gives "", "7" and "9", so the scan starts at index 1 to
					// skip the empty piece left by the leading comma.
					String[] newReadlistArray = newReadList.split(",");
					for (int i = 1; i < newReadlistArray.length; i++) {
						if (serviceItems.get(position).get("id").toString().equals(newReadlistArray[i])) {
							holder.redDot.setVisibility(View.GONE);
						}
					}
				}


				holder.actionButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Appends ",id" to the stored list, keeping the leading-comma format. It
						// then redraws so the dot disappears before the article opens.
						String oldreadList = AuthorizedHelper.getString(CustomServiceActivity.this, "newReadList");
						StringBuffer sbNewID = new StringBuffer(oldreadList);
						sbNewID.append("," + serviceItems.get(position).get("id").toString());
						AuthorizedHelper.saveString(CustomServiceActivity.this,"newReadList", sbNewID.toString());

						notifyDataSetChanged();
						String title = serviceItems.get(position).get("title").toString();
						String content = serviceItems.get(position).get("info").toString();
						showNewInfo(title,content);

					}

				});
			}

			return convertView;
		}
	}

	/**
	 * Caches one row's looked-up views so a recycled row is rebound without calling findViewById
	 * again.
	 */
	public final class ViewHolder {
		public ImageView icon;
		public TextView titleView;
		public ImageButton actionButton;
		public ImageButton redDot;
	}

	//显示公告 更新 FAQ
	private void showNewInfo(String title,String content) {
		// Hands the article over through ShowFAQActivity's static fields, which must be set before
		// startActivity. Empty content opens nothing.
		LogUtil.showLog("showNewInfo-title:"+title+"---------content:"+content);
		if(!"".equals(content)) {
			ShowFAQActivity.htmlContent = content;
			ShowFAQActivity.titleText = title;
			Intent intent = new Intent(CustomServiceActivity.this, ShowFAQActivity.class);
			startActivity(intent);
		}
	}

	//	显示客服中心常见问题 以及 公告
	private void showInfo(String url) {
		// The exact codes "1" and "2" are tested before the substring check. A url containing
		// "facebook" opens through FacebookManager, and any other value is run as a
		// SendMessageTask on the UI thread.
		LogUtil.showLog("showInfo-url:"+url);
		if ("1".equals(url)) {
			//启动FAQ Activity
			Intent intent = new Intent(CustomServiceActivity.this, CustomServiceMainActivity.class);
			startActivity(intent);
		}else if("2".equals(url)) {
			//启动联系我们 Activity
			AuthorizedHelper.showAIHelpConversation(this);
		}else if(url.contains("facebook")) {
			FacebookManager.openFacebook(this, url);
		}else{
			runOnUiThread(new SendMessageTask(this, url));
		}
	}


}
