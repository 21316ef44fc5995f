/*
 * Opens the behaviour screen as the sample student and checks that both entries are listed with
 * their dates. It also checks the texts of the first row.
 */
package com.raldavia.edu_App;

import static com.raldavia.edu_App.TestSupport.row;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BehaviourTest {

    @Before
    public void setUp() {
        TestSupport.runTasksOnMainLooper();
    }

    @Test
    public void listsTheStudentsEntriesWithTheirDates() {
        ListView entries = TestSupport.open(TestSupport.loginAsLisa(), R.id.studBehave).getView()
                .findViewById(R.id.BehaviourListView);
        assertEquals(2, entries.getCount());
        // The expected texts keep the two trailing spaces that each view shows after the date and
        // after the entry.
        assertEquals("01-12-2026  |Helped a classmate with reading.  ",
                row(entries, 0, R.id.tv_behaviour_date, R.id.tv_behaviour));
    }
}
