/*
 * Builds an InAppProduct from the product id and the product type of an in-app config entity.
 */
package app.campaign.mapper

import app.purchase.inapp.InAppProduct
import com.dradario.custompromos.config.entities.data.inapp.InAppEntity

class InAppMapper {
    fun map(dataEntity: InAppEntity): InAppProduct =
        InAppProduct(dataEntity.productId, dataEntity.productType)
}
