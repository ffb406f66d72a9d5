/*
 * Map fragment that shows flood reports as clustered pins, an optional KML overlay of lines and
 * points, and opens image detail screens for reports with media. With Play services available,
 * onCreate waits for the map, wires a ClusterManager, custom renderer, callout adapter and click
 * listeners, then replays any data given to setFloodData earlier, because setFloodData only stores
 * data until clusterManager exists. KML placemarks are drawn by hand and tracked in markerMap and
 * polylines, so each showKMLLayer call first removes the previous drawing. onResume applies
 * default UI settings and camera once per instance.
 */
package com.galvelor.map;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.galvelor.general.ImageDetailActivity;
import com.galvelor.remote.RemoteCache;
import com.galvelor.remote.RemoteDownloadService;
import com.galvelor.repflood.model.FloodData;
import com.galvelor.repflood.model.ReportFloodMedia;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.kml.KmlContainer;
import com.google.maps.android.kml.KmlLayer;
import com.google.maps.android.kml.KmlLineString;
import com.google.maps.android.kml.KmlPlacemark;
import com.google.maps.android.kml.KmlPoint;
import com.google.maps.android.kml.KmlStyleWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class FloodMapFragment extends SupportMapFragment implements
    ClusterManager.OnClusterClickListener<FloodData>,
    ClusterManager.OnClusterItemInfoWindowClickListener<FloodData> {

  /**
   * Starting camera, applied the first time onResume finds the map ready.
   */
  private static final int DEFAULT_ZOOM = 10;
  private static final double DEFAULT_LATITUDE = 36.166705;
  private static final double DEFAULT_LONGITUDE = -115.177917;

  /**
   * Optional report id; when set, the camera centers on the matching report as data loads.
   */
  @FragmentArg
  protected String floodId;

  /**
   * Keeps later resumes from resetting the user's camera to the default.
   */
  private boolean mapConfigured;
  /**
   * Holds the latest data so setUpClusterer can replay it once the map is ready.
   */
  private List<FloodData> floodData = new ArrayList<FloodData>();

  private ClusterManager<FloodData> clusterManager;
  private CalloutAdapter callOutAdapter;

  KmlLayer kmlLayer;
  /**
   * Links each drawn KML marker to its placemark, so info-window clicks can show its name and
   * description and tell it from cluster markers.
   */
  Map<Marker,KmlPlacemark> markerMap = new HashMap<Marker, KmlPlacemark>();
  List<Polyline> polylines = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity());

    // Without Play services no clusterer is set up, so setFloodData only stores data.
    if (status == ConnectionResult.SUCCESS) {
      setUpClusterer();
    }
  }

  public void setFloodData( final List<FloodData> data ) {
    this.floodData = data;
    if( clusterManager != null ) {
      getMapAsync( new OnMapReadyCallback() {
        @Override
        public void onMapReady( GoogleMap googleMap ) {
          // Clearing first makes each call replace, not add to, the shown reports.
          clusterManager.clearItems();
          for( int i = 0; i < data.size(); i++ ) {
            FloodData item = data.get( i );

            clusterManager.addItem( data.get( i ) );

            // Uncached thumbnails of the first media entry are queued for download so callouts
            // can show them later. An item without media has none.
            if( item.getMedia().size() > 0 ) {
              String thumbnail = item.getMedia().get( 0 ).getThumb();
              if( !RemoteCache.hasFile( getActivity(), thumbnail ) ) {
                RemoteDownloadService.downloadFiles( getActivity(), thumbnail );
              }
            }

            // moveCamera keeps the zoom; if several items match, the camera ends at the last one.
            if( floodId != null ) {
              if( item.getId().equals( floodId ) ) {
                googleMap.moveCamera( CameraUpdateFactory.newLatLng( item.getPosition() ) );
              }
            }
          }
          // Re-clusters and redraws after the item set changed.
          clusterManager.cluster();
        }
      } );
    }
  }

  public void setKMLLayer(KmlLayer layer, boolean show){
    this.kmlLayer = layer;
    this.showKMLLayer(show);
  }

  /**
   * Each call clears what a previous call drew; with show false or no layer that is all it does.
   */
  public void showKMLLayer(final boolean show){
    getMapAsync( new OnMapReadyCallback() {
      @Override
      public void onMapReady(GoogleMap googleMap) {

        //Remove current markers and polylines
        for(Marker m : markerMap.keySet()){
          m.remove();
        }
        for( Polyline p : polylines ){
          p.remove();
        }
        markerMap.clear();
        polylines.clear();

        if(kmlLayer != null && show) {
          for (KmlContainer container : kmlLayer.getContainers()) {
            for (KmlPlacemark placemark : container.getPlacemarks()) {

              if (placemark.getGeometry() != null) { //Some entries have no geometry
                String type = placemark.getGeometry().getGeometryType();

                // Only line strings and points are drawn; other geometry types are skipped.
                if (type.equalsIgnoreCase("linestring")) {
                  KmlLineString lineString = (KmlLineString) placemark.getGeometry();
                  List<LatLng> locations = lineString.getGeometryObject();
                  // Width and color come from the placemark's inline style.
                  KmlStyleWrapper style = KmlStyleWrapper.from(placemark.getInlineStyle());
                  Polyline line = googleMap.addPolyline(new PolylineOptions()
                      .addAll(lineString.getGeometryObject())
                      .width(style.getPolylineOptions().getWidth())
                      .color(style.getPolylineOptions().getColor())
                  );

                  polylines.add(line);
                }

                if (type.equalsIgnoreCase("point")) {
                  KmlPoint point = (KmlPoint) placemark.getGeometry();

                  // Titled with the placemark's name property, which the default info window
                  // shows.
                  Marker marker = googleMap.addMarker(new MarkerOptions()
                      .position(point.getGeometryObject())
                      .title(placemark.getProperty("name")));
                  markerMap.put(marker, placemark);

                }
              }
            }
          }
        }
      }
    });
  }

  private void setUpClusterer() {

    getMapAsync( new OnMapReadyCallback() {
      @Override
      public void onMapReady( GoogleMap googleMap ) {
        // No data is passed; clickedItems is set on each item click.
        callOutAdapter = new CalloutAdapter( getActivity(), null );
        clusterManager = new ClusterManager<FloodData>( getActivity(), googleMap );
        clusterManager.setRenderer( new FloodPinRenderer( getActivity(), googleMap, clusterManager ) );
        // Only markers of the cluster manager's collection get the callout; KML markers added
        // directly to the map get the default window.
        clusterManager.getMarkerCollection().setOnInfoWindowAdapter( callOutAdapter );
        clusterManager.setOnClusterItemClickListener( new ClusterManager.OnClusterItemClickListener<FloodData>() {
          @Override
          public boolean onClusterItemClick( FloodData floodData ) {
            //Show on click callout view for clicked galvelor
            callOutAdapter.clickedItems = Collections.singletonList( floodData );
            // Returning false keeps the default click behavior, so the info window opens and uses
            // the callout just set.
            return false;
          }
        } );

        clusterManager.setOnClusterClickListener( FloodMapFragment.this );
        clusterManager.setOnClusterItemInfoWindowClickListener( FloodMapFragment.this );

        // Camera changes let the cluster manager re-cluster for the new zoom.
        googleMap.setOnCameraChangeListener( clusterManager );
        googleMap.setOnMarkerClickListener( clusterManager );
        // The marker manager routes each marker's info window to its collection's adapter.
        googleMap.setInfoWindowAdapter( clusterManager.getMarkerManager() );

        googleMap.setOnInfoWindowClickListener( new GoogleMap.OnInfoWindowClickListener() {
          @Override
          public void onInfoWindowClick( Marker marker ) {
            // KML markers open a dialog with the placemark's name and description; any other
            // marker goes to the cluster manager, which reaches onClusterItemInfoWindowClick for
            // report pins.
            if( markerMap.containsKey( marker ) ){

              String title = markerMap.get( marker ).getProperty("name");
              String message =  markerMap.get( marker ).getProperty("description");

              new AlertDialog.Builder( getActivity() )
                  .setTitle(title)
                  .setMessage(message)
                  .setPositiveButton("OK", null)
                  .show();
            }
            else {
              clusterManager.onInfoWindowClick( marker );
            }
          }
        } );

        // Replays data that arrived before clusterManager existed.
        setFloodData( floodData );
      }
    } );
  }

  @Override
  public void onResume() {
    super.onResume();

    int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity());

    if (status == ConnectionResult.SUCCESS && !mapConfigured) {
      getMapAsync( new OnMapReadyCallback() {
        @Override
        public void onMapReady( GoogleMap googleMap ) {
          mapConfigured = true;
          googleMap.getUiSettings().setZoomControlsEnabled( false );
          googleMap.getUiSettings().setMapToolbarEnabled( false );

          CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
              new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE),
              DEFAULT_ZOOM
          );

          googleMap.moveCamera( update );
        }
      } );
    }
  }

  @Override
  public boolean onClusterClick( Cluster<FloodData> floodDataCluster ) {
    ArrayList<String> urlList = new ArrayList<>();
    for( FloodData data : floodDataCluster.getItems() ) {
      if( data.getMedia() != null ) {
        for( ReportFloodMedia media : data.getMedia() ) {
          urlList.add( media.getUrl() );
        }
      }
    }

    if( urlList.size() > 0 ) {
      Intent intent = new Intent( getActivity(), ImageDetailActivity.class );
      String[] urls = urlList.toArray( new String[urlList.size()] );
      intent.putExtra( "img_urls", urls );
      startActivity( intent );
    }

    // Always consumes the click, so the map neither zooms nor opens a window for the cluster, even
    // when no URLs were found.
    return true;
  }

  @Override
  public void onClusterItemInfoWindowClick( FloodData floodDataItem ) {
    Intent intent = new Intent( getActivity(), ImageDetailActivity.class );
    ArrayList<String> urlList = new ArrayList<>();
    // Approval is checked per report, so it passes all its URLs or none: an approved report with 3
    // media entries sends 3, an unapproved one starts nothing.
    for( int i = 0; i < floodDataItem.getMedia().size(); i++ ) {
      if( floodDataItem.isApproved() ) {
        urlList.add( floodDataItem.getMedia().get( i ).getUrl() );
      }
    }
    if( urlList.size() != 0 ) {
      String[] urls = urlList.toArray( new String[urlList.size()] );
      intent.putExtra( "img_urls", urls );
      startActivity( intent );
    }
  }
}
