/*
 * A Labeled value whose label is always the fixed string id_is_null.
 */
package com.dradario.gdpr.android.controller

import com.dradario.gdpr.base.Labeled

internal class NullIdMessage : Labeled {
    override val label: String
        get() = "id_is_null"
}
