/*
 * Binds HomeWorkData items to row_item_hw rows, showing each subject and an image view only for
 * items with a non-empty image path. Tapping the image opens HWDetailActivity with that path as
 * the "value" extra. Each row's views are cached in a ViewHolder stored in the row's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.raldavia.edu_App;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class HomeWorkAdapter extends ArrayAdapter<HomeWorkData> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds only the path of the row bound most recently; every getView call overwrites it.
     */
    private String imgPath = null;

    public HomeWorkAdapter(Context context, ArrayList<HomeWorkData> listDetail) {
        super(context, R.layout.row_item_hw, listDetail);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_item_hw, null);

            viewHolder = new ViewHolder();

            viewHolder.txtSubject = convertView.findViewById(R.id.tv_subject);
            viewHolder.imgHomework = convertView.findViewById(R.id.tv_img);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder, so its views are reused without another
            // lookup.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtSubject.setText(getItem(position).getSubject());
        imgPath = getItem(position).getImgPath();
        // imgPath must not be null here; HomeWorkData starts it as an empty string. Only a row with
        // an image path shows the image, and a recycled row hides it again when it has none.
        if (!imgPath.equals("")) {
            viewHolder.imgHomework.setVisibility(ImageView.VISIBLE);
        } else {
            viewHolder.imgHomework.setVisibility(ImageView.GONE);
        }
        // A new listener is set on every bind, and getItem(position) is read when the click
        // happens. A recycled view therefore opens the path of the position it currently shows.
        viewHolder.imgHomework.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, HWDetailActivity.class);
                intent.putExtra("value", getItem(position).getImgPath());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView txtSubject;
        ImageView imgHomework;
    }
}
