/*
 * Backs a list of payment options, each a map with an "icon" image URI and a "name" label.
 * Construction configures the shared ImageLoader and one set of display options. getView inflates
 * a row only when no recycled view is offered and keeps the row's two child views in a ViewHolder
 * on its tag. On every call it rebinds the label and starts an async icon load, with the stub
 * drawable shown while loading, for an empty URI and on failure.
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

public class PayItemAdapter extends BaseAdapter {

	public List<Map<String, Object>> items;
	public Context context;
	public ImageLoadingListener imageLoadListener = new FacebookTabActivity.FadeInOnceListener();
	public DisplayImageOptions options;

	public PayItemAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
		// The loader is a singleton, so this configuration is global: three threads, newest
		// request first, a single cached size per image in memory and MD5-named disk files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();

		ImageLoader.getInstance().init(config);

		// A corner radius of 0 in RoundedBitmapDisplayer leaves the bitmap's corners square. Both
		// caches are on, so rows scrolled back into view show without refetching.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.pop_sel_other_pay_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.sel_other_pay_item_textview);
			holder.iconView = (ImageView) convertView.findViewById(R.id.sel_other_pay_item_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Rebinding happens on every call because a recycled row still shows the previous item. A
		// missing "icon" or "name" value makes toString throw.
		ImageLoader.getInstance().displayImage(
				items.get(position).get("icon").toString(),
				holder.iconView, options, imageLoadListener);
		holder.nameView.setText(items.get(position).get("name").toString());
		return convertView;
	}

}
