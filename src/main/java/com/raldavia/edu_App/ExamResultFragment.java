/*
 * Shows a student's marks for one exam, picked by academic session and exam name. When online,
 * three AsyncTasks run in turn, and each one reads the student keys from the "defaultpref"
 * SharedPreferences before it calls the web service. The last two tasks save their replies in the
 * EXAM_NAMES and EXAM_RESULT SQLite tables. When offline, onCreateView reads those tables back, so
 * the screen shows what the last online load stored. obtainedMarks, maxMarks, temp and the row
 * list are shared between the offline code and ExamResultLoader.
 */
package com.raldavia.edu_App;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import java.util.HashMap;
import java.util.List;

public class ExamResultFragment extends Fragment {
    private String[] rowBuffer;
    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase myDB;

    private Button btnNxt;

    private WebServiceCall webService;
    private String ExNotice = null;
    private String NoticeFlgUpd = null;
    private String ExHomework = null;

    private String HomeworkFlgUpd = null;
    private String stuExam=null;
    private String sessionNames=null;

    private ArrayAdapter<String> dropdownAdapter ;
    private ProgressDialog pDialog;
    private String GRNO;
    private String STD_ID;
    private String SCHOOLID;
    /**
     * Scratch row shared by the offline loop and ExamResultLoader, as strings: index 0 subject, 1
     * obtained, 2 max, 3 pass, 4 total. ExamResultLoader swaps this 50-slot array for each split
     * result, so only the first five slots are ever used.
     */
    private String[] temp = new String[50];
    private String STD;
    private String DIV;
    private String MEDIUM;
    private ArrayAdapter<String> examNamesAdapter;
    private SharedPreferences prefs;
    ArrayList<HashMap<String, String>> marks ;
    private Spinner stuExamNames;
    private ListView listOfMarks;
    /**
     * Spinner position of the exam whose result was last loaded online. The offline exam listener
     * moves the spinner back to it.
     */
    private int selectedIndex=0;
    private ConnectionDetector connectionDetector;
    /**
     * Id of the chosen session, parsed from the second field of a session record. It stays null
     * until a session is selected.
     */
    private Integer sessionID;

    /**********
     * CustomListView Declaration
     **********/
    private ListModel model = null;
    private CustomAdapter adapter;
    /**
     * Rows for the marks list. setListData appends to it, and each CustomAdapter made in this
     * class wraps this same list.
     */
    private ArrayList<ListModel> CustomListViewValuesArr = new ArrayList<ListModel>();
    /**
     * Holds the TOTAL field of the last row read, not a sum. obtainedMarks and maxMarks are
     * running sums over all rows.
     */
    private int totalMarks=0;
    private int maxMarks=0;
    private int obtainedMarks=0;
    private TextView tvTotalMarks;
    private TextView tvTotalMaxMarks;
    private Spinner session;
    private ArrayAdapter<SessionData> sessionAdapter;


    public FragmentActivity activity = null;

