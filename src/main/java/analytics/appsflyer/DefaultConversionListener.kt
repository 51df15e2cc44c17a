package analytics.appsflyer

import com.appsflyer.AppsFlyerConversionListener

/**
 * Conversion listener for when the caller gives none: conversion data is not used.
 */
internal class DefaultConversionListener : AppsFlyerConversionListener
