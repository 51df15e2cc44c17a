package com.dradario.gdpr.base

/**
 * minAge carries the minimum age from the remote result or the country table.
 */
class ConsentDialogInfo(
    val dialogType: DialogType,
    val minAge: Int? = null
)
