package com.galvelor.repflood;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galvelor.general.ImageDetailActivity;
import com.galvelor.repflood.ui.FloodDataAdapter;

import java.util.ArrayList;

/**
 * List of archived reports. It asks the activity for the next page when scrolled to the end.
 */
public class ReportFloodViewArchListFragment extends ListFragment implements AbsListView.OnScrollListener
{
	public ArrayList<String> urlList;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setOnScrollListener(this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (urlList != null && urlList.size() != 0) {
			Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
			String[] urls = urlList.toArray(new String[urlList.size()]);

			// The gallery opens at this report's first URL in the flattened list.
			intent.putExtra("start_index", ((FloodDataAdapter) getListAdapter()).getFirstUrlIndex(position));
			intent.putExtra("img_urls", urls);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// At the bottom the activity is asked for more; getMoreData ignores repeats.
		if (firstVisibleItem + visibleItemCount == totalItemCount)
			((ReportFloodViewArchActivity)getActivity()).getMoreData();
	}
}
