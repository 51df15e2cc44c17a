/*
 * Bundles the ad type, loading source and optional params of one load request.
 */
package ads.core

data class AdvtLoadingRequest(val advtType: AdvtType,
                              val loadingSource: Advertisement.LoadingSource,
                              val advtParams: Advertisement.AdvtParams?)
