/*
 * Holds a consent dialog's arguments and round-trips them through a Bundle: toBundle writes each
 * field under a private key and fromBundle reads it back under the same key, so both must change
 * together when a field is added.
 */
package com.dradario.gdpr.android

import android.os.Bundle
import androidx.annotation.StyleRes
import com.dradario.gdpr.base.ConsentLevel
import com.dradario.gdpr.base.DialogType
import com.dradario.gdpr.base.LegalLinks

class DialogArguments(
    val dialogType: DialogType,
    val appName: String,
    val age: Int?,
    @StyleRes val themeResId: Int,
    val accessMode: ConsentLevel,
    val appLegalInfo: LegalLinks
) {

    fun toBundle() = Bundle().also {
        it.putString(ARG_APP_NAME, appName)
        it.putSerializable(ARG_AGE, age)
        // The level is stored by ordinal and restored by indexing values(), so reordering the
        // ConsentLevel constants changes which level a saved bundle restores.
        it.putInt(ARG_ACCESS_MODE, accessMode.ordinal)
        it.putInt(ARG_THEME_RES_ID, themeResId)
        it.putSerializable(ARG_APP_LEGAL_INFO, appLegalInfo)
        it.putSerializable(ARG_DIALOG_TYPE, dialogType)
    }

    companion object {
        private const val ARG_APP_NAME = "app_name"
        private const val ARG_AGE = "age"
        private const val ARG_ACCESS_MODE = "access_mode"
        private const val ARG_THEME_RES_ID = "theme_res_id"
        private const val ARG_APP_LEGAL_INFO = "app_legal_info"
        private const val ARG_DIALOG_TYPE = "dialog_type"

        /**
         * The app name must be present; a missing theme falls back to ConsentDialogTheme, and a
         * null age is restored as null.
         */
        fun fromBundle(bundle: Bundle) = DialogArguments(
            appName = bundle.getString(ARG_APP_NAME)!!,
            age = bundle.getSerializable(ARG_AGE) as Int?,
            themeResId = bundle.getInt(ARG_THEME_RES_ID, R.style.ConsentDialogTheme),
            accessMode = ConsentLevel.values()[bundle.getInt(ARG_ACCESS_MODE)],
            appLegalInfo = bundle.getSerializable(ARG_APP_LEGAL_INFO) as LegalLinks,
            dialogType = bundle.getSerializable(ARG_DIALOG_TYPE) as DialogType
        )
    }
}
