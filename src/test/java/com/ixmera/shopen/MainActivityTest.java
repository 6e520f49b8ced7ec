package com.ixmera.shopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheHomeScreen() throws Exception {
        MainActivity activity = App.launch(false, "");

        assertTrue(activity.findViewById(R.id.searchView).isShown());
        assertTrue(activity.findViewById(R.id.buttonFood).isShown());
        assertTrue(activity.findViewById(R.id.buttonCoffee).isShown());
        assertTrue(activity.findViewById(R.id.buttonGas).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.topLayout).getVisibility());
        assertFalse(activity.getActionBar().isShowing());
        assertEquals(App.HERE, MainActivity.userLocation);
    }

    @Test
    public void profilePictureOpensTheDrawer() throws Exception {
        MainActivity activity = App.launch(true, "jane@example.com");
        App.waitFor(() -> NavigationDrawerFragment.mDrawerListView.getAdapter() != null);

        ListAdapter drawer = NavigationDrawerFragment.mDrawerListView.getAdapter();
        assertEquals(3, drawer.getCount());
        assertEquals("Profile", ((DrawerItem) drawer.getItem(1)).getItemName());
        assertEquals("Logout", ((DrawerItem) drawer.getItem(2)).getItemName());
        assertNotNull(MainActivity.profileBitmap);
        assertEquals(32, MainActivity.profileBitmap.getWidth());

        View picture = activity.findViewById(R.id.container).findViewById(R.id.imageViewProfile);
        picture.performClick();
        // the drawer slides in as the screen is drawn
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        App.waitFor(() -> {
            activity.getWindow().getDecorView().draw(screen);
            return drawerLayout.isDrawerOpen(activity.findViewById(R.id.navigation_drawer));
        });
    }

    @Test
    public void unknownUserGetsNoDrawerAndSignedOutNoPicture() throws Exception {
        MainActivity activity = App.launch(false, "nobody@example.com");
        App.idle(1000);

        assertNull(NavigationDrawerFragment.mDrawerListView.getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.topLayout).findViewById(R.id.imageViewProfile).getVisibility());
    }
}
