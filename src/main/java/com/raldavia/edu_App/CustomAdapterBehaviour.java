/*
 * Turns a list of ListModel entries into row_behaviour rows, filling each row's date and behaviour
 * text from the item at that position. It reads only the two behaviour fields of ListModel.
 */
package com.raldavia.edu_App;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** One behaviour row per entry: its date and the behaviour noted. */
public class CustomAdapterBehaviour extends ArrayAdapter<ListModel> {

    private Activity activity;

    public CustomAdapterBehaviour(Activity a, ArrayList<ListModel> d, Resources resLocal) {
        super(a, R.layout.row_behaviour, d);
        activity = a;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one, so each row is inflated only once.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.row_behaviour, parent, false);
        }
        ListModel item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_behaviour_date)).setText(item.getBehaviourDate());
        ((TextView) convertView.findViewById(R.id.tv_behaviour)).setText(item.getBehaviour());
        return convertView;
    }
}