    /**
     * Turns the current temp row into a ListModel and appends it. Slots 1 to 3 must hold integer
     * strings or parseInt throws. For {"Maths","45","60","21"} it adds Maths with 45 of 60 marks
     * and 21 to pass.
     */
    public void setListData() {
        model = new ListModel();
        model.setSubName(temp[0]);
        model.setObtainedMarks(Integer.parseInt(temp[1]));
        model.setMaxMarks(Integer.parseInt(temp[2]));
        model.setPassMarks(Integer.parseInt(temp[3]));
        CustomListViewValuesArr.add(model);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_result, container, false);
        // Starts the Mobile Ads SDK and asks for a banner. Every listener override is empty, so ad
        // events, failures included, change nothing on screen.
        MobileAds.initialize(getActivity(),
                "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = view.findViewById(R.id.adView);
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

        // Private app preferences that hold GRNO, SCHOOLID, STN_ID, ORG_ID and the other keys the
        // tasks send.
        prefs = getActivity().getSharedPreferences("defaultpref", Context.MODE_PRIVATE);
        System.out.println("========"+prefs);

        tvTotalMarks = view.findViewById(R.id.tv_marks);
        tvTotalMaxMarks = view.findViewById(R.id.tv_max_marks);
        stuExamNames = view.findViewById(R.id.examNameSpinner);
        session = view.findViewById(R.id.spnrSession);
        listOfMarks = view.findViewById(R.id.listStudentMarks);


        dbHelper = new DatabaseHandler(getContext());
        dbHelper.onOpen(myDB);
        myDB = dbHelper.getReadableDatabase();
        connectionDetector = new ConnectionDetector(getActivity().getApplicationContext());
        // Each branch sets its own exam listener. Online, every exam selection loads from the web
        // service. Offline, a selection loads only if the connection has come back by then.
        if (connectionDetector.isConnectingToInternet())
        {
            // Loading chain: SessionAsync fills the session spinner. Selecting a session runs
            // ExamNamesTask, which fills the exam spinner. Selecting an exam runs
            // ExamResultLoader.
            new SessionAsync().execute();
            session.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ((TextView)parent.getChildAt(0)).setTextColor(Color.BLACK);
                    // sessionID must be set before ExamNamesTask starts, because its
                    // doInBackground sends it with the request.
                    SessionData sd = sessionAdapter.getItem(position);
                    sessionID = sd.getId();
                    new ExamNamesTask().execute();


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            stuExamNames.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Resources res = getResources();
                    activity = getActivity();
                    // This adapter is only used for clear(). ExamResultLoader puts its own adapter
                    // on the list view when the result arrives.
                    adapter = new CustomAdapter(activity, CustomListViewValuesArr, res);
                    adapter.clear();
                    new ExamResultLoader().execute();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        else
        {
            myDB=dbHelper.getReadableDatabase();

            // Cache written by ExamNamesTask. SQLite table names ignore case, so EXAM_NAMES and
            // EXAM_Names are the same table.
            Cursor c=myDB.rawQuery("select * from EXAM_NAMES",null);
            List<String> list=new ArrayList<String>();
            // Keeps the first column of each row, the exam name, in stored order.
            if(c.moveToFirst())
            {
                do
                {
                    list.add(c.getString(0));
                }while (c.moveToNext());
            }
            c.close();
            myDB.close();

            // spinner_text is the row layout, and tv_promo_txt is the TextView inside it that
            // shows the name.
            examNamesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text,R.id.tv_promo_txt,list);
            examNamesAdapter.setDropDownViewResource(R.layout.spinner_text);
            stuExamNames.setAdapter(examNamesAdapter);

            myDB = dbHelper.getReadableDatabase();
            activity = getActivity();
            // The sums start from zero, because the fields may hold values from earlier.
            maxMarks=0;
            obtainedMarks=0;
            Cursor cur=myDB.rawQuery("select SUBJECT_NAME,OBTAINED_MARKS,MAX_MARKS,PASS_MARKS,TOTAL  from EXAM_RESULT",null);
            if(cur.moveToFirst())
            {
                do
                {
                    temp[0]= cur.getString(0);
                    temp[1]= cur.getString(1);
                    temp[2]= cur.getString(2);
                    temp[3]= cur.getString(3);
                    temp[4]= cur.getString(4);

                    // Sums over the cached rows. For rows (45, 60) and (30, 40), obtainedMarks
                    // becomes 75 and maxMarks 100.
                    obtainedMarks=obtainedMarks+Integer.parseInt(temp[1]);
                    maxMarks= maxMarks+Integer.parseInt(temp[2]);
                    totalMarks=Integer.parseInt(temp[4]);
                    setListData();
                }while (cur.moveToNext());
            }
            cur.close();
            myDB.close();
            Resources res = getResources();
            adapter = new CustomAdapter(activity, CustomListViewValuesArr, res);
            listOfMarks.setAdapter(adapter);
            tvTotalMarks.setText(""+obtainedMarks);
            tvTotalMaxMarks.setText(""+maxMarks);



            // The float cast makes this a float division. 75 of 100 gives 0.75, times 100 is 75.
            // With maxMarks 0 the quotient is NaN or infinity, which Math.round turns into 0 or
            // Integer.MAX_VALUE.
            float f=Math.round((float) obtainedMarks/maxMarks*100);

            stuExamNames.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Still offline: the spinner goes back to the exam whose cached result is on
                    // screen, so the name matches the list.
                    if(!connectionDetector.isConnectingToInternet())
                    {
                        stuExamNames.setSelection(selectedIndex);
                        Toast.makeText(getActivity(), "Please turn your data connection on", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Resources res = getResources();
                        activity = getActivity();
                        adapter = new CustomAdapter(activity, CustomListViewValuesArr, res);
                        adapter.clear();
                        new ExamResultLoader().execute();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }


        return view;
    }

    /**
     * Fetches the exam names for the chosen session, stores them in EXAM_NAMES and fills the exam
     * spinner.
     */
    class ExamNamesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Each task creates its own dialog when the task object is built. The field hides the
         * fragment's pDialog.
         */
        ProgressDialog pDialog = new ProgressDialog(getContext());

        protected Void doInBackground(Void... params) {
            // STD_ID, SCHOOLID and ORG_ID must hold integer strings. A missing key gives null or
            // "", and parseInt then throws NumberFormatException on the worker thread.
            stuExam = webService.fetchExamNames("FetchExamNames",Integer.parseInt(STD_ID),Integer.parseInt(SCHOOLID),sessionID,Integer.parseInt(prefs.getString("ORG_ID","")));
            System.out.println();
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // The user has left this screen before the load ended: nothing to show it on.
            if (!isAdded()) return;
            myDB = dbHelper.getWritableDatabase();

            // The cache is emptied before the reply is checked. An empty or "Error" reply
            // therefore leaves EXAM_NAMES empty while the spinner keeps its old adapter.
            myDB.execSQL("CREATE TABLE IF NOT EXISTS EXAM_Names (exam_name varchar(50));");
            myDB.execSQL("delete from EXAM_Names");
            myDB.close();
            Log.e("Exam Result", "==>"+stuExam);

            if (stuExam != null && !stuExam.equals("") && !stuExam.equals("Error") ) {
                Log.e("Exam Result", "response=="+stuExam);

                List<String> list=new ArrayList<String>();
                // Records are split on ",,," and fields on "<-#->", and every field becomes its
                // own exam name. "A<-#->B,,,C" gives A, B, C in that order.
                String[] arr =stuExam.split(",,,");
                Log.d("arr..",arr.toString());
                String[] temp;
                myDB=dbHelper.getWritableDatabase();
                for (int i = 0; i < arr.length; i++) {
                    temp=arr[i].split("<-#->");
                    for(int j=0;j<temp.length;j++){
                        list.add(temp[j]);
                        System.out.println("======"+temp[j]);
                        // Bound arguments let a name with quotes be stored as it is.
                        myDB.execSQL("INSERT INTO EXAM_NAMES VALUES(?);", new Object[]{temp[j]});
                    }
                }
                myDB.close();
                examNamesAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_text, R.id.tv_promo_txt, list);
                examNamesAdapter.setDropDownViewResource(R.layout.spinner_text);
                // Setting the adapter normally selects the first exam, which fires the exam
                // listener and starts ExamResultLoader.
                stuExamNames.setAdapter(examNamesAdapter);

            }

        }

        /**
         * Runs on the UI thread before doInBackground, so the ids that doInBackground parses are
         * read here. The key STN_ID fills STD_ID.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Data is getting loaded");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            GRNO = prefs.getString("GRNO", null);
            SCHOOLID = prefs.getString("SCHOOLID", null);
            STD = prefs.getString("STD", null);
            STD_ID = prefs.getString("STN_ID", null);
        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
    /**
     * Fetches the student's sessions and fills the session spinner with SessionData items.
     */
    class SessionAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog = new ProgressDialog(getContext());

        protected Void doInBackground(Void... params) {
            // GRNO is read in onPreExecute, and like the other ids it must parse as an integer.
            sessionNames = webService.FetchSessionName("FetchSessionName", Integer.parseInt(GRNO), Integer.parseInt(SCHOOLID),Integer.parseInt(prefs.getString("ORG_ID","")));
            return null;
        }

        @SuppressLint("WrongConstant")
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // The user has left this screen before the load ended: nothing to show it on.
            if (!isAdded()) return;

            if (sessionNames != null && !sessionNames.equals("") && !sessionNames.equals("Error")) {

                Log.e("Session Name", "=="+sessionNames);

                ArrayList<SessionData> sessionList = new ArrayList<SessionData>();
                String[] arr =sessionNames.split(",,,");



                Log.d("arr",arr.toString());
                for (int i = 0; i < arr.length; i++) {

                    // Each record is name<-#->id. "Term A<-#->7" gives a session named Term A with
                    // id 7. A record with only one field makes temp[1] throw.
                    String[] temp=arr[i].split("<-#->");


                    SessionData sd = new SessionData();
                    sd.setId(Integer.parseInt(temp[1]));
                    sd.setName(temp[0]);
                    System.out.println("=========="+temp[0]);
                    sessionList.add(sd);
                }
                // ArrayAdapter shows each SessionData through its toString().
                sessionAdapter = new ArrayAdapter<SessionData>(getActivity(), R.layout.spinner_item, sessionList);
                sessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting this adapter normally selects the first session, which starts
                // ExamNamesTask.
                session.setAdapter(sessionAdapter);
            }
            else
                Toast.makeText(getActivity(),"Problem",50).show();

        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Data is getting loaded");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            // Prefs are read again here, so the values are current when the task starts.
            prefs = getActivity().getSharedPreferences("defaultpref", Context.MODE_PRIVATE);
            GRNO = prefs.getString("GRNO", null);
            SCHOOLID = prefs.getString("SCHOOLID", null);
            STD = prefs.getString("STD", null);
            STD_ID = prefs.getString("STN_ID", null);


        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
    /**
     * Fetches the marks of the selected exam and session. It rewrites EXAM_RESULT, recomputes the
     * totals and fills the marks list.
     */
    class ExamResultLoader extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog = new ProgressDialog(getContext());

        protected Void doInBackground(Void... params) {
             // The exam name is read from the spinner at this moment. SCHOOLID and sessionID are
             // sent as strings here, unlike in the other calls. stuExam is the same field that
             // ExamNamesTask writes.
             stuExam = webService.get_Exam_Result("FetchExamResult", Integer.parseInt(GRNO),
                     SCHOOLID, stuExamNames.getSelectedItem().toString(), ""+sessionID,Integer.parseInt(prefs.getString("ORG_ID","")));
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // The user has left this screen before the load ended: nothing to show it on.
            if (!isAdded()) return;
            Log.e("ExamResult", "==> " + stuExam);

            // Only a reply that is not empty and not "Error" replaces the table. Otherwise the
            // screen and the cache keep their earlier content.
            if (stuExam != null && !stuExam.equals("") && !stuExam.equals("Error") ) {
                rowBuffer = new String[5];
                String arr[] = stuExam.split(",,,");

                Log.d("arr", arr.toString());
                activity = getActivity();
                myDB = dbHelper.getWritableDatabase();
                // All five fields are stored as text, so the offline branch parses them back
                // exactly as the reply gave them.
                myDB.execSQL("CREATE TABLE IF NOT EXISTS EXAM_RESULT (SUBJECT_NAME varchar(50),OBTAINED_MARKS varchar(50),MAX_MARKS varchar(50),PASS_MARKS VARCHAR(50),TOTAL VARCHAR(50));");
                myDB.execSQL("delete from EXAM_RESULT");
                myDB.close();
                myDB = dbHelper.getWritableDatabase();
                // The sums restart for each result. Without this, marks from the previous exam
                // would add up.
                totalMarks=0;
                maxMarks=0;
                obtainedMarks=0;
                for (int i = 0; i < arr.length; i++) {
                    // setListData() reads the row from the temp field
                    temp = arr[i].split("<-#->");
                    obtainedMarks = obtainedMarks + Integer.parseInt(temp[1]);
                    maxMarks = maxMarks + Integer.parseInt(temp[2]);
                    Log.e("Result", temp[0] + " ----  " + temp[1]+ " ---- " + temp[2] + " ---- " + obtainedMarks + " ---- " + maxMarks);
                    // This is overwritten on every row, so after the loop it holds the last
                    // record's total.
                    totalMarks=Integer.parseInt(temp[4]);
                    myDB.execSQL("INSERT INTO EXAM_RESULT VALUES(?,?,?,?,?)", new Object[]{temp[0], temp[1], temp[2], temp[3], temp[4]});
                    // This is stored on every row so the offline listener knows which exam the
                    // shown result belongs to. It is only set when the reply has at least one
                    // record.
                    selectedIndex = stuExamNames.getSelectedItemPosition();

                    setListData();
                }
                myDB.close();
                // Shows the sums. For 45 of 60 plus 30 of 40, this prints 75 and 100.
                tvTotalMarks.setText(""+obtainedMarks);
                tvTotalMaxMarks.setText(""+maxMarks);

                Resources res = getResources();

                adapter = new CustomAdapter(activity, CustomListViewValuesArr, res);
                listOfMarks.setAdapter(adapter);
                // Same percentage formula as in the offline branch, with the same results when
                // maxMarks is 0.
                float f=Math.round((float) obtainedMarks/maxMarks*100);

                // Saves the name of the exam whose marks are now shown. commit() writes
                // synchronously, so the value is stored once it returns.
                SharedPreferences sp=getActivity().getSharedPreferences("defaultpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("EXAMNAME",stuExamNames.getSelectedItem().toString());
                edit.commit();

            }

        }

        /**
         * Besides the ids sent in doInBackground, this also reads MEDIUM and DIV into their
         * fields.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Data is getting loaded");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            prefs = getActivity().getSharedPreferences("defaultpref", Context.MODE_PRIVATE);
            GRNO = prefs.getString("GRNO", null);
            STD = prefs.getString("STD", null);
            STD_ID = prefs.getString("STN_ID", null);
            MEDIUM = prefs.getString("MEDIUM", null);
            DIV = prefs.getString("DIV", null);
            SCHOOLID = prefs.getString("SCHOOLID", null);
        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
}
