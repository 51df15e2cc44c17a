/*
 * Checks for Chinese with country TW or HK in the default locale: zh_TW gives true, zh_CN false.
 */
package app.utils

import java.util.Locale

fun isTraditionalChinese(): Boolean {
    val locale = Locale.getDefault()
    val lang = locale.language
    val country = Locale.getDefault().country
    return lang == Locale.CHINESE.language && (country == "TW" || country == "HK")
}
