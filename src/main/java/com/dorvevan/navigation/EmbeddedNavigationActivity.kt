/*
 * Hosts a Mapbox navigation view, requests a route between two points held in static companion
 * fields, and starts active guidance once routes come back. Each time the activity starts,
 * fetchRoute builds either truck or default RouteOptions from those fields and hands them to
 * navigateRoute, whose callback drives the view. While the activity is resumed, a location
 * observer forwards every raw fix to the plugin as an event and keeps the latest map-matched fix,
 * whose heading constrains the start of the next route request. The companion fields must hold
 * their values before the activity starts, because they are read only when a route is requested.
 */
package com.dorvevan.navigation

import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.getcapacitor.JSObject
import com.mapbox.api.directions.v5.models.Bearing
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.geojson.Point
import com.mapbox.navigation.base.extensions.applyDefaultNavigationOptions
import com.mapbox.navigation.base.extensions.applyLanguageAndVoiceUnitOptions
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.NavigationRouterCallback
import com.mapbox.navigation.base.route.RouterFailure
import com.mapbox.navigation.base.route.RouterOrigin
import com.mapbox.navigation.core.MapboxNavigation
import com.mapbox.navigation.core.lifecycle.MapboxNavigationObserver
import com.mapbox.navigation.core.lifecycle.requireMapboxNavigation
import com.mapbox.navigation.core.trip.session.LocationMatcherResult
import com.mapbox.navigation.core.trip.session.LocationObserver
import mobile.cdllife.com.R
import mobile.cdllife.com.databinding.MapboxActivityNavigationViewBinding

class EmbeddedNavigationActivity : AppCompatActivity() {

    private lateinit var binding: MapboxActivityNavigationViewBinding

    /**
     * Stays null until the first map-matched fix arrives; until then fetchRoute falls back to a
     * 45° origin bearing.
     */
    private var lastLocation: Location? = null

    private val TAG = "DorveVanNavigation.EmbeddedNavigationActivity"

    /**
     * These are process-wide mutable statics shared by every instance, read at request time rather
     * than at creation.
     */
    companion object{
        /**
         * Raw location events go to whichever instance is assigned here; the default is a fresh
         * instance.
         */
        @JvmField
        var CAPACITOR_PLUGIN : DorveVanNavigation = DorveVanNavigation()

        @JvmField
        var TRUCK_TOLL_BIAS: String = ""

        @JvmField
        var TRUCK_TOLL_PENALTY: String = ""

        @JvmField
        var TRUCK_TOLL_COST: String = ""

        @JvmField
        var TRUCK_WEIGHT: String = ""

        @JvmField
        var TRUCK_WIDTH: String = ""

        /**
         * Length, load, hazmat and the toll and maneuver fields are never parsed; their text,
         * including empty strings, is sent as extra request properties.
         */
        @JvmField
        var TRUCK_LENGTH: String = ""

        @JvmField
        var TRUCK_HEIGHT: String = ""

        @JvmField
        var TRUCK_MANEUVER_PENALTY: String = ""

        @JvmField
        var TRUCK_LOAD: String = ""

        @JvmField
        var TRUCK_HAZMAT: String = ""

        /**
         * Point.fromLngLat takes longitude first, then latitude.
         */
        @JvmField
        var ORIGIN: Point = Point.fromLngLat(-77.03194990754128, 38.909664963450105)

        @JvmField
        var DESTINATION: Point = Point.fromLngLat(-77.0270025730133, 38.91057077063121)

        @JvmField
        var TRUCK_ROUTING: Boolean = true
    }

    private val locationObserver = object : LocationObserver {
        // Coordinates are sent as strings, not numbers, under the keys "lat" and "lon".
        override fun onNewRawLocation(rawLocation: Location) {
            Log.i(TAG,"rawLocation: ${rawLocation.latitude} : ${rawLocation.longitude}")

            val ret = JSObject()

            ret.put("lat", rawLocation.latitude.toString())
            ret.put("lon", rawLocation.longitude.toString())

            CAPACITOR_PLUGIN.sendEvent("user-location-updated", ret)
        }

        override fun onNewLocationMatcherResult(locationMatcherResult: LocationMatcherResult) {
            // This is the only place lastLocation is written.
            lastLocation = locationMatcherResult.enhancedLocation
            Log.i(TAG,"enhancedLocation: ${locationMatcherResult.enhancedLocation.latitude} : " +
                    "${locationMatcherResult.enhancedLocation.longitude}")
        }
    }

