/*
 * Shows a student's behaviour records in a list under a banner ad. onCreateView builds the views
 * and starts BehaviourTask. The task reads ids from the "defaultpref" shared preferences and calls
 * WebServiceCall.GetBehaviourInfo off the main thread. Back on the main thread it splits the
 * returned string into date and text pairs. Each pair passes through the behaviourDate and
 * behaviourText fields, which the fragment and task share, into a ListModel built by setListData,
 * and the collected list goes to CustomListViewValuesArr and CustomAdapterBehaviour. setListData
 * must run only after both fields hold the current record.
 */
package com.raldavia.edu_App;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class BehaviourFragment extends Fragment {

    private String SCHOOLID, stream, medium, standardID, divisionID, GRNO;
    private ListView lv;
    /**
     * Backing list for the adapter, cleared before each successful parse so a reload replaces rows
     * instead of appending duplicates.
     */
    private ArrayList<ListModel> CustomListViewValuesArr = new ArrayList<>();
    private CustomAdapterBehaviour adapter;
    private ListModel model;
    /**
     * Holds the fields of the record being parsed; the initial 50-slot array is replaced by each
     * split result.
     */
    private String[] temp = new String[50];
    private String Behaviour, sessionid, mediumID, streamID, behaviourText, behaviourDate;
    private SharedPreferences sp;
    private WebServiceCall webService;

    public BehaviourFragment() {
        // Required empty public constructor
        behaviourText = Behaviour = null;
        behaviourDate = null;
    }

    /**
     * Snapshots the current behaviourDate and behaviourText into a new ListModel and appends it; a
     * fresh model per call keeps earlier rows from changing when the fields are overwritten for
     * the next record.
     */
    public void setListData()
    {
        model = new ListModel();

        model.setBehaviourDate(behaviourDate);
        model.setBehaviour(behaviourText);
        CustomListViewValuesArr.add(model);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_behaviour, container, false);

        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");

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

        // All of the ids the task sends to the service are read from this preferences file.
        sp = getActivity().getSharedPreferences("defaultpref", Context.MODE_PRIVATE);
        webService = new WebServiceCall();
        lv = view.findViewById(R.id.BehaviourListView);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
            }
        });
        // Starts one load per view creation; results are applied to this view's ListView when the
        // task finishes.
        new BehaviourTask().execute();
        return view;
    }

    class BehaviourTask extends AsyncTask<Void, Void,Void>
    {
        /**
         * Built when the task is constructed in onCreateView, while the fragment still has a
         * context to build the dialog from.
         */
        ProgressDialog pDialog = new ProgressDialog(getContext());
        @Override
        protected Void doInBackground(Void... params) {

            System.out.println("===sc id====="+sp.getString("SCHOOL_ID", null));
            // Overwrites the values read in onPreExecute; school id, stream and medium are taken
            // here from the SCHOOL_ID, STREAM_ID and MEDIUM_ID keys, not the keys used there.
            SCHOOLID=sp.getString("SCHOOL_ID", null);

            System.out.println("===stream====="+sp.getString("STREAM", null));
            stream=sp.getString("STREAM_ID", null);

            System.out.println("===stream====="+sp.getString("MEDIUM", null));
            medium=sp.getString("MEDIUM_ID", null);

            System.out.println("===stream====="+sp.getString("STN_ID", null));
            System.out.println("===stream====="+sp.getString("DIV_ID", null));
            System.out.println("===stream====="+sp.getString("GRNO", null));
            standardID=sp.getString("STN_ID", null);
            divisionID=sp.getString("DIV_ID", null);
            GRNO=sp.getString("GRNO", null);

            System.out.println("===stream====="+sp.getString("SESSIONID", null));
            sessionid=sp.getString("SESSIONID", null);

            System.out.println("===stream====="+sp.getString("DBNAME", null));
            // Each numeric id goes through Integer.parseInt, so a missing (null) or non-numeric
            // preference throws NumberFormatException on this background thread; ORG_ID defaults
            // to an empty string, which parseInt also rejects. The reply stays in Behaviour for
            // onPostExecute.
            Behaviour = webService.GetBehaviourInfo("FetchStuBehaviour",Integer.parseInt(SCHOOLID), stream, medium,
                    Integer.parseInt(standardID),Integer.parseInt(divisionID),Integer.parseInt(sessionid),
                    Integer.parseInt(GRNO),Integer.parseInt(sp.getString("ORG_ID", "")));
            Log.e("Behaviour", ""+Behaviour);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed before the attachment check, so the dialog closes even when the results
            // are dropped.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // The user has left this screen before the load ended: nothing to show it on.
            if (!isAdded()) return;

            // A null reply, an empty one and the literal "Error" all count as no data, leaving the
            // list and adapter as they were.
            if (Behaviour != null && !Behaviour.equals("") && !Behaviour.equals("Error") ) {
                CustomListViewValuesArr.clear();

                // Records are separated by ",,,", fields within a record by "<-#->"
                String[] arr = Behaviour.split(",,,");
                Log.d("arr", arr.toString());
                if (arr != null && arr.length > 0) {
                    for (int i = 0; i < arr.length; i++) {
                        // For a record "d t<-#->Late", temp becomes ["d t", "Late"], giving date
                        // "d  " and text "Late  ".
                        temp = arr[i].split("<-#->");

                        // Only the part before the first space is kept, which drops anything after
                        // it such as a time.
                        String[] dt = temp[0].split(" ");
                        behaviourDate = dt[0] + "  ";
                        Log.e("Array", "===>" + temp.length);
                        // A record without a second field, or with an empty one, still gets a row,
                        // with blank text.
                        if (temp.length > 1 && temp[1] != null && temp[1].length() > 0)
                            behaviourText = temp[1] + "  ";
                        else
                            behaviourText = "  ";

                        setListData();

                    }
                }
                // A new adapter is set on each successful load instead of notifying an existing
                // one.
                Resources res = getResources();
                adapter = new CustomAdapterBehaviour(getActivity(), CustomListViewValuesArr, res);
                lv.setAdapter(adapter);

            }


        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed by touching outside it, so it stays up until
            // onPostExecute closes it.
            pDialog.setMessage("Data is getting loaded");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            // First read of the ids on the main thread; doInBackground reads most of them again
            // before the call.
            SCHOOLID=sp.getString("SCHOOLID", null);
            stream=sp.getString("STREAM", null);
            medium=sp.getString("MEDIUM", null);
            standardID=sp.getString("STN_ID", null);
            divisionID=sp.getString("DIV_ID", null);
            GRNO=sp.getString("GRNO", null);
            sessionid=sp.getString("SESSIONID", null);
            streamID=sp.getString("STREAM_ID", null);
            mediumID=sp.getString("MEDIUM_ID", null);
        }
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

}
