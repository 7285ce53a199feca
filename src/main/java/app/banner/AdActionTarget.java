/*
 * Contract for loading a banner image URL into an ImageView.
 */
package app.banner;

import android.content.Context;
import android.widget.ImageView;

/**
 * 把横幅图片加载到指定的ImageView中
 * */
public interface AdActionTarget {

    void displayImage(Context context, String url, ImageView imageView);
}
