/*
 * Turns the campaign section of a JSON config into a PromoController. execute decodes the
 * segments, and through the mappers the campaigns with their placements, templates, segments and
 * limits, then converts the campaign holders to promos. It also subscribes to activity events so
 * that new promo activities receive the dependencies, and builds the controller from these results
 * plus services taken from the dependencies. Any failure is logged with the whole JSON and
 * rethrown as IllegalArgumentException.
 */
package app.promo.inapps

import app.campaign.mapper.CampaignMapper
import app.campaign.mapper.SegmentMapper
import app.core.context.AppDependencies
import app.core.dependencies.ComponentDependencies
import app.core.dependencies.ComponentDependenciesImpl
import app.enums.ads.CampaignToPromoMapper
import app.lifecycle.ActivityEvent
import app.lifecycle.ActivityEvent.ActivityEventType
import app.modules.pipe.ModuleStage
import g.h.g.promo.PromoController
import g.h.g.promo.PromoControllerImpl
import app.promo.campaign.CampaignHolder
import app.segment.Segment
import com.dradario.custompromos.config.entities.data.campaign.CampaignEntity
import com.dradario.custompromos.config.entities.data.limit.LimitEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementEntity
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateEntity
import com.dradario.custompromos.config.entities.data.segment.SegmentEntity
import com.dradario.custompromos.promos.activities.BasePromoActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.util.concurrent.Callable
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import org.json.JSONObject

internal class CampaignModule(
    private val jsonParser: Json,
    private val segmentMapper: SegmentMapper,
    private val campaignMapper: CampaignMapper,
    private val campaignToPromoMapper: CampaignToPromoMapper
) : ModuleStage<Map<String, String>, PromoController, ComponentDependencies>() {

    /**
     * Nothing is built at this point; ProviderCallable defers calling the provider until the
     * returned Callable is itself called.
     */
    override fun createDependencies(provider: Callable<AppDependencies>): Callable<ComponentDependencies> {
        return ProviderCallable(provider)
    }

    override fun execute(json: JSONObject, dependencies: ComponentDependencies): PromoController {
        val logger = dependencies.parent.logger
        // Parsing runs before observeActivities, so a malformed config throws before any activity
        // subscription is made.
        try {
            // The "segments" array is decoded here and decoded again inside parseCampaigns; this
            // list is the one passed to the controller.
            val segments = parseSegments(json)
            val campaignHolders = parseCampaigns(json)
            val campaigns = campaignToPromoMapper.mapCampaignsToPromos(campaignHolders, dependencies)
            observeActivities(dependencies)
            val tracker = dependencies.parent.analytics
            val platformInfo = dependencies.parent.appStateStore
            val appStorage = dependencies.parent.appVersionTracker
            val activityStateObservable = dependencies.parent.activityState
            return PromoControllerImpl(
                campaigns,
                tracker,
                logger,
                platformInfo,
                appStorage,
                activityStateObservable,
                dependencies.billing,
                segments
            )
        } catch (e: Throwable) {
            // The catch covers any Throwable, including cast errors from the mappers and decoding
            // errors, and the warning includes the whole input JSON.
            logger.warning("CampaignModule", "Can't parse campaigns. Json: $json")
            throw IllegalArgumentException("Can't parse campaigns", e)
        }

    }

    /**
     * Each array is read with org.json, which throws JSONException if a key is missing or is not
     * an array, then turned back into a string and decoded with the module's Json. All five keys
     * are required, and the first missing key aborts the call. CampaignMapper receives the lists
     * in the order campaigns, placements, templates, segments, limits.
     */
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    private fun parseCampaigns(jsonObject: JSONObject): List<CampaignHolder> {
        val campaignsJson = jsonObject.getJSONArray("campaigns").toString()
        val campaignsSerializer = jsonParser.serializersModule.serializer<List<CampaignEntity>>()
        val campaignEntities = jsonParser.decodeFromString(campaignsSerializer, campaignsJson)

        val placementsJson = jsonObject.getJSONArray("ad-placements").toString()
        val placementsSerializer = jsonParser.serializersModule.serializer<List<PlacementEntity>>()
        val placementEntities = jsonParser.decodeFromString(placementsSerializer, placementsJson)

        val templatesJson = jsonObject.getJSONArray("promo-templates").toString()
        val templatesSerializer = jsonParser.serializersModule.serializer<List<PromoTemplateEntity>>()
        val templateEntities = jsonParser.decodeFromString(templatesSerializer, templatesJson)

        val segmentsJson = jsonObject.getJSONArray("segments").toString()
        val segmentsSerializer = jsonParser.serializersModule.serializer<List<SegmentEntity>>()
        val segmentEntities = jsonParser.decodeFromString(segmentsSerializer, segmentsJson)

        val limitsJson = jsonObject.getJSONArray("limits").toString()
        val limitsSerializer = jsonParser.serializersModule.serializer<List<LimitEntity>>()
        val limitEntities = jsonParser.decodeFromString(limitsSerializer, limitsJson)

        return campaignMapper.mapCampaigns(
            campaignEntities,
            placementEntities,
            templateEntities,
            segmentEntities,
            limitEntities
        )
    }

    /**
     * Reads only the "segments" array; a missing key throws JSONException, which execute wraps.
     */
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    private fun parseSegments(jsonObject: JSONObject): List<Segment> {
        val segmentsJson = jsonObject.getJSONArray("segments").toString()
        val segmentsSerializer = jsonParser.serializersModule.serializer<List<SegmentEntity>>()
        val segmentEntities = jsonParser.decodeFromString(segmentsSerializer, segmentsJson)
        return segmentEntities.map { segmentMapper.map(it) }
    }

    /**
     * Does nothing for a null activity; otherwise it passes the component dependencies to the
     * activity.
     */
    class PromoActivityDismisser(private val dependencies: ComponentDependencies) : Consumer<BasePromoActivity?> {
        override fun accept(activity: BasePromoActivity?) {
            activity?.let {
                it.setDependencies(dependencies)
            }
        }
    }

    /**
     * Calls the app-level provider only when call runs; each call invokes it again and wraps the
     * result in a new ComponentDependenciesImpl.
     */
    class ProviderCallable(private val provider: Callable<AppDependencies>) : Callable<ComponentDependencies> {
        override fun call() : ComponentDependencies {
            return ComponentDependenciesImpl(provider.call())
        }
    }

    /**
     * Passes only CREATED events whose activity is a BasePromoActivity. A null referent fails the
     * is-check.
     */
    object PromoActivityFilter: Predicate<ActivityEvent> {
        /**
         * The is-check runs first, so event.type is compared only for promo activities.
         */
        override fun test(event: ActivityEvent): Boolean {
            return event.activityRef.get() is BasePromoActivity
                    && event.type == ActivityEventType.CREATED
        }
    }
    /**
     * Relies on PromoActivityFilter running earlier in the same chain; it reads the reference
     * again, and the cast throws if the result is not a BasePromoActivity.
     */
    object PromoActivityCast : Function<ActivityEvent, BasePromoActivity> {
        override fun apply(event: ActivityEvent): BasePromoActivity {
            return event.activityRef.get() as BasePromoActivity
        }
    }

    // Hands the dependencies to every newly created promo activity, on the main thread.
    private fun observeActivities(dependencies: ComponentDependencies) {
        // filter and map run on the thread that emits the event; observeOn moves only the consumer
        // to the main thread. Each execute call adds one subscription.
        dependencies.parent.activityState
            .filter(PromoActivityFilter)
            .map(PromoActivityCast)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PromoActivityDismisser(dependencies))
    }
}
