/*
 * Two consent levels, STRICT and LIGHT; nothing here attaches behaviour to them.
 */
package com.dradario.gdpr.base

enum class ConsentLevel {
    STRICT,
    LIGHT
}
