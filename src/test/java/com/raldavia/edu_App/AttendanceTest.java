/*
 * Checks the attendance screen after signing in as the sample student. With the network up, it
 * opens on the newest session and lists that session's months. Picking the other session reloads
 * the list. With the network down, reopening the screen shows the session and rows that were
 * loaded last.
 */
package com.raldavia.edu_App;

import static com.raldavia.edu_App.TestSupport.idle;
import static com.raldavia.edu_App.TestSupport.row;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @Before
    public void setUp() {
        // Each test calls this before opening any screen.
        TestSupport.runTasksOnMainLooper();
    }

    @Test
    public void listsTheMonthsOfTheChosenSession() {
        Fragment screen = TestSupport.open(TestSupport.loginAsLisa(), R.id.studentAttendance);
        Spinner sessions = screen.getView().findViewById(R.id.spnrSession);
        ListView months = screen.getView().findViewById(R.id.lv_attendance);
        assertEquals(2, sessions.getCount());
        assertEquals("2026-2027", sessions.getSelectedItem().toString());
        assertEquals(3, months.getCount());
        // row() gives the texts of the listed views in that order, joined by "|": month June,
        // absent dates 12 and 19, and 2 days.
        assertEquals("June|12 19|2", row(months, 0, R.id.tv_month, R.id.tv_dates, R.id.tv_days));

        // The spinner tells its listener only at layout, so idle() must run before the reload can
        // be seen.
        sessions.setSelection(1);
        idle();
        assertEquals(1, months.getCount());
        // The other session has a single month, March, with 3 absent days: 7, 8 and 9.
        assertEquals("March|7 8 9|3", row(months, 0, R.id.tv_month, R.id.tv_dates, R.id.tv_days));
    }

    @Test
    public void offlineShowsTheRowsOfTheLastSessionLoaded() {
        MainActivity main = TestSupport.loginAsLisa();
        TestSupport.open(main, R.id.studentAttendance);
        // Moving to the profile takes the attendance screen down, so the one opened offline is
        // built from scratch.
        TestSupport.open(main, R.id.student_profile);
        TestSupport.goOffline();
        Fragment screen = TestSupport.open(main, R.id.studentAttendance);
        Spinner sessions = screen.getView().findViewById(R.id.spnrSession);
        ListView days = screen.getView().findViewById(R.id.lv_attendance);
        assertEquals("2026-2027", sessions.getSelectedItem().toString());
        assertEquals(3, days.getCount());
        // Offline, the list items are the day counts as text: the first month has "2" and the
        // third has "0".
        assertEquals("2", days.getItemAtPosition(0));
        assertEquals("0", days.getItemAtPosition(2));
    }
}
