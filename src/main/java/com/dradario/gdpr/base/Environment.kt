/*
 * Base URL of the consent endpoint for each environment.
 */
package com.dradario.gdpr.base

enum class Environment (
    val url: String
) {
    PROD("https://gdpr.example"),
    DEV("https://gdpr-dev.example")
}
