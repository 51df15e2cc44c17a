/*
 * One consent row, inflated from view_consent_item, with a switch, a title and clickable links for
 * advertising or analytics. bind fills all three for one type and sets the view id from it. User
 * toggles pass through the switch listener to onChecked and then into checked.
 */
package com.dradario.gdpr.android.consent

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradario.gdpr.android.R
import com.dradario.gdpr.android.addClickableSpan
import com.dradario.gdpr.android.controller.ConsentController
import com.dradario.gdpr.base.PrivacyLink
import com.google.android.material.switchmaterial.SwitchMaterial

class ConsentView : LinearLayout {

    /**
     * Last known switch state, true until bind or a toggle sets it.
     */
    internal var checked = true
        private set

    internal var onChecked: ((Boolean) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        View.inflate(context, R.layout.view_consent_item, this)
    }

    fun bind(type: ConsentItemType, links: List<PrivacyLink>, checked: Boolean) {
        context ?: return
        this.checked = checked
        val view = findViewById<SwitchMaterial>(R.id.switch_consent)
        view.apply {
            // The switch starts disabled and is re-enabled 200 ms later with checked applied
            // again; setting the same value again fires no listener.
            isEnabled = false
            isChecked = checked
            postDelayed({
                isEnabled = true
                isChecked = checked
            }, 200L)
            // onChecked runs before checked is updated, so a callback that reads checked sees the
            // previous value.
            setOnCheckedChangeListener { _, checked ->
                onChecked?.invoke(checked)
                this@ConsentView.checked = checked
            }
        }
        val titleID = when (type) {
            ConsentItemType.ADVERTISING -> R.string.advertising_title
            ConsentItemType.ANALYTICS -> R.string.analytics_title
        }
        findViewById<TextView>(R.id.tv_settings_item_title).text = context.getString(titleID)

        val linksSB = SpannableStringBuilder()
        // Each link becomes its own line, and tapping it opens that link's url; an empty list
        // leaves the text empty.
        for (it in links) {
            val spannableString = SpannableString(it.title)
            spannableString.addClickableSpan(context, it.title) {
                ConsentController.openLink(it.url)
            }
            linksSB.appendLine(spannableString)
        }
        findViewById<TextView>(R.id.tv_settings_item_links).apply {
            movementMethod = LinkMovementMethod.getInstance()
            text = linksSB
        }
        // The id depends only on type, so two rows of the same type in one layout share an id.
        id = when (type) {
            ConsentItemType.ADVERTISING -> R.id.consent_advertising
            ConsentItemType.ANALYTICS -> R.id.consent_analytics
        }
    }

    enum class ConsentItemType {
        ADVERTISING, ANALYTICS
    }

}
