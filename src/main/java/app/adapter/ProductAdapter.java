/*
 * Displays product tiles for a payment picker, each row a map with an "icon" image URI and a
 * "double" value that selects a corner badge. The constructor sets up the shared ImageLoader and
 * its display options. getView recycles row views through a ViewHolder kept in the tag and uses
 * "double" to show at most one of two badge images. It then starts an async load of the product
 * image, with a stub shown while loading, for an empty URI and on failure.
 */
package app.adapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import app.net.LogUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorratia.agcdk.R;
import com.sdk.facebook.activity.FacebookTabActivity;

import java.util.List;
import java.util.Map;

public class ProductAdapter extends BaseAdapter {

	public List<Map<String, Object>> items;
	public Context context;
	public ImageLoadingListener imageLoadListener = new FacebookTabActivity.FadeInOnceListener();

    public DisplayImageOptions options;

	public ProductAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
		// Configures the process-wide ImageLoader singleton with three threads and
		// last-in-first-out order, so rows just scrolled into view load first. It keeps one cached
		// size per image in memory and names disk files by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();

		ImageLoader.getInstance().init(config);

		 options = new DisplayImageOptions.Builder()
	                .showImageOnLoading(R.drawable.stub)
	                .showImageForEmptyUri(R.drawable.stub)
	                .showImageOnFail(R.drawable.stub)
	                .cacheInMemory(true)
	                .cacheOnDisk(true)
	                .considerExifParams(true)
	                .displayer(new RoundedBitmapDisplayer(0))
	                .build();
	}

	public static class ViewHolder {
		public ImageView productImage;
		public ImageView badge2View;
		public ImageView badge3View;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// view is the row that getView returns. It is a new inflation when convertView is null,
		// otherwise the recycled view whose tag already holds its ViewHolder.
		ViewHolder holder = null;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.pop_sel_product_pay_item, null);
			holder.productImage = (ImageView) view.findViewById(R.id.sel_product_pay_item);
			holder.badge2View = (ImageView) view
					.findViewById(R.id.sel_product_pay_item_double);
			holder.badge3View = (ImageView) view
					.findViewById(R.id.sel_product_pay_item_3);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// 设置角标是否可见
		LogUtil.showLog("Double-position:"+items.get(position).get("double").toString());
		// The value is compared by its string form, so an Integer 2 and a String "2" both show
		// badge2View. Every branch sets both badges because a recycled row may still show the
		// other one. Example: "3" shows badge3View and hides badge2View, while "1" or "0" hides
		// both.
		if ("2".equals(items.get(position).get("double").toString())) {
			LogUtil.showLog("Double-position:22222");
			holder.badge2View.setVisibility(View.VISIBLE);
			holder.badge3View.setVisibility(View.GONE);
		} else if ("3".equals(items.get(position).get("double").toString())) {
			LogUtil.showLog("Double-position:333333");
			holder.badge3View.setVisibility(View.VISIBLE);
			holder.badge2View.setVisibility(View.GONE);
		}else{
			LogUtil.showLog("Double-position:xxxxx");
			holder.badge3View.setVisibility(View.GONE);
			holder.badge2View.setVisibility(View.GONE);
		}
		

		// Every map must hold "double" and "icon", because toString on a missing key throws.
		// "double" is read first, by the log call, before any badge is set.
		ImageLoader.getInstance().displayImage(
				items.get(position).get("icon").toString(),
				holder.productImage, options, imageLoadListener);
		
		return view;
	}

}
