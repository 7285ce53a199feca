/*
 * Shows a list of country entries, each a map whose "icon" value is an image URI and whose
 * "nameen" value is the row label. The constructor configures the shared ImageLoader and builds
 * one set of display options. getView reuses row views through a ViewHolder kept in each row's tag
 * and hands the icon to that loader. The loader fetches the icon asynchronously and shows the stub
 * drawable while loading, for an empty URI and on failure.
 */
package app.adapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratia.agcdk.R;
import com.sdk.facebook.activity.FacebookTabActivity;

import java.util.List;
import java.util.Map;

public class CountryAdapter extends BaseAdapter {
	
	/**
	 * Backing rows. getCount treats null as an empty list, but getItem and getView index it
	 * directly, so those two expect a non-null list.
	 */
	public List<Map<String, Object>> items;
	public Context context;
	public ImageLoadingListener imageLoadListener = new FacebookTabActivity.FadeInOnceListener();
	public DisplayImageOptions options;

	public CountryAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
		// ImageLoader is a process-wide singleton, so this setup applies to every caller of it. It
		// uses three loader threads and LIFO order, so rows just scrolled into view load first. It
		// keeps one cached size per image in memory and names disk cache files by the MD5 of the
		// URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();

		ImageLoader.getInstance().init(config);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.stub)
				.showImageForEmptyUri(R.drawable.stub)
				.showImageOnFail(R.drawable.stub).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
	}
	
	public static class ViewHolder {
		public TextView nameView;
		public ImageView iconView;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.pop_sel_other_country_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.sel_other_pay_country_item_textview);
			holder.iconView = (ImageView) convertView.findViewById(R.id.sel_other_country_item_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every map must hold non-null "icon" and "nameen" values, because toString on a missing
		// key throws.
		ImageLoader.getInstance().displayImage(
				items.get(position).get("icon").toString(),
				holder.iconView, options, imageLoadListener);
		holder.nameView.setText(items.get(position).get("nameen").toString());
		return convertView;
	}

}
