/*
 * Displays an organisation's contact details. When the connectivity check passes, a background
 * task posts the stored ORG_ID as a form field to a fixed web-service address and converts the XML
 * reply to JSON. It then splits the single string record on "<-#->" and fills six text views with
 * fields one to six. The fragment also loads a banner ad and makes the website and email views
 * clickable, so they open a browser or a mail chooser. The task fills the shared data list on the
 * background thread and onPostExecute reads it on the UI thread, so the views are filled only
 * after parsing finishes.
 */
package com.raldavia.edu_App;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ContactFragment extends Fragment {
	private TextView txtName;
	private TextView txtAddress;
	private TextView txtPhone;
	private TextView tvMobile;
	private TextView txtEmail;
	private TextView txtWebsite;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute; it is not cancelable, so the screen
	 * stays blocked until the task finishes.
	 */
	private ProgressDialog pDialog;
	/**
	 * Parsed fields in display order; it is replaced with a new list on each background run, and
	 * onPostExecute reads it by index 0 to 5.
	 */
	private ArrayList<String> data;
	/**
	 * Read from the "defaultpref" preferences in onCreateView and sent as the Organization_Id form
	 * field; it is null when that preference was never stored.
	 */
	String ORG_ID;
	OkHttpClient client = new OkHttpClient();
	WebServiceCall webService;
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	ConnectionDetector cd;
	private static String url = "http://contact-service.example/eduappservice/MyService.asmx/FetchContactInfo";
    private Button btnFbfollow;
    private Button btnyoutube;
	/**
	 * Blocks until the whole reply has been read, so it has to run off the main thread, as it does
	 * from doInBackground; network failures surface to the caller as IOException.
	 */
	String postAPIXml(String url) throws IOException {
		RequestBody body = new FormEncodingBuilder()
				.add("Organization_Id", ORG_ID).build();
		Request request = new Request.Builder().post(body).url(url).build();
		Response response = client.newCall(request).execute();
		return response.body().string();
	}

	@SuppressLint("WrongConstant")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_school_map, container,
				false);
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");

		AdView mAdView = view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new AdListener() {
			public void onAdLoaded() {
			}

			public void onAdFailedToLoad(int errorCode) {
			}

			public void onAdOpened() {
			}

			public void onAdLeftApplication() {
			}

			public void onAdClosed() {
			}
		});

		webService = new WebServiceCall();
		sp = getActivity().getSharedPreferences("defaultpref",
				Context.MODE_PRIVATE);
		ed = sp.edit();
		// Each time the view is created, this marks the user as logged in and commits
		// synchronously; ORG_ID is read from the same preferences.
		ed.putBoolean("IsLoggedIn", true);
		ORG_ID = sp.getString("ORG_ID", null);
		ed.commit();

		txtName = view.findViewById(R.id.contact_school_name);
		txtAddress = view.findViewById(R.id.contact_school_address);
		txtPhone = view.findViewById(R.id.contact_school_phone);
		txtEmail = view.findViewById(R.id.contact_school_email);
		txtWebsite = view.findViewById(R.id.contact_school_website);
tvMobile = view.findViewById(R.id.tv_mobile);
        cd=new ConnectionDetector(getActivity().getApplicationContext());
        // The network task starts only when the connectivity check passes; otherwise a toast
        // appears and the views keep their layout text.
        if(cd.isConnectingToInternet()) {
            new GetAboutUsDetail().execute();
        }
        else {
            Toast.makeText(getActivity().getApplicationContext(),"Please, Check your internet connection.",Toast.LENGTH_SHORT).show();
        }




        txtWebsite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Intent click to link
				Uri uri = Uri.parse("http://" + txtWebsite.getText().toString());// set the url in string format
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});

        txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{txtEmail .getText().toString()});
                // This later setType replaces the message/rfc822 type set above, so only this type
                // is carried by the intent.
                email.setType("vnd.android.cursor.item/email");
                startActivity(Intent.createChooser(email, "Send mail using..."));
            }
        });
		return view;
	}

	private class GetAboutUsDetail extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(getActivity(),
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Starts as an empty object, so a failed request or an unparsable reply makes the
			// getJSONObject call below throw JSONException rather than a null pointer error, and
			// data stays empty.
			JSONObject jsonObject = new JSONObject();
			try {

				// API calling
				String value = postAPIXml(ContactFragment.url);
				// The XML root element becomes a key of the resulting object, which is why the
				// ArrayOfString and then string keys below reach the record text.
				jsonObject = XML.toJSONObject(value);
				Log.e("XML", jsonObject.toString());
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (JSONException e2) {
				e2.printStackTrace();
			}

			data = new ArrayList<>();
			JSONObject jsonObj = null;
			try {
				jsonObj = jsonObject.getJSONObject("ArrayOfString");
				String record = jsonObj.get("string").toString();
				Log.e("AboutUS", "" + jsonObj.toString());

				// Fields are separated by "<-#->", empty ones kept; fall back to fewer fields when the
				// response is shorter
				try {

					// A limit of -1 keeps trailing empty fields, so positions stay fixed:
					// "a<-#->N<-#->" splits into three parts, the last one empty. Element 0 is
					// never read, and elements 1 to 6 feed the six views.
					String[] aboutUs = record.split("<-#->", -1);

					if (aboutUs != null && aboutUs.length > 0) {

						data.add(aboutUs[1]);
						data.add(aboutUs[2]);
						data.add(aboutUs[3]);
						data.add(aboutUs[4]);
						data.add(aboutUs[5]);
						data.add(aboutUs[6]);
						data.add(aboutUs[7]);
						data.add(aboutUs[8]);
					}

				} catch (ArrayIndexOutOfBoundsException e3) {

					try {

						String[] aboutUs = record.split("<-#->", -1);

						if (aboutUs != null && aboutUs.length > 0) {

							data.add(aboutUs[1]);
							data.add(aboutUs[2]);
							data.add(aboutUs[3]);
							data.add(aboutUs[4]);
							data.add(aboutUs[5]);
							data.add(aboutUs[6]);
							data.add(aboutUs[7]);
						}
					} catch (ArrayIndexOutOfBoundsException e4) {
						try {

							String[] aboutUs = record.split("<-#->", -1);

							if (aboutUs != null && aboutUs.length > 0) {

								data.add(aboutUs[1]);
								data.add(aboutUs[2]);
								data.add(aboutUs[3]);
								data.add(aboutUs[4]);
								data.add(aboutUs[5]);
								data.add(aboutUs[6]);
							}
						} catch (ArrayIndexOutOfBoundsException e5) {
							String[] aboutUs = record.split("<-#->", -1);

							if (aboutUs != null && aboutUs.length > 0) {

								data.add(aboutUs[1]);
								data.add(aboutUs[2]);
								data.add(aboutUs[3]);
								data.add(aboutUs[4]);
								data.add(aboutUs[5]);
							}
						}
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return null;
		}

		/**
		 * Shows the parsed contact details
		 * */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();

            // Only the first six entries are shown; if the list holds fewer, data.get throws after
            // the views already reached are filled, and the catch below logs it.
            if (data != null && data.size() > 0) {
				try {
					txtName.setText(data.get(0));
					txtAddress.setText(data.get(1));
					txtPhone.setText(data.get(2));
					tvMobile.setText(data.get(3));
					txtEmail.setText(data.get(4));
					txtWebsite.setText(data.get(5));
				} catch (Exception e) {
					Log.e("AboutUs", "Exception============== :" + e);
				}
            }
		}
	}

}
