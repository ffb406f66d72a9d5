/*
 * Builds the custom info window for a tapped flood report. The map fragment sets clickedItems
 * before the window is drawn; getInfoWindow inflates the callout only when that list is non-empty
 * and otherwise returns null, which with the null from getInfoContents leaves the map's default
 * window. configureView fills date, location, an optional cached thumbnail and a disclosure
 * indicator from the first item.
 */
package com.galvelor.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvelor.R;
import com.galvelor.remote.RemoteCache;
import com.galvelor.repflood.model.FloodData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CalloutAdapter implements GoogleMap.InfoWindowAdapter{

  /**
   * Package-private so the map fragment can set it on each marker tap.
   */
  List<FloodData> clickedItems;
  private WeakReference<Context> context;
  public CalloutAdapter(Context context,ArrayList<FloodData> resp){
    this.context=new WeakReference<>(context);

  }

  @Override
  public View getInfoContents(Marker marker) {

    return null;
  }

  @Override
  public View getInfoWindow(Marker marker) {
    View view = null;

    if(clickedItems != null && clickedItems.size() > 0 ){
      view = LayoutInflater.from(context.get()).inflate(R.layout.callout_view, null);
      configureView(view);
    }

    return view;

  }

  private void configureView(View view) {
    ImageView thumbnailView = (ImageView) view.findViewById(R.id.img_thumbnail);
    ImageView detailDisclosureView = (ImageView) view.findViewById(R.id.detail_disclosure);
    TextView locationTextView = (TextView) view.findViewById(R.id.txt_location);
    TextView dateTextView = (TextView) view.findViewById(R.id.txt_title);
    // Only the first item fills the text and thumbnail; the rest only affect the disclosure
    // indicator.
    FloodData clickedItem = clickedItems.get(0);

    DateFormat dateFormat = new SimpleDateFormat(  "MM/dd/yy 'at' hh:mm a",Locale.US);
    // Shown in the device's time zone with a 12-hour clock.
    dateFormat.setTimeZone( TimeZone.getDefault() );
    dateTextView.setText(dateFormat.format(clickedItem.getDate()));
    locationTextView.setText(clickedItems.get(0).getLocation());
    // A thumbnail is shown only for approved items with media whose thumbnail is already cached.
    // Otherwise the image view is hidden.
    if(clickedItem.getMedia().size() > 0 && RemoteCache.hasFile(context.get(),clickedItem.getMedia().get(0).getThumb()) && clickedItem.isApproved()){
      Bitmap imageBitmap = BitmapFactory.decodeFile(RemoteCache.getFile(context.get(),clickedItem.getMedia().get(0).getThumb()).getAbsolutePath());
      thumbnailView.setImageBitmap(imageBitmap);
    }else{
      // GONE rather than INVISIBLE, so the layout reclaims the thumbnail's space.
      thumbnailView.setVisibility(View.GONE);
    }

    // Unlike the thumbnail, the indicator ignores approval and the cache: any item with a media
    // entry shows it.
    boolean hasMedia = false;
    for( FloodData item : clickedItems ){
      if( item.getMedia() != null && item.getMedia().size() > 0 ){
        hasMedia = true;
        break;
      }
    }
    detailDisclosureView.setVisibility(hasMedia ? View.VISIBLE : View.GONE);
  }
}
