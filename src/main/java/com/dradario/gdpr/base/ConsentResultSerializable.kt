/*
 * JSON shape of the remote consent answer, and all three fields are required.
 */
package com.dradario.gdpr.base

import kotlinx.serialization.Serializable

@Serializable
internal class ConsentResultSerializable(val dialogType: String, val minAge: Int, val country: String)
