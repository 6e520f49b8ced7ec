/*
 * Drives MainActivity under Robolectric as a user would. launch prepares the stub server, the
 * location permission, a GPS fix and the saved sign-in before building the activity. The waiting
 * methods advance time in 100 ms steps so that background requests and main-looper work can
 * finish. The reading methods turn what is on screen into strings that the tests compare.
 */
package com.ixmera.shopen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Starts the app as its users do, against the stub server, and reads its screen. */
class App {
    /**
     * This is the string readLocation builds from the fix that launch sets.
     */
    static final String HERE = "40.758,-73.9855";

    /** What a sign-in leaves in the settings, and a device at 40.758,-73.9855. */
    static MainActivity launch(boolean logged, String email) throws Exception {
        StubServer.start();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.758);
        location.setLongitude(-73.9855);
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Written with commit before the activity is built, so onCreate already sees these values.
        application.getSharedPreferences("userSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("logged", logged).putString("email", email).commit();
        // setup() takes the activity through create, start and resume, so onCreate's location read
        // and fragment add have already run when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper, moving its clock, until the screen shows what is awaited. */
    static void waitFor(BooleanSupplier shown) throws InterruptedException {
        // At most 150 steps run, about 3 s of real sleep and 15 s of looper time; the assert
        // afterwards fails the test if the condition never held.
        for (int i = 0; i < 150 && !shown.getAsBoolean(); i++) {
            step();
        }
        assertTrue(shown.getAsBoolean());
    }

    /** Lets the background requests answer and the main looper run for that long. */
    static void idle(int millis) throws InterruptedException {
        // Only whole steps run: idle(1000) runs 10 steps, and anything under 100 ms runs none.
        for (int i = 0; i < millis / 100; i++) {
            step();
        }
    }

    /** Lets the requests still under way answer in their own test, not in the next one. */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Keeps stepping while the AsyncTask pool has a running or queued task, for at most 150
        // steps. The extra step afterwards delivers the results those tasks posted to the main
        // looper.
        for (int i = 0; i < 150 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            step();
        }
        step();
    }

    /** Gives the background threads a moment, then runs 100 ms of the main looper's clock. */
    private static void step() throws InterruptedException {
        // The real sleep lets the pool threads run, because idleFor only moves the paused main
        // looper's clock and runs the work that has come due.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.listView);
    }

    /** The listing once its rows are on screen. */
    static ListView listing(MainActivity activity) throws InterruptedException {
        waitFor(() -> list(activity) != null && list(activity).getChildCount() > 0);
        return list(activity);
    }

    /** Name, distance and time of each row on screen. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only the children currently laid out are read, so rows off screen are absent even
            // when the adapter holds them.
            rows.add(text(row, R.id.textViewPlaceName) + "|" + text(row, R.id.textViewDistance) + "|" + text(row, R.id.textViewTime));
        }
        return rows;
    }

    static String title(MainActivity activity) {
        return text(activity, R.id.textViewTitle);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
