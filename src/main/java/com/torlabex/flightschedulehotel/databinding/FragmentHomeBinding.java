/*
 * Inflates the fragment_home layout and keeps its root. Passing the parent with attach false gives
 * the root layout params from it; the root is added only when attachToParent is true, which then
 * needs a non-null parent.
 */
package com.torlabex.flightschedulehotel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlabex.flightschedulehotel.R;

public final class FragmentHomeBinding {
    private final View rootView;

    private FragmentHomeBinding(View rootView) {
        this.rootView = rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent)
            parent.addView(root);
        return new FragmentHomeBinding(root);
    }
}
