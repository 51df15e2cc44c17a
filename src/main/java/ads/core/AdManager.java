/*
 * Coordinates several ad objects per ad type: each added Advertisement goes into an AdvtRotation
 * keyed by its AdvtType, and load and show calls act on that rotation's current entry. Loads
 * requested before setAdConfig are queued in pendingRequests and replayed in order once the config
 * is applied, while shows made before then fail with SdkNotInitializedError. The manager registers
 * itself as each ad's listener, so ad callbacks come back through the overridden on* methods.
 * These update rotation, retry and counter state, then forward to the dispatcher, which fans out
 * to the analytics, milestone and registered listeners. Persistent counters cap interstitial
 * impressions per session.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import ads.core.Advertisement.AdvtParams;
import ads.core.Advertisement.LoadingSource;
import ads.core.ViewAdvertisement.SizeListener;
import ads.advt.analytics.AnalyticsListener;
import ads.advt.analytics.EventLogger;
import ads.advt.analytics.ImpressionMilestoneListener;
import ads.advt.config.AdConfig;
import ads.storage.prefs.AdCounters;
import ads.storage.prefs.PrefsAdCounters;
import ads.storage.util.ImpressionReader;

/**
 * you should init some vital state before make any change to {@link AdManager},
 * otherwise {@link IllegalStateException} will be thrown.
 *
 * here is what you need to do in your client code: <p>
 * 1. creating a new {@link AdManager} instance <p>
 * 2. adding one or more {@link Advertisement} instance using {@link #addAdvts(Advertisement...)} or {@link #addAdvt(Advertisement)} <p>
 * 3. set the ad config using {@link #setAdConfig(AdConfig)} <p>
 */
public class AdManager extends AdvtListener {
    /**
     * Persistent counters for the session number, interstitial impressions in the session and
     * full-screen impressions; the milestone listener gets a reader over the same storage.
     */
    private final AdCounters storage;
    /**
     * Its priority identifies the current session; updateSession compares it with the stored
     * session number.
     */
    private final Ranked session;

    /**
     * Width and height from the last notifyBannerSize call, clamped to zero or more.
     */
    private final Point lastBannerSize = new Point(0, 0);

    /**
     * One rotation per type, created by addAdvt the first time that type is added; a type never
     * added has no entry, so callers check with checkHasAdvt or hasAdvt before looking it up.
     */
    private final Map<AdvtType, AdvtRotation> advtsByType = new HashMap<>();
    private final MultiAdvtListener dispatcher = new MultiAdvtListener();

    /**
     * Bound to the main looper, so delayed retry tasks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds retry tasks created by handleFailed until each runs and removes itself.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();
    private final Queue<AdvtLoadingRequest> pendingRequests = new LinkedList<>();

    private AdConfig adConfig;

    /**
     * Until setAdConfig runs, loads are queued and shows fail with SdkNotInitializedError.
     */
    private boolean adConfigReady = false;
    /**
     * Set by showBanner; onBannerReady and notifyBannerSize check it, so a banner that finishes
     * loading is shown, and its size reported, only after a banner show was requested.
     */
    private boolean bannerVisible;
    /**
     * While false, failed loads still create a PendingTask in pendingTasks, but it is never posted
     * to the handler.
     */
    private boolean retryEnabled = false;

    private SizeListener bannerListener;
    /**
     * Callbacks from the latest banner and interstitial load, reused for reloads after a failure,
     * a close or a retry.
     */
    private AdvtParams lastBannerCallback, lastInterstitialCallback;

    /**
     * updateSession here resets the session interstitial count if the stored session number differs
     * from the current priority.
     */
    public AdManager(Context context, Ranked session, EventLogger logger) {
        // Storage must exist before the milestone listener wraps it and before updateSession reads
        // it, which fixes this order.
        storage = new PrefsAdCounters(context);
        this.session = session;
        addAnalyticsListener(logger);
        addMilestoneListener(logger);
        updateSession();
    }

