/*
 * Exposes the banner activity's layout resource id as a constant.
 */
package app.events;

public final class LayoutIds {

    public static final int bannerActivity = R.layout.activity_banner;

}
