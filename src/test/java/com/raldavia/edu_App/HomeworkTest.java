/*
 * Drives the homework screen of a logged-in student through Robolectric. A session spinner and a
 * date dialog choose which homework rows the list shows, and a row's image link opens a detail
 * screen that loads the picture. Each test logs in, opens the drawer item, then picks dates with
 * the pick helper. Because setUp makes AsyncTasks run on the main looper, idling after each pick
 * lets the list reload before it is checked.
 */
package com.raldavia.edu_App;

import static com.raldavia.edu_App.TestSupport.idle;
import static com.raldavia.edu_App.TestSupport.row;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /**
     * Must run before any screen is built, so the screens' AsyncTask work is queued on the main
     * looper and finished by each idle call.
     */
    @Before
    public void setUp() {
        TestSupport.runTasksOnMainLooper();
    }

    /** Picks the given day of December 2026 in the screen's date dialog. */
    private static void pick(View screen, int day) {
        screen.findViewById(R.id.etxt_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based in DatePickerDialog, so 11 is December; the positive button then
        // delivers the chosen date to the screen.
        picker.updateDate(2026, 11, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the homework load that the chosen date starts finish before the caller reads
        // the list.
        idle();
    }

    @Test
    public void pickedDateListsItsHomeworkAndTheImageOpensFromTheSchool() {
        MainActivity main = TestSupport.loginAsLisa();
        View screen = TestSupport.open(main, R.id.studHomework).getView();
        assertEquals("2026-2027", ((Spinner) screen.findViewById(R.id.spnr_session)).getSelectedItem().toString());

        pick(screen, 15);
        ListView homework = screen.findViewById(R.id.lv_hw);
        assertEquals(2, homework.getCount());
        assertEquals("Maths", row(homework, 0, R.id.tv_subject));

        homework.getAdapter().getView(0, null, homework).findViewById(R.id.tv_img).performClick();
        HWDetailActivity detail = TestSupport.next(main, HWDetailActivity.class);
        assertEquals("maths-page-12.png", detail.getIntent().getStringExtra("value"));
        ImageView image = detail.findViewById(R.id.hw_image);
        // The image loads on a thread of its own, so one idle is not enough; idleUntil polls until
        // a drawable is set, failing after 20 seconds.
        TestSupport.idleUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void anotherSessionOrDateListsOnlyItsOwnHomeworkAndARowWithoutImageShowsNoIcon() {
        View screen = TestSupport.open(TestSupport.loginAsLisa(), R.id.studHomework).getView();
        pick(screen, 15);
        ListView homework = screen.findViewById(R.id.lv_hw);
        assertEquals(View.VISIBLE, homework.getAdapter().getView(0, null, homework).findViewById(R.id.tv_img).getVisibility());

        ((Spinner) screen.findViewById(R.id.spnr_session)).setSelection(1);
        // Selecting index 1 switches to the spinner's second session, and idling runs the reload
        // that the selection starts.
        idle();
        assertEquals(1, homework.getCount());
        assertEquals("Holiday reading", row(homework, 0, R.id.tv_subject));
        assertEquals(View.GONE, homework.getAdapter().getView(0, null, homework).findViewById(R.id.tv_img).getVisibility());

        pick(screen, 16);
        // With the date moved to 16 December in that session the list is empty, so rows follow
        // both the session and the date.
        assertEquals(0, homework.getCount());
    }
}
