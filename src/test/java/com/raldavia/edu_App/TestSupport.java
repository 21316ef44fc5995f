package com.raldavia.edu_App;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Drives the app as a parent would, against the web-service stand-in that Maven starts. */
final class TestSupport {

    static {
        // The stand-in starts beside the test run; wait until it listens.
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "8089"));
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("web-service stand-in not listening on " + port);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    private TestSupport() {
    }

    /**
     * Each AsyncTask's background work runs on the main looper after the work that started it, as
     * a worker thread would start after it, so a screen's load is done when the main looper idles.
     */
    static void runTasksOnMainLooper() {
        Handler main = new Handler(Looper.getMainLooper());
        ShadowPausedAsyncTask.overrideExecutor(main::post);
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until the condition holds, for work on threads of its own (image loading). */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** The device loses its network, so the screens take their offline branches. */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Fills the login form on the launcher screen and taps Login. */
    static LoginActivity submitLogin(String organisation, String grNo, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((AutoCompleteTextView) login.findViewById(R.id.autoCompleteTextView1)).setText(organisation);
        idle();
        ((EditText) login.findViewById(R.id.txtGrNo)).setText(grNo);
        ((EditText) login.findViewById(R.id.txtpwd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        idle();
        return login;
    }

    /** Logs Lisa in (Springfield Primary, GR no 1001) and opens the main screen that the login starts. */
    static MainActivity loginAsLisa() {
        return loginAs("Springfield Education Trust", "1001", "lisa123");
    }

    /** Logs the student in and opens the main screen that the login starts. */
    static MainActivity loginAs(String organisation, String grNo, String password) {
        LoginActivity login = submitLogin(organisation, grNo, password);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Picks a drawer item and returns the screen it put in the container. */
    static Fragment open(MainActivity main, int item) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The texts of a list row, as the list's adapter shows it. */
    static String row(AdapterView<?> list, int position, int... ids) {
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
        }
        return texts.toString();
    }

    /** Opens the activity that the given one started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
