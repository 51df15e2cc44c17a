package app.events;

public final class LayoutIds {

    /**
     * Layout ids come from R; keep these names rather than the numbers, which R may change between
     * builds.
     */
    public static final int firstLayoutId = R.layout.layout_demo_first;
    public static final int secondLayoutId = R.layout.layout_demo_second;

}
