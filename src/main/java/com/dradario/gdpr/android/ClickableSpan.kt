/*
 * Turns the first occurrence of a text inside a Spannable into a clickable link, coloured and
 * optionally underlined from the current theme's link attributes, and returns the same Spannable.
 */
package com.dradario.gdpr.android

import android.content.Context
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import androidx.core.content.ContextCompat

internal fun Spannable.addClickableSpan(
        context: Context,
        clickableText: String,
        clickAction: () -> Unit
): Spannable {
    val index = indexOf(clickableText)

    val underlinedTypedValue = TypedValue()
    val colorTypedValue = TypedValue()
    context.theme.run {
        resolveAttribute(R.attr.linkUnderline, underlinedTypedValue, true)
        resolveAttribute(R.attr.linkColor, colorTypedValue, true)
    }

    val color = colorTypedValue.resourceId
    // A theme boolean resolves to data -1 when true, so only that value turns the underline on and
    // anything else leaves it off.
    val underline = underlinedTypedValue.data == -1

    setSpan(
            LinkClickableSpan(underline, clickAction),
            index,
            index + clickableText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, color)),
            index,
            index + clickableText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return this
}
