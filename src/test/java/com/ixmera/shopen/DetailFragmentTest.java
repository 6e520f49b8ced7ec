/*
 * Exercises the venue detail screen reached by searching and tapping a row: the fields shown, the
 * colouring of today's line, the intents its actions start, back navigation and venues that lack
 * data. Each test starts a fresh activity against the stub server, and the @After step lets
 * requests finish before the next test begins.
 */
package com.ixmera.shopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailFragmentTest {

    @After
    public void settle() throws Exception {
        // Without this step, a request still running could answer into the next test's activity.
        App.settle();
    }

    /**
     * Both arrays run from Monday to Sunday, so DAYS[i] and HOURS[i] always refer to the same day.
     */
    static final int[] DAYS = {R.id.textView11, R.id.textView12, R.id.textView13, R.id.textView14, R.id.textView15, R.id.textView16, R.id.textView17};
    static final int[] HOURS = {R.id.textView18, R.id.textView19, R.id.textView20, R.id.textView21, R.id.textView22, R.id.textView23, R.id.textView24};

    /** Searches, waits for the first row's details and taps it. */
    static MainActivity openFirstRow(String query) throws Exception {
        MainActivity activity = App.launch(false, "");
        ListView list = ListingFragmentTest.search(activity, query);
        // A first-row time other than "--" means that row's details arrived, so the detail screen
        // opens with them.
        App.waitFor(() -> !App.rows(list).get(0).endsWith("--"));
        list.getChildAt(0).performClick();
        // textViewVName exists only once the detail screen has been added.
        App.waitFor(() -> activity.findViewById(R.id.textViewVName) != null);
        return activity;
    }

    static List<String> hours(MainActivity activity) {
        List<String> hours = new ArrayList<>();
        for (int id : HOURS) {
            hours.add(App.text(activity, id));
        }
        return hours;
    }

    @Test
    public void detailShowsTheVenue() throws Exception {
        MainActivity activity = openFirstRow("Coffee");
        // Waits for both Monday's hours and the venue image, so that every field checked below is
        // final.
        App.waitFor(() -> App.text(activity, R.id.textView18).equals("0000 - 2400")
                && ((ImageView) activity.findViewById(R.id.imageViewVenue)).getDrawable() != null);

        assertEquals("Details", App.title(activity));
        assertEquals(Arrays.asList("Bean There Coffee", "1501 Broadway", "0.1 km", "1 min", "Open"),
                Arrays.asList(App.text(activity, R.id.textViewVName), App.text(activity, R.id.textViewVAddress),
                        App.text(activity, R.id.textViewLocation), App.text(activity, R.id.textViewCar), App.text(activity, R.id.textViewStatus)));
        int green = activity.getResources().getColor(R.color.color_green);
        // An open venue's status bar is painted with the green colour resource.
        assertEquals(green, ((ColorDrawable) activity.findViewById(R.id.statusLayout).getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView14).getVisibility());
        assertEquals(4, ListingFragmentTest.stars(activity.findViewById(R.id.container), new int[]{R.id.imageView6, R.id.imageView7, R.id.imageView8, R.id.imageView10, R.id.imageView13}));
        assertEquals(Arrays.asList("+12125550109", "beanthere", "beanthere", "beanthere.example"),
                Arrays.asList(App.text(activity, R.id.textViewPhone), App.text(activity, R.id.textViewFacebook),
                        App.text(activity, R.id.textViewTwitter), App.text(activity, R.id.textViewWebpage)));
        assertEquals(60, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewVenue)).getDrawable()).getBitmap().getWidth());
        assertEquals(Collections.nCopies(7, "0000 - 2400"), hours(activity));

        // Monday is the first row, Sunday the last
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int day = 0; day < 7; day++) {
            // Only today's day and hours lines are green; every other line must have some other
            // colour.
            assertEquals(day == today, ((TextView) activity.findViewById(DAYS[day])).getCurrentTextColor() == green);
            assertEquals(day == today, ((TextView) activity.findViewById(HOURS[day])).getCurrentTextColor() == green);
        }

        activity.onBackPressed();
        // Back must pop the detail screen and bring back the listing with its ListView.
        App.waitFor(() -> App.title(activity).equals("Listing") && activity.findViewById(R.id.listView) != null);
    }

    @Test
    public void detailActionsStartTheirIntents() throws Exception {
        MainActivity activity = openFirstRow("Coffee");
        int[] views = {R.id.getDirections, R.id.textViewPhone, R.id.textViewFacebook, R.id.textViewTwitter, R.id.textViewWebpage};
        String[] expected = {
                Intent.ACTION_VIEW + " http://maps.google.com/maps?q=40.7585,-73.986(Bean There Coffee)&iwloc=A&hl=es",
                Intent.ACTION_DIAL + " tel:+12125550109",
                Intent.ACTION_VIEW + " http://www.facebook.com/beanthere",
                Intent.ACTION_VIEW + " http://www.twitter.com/beanthere",
                Intent.ACTION_VIEW + " http://beanthere.example"};
        for (int i = 0; i < views.length; i++) {
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against the intent that click alone started.
            activity.findViewById(views[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Each intent is compared as its action, a space and its data URI.
            assertEquals(expected[i], intent.getAction() + " " + intent.getData());
        }
    }

    @Test
    public void secureWebsiteShowsWithoutItsSchemeAndOpensWithIt() throws Exception {
        MainActivity activity = openFirstRow("Noodle");
        // The shown address drops the scheme, while the started intent keeps it.
        assertEquals("noodlebar.example", App.text(activity, R.id.textViewWebpage));
        activity.findViewById(R.id.textViewWebpage).performClick();
        assertEquals("https://noodlebar.example", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void eachDetailScreenKeepsItsOwnVenue() throws Exception {
        MainActivity activity = App.launch(false, "");
        ListView list = ListingFragmentTest.search(activity, "Coffee");
        // Both taps happen before any looper step, so two detail screens are pushed and the second
        // one ends up on top.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        App.waitFor(() -> activity.findViewById(R.id.textViewVName) != null);
        // The name is expected exactly as listed, trailing space included.
        assertEquals("Daily Grind ", App.text(activity, R.id.textViewVName));

        activity.onBackPressed();
        // Back reveals the first detail screen, which still shows its own venue rather than the
        // one opened last.
        App.waitFor(() -> App.text(activity, R.id.textViewVName).equals("Bean There Coffee"));
    }

    @Test
    public void leavingBeforeTheHoursArriveReturnsToTheListing() throws Exception {
        MainActivity activity = App.launch(false, "");
        ListingFragmentTest.search(activity, "Coffee").getChildAt(0).performClick();
        // Makes sure the detail screen is actually added, so that the pop below removes it rather
        // than a transaction that is still pending.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        // the detail screen's requests answer after it is gone
        App.settle();
        // Passing means the late answers left the listing intact and raised nothing.
        App.waitFor(() -> App.title(activity).equals("Listing") && App.list(activity) != null);
    }

    @Test
    public void hoursOfSeveralDaysAndRangesShowEachDaysLastRange() throws Exception {
        MainActivity activity = openFirstRow("Green");
        // Waits on textView24, Sunday's line and the last entry in HOURS.
        App.waitFor(() -> !App.text(activity, R.id.textView24).equals("--"));

        // Weekdays show 1700 - 2200 and the weekend shows 1200 - 2300: where a day has several
        // ranges, only its last one is shown.
        assertEquals(Arrays.asList("1700 - 2200", "1700 - 2200", "1700 - 2200", "1700 - 2200", "1700 - 2200", "1200 - 2300", "1200 - 2300"), hours(activity));
    }

    @Test
    public void venueWithNothingToContactShowsNotAvailableAndStartsNothing() throws Exception {
        MainActivity activity = openFirstRow("Deli");
        // With no change to wait for, it runs a fixed 1 s of steps and then checks that the
        // defaults stayed.
        App.idle(1000);

        assertEquals(Collections.nCopies(7, "--"), hours(activity));
        assertEquals("No data", App.text(activity, R.id.textViewStatus));
        assertEquals(View.GONE, activity.findViewById(R.id.imageView14).getVisibility());
        assertNull(((ImageView) activity.findViewById(R.id.imageViewVenue)).getDrawable());
        // Each "not available" field is also clicked, and the null check below confirms that none
        // of those clicks started an activity.
        for (int id : new int[]{R.id.textViewPhone, R.id.textViewFacebook, R.id.textViewTwitter, R.id.textViewWebpage}) {
            assertEquals("not available", App.text(activity, id));
            activity.findViewById(id).performClick();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
