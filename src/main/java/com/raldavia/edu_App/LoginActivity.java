/*
 * Drives the login screen for a school app, using preferences named "defaultpref" as the store
 * that its listeners and tasks read and write. On start it lists school names as suggestions for
 * the school box; each edit of that box fetches an organization id and then reloads the school
 * spinner, whose positions map to ids kept in SchoolID. Login needs the GR number, password,
 * school name and stored ORG_ID. The student record it gets back is saved to SQLite and
 * preferences before MainActivity opens. Each background task leaves its reply in an activity
 * field, which its onPostExecute reads on the UI thread.
 */
package com.raldavia.edu_App;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one "defaultpref" preferences handle in sp and its editor in edit; the tasks and listeners
 * below all commit through them.
 */
public class LoginActivity extends Activity {
    private TextView tvErrorMsg;
    private EditText edtGrNo, edtPswd;
    private Button btnLogin;
    private String loginResponse = null, schoolNames = null, fetchOrganizationId = null, strPwd = null, strGrno = null, schoolList = null,
            getStuDetails = null, SchId;
    private String fetchStuInfo = null;
    private String strSchool = null;
    String fullname;
    private String strSchoolName=null;
    String DomainName;
    private SQLiteDatabase mydb;
    private SQLiteOpenHelper dbHelper;
    private ConnectionDetector connectionDetector;
    private WebServiceCall webService;
    private AutoCompleteTextView autoTxt;
    private Spinner cmbSchool;
    private ArrayAdapter<String> schoolAdapter;
    ProgressDialog pDialog;
    private boolean login;
    private String STUNAME, STUSURNAME, STUFATHERSNAME, SCHOOLNAME, STD, DIV, DIV1, MEDIUM,updateplayerid;
    private int GRNO;
    private String SESSIONID;
    private SharedPreferences sp;
    SharedPreferences.Editor edit;
    private String[] SchoolID;
    private String schoolid, mediumid,divisionID,streamid,sessionid,standardID, stream;
    ArrayList<DataModel> dataModels;
    private String labelStr;
  static  Activity currentActivity;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        edit = sp.edit();
       Boolean b = sp.getBoolean("Close", false);
        login = sp.getBoolean("IsLoggedIn", false);
        if (b) {
            edit.putBoolean("Close", false);
            edit.commit();
            finish();
        }
        // Both fields are cleared on every return, so credentials typed earlier are not shown
        // again.
        edtGrNo.setText("");
        edtPswd.setText("");
        edit.commit();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // On API levels above 9, every thread-policy check is turned off, so disk or network work
        // done on the main thread (onPostExecute runs there) is not flagged.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        sp = getSharedPreferences("defaultpref", MODE_PRIVATE);
        edit = sp.edit();

        OneSignal.startInit(this).init();
        // The push user id comes back asynchronously and is kept in labelStr. LoginTask later
        // sends it as the player id, so it is still null if this callback has not fired by then.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(final String userId, String registrationId) {


