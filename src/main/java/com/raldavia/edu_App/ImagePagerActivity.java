/*
 * Shows full-size photos one per page, reading them from Global's photo list by position. Each
 * page is an ImageView inflated on demand and filled by the shared ImageLoader from the photo's
 * FULL_URL entry. The pager opens on the "pos" extra, so the list must already hold the album's
 * photos when this screen starts.
 */
package com.raldavia.edu_App;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Pages through the album's photos in Global's photo list, opening at the "pos" extra. */
public class ImagePagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_pager);
        final ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Read afresh on each call, so the page count follows whatever Global's list holds
                // at that moment.
                return Global.getPhotos_list().size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a view belongs
                // to a page only when it is that same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_pager_image, container, false);
                // Each photo is a map, and its full-size image address is the value stored under
                // Constants.FULL_URL.
                imageLoader.displayImage(Global.getPhotos_list().get(position).get(Constants.FULL_URL), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the position is within the page count; without the extra it
        // opens on the first photo, 0.
        pager.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }
}
