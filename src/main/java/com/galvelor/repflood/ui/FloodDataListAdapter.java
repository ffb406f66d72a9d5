/*
 * List adapter that shows each report's location text, date and first thumbnail in one row. Rows
 * are reused through a ViewHolder stored in the view tag. A single row layout serves both data and
 * the footer: the footer row shows only its footer section, while data rows hide that section and
 * show the rest. Image loading is passed to handleImage in the base class.
 */
package com.galvelor.repflood.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvelor.R;
import com.galvelor.remote.RemoteHandler;
import com.galvelor.remote.RemoteImageView;
import com.galvelor.repflood.model.FloodData;

import java.text.SimpleDateFormat;
import java.util.List;

public class FloodDataListAdapter extends FloodDataAdapter {

    /**
     * Formats as two-digit month, day and year separated by slashes. A single instance is shared
     * by all rows and used only from getView.
     */
    SimpleDateFormat dateFormat;

    public FloodDataListAdapter(Context ctx, RemoteHandler handler, List<FloodData> data) {
        super(ctx, handler, data);
        this.dateFormat = new SimpleDateFormat("MM/dd/yy");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.get().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.listitem_report_flood_viewarch, parent, false);

            // using a holder to avoid multiple findViewById calls...
            holder = new ViewHolder();

            holder.location = (TextView) rowView
                    .findViewById(R.id.txt_listitem_report_viewarch_location);
            holder.date = (TextView) rowView.findViewById(R.id.txt_listitem_report_viewarch_date);
            holder.reqImg = (RemoteImageView) rowView
                    .findViewById(R.id.imgbtn_listitem_report_viewarch);
            holder.reqImg.setDefault(R.drawable.archives_imgholder);

            holder.footerView = rowView.findViewById(R.id.layout_listitem_footer);

            // set holder as tag
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        FloodData data = (FloodData) getItem(position);

        if (data == FloodData.FOOTER) {
            // The footer reuses the same row layout and shows only its footer section.
            holder.footerView.setVisibility(View.VISIBLE);

            // GONE, so the hidden fields take no space in the footer row.
            holder.location.setVisibility(View.GONE);
            holder.date.setVisibility(View.GONE);
            holder.reqImg.setVisibility(View.GONE);

        } else {
            holder.footerView.setVisibility(View.GONE);

            // A recycled footer row has these hidden
            holder.location.setVisibility(View.VISIBLE);
            holder.date.setVisibility(View.VISIBLE);
            holder.reqImg.setVisibility(View.VISIBLE);

            // Data can change (for re-usable views, so always update)
            holder.location.setText(data.getLocation());
            // The location text above comes from getLocation, which falls back to the coordinates
            // when no text was set.
            holder.date.setText(dateFormat.format(data.getDate()));

            super.handleImage(position, holder.reqImg, data);
        }

        return rowView;
    }

    private class ViewHolder {
        TextView location;
        TextView date;
        RemoteImageView reqImg;
        View footerView;
    }
}
