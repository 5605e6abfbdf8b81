// Stands in for Mapbox's mapbox-java 6 directions models (not served): only the members this app calls.
package com.mapbox.api.directions.v5.models

import com.mapbox.geojson.Point
import java.net.URL
import java.net.URLEncoder

/** A Directions request: where it goes, the coordinates and the query options, in the order they were set. */
class RouteOptions private constructor(
    val baseUrl: String,
    val user: String,
    val profile: String,
    val coordinatesList: List<Point>,
    val query: Map<String, String>
) {

    /** The Directions API request URL for these options. */
    fun toUrl(accessToken: String): URL {
        val coordinates = coordinatesList.joinToString(";") { "${it.longitude()},${it.latitude()}" }
        val parameters = (query + ("access_token" to accessToken)).entries
            .joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        return URL("$baseUrl/directions/v5/$user/$profile/$coordinates?$parameters")
    }

    class Builder internal constructor() {
        private var baseUrl = "https://api.mapbox.com"
        private var user = "mapbox"
        private var profile = "driving"
        private var coordinates = listOf<Point>()
        private val query = LinkedHashMap<String, String>()
        private var unrecognized = mapOf<String, String>()

        /** A null value leaves the option out, as an unset limit. */
        private fun option(key: String, value: Any?) = apply { if (value != null) query[key] = value.toString() }

        fun baseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }
        fun user(user: String) = apply { this.user = user }
        fun profile(profile: String) = apply { this.profile = profile }
        fun coordinatesList(coordinates: List<Point>) = apply { this.coordinates = coordinates }
        fun overview(overview: String) = option("overview", overview)
        fun steps(steps: Boolean) = option("steps", steps)
        fun roundaboutExits(roundaboutExits: Boolean) = option("roundabout_exits", roundaboutExits)
        fun voiceInstructions(voiceInstructions: Boolean) = option("voice_instructions", voiceInstructions)
        fun bannerInstructions(bannerInstructions: Boolean) = option("banner_instructions", bannerInstructions)
        fun voiceUnits(voiceUnits: String) = option("voice_units", voiceUnits)
        fun language(language: String) = option("language", language)
        fun annotations(annotations: String) = option("annotations", annotations)
        fun continueStraight(continueStraight: Boolean) = option("continue_straight", continueStraight)
        fun geometries(geometries: String) = option("geometries", geometries)
        fun maxHeight(maxHeight: Double?) = option("max_height", maxHeight)
        fun maxWeight(maxWeight: Double?) = option("max_weight", maxWeight)
        fun maxWidth(maxWidth: Double?) = option("max_width", maxWidth)
        /** Like every setter here, replaces what an earlier call set. */
        fun unrecognizedProperties(properties: Map<String, String>) = apply { unrecognized = properties }
        fun bearingsList(bearings: List<Bearing?>) =
            option("bearings", bearings.joinToString(";") { it?.run { "$angle,$degrees" } ?: "" })
        fun layersList(layers: List<Int?>) = option("layers", layers.joinToString(";") { it?.toString() ?: "" })

        fun build() = RouteOptions(baseUrl, user, profile, coordinates, query + unrecognized)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

/** The direction a coordinate is approached from: an angle and the tolerance around it, in degrees. */
class Bearing private constructor(val angle: Double, val degrees: Double) {

    class Builder internal constructor() {
        private var angle = 0.0
        private var degrees = 0.0

        fun angle(angle: Double) = apply { this.angle = angle }
        fun degrees(degrees: Double) = apply { this.degrees = degrees }
        fun build() = Bearing(angle, degrees)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
