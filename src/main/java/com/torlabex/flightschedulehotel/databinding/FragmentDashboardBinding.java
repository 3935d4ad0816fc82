/*
 * Inflates the fragment_dashboard layout and keeps its root. Passing the parent with attach false
 * lets the root's layout params come from that parent; the root is added only when attachToParent
 * is true, and then the parent must not be null.
 */
package com.torlabex.flightschedulehotel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlabex.flightschedulehotel.R;

public final class FragmentDashboardBinding {
    private final View rootView;

    private FragmentDashboardBinding(View rootView) {
        this.rootView = rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentDashboardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
        if (attachToParent)
            parent.addView(root);
        return new FragmentDashboardBinding(root);
    }
}
