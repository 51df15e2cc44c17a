package app.events;

public final class ViewIds {

    public static final int firstViewId = R.id.button_first;
    public static final int secondViewId = R.id.button_second;
    public static final int thirdViewId = R.id.button_third;
    /**
     * This fourth id points at the close button, not a fourth numbered button.
     */
    public static final int fourthViewId = R.id.button_close;

}
