/*
 * Walks the photo gallery as the sample student: the album grid, one album's photo grid, and the
 * full-size pager opened on the tapped photo. A second school's single album is listed even though
 * it has no photos yet. Clicks are made only after a cell's picture has loaded.
 */
package com.raldavia.edu_App;

import static com.raldavia.edu_App.TestSupport.idle;
import static com.raldavia.edu_App.TestSupport.idleUntil;
import static com.raldavia.edu_App.TestSupport.row;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Before
    public void setUp() {
        TestSupport.runTasksOnMainLooper();
    }

    /** Binds the grid's cell at position, waits for its picture from the stand-in, and returns the cell. */
    private static View loaded(GridView grid, int position, int imageId) {
        View cell = grid.getAdapter().getView(position, null, grid);
        ImageView image = cell.findViewById(imageId);
        // Image loading is asynchronous, so the helper waits until the view has a drawable.
        idleUntil(() -> image.getDrawable() != null);
        return cell;
    }

    @Test
    public void albumOpensItsPhotosAndAPhotoOpensThePagerOnIt() {
        MainActivity main = TestSupport.loginAsLisa();
        GridView albums = TestSupport.open(main, R.id.photogallary).getView().findViewById(R.id.list_subject);
        assertEquals(2, albums.getCount());
        assertEquals("Annual Day", row(albums, 0, R.id.txt_title));
        loaded(albums, 0, R.id.img_album).performClick();

        // next() takes the activity started from main, so the album screen can be driven directly.
        ImageGridActivity album = TestSupport.next(main, ImageGridActivity.class);
        GridView photos = album.findViewById(R.id.gridview);
        assertEquals(3, photos.getCount());
        loaded(photos, 1, R.id.image).performClick();

        ImagePagerActivity pager = TestSupport.next(album, ImagePagerActivity.class);
        ViewPager pages = pager.findViewById(R.id.pager);
        // The pager opens on the tapped photo, the second one at position 1.
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(2);
        idle();
        // The page that was added last holds photo 2, so waiting for its drawable shows that the
        // page loaded.
        ImageView last = (ImageView) pages.getChildAt(pages.getChildCount() - 1);
        idleUntil(() -> last.getDrawable() != null);
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void theOnlyAlbumListedEvenWithoutPhotosYet() {
        MainActivity main = TestSupport.loginAs("Riverside Schools", "1001", "river1");
        GridView albums = TestSupport.open(main, R.id.photogallary).getView().findViewById(R.id.list_subject);
        // The album still appears even though it has no photos yet.
        assertEquals(1, albums.getCount());
        assertEquals("Science Fair", row(albums, 0, R.id.txt_title));
    }
}
