package com.dradario.gdpr.base

/**
 * code carries the minimum age from the remote result or the country table.
 */
class ConsentDialogInfo(
    val dialogType: DialogType,
    val code: Int? = null
)
