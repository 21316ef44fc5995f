/*
 * Loads the syllabus subjects for the student's school, standard and session and shows them as a
 * grid of tappable subjects. When the view is created, a background task reads those keys from the
 * "defaultpref" shared preferences. With a connection it posts them to the web service and parses
 * the XML reply; without one it reads rows of the same shape from the local
 * Syllabus_Subjects_Master table. Both paths fill the shared list field with maps keyed sub_id,
 * sub_name and data, and the grid gets an adapter only if at least one subject was found. Tapping
 * a subject opens ChapterActivity with that subject's raw record.
 */
package com.raldavia.edu_App;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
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

public class SyllabusFragment extends Fragment {

    GridView listSubject;
    private GridView eventList;
    /**
     * Rows built by GetSubjects, each holding sub_id, sub_name and data, the whole record string
     * in "id<-#->name" form. A new list replaces it at the start of every load.
     */
    private ArrayList<HashMap<String, String>> list;
    Context context = this.getActivity();
    DisplayImageOptions options;
    private ProgressDialog pDialog;
    /**
     * Scratch values overwritten for each parsed record, so after a load subjectname and id hold
     * the last subject's values.
     */
    String subjectname, id, ORG_ID, record;
    private String SCHOOLID, sessionid, standardID;
    private ConnectionDetector cd;
    /**
     * Becomes true once at least one usable record is read. onPostExecute attaches the adapter
     * only then, so an empty or failed load leaves the grid as it was.
     */
    private boolean isSuccessed;
    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    RelativeLayout subname;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private SQLiteDatabase myDB;
    private SQLiteOpenHelper dbHelper;
    private static String url = "http://eduapp-service.example/eduappservice/MyService.asmx/FetchSyllabusSubject";
    String DBNAME, PASSWORD;
    OkHttpClient client = new OkHttpClient();
    /**
     * Sends the four preference values as a url-encoded form POST and returns the reply body as
     * text. The call blocks the calling thread, so it belongs in doInBackground, and it relies on
     * onPreExecute having filled the fields first.
     */
    String postAPIXml(String url) throws IOException {
        RequestBody formBody = new FormEncodingBuilder()
                .add("SchoolId",SCHOOLID)
                .add("StandardId",standardID)
                .add("SessionId",sessionid)
                .add("Organization_Id", ORG_ID)
                .build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(url)
                .build();
        Log.d("postAPIXml: ", request.toString());
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_syllabus, container, false);
        sp = getActivity().getSharedPreferences("defaultpref", Context.MODE_PRIVATE);
        listSubject = view.findViewById(R.id.list_subject);

        // The helper is used only by the offline branch of the load. A failure here is printed,
        // and the load still starts.
        try {
            dbHelper = new DatabaseHandler(getActivity());
            dbHelper.onOpen(myDB);
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        new GetSubjects().execute();

        return view;
    }

    private class GetSubjects extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // This runs on the UI thread before doInBackground, so the preference reads below
            // finish before the request is built. The dialog cannot be cancelled, so it stays up
            // until onPostExecute dismisses it.
            pDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            // SCHOOLID, STN_ID and SESSIONID default to null when absent, while ORG_ID defaults to
            // an empty string.
            SCHOOLID = sp.getString("SCHOOLID", null);
            standardID = sp.getString("STN_ID", null);
            sessionid = sp.getString("SESSIONID", null);
            ORG_ID = sp.getString("ORG_ID","");
            cd = new ConnectionDetector(getActivity());
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            isSuccessed = false;
            list = new ArrayList<HashMap<String, String>>();
            if (cd.isConnectingToInternet()) {
                JSONObject object=new JSONObject();
                try {
                    // If the request or the XML conversion fails, object stays an empty
                    // JSONObject. The getJSONObject call below then throws JSONException, which is
                    // caught, so list stays empty and isSuccessed stays false.
                    String json = postAPIXml(url);
                    object = XML.toJSONObject(json);
                    Log.e("XML",object.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject arrayOfString = object.getJSONObject("ArrayOfString");
                    Log.d("Syllabus", "doInBackground: "+ arrayOfString.toString());
                    // With one string element this value is plain text. With several, org.json
                    // makes a JSONArray whose text form adds brackets and quotes, so
                    // ["12<-#->Maths","13<-#->Art"] splits into ["12<-#->Maths" and "13<-#->Art"].
                    String reply = arrayOfString.get("string").toString();
                    Log.e("Album",""+ arrayOfString);
                    // Records are separated by commas, and each is "id<-#->name", so
                    // "12<-#->Maths" gives sub_id "12" and sub_name "Maths". A subject name that
                    // contains a comma is split across two records.
                    String[] records = reply.split(",");
                    if (records != null && records.length > 0) {
                        for (int i = 0; i < records.length; i++) {
                            String fields[] = records[i].split("<-#->");
                            // A piece without the separator has fewer than two fields and is
                            // skipped without touching isSuccessed.
                            if (fields.length < 2) continue;
                            id = fields[0];
                            subjectname = fields[1];
                            isSuccessed = true;
                            Log.d("XML", "fields: "+fields.toString());
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("sub_id", id);
                            map.put("sub_name", subjectname);
                            map.put("data", records[i]);
                            list.add(map);
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                // Offline path: subjects come from the locally stored table instead of the
                // service.
                myDB = dbHelper.getReadableDatabase();

                // select row

                Cursor dbCursor = myDB.rawQuery("select * from Syllabus_Subjects_Master where Sub_SchoolID = ? and " + "Sub_SessionId = ? and " + "Sub_Standard = ?",
                        new String[]{String.valueOf(SCHOOLID), String.valueOf(sessionid), String.valueOf(standardID)});

                if(dbCursor.moveToFirst())
                {
                    do
                    {
                        id=dbCursor.getString(0);
                        subjectname = dbCursor.getString(1);
                        // Columns 0 and 1 are taken as id and name and joined with the separator.
                        // Splitting this record therefore yields the id and name first, just as
                        // with a network record.
                        record =dbCursor.getString(0)+"<-#->"+dbCursor.getString(1)+"<-#->";
                        isSuccessed = true;
                        HashMap<String, String> mm = new HashMap<String, String>();
                        mm.put("sub_id", id);
                        mm.put("sub_name", subjectname);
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
            // The user has left this screen before the load ended: nothing to show it on.
            if (!isAdded()) return;
            // Only a load that found a subject replaces the adapter.
            if (isSuccessed) {
                if (list != null) {
                    listSubject.setAdapter(new SubjectAdapter(list));
                }
            }
        }
    }

    /**
     * Adapter over the subject maps. Each item's id is its position.
     */
    public class SubjectAdapter extends BaseAdapter {
        ArrayList<HashMap<String, String>> locallist;

        public SubjectAdapter(ArrayList<HashMap<String, String>> list) {
            locallist = list;
            // Initialises the shared ImageLoader singleton with default settings each time an
            // adapter is built.
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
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
            // A recycled row is reused, and a new row is inflated only when none is given. The
            // click listener is set again on every bind, so a reused row opens the subject at its
            // current position.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.row_list_subject, parent, false);

            }
            TextView btnSubject = convertView.findViewById(R.id.btn_subject);
            subname = convertView.findViewById(R.id.subjectname);
            btnSubject.setText(locallist.get(position).get("sub_name"));
            subname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), ChapterActivity.class);
                    // Reads from the fragment's list field, the same list object onPostExecute
                    // passed to this adapter. The whole record string goes to ChapterActivity as
                    // the "data" extra.
                    intent.putExtra("data", list.get(position).get("data"));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
