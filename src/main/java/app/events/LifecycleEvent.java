package app.events;

/**
 * Each lifecycle event constant carries a lowerCamel event name, and getTag turns that name into a
 * PromoTag through PromoTag.create.
 */
public enum LifecycleEvent {
    OnPushScreen("onPushScreen"),
    OnPopScreen("onPopScreen"),
    OnMainScreen("onMainScreen"),
    OnSettingsScreen("onSettingsScreen"),
    OnLaunch("onLaunch"),
    OnEnterForeground("onEnterForeground"),
    OnEnterBackground("onEnterBackground"),
    OnMoreScreen("onMoreScreen"),
    OnRecordSaved("onRecordSaved"),
    OnDay("onDay"),
    OnSession("onSession"),
    OnScreenTransition("onScreenTransition");

    private String eventName;

    LifecycleEvent(String eventName) {
        this.eventName = eventName;
    }

    /**
     * The constant stores only the name; the tag comes from PromoTag.create on every call.
     */
    public PromoTag getTag() {
        return PromoTag.create(eventName);
    }
}
