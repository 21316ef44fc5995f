/*
 * Shows the HTML content of one syllabus exercise in a WebView and can save it, with its subject,
 * chapter, topic and exercise rows, to local SQLite tables for offline use. onCreate reads intent
 * extras and shared preferences, then starts GetContent. GetContent's onPreExecute parses the
 * topic and exercise ids. doInBackground either posts a form to the web service and converts the
 * XML reply to JSON, or reads the stored row when there is no connection. onPostExecute then
 * renders the result. The download button writes fields that GetContent fills in (Syllabusid,
 * syllabcontent, topicID, exerciseID, sessionid, SCHOOLID), so it depends on that task having run
 * first.
 */
package com.raldavia.edu_App;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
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

public class SyllabusContentActivity extends SherlockActivity {

	private String topicTitle;
	private String ChapterId;
	private String SubjectId;
	private String SubjectName;
	private String Medium;
	private String StdId;
	private String Stream;
	private String chaptername;
	private String chaptertittle;
	TextView txtTopicTitle;
	WebView wvSyllabusContent;
	Context context = this;

	/**
	 * Endpoint that postAPIXml posts to from GetContent.doInBackground.
	 */
	private static String url = "http://service-host.example/eduappservice/MyService.asmx/FetchSyllabusContent";
	/**
	 * Both extras hold fields separated by "<-#->": the first is an id that may carry brackets or
	 * quotes, and the second is a name.
	 */
	String data = "";
	String datatopic = "";
	String ORG_ID;
	private String topicID;
	private String exerciseID;
	private String sessionid;
	private String exerciseName;
	/**
	 * Becomes true only when a syllabus record was parsed, either online or from the database.
	 */
	private boolean isSuccessed;
	private ArrayList<HashMap<String, String>> list;
	private SharedPreferences sp;

	private ProgressDialog pDialog;
	private ConnectionDetector cd;
	private SQLiteDatabase myDB;
	private SQLiteOpenHelper dbHelper;
	private String SCHOOLID;
	/**
	 * record keeps the whole "id<-#->content" text, Syllabusid the cleaned id, and syllabuscontent
	 * the HTML body.
	 */
	String record, Syllabusid, syllabuscontent;
	/**
	 * Copy of the content used both by the WebView and by the download handler's insert into
	 * Syllabus_Master.
	 */
	private String syllabcontent;
	OkHttpClient client = new OkHttpClient();

	/**
	 * Blocking call that must run off the main thread, so it is only called from doInBackground.
	 * The form values come from fields set in onPreExecute. It returns the raw XML body and throws
	 * IOException on network failure.
	 */
	String postAPIXml(String url) throws IOException {

		RequestBody formBody = new FormEncodingBuilder()
				.add("SchoolId", SCHOOLID).add("TopicId", topicID)
				.add("ExerciseID", exerciseID).add("SessionId", sessionid)
				.add("Organization_Id", ORG_ID).build();
		Request request = new Request.Builder().post(formBody).url(url)
				.build();

		Response response = client.newCall(request).execute();
		return response.body().string();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_syllabus_content);
		sp = getSharedPreferences("defaultpref", Context.MODE_PRIVATE);

		txtTopicTitle = (TextView) findViewById(R.id.txttopic);
		wvSyllabusContent = (WebView) findViewById(R.id.wvContent);
		data = this.getIntent().getStringExtra("data");
		datatopic = this.getIntent().getStringExtra("datatopic");
		ChapterId = sp.getString("CHAPTERID", null);
		chaptername = this.getIntent().getStringExtra("chp_name");
		chaptertittle = this.getIntent().getStringExtra("chp_title");
		SubjectId = sp.getString("SUBJECTID", null);
		SubjectName = sp.getString("SUBJECTNAME", null);
		Medium = sp.getString("MEDIUM", null);
		StdId = sp.getString("STN_ID", null);
		Stream = sp.getString("STREAM", null);

