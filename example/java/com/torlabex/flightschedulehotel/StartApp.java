// The start, not a test: runs the app from its launcher activity in Robolectric, its host, against the stub
// server of stubs/, as a user would: log in, set the minutes, see the arrivals, then the departures.
// Each screen's texts are printed and a PNG of it is saved under target/.
// mvn test -Dtest=StartApp -Demail=... -Dpassword=... [-Dminutes=15] [-Dstubs=stubs]
package com.torlabex.flightschedulehotel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/**
 * Native graphics mode makes view.draw in show paint real pixels into the bitmap, so the saved
 * PNGs show the screens rather than blank images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server answers from the folder named by -Dstubs, resolved against the working
        // directory, and listens until stop is called on each way out of start.
        StubServer server = new StubServer(new File(System.getProperty("stubs", "stubs")));
        // The three static URLs are set before the launcher activity is built, so requests made
        // from them during login and on the board reach the local server.
        MainActivity.API = server.base() + "api/";
        MainActivity.API_FLIGHT = server.base() + "flight/";
        MainActivity.AIRLINE_IMAGE = server.base() + "logo/";

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taking this intent out of the queue matters: otherwise the peek in the wait after the
        // login click would find it at once and the login result would be misread.
        shadowOf(main).getNextStartedActivity(); // the permission request: ACCESS_NETWORK_STATE is granted at install
        ((EditText) main.findViewById(R.id.input_email)).setText(System.getProperty("email", ""));
        ((EditText) main.findViewById(R.id.input_pass)).setText(System.getProperty("password", ""));
        show("login", main);
        main.findViewById(R.id.btn_login).performClick();
        // A refused login leaves a toast and an accepted one starts the next activity, so either
        // ends the wait; after about 10 s it goes on with neither.
        waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // No started activity means the login failed or timed out, and the toast text is printed,
        // as null if none came. The server is stopped before returning so its port is not left
        // open.
        if (next == null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            server.stop();
            return;
        }

        // Building the options screen from the login's own intent passes it whatever extras the
        // login put there.
        Activity option = Robolectric.buildActivity(OptionActivity.class, next).setup().get();
        ((EditText) option.findViewById(R.id.input_minutes)).setText(System.getProperty("minutes", "0"));
        show("options", option);
        option.findViewById(R.id.btn_schedule).performClick();

        // The schedule screen is built from the intent the schedule button started, then waited on
        // until its loading view is hidden.
        Activity schedule = Robolectric.buildActivity(FlightSchedule.class, shadowOf(option).getNextStartedActivity()).setup().get();
        waitFor(() -> schedule.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        show("arrivals", schedule);
        schedule.findViewById(R.id.navigation_dashboard).performClick();
        // Running the main looper carries out the tab switch before the wait starts checking the
        // loading view again.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> schedule.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        show("departures", schedule);
        server.stop();
    }

    /**
     * The condition is checked before each pause, for at most 100 rounds of 100 ms. Each round
     * runs the main looper, so callbacks posted from background threads get delivered. A timeout
     * is not an error.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Prints what the screen shows and saves a PNG of it: target/<name>.png. */
    static void show(String name, Activity activity) throws Exception {
        Thread.sleep(500); // the airline logos
        // Running the main looper after the pause applies the images that arrived while it slept.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + name + " ==");
        View view = activity.getWindow().getDecorView();
        print(view);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target folder must already exist, as it does under a Maven build, or opening the
        // file fails.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk that skips invisible and gone views with everything under them. A
     * RecyclerView's child prints as one row line; other groups recurse; text views print their
     * text, or the hint in brackets when empty.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view.getParent() instanceof RecyclerView) {
            System.out.println("  row: " + texts((ViewGroup) view, new StringBuilder()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Applying the transformation method prints a password field masked, as the screen
            // shows it.
            CharSequence shown = text.getTransformationMethod() == null ? text.getText() : text.getTransformationMethod().getTransformation(text.getText(), text);
            System.out.println("  " + (text.length() > 0 ? shown : "[" + text.getHint() + "]"));
        }
    }

    /**
     * Appends each text view's text and " | " in depth-first order into the one builder passed
     * down, so a row holding "GA3" then "JAKARTA" gives "GA3 | JAKARTA | ".
     */
    static StringBuilder texts(ViewGroup row, StringBuilder line) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof ViewGroup)
                texts((ViewGroup) child, line);
            else if (child instanceof TextView)
                line.append(((TextView) child).getText()).append(" | ");
        }
        return line;
    }
}
