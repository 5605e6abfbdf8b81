// Stands in for Mapbox's Navigation SDK (not served): the lifecycle hooks this app calls.
package com.mapbox.navigation.core.lifecycle

import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.mapbox.navigation.core.MapboxNavigation
import kotlin.properties.ReadOnlyProperty

interface MapboxNavigationObserver {
    fun onAttached(mapboxNavigation: MapboxNavigation)
    fun onDetached(mapboxNavigation: MapboxNavigation)
}

/** The activity's MapboxNavigation; onResumedObserver is attached while the activity is resumed. */
fun ComponentActivity.requireMapboxNavigation(
    onResumedObserver: MapboxNavigationObserver? = null
): ReadOnlyProperty<Any, MapboxNavigation> {
    val mapboxNavigation by lazy { MapboxNavigation(applicationContext) }
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            onResumedObserver?.onAttached(mapboxNavigation)
        }

        override fun onPause(owner: LifecycleOwner) {
            onResumedObserver?.onDetached(mapboxNavigation)
        }
    })
    return ReadOnlyProperty { _, _ -> mapboxNavigation }
}
