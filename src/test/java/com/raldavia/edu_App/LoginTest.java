/*
 * Checks the login screen against the local web service. It covers the school suggestions fetched
 * at launch, the school spinner that a typed organisation fills, and the student details stored
 * after a good login. It also covers the error cases and the stored logged-in flag that skips the
 * form. Results are read back from the default SharedPreferences file and the app's SQLite
 * database. setUp routes AsyncTasks to the main looper, so idle() completes each web call before
 * the assertions run.
 */
package com.raldavia.edu_App;

import static com.raldavia.edu_App.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.okhttp.ConnectionPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TestSupport.runTasksOnMainLooper();
    }

    /**
     * Reads the same preferences file the app writes, so assertions see what the activity stored.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("defaultpref", Context.MODE_PRIVATE);
    }

    @Test
    public void launcherShowsTheLoginFormWithTheSchoolsSuggested() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.raldavia.edu_App");
        // Confirms that the manifest's launcher entry resolves to LoginActivity, then builds the
        // activity from that same intent.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_error_msg).getVisibility());
        AutoCompleteTextView school = activity.findViewById(R.id.autoCompleteTextView1);
        // The two suggestions come from the service's organisation list, which is loaded during
        // setup; the error label starts hidden.
        assertEquals(2, school.getAdapter().getCount());
        assertEquals("Springfield Education Trust", school.getAdapter().getItem(0));
    }

    @Test
    public void typedSchoolFillsTheSchoolSpinner() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView1)).setText("springfield education trust");
        // Typing a name the service knows, here in lower case, starts a lookup whose result exists
        // only after idling.
        idle();
        Spinner schools = activity.findViewById(R.id.cmbSchool);
        assertEquals(2, schools.getCount());
        assertEquals("Springfield High", schools.getItemAtPosition(1));
        // Matching the trust stores its organisation id and the first school's id. Selecting
        // position 1 then overwrites SCHOOLID, from 10 to 11.
        assertEquals("1", prefs().getString("ORG_ID", null));
        assertEquals("10", prefs().getString("SCHOOLID", null));
        schools.setSelection(1);
        idle();
        assertEquals("11", prefs().getString("SCHOOLID", null));
    }

    @Test
    public void loginOpensTheMainScreenWithTheStudentStored() {
        LoginActivity login = TestSupport.submitLogin("Springfield Education Trust", "1001", "lisa123");
        // getNextStartedActivity takes the intent the successful login started, so it can be
        // checked and later used to build the main screen.
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Lisa Homer Simpson", main.getStringExtra("FULL_NAME"));
        assertTrue(login.isFinishing());

        SharedPreferences prefs = prefs();
        assertEquals("1001", prefs.getString("GRNO", null));
        assertEquals("Lisa", prefs.getString("STUNAME", null));
        assertEquals("Springfield Primary", prefs.getString("SCHOOLNAME", null));
        assertEquals("4", prefs.getString("STN_ID", null));
        assertEquals("2", prefs.getString("SESSIONID", null));
        assertEquals("10", prefs.getString("SCHOOL_ID", null));
        // The personal info table gets a row for the student, and its third column holds the
        // surname.
        try (Cursor row = new DatabaseHandler(login).getReadableDatabase().rawQuery("select * from STU_PERSONAL_INFO", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Simpson", row.getString(2));
        }

        // MainActivity is built from the login's own intent. Its header shows the stored first
        // name, not the full-name extra.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TextView name = screen.findViewById(R.id.txtname);
        assertEquals("Lisa", name.getText().toString());
    }

    @Test
    public void wrongDetailsShowIncorrectDetails() {
        // A wrong password, and a school name that the service doesn't know (no school to pick).
        for (String[] details : new String[][]{{"Springfield Education Trust", "wrong"}, {"Nowhere School", "lisa123"}}) {
            // Each pair fails for a different reason, yet both end with no new activity and the
            // same visible error text.
            LoginActivity login = TestSupport.submitLogin(details[0], "1001", details[1]);
            assertNull(shadowOf(login).getNextStartedActivity());
            TextView error = login.findViewById(R.id.tv_error_msg);
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals("Incorrect Details", error.getText().toString());
        }
    }

    @Test
    public void launchWithoutTheServiceOffersNoSchools() {
        // Nothing listens on the proxy's port: the service can't be reached.
        String port = System.getProperty("http.proxyPort");
        // Pointing the proxy at port 1, where nothing listens, makes the service unreachable.
        // Evicting OkHttp's pooled connections stops a kept-alive socket from still reaching the
        // old port.
        System.setProperty("http.proxyPort", "1");
        ConnectionPool.getDefault().evictAll();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // With no reply, the suggestion adapter is never set and stays null.
            assertNull(((AutoCompleteTextView) login.findViewById(R.id.autoCompleteTextView1)).getAdapter());
        } finally {
            // Restoring the port in finally keeps later tests in the same run able to reach the
            // service.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void eachEmptyFieldGetsItsError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtpwd)).setText("lisa123");
        login.findViewById(R.id.btnLogin).performClick();
        idle();
        // Each empty field gets its own error, the filled password gets none, and no activity
        // starts.
        assertEquals("Enter Grno", ((EditText) login.findViewById(R.id.txtGrNo)).getError().toString());
        assertEquals("Enter School Name", ((EditText) login.findViewById(R.id.autoCompleteTextView1)).getError().toString());
        assertNull(((EditText) login.findViewById(R.id.txtpwd)).getError());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void staysLoggedIn() {
        TestSupport.loginAsLisa();
        // The earlier login left the logged-in flag in preferences, so a fresh login screen
        // forwards to MainActivity and finishes itself.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void webServiceRepliesEmptyForNoDataAndErrorForAFailedCall() {
        WebServiceCall service = new WebServiceCall();
        // Calls the service class directly. A lookup with no match returns an empty string and an
        // unknown method returns Error. Sessions come back joined by the separators shown.
        assertEquals("", service.FetchOrganization_id("FetchOrganization_Id", "Nowhere School"));
        assertEquals("Error", service.FetchSessionName("NoSuchMethod", 1001, 10, 1));
        assertEquals("2026-2027<-#->2,,,2025-2026<-#->1", service.FetchSessionName("FetchSessionName", 1001, 10, 1));
    }
}
