/*
 * Holds the image URL that one banner page displays.
 */
package app.banner;

public class BannerItem {

    public String url;

    public BannerItem() {
    }

    public BannerItem(String url, String title) {
        this.url = url;
    }
}
