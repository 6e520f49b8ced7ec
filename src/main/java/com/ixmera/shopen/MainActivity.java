/*
 * Hosts the app's screen. It opens the userSettings preferences, asks for fine location and keeps
 * the last known position as a string in a static. It wires the close button and the three
 * category buttons, and adds AfterLoginFragment on a first start. Its public statics are read by
 * other classes and by the tests, so they hold whatever the most recently created activity put
 * there.
 */
package com.ixmera.shopen;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;

public class MainActivity extends FragmentActivity {
    public static ImageView closeImageView;
    public static Bitmap profileBitmap;
    public static SharedPreferences userSettings;
    // "lat,lng" of the device's last known location
    public static String userLocation = "";
    public static NavigationDrawerFragment mNavigationDrawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This is the same preferences file the tests fill with the logged and email keys before
        // launching.
        userSettings = getSharedPreferences("userSettings", MODE_PRIVATE);

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
        // This runs even right after a permission request. Without the permission,
        // getLastKnownLocation throws SecurityException, which readLocation catches, so
        // userLocation keeps its old value until onRequestPermissionsResult reads it again.
        readLocation();

        closeImageView = (ImageView) findViewById(R.id.imageViewClose);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // the drawer opens once the profile is loaded
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // each category button carries its section as its tag
        View.OnClickListener categoryListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's tag is passed through unchanged. A button tagged with a section
                // opens ListingFragment.newInstance(thatSection, "explore") in the container, and
                // addToBackStack lets the back key return to the previous screen.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ListingFragment
                        .newInstance((String) view.getTag(), "explore")).addToBackStack("tag").commit();
            }
        };
        findViewById(R.id.buttonFood).setOnClickListener(categoryListener);
        findViewById(R.id.buttonCoffee).setOnClickListener(categoryListener);
        findViewById(R.id.buttonGas).setOnClickListener(categoryListener);

        // On a recreation the fragment manager restores the container's fragment itself, so adding
        // it again would stack a second one on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new AfterLoginFragment()).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The location is read again whatever the grant result; when the permission was denied,
        // the SecurityException is caught and nothing changes.
        readLocation();
    }

    private void readLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // GPS is tried first, and the network provider only when GPS has no fix. If both
            // return null, userLocation is left as it was, which is initially empty. For example,
            // latitude 40.758 and longitude -73.9855 give "40.758,-73.9855".
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                userLocation = location.getLatitude() + "," + location.getLongitude();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
