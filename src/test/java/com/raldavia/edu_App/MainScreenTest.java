/*
 * Exercises the main screen after login: the drawer header, the profile shown first, each drawer
 * item's fragment and toolbar title, and the downloads activity. It also checks the offline notice
 * and the logout and exit confirmations. The helpers read text views and the fragment held in the
 * container, and choose opens a drawer item through TestSupport.open. Tests that press dialog
 * buttons idle afterwards, so queued results such as finishing or starting an activity take effect
 * before they are asserted.
 */
package com.raldavia.edu_App;

import static com.raldavia.edu_App.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        TestSupport.runTasksOnMainLooper();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The container's fragment is the screen the user sees; findFragmentById gives null if nothing
     * was committed there.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void choose(MainActivity main, int item) {
        TestSupport.open(main, item);
    }

    @Test
    public void headerShowsTheStudentAndProfileComesFirst() {
        MainActivity main = TestSupport.loginAsLisa();
        assertEquals("Lisa", text(main, R.id.txtname));
        assertEquals("Springfield Primary", text(main, R.id.txtSchool));
        assertTrue(shown(main) instanceof ProfileFragment);
        assertEquals("My Profile", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        // Both flags were asked of the school for this student.
        assertEquals("True<-#->3", ShadowLog.getLogsForTag("ExNotice").get(0).msg);
        assertEquals("True<-#->3", ShadowLog.getLogsForTag("ExHomework").get(0).msg);
    }

    @Test
    public void profileShowsTheStoredStudent() {
        MainActivity main = TestSupport.loginAsLisa();
        assertEquals("1001", text(main, R.id.txtSessionName));
        assertEquals("Springfield Primary", text(main, R.id.schoolName));
        assertEquals("Std 4", text(main, R.id.tvStd));
        assertEquals("A", text(main, R.id.tvDiv));
        assertEquals("English", text(main, R.id.tvMedium));
        assertEquals("Lisa Homer Simpson", text(main, R.id.tvsurname2));
    }

    @Test
    public void eachDrawerItemOpensItsScreenUnderItsTitle() {
        MainActivity main = TestSupport.loginAsLisa();
        Object[][] items = {
                {R.id.studentAttendance, AttendanceFragment.class, "Attendance"},
                {R.id.examResult, ExamResultFragment.class, "Exam Result"},
                {R.id.studHomework, HomeworkFragment.class, "Homework"},
                {R.id.studNotice, NoticeboardFragment.class, "Noticeboard"},
                {R.id.studBehave, BehaviourFragment.class, "Behaviour"},
                {R.id.stuSyllabus, SyllabusFragment.class, "Syllabus"},
                {R.id.photogallary, AlbumFragment.class, "Photo Gallery"},
                {R.id.contactDetail, ContactFragment.class, "Contact Detail"},
                {R.id.student_profile, ProfileFragment.class, "My Profile"},
        };
        // Items are chosen one after another on one activity, so each check also proves the
        // previous fragment was replaced.
        for (Object[] item : items) {
            choose(main, (Integer) item[0]);
            assertEquals(item[1], shown(main).getClass());
            assertEquals(item[2], ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        }
        // Downloads is not a fragment; it starts MydownloadsActivity, which is read from the
        // started-intent queue.
        choose(main, R.id.downloads);
        assertEquals(MydownloadsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreatedMainScreenHoldsOneProfile() {
        TestSupport.loginAsLisa();
        // recreate destroys the activity and rebuilds it from saved state. Exactly one fragment
        // afterwards means the restored profile is not joined by a second one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void leavingScreensBeforeTheirLoadsEndKeepsTheLastOneShown() {
        MainActivity main = TestSupport.loginAsLisa();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.studentAttendance, R.id.examResult, R.id.studHomework, R.id.studNotice,
                R.id.studBehave, R.id.stuSyllabus, R.id.photogallary, R.id.contactDetail, R.id.student_profile};
        // Items are selected without idling in between, so every screen's load is still queued.
        // After the idle, the last choice, the profile, must still be shown.
        for (int item : items) {
            main.onNavigationItemSelected(menu.findItem(item));
        }
        idle();
        assertTrue(shown(main) instanceof ProfileFragment);
    }

    @Test
    public void offlineMainScreenSaysSo() {
        TestSupport.loginAsLisa();
        // Going offline after login but before building the screen makes its connectivity check
        // fail at start. Resetting toasts keeps earlier toasts from satisfying the check.
        TestSupport.goOffline();
        ShadowToast.reset();
        org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("No Internet Connection You are in offline mode", toast.getText().toString());
    }

    @Test
    public void logoutAsksThenReturnsToLogin() {
        MainActivity main = TestSupport.loginAsLisa();
        choose(main, R.id.studLogout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming logout clears IsLoggedIn. The default of true in getBoolean makes the
        // assertion fail if the key were missing instead of set to false.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("defaultpref", Context.MODE_PRIVATE)
                .getBoolean("IsLoggedIn", true));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity main = TestSupport.loginAsLisa();
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back alone only shows the dialog; the activity finishes only once the positive button is
        // pressed.
        assertFalse(main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }
}
