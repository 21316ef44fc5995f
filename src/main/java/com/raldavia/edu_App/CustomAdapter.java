/*
 * Turns a list of ListModel exam results into row_exam_result rows, one subject per row, showing
 * its name and its obtained, max and pass marks. Rows come from the activity's layout inflater and
 * are reused when the list passes one back.
 */
package com.raldavia.edu_App;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One exam result row per subject: obtained, max and pass marks. The list it is handed is its own
 * data, so clear() empties that list.
 */
public class CustomAdapter extends ArrayAdapter<ListModel> {

    private FragmentActivity activity;

    public CustomAdapter(FragmentActivity a, ArrayList<ListModel> d, Resources resLocal) {
        super(a, R.layout.row_exam_result, d);
        activity = a;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView costs an inflate; a recycled row keeps its views and just gets
        // new texts below.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.row_exam_result, parent, false);
        }
        ListModel item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_subject_name)).setText(item.getSubName());
        ((TextView) convertView.findViewById(R.id.tv_obtained)).setText(String.valueOf(item.getObtainedMarks()));
        ((TextView) convertView.findViewById(R.id.tv_max)).setText(String.valueOf(item.getMaxMarks()));
        ((TextView) convertView.findViewById(R.id.tv_pass)).setText(String.valueOf(item.getPassMarks()));
        return convertView;
    }
}
