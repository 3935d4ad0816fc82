/*
 * Inflates the activity_flight_schedule layout with no parent and looks up the bottom navigation
 * view once in the constructor; navView is null if the layout has no nav_view id. getRoot returns
 * the inflated root for the activity to show.
 */
package com.torlabex.flightschedulehotel.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torlabex.flightschedulehotel.R;

public final class ActivityFlightScheduleBinding {
    private final View rootView;
    public final BottomNavigationView navView;

    private ActivityFlightScheduleBinding(View rootView) {
        this.rootView = rootView;
        this.navView = rootView.findViewById(R.id.nav_view);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityFlightScheduleBinding inflate(LayoutInflater inflater) {
        return new ActivityFlightScheduleBinding(inflater.inflate(R.layout.activity_flight_schedule, null, false));
    }
}
