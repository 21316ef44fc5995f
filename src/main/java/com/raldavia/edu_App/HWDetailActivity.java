/*
 * Opens a screen with one ImageView and has the shared ImageLoader fetch and show the homework
 * picture into it.
 */
package com.raldavia.edu_App;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Shows one homework image; the "value" extra is its path under Constants.IMAGE_HW_URL. */
public class HWDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_detail);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The path from the intent is appended to IMAGE_HW_URL as it is; a missing extra is joined
        // as the text "null".
        imageLoader.displayImage(Constants.IMAGE_HW_URL + getIntent().getStringExtra("value"),
                (ImageView) findViewById(R.id.hw_image));
    }
}
