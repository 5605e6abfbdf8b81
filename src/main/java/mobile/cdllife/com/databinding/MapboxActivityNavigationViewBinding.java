// Written by hand: Android's Gradle plugin would generate this view binding from
// res/layout/mapbox_activity_navigation_view.xml.
package mobile.cdllife.com.databinding;

import android.view.LayoutInflater;

import com.mapbox.navigation.dropin.NavigationView;

import mobile.cdllife.com.R;

/**
 * Binds the navigation layout, whose root view is itself the NavigationView, so getRoot and the
 * public field return the same object.
 */
public final class MapboxActivityNavigationViewBinding {

    public final NavigationView navigationView;

    private MapboxActivityNavigationViewBinding(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    public NavigationView getRoot() {
        return navigationView;
    }

    /**
     * Inflates with no parent and without attaching; the cast throws ClassCastException if the
     * layout's root is not a NavigationView.
     */
    public static MapboxActivityNavigationViewBinding inflate(LayoutInflater inflater) {
        return new MapboxActivityNavigationViewBinding(
            (NavigationView) inflater.inflate(R.layout.mapbox_activity_navigation_view, null, false));
    }
}
