/*
 * Shows a chapter's exercises as a grid of buttons and opens the syllabus content for the one
 * tapped. onCreate reads the chapter extras, loads a banner ad and starts GetExercises. That task
 * shows a blocking progress dialog and reads the organization and school settings from
 * preferences. When online it posts the organization ID to the web service and parses the XML
 * reply; when offline it reads the local exercise table. Both paths fill the shared list with maps
 * keyed top_id, top_name and data, which onPostExecute hands to ExerciseAdapter.
 */
package com.raldavia.edu_App;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ExerciseActivity extends SherlockActivity {

	Context context = ExerciseActivity.this;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	String ORG_ID;
	DisplayImageOptions options;
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	private String SCHOOLID, stream, medium, sessionid;
	private GridView eventList;
	private ArrayList<HashMap<String, String>> list;
	private boolean isSuccessed;
	private ConnectionDetector cd;
	private ProgressDialog pDialog;
	GridView listExercise;
	String data = "", datatopic = "";
	String id, exercisename;
	String record;
	private String chaptername;
	private String chaptertittle;
	private SQLiteOpenHelper dbHelper;
	private SQLiteDatabase myDB;
	private String chapterID;

	OkHttpClient client = new OkHttpClient();
	private static String url = "http://eduapp.example/eduappservice/MyService.asmx/FetchSyllabusExercise";

	/**
	 * Performs a synchronous OkHttp POST with the form field Organization_Id set to ORG_ID and
	 * returns the raw body text. Because execute() blocks, it is called only from doInBackground,
	 * after onPreExecute has loaded ORG_ID.
	 */
	String postAPIXml(String url) throws IOException {
		RequestBody body = new FormEncodingBuilder()
				.add("Organization_Id", ORG_ID)
				.build();

		Request request = new Request.Builder()
				.post(body)
				.url(url)
				.build();

		Response response = client.newCall(request).execute();
		return response.body().string();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_syllabus_exercise);
		// GetExercises.onPreExecute reads the same "defaultpref" file for ORG_ID and the other
		// settings.
		sp = getSharedPreferences("defaultpref", Context.MODE_PRIVATE);
		MobileAds.initialize(getApplicationContext(),"ca-app-pub-0000000000000000~0000000000");

		AdView mAdView = (AdView) findViewById(R.id.adView);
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
		listExercise = (GridView) findViewById(R.id.list_exercise);

		// Both data and datatopic take the "data" extra; datatopic is passed on unchanged as the
		// "datatopic" extra when a button is tapped.
		data = getIntent().getStringExtra("data");
		datatopic = getIntent().getStringExtra("data");
		chaptername = getIntent().getStringExtra("chp_name");
		chaptertittle = getIntent().getStringExtra("chp_title");
		// The offline branch of doInBackground uses this helper to open the local table.
		dbHelper = new DatabaseHandler(ExerciseActivity.this);
		dbHelper.onOpen(myDB);

		// The grid stays empty until onPostExecute runs on the UI thread and sets the adapter.
		new GetExercises().execute();

	}

	/* Async Task */
	private class GetExercises extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ExerciseActivity.this,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

			pDialog.setMessage("Please wait...");
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it,
			// whether or not the load succeeds.
			pDialog.setCancelable(false);
			pDialog.show();

			data.split("<-#->");

			SCHOOLID = sp.getString("SCHOOLID", null);
			 stream = sp.getString("STREAM", null);
			 medium = sp.getString("MEDIUM", null);
			// ORG_ID defaults to an empty string, so postAPIXml always has a value to send.
			ORG_ID = sp.getString("ORG_ID", "");
			 sessionid = sp.getString("SESSIONID", null);

		}

		protected Void doInBackground(Void... arg0) {

			// isSuccessed becomes true only once at least one record has been added to a fresh
			// list, so onPostExecute sets no adapter when nothing loaded.
			isSuccessed = false;
			cd = new ConnectionDetector(ExerciseActivity.this);

			list = new ArrayList<HashMap<String, String>>();

			if (cd.isConnectingToInternet()) {

				JSONObject jsonObject = new JSONObject();

				// If the request or the XML parse fails, jsonObject stays an empty object.
				// getJSONObject then throws, the exception is caught below, and the list stays
				// empty.
				try {
					String xml = postAPIXml(url);
					jsonObject = XML.toJSONObject(xml);
					Log.e("XML", jsonObject.toString());
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					JSONObject jsonObject1 = jsonObject.getJSONObject("ArrayOfString");
					// The text of the string element holds comma-separated records, with the
					// fields of each record separated by "<-#->". For example,
					// "7<-#->Algebra<-#->" splits to ["7", "Algebra"], because split drops
					// trailing empty strings; this gives top_id 7 and top_name Algebra.
					String reply = jsonObject1.get("string").toString();
					Log.e("Album",""+ jsonObject1);

					String[] records = reply.split(",");


					if (records != null && records.length > 0) {

						for (int i = 0; i < records.length; i++) {

							String[] fields = records[i].split("<-#->");
							// A record with fewer than two fields, such as an empty piece between
							// two commas, is skipped.
							if (fields.length < 2) continue;

							id = fields[0];
							exercisename = fields[1];

							isSuccessed = true;

							Log.d("XML", "fields: " + fields.toString());

							HashMap<String, String> map = new HashMap<String, String>();
							map.put("top_id", id);
							map.put("top_name", exercisename);
							// The whole raw record is kept, because the click handler forwards it
							// as the "data" extra.
							map.put("data", records[i]);

							// adding HashList to ArrayList
							list.add(map);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}

			} else {

				/* Offline */

				myDB = dbHelper.getReadableDatabase();
				// Columns 0 and 1 of every row are read as the exercise id and name.
				Cursor c = myDB.rawQuery(
						"select * from Syllabus_Exercise_Master ", null);

				if (c.moveToFirst()) {

					do {

						id = c.getString(0);
						exercisename = c.getString(1);

						// The record is rebuilt in the same form as an online record, so id 3 and
						// name "Ex A" become "3<-#->Ex A<-#->". The next screen therefore gets the
						// same format either way.
						record = c.getString(0) + "<-#->" + c.getString(1)
								+ "<-#->";

						isSuccessed = true;

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("top_id", id);
						map.put("top_name", exercisename);
						map.put("data", record);
						// adding HashList to ArrayList
						list.add(map);

					} while (c.moveToNext());
				}
				// The cursor and the database are both closed once the rows have been copied into
				// the list.
				c.close();
				myDB.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (pDialog.isShowing())
				pDialog.dismiss();

			if (isSuccessed && list != null) {
				listExercise.setAdapter(new ExerciseAdapter(list));
			}
		}
	}

	/**
	 * Builds one button per map, labelled with its top_name.
	 */
	public class ExerciseAdapter extends BaseAdapter {

		ArrayList<HashMap<String, String>> locallist;

		public ExerciseAdapter(
				ArrayList<HashMap<String, String>> locallist) {

			this.locallist = locallist;
			imageLoader.init(ImageLoaderConfiguration.createDefault(ExerciseActivity.this));
		}

		public int getCount() {
			return locallist.size();
		}

		public Object getItem(int position) {
			return locallist.get(position);
		}

		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, but the text and the click listener are set again on every
			// call, so the button always reflects its current position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate( R.layout.row_list_exercise, parent,false);
			}

			Button btnExercise = convertView.findViewById(R.id.btn_exercise);
			btnExercise.setText(locallist.get(position).get("top_name"));

			btnExercise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ExerciseActivity.this, SyllabusContentActivity.class);
					// The record is read from the activity's list, which is the same instance this
					// adapter was given in onPostExecute.
					intent.putExtra("data", list.get(position).get("data"));
					intent.putExtra("datatopic", datatopic);
					intent.putExtra("chp_name", chaptername);
					intent.putExtra("chp_title", chaptertittle);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