                labelStr = userId;
                Log.i("OneSignalExample", labelStr+"\n");

            }
        });
        dbHelper = new DatabaseHandler(this);
        dbHelper.onOpen(mydb);

        // mydb is the writable database until LoginTask closes it and reopens it readable.
        mydb = dbHelper.getWritableDatabase();

        dataModels= new ArrayList<>();

        edtGrNo = findViewById(R.id.txtGrNo);
        edtPswd = findViewById(R.id.txtpwd);
        btnLogin = findViewById(R.id.btnLogin);
        connectionDetector = new ConnectionDetector(this);
        tvErrorMsg = findViewById(R.id.tv_error_msg);

        // The domain name is written on every start, before the logged-in check, so it is present
        // whichever screen comes next.
        edit.putString("DomainName","app.school.example");

        edit.commit();

        sp = getSharedPreferences("defaultpref", MODE_PRIVATE);


        login = sp.getBoolean("IsLoggedIn", false);

        // An earlier successful login skips this screen. finish() does not return from onCreate,
        // so the setup below still runs.
        if (login) {
            Intent in = new Intent(this, MainActivity.class);

            startActivityForResult(in, 101);
            finish();

        }
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    strGrno = edtGrNo.getText().toString();
                    strSchool = autoTxt.getText().toString();
                    strPwd = edtPswd.getText().toString();

                    // Any empty field marks each empty field with an error and sends nothing. Only
                    // a full set reaches the connectivity check.
                    if (strGrno.equals("") || strPwd.equals("") || strSchool.equals("")) {

                        if (strGrno.equals("")) {
                            edtGrNo.setError("Enter Grno");
                        }

                        if (strPwd.equals("")) {
                            edtPswd.setError("Enter Password");
                        }

                        if(strSchool.equals("")){
                            autoTxt.setError("Enter School Name");
                        }
                    }
                    else {

                        if (connectionDetector.isConnectingToInternet()) {


                            new LoginTask().execute();

                        } else {
                            Toast.makeText(LoginActivity.this, "Internet Not Available", Toast.LENGTH_LONG).show();

                        }

                    }

                } catch (Exception e) {
                    e.toString();
                }
            }
        });

        // Offline at start, two toasts are shown: a centred custom one and a plain one.
        if (!connectionDetector.isConnectingToInternet()) {
            Toast t = new Toast(this);
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.drawable.custom_toast);
            tv.setPadding(25, 25, 25, 25);
            tv.setText("Enable your Mobile Data or Wifi Connection");
            tv.setTextColor(Color.WHITE);
            t.setView(tv);
            t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            t.setDuration(Toast.LENGTH_LONG);

            t.show();
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        webService = new WebServiceCall();
        // SchoolID holds school ids by spinner position, filled by SchoolListTask in the same
        // order as the spinner's names.
        SchoolID = new String[20];
        autoTxt = findViewById(R.id.autoCompleteTextView1);
        cmbSchool = findViewById(R.id.cmbSchool);

        // Loads the suggestions for the school box.
        new SchoolNamesTask().execute();


        autoTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each change to the text, including each keystroke, starts a new
                // OrganizationIdTask. Each successful reply overwrites ORG_ID and rebuilds the
                // spinner.
                new OrganizationIdTask().execute(autoTxt.getText().toString());
            }
        });



        cmbSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> parentView,
                    View selectedItemView,
                    int position,
                    final long id) {

                // The spinner index selects the matching id in SchoolID. The id is stored as
                // "SCHOOLID", separate from "SCHOOL_ID", which LoginTask saves from the login
                // reply.
                int pos = cmbSchool.getSelectedItemPosition();

                edit.putString("SCHOOLID", SchoolID[pos]);

                edit.commit();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        OneSignal.onPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OneSignal.onResumed();
    }


    /**
     * Logs in and sends its reply through the fetchStuInfo field, not through the task result.
     * onPostExecute splits that reply into student fields, stores them, reports the push id and
     * opens MainActivity.
     */
    class LoginTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {


            try {
                // "ORG_ID" is written by OrganizationIdTask once a school name has been typed. Until
                // then parseInt("") throws, the exception is only printed, and fetchStuInfo keeps its
                // previous value.
                fetchStuInfo = webService.get_Stu_info("FetchStudentInfo", Integer.parseInt(edtGrNo.getText().toString()), cmbSchool.getSelectedItem().toString(), edtPswd.getText().toString(), Integer.parseInt(sp.getString("ORG_ID","")));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is always null; onPostExecute reads fetchStuInfo instead.
            return null;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String aVoid) {

            Log.e("Student Info", "" + fetchStuInfo);
            // Besides no reply and the empty string, the reply strings " ", "Error" and "error" are
            // all treated as a failed login and show "Incorrect Details".
            if (fetchStuInfo != null && !fetchStuInfo.equals("") && !fetchStuInfo.equals("Error") && !fetchStuInfo.equals(" ") && !fetchStuInfo.equals("error")) {
                String[] temp = null;


                // Records in the reply are separated by ",,," and fields within a record by
                // "<-#->".
                String[] arr = fetchStuInfo.split(",,,");

                Log.d("arr", arr.toString());

                // temp is overwritten on each pass, so only the fields of the last record survive.
                // For "a<-#->…,,,b<-#->…", temp holds the fields of the b record.
                for (int i = 0; i < arr.length; ++i) {

                    temp = arr[i].split("<-#->");

                }
                try {

                    // Seventeen fields are read by position, 0 to 16. With a shorter record the
                    // first missing index throws, the exception is printed, and the later fields
                    // keep their previous values.
                    GRNO = Integer.parseInt(temp[0]);
                    STUNAME = temp[1];
                    STUSURNAME = temp[2];
                    STUFATHERSNAME = temp[3];
                    SCHOOLNAME = temp[4];
                    STD = temp[5];
                    MEDIUM = temp[6];
                    DIV = temp[7];
                    DIV1 = temp[8];
                    standardID = temp[9];
                    divisionID = temp[10];
                    stream = temp[11];
                    sessionid = temp[12];
                    schoolid = temp[13];
                    mediumid = temp[14];
                    streamid = temp[15];
                    fullname = temp[16];

                    System.out.println("=======Gr id=======" + temp[0]);
                    System.out.println("=======name=======" + temp[1]);
                    System.out.println("=======surname=======" + temp[2]);
                    System.out.println("=======fathername=======" + temp[3]);
                    System.out.println("=======school name=======" + temp[4]);
                    System.out.println("=======standard=======" + temp[5]);
                    System.out.println("=======School medium=======" + temp[6]);
                    System.out.println("=======School DIv=======" + temp[7]);
                    System.out.println("=======School DIv1=======" + temp[8]);
                    System.out.println("=======Standard id=======" + temp[9]);
                    System.out.println("=======Division id=======" + temp[10]);
                    System.out.println("=======Stream=======" + temp[11]);
                    System.out.println("=======session id=======" + temp[12]);
                    System.out.println("=======School id=======" + temp[13]);
                    System.out.println("=======medium id=======" + temp[14]);
                    System.out.println("=======stream id=======" + temp[15]);
                    System.out.println("=======stream id=======" + temp[16]);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The table is created on first use and emptied before the insert, so it holds
                // only the current student's row.
                mydb.execSQL("CREATE TABLE IF NOT EXISTS STU_PERSONAL_INFO (GRNO varchar(50),FIRST_NAME varchar(50),LAST_NAME varchar(50),MIDDLE_NAME varchar(50),SCHOOL_NAME varchar(50));");

                mydb.execSQL("delete from STU_PERSONAL_INFO");
                // Bound arguments so names containing quotes are stored safely
                mydb.execSQL("insert into STU_PERSONAL_INFO values(?,?,?,?,?);", new Object[]{
                        String.valueOf(GRNO), String.valueOf(STUNAME), String.valueOf(STUSURNAME),
                        String.valueOf(STUFATHERSNAME), String.valueOf(SCHOOLNAME)});

                // The writable handle is closed and a readable one opened before the row is read
                // back.
                mydb.close();

                mydb = dbHelper.getReadableDatabase();
                String selectQuery = "select *  from  STU_PERSONAL_INFO";
                Cursor curs = mydb.rawQuery(selectQuery, null);

                if (curs.moveToFirst()) {

                    // The first five values come from the saved row. The rest are taken straight
                    // from temp, and the surname is stored under the key "STUSNAME".
                    edit.putString("GRNO", curs.getString(0));
                    edit.putString("STUNAME", curs.getString(1));
                    edit.putString("STUSNAME", curs.getString(2));
                    edit.putString("STUFATHERSNAME", curs.getString(3));
                    edit.putString("SCHOOLNAME", curs.getString(4));
                    edit.putString("STD", temp[5]);
                    edit.putString("MEDIUM", temp[6]);
                    edit.putString("DIV", temp[7]);
                    edit.putString("DIV1", temp[8]);
                    edit.putString("STN_ID", temp[9]);
                    edit.putString("DIV_ID", temp[10]);
                    edit.putString("STREAM", temp[11]);
                    edit.putString("SESSIONID", temp[12]);
                    edit.putString("SCHOOL_ID", temp[13]);
                    edit.putString("MEDIUM_ID", temp[14]);
                    edit.putString("STREAM_ID", temp[15]);

                    edit.commit();


                    curs.close();


                     // SchId comes from the spinner's selection, so a school must have been
                     // selected before this parseInt.
                     SchId = sp.getString("SCHOOLID", null);
                     if(connectionDetector.isConnectingToInternet())
                     {

                        // Registers the push id (labelStr) with the student's school, class and
                        // session ids. This call is made from onPostExecute, on the UI thread.
                        updateplayerid =  webService.UpdatePlayerId("UpdatePlayerId",Integer.parseInt(SchId),stream,MEDIUM,Integer.parseInt(standardID),Integer.parseInt(divisionID),Integer.parseInt(sessionid),GRNO,labelStr,Integer.parseInt(sp.getString("ORG_ID","")));

                     }

                    // MainActivity gets the medium id and full name as extras. This activity then
                    // finishes so Back does not return to the login form.
                    Intent i = new Intent(LoginActivity.this, MainActivity.class);

                    i.putExtra("MEDIUM_ID1", mediumid);
                    i.putExtra("FULL_NAME", fullname);
                    System.out.println("========medium1========" + mediumid);
                    startActivity(i);
                    finish();
                }
            } else {
                // A rejected login only reveals the centred error text; the typed fields are left
                // as they are.
                tvErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMsg.setGravity(Gravity.CENTER);
                tvErrorMsg.setPadding(25, 25, 25, 25);
                tvErrorMsg.setTextSize(20f);

                tvErrorMsg.setText("Incorrect Details");
            }
        }
    }


    //Task to fetch the organization id
    class OrganizationIdTask extends AsyncTask<String, String, String> {

        /**
         * Reads the school box's current text when it runs, not the string passed to execute. By
         * then that text may differ from the edit that started the task.
         */
        @Override
        protected String doInBackground(String... strings) {

        try {
            fetchOrganizationId = webService.FetchOrganization_id("FetchOrganization_Id", autoTxt.getText().toString());
            Log.d("doInBackground DB: ", fetchOrganizationId.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String aVoid) {

            // The organization id is the first ",,,"-separated record of the reply. For example,
            // "17,,,rest" stores "17".
            if (!fetchOrganizationId.equals("") && !fetchOrganizationId.equals("Error")) {

                String[] arr = fetchOrganizationId.split(",,,");
                String org_id = arr[0];

                Log.d("arr", org_id);


                    edit.putString("ORG_ID", org_id);


                edit.commit();


                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // The school list depends on the ORG_ID just committed, so it is loaded only after
                // this write.
                new SchoolListTask().execute();


            }

        }
    }

    //Task to fetch all list of schools.
    class SchoolListTask extends AsyncTask<Void, Void, Void> {
        /**
         * One progress dialog per task: shown in onPreExecute, dismissed in onPostExecute whatever
         * the reply.
         */
        ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);

        @Override
        protected Void doInBackground(Void... voids) {
            // Asks for the schools of the stored organization, or an empty id if none is stored
            // yet.
            schoolList = webService.GetSchool("GetSchool", sp.getString("ORG_ID",""));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressDialog.dismiss();
            if (!schoolList.equals("") && !schoolList.equals("Error")) {
                String[] temp;
                List<String> list1 = new ArrayList<String>();
                int k = 0;

                //Splitting the string to get values
                String[] arr = schoolList.split(",,,");
                Log.d("arr", arr.toString());

                // Within each record, even field positions are ids and odd ones are names; k runs
                // across all records. For "1<-#->Alpha,,,2<-#->Beta": SchoolID[0]="1" and
                // list1[0]="Alpha", then SchoolID[1]="2" and list1[1]="Beta", so spinner position
                // p matches SchoolID[p].
                for (int i = 0; i < arr.length; ++i) {

                    temp = arr[i].split("<-#->");


                    for (int j = 0; j < temp.length; ++j) {

                        if (j % 2 != 0) {
                            list1.add(temp[j]);
                        } else {
                            SchoolID[k] = temp[j];
                            k++;
                        }
                    }

                }

                //Set values in School spinner
                schoolAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_text, R.id.tv_promo_txt, list1);
                schoolAdapter.setDropDownViewResource(R.layout.spinner_text);
                // Setting a new adapter replaces the previous school list and causes a fresh
                // selection, which stores SCHOOLID again.
                cmbSchool.setAdapter(schoolAdapter);

            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            login = sp.getBoolean("IsLoggedIn", false);
            progressDialog.setMessage("Data is getting loaded");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }


    //Task to fetch the list of school names
    class SchoolNamesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The reply has the same ",,," and "<-#->" layout used elsewhere in this activity.
                schoolNames = webService.getSchoolName("FetchSchoolName", "eduapp");
                Log.d("doInBackground: ", schoolNames);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // No reply, an empty one or "Error" (no network) leaves the school box without
            // suggestions.
            if (schoolNames == null || schoolNames.equals("") || schoolNames.equals("Error")) {
                return;
            }
            Log.d("onPostExecute: ", schoolNames.toString());
            List<String> list = new ArrayList<>();
            List<String> list1 = new ArrayList<>();
            Log.d("onPostExecute: ", list.toString());


            // In each record, field 1 is the displayed name and field 0 is skipped. Each record
            // therefore needs at least two fields.
            String[] arr = schoolNames.split(",,,");

            Log.d("onPostExecute: ", String.valueOf(arr.length));
            for (int i = 0; i < arr.length ; ++i) {

                String[] school = arr[i].split("<-#->");
                Log.d("onPostExecute: ",school[0]);
                Log.d("onPostExecute: ",school[1]);
                list.add(school[1]);

            }

            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_text, R.id.tv_promo_txt, list);
            dataAdapter.setDropDownViewResource(R.layout.spinner_text );
            // Suggestions appear after the first typed character.
            autoTxt.setThreshold(1);
            autoTxt.setAdapter(dataAdapter);
        }
    }





}
