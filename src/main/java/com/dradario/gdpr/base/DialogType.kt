/*
 * Dialog kinds with a remote name, a stored code and whether a dialog is needed; unknown codes map
 * to NONE, unknown remote names to GDPR.
 */
package com.dradario.gdpr.base

enum class DialogType(val remoteName: String, val code: Int, val dialogRequired: Boolean) {
    UNDEFINED("undefined", -1, false),
    NONE("none", 0, false),
    GDPR("gdpr", 1, true),
    CCPA("ccpa", 2, true);

    companion object {
        fun fromCode(code: Int) = DialogType.values().find { it.code == code } ?: NONE
        fun fromRemoteName(remoteName: String) =
            DialogType.values().find { it.remoteName == remoteName } ?: GDPR
    }
}
