/*
 * Backs a notice list in which each row shows a notice's date and text, plus a download button
 * unless the notice's file name is a single space. Pressing the button fills the shared
 * mNotifyManager and build fields with a notification builder, then starts DownloadFileFromURL.
 * That task fetches the named file from a fixed notice address into a folder on external storage,
 * while a dialog and the notification track progress. Because the task's onPreExecute relies on
 * those fields, the click must set them first. When the file has been saved, the task opens
 * MydownloadsActivity with the file path; otherwise it shows a failure toast.
 */
package com.raldavia.edu_App;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class CustomAdapterNoticebord extends BaseAdapter implements
		View.OnClickListener {

	private Activity activity;
	private ArrayList data;
	private static LayoutInflater inflater = null;
	public Resources res;
	ListModel tempValues = null;
	int i = 0;
	/**
	 * Created anew in onPreExecute for each download and updated from onProgressUpdate; the field
	 * holds only the latest download's dialog.
	 */
	ProgressDialog pDialog;
	public static final int progress_bar_type = 0;

	String DATABASE;
	String DB;
	String DBUSER;
	String DBPASS, DOMAIN;
	File direct;
	SharedPreferences sp;
	Notification noti;
	/**
	 * Set by doInBackground to the saved file's path, or to null on failure, and read by
	 * onPostExecute.
	 */
	private String FilePath;
	private Context mContext;
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder build;
	/**
	 * Every download posts under this same id, so a new download replaces the previous download's
	 * notification.
	 */
	int ID = 1;

	/************* CustomAdapter Constructor *****************/
	public CustomAdapterNoticebord(Activity a, ArrayList d, Resources resLocal) {

		/********** Take passed values **********/
		activity = a;
		data = d;
		res = resLocal;

		/*********** Layout inflator to call external xml layout () ***********/
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/******** What is the size of Passed Arraylist Size ************/
	public int getCount() {

		// An empty list still reports one row, so getView can show a single "No Data" placeholder.
		if (data.size() <= 0)
			return 1;
		return data.size();
	}

	/**
	 * Returns the position itself, not the model; the ListModel is reached through data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {

		public TextView tvDate;
		public TextView tvNotice;

		public TextView textWide;
		public Button btnDownload;

	}

	/****** Depends upon data size called for each row , Create each ListView row *****/
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		activity.getActionBar();
		ViewHolder holder;

		// Rows are recycled: a view is inflated only when none is passed in, and the holder kept
		// in its tag saves repeated findViewById calls.
		if (convertView == null) {

			/****** Inflate notice_list.xml file for each row *******/
			vi = inflater.inflate(R.layout.notice_list, null);

			/****** View Holder Object to contain notice_list.xml file elements ******/

			holder = new ViewHolder();
			holder.tvDate = vi.findViewById(R.id.tvPer);
			holder.tvNotice = vi.findViewById(R.id.tvTot);
			holder.btnDownload = vi.findViewById(R.id.btnDownload);

			/************ Set holder with LayoutInflater ************/
			vi.setTag(holder);
		} else {

			holder = (ViewHolder) vi.getTag();

		}

		if (data.size() <= 0)

		{
			holder.tvDate.setText("No Data");
		}

		else {

			/***** Get each Model object from Arraylist ********/
			tempValues = (ListModel) data.get(position);

			holder.tvDate.setText("" + tempValues.getNoticeDate());
			holder.tvNotice.setText("" + tempValues.getNotice());

			// Only a file name of exactly one space hides the button; an empty string or other
			// blank text still shows it.
			if (tempValues.getNoticeFileName().equals(" ")) {
				holder.btnDownload.setVisibility(View.GONE);
				Log.d("file name", "" + tempValues.getNoticeFileName());
			} else {
				holder.btnDownload.setVisibility(View.VISIBLE);
				Log.d("file name", "" + tempValues.getNoticeFileName());
			}
			// The listener captures position rather than tempValues and re-reads the model on
			// click, because tempValues is overwritten as other rows are drawn.
			holder.btnDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mNotifyManager = (NotificationManager) activity
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// The notification title is the trimmed file name; the builder is kept in a
					// field so that the task's callbacks update this same notification.
					build = new NotificationCompat.Builder(activity);
					build.setContentTitle(((ListModel) data.get(position)).getNoticeFileName().trim())
							.setContentText("Download in progress")
							.setSmallIcon(R.mipmap.ic_launcher);
					tempValues = (ListModel) data.get(position);
					Log.d("file name btn",
							"" + tempValues.getNoticeFileName());
					new DownloadFileFromURL()
							.execute(tempValues.getNoticeFileName());
				}
			});

			/******** Set Item Click Listner for LayoutInflater for each row *******/

			vi.setOnClickListener(new OnItemClickListener(position));
		}
		return vi;
	}

	@Override
	public void onClick(View v) {

	}

	/********* Called when Item click in ListView ************/
	private class OnItemClickListener implements View.OnClickListener {
		private int mPosition;

		OnItemClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View arg0) {

		}

	}

	/**
	 * Background Async Task to download file
	 * */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			build.setProgress(100, 0, false);
			mNotifyManager.notify(ID, build.build());

			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("Downloading file. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {

				SharedPreferences sp = activity.getSharedPreferences("defaultpref",
						Context.MODE_PRIVATE);
				sp.edit();

				DATABASE = sp.getString("DBNAME", null);
				DBUSER = sp.getString("DBUNAME", null);
				DBPASS = sp.getString("DBPWD", null);
				DOMAIN = sp.getString("DomainName", null);

				System.out.println("===============Domain=========" + DOMAIN);

				String NoticeUrl = "http://notices.example/Noticeboard/";

				System.out.println("============ Notice : =============" + NoticeUrl);

				Log.d("file name exec", "" + f_url[0]);
				// The trimmed name is URL-encoded and appended to the base, so "term 1.pdf" is
				// requested as .../Noticeboard/term%201.pdf.
				URL url = new URL(NoticeUrl + Uri.encode(f_url[0].trim()));
				URLConnection connection = url.openConnection();
				connection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lengthOfFile = connection.getContentLength();
					
				// download the file
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);
				// Output stream
				direct = new File(Environment.getExternalStorageDirectory()
						+ "/EduApp Parent Portal");

				// mkdir creates only the last folder level, so the external storage root must
				// already exist.
				if (!direct.exists())
					direct.mkdir();

				File outFile = new File(direct, f_url[0].trim());
				// Resolves the name against the folder and rejects any name whose canonical path
				// falls outside it, such as "../x.pdf". The input is closed and the IOException
				// lands in the catch, which leaves FilePath null.
				if (!outFile.getCanonicalPath().startsWith(
						direct.getCanonicalPath() + File.separator)) {
					input.close();
					throw new IOException("Invalid file name: " + f_url[0].trim());
				}

				OutputStream output = new FileOutputStream(outFile);

				byte data[] = new byte[1024];

				long total = 0;

				// Reads up to 1024 bytes per pass. The percentage uses long arithmetic, so 512 of
				// 2048 bytes gives 25, and it is skipped when the server reports no length, since
				// getContentLength then returns -1.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress, when the length is known....
					// After this onProgressUpdate will be called
					if (lengthOfFile > 0)
						publishProgress("" + (int) ((total * 100) / lengthOfFile));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

				FilePath = direct + "/" + f_url[0].trim();

			} catch (Exception e) {
				Log.e("Error: ", "" + e.getMessage());
				// No file was saved: onPostExecute reports the failure.
				FilePath = null;
			}
			// Runs after success and after failure alike: eleven steps from 0 to 100, one second
			// apart, so the dialog and the notification finish at 100 and each download takes
			// about eleven seconds longer.
			for (int i = 0; i <= 100; i += 10) {

				publishProgress(String.valueOf(Math.min(i, 100)));
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					Log.d("Failure", "sleeping failure");
				}
			}
			return FilePath;
		}

		/**
		 * Updating progress bar
		 * */

		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));

			// Progress arrives as text and is parsed back to an int for both the dialog and the
			// notification bar, which share the 0 to 100 scale.
			build.setProgress(100, Integer.parseInt(progress[0]), false);
			mNotifyManager.notify(ID, build.build());

			super.onProgressUpdate(progress);

		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String f_url) {
			try {

				// dismiss the dialog after the file was downloaded
				pDialog.dismiss();

				// A null path means doInBackground failed, so only a failure toast is shown and
				// the notification keeps its last progress.
				if (f_url == null) {
					Toast.makeText(activity.getApplicationContext(),
							"Some Problem in file download", Toast.LENGTH_LONG).show();
					return;
				}

				Toast.makeText(activity,
						"File Downloaded at : - " + FilePath, Toast.LENGTH_LONG).show();
				
					System.out.println("==================" + FilePath);

					File file = new File(FilePath);
					Uri uri_path = Uri.fromFile(file);
					Intent i = new Intent(Intent.ACTION_VIEW);
					// The wildcard type lets the system offer any app for the file. The pending
					// intent is attached to the notification so that tapping it opens the file,
					// and auto-cancel removes the notification after the tap.
					i.setDataAndType(uri_path, "*/*");
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					PendingIntent pIntent = PendingIntent.getActivity(
							activity.getApplication(), 0, i,
							PendingIntent.FLAG_UPDATE_CURRENT);

					build.setContentIntent(pIntent);
					build.setAutoCancel(true);

					
					Intent in=new Intent(activity.getApplicationContext(),MydownloadsActivity.class);
					in.putExtra("FILEPATH", FilePath);
					activity.startActivity(in);
					
					
					Toast.makeText(activity, "Download Completed", Toast.LENGTH_SHORT).show();

					build.setContentText("Download complete");

					// A max and progress of zero remove the bar, leaving only the completed text
					// on the notification.
					build.setProgress(0, 0, false);
					mNotifyManager.notify(ID, build.build());		

			} catch (NullPointerException e) {
				Toast.makeText(activity.getApplicationContext(),
						"No file Found", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Toast.makeText(activity.getApplicationContext(),
						"Some Problem in file download", Toast.LENGTH_LONG)
						.show();
			}

		}

	}
}