    /**
     * Gives each added ad the config section for its own type; setAdConfig calls this once, before
     * it sets adConfigReady.
     */
    private void applyAdConfig() {
        for (AdvtType value : AdvtType.values()) {
            final AdvtRotation advts = advtsByType.get(value);
            if (advts != null) {
                for (Advertisement advt : advts.getAdvts()) {
                    advt.initialize(adConfig.getConfig(value));
                }
            }
        }
    }

    /**
     * A type loads only when both its rotation flag from setEnabled and the config allow it;
     * expects the rotation to exist.
     */
    private boolean isLoadable(AdvtType type) {
        return advtsByType.get(type).isEnabled() && adConfig.isEnabled(type);
    }

    private void runRequest(AdvtLoadingRequest request) {
        load(request.getAdvtType(), request.getLoadingSource(), request.getAdvtParams());
    }

    /**
     * An active current ad gets this manager as listener again and loads. An inactive ad that is
     * not paused advances the rotation and re-enters load, which re-checks loadability and sets
     * the source on the new current ad. An inactive, paused ad does nothing. Example: with A
     * inactive and unpaused and B active, the index moves from 0 to 1 and B loads.
     */
    private void loadCurrentOrNext(AdvtType type, LoadingSource source, AdvtParams callback) {
        final Advertisement advt = getCurrentAdvt(type);
        if (advt.isActive()) {
            advt.setListener(this);
            advt.load(callback);
        } else if (!advt.isPaused()) {
            advtsByType.get(type).moveToNext();
            load(type, source, callback);
        }
    }

    /**
     * Runs the queued requests in FIFO order. adConfigReady is already true, so load does not queue
     * them again.
     */
    private void flushPending() {
        while (!pendingRequests.isEmpty()){
            runRequest(pendingRequests.poll());
        }
    }

    /**
     * An unpaused ad advances the rotation and loads the next one with the last callback. A paused
     * ad, except rewarded video or an AdvtInactiveError failure, keeps its place and gets a
     * delayed retry of the same request.
     */
    private void handleFailed(Advertisement advt, AdvtError cause) {
        final AdvtType type = advt.getType();
        if (!advt.isPaused()) {
            advtsByType.get(type).moveToNext();
            load(type, advt.getLoadingSource(), getCallback(type));
        } else if (type != AdvtType.REWARDED_VIDEO && cause != AdvtError.AdvtInactiveError.INSTANCE) {
            // retry the same request later
            final AdvtLoadingRequest request = new AdvtLoadingRequest(type, advt.getLoadingSource(), getCallback(type));
            final PendingTask runnable = new PendingTask(request);
            pendingTasks.add(runnable);
            if (retryEnabled) {
                // Retries after 15000 ms on the main thread.
                handler.postDelayed(runnable, 15000);
            }
        }
        // Banner failures still report the view size, so the size listener can react to a banner
        // that is not showing content.
        if (type == AdvtType.BANNER && advt instanceof ViewAdvertisement) {
            notifyBannerSize((ViewAdvertisement) advt, bannerListener);
        }
    }

    private void onBannerReady(ViewAdvertisement banner) {
        if (isBannerShown()) {
            showBanner();
        }
    }

