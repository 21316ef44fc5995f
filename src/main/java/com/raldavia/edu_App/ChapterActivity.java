/*
 * Lists the chapters of one subject as a grid of buttons, each of which opens TopicActivity for
 * its chapter. onCreate takes a "<-#->"-separated subject record from the "data" intent extra and
 * starts GetChapters. onPreExecute pulls the subject id and name out of that record and saves them
 * to the "defaultpref" preferences. With a connection, doInBackground posts the ids to the
 * service, converts the XML reply to JSON and splits it into chapter records; without one it
 * queries the local Syllabus_Chapter_Master table. Either path fills the shared list field, which
 * onPostExecute hands to ChapterAdapter.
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
import android.widget.TextView;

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

public class ChapterActivity extends Activity {

    Context context = this;
    private GridView eventList;
    private String SCHOOLID, stream, medium, subjectID, sessionid, ORG_ID;
    private ProgressDialog pDialog;
    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    private ArrayList<HashMap<String, String>> list;
    private ConnectionDetector cd;
    private boolean isSuccessed;
    private SQLiteDatabase myDB;

    private static String url = "http://service.example/eduappservice/MyService.asmx/FetchSyllabusChapter";
    private SQLiteOpenHelper dbHelper;

    TextView txtChpTitle;
    Button btnChapter;
    GridView listChapter;
    String chaptername, chaptertitle, id, record;
    String data = "";
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    OkHttpClient client = new OkHttpClient();
    /**
     * Blocking POST of the four ids as form fields, returning the raw body text; it runs inside
     * doInBackground and uses the fields set in onPreExecute, so those must be read first.
     */
    String postAPIXml(String url) throws IOException {
        RequestBody requestBody = new FormEncodingBuilder()
                .add("SchoolId", SCHOOLID)
                .add("SubjectId", subjectID)
                .add("SessionId", sessionid)
                .add("Organization_Id", ORG_ID)
                .build();
        Request request = new Request.Builder().post(requestBody).url(url).build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus_chapter);

        sp = getSharedPreferences("defaultpref", Context.MODE_PRIVATE);

        listChapter = findViewById(R.id.list_chapter);

        Intent intent = getIntent();
        // The selected subject record; onPreExecute splits it on "<-#->" and reads its first two
        // fields.
        data = intent.getStringExtra("data");
        System.out.println("----------- data --------------"+data);
        dbHelper = new DatabaseHandler(this);
        dbHelper.onOpen(myDB);

        new GetChapters().execute();
    }

    private class GetChapters extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(	ChapterActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

            // For data ["7"]<-#->Science, fields[0] is ["7"], and the three replace calls below
            // strip the brackets and quotes to leave subjectID 7.
            String[] fields = data.split("<-#->");

            SCHOOLID = sp.getString("SCHOOLID", null);
            stream = sp.getString("STREAM", null);
            medium = sp.getString("MEDIUM", null);
            subjectID = fields[0];
            subjectID = subjectID.replace("[", "");
            subjectID = subjectID.replace("]", "");
            subjectID = subjectID.replace("\"", "");
            // commit writes the subject id and name synchronously, so they are stored before the
            // background work starts.
            ed = sp.edit();
            ed.putString("SUBJECTID", subjectID);
            ed.putString("SUBJECTNAME", fields[1]);
            ed.commit();
            sessionid = sp.getString("SESSIONID", null);
            ORG_ID = sp.getString("ORG_ID", "");
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Reset on each run and set true only once a chapter row is added; onPostExecute shows
            // nothing when it stays false.
            isSuccessed = false;
            cd = new ConnectionDetector(ChapterActivity.this);
            list = new ArrayList<>();

            if (cd.isConnectingToInternet()) {

                // Starts empty so that a failed request or conversion falls through to the lookup
                // below, where getJSONObject throws JSONException and the list stays empty.
                JSONObject jsonObject = new JSONObject();
                try {

                    String xml = postAPIXml(url);
                    jsonObject = XML.toJSONObject(xml);
                    Log.e("XML", jsonObject.toString());
                }

                catch(IOException ie)
                {
                    ie.printStackTrace();
                }

                catch(JSONException jsonException)
                {
                    jsonException.printStackTrace();
                }

                try {

                    JSONObject jsonObject2 = jsonObject.getJSONObject("ArrayOfString");

                    // The reply text holds all records separated by commas, with each record's
                    // fields separated by "<-#->"; "1<-#->Intro<-#->Basics,2<-#->..." gives id 1,
                    // name Intro and title Basics for the first row.
                    String reply=jsonObject2.get("string").toString();
                    Log.e("Album", ""+jsonObject2);
                    String records[] = reply.split(",");

                    if (records != null && records.length > 0) {
                        for (int i = 0; i < records.length; i++) {
                            String[] fields = records[i].split("<-#->");
                            // Records with fewer than three fields, such as an empty piece after a
                            // trailing comma, are skipped.
                            if (fields.length < 3) continue;
                            id = fields[0];
                            chaptername = fields[1];
                            chaptertitle = fields[2];

                            isSuccessed = true;

                            Log.d("XML", "fields: " + fields.toString());
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(Constants.Chp_Id, id);
                            map.put(Constants.Chp_Name, chaptername);
                            map.put(Constants.Chp_Title, chaptertitle);
                            // The whole record text is kept so the click handler can pass it to
                            // TopicActivity unchanged.
                            map.put(Constants.DATA, records[i]);
                            list.add(map);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                // Offline: read chapters from the local database
                myDB = dbHelper.getReadableDatabase();
                // Columns 0 to 2 are read as id, name and title, so the table's first three
                // columns must be in that order.
                Cursor c = myDB.rawQuery(
                        "select * from Syllabus_Chapter_Master where Chp_Sub_Id = ?"
                                + " and School_Id = ? and Session_Id = ?",
                        new String[] { String.valueOf(subjectID), String.valueOf(SCHOOLID),
                                String.valueOf(sessionid) });
                if (c.moveToFirst()) {

                    do {

                        id = c.getString(0);
                        chaptername = c.getString(1);
                        chaptertitle = c.getString(2);
                        // Rebuilt in the same "<-#->" layout as an online record, with a trailing
                        // separator, so the record passed on has one format whichever source it
                        // came from.
                        record = c.getString(0) + "<-#->" + c.getString(1) + "<-#->" + c.getString(2) + "<-#->";

                        isSuccessed = true;

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(Constants.Chp_Id, id);
                        map.put(Constants.Chp_Name, chaptername);
                        map.put(Constants.Chp_Title, chaptertitle);
                        map.put(Constants.DATA, record);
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

            // When no chapter was loaded the grid is left with whatever adapter it already had.
            if (isSuccessed == true) {

                if (list != null) {
                    listChapter.setAdapter(new ChapterAdapter(list));
                }
            }
        }
    }

    /**
     * Each grid cell shows a chapter's name as text and its title on a button that opens the
     * topics for that chapter.
     */
    public class ChapterAdapter extends BaseAdapter {

        ArrayList<HashMap<String, String>> locallist;

        public ChapterAdapter(ArrayList<HashMap<String, String>> locallist) {
            this.locallist = locallist;
            imageLoader.init(ImageLoaderConfiguration.createDefault(ChapterActivity.this));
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
            // The position doubles as the row id, since the chapter maps carry no numeric key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.row_list_chapter, parent, false);
            }

            // txtChpTitle and btnChapter are activity fields reassigned for each cell, so after
            // binding they refer only to the most recently bound cell.
            txtChpTitle = convertView.findViewById(R.id.txt_chptitle);
            btnChapter = convertView.findViewById(R.id.btn_chapter);

            txtChpTitle.setText(locallist.get(position).get(Constants.Chp_Name));
            btnChapter.setText(locallist.get(position).get(Constants.Chp_Title));

            btnChapter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(ChapterActivity.this, TopicActivity.class);
                    // Reads from the activity's list rather than locallist; when the adapter is
                    // built in onPostExecute both name the same object.
                    intent.putExtra(Constants.DATA, list.get(position).get(Constants.DATA));
                    intent.putExtra(Constants.Chp_Name, list.get(position).get(Constants.Chp_Name));
                    intent.putExtra(Constants.Chp_Title, list.get(position).get(Constants.Chp_Title));
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
}
