/*
 * Loads an organisation's photo albums from a web service and shows them in a grid, with a title
 * and cover image for each album and a banner ad above. onCreateView reads the organisation id
 * from shared preferences and then starts GetPhotos. In the background, GetPhotos posts a form
 * through postAPIXml, converts the XML reply to JSON and splits it into one map per album in the
 * shared list field. onPostExecute hands that list to ImageAdapter, which loads each cover through
 * Universal Image Loader and opens ImageGridActivity with the album's raw record when a row is
 * tapped.
 */
package com.raldavia.edu_App;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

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

public class AlbumFragment extends Fragment {
    GridView listAlbum;
    /**
     * Endpoint that GetPhotos posts to; the reply is parsed as XML whose root ArrayOfString
     * carries all album records in its string element.
     */
    private static String url = "http://service.example/eduappservice/MyService.asmx/FetchAlbumList";
    private WebServiceCall webService;
    /**
     * Set true by doInBackground only once at least one album record has been parsed;
     * onPostExecute fills the grid only when it is true.
     */
    private boolean isSuccessed;
    private ProgressDialog pDialog;
    private SharedPreferences.Editor ed;
    private SharedPreferences sp;
    private GridView eventList;
    private ConnectionDetector cd;
    /**
     * One map per album, with keys gallery_id, image_id, name, date, data, full_url and thumb_url;
     * rebuilt on each GetPhotos run and also read by ImageAdapter.getView.
     */
    private ArrayList<HashMap<String, String>> list;
    AlbumFragment context = this;
    String ORG_ID,DOMAIN;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    String imageurl;

    OkHttpClient client = new OkHttpClient();

    /**
     * execute() blocks until the reply arrives, so this may run only off the main thread, as it
     * does from doInBackground. Network failures surface as IOException. ORG_ID must already have
     * been read from preferences.
     */
    String postAPIXml(String url) throws IOException {
        RequestBody formBody = new FormEncodingBuilder()
                .add("AlbumId", "0")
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_album, container, false);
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

        webService = new WebServiceCall();

        sp = getActivity().getSharedPreferences("defaultpref", getActivity().MODE_PRIVATE);
        ed = sp.edit();

        ed.putBoolean("IsLoggedIn", true);
        // ORG_ID falls back to an empty string and must be loaded here, before the task below
        // starts, because postAPIXml sends it.
        ORG_ID = sp.getString("ORG_ID", "");
        DOMAIN = sp.getString("DomainName", null);
        ed.commit();

        cd = new ConnectionDetector(getActivity().getApplicationContext());
        listAlbum = v.findViewById(R.id.list_subject);

        // Covers are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel instead of four for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showStubImage(0)
                .showImageForEmptyUri(0)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        new GetPhotos().execute();
        return v;
    }

    private class GetPhotos extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... text) {

            isSuccessed = false;
            // Starts as an empty object, so if the request or the XML conversion fails, the lookup
            // below throws a JSONException that is caught, leaving list empty and isSuccessed
            // false.
            JSONObject jsonObj = new JSONObject(); 
            try {
                String temp = postAPIXml(url);
                // XML.toJSONObject turns elements into keys, so
                // <ArrayOfString><string>R</string></ArrayOfString> becomes
                // {"ArrayOfString":{"string":"R"}}.
                jsonObj = XML.toJSONObject(temp);
                Log.e("XML",jsonObj.toString());

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            list = new ArrayList<HashMap<String, String>>();

            try {
                JSONObject arrayObj = jsonObj.getJSONObject("ArrayOfString");
                String imgSinleStr = arrayObj.get("string").toString();
                Log.e("Album", "" + arrayObj);

                String[] imgsAlbum = imgSinleStr.split(",");
                if (imgsAlbum != null && imgsAlbum.length > 0) {
                    for (int i = 0; i < imgsAlbum.length; i++) {

                        // For the record A<-#->Trip<-#->D<-#->p.jpg~q.jpg, imgData is [A, Trip, D,
                        // p.jpg~q.jpg], the name is Trip, the date is D and imgsList is [p.jpg,
                        // q.jpg]. Because records are split on commas, no field may contain a
                        // comma.
                        String[] imgData = imgsAlbum[i].split("<-#->");
                        // Field 3 is optional; without it imgsList is a single empty string and
                        // the album gets empty URLs. Fields 1 and 2 must be present.
                        String[] imgsList = (imgData.length > 3 ? imgData[3] : "").split("~");
                        String albumName = imgData[1];
                        String album_date = imgData[2];

                        isSuccessed = true;

                        Log.d("XML", "imgData: " + imgData.toString());
                        Log.d("XML", "imgsList: " + imgsList.toString());

                        HashMap<String, String> map = new HashMap<String, String>();

                        // image_id is the record's position in the reply. data keeps the whole
                        // record so that ImageGridActivity receives it unparsed.
                        map.put("gallery_id", "0");
                        map.put("image_id", String.valueOf(i));
                        map.put("name", albumName);
                        map.put("date",album_date);
                        map.put("data", imgsAlbum[i]);

                        if (imgsList != null) {
                            if (imgsList != null && imgsList.length > 0) {
                                // Only the last file name is used as the cover, for example q.jpg
                                // from [p.jpg, q.jpg], and full_url and thumb_url get the same
                                // URL. A blank last entry gives empty strings, which getView
                                // treats as no image.
                                if (imgsList[imgsList.length - 1].trim().length() > 0) {

                                    imageurl = "http://images.example/Admin/Images/Album/";
                                    System.out.println("-------------Constant------------full_url");
                                    map.put("full_url", imageurl + "/" + imgsList[imgsList.length - 1]);
                                    map.put("thumb_url", imageurl + "/" + imgsList[imgsList.length - 1]);

                                } else {
                                    map.put("full_url", "");
                                    map.put("thumb_url", "");
                                }
                            } else {
                                map.put("full_url", "");
                                map.put("thumb_url", "");
                            }
                        } else {
                            map.put("full_url", "");
                            map.put("thumb_url", "");
                        }

                        list.add(map);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);

            // The dialog is dismissed before the isAdded check, so it goes away even when the
            // screen is gone.
            if (pDialog.isShowing())
                pDialog.dismiss();
            // The user has left this screen before the load ended: nothing to show it on.
            if (!isAdded()) return;

            if (isSuccessed) {
                if (list != null) {
                    listAlbum.setAdapter(new ImageAdapter(list));
                }
            }
        }
    }

    public class ImageAdapter extends BaseAdapter {
        ArrayList<HashMap<String, String>> locallist;

        public ImageAdapter(ArrayList<HashMap<String, String>> list) {
            this.locallist = list;
            // displayImage in getView needs an initialised loader, so the default configuration is
            // applied here, before any row is drawn.
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));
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
            View view = convertView;
            if (convertView == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.row_list_album, parent, false);
            }

            ImageView iv = view.findViewById(R.id.img_album);
            TextView txt_title = view.findViewById(R.id.txt_title);

            txt_title.setText(locallist.get(position).get("name"));

            // Rows with an empty thumb_url skip image loading.
            if (list.get(position).get("thumb_url").length() > 0) {
                imageLoader.displayImage(list.get(position).get("thumb_url"), iv, options, null);
            }


            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A tap opens ImageGridActivity with the album's whole raw record under the
                    // data extra.
                    Intent i = new Intent(getActivity().getApplicationContext(), ImageGridActivity.class);
                    i.putExtra("data", list.get(position).get("data"));
                    startActivity(i);
                }
            });
            return view;
        }
    }
}
