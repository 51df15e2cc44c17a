/*
 * Converts creative config entities into domain Creative objects. map first builds the shared
 * CreativeData from the base entity fields, then switches on the entity's type tag and casts the
 * entity to the matching subclass. It passes both to a per-type builder, which adds the fields
 * specific to that type. creativeType translates the same tag again so that the CreativeData
 * carries the domain type, and mapAll applies map to each element in list order.
 */
package app.campaign.mapper

import app.messaging.creative.Creative
import app.messaging.creative.CreativeData
import app.messaging.creative.CreativeType
import app.messaging.creative.impl.BannerCreative
import app.messaging.creative.impl.HtmlCreative
import app.messaging.creative.impl.NotificationCreative
import app.messaging.creative.impl.SystemAlertCreative
import com.dradario.custompromos.config.entities.data.creative.CreativeEntity
import com.dradario.custompromos.config.entities.data.creative.CreativeTypeEntity
import com.dradario.custompromos.config.entities.data.creative.types.BannerCreativeEntity
import com.dradario.custompromos.config.entities.data.creative.types.HtmlCreativeEntity
import com.dradario.custompromos.config.entities.data.creative.types.NotificationCreativeEntity
import com.dradario.custompromos.config.entities.data.creative.types.SystemAlertCreativeEntity

class CreativeMapper {
    /**
     * Keeps input order and length, and an empty list gives an empty list; if any element's map
     * call throws, the whole call throws.
     */
    fun mapAll(dataEntities: List<CreativeEntity>): List<Creative> =
        dataEntities.map(::map)

    fun map(dataEntity: CreativeEntity): Creative {
        val data = creativeData(dataEntity)

        // The type tag decides the subclass cast, so a tag that disagrees with the entity's real
        // class (for example IMAGE_BANNER on an HtmlCreativeEntity) makes the cast throw
        // ClassCastException. The when is an expression, so a new CreativeTypeEntity constant
        // stops compilation until a branch is added here and in creativeType.
        return when(dataEntity.type) {
            CreativeTypeEntity.SYSTEM_ALERT ->
                systemAlertCreative(data, dataEntity as SystemAlertCreativeEntity)
            CreativeTypeEntity.NOTIFICATION_ALERT ->
                notificationCreative(data, dataEntity as NotificationCreativeEntity)
            CreativeTypeEntity.IMAGE_BANNER ->
                bannerCreative(data, dataEntity as BannerCreativeEntity)
            CreativeTypeEntity.INAPP_HTML ->
                htmlCreative(data, dataEntity as HtmlCreativeEntity)
        }
    }

    private fun bannerCreative(data: CreativeData, entity: BannerCreativeEntity): BannerCreative =
        BannerCreative(
            data = data,
            bannerImageUrl = entity.bannerImageUrl
        )

    /**
     * Built before the type switch, so every creative gets the same common fields whatever its
     * type.
     */
    private fun creativeData(dataEntity: CreativeEntity): CreativeData =
        CreativeData(
            id = dataEntity.id,
            name = dataEntity.name,
            slug = dataEntity.slug,
            type = creativeType(dataEntity.type),
            language = dataEntity.language
        )

    /**
     * Copies the tag by constant name; for example, INAPP_HTML becomes CreativeType.INAPP_HTML.
     */
    private fun creativeType(dataEntity: CreativeTypeEntity): CreativeType = when(dataEntity) {
        CreativeTypeEntity.SYSTEM_ALERT -> CreativeType.SYSTEM_ALERT
        CreativeTypeEntity.NOTIFICATION_ALERT -> CreativeType.NOTIFICATION_ALERT
        CreativeTypeEntity.IMAGE_BANNER -> CreativeType.IMAGE_BANNER
        CreativeTypeEntity.INAPP_HTML -> CreativeType.INAPP_HTML
    }

    private fun htmlCreative(data: CreativeData, entity: HtmlCreativeEntity): HtmlCreative =
        HtmlCreative(
            data = data,
            htmlUrl = entity.htmlUrl
        )

    private fun notificationCreative(
        data: CreativeData,
        entity: NotificationCreativeEntity
    ): NotificationCreative =
        NotificationCreative(
            data = data,
            titleText = entity.titleText,
            bodyText = entity.bodyText,
            closeButtonText = entity.closeButtonText
        )

    private fun systemAlertCreative(
        data: CreativeData,
        entity: SystemAlertCreativeEntity
    ): SystemAlertCreative =
        SystemAlertCreative(
            data = data,
            titleText = entity.titleText,
            bodyText = entity.bodyText,
            actionButtonText = entity.actionButtonText,
            closeButtonText = entity.closeButtonText
        )
}
