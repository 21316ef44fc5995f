/*
 * Hosts the signed-in student screen: a navigation drawer whose picks swap fragments in one
 * container and set the toolbar title, or open the downloads list or a logout dialog. onCreate
 * marks the user as logged in, fills the drawer header from the "defaultpref" preferences and,
 * when online, fetches notice and homework flags on a background thread. Startup, the back button
 * and logout share the preferences object and its editor, and each reads or writes the IsLoggedIn
 * key. Back and logout both leave through a confirmation dialog or by starting LoginActivity.
 */
package com.raldavia.edu_App;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Client for the remote notice and homework flag calls; used only from the background task in
     * onCreate.
     */
    private WebServiceCall webService;
    private ConnectionDetector connectionDetector;
    /**
     * Opened once in onCreate on the "defaultpref" file. The editor ed is reused later by the
     * logout dialog, so both must be set before any menu pick.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor ed;

    // network details
    private String ExNotice = null;
    private String NoticeFlgUpd = null;

    /**
     * ExNotice and ExHomework hold the raw reply strings of the two flag calls, written on the
     * worker thread; they stay null when offline or when a call returns null.
     */
    private String ExHomework = null;
    private String HomeworkFlgUpd = null;

    // temp array
    private String[] temp = new String[50];

    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8;

    /**
     * Refreshed from preferences in onBackPressed before it is read.
     */
    private boolean login = true;
    private Boolean exit = false;

    /**
     * Taken from the launching intent's MEDIUM_ID1 and FULL_NAME extras; both stay null when the
     * intent has no extras.
     */
    String MediumId, fullname;
    Toolbar toolbar;

    /**
     * Filled from preferences by the Noticeboard menu pick; each is null when its key is missing.
     */
    private String stuname, surname, fathername, schoolname, standard, GRNO, medium, mediumID, division, standardID, divisionID, stream, streamID, sessionid, SCHOOLID, mediumid, streamid,div1;


    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // getExtras returns null for an intent started without extras, so the check leaves the
        // fields null instead of throwing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            MediumId = extras.getString("MEDIUM_ID1");
            fullname = extras.getString("FULL_NAME");
            System.out.println("===========medium1=======" + MediumId);
        }
        webService = new WebServiceCall();

        // shared Preferece
        prefs = getSharedPreferences("defaultpref", Context.MODE_PRIVATE);

        // commit writes synchronously. A null fullname removes the FULLNAME key, because putString
        // with a null value acts as remove.
        ed = prefs.edit();
        ed.putBoolean("IsLoggedIn", true);
        ed.putString("FULLNAME", fullname);
        ed.commit();

        connectionDetector = new ConnectionDetector(MainActivity.this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The toggle listens to the drawer so the toolbar icon follows opening and closing;
        // syncState matches the icon to the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        String name = prefs.getString("STUNAME", null);
        String schoolname = prefs.getString("SCHOOLNAME", null);

        System.out.println("-----------" + name);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // Header view 0 holds the name and school text views, filled with the STUNAME and
        // SCHOOLNAME values read above.
        View hView = navigationView.getHeaderView(0);
        TextView nav_user = hView.findViewById(R.id.txtname);
        TextView nav_school = hView.findViewById(R.id.txtSchool);
        nav_user.setText(name);
        nav_school.setText(schoolname);


        // The first fragment uses add() because the container starts empty; a recreated activity
        // gets its fragment back from the saved state. Later menu picks use replace(), so only one
        // fragment stays in the container.
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.container, new ProfileFragment()).commit();
        }

        // Set directly because the first fragment is the profile, matching the title the Profile
        // menu pick sets.
        toolbar.setTitle("My Profile");


        // Precondition: SCHOOLID, STN_ID, DIV_ID, SESSIONID, GRNO and ORG_ID must hold integer
        // strings. A missing key gives null, and Integer.parseInt then throws
        // NumberFormatException on the worker thread. The requests run off the UI thread; the reply
        // is used as the return value, so each request completes before the next step runs.
        if (connectionDetector.isConnectingToInternet()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {


                    /************************** Notice *****************************************************************/
                    // get notice flag
                    ExNotice = webService.GetNoticeFlag("GetNoticeFlag", Integer.parseInt(prefs.getString("SCHOOLID", null)),
                            prefs.getString("STREAM", null),
                            prefs.getString("MEDIUM", null),
                            Integer.parseInt(prefs.getString("STN_ID", null)),
                            Integer.parseInt(prefs.getString("DIV_ID", null)),
                            Integer.parseInt(prefs.getString("SESSIONID", null)),
                            Integer.parseInt(prefs.getString("GRNO", null)),
                            Integer.parseInt(prefs.getString("ORG_ID", null)));

                    Log.e("ExNotice", "" + ExNotice);
                    // A reply is parsed only when it is non-null, non-empty and not the literal
                    // "Error". Records are separated by ",,," and fields within a record by
                    // "<-#->"; the first space-separated word of the first field is read as a
                    // flag. For "False a<-#->b,,,True c" this gives two records, with flags
                    // "False" and "True".
                    if (ExNotice != null) {
                        if (!ExNotice.equals("")) {
                            if (!ExNotice.equals("Error")) {
                                String[] arr = ExNotice.split(",,,");
                                Log.d("arr", arr.toString());
                                if (arr != null && arr.length > 0) {
                                    for (int i = 0; i < arr.length; i++) {
                                        // temp is reassigned for each record, so after the loop it
                                        // holds the fields of the last record.
                                        temp = arr[i].split("<-#->");
                                        String[] dt = temp[0].split(" ");
                                        Log.e("Array", "===>" + temp.length);
                                        String chkAns = dt[0];
                                        if (chkAns.equals("False")) {
                                        }

                                    }
                                }
                            }
                        }
                    }


                    /****************** homework ********************************************************************************/

                    // get homework flag
                    ExHomework = webService.GetHomeworkFlag("GetHomeworkFlag", Integer.parseInt(prefs.getString("SCHOOLID", null)),
                            prefs.getString("STREAM", null),
                            prefs.getString("MEDIUM", null),
                            Integer.parseInt(prefs.getString("STN_ID", null)),
                            Integer.parseInt(prefs.getString("DIV_ID", null)),
                            Integer.parseInt(prefs.getString("SESSIONID", null)),
                            Integer.parseInt(prefs.getString("GRNO", null)),
                            Integer.parseInt(prefs.getString("ORG_ID", null)));

                    Log.e("ExHomework", "" + ExHomework);
                    if (ExHomework != null) {
                        if (!ExHomework.equals("")) {
                            if (!ExHomework.equals("Error")) {
                                String[] arr = ExHomework.split(",,,");
                                Log.d("arr", arr.toString());
                                if (arr != null && arr.length > 0) {
                                    for (int i = 0; i < arr.length; i++) {
                                        temp = arr[i].split("<-#->");
                                        String[] dt = temp[0].split(" ");
                                        Log.e("Array", "===>" + temp.length);
                                        String chkAns = dt[0];
                                        if (chkAns.equals("False")) {
                                        }

                                    }
                                }
                            }
                        }
                    }
                    // The task returns null and has no onPostExecute, so nothing is posted back to
                    // the UI thread; the results stay in the fields.
                    return null;
                }
            }.execute();
        } else {
            // Offline, no request is made; a vertically centered toast with a custom text view on
            // the custom_toast background is shown instead.
            Toast t = new Toast(MainActivity.this);
            TextView tv = new TextView(MainActivity.this);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.drawable.custom_toast);
            tv.setPadding(25, 25, 25, 25);
            tv.setText("No Internet Connection You are in offline mode");
            tv.setTextColor(Color.WHITE);
            t.setView(tv);
            t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            t.setDuration(Toast.LENGTH_LONG);
            t.show();
        }
    }


    @Override
    public void onBackPressed() {
        // Closes the drawer if it is open, then goes on to the login check in the same press.
        // super.onBackPressed is never called, so back always leaves through one of the two
        // branches below.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        // Reread from preferences: onCreate writes true and the logout dialog writes false, and a
        // missing key counts as logged out.
        login = prefs.getBoolean("IsLoggedIn", false);

        if (login) {
            // Asks before finishing; "No" has a null listener, which just dismisses the dialog.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Exit")
                    .setMessage("Are you sure you want to exit?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()

                    {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }

                    })
                    .setNegativeButton("No", null)
                    .show();

        } else {
            // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing LoginActivity in the
            // task, and finish removes this one.
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.student_profile) {
            fragmentManager.beginTransaction().replace(R.id.container, new ProfileFragment()).commit();
            toolbar.setTitle("My Profile");
        } else if (id == R.id.studentAttendance) {
            fragmentManager.beginTransaction().replace(R.id.container, new AttendanceFragment()).commit();
            toolbar.setTitle("Attendance");
        } else if (id == R.id.examResult) {
            fragmentManager.beginTransaction().replace(R.id.container, new ExamResultFragment()).commit();
            toolbar.setTitle("Exam Result");
        } else if (id == R.id.studHomework) {
            fragmentManager.beginTransaction().replace(R.id.container, new HomeworkFragment()).commit();
            toolbar.setTitle("Homework");
        } else if (id == R.id.studNotice) {
            //get student gr no
            GRNO = prefs.getString("GRNO", null);
            // Before the noticeboard is shown, the student's profile values are copied from
            // preferences into fields and each is logged; a missing key gives null, which prints
            // as "null".
            System.out.println("=======Gr id=======" + GRNO);

            //get student name
            stuname = prefs.getString("STUNAME", null);
            System.out.println("=======name=======" + stuname);

            //get student surname
            surname = prefs.getString("STUSNAME", null);
            System.out.println("=======surname=======" + surname);

            //get student father name
            fathername = prefs.getString("STUFATHERSNAME", null);
            System.out.println("=======fathername=======" + fathername);

            // get school name
            schoolname = prefs.getString("SCHOOLNAME", null);
            System.out.println("=======school name=======" + schoolname);

            //get school standard
            standard = prefs.getString("STD", null);
            System.out.println("=======standard=======" + standard);

            //get school medium
            medium = prefs.getString("MEDIUM", null);
            System.out.println("=======School medium=======" + medium);

            //get school division
            division = prefs.getString("DIV", null);
            System.out.println("=======School DIv=======" + division);

            //get school division
            div1 = prefs.getString("DIV1", null);
            System.out.println("=======School DIv1=======" + div1);


            standardID = prefs.getString("STN_ID", null);
            System.out.println("=======Standard id=======" + standardID);

            divisionID = prefs.getString("DIV_ID", null);
            System.out.println("=======Division id=======" + divisionID);

            stream = prefs.getString("STREAM", null);
            System.out.println("=======Stream=======" + stream);

            sessionid = prefs.getString("SESSIONID", null);
            System.out.println("=======session id=======" + sessionid);

            SCHOOLID = prefs.getString("SCHOOL_ID", null);
            System.out.println("=======School id=======" + SCHOOLID);

            mediumid = prefs.getString("MEDIUM_ID", null);
            System.out.println("=======medium id=======" + mediumid);

            streamid = prefs.getString("STREAM_ID", null);
            System.out.println("=======stream id=======" + streamid);

            // NoticeboardFragment is created without arguments; the values read above stay in this
            // activity's fields.
            fragmentManager.beginTransaction().replace(R.id.container, new NoticeboardFragment()).commit();
            toolbar.setTitle("Noticeboard");

        } else if (id == R.id.studBehave) {
            fragmentManager.beginTransaction().replace(R.id.container, new BehaviourFragment()).commit();
            toolbar.setTitle("Behaviour");
        } else if (id == R.id.stuSyllabus) {
            fragmentManager.beginTransaction().replace(R.id.container, new SyllabusFragment()).commit();
            toolbar.setTitle("Syllabus");
        } else if (id == R.id.downloads) {
            // Started without extras, so MydownloadsActivity finds no bundle, hides its button and
            // lists every download at once.
            Intent i=new Intent(getApplicationContext(), MydownloadsActivity.class);
            startActivity(i);
        }

        else if (id == R.id.photogallary) {
            fragmentManager.beginTransaction().replace(R.id.container, new AlbumFragment()).commit();
            toolbar.setTitle("Photo Gallery");
        }
        else if (id == R.id.contactDetail) {
            fragmentManager.beginTransaction().replace(R.id.container, new ContactFragment()).commit();
            toolbar.setTitle("Contact Detail");
        }
        else if (id == R.id.photogallary) {
            fragmentManager.beginTransaction().replace(R.id.container, new AlbumFragment()).commit();
            toolbar.setTitle("Photo Gallery");
        }
        else if (id == R.id.studLogout) {
            // setCancelable(true) lets the back key dismiss the dialog like Cancel, leaving the
            // user logged in.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            alertDialogBuilder.setIcon(R.drawable.logout);
            alertDialogBuilder.setTitle("EXIT");
            alertDialogBuilder.setMessage("Do you want to logout ?")
                    .setCancelable(true)
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    return;
                                }
                            })
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The flag is written false and committed before leaving, so
                                    // any later read of IsLoggedIn sees the user as logged out.
                                    ed.putBoolean("IsLoggedIn", false);
                                    ed.commit();
                                    // Uses the same custom toast layout as the offline message.
                                    Toast t = new Toast(
                                            getApplicationContext());
                                    TextView tv = new TextView(MainActivity.this);
                                    tv.setGravity(Gravity.CENTER);
                                    tv.setBackgroundResource(R.drawable.custom_toast);
                                    tv.setPadding(25, 25, 25, 25);
                                    tv.setText("You are logged out successfully");
                                    tv.setTextColor(Color.WHITE);
                                    t.setView(tv);
                                    t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    t.setDuration(Toast.LENGTH_LONG);
                                    t.show();
                                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        // Runs after every pick, including downloads and logout; returning true marks the picked
        // item as selected in the drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
