/*
 * Shows a student's monthly attendance for a chosen session, taken from web service calls when the
 * connection check passes and from the STU_ATTENDANCE SQLite table otherwise. Online, SessionAsync
 * fills the session spinner. Each selection stores the session id and starts AttendanceTask, which
 * parses the monthly rows, shows them through AttendaceAdapter and rewrites the cache table with
 * them. The tasks share the fragment's fields: GRNO, SCHOOLID and STU_ID are re-read from
 * preferences in each onPreExecute, and each raw reply is kept in a field until onPostExecute
 * parses it.
 */
package com.raldavia.edu_App;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class AttendanceFragment extends Fragment {

    private String GRNO;
    private String SCHOOLID;
    private String STU_ID;
    private String SCHOOLNAME;
    /**
     * monthYr, fetchStuAtt and sessionNames hold raw replies written in a task's background step;
     * an empty reply or the text Error counts as failure.
     */
    private String monthYr=null;
    private String fetchStuAtt=null;
    private List<String> monthList;
    private String[] month = new String[2];
    private SharedPreferences sp;
    private String oldValue = null;
    private ListView lv;
    private Button nxt;
    private Spinner session;
    /**
     * Saved as SELECTEDMONTH by AttendanceTask and read back from preferences in the offline
     * branch.
     */
    private int selectedMonth;
    private String sessionNames = null;
    private String ExNotice=null;
    private String NoticeFlgUpd=null;
    private String ExHomework=null;
    private String HomeworkFlgUpd=null;
    private String edtValue;
    private List<String> aList, sList;
    private String[] months = new String[12];
    private ArrayAdapter<String> offlineSessionAdapter;
    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase myDB;
    private String dt;
    private String[] temp = new String[50];
    int i;
    /**
     * Id of the session chosen in the spinner; it must be set before AttendanceTask runs, because
     * that task sends it.
     */
    private Integer sessionID;
    private ConnectionDetector cd;
    private WebServiceCall webService;
    private ArrayAdapter<SessionData> sessionAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_attendance, container, false);
        MobileAds.initialize(getActivity(), "YOUR_ADMOB_APP_ID");
        AdView mAdView = v.findViewById(R.id.adView);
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
        webService=new WebServiceCall();
        sp = getActivity().getSharedPreferences("defaultpref", getActivity().MODE_PRIVATE);
        // Kept as SQLiteOpenHelper here but cast back to DatabaseHandler in AttendanceTask for its
        // delete and insert helpers.
        dbHelper = new DatabaseHandler(getContext());
        dbHelper.onOpen(myDB);
        cd = new ConnectionDetector(getActivity().getApplicationContext());
        session = v.findViewById(R.id.spnrSession);
        lv=v.findViewById(R.id.lv_attendance);
        dbHelper.onOpen(myDB);
        myDB=dbHelper.getReadableDatabase();
        String q="select *  from  STU_ATTENDANCE";
        Cursor curs_In = myDB.rawQuery(q, null);
        do {
            i=0;
            i++;
        }
        while (curs_In.moveToNext());
        curs_In.close();
        myDB.close();
        if(cd.isConnectingToInternet()) {
            new SessionAsync().execute();
            // The spinner reports its initial selection once SessionAsync gives it an adapter, so
            // attendance for the first session loads without a tap, and loads again on every
            // change.
            session.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                    // The cast of child 0 to TextView relies on spinner_item being a plain
                    // TextView. getItem maps the position back to the SessionData parsed from the
                    // reply.
                    SessionData sd = sessionAdapter.getItem(position);
                    sessionID = sd.getId();
                    new AttendanceTask().execute();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        else
        {
            // Offline: show the cached attendance rows
            myDB=dbHelper.getReadableDatabase();
            sList=new ArrayList<String>();
            aList=new ArrayList<String>();
            monthList=new ArrayList<String>();
            // Columns are read by position. sList is cleared for each row, so the spinner ends up
            // with only the last row's column 0, while aList collects column 2 of every row for
            // the list view.
            Cursor c = myDB.rawQuery("select * from stu_attendance", null);
            if (c.moveToFirst()) {
                do {
                    sList.clear();
                    sList.add(c.getString(0));
                    offlineSessionAdapter = new ArrayAdapter<>(getActivity(), R.layout.text, sList);
                    offlineSessionAdapter.setDropDownViewResource(R.layout.text);
                    session.setAdapter(offlineSessionAdapter);
                    monthList.add(c.getString(1));
                    aList.add(c.getString(2));
                    ArrayAdapter<String> dates=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, aList);
                    lv.setAdapter(dates);
                }
                while (c.moveToNext());
            }
            c.close();
            // Restores the month index saved by the last online AttendanceTask, or 0 if none was
            // saved.
            selectedMonth = sp.getInt("SELECTEDMONTH", 0);
            myDB.close();
        }
        return v;
    }
    
    /**
     * Maps an exact, case-sensitive English month name to its number as a string: March gives "3",
     * while march or Mar gives null. A null argument throws NullPointerException.
     */
    public String getMonthNo(String mon){
        String m=null;
        if(mon.equals("January")){
            m="1";
        }
        else if(mon.equals("February")){
            m="2";
        }
        else if(mon.equals("March")){
            m="3";
        }
        else if(mon.equals("April")){
            m="4";
        }
        else if(mon.equals("May")){
            m="5";
        }
        else if(mon.equals("June")){
            m="6";
        }
        else if(mon.equals("July")){
            m="7";
        }
        else if(mon.equals("August")){
            m="8";
        }
        else if(mon.equals("September")){
            m="9";
        }
        else if(mon.equals("October")){
            m="10";
        }
        else if(mon.equals("November")){
            m="11";
        }
        else if(mon.equals("December")){
            m="12";
        }
        return m;
    }

    class SessionAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pDialog;

        public SessionAsync() {
            pDialog = new ProgressDialog(getActivity());
        }

        @Override
        protected Void doInBackground(Void... params) {

            // GRNO, SCHOOLID and the stored ORG_ID must be decimal integer strings; otherwise
            // Integer.parseInt throws NumberFormatException, including for the empty-string ORG_ID
            // default.
            sessionNames = webService.FetchSessionName("FetchSessionName", Integer.parseInt(GRNO), Integer.parseInt(SCHOOLID), Integer.parseInt(sp.getString("ORG_ID", "")));

            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // The user has left this screen before the load ended: nothing to show it on.
            if (!isAdded()) return;
            if (sessionNames != null && !sessionNames.equals("") && !sessionNames.equals("Error")) {

                Log.e("Session Name", "==" + sessionNames);
                ArrayList<SessionData> sessionList = new ArrayList<SessionData>();

                // Sessions are separated by ,,, and each has the form name<-#->id, so
                // S1<-#->4,,,S2<-#->5 gives S1 with id 4 and S2 with id 5. A record without an
                // integer after the separator throws.
                String arr[] = sessionNames.split(",,,");
                Log.d("arr", arr.toString());

                for (int i = 0; i < arr.length; i++) {

                    String temp[] = arr[i].split("<-#->");

                    SessionData sd = new SessionData();
                    sd.setId(Integer.parseInt(temp[1]));
                    sd.setName(temp[0]);
                    sessionList.add(sd);
                }
                sessionAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, sessionList);
                sessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                session.setAdapter(sessionAdapter);

            } else {
                Toast.makeText(getActivity(), "Problem", 50).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Data is getting loaded");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            // Runs on the main thread before doInBackground needs these values; a missing key
            // leaves the field null, and parseInt then throws.
            sp = getActivity().getSharedPreferences("defaultpref",getActivity().MODE_PRIVATE);
            GRNO = sp.getString("GRNO", null);
            SCHOOLID = sp.getString("SCHOOLID", null);
            STU_ID = sp.getString("STU_ID", null);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }


    class AttendanceTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog pDialog;

        public AttendanceTask() {
            pDialog = new ProgressDialog(getContext());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Data is getting loaded");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            sp = getActivity().getSharedPreferences("defaultpref",getActivity().MODE_PRIVATE);
            GRNO = sp.getString("GRNO", null);
            SCHOOLID = sp.getString("SCHOOLID", null);
            STU_ID = sp.getString("STU_ID", null);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Sends GRNO, the school id as a string, the selected sessionID and ORG_ID, under the
            // same integer-string rules as SessionAsync.
            fetchStuAtt = webService.FetchStudentAttendance("FetchStudentAttendance", Integer.parseInt(GRNO), SCHOOLID,String.valueOf(sessionID),Integer.parseInt(sp.getString("ORG_ID", "")));

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // The user has left this screen before the load ended: nothing to show it on.
            if (!isAdded()) return;

            // SELECTEDMONTH is saved before the reply is checked, so it is stored even when the
            // request failed.
            super.onPostExecute(result);
            SharedPreferences sp = getActivity().getSharedPreferences("defaultpref",getActivity().MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("SELECTEDMONTH", selectedMonth);
            edit.commit();

            Log.e("Student Attendance", "==" + fetchStuAtt);

            if (fetchStuAtt != null && !fetchStuAtt.equals("") && !fetchStuAtt.equals("Error")) {

                Log.e("Student Attendance", "==" + fetchStuAtt);
                ArrayList<AttendanceData> listData;
                // Rows are separated by ,,, and fields by <-#->. April<-#->3<-#->1,,,May gives
                // April with dates 3 and days 1, and gives May, which has fewer than three fields,
                // "0" for both.
                String arr[] = fetchStuAtt.split(",,,");
                Log.d("arr", arr.toString());

                listData = new ArrayList<>();

                if (arr != null && arr.length > 0) {
                    for (int i = 0; i < arr.length; i++) {

                        String temp[] = arr[i].split("<-#->");

                        if(temp!=null && temp.length>0) {
                            Log.e("Data", temp.length + "");
                            AttendanceData ad = new AttendanceData();
                            if (temp.length > 2) {
                                ad.setMonth(temp[0]);
                                ad.setDates(temp[1]);
                                ad.setDays(temp[2]);
                            } else {
                                ad.setMonth(temp[0]);
                                ad.setDates("0");
                                ad.setDays("0");
                            }
                            listData.add(ad);
                        }
                    }
                }
                if (listData != null && listData.size() > 0) {
                    AttendaceAdapter attendaceAdapter = new AttendaceAdapter(getActivity(), listData);
                    lv.setAdapter(attendaceAdapter);
                    // The rows shown are kept in STU_ATTENDANCE for the offline branch.
                    DatabaseHandler db = (DatabaseHandler) dbHelper;
                    String[] fields = {"SESSION_NAME", "MONTHS", "ABSENT_DAYS"};
                    // The table is emptied first, so it holds only the rows shown last. Each row
                    // stores the spinner's selected item text, the month and the day count, but
                    // not the dates.
                    db.deleteAll(new HandleTables("STU_ATTENDANCE", fields, null));
                    for (AttendanceData ad : listData) {
                        db.insertRecords(getActivity(), new HandleTables("STU_ATTENDANCE", fields,
                                new String[]{session.getSelectedItem().toString(), ad.getMonth(), ad.getDays()}), null);
                    }
                }
            }
        }
    }


    class MonthYearTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        public MonthYearTask() {
            pd = new ProgressDialog(getContext());
        }
        @Override
        protected Void doInBackground(Void... params) {
            // The session is sent as the spinner's selected item text rather than as sessionID.
            monthYr = webService.FetchMonthYear("FetchMonthYear", Integer.parseInt(GRNO), session.getSelectedItem().toString(), Integer.parseInt(SCHOOLID), Integer.parseInt(sp.getString("ORG_ID","")));
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.setMessage("Task completed");
            if (monthYr != null && !monthYr.equals("") && !monthYr.equals("Error")) {

                Log.e("Month", "==" + monthYr);

                List<String> list=new ArrayList<>();
                String arr[] = monthYr.split(",,,");
                Log.d("arr", arr.toString());

                // Each field of record i is added to list and written to months[i] in turn, so
                // months[i] ends with the record's last field: A<-#->B leaves B.
                for (int i = 0; i < arr.length; i++) {

                    String temp[] = arr[i].split("<-#->");

                    for (int j=0; j < temp.length; j++ ) {
                        list.add(temp[j]);
                        months[i]=temp[j];

                    }
                }
            }
            // The dialog is dismissed whether or not the reply parsed.
            pd.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Data is getting loaded");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            sp = getActivity().getSharedPreferences("defaultpref", getActivity().MODE_PRIVATE);
            GRNO = sp.getString("GRNO", null);
            SCHOOLID = sp.getString("SCHOOLID", null);
            STU_ID = sp.getString("STU_ID", null);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
}
