/*
 * Draws flood reports on the map: each single report gets the floodzone pin, and any group of two
 * or more is drawn as the default cluster icon.
 */
package com.galvelor.map;

import android.content.Context;

import com.galvelor.R;
import com.galvelor.repflood.model.FloodData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class FloodPinRenderer extends DefaultClusterRenderer<FloodData> {

  public FloodPinRenderer( Context context, GoogleMap map, ClusterManager clusterManager ) {
    super( context, map, clusterManager );
  }

  @Override
  protected void onBeforeClusterItemRendered( FloodData floodData, MarkerOptions markerOptions ) {
    markerOptions.icon( BitmapDescriptorFactory.fromResource( R.drawable.floodzone_pin ) );
  }

  @Override
  protected void onBeforeClusterRendered( Cluster<FloodData> cluster, MarkerOptions markerOptions ) {
    // Keeps the library's default cluster icon.
    super.onBeforeClusterRendered( cluster, markerOptions );
  }

  @Override
  protected boolean shouldRenderAsCluster( Cluster cluster ) {
    // Example: a cluster of 2 renders as a group; a cluster of 1 falls back to its single pin.
    return cluster.getSize() > 1;
  }
}
