// Stands in for Mapbox's Navigation SDK (not served): the Directions server and the device's location feed.
package com.mapbox.navigation.core

import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.NavigationRouterCallback
import com.mapbox.navigation.base.route.RouterFailure
import com.mapbox.navigation.base.route.RouterOrigin
import com.mapbox.navigation.core.trip.session.LocationMatcherResult
import com.mapbox.navigation.core.trip.session.LocationObserver
import com.mapbox.turf.TurfConstants
import com.mapbox.turf.TurfMeasurement

class MapboxNavigation(private val context: Context) {

    /** The floor the device is on; no fix here carries one. */
    val zLevel: Int? = null

    private val locationObservers = mutableListOf<LocationObserver>()

    private val locationListener = LocationListener { location ->
        locationObservers.toList().forEach {
            it.onNewRawLocation(location)
            it.onNewLocationMatcherResult(LocationMatcherResult(location))
        }
    }

    /** Answers with one route from the first to the last coordinate; fewer than two coordinates fail. */
    fun requestRoutes(routeOptions: RouteOptions, callback: NavigationRouterCallback) {
        val coordinates = routeOptions.coordinatesList
        if (coordinates.size < 2) {
            callback.onFailure(listOf(RouterFailure("A route needs at least two coordinates")), routeOptions)
            return
        }
        val route = NavigationRoute(routeOptions, TurfMeasurement.length(coordinates, TurfConstants.UNIT_METERS))
        callback.onRoutesReady(listOf(route), RouterOrigin.Offboard)
    }

    /** Hands each GPS fix to the observer, raw and as the matched location. Needs ACCESS_FINE_LOCATION. */
    fun registerLocationObserver(locationObserver: LocationObserver) {
        if (locationObservers.isEmpty()) {
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, locationListener)
        }
        locationObservers.add(locationObserver)
    }

    fun unregisterLocationObserver(locationObserver: LocationObserver) {
        locationObservers.remove(locationObserver)
        if (locationObservers.isEmpty()) {
            locationManager().removeUpdates(locationListener)
        }
    }

    private fun locationManager() = context.getSystemService(LocationManager::class.java)!!
}