    /**
     * One-shot listener: it runs the action at the first pre-draw and then removes itself, so the
     * view has been laid out and has real dimensions; returning true lets that draw go ahead.
     */
    private void onNextPreDraw(final View view, final Runnable action) {
        final ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (action != null) {
                    action.run();
                }
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    /**
     * checkHasAdvt throws before anything else, and updateSession runs before the interstitial cap
     * check. onAdStart is sent only after the config is ready, so an AdvtInactiveError failure
     * follows an onAdStart but an SdkNotInitializedError failure does not.
     */
    private void showWithSource(AdvtType type, Activity activity, LoadingSource source) {
        checkHasAdvt(type);
        updateSession();

        if (!adConfigReady){
            onAdFailedToShow(getCurrentAdvt(type), AdvtError.SdkNotInitializedError.INSTANCE);
            return;
        }

        dispatcher.onAdStart(getCurrentAdvt(type));

        if (!isLoadable(type)){
            onAdFailedToShow(getCurrentAdvt(type), AdvtError.AdvtInactiveError.INSTANCE);
            return;
        }

        getCurrentAdvt(type).setCurrentSource(source);

        switch (type) {
            case BANNER:
                showBanner();
                break;
            case INTERSTITIAL:
                showInterstitial(activity);
                break;
            case REWARDED_VIDEO:
                showRewarded(activity);
                break;
        }
    }

    /**
     * Hides every banner except the current one, then shows the current one and reports its size
     * on the next pre-draw, since the view has no size before layout.
     */
    private void showBanner() {
        bannerVisible = true;
        final AdvtRotation advt = advtsByType.get(AdvtType.BANNER);
        final int index = advt.getIndex();
        final int size = advt.getAdvts().size();
        for (int i = 0; i < size; i++) {
            if (index != i) {
                getBanner(i).hide();
            }
        }
        final ViewAdvertisement banner = getBanner(index);
        if (banner != null) {
            banner.showInAttachedActivity();
            onNextPreDraw(banner.getView(), new Runnable() {
                @Override
                public void run() {
                    notifyBannerSize(banner, bannerListener);
                }
            });
        }
    }

    private void showInterstitial(Activity activity) {
        final Advertisement advt = getCurrentAdvt(AdvtType.INTERSTITIAL);
        // Example: with a frequency cap of 3 and a stored count of 3, the show fails with
        // ImpressionLimitError; the count goes back to 0 when the session priority changes.
        if (storage.getInterstitialImpressionsCountInSession() >= adConfig.getFrequencyCap()) {
            onAdFailedToShow(advt, AdvtError.ImpressionLimitError.INSTANCE);
        } else {
            advt.show(activity);
        }
    }

    private void showRewarded(Activity activity) {
        final Advertisement rewarded = getCurrentAdvt(AdvtType.REWARDED_VIDEO);
        rewarded.show(activity);
    }

    /**
     * A new priority stores itself and zeroes the per-session interstitial count; full-screen
     * impressions are kept.
     */
    private void updateSession() {
        final int priority = session.getPriority();
        if (storage.getSessionNumber() != priority) {
            storage.setSessionNumber(priority);
            storage.setInterstitialImpressionsCountInSession(0);
        }
    }

    /**
     * Called from onAdOpened; a type that is both interstitial and full screen increments both
     * counters.
     */
    private void countImpression(Advertisement advt) {
        if (advt.getType().isInterstitial()) {
            storage.setInterstitialImpressionsCountInSession(storage.getInterstitialImpressionsCountInSession() + 1);
        }

        if (advt.getType().isFullScreen()) {
            storage.setFullScreenAdImpressionsCount(storage.getFullScreenAdImpressionsCount() + 1);
        }
    }

    private void addMilestoneListener(EventLogger logger) {
        final ImpressionMilestoneListener listener = new ImpressionMilestoneListener(logger, new ImpressionReader(storage));
        dispatcher.addListener(listener);
    }

    private void addAnalyticsListener(EventLogger logger) {
        final AnalyticsListener listener = new AnalyticsListener(logger);
        dispatcher.addListener(listener);
    }


    private void checkHasAdvt(AdvtType type) {
        if (!hasAdvt(type)) {
            throw new IllegalStateException("Have no " + type.name() + ", call #addAdvt(Advt) or" +
                    "#addAllAdvt(Advts...) first");
        }
    }

    /**
     * Rewarded video and any other type get null; rewarded loads call load() without a callback
     * anyway.
     */
    private AdvtParams getCallback(AdvtType type) {
        switch (type) {
            case BANNER:
                return lastBannerCallback;
            case INTERSTITIAL:
                return lastInterstitialCallback;
        }
        return null;
    }

    /**
     * The cast requires every banner in the rotation to be a ViewAdvertisement.
     */
    private ViewAdvertisement getBanner(int index) {
        return (ViewAdvertisement) getBanners().get(index);
    }

    private List<Advertisement> getBanners() {
        return advtsByType.get(AdvtType.BANNER).getAdvts();
    }

    private Advertisement getCurrentAdvt(AdvtType type) {
        return advtsByType.get(type).current();
    }

    private ViewAdvertisement getCurrentBanner() {
        return (ViewAdvertisement) getCurrentAdvt(AdvtType.BANNER);
    }

    private boolean hasAdvt(AdvtType type) {
        final AdvtRotation advtRotation = advtsByType.get(type);
        return advtRotation != null && advtRotation.hasAdvts();
    }

    /**
     * Only the first call takes effect. The flush must come after adConfigReady is set, or load
     * would queue the requests again.
     */
    public void setAdConfig(AdConfig adConfig) {
        if (adConfigReady){
            return;
        }
        this.adConfig = adConfig;
        applyAdConfig();
        adConfigReady = true;
        flushPending();
    }

    /**
     * Throws for a type with no ads and does not check whether the config is ready or the type is
     * enabled.
     */
    public boolean isAdReady(AdvtType type) {
        checkHasAdvt(type);
        return advtsByType.get(type).current().isReady();
    }

    public boolean isBannerReady() {
        // Returns false, rather than throwing, when no banner was added.
        return hasAdvt(AdvtType.BANNER) && getCurrentBanner().isReady();
    }

    public boolean isBannerShown() {
        return bannerVisible;
    }

    /**
     * False before the config is set, when no rewarded ad exists, or when the type is disabled;
     * the current ad must be an ActivityAdvt.
     */
    public boolean isRewardedReady() {
        if (!adConfigReady){
            return false;
        }
        final AdvtType type = AdvtType.REWARDED_VIDEO;
        if (!hasAdvt(type) || !isLoadable(type)) {
            return false;
        }
        ActivityAdvt advt = (ActivityAdvt) getCurrentAdvt(type);
        return advt != null && advt.isReady();
    }

    /**
     * load ad of the specified type with the specified callback. if the current {@link Advertisement} is
     * inactive or fails to load, the next {@link Advertisement} of the same type is tried
     * @param type advt type you want to load
     * @param callback loading callback
     */
    public void load(AdvtType type, LoadingSource source, AdvtParams callback) {
        // Throws IllegalStateException when no ad of this type was added, even before the ad config
        // is set.
        checkHasAdvt(type);

        if (!adConfigReady){
            pendingRequests.add(new AdvtLoadingRequest(type, source, callback));
            return;
        }

        if (!isLoadable(type)) {
            onAdFailedToLoad(getCurrentAdvt(type), AdvtError.AdvtInactiveError.INSTANCE);
            return;
        }

        getCurrentAdvt(type).setLoadingSource(source);

        switch (type) {
            case BANNER:
                lastBannerCallback = callback;
                loadCurrentOrNext(type, source, callback);
                break;
            case INTERSTITIAL:
                lastInterstitialCallback = callback;
                loadCurrentOrNext(type, source, callback);
                break;
            case REWARDED_VIDEO:
                // Rewarded video skips loadCurrentOrNext, so an inactive ad does not advance the
                // rotation.
                getCurrentAdvt(type).load();
                break;
        }
    }

    /**
     * load ad of the specified type, see {@link #load(AdvtType, LoadingSource, AdvtParams)}
     * @param type advt type you want to load
     */
    public void loadWithReason(AdvtType type, String reason, AdvtParams callback) {
        load(type, new LoadingSource.Defined(reason), callback);
    }

    public void unregisterListener(AdvtListener listener) {
        dispatcher.removeListener(listener);
    }

    /**
     * Toggles every rotation; after disabling, loads fail with AdvtInactiveError and shows fail
     * through onAdFailedToShow.
     */
    public void setEnabled(boolean enabled) {
        for (Map.Entry<AdvtType, AdvtRotation> advtSet : advtsByType.entrySet()) {
            advtSet.getValue().setEnabled(enabled);
        }
    }

    public void showAdWithActivity(AdvtType type, Activity activity, String reason) {
        showWithSource(type, activity, new LoadingSource.Defined(reason));
    }

    /**
     * The size is recorded whenever the ad has a view, but the listener hears about it only while
     * a banner show is active and a listener is set.
     */
    protected void notifyBannerSize(ViewAdvertisement advt, SizeListener listener) {
        final View view = advt.getView();
        if (view != null) {
            int width = Math.max(0, view.getWidth());
            int height = Math.max(0, view.getHeight());
            if (bannerVisible && listener != null) {
                listener.onSizeChanged(advt, width, height);
            }
            lastBannerSize.set(width, height);
        }
    }

    // listener
    @Override
    public void onAdClicked(Advertisement advt) {
        super.onAdClicked(advt);
        dispatcher.onAdClicked(advt);
    }

    @Override
    public void onAdClosed(Advertisement advt) {
        super.onAdClosed(advt);
        final AdvtType type = advt.getType();
        if (advt instanceof ActivityAdvt && ((ActivityAdvt) advt).getAutoShow()) {
            loadWithReason(type, "reload_on_close", getCallback(type));
        }
        dispatcher.onAdClosed(advt);
    }

    @Override
    public void onAdFailedToLoad(Advertisement advt, AdvtError cause) {
        super.onAdFailedToLoad(advt, cause);

        // Runs before dispatch, so the next load or retry is already under way when listeners
        // learn of the failure.
        handleFailed(advt, cause);
        
        dispatcher.onAdFailedToLoad(advt, cause);
    }

    @Override
    public void onAdFailedToShow(Advertisement advt, AdvtError cause) {
        super.onAdFailedToShow(advt, cause);
        dispatcher.onAdFailedToShow(advt, cause);
    }

    @Override
    public void onAdLoaded(Advertisement advt) {
        super.onAdLoaded(advt);

        // Any view ad that finishes loading is shown at once if a banner show was requested
        // earlier.
        if (advt instanceof ViewAdvertisement) {
            onBannerReady((ViewAdvertisement) advt);
        }

        dispatcher.onAdLoaded(advt);
    }

    @Override
    public void onAdOpened(Advertisement advt) {
        super.onAdOpened(advt);

        // Counters are updated before listeners are told of the open.
        countImpression(advt);

        dispatcher.onAdOpened(advt);
    }

    @Override
    public void onAdRequest(Advertisement advt) {
        super.onAdRequest(advt);

        dispatcher.onAdRequest(advt);
    }

    // configuration
    public void addAdvt(Advertisement advt) {
        // Routes the ad's callbacks to this manager; adding to a rotation moves its index back to
        // 0.
        advt.setListener(this);
        final AdvtType type = advt.getType();
        AdvtRotation advts;
        if (!advtsByType.containsKey(type)) {
            advts = new AdvtRotation();
            advtsByType.put(type, advts);
        } else {
            advts = advtsByType.get(type);
        }
        advts.add(advt);
    }

    public void setBannerListener(SizeListener listener) {
        bannerListener = listener;
    }

    public void registerListener(AdvtListener listener) {
        dispatcher.addListener(listener);
    }

    public void addAdvts(Advertisement... advts) {
        // Rejects a null or empty array. Null elements still reach addAdvt.
        if (advts == null || advts.length == 0) {
            throw new IllegalArgumentException("Advt array can not be empty");
        }
        for (Advertisement advt : advts) {
            addAdvt(advt);
        }
    }

    /**
     * Releases every ad in every rotation.
     */
    public void destroy() {
        for (Map.Entry<AdvtType, AdvtRotation> entry : advtsByType.entrySet()) {
            entry.getValue().destroyAll();
        }
    }

    /**
     * Retry wrapper: it replays a failed request through load, which can queue, fail or advance
     * again, then drops itself from pendingTasks.
     */
    private class PendingTask implements Runnable {
        private AdvtLoadingRequest request;

        PendingTask(AdvtLoadingRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            runRequest(request);
            pendingTasks.remove(this);
        }
    }
}
