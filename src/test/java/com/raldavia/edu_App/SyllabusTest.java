package com.raldavia.edu_App;

import static com.raldavia.edu_App.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyllabusTest {

    @Before
    public void setUp() {
        TestSupport.runTasksOnMainLooper();
    }

    /** Taps the view of the grid's cell at position. */
    private static void tap(GridView grid, int position, int id) {
        grid.getAdapter().getView(position, null, grid).findViewById(id).performClick();
        idle();
    }

    private static String label(GridView grid, int position, int id) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    /** Walks subject, chapter, topic and exercise to the content, checking each level's first entry. */
    private static SyllabusContentActivity walk(MainActivity main, int expectedSubjects) {
        GridView subjects = TestSupport.open(main, R.id.stuSyllabus).getView().findViewById(R.id.list_subject);
        assertEquals(expectedSubjects, subjects.getCount());
        assertEquals("Maths", label(subjects, 0, R.id.btn_subject));
        tap(subjects, 0, R.id.subjectname);

        ChapterActivity chapters = TestSupport.next(main, ChapterActivity.class);
        GridView chapterGrid = chapters.findViewById(R.id.list_chapter);
        assertEquals("Numbers", label(chapterGrid, 0, R.id.btn_chapter));
        tap(chapterGrid, 0, R.id.btn_chapter);

        TopicActivity topics = TestSupport.next(chapters, TopicActivity.class);
        GridView topicGrid = topics.findViewById(R.id.list_topic);
        assertEquals("Place value", label(topicGrid, 0, R.id.btn_topic));
        tap(topicGrid, 0, R.id.btn_topic);

        ExerciseActivity exercises = TestSupport.next(topics, ExerciseActivity.class);
        GridView exerciseGrid = (GridView) exercises.findViewById(R.id.list_exercise);
        assertEquals("Exercise 1", label(exerciseGrid, 0, R.id.btn_exercise));
        tap(exerciseGrid, 0, R.id.btn_exercise);

        SyllabusContentActivity content = TestSupport.next(exercises, SyllabusContentActivity.class);
        assertEquals("Place value", ((TextView) content.findViewById(R.id.txttopic)).getText().toString());
        assertEquals("<h3>Place value</h3><p>Write 4,305 in words; say what the 3 stands for.</p>",
                shadowOf((WebView) content.findViewById(R.id.wvContent)).getLastLoadData().data);
        return content;
    }

    @Test
    public void walksFromSubjectToContent() {
        Activity content = walk(TestSupport.loginAsLisa(), 2);
        assertEquals("Chapter 1 - Numbers", content.getTitle().toString());
    }

    @Test
    public void storedContentShowsOnEveryLevelOffline() {
        MainActivity main = TestSupport.loginAsLisa();
        walk(main, 2).findViewById(R.id.btn_syllabdownload).performClick();
        TestSupport.open(main, R.id.student_profile);
        TestSupport.goOffline();
        // Offline each screen reads what was stored: only the downloaded subject is there.
        walk(main, 1);
    }
}
