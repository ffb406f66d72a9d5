/*
 * Runs a three-tab flood screen. The current tab shows recent flood reports on a map, together
 * with a downloaded warnings KML layer. The history tab shows older reports, either on the same
 * map fragment or in a list. The report tab opens a separate reporting activity and then returns
 * to the previous tab. Each resume calls fetchFloods, which starts two background report requests
 * and a KML download. Their callbacks store results in currentFloodData or historicFloodData and
 * pass them only to fragments that suit selectedTab. Fragments are looked up by tag and attached
 * or detached in one container, so a single map fragment serves both the current and history tabs.
 */
package com.galvelor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galvelor.map.DummyTabContent;
import com.galvelor.map.FloodMapFragment;
import com.galvelor.map.FloodMapFragment_;
import com.galvelor.repflood.FloodReportListFragment;
import com.galvelor.repflood.FloodReportListFragment_;
import com.galvelor.repflood.ReportFloodInfoActivity_;
import com.galvelor.repflood.model.FloodData;
import com.galvelor.util.FileUtils;
import com.galvelor.util.KMLUtils;
import com.galvelor.webservices.GetFloodReportsTask;
import com.galvelor.webservices.RESTCallback;
import com.galvelor.webservices.Util;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.maps.android.kml.KmlLayer;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CustomTitle;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.flood_map)
@CustomTitle(R.layout.window_title)
public class FloodMapActivity extends BaseActivity implements TabHost.OnTabChangeListener {

    /**
     * Intent extra handed to every map fragment this activity builds.
     */
    @Extra
    protected String floodId;
    /**
     * Each tab id is also the label shown on its indicator, because createTabView sets the text to
     * the id; onTabChanged compares ids ignoring case.
     */
    private static final String CURRENT_TAB_ID = "current";
    private static final String HISTORY_TAB_ID = "history";
    private static final String REPORT_TAB_ID = "report";
    /**
     * These indexes follow the order of the setupTab calls in initViews. selectedTab only ever
     * holds the current or archive index, because onTabChanged skips the update for the report
     * tab.
     */
    private static final int CURRENT_TAB_INDEX = 0;
    private static final int ARCHIVE_TAB_INDEX = 1;
    private static final int REPORT_TAB_INDEX = 2;

    /**
     * Tags used to find the shared map and list fragments inside R.id.realtabcontent.
     */
    private static final String MAP_FRAGMENT_TAG = "currentfrag";
    private static final String LIST_FRAGMENT_TAG = "historyfraglist";
    /**
     * Starts at 0, the current tab. It decides which data set the callbacks and the title button
     * act on.
     */
    private int selectedTab;
    /**
     * Each successful response replaces this list. Fragments created before the first response
     * receive the initial empty list.
     */
    private List<FloodData> currentFloodData = new ArrayList<FloodData>();
    private List<FloodData> historicFloodData = new ArrayList<FloodData>();

    /**
     * The most recent KML layer parsed by DownloadKml.
     */
    private KmlLayer nwsLayerData = null;

    @ViewById
    protected TabHost tabhost;

    /**
     * Assigned in initFilterButton, not injected. The current-tab branch of onTabChanged checks it
     * for null because it can run before that assignment.
     */
    protected ImageButton filterRefreshBtn;

