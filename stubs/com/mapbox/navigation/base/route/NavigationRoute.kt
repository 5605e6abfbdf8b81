// Stands in for Mapbox's Navigation SDK (not served): the route types this app calls.
package com.mapbox.navigation.base.route

import com.mapbox.api.directions.v5.models.RouteOptions

/** A route answered for routeOptions, distance in meters. */
class NavigationRoute(val routeOptions: RouteOptions, val distance: Double)

class RouterFailure(val message: String)

sealed class RouterOrigin {
    object Offboard : RouterOrigin()
}

interface NavigationRouterCallback {
    fun onRoutesReady(routes: List<NavigationRoute>, routerOrigin: RouterOrigin)
    fun onFailure(reasons: List<RouterFailure>, routeOptions: RouteOptions)
    fun onCanceled(routeOptions: RouteOptions, routerOrigin: RouterOrigin)
}
