/*
 * Contract for types that expose a single text label.
 */
package com.dradario.gdpr.base

interface Labeled {
    val label: String
}
