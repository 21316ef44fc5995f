/*
 * Shows one student's homework for a chosen session and date, with a banner ad above it.
 * onCreateView wires the views and starts SessionAsync when a connection is found. It starts
 * HomeworkTask at start-up, and each picked date and spinner selection starts it again.
 * SessionAsync reads the school, stream, medium, standard and division IDs from the "defaultpref"
 * preferences and fills the session spinner. HomeworkTask sends those IDs with sessionID and the
 * date text to the web service and fills the list. Both tasks hand their replies back through the
 * homeWork and sessionNames fields, not through AsyncTask results.
 */
package com.raldavia.edu_App;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class HomeworkFragment extends Fragment
{

    /**
     * One instance serves both SessionAsync and HomeworkTask.
     */
    private WebServiceCall webService;
    private TextView eTxtDate ;
    private ImageView btnCalender ;
    private ListView listHW ;
    private Spinner session;
    static final int INTERACTION_TIME_DIALOG_ID = 999;
    /**
     * Set only by the spinner listener, from the chosen SessionData's id.
     */
    private Integer sessionID ;
    private ArrayAdapter<SessionData> sessionAdapter ;
    // DATE
    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormatter;
    private ConnectionDetector cd ;
    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    /**
     * Filled only in SessionAsync.onPreExecute, so they stay null when no connection was found at
     * start-up.
     */
    private String SCHOOLID ,standardID ,divisionID ,mediumID ,streamID;
    private String     homeWork = "",
            ExNotice=null,NoticeFlgUpd=null, ExHomework=null,
            HomeworkFlgUpd=null, GRNO ,stream ,medium, sessionNames = "" ,strCurDate = "";
    private String temp[] = new String[50];

    public HomeworkFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_homework, container, false);

        AdView mAdView;

        // The SDK is initialised with the app ID before the banner's first request.
        MobileAds.initialize(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mAdView = view.findViewById(R.id.adView);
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

        //--------------Default pref------------------------------
        sp = getActivity().getSharedPreferences("defaultpref", getActivity().MODE_PRIVATE);
        // ed is kept but not written to in this fragment; only sp is read.
        ed = sp.edit();
        System.out.println("========" + sp);

        webService = new WebServiceCall();
        eTxtDate = view.findViewById(R.id.etxt_date);
        RelativeLayout rlDate = view.findViewById(R.id.rl_date);
        btnCalender = view.findViewById(R.id.imgbtn_calender);
        listHW = view.findViewById(R.id.lv_hw);
        session = view.findViewById(R.id.spnr_session);
        // Sessions, and with them the request IDs, load only when a connection is reported at this
        // point.
        cd = new ConnectionDetector(getContext());
        if (cd.isConnectingToInternet())
        {

            SessionAsync mTask = new SessionAsync();
            mTask.execute();
        }

        // Locale.US keeps the digits and order fixed whatever the device locale, so the text sent
        // to the service is always day-month-year.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        Calendar curDate = Calendar.getInstance();

        strCurDate = dateFormatter.format(curDate.getTime());
        // TYPE_NULL keeps the soft keyboard from opening, so the date only changes through the
        // picker dialog.
        eTxtDate.setInputType(InputType.TYPE_NULL);
        eTxtDate.requestFocus();
        // Until a date is picked, HomeworkTask sends this placeholder text as the date.
        eTxtDate.setText("Select Date");
        new HomeworkTask().execute();
        eTxtDate.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // The dialog is built further down in this method, which ends before any click can
                // arrive.
                datePickerDialog.show();
            }
        });

        Calendar newCalendar = Calendar.getInstance();
        // The picker opens on today. Its month is zero-based, as in Calendar.set, so dayOfMonth 5
        // and monthOfYear 2 format as "05-03-" followed by the year.
        datePickerDialog = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener()
        {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                eTxtDate.setText(dateFormatter.format(newDate.getTime()));
                new HomeworkTask().execute();

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        session.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                // Position indexes the adapter built by SessionAsync, so this listener only fires
                // once that adapter is set.
                SessionData item = sessionAdapter.getItem(position);

                // sessionID stays null until the first selection. String.valueOf then sends the
                // text "null". Each selection fetches that session's homework for the date shown.
                sessionID = item.getId();
                new HomeworkTask().execute();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        new HomeworkTask().execute();

        return view;
    }

    /**
     * Fetches homework for the current IDs, session and date text on a worker thread, then
     * rebuilds or clears the list on the UI thread.
     */
    class HomeworkTask extends AsyncTask<Void, Void, Void>
    {

        /**
         * Built when the task object is created, so each run owns its own dialog.
         */
        ProgressDialog pDialog = new ProgressDialog(getContext());

        @Override
        protected Void doInBackground(Void... params)
        {
            // ORG_ID is parsed from its stored text, and the date is sent exactly as the text
            // field shows it, trimmed. The reply goes into the shared homeWork field.
            homeWork = webService.GetHomeworkInfo("FetchHomeworkInfo", SCHOOLID, streamID, mediumID, standardID, divisionID, String.valueOf(sessionID), eTxtDate.getText().toString().trim(), Integer.parseInt(sp.getString("ORG_ID", "")));
            Log.e("HomeWork","" + homeWork);
            return null;

        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            // The dialog is dismissed before the isAdded check so it closes even when the screen
            // is gone.
            if ((pDialog != null) && pDialog.isShowing())
            {
                pDialog.dismiss();
            }
            // The user has left this screen before the load ended: nothing to show it on.
            if (!isAdded()) return;

            // An empty reply or "Error" empties the list, so no other session's or date's homework
            // stays on screen.
            if (homeWork != null && !homeWork.equals("") && !homeWork.equals("Error"))
            {
                // Records are separated by ",,," and fields by "<-#->". For example, "D
                // T<-#->P<-#->S" gives date "D", image path "P" and subject "S".
                String arr[] = homeWork.split(",,,");
                Log.d("arr", arr.toString());

                ArrayList<HomeWorkData> listData = new ArrayList<HomeWorkData>();

                if (arr != null && arr.length > 0)
                {
                    for (int i = 0; i < arr.length; i++)
                    {
                        temp = arr[i].split("<-#->");
                        // Field 0 holds a date and a time; only the part before the first space is
                        // kept.
                        String strDate[] = temp[0].split(" ");

                        HomeWorkData hw = new HomeWorkData();
                        hw.setDate(strDate[0]);
                        hw.setImgPath(temp[1]);
                        hw.setSubject(temp[2]);
                        listData.add(hw);

                    }
                }
                // A new adapter replaces the old list only when at least one record was parsed.
                if (listData != null && listData.size() > 0)
                {
                    HomeWorkAdapter homeWorkAdapter = new HomeWorkAdapter(getActivity(), listData);
                    listHW.setAdapter(homeWorkAdapter);
                }
            }
            else
            {
                // With no adapter the ListView shows no rows.
                listHW.setAdapter(null);
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            pDialog.setMessage("Data is getting loaded");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            super.onProgressUpdate(values);

        }
    }



    /**
     * Re-binds the date field's click to the picker and rebuilds the dialog on today's date. Each
     * picked date reloads the homework, as in onCreateView.
     */
    private void setInteractionDate()
    {
        eTxtDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                datePickerDialog.show();
            }
        });

        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                eTxtDate.setText(dateFormatter.format(newDate.getTime()));
                new HomeworkTask().execute();
            }


        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Loads the session list into the spinner. Its onPreExecute also loads the IDs that
     * HomeworkTask uses.
     */
    class SessionAsync extends AsyncTask<Void, Void, Void>
    {
        /**
         * As in HomeworkTask, each run owns its own dialog.
         */
        ProgressDialog pDialog = new ProgressDialog(getContext());

        @Override
        protected Void doInBackground(Void... params) {

            // GRNO and SCHOOLID are parsed as integers from the strings that onPreExecute read
            // from preferences.
            sessionNames = webService.FetchSessionName("FetchSessionName", Integer.parseInt(GRNO),Integer.parseInt(SCHOOLID), Integer.parseInt(sp.getString("ORG_ID", "")));

            return null;

        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            if ((pDialog != null) && pDialog.isShowing())
            {
                pDialog.dismiss();
            }
            // The user has left this screen before the load ended: nothing to show it on.
            if (!isAdded()) return;
            if (sessionNames != null && !sessionNames.equals("") && !sessionNames.equals("Error"))
            {
                Log.e("Session Name", "==" + sessionNames);

                ArrayList<SessionData> sessionList = new ArrayList<SessionData>();
                // Each record is "name<-#->id". For example, "Morning<-#->3" becomes a SessionData
                // named "Morning" with id 3.
                final String arr[] = sessionNames.split(",,,");
                Log.d("arr", arr.toString());
                if (arr != null && arr.length > 0)
                {
                    for (int i = 0; i < arr.length; i++)
                    {
                        String temp[] = arr[i].split("<-#->");
                        SessionData sd = new SessionData();
                        sd.setId(Integer.parseInt(temp[1]));
                        sd.setName(temp[0]);
                        sessionList.add(sd);
                    }
                }


                // ArrayAdapter shows each SessionData through its toString.
                sessionAdapter = new ArrayAdapter<SessionData>(getActivity(), R.layout.spinner_item, sessionList);

                sessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                session.setAdapter(sessionAdapter);

            } else
            {
                // The spinner keeps no items, so sessionID is never set from a selection.
                Toast.makeText(getActivity(), "Problem", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog.setMessage("Data is getting loaded");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            // This runs on the UI thread inside execute(), before any HomeworkTask started
            // later in onCreateView.
            GRNO = sp.getString("GRNO", null);
            SCHOOLID = sp.getString("SCHOOLID", null);
            // The stream and medium names are stored too, but requests use only the IDs.
            stream = sp.getString("STREAM", null);
            standardID = sp.getString("STN_ID", null);
            divisionID = sp.getString("DIV_ID", null);
            medium = sp.getString("MEDIUM", null);
            streamID = sp.getString("STREAM_ID", null);
            mediumID = sp.getString("MEDIUM_ID", null);


        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

    }

}
