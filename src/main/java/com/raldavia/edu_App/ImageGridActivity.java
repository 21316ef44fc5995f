/*
 * Shows the photos of one album in a grid with a banner ad, and opens a pager on a tapped photo.
 * onCreate records the user as logged in, reads the DomainName preference and the "data" intent
 * extra, then runs GetPhotos. GetPhotos splits that extra into album name, date and a
 * "~"-separated list of file names and builds one map per photo. On success it stores the list in
 * Global. ImageAdapter draws each cell from the list held in Global and passes the tapped position
 * to ImagePagerActivity.
 */
package com.raldavia.edu_App;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageGridActivity extends Activity
{
	Context context = this;
	private ProgressDialog pDialog;
	private boolean isSuccessed;
	private ArrayList<HashMap<String, String>> list;
	private GridView eventList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	GridView gridView;
	DisplayImageOptions options;
	String imageurl ;
	private WebServiceCall webService;
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	String DOMAIN ;
	String data = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_image_grid);
		AdView mAdView;
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdClosed() {
			}
		});
		webService = new WebServiceCall();
		sp = getSharedPreferences("defaultpref", MODE_PRIVATE);
		ed = sp.edit();
		// commit writes the flag at once, before the grid loads.
		ed.putBoolean("IsLoggedIn",true);
		// DOMAIN becomes the host part of every photo URL; it is null when the preference is
		// absent.
		DOMAIN = sp.getString("DomainName", null);
		ed.commit();
		gridView = findViewById(R.id.gridview);
		//configure the Image Loader
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_launcher)
				.showStubImage(0)
				.showImageForEmptyUri(0)
				.cacheInMemory()
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// One "<-#->"-separated record: field 1 is the album name, field 2 its date, field 3 the
		// file names.
		data = getIntent().getStringExtra("data");
		new GetPhotos().execute();
	}

	/**
	 * Parses the album record on a worker thread, then fills the grid on the UI thread.
	 */
	private class GetPhotos extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ImageGridActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// isSuccessed becomes true only after the split into fields and file names succeeds.
			// An exception before that leaves it false, so no adapter is set.
			isSuccessed = false;
			list = new ArrayList<HashMap<String, String>>();

			try {
				String[] imgData = data.split("<-#->");
				String[] imgsList = imgData[3].split("~");
				String name = imgData[1];
				String date = imgData[2];
				isSuccessed = true;
				Log.d("XML", "imgData: " + imgData.toString());
				Log.d("XML", "imgsList: " + imgsList.toString());
				if (imgsList != null  && imgsList.length > 0) {

					// Every photo in the album gets the same name and date. image_id is its index,
					// so the third file gets "2".
					for (int i = 0; i < imgsList.length; i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("gallery_id", "0");
						map.put("image_id", String.valueOf(i));
						map.put("name", name);
						map.put("date", date);

						imageurl = "http://"+DOMAIN+"//admin/Images/Album/";

						map.put("full_url", imageurl + "/" + imgsList[i]);
						// The thumbnail and the full image share one URL.
						map.put("thumb_url", imageurl + "/" + imgsList[i]);
						list.add(map);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			if (isSuccessed && list != null) {
				// The list is stored in Global before the adapter is built, since getView reads it
				// from there.
				Global.setPhotos_list(list);
				gridView.setAdapter(new ImageAdapter(Global.getPhotos_list()));
			}
		}

	}



	/**
	 * Serves grid cells from the photo list. getView loads each thumbnail through the shared
	 * ImageLoader.
	 */
	public class ImageAdapter extends BaseAdapter
	{

		ArrayList<HashMap<String, String>> locallist;

		public ImageAdapter(ArrayList<HashMap<String, String>> listMap)
		{
			locallist = listMap;

			// The loader is initialised with the default configuration whenever an adapter is
			// built.
			imageLoader.init(ImageLoaderConfiguration.createDefault(ImageGridActivity.this));
		}

		public int getCount()
		{
			return locallist.size();
		}

		public Object getItem(int position)
		{
			return locallist.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A recycled cell is reused, so only a new cell is inflated.
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
			}

			final ImageView imageView = convertView.findViewById(R.id.image);
			Log.d("position", "" + position);
			imageView.setBackgroundColor(Color.WHITE);

			// The URL is read from Global's list, not locallist; both refer to the list stored in
			// onPostExecute.
			imageLoader.displayImage(Global.getPhotos_list().get(position).get("thumb_url"), imageView, options,null);

			// The listener is set again on each bind so a recycled cell opens its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Intent intent = new Intent(ImageGridActivity.this, ImagePagerActivity.class);
					// Only the index travels in the intent; the photo list itself stays in Global.
					intent.putExtra("pos", position);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