    private void getRecentFloods()
    {
        final FragmentManager fragmentManager = this.getSupportFragmentManager();

        GetFloodReportsTask recentFloodsTask = new GetFloodReportsTask(
                new RESTCallback<ArrayList<FloodData>>() {

                    @Override
                    public void response(int statusCode, ArrayList<FloodData> response) {
                        currentFloodData = response;
                        FloodMapFragment mapFragment = (FloodMapFragment)fragmentManager.findFragmentByTag(MAP_FRAGMENT_TAG);
                        // The response is stored either way, but the map receives it only while
                        // the current tab is selected; otherwise onTabChanged supplies the stored
                        // list on a later switch.
                        if (selectedTab == CURRENT_TAB_INDEX && mapFragment != null) {
                            mapFragment.setFloodData(currentFloodData);
                        }
                    }

                    @Override
                    public void error() {
                        showDataLoadingError();
                    }

                });

        // The thread pool executor lets the recent and historic requests run in parallel instead
        // of queueing on AsyncTask's default serial executor.
        recentFloodsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void getHistoricFloods()
    {
        final FragmentManager fragmentManager = this.getSupportFragmentManager();

        GetFloodReportsTask pastFloodsTask = new GetFloodReportsTask(
                new RESTCallback<ArrayList<FloodData>>() {

                    @Override
                    public void response(int statusCode, ArrayList<FloodData> response) {
                        historicFloodData = response;
                        FloodMapFragment mapFragment = (FloodMapFragment)fragmentManager.findFragmentByTag(MAP_FRAGMENT_TAG);
                        FloodReportListFragment listFragment = (FloodReportListFragment)fragmentManager.findFragmentByTag(LIST_FRAGMENT_TAG);
                        // Both fragments get the new data while on the history tab, so whichever
                        // one is detached is already up to date when the button toggles to it.
                        if (selectedTab == ARCHIVE_TAB_INDEX && mapFragment != null) {
                            mapFragment.setFloodData(historicFloodData);
                        }
                        if (selectedTab == ARCHIVE_TAB_INDEX && listFragment != null) {
                            listFragment.setFloodData(historicFloodData);
                        }
                    }

                    @Override
                    public void error() {
                        showDataLoadingError();
                    }

                },
                0,
                100,
                1 );

        pastFloodsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the tab that was selected before this activity was paused, for example after
        // returning from the report activity.
        tabhost.setCurrentTab(selectedTab);
        fetchFloods();
    }

    private void fetchFloods()
    {
        getRecentFloods();
        getHistoricFloods();

        FloodMapFragment mapFragment = (FloodMapFragment)this.getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
        // Once the map is ready, all existing overlays are cleared and the KML download starts;
        // the new layer reaches the map only through DownloadKml.onPostExecute.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                if(map != null) {
                    map.clear();
                }
               // The query value is the current time in whole seconds, so consecutive requests
               // differ in URL once at least a second has passed.
               new DownloadKml(Util.serverURL("https://radar.weather.gov/data/radar/poly.kml?v=" + (System.currentTimeMillis()/1000))).execute();
            }
        });
    }

    /**
     * Each failing request opens its own dialog, so two failures in one fetch produce two dialogs.
     */
    private void showDataLoadingError()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.get_flood_data_error_title));
        builder.setMessage(getString(R.string.get_flood_data_error_message));
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * setup must come before any addTab. Registering the listener before the tabs are added lets
     * the tab host's selection of the first tab reach onTabChanged, which adds the map fragment.
     */
    @AfterViews
    protected void initViews()
    {
        tabhost.setup();
        tabhost.setOnTabChangedListener(this);

        setupTab(R.drawable.floodzone_icon_current, CURRENT_TAB_ID);
        setupTab(R.drawable.floodzone_icon_history, HISTORY_TAB_ID);
        setupTab(R.drawable.floodzone_icon_report, REPORT_TAB_ID);

        tabhost.setCurrentTab(CURRENT_TAB_INDEX);

        initFilterButton();
    }

    /**
     * The button sits in the custom title bar and starts with the refresh icon, since the current
     * tab is selected first.
     */
    private void initFilterButton()
    {
        filterRefreshBtn = (ImageButton)super.findViewById(R.id.btn_settings);
        filterRefreshBtn.setBackgroundResource(R.drawable.quantum_ic_refresh_white_24);
        filterRefreshBtn.setVisibility(View.VISIBLE);

        // On the history tab this toggles between map and list; on the current tab it refreshes the data.
        filterRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The map counts as shown when it exists and is attached; the toggle then detaches
                // one fragment and attaches or creates the other in a single transaction.
                if (selectedTab == ARCHIVE_TAB_INDEX) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FloodMapFragment mapFragment = (FloodMapFragment)fragmentManager.findFragmentByTag(MAP_FRAGMENT_TAG);
                    FloodReportListFragment listFragment = (FloodReportListFragment)fragmentManager.findFragmentByTag(LIST_FRAGMENT_TAG);
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // No enter animation; the outgoing fragment fades out.
                    ft.setCustomAnimations(0, android.R.anim.fade_out);

                    if (mapFragment == null || mapFragment.isDetached()) {
                        if (listFragment != null) {
                            ft.detach(listFragment);
                        }
                        if (mapFragment == null) {
                            mapFragment = FloodMapFragment_.builder().floodId(floodId).build();
                            mapFragment.setFloodData(historicFloodData);
                            ft.add(R.id.realtabcontent, mapFragment, MAP_FRAGMENT_TAG);
                        }
                        else {
                            mapFragment.setFloodData(historicFloodData);
                            ft.attach(mapFragment);
                        }
                        // The icon names the view the next press switches to: list_button while
                        // the map is showing, map_button while the list is showing.
                        filterRefreshBtn.setBackgroundResource(R.drawable.list_button);
                    }
                    else {
                        if (mapFragment != null) {
                            ft.detach(mapFragment);
                        }
                        if (listFragment == null) {
                            listFragment = FloodReportListFragment_.builder().build();
                            listFragment.setFloodData(historicFloodData);
                            ft.add(R.id.realtabcontent, listFragment, LIST_FRAGMENT_TAG);
                        }
                        else {
                            ft.attach(listFragment);
                        }
                        filterRefreshBtn.setBackgroundResource(R.drawable.map_button);
                    }

                    ft.commit();
                }
                else if (selectedTab == CURRENT_TAB_INDEX) {
                    // On the current tab the button re-runs every request and the KML download.
                    fetchFloods();
                }
            }
        });
    }

    /**
     * Builds one transaction per change and commits it at the end, including for the report tab.
     */
    @Override
    public void onTabChanged(String tabId) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FloodMapFragment mapFragment = (FloodMapFragment)fragmentManager.findFragmentByTag(MAP_FRAGMENT_TAG);
        FloodReportListFragment listFragment = (FloodReportListFragment)fragmentManager.findFragmentByTag(LIST_FRAGMENT_TAG);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!tabId.equalsIgnoreCase(REPORT_TAB_ID)) {
            selectedTab = tabhost.getCurrentTab();
        }

        if (tabId.equalsIgnoreCase(CURRENT_TAB_ID)) {
            // Detaching the list leaves only the map in the shared container.
            if (listFragment != null) {
                ft.detach(listFragment);
            }
            if (filterRefreshBtn != null) {
                filterRefreshBtn.setBackgroundResource(R.drawable.quantum_ic_refresh_white_24);
            }

            if (mapFragment == null) {
                mapFragment = FloodMapFragment_.builder().floodId(floodId).build();
                mapFragment.setFloodData(currentFloodData);
                // The warnings layer is shown only alongside current reports and is hidden on the
                // history tab.
                mapFragment.showKMLLayer(true);
                ft.add(R.id.realtabcontent, mapFragment, MAP_FRAGMENT_TAG);
            }
            else {
                mapFragment.setFloodData(currentFloodData);
                mapFragment.showKMLLayer(true);
                ft.attach(mapFragment);
            }

        }
        else if (tabId.equalsIgnoreCase(HISTORY_TAB_ID)) {
            filterRefreshBtn.setVisibility(View.VISIBLE);

            // The history tab reuses the map fragment with the historic list; the list fragment
            // stays detached until the title button toggles to it.
            if (mapFragment == null) {
                filterRefreshBtn.setBackgroundResource(R.drawable.map_button);
                mapFragment = FloodMapFragment_.builder().floodId(floodId).build();
                mapFragment.setFloodData(historicFloodData);
                mapFragment.showKMLLayer(false);
                ft.add(R.id.realtabcontent, mapFragment, MAP_FRAGMENT_TAG);
            }
            else {
                filterRefreshBtn.setBackgroundResource(R.drawable.list_button);
                mapFragment.setFloodData(historicFloodData);
                mapFragment.showKMLLayer(false);
                ft.attach(mapFragment);
            }

        }
        else if (tabId.equalsIgnoreCase(REPORT_TAB_ID)) {
            // Opens the report screen and reselects the previous tab, which calls onTabChanged
            // again for that tab, so the report tab is never left selected.
            Intent reportIntent = new Intent(this, ReportFloodInfoActivity_.class);
            this.startActivity(reportIntent);

            tabhost.setCurrentTab(selectedTab);
        }
        ft.commit();

    }

    /**
     * The tab's own content is a DummyTabContent; the visible content comes from fragments that
     * onTabChanged places in R.id.realtabcontent.
     */
    private void setupTab(int image, String tabId)
    {
        View tabView = createTabView(tabhost.getContext(), tabId, image);
        TabHost.TabSpec tabSpec = tabhost.newTabSpec(tabId).setIndicator(tabView)
                .setContent(new DummyTabContent(this));
        tabhost.addTab(tabSpec);
    }

    private static View createTabView(final Context context, final String text, int image)
    {
        // Inflated with no parent because the tab host attaches the view as the indicator.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);

        TextView tv = (TextView) view.findViewById(R.id.txt_tabtitle);
        ImageView icon = (ImageView) view.findViewById(R.id.img_tabicon);
        icon.setImageResource(image);
        tv.setText(text);
        return view;
    }

    /**
     * Rewrites the downloaded KML in place before it is parsed. The whole text passes through
     * KMLUtils, literal <pre> and </pre> strings are removed, and IconStyle elements are dropped.
     * The file is then overwritten, because append is false. Exceptions are printed and not
     * rethrown, so the download continues with whatever the file then holds.
     */
    void preProcessKMLFile(String filepath) {

        try {
            String rawtext = FileUtils.getStringFromFile(filepath);

            rawtext = KMLUtils.wrapCDATA("pre", rawtext);
            rawtext = rawtext.replaceAll("<pre>", "");
            rawtext = rawtext.replaceAll("</pre>", "");

            rawtext = KMLUtils.removeAllTags("IconStyle", rawtext);

            BufferedWriter writer = new BufferedWriter( new FileWriter(filepath, false));
            writer.write(rawtext);

            writer.flush();
            writer.close();
        } catch(IOException e){
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getScreenName() {
        return "Flood Map";
    }

    /**
     * Downloads the KML on a background thread to a fixed file in internal storage, overwriting it
     * each time. It preprocesses the file there, then reopens it as a stream for the UI thread to
     * parse. The URL comes from the constructor; execute() is called with no parameters.
     */
    private class DownloadKml extends AsyncTask<String, Void, InputStream> {
        private final String url;

        public DownloadKml(String url) {
            this.url = url;
        }

        @Override
        protected InputStream doInBackground(String... params) {
            InputStream stream = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                URL url = new URL(this.url);

                // download the file
                is = new BufferedInputStream(url.openStream());

                String filename = "temp_warnings";
                String filePath = getFilesDir().getAbsolutePath() + "/" + filename;

                os = new FileOutputStream(filePath);

                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte data[] = new byte[1024];
                int count;
                while ((count = is.read(data)) != -1) {
                    // writing to file
                    os.write(data, 0, count);
                }

                os.flush();
                os.close();
                is.close();

                // Preprocessing runs after the copy is flushed and closed, so it reads the
                // complete download.
                preProcessKMLFile(filePath);

                // This stream stays open for KmlLayer to read. If any step fails, null is returned
                // and onPostExecute does nothing.
                stream = new FileInputStream(new File(filePath));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed here too when the copy fails partway; closing again does nothing.
                try {
                    if (os != null) os.close();
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return stream;
        }

        @Override
        protected void onPostExecute(InputStream stream) {
            if(stream != null) {
                try {
                    // The layer is built without a map. setKMLLayer receives it together with a
                    // flag saying whether to display it now.
                    nwsLayerData = new KmlLayer(null, stream, getApplicationContext());

                    FloodMapFragment mapFragment = (FloodMapFragment)FloodMapActivity.this.getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
                    // The layer is displayed only if the current tab is selected when the download
                    // finishes.
                    boolean showOnMap = (selectedTab == CURRENT_TAB_INDEX && mapFragment != null);

                    mapFragment.setKMLLayer(nwsLayerData, showOnMap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
