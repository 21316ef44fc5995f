/*
 * Shows the topics of one chapter as a grid of buttons, together with a banner ad. The chapter
 * comes from the launching intent's "data" extra: its first field, cleaned, becomes the chapter
 * ID, and that ID and the chapter name are saved to the "defaultpref" preferences. A background
 * task then fetches topics for that chapter, school and session. It asks the web service when
 * online and the local Syllabus_Topic_Master table when offline, building maps keyed top_id,
 * top_name and data. Tapping a topic opens ExerciseActivity with its record and the chapter name
 * and title received from the intent.
 */
package com.raldavia.edu_App;

import android.app.Activity;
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

public class TopicActivity extends Activity {

    GridView listTopic;
    private GridView eventList;
    /**
     * Topic rows built by GetTopics, replaced by a new list on every run.
     */
    private ArrayList<HashMap<String, String>> list;
    Context context = this;
    DisplayImageOptions options;
    private ProgressDialog pDialog;
    String ORG_ID, record,Topicname,id;
    /**
     * chaptername and chaptertittle are only carried from the incoming intent to ExerciseActivity.
     * chapterID is derived from the data field in onPreExecute.
     */
    private String SCHOOLID, stream, sessionid, medium, chapterID, chaptername, chaptertittle;
    private ConnectionDetector cd;
    private boolean isSuccessed;
    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private SQLiteDatabase myDB;
    private SQLiteOpenHelper dbHelper;
    /**
     * Incoming chapter record, expected as "id<-#->name..." with at least two fields.
     */
    String data = "";
    private static String url = "http://eduapp-service.example/eduappservice/MyService.asmx/FetchSyllabusTopic";
    OkHttpClient client = new OkHttpClient();
    /**
     * Posts the school, chapter, session and organization IDs as a url-encoded form and returns
     * the body text. The call blocks, so it belongs in doInBackground, after onPreExecute has set
     * chapterID.
     */
    String postAPIXml(String url) throws IOException {
        RequestBody formBody = new FormEncodingBuilder()
                .add("SchoolId",SCHOOLID)
                .add("ChapterID",chapterID)
                .add("SessionId",sessionid)
                .add("Organization_Id", ORG_ID)
                .build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus_topic);

            sp = getSharedPreferences("defaultpref", Context.MODE_PRIVATE);

