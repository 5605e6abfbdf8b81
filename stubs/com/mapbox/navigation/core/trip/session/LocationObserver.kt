// Stands in for Mapbox's Navigation SDK (not served): the location types this app calls.
package com.mapbox.navigation.core.trip.session

import android.location.Location

class LocationMatcherResult(val enhancedLocation: Location)

interface LocationObserver {
    fun onNewRawLocation(rawLocation: Location)
    fun onNewLocationMatcherResult(locationMatcherResult: LocationMatcherResult)
}
