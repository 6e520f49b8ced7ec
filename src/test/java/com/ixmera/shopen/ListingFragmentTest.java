/*
 * Tests the venue listing: searching from the home screen, the three category buttons, the
 * distance, rating stars, status and travel time filled into rows after a search, loading more
 * rows, and refining the list. The static helpers search, stars and status are reused by the
 * detail and activity tests.
 */
package com.ixmera.shopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListingFragmentTest {

    @After
    public void settle() throws Exception {
        App.settle();
    }

    static ListView search(MainActivity activity, String text) throws Exception {
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery(text, true);
        return App.listing(activity);
    }

    static int stars(View row, int[] ids) {
        int stars = 0;
        for (int id : ids) {
            // Counts visible views only, so a star set to INVISIBLE or GONE adds nothing.
            stars += row.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return stars;
    }

    static String status(View row) {
        // Yields, for example, "Open 4" for an open venue showing four stars.
        return App.text(row, R.id.textViewStatus) + " "
                + stars(row, new int[]{R.id.imageViewStar1, R.id.imageViewStar2, R.id.imageViewStar3, R.id.imageViewStar4, R.id.imageViewStar5});
    }

    @Test
    public void searchListsMatchesNearestFirst() throws Exception {
        MainActivity activity = App.launch(false, "");
        ListView list = search(activity, "Coffee");

        assertEquals("Listing", App.title(activity));
        // Times still read "--" because details have not arrived yet, and only two rows are on
        // screen while the adapter holds four.
        assertEquals(Arrays.asList("Bean There Coffee|0.1 km|--", "Daily Grind |0.6 km|--"), App.rows(list));
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void searchWithoutMatchSaysSo() throws Exception {
        MainActivity activity = App.launch(false, "");
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("zzz", true);
        // The latest toast is polled because no list appears for an empty result.
        App.waitFor(() -> "No Results found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void categoryButtonsListTheirKind() throws Exception {
        MainActivity activity = App.launch(false, "");
        int[] buttons = {R.id.buttonGas, R.id.buttonCoffee, R.id.buttonFood};
        String[] expected = {"Gas Stations 3 Fuel Stop", "Coffee Shops 4 Bean There Coffee", "Restaurants 9 Joe's Pizza "};
        for (int i = 0; i < buttons.length; i++) {
            // Keeps the ListView already shown, which is null on the home screen, so the wait
            // below ends only once a new listing has replaced it.
            ListView shown = App.list(activity);
            activity.findViewById(buttons[i]).performClick();
            App.waitFor(() -> App.list(activity) != shown);
            ListView list = App.listing(activity);
            // Each expectation joins the title, the adapter's count and the first row's name.
            assertEquals(expected[i], App.title(activity) + " " + list.getAdapter().getCount() + " "
                    + App.text(list.getChildAt(0), R.id.textViewPlaceName));
        }
    }

    @Test
    public void rowsOnScreenGetRatingStatusAndTravelTime() throws Exception {
        MainActivity activity = App.launch(false, "");
        ListView list = search(activity, "Coffee");
        // Waiting on the second row ensures that both rows on screen have their details.
        App.waitFor(() -> !App.rows(list).get(1).endsWith("--"));

        assertEquals(Arrays.asList("Bean There Coffee|0.1 km|1 min", "Daily Grind |0.6 km|1 min"), App.rows(list));
        assertEquals("Open 4", status(list.getChildAt(0)));
        assertEquals("Closed 3", status(list.getChildAt(1)));
    }

    @Test
    public void venueWithoutRatingHoursOrContactStillGetsItsTime() throws Exception {
        MainActivity activity = App.launch(false, "");
        ListView list = search(activity, "Deli");
        App.waitFor(() -> !App.rows(list).get(0).endsWith("--"));

        assertEquals(Arrays.asList("Corner Deli|0.4 km|1 min"), App.rows(list));
        // No stars and "No data" are shown, yet the travel time still fills in.
        assertEquals("No data 0", status(list.getChildAt(0)));
    }

    @Test
    public void loadMoreMovesOnAndLoadsTheNextRows() throws Exception {
        MainActivity activity = App.launch(false, "");
        activity.findViewById(R.id.buttonFood).performClick();
        ListView list = App.listing(activity);
        // This is the last row on screen before loading more; its details must arrive first so the
        // click starts from a settled list.
        int last = list.getLastVisiblePosition();
        App.waitFor(() -> !App.rows(list).get(last).endsWith("--"));

        activity.findViewById(R.id.loadMoreButton).performClick();
        // the row after the last one shown before now has its details
        App.waitFor(() -> list.getFirstVisiblePosition() == last && list.getLastVisiblePosition() > last
                && !App.rows(list).get(App.rows(list).size() - 1).endsWith("--"));
    }

    @Test
    public void refineAddsTheCategoryAndClearingRestoresTheList() throws Exception {
        MainActivity activity = App.launch(false, "");
        activity.findViewById(R.id.buttonGas).performClick();
        ListView list = App.listing(activity);
        SearchView refine = (SearchView) activity.findViewById(R.id.searchView2);

        // Typing without submitting filters in place. Clearing must then swap in a new adapter
        // holding all three stations again, not keep the filtered one.
        refine.setQuery("Coffee", false);
        ListAdapter whole = list.getAdapter();
        refine.setQuery("", false);
        assertNotSame(whole, list.getAdapter());
        assertEquals(3, list.getAdapter().getCount());

        // Submitting runs a new search that replaces the ListView, with the refine text added to
        // the category.
        refine.setQuery("Coffee", true);
        App.waitFor(() -> App.list(activity) != list);
        assertEquals(Arrays.asList("Highway Gas & Coffee|1.2 km|--"), App.rows(App.listing(activity)));
        assertEquals("Listing", App.title(activity));
    }

    @Test
    public void rowShowsStarsAndStatusOfItsVenue() throws Exception {
        MainActivity activity = App.launch(false, "");
        // Each pair is a rating and a status code: 0 for no status, 1 for open, 2 for closed; a
        // rating of 999 means none.
        int[][] ratingStatus = {{999, 0}, {1, 1}, {7, 2}, {10, 1}};
        ArrayList<ResultModel> models = new ArrayList<>();
        for (int[] venue : ratingStatus) {
            ResultModel model = new ResultModel();
            model.setRating(venue[0]);
            model.setGotStatus(venue[1] > 0);
            model.setStatus(venue[1] == 1);
            models.add(model);
        }
        CustomAdapter adapter = new CustomAdapter(activity, models, activity.getResources(), "");
        String[] expected = {"No data 0", "Open 1", "Closed 3", "Open 5"};
        for (int i = 0; i < expected.length; i++) {
            // Rows are built directly with a null convertView and parent. Ratings 999, 1, 7 and 10
            // are expected to show 0, 1, 3 and 5 stars.
            assertEquals(expected[i], status(adapter.getView(i, null, null)));
        }
        // An empty list gives an adapter with no rows.
        assertEquals(0, new CustomAdapter(activity, new ArrayList<ResultModel>(), activity.getResources(), "").getCount());
    }
}