		// AdMob banner
		MobileAds.initialize(getApplicationContext(),
				"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Set an AdListener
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
		// DB Handler
		dbHelper = new DatabaseHandler(this);
		dbHelper.onOpen(myDB);
		// Starts the fetch. The ids and content the download button saves exist only after this
		// task has progressed.
		new GetContent().execute();
		ImageButton btndownload = (ImageButton) findViewById(R.id.btn_syllabdownload);

		// check for internet connection.
		cd = new ConnectionDetector(this);
		// The connection is checked only once, here, so a screen opened offline keeps the button
		// disabled even if the network returns later.
		if (!cd.isConnectingToInternet()) {
			btndownload.setEnabled(false);
		}

		btndownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Please wait dialog box
				pDialog = new ProgressDialog(SyllabusContentActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
				pDialog.setMessage("Downloading Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();

				// Table Subject
				myDB = dbHelper.getWritableDatabase();
				myDB.execSQL("CREATE TABLE IF NOT EXISTS Syllabus_Subjects_Master ([Sub_Id] [int] NOT NULL, [Sub_Name] varchar(50) NULL,[Sub_Stream] varchar(50) NOT NULL,[Sub_Medium] varchar(50) NOT NULL,[Sub_Standard] [int] NOT NULL,[Sub_SchoolID] [int] NOT NULL,[Sub_SessionId] [int] NOT NULL);");
				// Delete-then-insert keeps a single row per Sub_Id, so saving a second exercise of
				// the same subject replaces the subject row instead of duplicating it.
				myDB.execSQL("delete from Syllabus_Subjects_Master where Sub_Id = ?",
						new Object[] { SubjectId });
				myDB.close();
				myDB = dbHelper.getWritableDatabase();
				myDB.execSQL("INSERT INTO Syllabus_Subjects_Master VALUES(?,?,?,?,?,?,?)",
						new Object[] { SubjectId, SubjectName, Stream,
								Medium, StdId, SCHOOLID,
								sessionid });
				// Table Chapter
				myDB.execSQL("CREATE TABLE IF NOT EXISTS Syllabus_Chapter_Master ([Chp_Id] [int] NOT NULL, [Chp_Name] varchar(50) NULL,[Chp_Title] varchar(100) NULL,[Chp_Sub_Id] [int] NOT NULL,[School_Id] [int] NOT NULL,[Session_Id] [int] NOT NULL);");
				myDB.execSQL("delete from Syllabus_Chapter_Master where Chp_Id = ?",
						new Object[] { ChapterId });
				myDB.close();
				myDB = dbHelper.getWritableDatabase();
				myDB.execSQL("INSERT INTO Syllabus_Chapter_Master VALUES(?,?,?,?,?,?)",
						new Object[] { ChapterId, chaptername,
								chaptertittle, SubjectId, SCHOOLID,
								sessionid });
				// Table Topic
				myDB.execSQL("CREATE TABLE IF NOT EXISTS Syllabus_Topic_Master ([Top_id] [int] NOT NULL, [Top_Name] varchar(50) NULL,[Chp_id] [int] NOT NULL,[School_id] [int] NOT NULL,[Session_id] [int] NOT NULL);");
				myDB.execSQL("delete from Syllabus_Topic_Master where Top_id = ?",
						new Object[] { topicID });
				myDB.close();
				myDB = dbHelper.getWritableDatabase();
				myDB.execSQL("INSERT INTO Syllabus_Topic_Master VALUES(?,?,?,?,?)",
						new Object[] { topicID, topicTitle, ChapterId,
								SCHOOLID, sessionid });

				// Table Exercise
				myDB.execSQL("CREATE TABLE IF NOT EXISTS Syllabus_Exercise_Master ([Ex_id] [int] NOT NULL, [Ex_Name] varchar(50) NULL,[Top_id] [int] NOT NULL,[Session_id] [int] NOT NULL,[School_id] [int] NOT NULL);");

				// Unlike the other tables, the exercise row is inserted only when no row with this
				// Ex_id exists, so an existing row is left unchanged.
				myDB = dbHelper.getReadableDatabase();
				Cursor cur = myDB
						.rawQuery(
								"select * from Syllabus_Exercise_Master where Ex_id = ?",
								new String[] { exerciseID });

				// insert the exercise only if it is not stored yet
				if (cur.getCount() == 0) {
					myDB = dbHelper.getWritableDatabase();
					myDB.execSQL("INSERT INTO Syllabus_Exercise_Master VALUES(?,?,?,?,?)",
							new Object[] { exerciseID, exerciseName, topicID,
									sessionid, SCHOOLID });
				}
				cur.close();

				// Table Content
				myDB.execSQL("CREATE TABLE IF NOT EXISTS Syllabus_Master ([Sal_id] [int] NOT NULL, [Sal_Description] text NULL,[Sal_Ex_id] [int] NOT NULL,[Sal_Top_id] [int] NOT NULL,[Seesion_id] [int] NOT NULL,[School_id] [int] NOT NULL);");
				// Syllabusid comes from the last GetContent run, so this replaces the stored row
				// for the content currently shown.
				myDB.execSQL("delete from Syllabus_Master where Sal_id = ?",
						new Object[] { Syllabusid });
				myDB.close();

				myDB = dbHelper.getWritableDatabase();
				myDB.execSQL("INSERT INTO Syllabus_Master VALUES(?,?,?,?,?,?)",
						new Object[] { Syllabusid, syllabcontent,
								exerciseID, topicID, sessionid,
								SCHOOLID });

				myDB.close();

				// Every database step above runs synchronously on the UI thread inside this click
				// handler.
				pDialog.dismiss();
				Toast.makeText(SyllabusContentActivity.this,
						"Content Downloaded successfully", Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Loads the content in three steps: parses ids on the UI thread, fetches online or offline in
	 * the background, then renders on the UI thread.
	 */
	private class GetContent extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(SyllabusContentActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
			// Both extras need at least two fields. A null extra throws NullPointerException, and
			// a missing delimiter makes index 1 throw ArrayIndexOutOfBoundsException. For example,
			// "[\"12\"<-#->Algebra" gives exerciseID "12" and exerciseName "Algebra" after the
			// replacements below.
			String[] fields = data.split("<-#->");
			String[] topicFields = datatopic.split("<-#->");

			// SCHOOLID is read here, not in onCreate, and both postAPIXml and the download handler
			// rely on it.
			SCHOOLID = sp.getString("SCHOOLID", null);
			topicID = topicFields[0];
			topicID = topicID.replace("[", "");
			topicID = topicID.replace("]", "");
			topicID = topicID.replace("\"", "");

			exerciseID = fields[0];
			exerciseName = fields[1];
			exerciseID = exerciseID.replace("[", "");
			exerciseID = exerciseID.replace("]", "");
			exerciseID = exerciseID.replace("\"", "");
			sessionid = sp.getString("SESSIONID", null);
			// Unlike the other preference reads, ORG_ID defaults to "" instead of null.
			ORG_ID = sp.getString("ORG_ID", "");
			topicTitle = topicFields[1];
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Reset on each run so that a failed fetch leaves nothing for onPostExecute to render.
			isSuccessed = false;
			cd = new ConnectionDetector(SyllabusContentActivity.this);
			list = new ArrayList<HashMap<String, String>>();
			if (cd.isConnectingToInternet()) {
				// If the request or the XML conversion fails, this empty object stays in place.
				// getJSONObject below then throws a JSONException, which is caught, and
				// isSuccessed stays false.
				JSONObject jsonObject = new JSONObject();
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

					JSONObject jsonO = jsonObject.getJSONObject("ArrayOfString");

					// With a single <string> element this is the plain text. With several,
					// org.json produces a JSONArray whose toString starts with [" — which is why
					// brackets and quotes are stripped from the id below.
					record = jsonO.get("string").toString();
					if (record != null && !record.isEmpty()) {
						String[] fields = record.split("<-#->");
						Syllabusid = fields[0];
						Syllabusid = Syllabusid.replace("[", "");
						Syllabusid = Syllabusid.replace("]", "");
						Syllabusid = Syllabusid.replace("\"", "");

						// A record without the "<-#->" delimiter makes this index throw
						// ArrayIndexOutOfBoundsException, which the JSONException handler does not
						// catch.
						syllabuscontent = fields[1];

						isSuccessed = true;
						HashMap<String, String> map = new HashMap<String, String>();
						// adding each child node to HashMap key => value
						syllabcontent = syllabuscontent;
						map.put("syllabus_id", Syllabusid);
						map.put("syllabus_content", syllabuscontent);
						map.put("data", record);
						// adding HashList to ArrayList
						list.add(map);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// offline: read the stored content
				myDB = dbHelper.getReadableDatabase();
				// Filters on the same school, session, topic and exercise values as the online
				// request. SQLite compares column names case-insensitively, so School_Id matches
				// the School_id column, and Seesion_id matches the spelling used in the table
				// definition.
				Cursor c = myDB
						.rawQuery(
								"select * from Syllabus_Master where School_Id = ?"
										+ " and Seesion_id = ?"
										+ " and Sal_Top_id = ?"
										+ " and Sal_Ex_id = ?",
								new String[] { SCHOOLID, sessionid, topicID,
										exerciseID });

				// Each row adds one map to list but overwrites Syllabusid and syllabcontent, so if
				// several rows match, the last one is shown and saved.
				if (c.moveToFirst()) {
					do {
						Syllabusid = c.getString(0);
						syllabuscontent = c.getString(1);
						// Rebuilds the same delimited form that the service returns, so the "data"
						// entry looks alike in both paths.
						record = c.getString(0) + "<-#->" + c.getString(1)
								+ "<-#->";
						isSuccessed = true;
						HashMap<String, String> map = new HashMap<String, String>();
						// adding each child node to HashMap key => value
						syllabcontent = syllabuscontent;
						map.put("syllabus_id", Syllabusid);
						map.put("syllabus_content", syllabuscontent);
						map.put("data", record);
						// adding HashList to ArrayList
						list.add(map);

					} while (c.moveToNext());
				}
				c.close();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();

			// On failure the dialog closes but the title and WebView are left unchanged, and no
			// message is shown.
			if (isSuccessed && list != null) {
				txtTopicTitle.setText(topicTitle);
				setTitle(chaptername + " - " + chaptertittle);
				// The HTML comes either from the service reply or from the Sal_Description column.
				wvSyllabusContent.loadData(syllabcontent, "text/html", null);
			}
		}
	}
}
