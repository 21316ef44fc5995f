/*
 * Checks the exam result screen as the sample student. It opens on the newest session and the
 * first exam, with one row per subject and totals for the obtained and max marks. Picking another
 * exam swaps both the rows and the totals. With the network down, reopening the screen shows the
 * cached exam names and the result that was loaded last.
 */
package com.raldavia.edu_App;

import static com.raldavia.edu_App.TestSupport.idle;
import static com.raldavia.edu_App.TestSupport.row;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExamResultTest {

    /**
     * Columns in the order row() joins them: subject, obtained, max, pass.
     */
    private static final int[] MARKS = {R.id.tv_subject_name, R.id.tv_obtained, R.id.tv_max, R.id.tv_pass};

    @Before
    public void setUp() {
        TestSupport.runTasksOnMainLooper();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheChosenExamsMarksAndTotals() {
        View screen = TestSupport.open(TestSupport.loginAsLisa(), R.id.examResult).getView();
        Spinner exams = screen.findViewById(R.id.examNameSpinner);
        ListView marks = screen.findViewById(R.id.listStudentMarks);
        assertEquals("2026-2027", ((Spinner) screen.findViewById(R.id.spnrSession)).getSelectedItem().toString());
        assertEquals(2, exams.getCount());
        assertEquals("First Term", exams.getSelectedItem());
        assertEquals(3, marks.getCount());
        assertEquals("Maths|45|50|18", row(marks, 0, MARKS));
        // The totals add up the three rows: 124 obtained out of 150.
        assertEquals("124", text(screen, R.id.tv_marks));
        assertEquals("150", text(screen, R.id.tv_max_marks));
    }

    @Test
    public void anotherExamShowsOnlyItsOwnMarks() {
        View screen = TestSupport.open(TestSupport.loginAsLisa(), R.id.examResult).getView();
        ((Spinner) screen.findViewById(R.id.examNameSpinner)).setSelection(1);
        // The listener runs at layout, so idle() lets the new exam load before anything is read.
        idle();
        ListView marks = screen.findViewById(R.id.listStudentMarks);
        assertEquals(2, marks.getCount());
        assertEquals("English|35|40|14", row(marks, 1, MARKS));
        // Second Term has Maths at 30 out of 40 and English at 35 out of 40, giving totals of 65
        // and 80.
        assertEquals("65", text(screen, R.id.tv_marks));
        assertEquals("80", text(screen, R.id.tv_max_marks));
    }

    @Test
    public void offlineShowsTheCachedExamsAndTheLastResult() {
        MainActivity main = TestSupport.loginAsLisa();
        View online = TestSupport.open(main, R.id.examResult).getView();
        ((Spinner) online.findViewById(R.id.examNameSpinner)).setSelection(1);
        idle();
        // Leaving for the profile takes the result screen down before going offline.
        TestSupport.open(main, R.id.student_profile);
        TestSupport.goOffline();
        Fragment screen = TestSupport.open(main, R.id.examResult);
        Spinner exams = screen.getView().findViewById(R.id.examNameSpinner);
        ListView marks = screen.getView().findViewById(R.id.listStudentMarks);
        assertEquals(2, exams.getCount());
        assertEquals("Second Term", exams.getItemAtPosition(1));
        assertEquals(2, marks.getCount());
        // Offline, the marks shown are the last ones loaded, from Second Term, even though the
        // spinner can list both exams.
        assertEquals("Maths|30|40|14", row(marks, 0, MARKS));
    }
}
