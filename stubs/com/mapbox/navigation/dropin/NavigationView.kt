// Stands in for Mapbox's drop-in navigation view (not served); it draws no map.
package com.mapbox.navigation.dropin

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.mapbox.navigation.base.route.NavigationRoute

class NavigationView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val api = Api()

    class Api {
        /** The routes active guidance last started on. */
        var routes: List<NavigationRoute> = emptyList()
            private set

        fun startActiveGuidance(routes: List<NavigationRoute>) {
            this.routes = routes
        }
    }
}
