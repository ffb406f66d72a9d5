/*
 * Grid adapter that shows only the first thumbnail of each report. Inflated cells are recycled
 * through a ViewHolder kept in the view tag. A footer item keeps its cell but hides the image. A
 * data item makes the image visible again and passes the cell to handleImage.
 */
package com.galvelor.repflood.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvelor.R;
import com.galvelor.remote.RemoteHandler;
import com.galvelor.remote.RemoteImageView;
import com.galvelor.repflood.model.FloodData;

import java.util.ArrayList;

public class FloodDataGridAdapter extends FloodDataAdapter {

    public FloodDataGridAdapter(Context ctx, RemoteHandler handler, ArrayList<FloodData> data) {
        super(ctx, handler, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.get().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            gridView = inflater.inflate(R.layout.griditem_report_flood_viewarch, parent, false);

            // using a holder to avoid multiple findViewById calls...
            holder = new ViewHolder();

            holder.reqImg = (RemoteImageView) gridView
                    .findViewById(R.id.img_griditem_report_viewarch);
            // The placeholder is set once per inflated cell, and recycled cells keep it.
            holder.reqImg.setDefault(R.drawable.archives_imgholder_grid);

            // set holder as tag
            gridView.setTag(holder);
        } else {
            gridView = convertView;
            holder = (ViewHolder) gridView.getTag();
        }

        FloodData data = (FloodData) getItem(position);

        // Identity check against the shared sentinel. A recycled cell may still hold an earlier
        // image, so the image is cleared and made INVISIBLE rather than GONE. This keeps the
        // cell's space in the grid.
        if (data == FloodData.FOOTER) {
            holder.reqImg.prepareForChange();
            holder.reqImg.getImageView().setVisibility(View.INVISIBLE);

        } else {
            // Restores visibility in case this cell was last used for the footer.
            holder.reqImg.getImageView().setVisibility(View.VISIBLE);
            super.handleImage(position, holder.reqImg, data);
        }

        return gridView;
    }

    private class ViewHolder {
        RemoteImageView reqImg;
    }
}
