/*
 * Shows a list of flood reports and opens the image viewer for a tapped report. AndroidAnnotations
 * injects listView and calls initViews once the layout exists. initViews wraps the fragment's own
 * floodData list in an adapter, and setFloodData refills that same list, so data passed in before
 * or after the views exist is shown.
 */
package com.galvelor.repflood;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.galvelor.R;
import com.galvelor.general.ImageDetailActivity;
import com.galvelor.remote.RemoteHandler;
import com.galvelor.repflood.model.FloodData;
import com.galvelor.repflood.ui.FloodDataListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.layout_list)
public class FloodReportListFragment extends Fragment {

	@ViewById
	ListView listView;
	
	private FloodDataListAdapter adapter;
	private List<FloodData> floodData = new ArrayList<FloodData>();
	
	@AfterViews
	protected void initViews() {
		adapter = new FloodDataListAdapter(getActivity(), new RemoteHandler(), floodData);
		
		listView.setAdapter(adapter);
	}
	
	/**
	 * Keeps the same list instance, because the adapter built in initViews holds a reference to
	 * it, and tells the adapter once the list has changed.
	 */
	public void setFloodData(List<FloodData> data) {
		this.floodData.clear();
		this.floodData.addAll(data);
		// Before initViews runs there is no adapter yet; the copied data is picked up when the
		// adapter is later created over this same list.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	@ItemClick
	protected void listViewItemClicked(FloodData floodData) {
		Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
		
		ArrayList<String> urlList = new ArrayList<String>();
		for ( int i = 0; i < floodData.getMedia().size(); i++ ) {
			// Only an approved report contributes URLs. If the report is unapproved or has no
			// media, the list stays empty and no activity starts.
			if ( floodData.isApproved() ) {
				urlList.add(floodData.getMedia().get(i).getUrl());
			}
		}
		
		if ( urlList.size() != 0 ) {
			String[] urls = urlList.toArray(new String[urlList.size()]);

			intent.putExtra("img_urls", urls);
			startActivity(intent);
		}
	}
	
}
