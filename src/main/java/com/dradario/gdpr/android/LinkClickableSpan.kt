/*
 * Runs the given callback on click and sets only the underline on the paint, without calling
 * super, so the default link colour isn't applied by this span.
 */
package com.dradario.gdpr.android

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class LinkClickableSpan(
        private val underlined: Boolean,
        private val onClickAction: () -> Unit
) : ClickableSpan() {
    override fun onClick(widget: View) {
        onClickAction()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = underlined
    }
}
