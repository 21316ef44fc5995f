/*
 * Walks the syllabus from the subject grid through the chapter, topic and exercise screens to the
 * content page. Each screen is opened from the intent the previous one started. walk checks the
 * label at each level and the HTML loaded into the WebView, matching them against TOPICS and
 * CONTENT by topic index. A second test stores two topics through the download button, goes
 * offline and walks again from what was stored.
 */
package com.raldavia.edu_App;

import static com.raldavia.edu_App.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyllabusTest {

    @Before
    public void setUp() {
        TestSupport.runTasksOnMainLooper();
    }

    /** Taps the view of the grid's cell at position. */
    private static void tap(GridView grid, int position, int id) {
        // A fresh cell view from the adapter is clicked, so the click listener that the adapter
        // sets on it is what runs.
        grid.getAdapter().getView(position, null, grid).findViewById(id).performClick();
        idle();
    }

    private static String label(GridView grid, int position, int id) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    /**
     * Indexes into TOPICS and CONTENT match the topic positions in the grid.
     */
    private static final String[] TOPICS = {"Place value", "Rounding"};
    private static final String[] CONTENT = {
            "<h3>Place value</h3><p>Write 4,305 in words; say what the 3 stands for.</p>",
            "<h3>Rounding</h3><p>Round 348 to the nearest ten.</p>"};

    /** Walks subject, chapter, the topic at position and its first exercise to the content, checking each level. */
    private static SyllabusContentActivity walk(MainActivity main, int expectedSubjects, int topic) {
        GridView subjects = TestSupport.open(main, R.id.stuSyllabus).getView().findViewById(R.id.list_subject);
        assertEquals(expectedSubjects, subjects.getCount());
        assertEquals("Maths", label(subjects, 0, R.id.btn_subject));
        // The subject cell's label is read from its button but tapped through its name view.
        tap(subjects, 0, R.id.subjectname);

        ChapterActivity chapters = TestSupport.next(main, ChapterActivity.class);
        GridView chapterGrid = chapters.findViewById(R.id.list_chapter);
        assertEquals("Numbers", label(chapterGrid, 0, R.id.btn_chapter));
        tap(chapterGrid, 0, R.id.btn_chapter);

        TopicActivity topics = TestSupport.next(chapters, TopicActivity.class);
        GridView topicGrid = topics.findViewById(R.id.list_topic);
        assertEquals(TOPICS.length, topicGrid.getCount());
        assertEquals(TOPICS[topic], label(topicGrid, topic, R.id.btn_topic));
        tap(topicGrid, topic, R.id.btn_topic);

        ExerciseActivity exercises = TestSupport.next(topics, ExerciseActivity.class);
        GridView exerciseGrid = (GridView) exercises.findViewById(R.id.list_exercise);
        assertEquals("Exercise 1", label(exerciseGrid, 0, R.id.btn_exercise));
        tap(exerciseGrid, 0, R.id.btn_exercise);

        SyllabusContentActivity content = TestSupport.next(exercises, SyllabusContentActivity.class);
        assertEquals(TOPICS[topic], ((TextView) content.findViewById(R.id.txttopic)).getText().toString());
        // The WebView shadow records the last data passed to loadData, so the exact HTML string
        // can be compared.
        assertEquals(CONTENT[topic], shadowOf((WebView) content.findViewById(R.id.wvContent)).getLastLoadData().data);
        return content;
    }

    /** Touches the view as a finger would: down, then up. */
    private static void touch(View view) {
        // The download button is driven by touch events, so a down and an up at the same time and
        // point are dispatched.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void walksFromSubjectToContent() {
        Activity content = walk(TestSupport.loginAsLisa(), 2, 0);
        assertEquals("Chapter 1 - Numbers", content.getTitle().toString());
    }

    @Test
    public void storedContentShowsOnEveryLevelOffline() {
        MainActivity main = TestSupport.loginAsLisa();
        // Two topics of one chapter are stored; the second keeps the first.
        touch(walk(main, 2, 0).findViewById(R.id.btn_syllabdownload));
        touch(walk(main, 2, 1).findViewById(R.id.btn_syllabdownload));
        // After both downloads, the latest toast reports success.
        assertEquals("Content Downloaded successfully", ShadowToast.getTextOfLatestToast());
        TestSupport.open(main, R.id.student_profile);
        TestSupport.goOffline();
        // Offline each screen reads what was stored, even when its worker starts before the
        // screen has finished its own start: only the downloaded subject is there.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Offline only one subject is listed, and topic 1 still shows its content, so storing it
        // did not drop topic 0.
        walk(main, 1, 1);
        ShadowToast.reset();
        // The download button takes no touch offline.
        touch(walk(main, 1, 0).findViewById(R.id.btn_syllabdownload));
        // No toast at all means the touch was ignored while offline.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