        // The ads are set up independently of the topic load, and the listener's callbacks take no
        // action.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener(){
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
        listTopic = findViewById(R.id.list_topic);
        // onPreExecute splits "data", so the launching intent must supply it. chp_name and
        // chp_title are only passed on when a topic is opened.
        data = getIntent().getStringExtra("data");
        chaptername = getIntent().getStringExtra("chp_name");
        chaptertittle = getIntent().getStringExtra("chp_title");
        dbHelper = new DatabaseHandler(this);
        dbHelper.onOpen(myDB);
        // The task starts after data and dbHelper are set, because its steps read both.
        new GetTopics().execute();
    }

    private class GetTopics extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(TopicActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            // fields[0] must hold the chapter ID and fields[1] its name, so a record without the
            // separator leaves no second field to store below.
            String fields[] = data.split("<-#->");
            SCHOOLID = sp.getString("SCHOOLID", null);
            stream = sp.getString("STREAM", null);
            medium = sp.getString("MEDIUM", null);
            chapterID = fields[0];
            // These replacements strip the characters a JSON array's text form adds when a record
            // came from a multi-item reply. For example, ["7<-#->Algebra" yields chapter ID 7.
            chapterID = chapterID.replace("[", "");
            chapterID = chapterID.replace("]", "");
            chapterID = chapterID.replace("\"", "");
            sessionid = sp.getString("SESSIONID", null);
            ORG_ID = sp.getString("ORG_ID","");
            // commit writes synchronously on the UI thread, so CHAPTERID and CHAPTERNAME are
            // stored before the background request begins.
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("CHAPTERID",chapterID);
            edit.putString("CHAPTERNAME",fields[1]);
            edit.commit();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            isSuccessed = false;
            // The connectivity check made here decides between the web service and the local table
            // for this run.
            cd = new ConnectionDetector(TopicActivity.this);
            list = new ArrayList<HashMap<String, String>>();
            if (cd.isConnectingToInternet()) {
                JSONObject object=new JSONObject();
                try {
                    String json = postAPIXml(url);
                    object = XML.toJSONObject(json);
                    Log.e("XML",object.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list = new ArrayList<HashMap<String, String>>();
                try {
                    // A failed request or conversion leaves object empty, so this call throws. The
                    // exception is caught, leaving the list empty and isSuccessed false.
                    JSONObject arrayOfString = object.getJSONObject("ArrayOfString");
                    String reply = arrayOfString.get("string").toString();
                    Log.e("Album",""+ arrayOfString);
                    // The reply uses the same format as subjects: comma-separated "id<-#->name"
                    // records. "31<-#->Fractions" gives top_id "31" and top_name "Fractions", and
                    // pieces without the separator are skipped.
                    String[] records = reply.split(",");
                    if (records != null && records.length > 0) {
                        for (int i = 0; i < records.length; i++) {
                            String fields[] = records[i].split("<-#->");
                            if (fields.length < 2) continue;
                            id = fields[0];
                            Topicname = fields[1];
                            isSuccessed = true;
                            Log.d("XML", "fields: "+fields.toString());
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("top_id", id);
                            map.put("top_name", Topicname);
                            map.put("data", records[i]);
                            list.add(map);
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                myDB = dbHelper.getReadableDatabase();

                // select row

                Cursor dbCursor = myDB.rawQuery("select * from Syllabus_Topic_Master where Chp_id = ? and " + "School_id = ? and " + "Session_id = ?",
                        new String[]{String.valueOf(chapterID), String.valueOf(SCHOOLID), String.valueOf(sessionid)});

                if(dbCursor.moveToFirst())
                {
                    do
                    {
                        id=dbCursor.getString(0);
                        Topicname = dbCursor.getString(1);
                        // Rebuilt in separator form so ExerciseActivity receives a record shaped
                        // like a network one, with columns 0 and 1 as id and name.
                        record =dbCursor.getString(0)+"<-#->"+dbCursor.getString(1)+"<-#->";
                        isSuccessed = true;
                        HashMap<String, String> mm = new HashMap<String, String>();
                        mm.put("top_id", id);
                        mm.put("top_name", Topicname);
                        mm.put("data",record);
                        list.add(mm);

                    }
                    while(dbCursor.moveToNext());

                }
                dbCursor.close();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // The adapter is replaced only when at least one topic was read.
            if (isSuccessed) {
                if (list != null) {
                    listTopic.setAdapter(new TopicAdapter(list));
                }
            }
        }
    }

    /**
     * Adapter over the topic maps. Each item's id is its position.
     */
    public class TopicAdapter extends BaseAdapter {
        ArrayList<HashMap<String, String>> locallist;

        public TopicAdapter(ArrayList<HashMap<String, String>> list) {
            locallist = list;
            imageLoader.init(ImageLoaderConfiguration.createDefault(TopicActivity.this));
        }

        @Override
        public int getCount() {
            return locallist.size();
        }

        @Override
        public Object getItem(int position) {
            return locallist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and the listener is set on every bind so it uses the row's
            // current position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.row_list_topic, parent, false);

            }
            Button btnTopic = convertView.findViewById(R.id.btn_topic);

            btnTopic.setText(locallist.get(position).get("top_name"));
            btnTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(TopicActivity.this, ExerciseActivity.class);
                    // Reads from the activity's list field, the same object this adapter was
                    // given. The chapter name and title this activity received are forwarded
                    // unchanged.
                    intent.putExtra("data", list.get(position).get("data"));
                    intent.putExtra("chp_name",chaptername);
                    intent.putExtra("chp_title",chaptertittle);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
