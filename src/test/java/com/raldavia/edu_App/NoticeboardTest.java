/*
 * Covers the noticeboard list and its file downloads. Rows show a date and text, and a download
 * button appears only on notices with a file. Pressing it saves the file to external storage,
 * posts a notification and opens the downloads screen. A file the school lacks yields one error
 * toast and no new screen. Downloads run as AsyncTasks on the main looper, so idle() finishes them
 * before the checks.
 */
package com.raldavia.edu_App;

import static com.raldavia.edu_App.TestSupport.idle;
import static com.raldavia.edu_App.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NoticeboardTest {

    @Before
    public void setUp() {
        TestSupport.runTasksOnMainLooper();
    }

    @Test
    public void listsTheNoticesAndOffersDownloadOnlyWithAFile() {
        ListView notices = TestSupport.open(TestSupport.loginAsLisa(), R.id.studNotice).getView()
                .findViewById(R.id.NoticeListView);
        assertEquals(3, notices.getCount());
        // row joins the two text views with a bar; the trailing spaces come from the adapter's own
        // text.
        assertEquals("10-12-2026  |Winter break starts on 24 December.  ", row(notices, 0, R.id.tvPer, R.id.tvTot));
        assertEquals(View.VISIBLE, notices.getAdapter().getView(0, null, notices).findViewById(R.id.btnDownload).getVisibility());
        assertEquals(View.GONE, notices.getAdapter().getView(1, null, notices).findViewById(R.id.btnDownload).getVisibility());
    }

    @Test
    public void downloadSavesTheFileAndOpensMyDownloadsOnIt() throws Exception {
        MainActivity main = TestSupport.loginAsLisa();
        ListView notices = TestSupport.open(main, R.id.studNotice).getView().findViewById(R.id.NoticeListView);
        notices.getAdapter().getView(0, null, notices).findViewById(R.id.btnDownload).performClick();
        idle();

        File saved = new File(Environment.getExternalStorageDirectory(), "EduApp Parent Portal/winter-break.pdf");
        // Reading the saved bytes and checking for the PDF header proves the body was written, not
        // just that the file was created.
        assertTrue(new String(Files.readAllBytes(saved.toPath())).startsWith("%PDF"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted is the completion one.
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Download complete", shadowOf(done).getContentText());

        MydownloadsActivity downloads = TestSupport.next(main, MydownloadsActivity.class);
        assertEquals(saved.getPath(), downloads.getIntent().getStringExtra("FILEPATH"));
        assertEquals("winter-break.pdf", downloads.getListView().getItemAtPosition(0));
    }

    @Test
    public void downloadOfAFileTheSchoolLacksSaysSoAndOpensNothing() {
        MainActivity main = TestSupport.loginAsLisa();
        ListView notices = TestSupport.open(main, R.id.studNotice).getView().findViewById(R.id.NoticeListView);
        assertEquals("14-12-2026  |Sports day rules are attached.  ", row(notices, 2, R.id.tvPer, R.id.tvTot));
        notices.getAdapter().getView(2, null, notices).findViewById(R.id.btnDownload).performClick();
        idle();

        // Exactly one toast reports the failure, and no activity starts.
        assertEquals("Some Problem in file download", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
