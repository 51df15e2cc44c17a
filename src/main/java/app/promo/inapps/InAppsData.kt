package app.promo.inapps

import app.purchase.inapp.InAppProduct

/**
 * [ModuleStage] output
 */
class InAppsData(val inApps: List<InAppProduct>)