    /**
     * The observer is attached while the activity is resumed and detached when it leaves that
     * state, so location updates only flow while resumed.
     */
    private val mapboxNavigation by requireMapboxNavigation(
        onResumedObserver = object : MapboxNavigationObserver {
            // No permission check happens here, so location permission must already be granted
            // before the activity resumes.
            @SuppressLint("MissingPermission")
            override fun onAttached(mapboxNavigation: MapboxNavigation) {
                mapboxNavigation.registerLocationObserver(locationObserver)
            }

            override fun onDetached(mapboxNavigation: MapboxNavigation) {
                // Unregistering the same observer instance balances onAttached, so repeated resume
                // cycles never register it twice.
                mapboxNavigation.unregisterLocationObserver(locationObserver)
            }
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG,"onCreate called")
        super.onCreate(savedInstanceState)
        Log.i(TAG,"onCreate super")
        // binding must be set before onStart, because onRoutesReady uses binding.navigationView.
        binding = MapboxActivityNavigationViewBinding.inflate(layoutInflater)



        setContentView(binding.root)

        Log.i(TAG,"binding/view set")

        // This observer runs on every onStart, so a new route is requested each time the activity
        // returns to the started state.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                Log.i(TAG,"onStart")
                fetchRoute()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG,"onDestroy")
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG,"onResume")
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Log.i(TAG,"onLowMemory")
    }

    private fun fetchRoute()
    {
        Log.i("${TAG} originPoint : ",ORIGIN.toString())
        Log.i("${TAG} destination : ",DESTINATION.toString())

        if (TRUCK_ROUTING){
            Log.i(TAG,"TRUCK ROUTING")

            // Bearings and layers hold one entry per coordinate, with null meaning no constraint
            // at the destination. The origin bearing allows ±45° around the last heading: with a
            // heading of 180, the route must leave between 135° and 225°. With no fix yet, it must
            // leave between 0° and 90°. The origin layer is the navigator's current zLevel.
            val truckRoute = RouteOptions.builder()
                .applyDefaultNavigationOptions()
                .applyLanguageAndVoiceUnitOptions(this@EmbeddedNavigationActivity)
                .coordinatesList(listOf(ORIGIN, DESTINATION))
                .profile("truck")
                .overview("full")
                .steps(true)
                .roundaboutExits(true)
                .voiceInstructions(true)
                .bannerInstructions(true)
                .language("en")
                .user("mapbox")
                .annotations("congestion,distance")
                .continueStraight(true)
                .baseUrl("https://api.mapbox.com")
                .geometries("polyline6")
                .maxHeight(TRUCK_HEIGHT.toDoubleOrNull())
                .maxWeight(TRUCK_WEIGHT.toDoubleOrNull())
                .maxWidth(TRUCK_WIDTH.toDoubleOrNull())
                .unrecognizedProperties(mapOf("allow_hazmat" to TRUCK_HAZMAT,
                    "max_axle_load" to TRUCK_LOAD,
                    "maneuver_penalty" to TRUCK_MANEUVER_PENALTY,
                    "max_length" to TRUCK_LENGTH,
                    "toll_cost" to TRUCK_TOLL_COST,
                    "toll_penalty" to TRUCK_TOLL_PENALTY,
                    "tolls_bias" to TRUCK_TOLL_BIAS))
                .bearingsList(listOf(Bearing.builder()
                    .angle(lastLocation?.bearing?.toDouble() ?: 45.0)
                    .degrees(45.0)
                    .build(),
                    null))
                .layersList(listOf(mapboxNavigation.zLevel, null))
                .build()
            Log.i(TAG,"truckRoute: ${truckRoute}")
            // toUrl is given a placeholder token, so the logged URL holds no real access token.
            Log.i(TAG,"truckRoute url: ${truckRoute.toUrl("REDACTED")}")
            navigateRoute(truckRoute)
        }
        else{
            Log.i(TAG,"NON TRUCK ROUTING")
            // Uses the default profile and options, but applies the same bearing and layer
            // constraints as the truck branch.
            val nonTruckRoute = RouteOptions.builder()
                .applyDefaultNavigationOptions()
                .applyLanguageAndVoiceUnitOptions(this@EmbeddedNavigationActivity)
                .coordinatesList(listOf(ORIGIN, DESTINATION))
                .bearingsList(listOf(
                    Bearing.builder()
                        .angle(lastLocation?.bearing?.toDouble() ?: 45.0)
                        .degrees(45.0)
                        .build(),
                    null))
                .layersList(listOf(mapboxNavigation.zLevel, null))
                .build()
            Log.i(TAG,"nonTruckRoute: ${nonTruckRoute}")
            Log.i(TAG,"nonTruckRoute url: ${nonTruckRoute.toUrl("REDACTED")}")
            navigateRoute(nonTruckRoute)
        }
    }

    private fun navigateRoute(routeOptions: RouteOptions)
    {
        // The request is asynchronous; on cancel or failure the callback only logs, leaving the
        // view without guidance.
        mapboxNavigation.requestRoutes(routeOptions, object : NavigationRouterCallback {
            override fun onCanceled(routeOptions: RouteOptions, routerOrigin: RouterOrigin) {
                Log.i(TAG,"navigateRoute onCanceled")
            }

            override fun onFailure(reasons: List<RouterFailure>, routeOptions: RouteOptions) {
                Log.i(TAG,"navigateRoute onFailure")
            }

            override fun onRoutesReady(routes: List<NavigationRoute>, routerOrigin: RouterOrigin) {
                Log.i(TAG,"navigateRoute onRoutesReady")
                // The whole returned list is passed to the view, alternatives included.
                binding.navigationView.api.startActiveGuidance(routes)
            }
        })
    }
}
