/*
 * Supplies the drawer's ListView as this fragment's view and, through setUp, records the
 * DrawerLayout and the container view found in the hosting activity.
 */
package com.ixmera.shopen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * The navigation drawer's list; the drawer and its views are kept in statics once set up.
 */
public class NavigationDrawerFragment extends Fragment {
    public static DrawerLayout mDrawerLayout;
    public static View mFragmentContainerView;
    public static ListView mDrawerListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a ListView for this cast to succeed, and the static is
        // overwritten each time a view is created.
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        return mDrawerListView;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // setUp must be called while the fragment is attached to an activity whose layout contains
        // fragmentId; otherwise getActivity or the lookup yields null.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }
}
