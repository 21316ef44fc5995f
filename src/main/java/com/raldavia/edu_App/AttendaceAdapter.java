/*
 * Binds each AttendanceData in its list to a row_attendance row, filling the month, dates and days
 * text views from the item at that position. The inflater is taken from the constructor's context
 * once and used by every getView call.
 */
package com.raldavia.edu_App;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** One attendance row per month: the month, its absent dates and the number of days. */
public class AttendaceAdapter extends ArrayAdapter<AttendanceData> {

    private LayoutInflater inflater;

    public AttendaceAdapter(Context context, ArrayList<AttendanceData> listDetail) {
        super(context, R.layout.row_attendance, listDetail);
        inflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means the list has no row to recycle, so a new one is inflated with
        // parent only for its layout params and not attached; otherwise the old row is refilled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_attendance, parent, false);
        }
        AttendanceData item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_month)).setText(item.getMonth());
        ((TextView) convertView.findViewById(R.id.tv_dates)).setText(item.getDates());
        ((TextView) convertView.findViewById(R.id.tv_days)).setText(item.getDays());
        return convertView;
    }
}
