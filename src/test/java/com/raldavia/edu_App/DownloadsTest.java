/*
 * Checks the downloads screen against files written into the app's folder on external storage.
 * setUp writes two files whose modified times fix their order: winter-break.pdf is newer and
 * timetable.txt is older. The tests cover the full list, newest first; opening a file with the
 * MIME type taken from its extension; moving into subfolders; and the one-file view that follows a
 * download.
 */
package com.raldavia.edu_App;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private File older;
    private File newer;

    @Before
    public void setUp() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "EduApp Parent Portal");
        folder.mkdirs();
        older = new File(folder, "timetable.txt");
        newer = new File(folder, "winter-break.pdf");
        // Each file holds its own name, so none is empty.
        for (File file : new File[]{older, newer}) {
            try (FileWriter out = new FileWriter(file)) {
                out.write(file.getName());
            }
        }
        // Only the order of these times matters; the larger value is listed first.
        older.setLastModified(1_700_000_000_000L);
        newer.setLastModified(1_800_000_000_000L);
    }

    private static void tap(MydownloadsActivity screen, int position) {
        ListView list = screen.getListView();
        // Binding a fresh row first lets performItemClick run the list's click listener exactly as
        // a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void listsEveryFileNewestFirstAndOpensOneWithItsType() {
        MydownloadsActivity screen = Robolectric.buildActivity(MydownloadsActivity.class).setup().get();
        // Without a FILEPATH extra, the screen already shows everything, so the show-all button
        // stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.allDownload).getVisibility());
        assertEquals(2, screen.getListView().getCount());
        assertEquals("winter-break.pdf", screen.getListView().getItemAtPosition(0));

        tap(screen, 1);
        Intent view = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(older), view.getData());
        // The type comes from the .txt extension, so the older file opens as text/plain.
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void aFolderShowsItsNewestFileWhichOpensFromThereAndAnEmptyFolderShowsNone() throws Exception {
        File folder = older.getParentFile();
        File term = new File(folder, "Term 1");
        File empty = new File(folder, "Spare");
        term.mkdir();
        empty.mkdir();
        File report = new File(term, "report.txt");
        try (FileWriter out = new FileWriter(report)) {
            out.write("report");
        }
        // Ordered by time, the list runs winter-break.pdf, Spare/, Term 1/ and timetable.txt, so
        // the folders land at positions 1 and 2.
        term.setLastModified(1_750_000_000_000L);
        empty.setLastModified(1_760_000_000_000L);
        MydownloadsActivity screen = Robolectric.buildActivity(MydownloadsActivity.class).setup().get();
        assertEquals("Spare/", screen.getListView().getItemAtPosition(1));
        assertEquals("Term 1/", screen.getListView().getItemAtPosition(2));

        // Inside a folder: the top folder, its parent, then the folder's newest file.
        tap(screen, 2);
        assertEquals(3, screen.getListView().getCount());
        tap(screen, 2);
        // Position 2 inside Term 1 is report.txt, and tapping it opens the file from that
        // subfolder.
        assertEquals(Uri.fromFile(report), shadowOf(screen.getApplication()).getNextStartedActivity().getData());

        screen = Robolectric.buildActivity(MydownloadsActivity.class).setup().get();
        tap(screen, 1);
        // Spare has no files, so only the two entries for going back up are left.
        assertEquals(2, screen.getListView().getCount());
    }

    @Test
    public void afterADownloadShowsOnlyTheNewestUntilAllIsAskedFor() {
        Intent intent = new Intent().putExtra("FILEPATH", newer.getPath());
        // The FILEPATH extra narrows the list to that one file.
        MydownloadsActivity screen = Robolectric.buildActivity(MydownloadsActivity.class, intent).setup().get();
        assertEquals(1, screen.getListView().getCount());
        tap(screen, 0);
        // The .pdf extension gives application/pdf.
        assertEquals("application/pdf", shadowOf(screen.getApplication()).getNextStartedActivity().getType());

        // After the show-all tap, both files are listed and the button hides itself.
        screen.findViewById(R.id.allDownload).performClick();
        assertEquals(2, screen.getListView().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.allDownload).getVisibility());
    }
}
