/*
 * Hosts the flight schedule screen. It inflates the layout through view binding, links the bottom
 * navigation bar to the navigation host so tab taps switch destinations, and loads a banner ad.
 */
package com.torlabex.flightschedulehotel;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torlabex.flightschedulehotel.databinding.ActivityFlightScheduleBinding;

public class FlightSchedule extends AppCompatActivity {

    private ActivityFlightScheduleBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityFlightScheduleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // The three tab destinations are declared as top-level destinations of the app bar.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications)
                .build();
        // The nav host must already be in the content view, so this lookup has to follow
        // setContentView.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_flight_schedule);
        NavigationUI.setupWithNavController(binding.navView, navController);

        AdView adView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * An empty public handler that takes a View, the signature a layout's onClick attribute needs.
     */
    public void no_action(View v) {

    }
}
