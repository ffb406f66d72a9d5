/*
 * Shows archived flood reports in a grid and opens the image viewer from a tapped cell. The
 * activity hands in an adapter through setAdapter and a flattened URL list through urlList.
 * updateGrid attaches the adapter only once the view exists and the adapter is initialised, so
 * setAdapter may arrive before or after onCreateView. Scrolling to the last cell asks the activity
 * for the next page.
 */
package com.galvelor.repflood;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.galvelor.R;
import com.galvelor.general.ImageDetailActivity;
import com.galvelor.repflood.ui.FloodDataAdapter;

import java.util.ArrayList;

public class ReportFloodViewArchGridFragment
	extends Fragment
	implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{
	private GridView		mGridView;
	private ProgressBar		mProgBar;
	private FloodDataAdapter mAdapter;
	
	public ArrayList<String> urlList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mAdapter and urlList across a configuration change;
		// onCreateView then rebuilds the view and reattaches the adapter.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_repflood_viewarch_grid, container, false);
		mGridView = (GridView)view.findViewById(R.id.grid_repflood_viewarch);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnScrollListener(this);
		mProgBar = (ProgressBar)view.findViewById(R.id.pg_repflood_viewarch);

		updateGrid();
		return view;
	}

	private void updateGrid() {
		if (mGridView != null && mAdapter != null && mAdapter.isInit()) {
			mGridView.setAdapter(mAdapter);
			mGridView.setVisibility(View.VISIBLE);
			// The progress bar is hidden only once there is data to show.
			mProgBar.setVisibility(View.INVISIBLE);
		}
	}

	public void setAdapter(FloodDataAdapter adapter) {
		mAdapter = adapter;
		updateGrid();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
		// No viewer is opened when the URL list is empty.
		if (urlList.size() != 0) {
			String[] urls = urlList.toArray(new String[urlList.size()]);

			// The gallery opens at the clicked report's first URL in the flattened URL array.
			intent.putExtra("start_index", mAdapter.getFirstUrlIndex(position));
			intent.putExtra("img_urls", urls);
			getActivity().startActivity(intent);
		}
	}
	
	public FloodDataAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int lastInScreen = firstVisibleItem + visibleItemCount;
		// This is true when the last cell is on screen, for example first 88, 12 visible, 100
		// total. The activity's guard drops repeat calls while a page is loading.
		if (lastInScreen == totalItemCount)
			((ReportFloodViewArchActivity)getActivity()).getMoreData();
	}

}
