/*
 * Builds an AdConfig from the argument map received over a platform channel by reading the app id
 * and four per-ad-type sections in a fixed order. Each section is a nested map fetched by
 * getConfigMap, and loadBaseConfig reads its id and enabled flag. The interstitial section also
 * reads an Int impression limit. Every read is chained with flatMap, so the first failing read
 * becomes the whole result and no partial config is returned.
 */
package ads.config

import ads.advt.config.AdConfig
import ads.advt.config.AdUnitConfig
import ads.advt.config.FrequencyConfig
import app.flutter.outcome.Result
import unnamed.obtainArgumentFromMap

/**
 * Загружает конфигурацию всех типов объявлений.
 * Может вернуть failure, если в конфигурации из channel методов нет
 * необходимых аргументов!
 */
class AdConfigLoader {
    /**
     * Reads "ad_id" first and reads "ad_enabled" only if that succeeds, so a section missing both
     * keys reports the id failure.
     */
    private fun loadBaseConfig(data: Map<String, *>): Result<AdUnitConfig> =
        data
            .obtainArgumentFromMap<String>(
                argumentName = "ad_id",
            ).flatMap { id ->
                data
                    .obtainArgumentFromMap<Boolean>(
                        argumentName = "ad_enabled",
                    ).map { enabled ->
                        AdUnitConfig(
                            id = id,
                            enabled = enabled,
                        )
                    }
            }

    /**
     * Shared by the banner, rewarded and native banner sections, none of which has extra fields
     * beyond id and enabled.
     */
    private fun loadConfigSection(
        arguments: Map<String, Any>,
        argumentName: String,
    ): Result<AdUnitConfig> =
        getConfigMap(
            arguments = arguments,
            argumentName = argumentName,
        ).flatMap(::loadBaseConfig)

    /**
     * Generics are erased, so this cast does no runtime check on the section's entries; it only
     * retypes the successful value for loadBaseConfig.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getConfigMap(
        arguments: Map<String, Any>,
        argumentName: String,
    ): Result<Map<String, Any>> =
        arguments.obtainArgumentFromMap<Map<String, *>>(
            argumentName = argumentName,
        ) as Result<Map<String, Any>>

    /**
     * Загрузка конфигурации Interstitial вместе с лимитом показов.
     */
    private fun loadInterstitialConfig(
        arguments: Map<String, Any>,
    ): Result<FrequencyConfig> =
        getConfigMap(
            arguments,
            "interstitial_config",
        ).flatMap { configArguments ->
            loadBaseConfig(configArguments)
                .flatMap { baseAdvtConfig ->
                    configArguments
                        .obtainArgumentFromMap<Int>(
                            argumentName = "impressions_limit",
                        ).map { frequencyCap ->
                            FrequencyConfig(
                                id = baseAdvtConfig.id,
                                enabled = baseAdvtConfig.isEnabled,
                                frequencyCap = frequencyCap,
                            )
                        }
                }
        }

    /**
     * Order is app_id, banner_config, interstitial_config, rewarded_config, native_banner_config.
     * For example, if banner and interstitial load but rewarded_config lacks "ad_enabled", the
     * result is that failure. The rewarded section fills the rewardedVideoConfig field.
     */
    fun loadAllConfigs(arguments: Map<String, Any>): Result<AdConfig> =
        arguments
            .obtainArgumentFromMap<String>(
                argumentName = "app_id",
            ).flatMap { appId ->
                loadConfigSection(
                    arguments = arguments,
                    argumentName = "banner_config",
                ).flatMap { bannerConfig ->
                    loadInterstitialConfig(
                        arguments = arguments,
                    ).flatMap { interstitialConfig ->
                        loadConfigSection(
                            arguments = arguments,
                            argumentName = "rewarded_config",
                        ).flatMap { rewardedConfig ->
                            loadConfigSection(
                                arguments = arguments,
                                argumentName = "native_banner_config",
                            ).map { nativeBannerConfig ->
                                AdConfig(
                                    appId = appId,
                                    bannerConfig = bannerConfig,
                                    interstitialConfig = interstitialConfig,
                                    rewardedVideoConfig = rewardedConfig,
                                    nativeBannerConfig = nativeBannerConfig,
                                )
                            }
                        }
                    }
                }
            }
}
