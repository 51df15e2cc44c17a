package app.events;

/**
 * Collects the banner screen's view resource ids as named int constants.
 */
public final class ViewIds {

    public static final int bannerImage = R.id.bannerImage;
    public static final int progressBar = R.id.progressBar;
    public static final int closeButton = R.id.closeButton;

}
