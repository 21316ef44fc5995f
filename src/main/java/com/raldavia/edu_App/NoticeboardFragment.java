/*
 * Loads the current student's notices from a web service and lists them under a banner ad.
 * onCreateView reads the student and school identifiers from the "defaultpref" shared preferences,
 * finds the list view and starts a NoticeboardTask. The task shows a progress dialog, re-reads
 * some identifiers on the UI thread, makes the service call on a background thread, and then, back
 * on the UI thread, parses the reply into ListModel rows. The fields noticeDate, noticeText and
 * noticeFileName carry each parsed record from the loop into setListData, which appends it to
 * CustomListViewValuesArr. That list is then bound to the ListView through a new
 * CustomAdapterNoticebord.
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

public class NoticeboardFragment extends Fragment
{

    private ListView lv;
    private WebServiceCall webService;
    /**
     * Rows are appended by setListData; each completed load clears the list first, so it holds
     * only that load's rows.
     */
    private ArrayList<ListModel> CustomListViewValuesArr = new ArrayList<ListModel>();;
    private String ExNotice =null, NoticeFlgUpd= null,ExHomework = null, HomeworkFlgUpd = null;
    private SharedPreferences sp;
    /**
     * The initial 50-slot array is replaced by each split result in onPostExecute, so its size
     * sets no limit on the fields per record.
     */
    private String[] temp = new String[50];
    /**
     * Identifiers are kept as the strings stored in preferences; only NoticeboardTask converts the
     * ones it sends, using Integer.parseInt.
     */
    private  String SCHOOLID,schoolname,stuname,surname,fathername,standard,medium,sessionid,division,GRNO,stream,div1,streamid,mediumid, standardID,divisionID,mediumID,streamID ;
    /**
     * Notices holds the raw reply written by doInBackground and read by onPostExecute; the other
     * three hold the record being parsed until setListData copies them.
     */
    private String Notices = null,noticeText = null, noticeDate = null,noticeFileName =null;
    private CustomAdapterNoticebord adapter;
    private ListModel model;





    public NoticeboardFragment() {

    }

    /**
     * Wraps the current noticeDate, noticeText and noticeFileName values into one row, so all
     * three must already hold the values for the same record when this is called.
     */
    public void setListData() {

        model = new ListModel();
        model.setNoticeDate(noticeDate);
        model.setNotice(noticeText);  // Set Notice
        model.setNoticeFileName(noticeFileName); // set NoticeFileName

        /******** Take Model Object in ArrayList **********/
      CustomListViewValuesArr.add(model);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_noticeboard, container, false);
        sp = getActivity().getSharedPreferences("defaultpref", Context.MODE_PRIVATE);
        MobileAds.initialize(getActivity(),"ca-app-pub-0000000000000000~0000000000");


       AdView mAdView = view.findViewById(R.id.adView);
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


        GRNO = sp.getString("GRNO", null);
        System.out.println("=======Gr id=======" + GRNO);
        stuname = sp.getString("STUNAME", null);
        System.out.println("=======name=======" + stuname);
        surname = sp.getString("STUSNAME", null);
        System.out.println("=======surname=======" + surname);
        fathername = sp.getString("STUFATHERSNAME", null);
        System.out.println("=======fathername=======" + fathername);
        schoolname = sp.getString("SCHOOLNAME", null);
        System.out.println("=======school name=======" + schoolname);
        standard = sp.getString("STD", null);
        System.out.println("=======standard=======" + standard);
        medium = sp.getString("MEDIUM", null);
        System.out.println("=======School medium=======" + medium);
        division = sp.getString("DIV", null);
        System.out.println("=======School DIv=======" + division);
        div1 = sp.getString("DIV1", null);
        System.out.println("=======School DIv1=======" + div1);
        standardID = sp.getString("STN_ID", null);
        System.out.println("=======Standard id=======" + standardID);
        divisionID = sp.getString("DIV_ID", null);
        System.out.println("=======Division id=======" + divisionID);
        stream = sp.getString("STREAM", null);
        System.out.println("=======Stream=======" + stream);
        sessionid = sp.getString("SESSIONID", null);
        System.out.println("=======session id=======" + sessionid);
        SCHOOLID = sp.getString("SCHOOL_ID", null);
        System.out.println("=======School id=======" + SCHOOLID);
        mediumid=sp.getString("MEDIUM_ID",null);
        System.out.println("=======medium id=======" + mediumid);
        streamid=sp.getString("STREAM_ID",null);
        System.out.println("=======stream id=======" + streamid);
        webService = new WebServiceCall();
        lv = view.findViewById(R.id.NoticeListView);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
            }

        });
        // Started last so that sp, webService and lv are set before the task's callbacks use them;
        // each new view starts a fresh load.
        new NoticeboardTask().execute();
        return view;
    }
    class NoticeboardTask extends AsyncTask<Void,Void,Void> {

        /**
         * Created together with the task object, so the task must be built while the fragment is
         * attached, because getContext() returns null otherwise.
         */
        ProgressDialog pDialog = new ProgressDialog(getContext());

        @Override
        protected Void doInBackground(Void... params) {
            // Every identifier sent must be a decimal integer string, or Integer.parseInt throws
            // on the background thread; ORG_ID falls back to "", which does not parse.
            Notices = webService.GetNoticeboardInfo("FetchNoticeboardInfoNew", Integer.parseInt(SCHOOLID), Integer.parseInt(sessionid), Integer.parseInt(standardID), Integer.parseInt(divisionID), Integer.parseInt(GRNO), Integer.parseInt(sp.getString("ORG_ID", "")));
            System.out.println("=============Notice========" + Notices);
            Log.e("Notice",""+Notices);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the attachment check, so it never stays on screen
            // after a load ends.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // The user has left this screen before the load ended: nothing to show it on.
            if (!isAdded()) return;


            // A null, empty or "Error" reply leaves the list and the adapter as they were, so any
            // earlier rows stay shown.
            if (Notices != null && ! Notices.equals("") && ! Notices.equals("Error")) {
                CustomListViewValuesArr.clear();

                // Records are separated by ",,," and fields by "<-#->". For example, "d1
                // t1<-#->Hello<-#->f.pdf" gives noticeDate "d1  ", noticeText "Hello  " and
                // noticeFileName "f.pdf  ".
                String[] arr = Notices.split(",,,");

                Log.d("arr",arr.toString());

                if(arr != null && arr.length >0)
                {
                    for (int i = 0; i < arr.length;i++)
                    {
                        temp = arr[i].split("<-#->");
                        // Only the text before the first space of the first field is kept as the
                        // date; two spaces are appended for display.
                        String[] dt = temp[0].split(" ");
                        noticeDate= dt[0]+"  ";
                        Log.e("Array", "===>" + temp.length);
                        // Each record needs at least one "<-#->", because temp[1] is read before
                        // temp.length is checked.
                        if (temp[1] != null && temp[1].length() > 0)
                        {
                            noticeText= temp[1] +"  ";
                        }else
                        {
                            noticeText="  ";
                        }
                        // A record with no third field, such as "d1<-#->Hello", gets a
                        // single-space file name rather than null.
                        if (temp.length>2)
                        {
                            noticeFileName= temp[2] +"  ";
                        }else
                        {
                            noticeFileName=" ";
                        }
                        System.out.println("=======" + temp[1]);
                        setListData();
                    }
                }

                // A new adapter is built over the same list object on every successful load.
                Resources res =getResources();
                adapter = new CustomAdapterNoticebord(getActivity(), CustomListViewValuesArr,res );
                lv.setAdapter(adapter);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Data is getting loaded");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            // Read again on the UI thread just before doInBackground runs. These values replace
            // the ones read in onCreateView for the service call.
            SCHOOLID = sp.getString("SCHOOLID", null);
            sessionid = sp.getString("SESSIONID", null);
            stream = sp.getString("STREAM", null);
            medium = sp.getString("MEDIUM", null);
            standardID = sp.getString("STN_ID", null);
            divisionID = sp.getString("DIV_ID", null);
            GRNO = sp.getString("GRNO", null);
            streamID = sp.getString("STREAM_ID", null);
            mediumID = sp.getString("MEDIUM_ID", null);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
}
