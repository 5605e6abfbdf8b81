// Stands in for Mapbox's Navigation SDK (not served): the route option defaults this app calls.
package com.mapbox.navigation.base.extensions

import android.content.Context
import com.mapbox.api.directions.v5.models.RouteOptions

/** The options a navigation route needs: a driving profile, steps, full overview, polyline6, voice and banners. */
fun RouteOptions.Builder.applyDefaultNavigationOptions(): RouteOptions.Builder =
    profile("driving-traffic")
        .steps(true)
        .overview("full")
        .geometries("polyline6")
        .voiceInstructions(true)
        .bannerInstructions(true)

/** Language and voice units from the context's locale: imperial where the country measures so. */
fun RouteOptions.Builder.applyLanguageAndVoiceUnitOptions(context: Context): RouteOptions.Builder {
    val locale = context.resources.configuration.locales[0]
    val imperial = locale.country in setOf("US", "GB", "LR", "MM")
    return language(locale.language).voiceUnits(if (imperial) "imperial" else "metric")
}
