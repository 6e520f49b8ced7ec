/*
 * Tests the activity as a whole: the home screen and stored location after launch, the drawer
 * filled and opened from both profile pictures for a signed-in user, and none of that for an
 * unknown user. Drawer contents are read through NavigationDrawerFragment's statics, and the
 * drawer's state by drawing the window.
 */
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
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void settle() throws Exception {
        App.settle();
    }

    @Test
    public void startShowsTheHomeScreen() throws Exception {
        MainActivity activity = App.launch(false, "");

        assertTrue(activity.findViewById(R.id.searchView).isShown());
        assertTrue(activity.findViewById(R.id.buttonFood).isShown());
        assertTrue(activity.findViewById(R.id.buttonCoffee).isShown());
        assertTrue(activity.findViewById(R.id.buttonGas).isShown());
        // The top bar stays hidden on the home screen.
        assertEquals(View.GONE, activity.findViewById(R.id.topLayout).getVisibility());
        assertFalse(activity.getActionBar().isShowing());
        // Matches the fix that App.launch set, so the location was read during onCreate.
        assertEquals(App.HERE, MainActivity.userLocation);
    }

    @Test
    public void profilePictureOpensTheDrawer() throws Exception {
        MainActivity activity = App.launch(true, "jane@example.com");
        // The drawer's adapter appears only once the profile has loaded, so its presence marks
        // that point.
        App.waitFor(() -> NavigationDrawerFragment.mDrawerListView.getAdapter() != null);

        ListAdapter drawer = NavigationDrawerFragment.mDrawerListView.getAdapter();
        assertEquals(3, drawer.getCount());
        assertEquals("Profile", ((DrawerItem) drawer.getItem(1)).getItemName());
        assertEquals("Logout", ((DrawerItem) drawer.getItem(2)).getItemName());
        assertNotNull(MainActivity.profileBitmap);
        assertEquals(32, MainActivity.profileBitmap.getWidth());

        View picture = activity.findViewById(R.id.container).findViewById(R.id.imageViewProfile);
        picture.performClick();
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // One canvas is reused by every draw in this test; its size only needs to give the window
        // something to draw into.
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        App.waitFor(() -> drawn(activity, screen, true));
        ListView entries = NavigationDrawerFragment.mDrawerListView;
        // The first entry has an icon, while the third has image resource 0, so
        // CustomDrawerAdapter hides its icon.
        assertEquals(View.VISIBLE, entries.getChildAt(0).findViewById(R.id.drawer_itemIcon).getVisibility());
        assertEquals("Profile", App.text(entries.getChildAt(1), R.id.drawer_itemName));
        assertEquals(View.GONE, entries.getChildAt(2).findViewById(R.id.drawer_itemIcon).getVisibility());

        // on a listing, the top bar's picture opens it too
        drawerLayout.closeDrawers();
        App.waitFor(() -> drawn(activity, screen, false));
        // On a listing, the top bar shows its own profile picture, a separate view from the one on
        // the home fragment.
        ListingFragmentTest.search(activity, "Coffee");
        View topPicture = activity.findViewById(R.id.topLayout).findViewById(R.id.imageViewProfile);
        assertTrue(topPicture.isShown());
        topPicture.performClick();
        App.waitFor(() -> drawn(activity, screen, true));
    }

    /** Draws the screen, as the drawer slides only then, and tells whether it is open. */
    static boolean drawn(MainActivity activity, Canvas screen, boolean open) {
        activity.getWindow().getDecorView().draw(screen);
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.navigation_drawer)) == open;
    }

    @Test
    public void unknownUserGetsNoDrawerAndSignedOutNoPicture() throws Exception {
        MainActivity activity = App.launch(false, "nobody@example.com");
        // With no change to wait for, a fixed 1 s lets any profile request answer before the
        // checks run.
        App.idle(1000);

        // A null adapter means the drawer was never filled for this user.
        assertNull(NavigationDrawerFragment.mDrawerListView.getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.topLayout).findViewById(R.id.imageViewProfile).getVisibility());
    }
}
