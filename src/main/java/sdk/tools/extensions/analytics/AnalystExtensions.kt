package sdk.tools.extensions.analytics

import app.core.analytics.Analyst

/**
 * Runs block with the analyst as its receiver and returns what it builds around it.
 */
fun <T> wrapAnalyst(analyst: Analyst, block: Analyst.() -> T): T = analyst.block()
