/*
 * Robolectric tests of login, options and the flight board against a StubServer that reads a
 * temporary folder. Before each test, startServer fixes now, writes one user and six flights timed
 * relative to now, starts the server and points MainActivity's three URLs at it; stopServer shuts
 * it after. Tests drive the real activities through login and openSchedule, run the main looper
 * with waitFor, and read list rows by the four text ids of an item.
 */
package com.torlabex.flightschedulehotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlabex.flightschedulehotel.helper.CheckUser;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FlightBoardTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    StubServer server;
    static long now;

    @Before
    public void startServer() throws Exception {
        now = System.currentTimeMillis();
        Files.writeString(new File(data.getRoot(), "users.json").toPath(),
                "[{\"email\":\"guest@hotel.example\",\"password\":\"pw1\",\"profile\":{\"ui_id\":\"77\"}}]");
        // GA1 to GA4 end at LOP and GA5 and GA6 leave from it. All times are written as absolute
        // strings through time(), so the server's "+N" conversion does not apply here.
        Files.writeString(new File(data.getRoot(), "flights.json").toPath(), "[" + String.join(",",
                flight("GA1", "CGK", "WIII", "LOP", "WADL", -30, null, null),
                flight("GA2", "CGK", "WIII", "LOP", "WADL", 5, null, null),
                flight("GA3", "CGK", "WIII", "LOP", "WADL", 45, 10, null),
                flight("GA4", "UPG", "WAAA", "LOP", "WADL", 90, 15, 100),
                flight("GA5", "LOP", "WADL", "SIN", "WSSS", -5, null, null),
                flight("GA6", "LOP", "WADL", "SIN", "WSSS", 30, 20, null)) + "]");
        server = new StubServer(data.getRoot());
        MainActivity.API = server.base() + "api/";
        MainActivity.API_FLIGHT = server.base() + "flight/";
        MainActivity.AIRLINE_IMAGE = server.base() + "logo/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static String time(int minutes) {
        // Local time of now plus the given minutes, milliseconds written as .000; with now at
        // 14:00, time(55) holds "14:55" at substring(11, 16), the part the tests compare.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000").format(new Date(now + minutes * 60000L));
    }

    /** The scheduled time at the flight's end at LOP is `minutes` from now; `delay` is in minutes, as the flight API gives it. */
    static String flight(String number, String from, String fromIcao, String to, String toIcao, int minutes, Integer delay, Integer actual) {
        // Delay goes in as a quoted number or JSON null. Departure and arrival share the same
        // scheduled and actual times, so the given minutes hold at LOP on either side.
        String side = "{\"iataCode\":\"%s\",\"icaoCode\":\"%s\",\"scheduledTime\":\"%s\",\"delay\":" + (delay == null ? "null" : "\"" + delay + "\"") + ",\"actualTime\":%s}";
        String actualTime = actual == null ? "null" : "\"" + time(actual) + "\"";
        return "{\"airline\":{\"iataCode\":\"GA\",\"icaoCode\":\"GIA\"},\"flight\":{\"iataNumber\":\"" + number + "\"},\"status\":\"scheduled\","
                + "\"departure\":" + String.format(side, from, fromIcao, time(minutes), actualTime)
                + ",\"arrival\":" + String.format(side, to, toIcao, time(minutes), actualTime) + "}";
    }

    /**
     * Same polling as the launcher's but with 50 ms pauses, so it gives up after about 5 s without
     * failing.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    Activity login(String email, String password) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Removing it leaves the login's own result as the next started activity the tests read.
        shadowOf(main).getNextStartedActivity(); // the permission request
        ((EditText) main.findViewById(R.id.input_email)).setText(email);
        ((EditText) main.findViewById(R.id.input_pass)).setText(password);
        main.findViewById(R.id.btn_login).performClick();
        // The progress bar turning GONE marks the server's answer as handled, whether the login
        // was accepted or refused.
        waitFor(() -> main.findViewById(R.id.pg_loading).getVisibility() == View.GONE);
        return main;
    }

    /**
     * Starts the options screen without an intent, types the minutes and clicks, checks that
     * FlightSchedule was started, then builds that screen from the same intent.
     */
    Activity openSchedule(String minutes) {
        Activity option = Robolectric.buildActivity(OptionActivity.class).setup().get();
        ((EditText) option.findViewById(R.id.input_minutes)).setText(minutes);
        option.findViewById(R.id.btn_schedule).performClick();
        Intent next = shadowOf(option).getNextStartedActivity();
        assertEquals(FlightSchedule.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FlightSchedule.class, next).setup().get();
    }

    /**
     * Reads the i-th laid-out child of the list and joins its four texts with single spaces, e.g.
     * "GA3 JAKARTA 14:55 SCHEDULED".
     */
    static String row(RecyclerView list, int i) {
        ViewGroup row = (ViewGroup) list.getChildAt(i);
        StringBuilder line = new StringBuilder();
        for (int id : new int[]{R.id.textView7, R.id.textView8, R.id.textView9, R.id.textView10})
            line.append(((TextView) row.findViewById(id)).getText()).append(' ');
        return line.toString().trim();
    }

    @Test
    public void loginOpensOptionsAndKeepsTheSession() throws Exception {
        Activity main = login("guest@hotel.example", "pw1");
        assertEquals(OptionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A successful login leaves this file under the activity's files directory.
        assertTrue(new File(main.getFilesDir(), "Flight Schedule/Doc/data1.scd").exists()); // the app's own storage
        CheckUser user = new CheckUser();
        user.context = main;
        // CheckUser is given the activity as context directly and must then report the stored
        // session and its profile value.
        assertTrue(user.check_login());
        assertEquals("77", user.get_data_user("ui_id"));
    }

    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        Activity main = login("guest@hotel.example", "wrong");
        assertEquals("Email or password is wrong", ShadowToast.getTextOfLatestToast());
        // A fresh activity is built for the second try, so the check after it sees only the
        // intents from the empty-password login.
        main = login("guest@hotel.example", "");
        assertEquals("Email and password must not be empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        CheckUser user = new CheckUser();
        user.context = main;
        assertTrue(!user.check_login());
    }

    @Test
    public void optionsLoadAirportsAndSaveMinutes() throws Exception {
        openSchedule("20");
        // The airports object comes from the asset that the options screen loaded when created,
        // keyed by ICAO code.
        assertEquals("Jakarta", OptionActivity.airports.getJSONObject("WIII").getString("city"));
        // The typed minutes end up in default preferences, where the options screen reads them the
        // next time it opens.
        assertEquals("20", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("minutes", null));
    }

    @Test
    public void boardShowsArrivalsThenDeparturesStillToCome() throws Exception {
        Activity schedule = openSchedule("0");
        RecyclerView list = schedule.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() > 0);
        // With 0 minutes only two arrivals are expected: GA3 and GA4.
        assertEquals(2, list.getChildCount());
        // GA3 is scheduled 45 minutes out with a 10-minute delay, so the shown time is 45 + 10 =
        // 55 minutes from now.
        assertEquals("GA3 JAKARTA " + time(55).substring(11, 16) + " SCHEDULED", row(list, 0)); // scheduled + delay
        // GA4 has an actual time of 100 minutes, which is shown in place of its 90-minute schedule
        // plus 15 delay.
        assertEquals("GA4 UPG " + time(100).substring(11, 16) + " SCHEDULED", row(list, 1)); // the actual time
        // Neighbouring rows must differ in background colour.
        assertTrue(((ColorDrawable) list.getChildAt(0).getBackground()).getColor()
                != ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());

        // The dashboard tab switches the board to departures; the list is looked up again after
        // the switch.
        schedule.findViewById(R.id.navigation_dashboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView departures = schedule.findViewById(R.id.list);
        waitFor(() -> departures.getChildCount() > 0);
        assertEquals(1, departures.getChildCount());
        // GA6 is scheduled 30 minutes out with a 20-minute delay: 30 + 20 = 50.
        assertEquals("GA6 SINGAPORE " + time(50).substring(11, 16) + " SCHEDULED", row(departures, 0));
    }

    @Test
    public void boardStaysEmptyWhenTheFlightApiFails() throws Exception {
        Files.writeString(new File(data.getRoot(), "logo.png").toPath(), "garbage"); // a 200 answer that is no timetable
        // Two failures are tried: port 1 on the local host, where a connection is normally
        // refused, and the logo path, which returns a body that is not JSON. Each time a fresh
        // board must hide its loading view and show no rows.
        for (String api : new String[]{"http://127.0.0.1:1/", server.base() + "logo/"}) {
            MainActivity.API_FLIGHT = api;
            Activity schedule = openSchedule("0");
            View loading = schedule.findViewById(R.id.loading_view);
            waitFor(() -> loading.getVisibility() == View.GONE);
            assertEquals(View.GONE, loading.getVisibility());
            assertEquals(0, ((RecyclerView) schedule.findViewById(R.id.list)).getChildCount());
        }
    }
}
