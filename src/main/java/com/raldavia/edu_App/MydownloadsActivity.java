/*
 * Lists files from the "EduApp Parent Portal" folder on external storage, newest first, under a
 * banner ad. Launched with extras, it first shows only the newest entry as the current download
 * and offers a button that switches to the full folder listing. Launched without extras, it hides
 * the button and lists everything. Each listing rebuilds the row lists, which are indexed by row
 * position, so a tap resolves to the path at that position and either lists that folder's newest
 * entry or opens the file.
 */
package com.raldavia.edu_App;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class MydownloadsActivity extends ListActivity {

    /**
     * Set to the portal folder before each listing; getDir and getDirAll add root and parent rows
     * only when the listed path differs from it.
     */
    private String root;
    private TextView myPath;
    Date lastModDate;
    /**
     * item holds the row labels and path the matching paths. Both gain one entry per row in the
     * same order, so onListItemClick can map a row position to a path.
     */
    private List<String> item = null;
    private List<String> path = null;
    private List<String> Dates = null;
    private String date1;
    /**
     * The FILEPATH extra from the launching intent, or "No Path" when there are no extras; getDir
     * compares the newest entry's path with it.
     */
    private String downloadedPath;
    Button btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydownloads);

        // The Mobile Ads SDK is initialized with the app id before the banner loads its request.
        MobileAds.initialize(getApplicationContext(),"ca-app-pub-0000000000000000~0000000000");
        // Make a Banner of BannerAd and load the AdRequest.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Set the AdListener of BannerAd.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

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
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        btn = findViewById(R.id.allDownload);
        // A NullPointerException from either branch ends in the "NO Files Downloaded" toast.
        // Examples are listFiles returning null for a missing folder, which makes Arrays.sort
        // throw, or a bundle without FILEPATH when the folder is not empty, which fails at
        // downloadedPath.toString() in getDir.
        try {
            if (bundle != null) {
                downloadedPath = (String) bundle.get("FILEPATH");
                System.out.println("===================path :===========" + downloadedPath);
                myPath = findViewById(R.id.path);

                root = Environment.getExternalStorageDirectory() + "/EduApp Parent Portal";
                // An empty builder replaces the process-wide StrictMode VM policy with one that
                // detects nothing.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                getDir(root);



                // The button swaps the single-entry view for the full listing and hides itself, so
                // it acts once per launch.
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        myPath = findViewById(R.id.path);
                        btn.setVisibility(View.GONE);
                        root = Environment.getExternalStorageDirectory() + "/EduApp Parent Portal";
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        getDirAll(root);

                    }
                });

            }

            else {
                // Without extras there is no download to point out, so the button is hidden and
                // the whole folder is listed right away.
                downloadedPath = "No Path";
                System.out.println("===================path :===========" + downloadedPath);
                myPath = findViewById(R.id.path);
                btn.setVisibility(View.GONE);
                root = Environment.getExternalStorageDirectory() + "/EduApp Parent Portal";
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                getDirAll(root);

            }
        } catch (NullPointerException e) {
            Toast.makeText(MydownloadsActivity.this, "NO Files Downloaded", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows only files[0], the most recently modified entry. For modification times 100, 300 and
     * 200, the sort gives 300, 200, 100, and only the 300 entry is listed. An empty folder lists no
     * entry of its own.
     */
    private void getDir(String dirPath) {
        myPath.setText("Current Downloaded");

        item = new ArrayList<String>();
        path = new ArrayList<String>();
        Dates = new ArrayList<String>();

        File f = new File(dirPath);
        File[] files = f.listFiles();

        // Sorting newest first puts the most recent entry at index 0. lastModDate and date1 take
        // the folder's own modification time, not a file's.
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        lastModDate = new Date(f.lastModified());
        date1 = lastModDate.toString();
        // For a subfolder, rows 0 and 1 lead back to the root and to the parent: path gets both
        // paths, item gets the root path and "../" as labels.
        if (!dirPath.equals(root)) {
            item.add(root);
            path.add(root);	Dates.add(root);
            item.add("../");
            path.add(f.getParent());

        }
        if (files.length > 0) {
            File file = files[0];
            String fileCollect = file.getPath();
            System.out.println("========== files===========" + fileCollect);
            System.out.println("==========get files===========" + downloadedPath);
            // Whether or not the entry matches FILEPATH, it is listed only if it is visible and
            // readable; a hidden or unreadable newest entry leaves the list without a file row.
            if (fileCollect.equals(downloadedPath.toString())) {

                if (!file.isHidden() && file.canRead()) {
                    path.add(fileCollect);
                    if (file.isDirectory()) {
                        item.add(file.getName() + "/");
                    } else {
                        System.out.println("==========get files ===========");
                        String filename = file.getName();
                        item.add(filename);

                    }
                }
            } else {
                if (!file.isHidden() && file.canRead()) {
                    path.add(fileCollect);
                    if (file.isDirectory()) {
                        item.add(file.getName() + "/");
                    } else {
                        item.add(file.getName());
                    }
                }
            }
        }
        // The adapter fills each row layout's rowtext view from item; a row's position in item is
        // its position in path.
        ArrayAdapter<String> fileList = new ArrayAdapter<String>(this, R.layout.row, R.id.rowtext, item);
        setListAdapter(fileList);

    }

    /**
     * Works like getDir but adds every visible, readable entry in newest-first order; for
     * modification times 100, 300 and 200 the rows come out 300, 200, 100. Skipped entries go into
     * neither list, which keeps positions aligned.
     */
    private void getDirAll(String dirPath) {
        myPath.setText("All Downloads");
        item = new ArrayList<String>();
        path = new ArrayList<String>();
        Dates = new ArrayList<String>();

        File f = new File(dirPath);
        File[] files = f.listFiles();
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        lastModDate = new Date(f.lastModified());
        date1 = lastModDate.toString();
        if (!dirPath.equals(root)) {
            item.add(root);
            path.add(root);	Dates.add(root);
            item.add("../");
            path.add(f.getParent());

        }
        for (int i = 0; i < files.length; i++) {

            File file = files[i];

            String fileCollect = file.getPath();
            System.out.println("========== files===========" + fileCollect);

            if (!file.isHidden() && file.canRead()) {
                path.add(fileCollect);
                if (file.isDirectory()) {
                    item.add(file.getName() + "/");
                } else {
                    item.add(file.getName());
                }
            }

        }

        ArrayAdapter<String> fileList = new ArrayAdapter<String>(this, R.layout.row, R.id.rowtext, item);
        setListAdapter(fileList);

    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The row position indexes path directly, which relies on item and path being filled
        // together.
        File file = new File(path.get(position));
        lastModDate = new Date(file.lastModified());
        date1 = lastModDate.toString();
        // A readable folder is shown with getDir, so only its newest entry appears, below rows for
        // the root and the parent.
        if (file.isDirectory()) {
            if (file.canRead()) {
                getDir(path.get(position));
            } else {
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.logo)
                        .setTitle(	"[" + file.getName() + "] folder can't be read!")
                        .setPositiveButton("OK", null)
                        .show();
            }
        } else {

            // Files open from their listed path, so an entry inside a subfolder opens from there.
            // An IOException is only printed.
            String filePath = path.get(position);
            try {
                SharedMethods.openFile(getApplicationContext(),new File(filePath));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

}
