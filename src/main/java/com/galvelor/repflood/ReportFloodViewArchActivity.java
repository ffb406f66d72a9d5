/*
 * Shows the archive of approved flood reports in a list or a grid fragment, fetching them in pages
 * of pgSize. Both adapters wrap the single mData list, so a page added by response appears in
 * whichever view is current once updateAdapters runs. onCreate requests page 1, and the grid
 * fragment's scroll listener calls getMoreData at the end of the data. The view-switch button
 * swaps fragments and calls updateAdapters before the replace, so the incoming fragment receives
 * its adapter and URL list.
 */
package com.galvelor.repflood;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.galvelor.BaseActivity;
import com.galvelor.R;
import com.galvelor.remote.RemoteHandler;
import com.galvelor.repflood.model.FloodData;
import com.galvelor.repflood.ui.FloodDataGridAdapter;
import com.galvelor.repflood.ui.FloodDataListAdapter;
import com.galvelor.util.FontUtility;
import com.galvelor.webservices.GetFloodReportsTask;
import com.galvelor.webservices.RESTCallback;

import java.util.ArrayList;

public class ReportFloodViewArchActivity
	extends BaseActivity
	implements View.OnClickListener, RESTCallback<ArrayList<FloodData> >
{
	public static final int LIST_VIEW = 0;
	public static final int GRID_VIEW = 1;
	private static final int LIST_VIEW_ICON = R.drawable.archives_listbtn;
	private static final int GRID_VIEW_ICON = R.drawable.archives_gridbtn;

	private static final int pgSize = 100;

	private int								mCurView, pgIdx;
	/**
	 * mGettingData blocks a second request while one is in flight; mNoMoreData is set once the
	 * server reports that no further pages exist.
	 */
	private boolean							mGettingData, mNoMoreData;
	private ImageButton						mViewSwitchBtn;
	private ReportFloodViewArchGridFragment	mGridFrag;
	private ReportFloodViewArchListFragment	mListFrag;
	private FragmentManager					mFragmentManager;
	private FloodDataListAdapter			mListAdapter;
	private FloodDataGridAdapter			mGridAdapter;
	/**
	 * Ends with FloodData.FOOTER while more pages may exist; both adapters read this same list.
	 */
	private ArrayList<FloodData>			mData = new ArrayList<FloodData>(pgSize);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_report_flood_viewarch);
		super.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

		mViewSwitchBtn = (ImageButton)super.findViewById(R.id.btn_settings);
		// The button shows the view it switches to, so in the starting list view it carries the
		// grid icon.
		mViewSwitchBtn.setBackgroundResource(GRID_VIEW_ICON);
		mViewSwitchBtn.setContentDescription("mainMM grid icon");
		mViewSwitchBtn.setVisibility(View.VISIBLE);
		mViewSwitchBtn.setOnClickListener(this);

		mFragmentManager = super.getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		mListFrag = new ReportFloodViewArchListFragment();
		mGridFrag = new ReportFloodViewArchGridFragment();
		ft.replace(R.id.frame_frag_viewarch, mListFrag, null);
		ft.commit();

		mCurView = LIST_VIEW;

		mListAdapter = new FloodDataListAdapter(this, new RemoteHandler(), mData);
		mGridAdapter = new FloodDataGridAdapter(this, new RemoteHandler(), mData);
		pgIdx = 1;
		new GetFloodReportsTask(this, 0, pgSize, pgIdx).execute();
		mGettingData = true;
		FontUtility.applyCommonFonts(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void onClick(View v) {
		Fragment frag = null;
		switch(mCurView) {
			case LIST_VIEW:
				mViewSwitchBtn.setBackgroundResource(LIST_VIEW_ICON);
				frag = mGridFrag;
				mCurView = GRID_VIEW;
				break;
			case GRID_VIEW:
				mViewSwitchBtn.setBackgroundResource(GRID_VIEW_ICON);
				frag = mListFrag;
				mCurView = LIST_VIEW;
				break;
		}
		mViewSwitchBtn.setContentDescription(
			mCurView == GRID_VIEW ? "main list icon" : "main grid icon");
		// Runs after mCurView changes, so the adapter and URL list are pushed to the fragment
		// about to be shown.
		updateAdapters();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.replace(R.id.frame_frag_viewarch, frag, null);
		ft.commit();
	}

	@Override
	public void response(int status, ArrayList<FloodData> dataRaw) {
		// The footer is taken off before appending so it stays last. For example, a first page of
		// 100 reports with 80 approved leaves 81 items (80 reports plus the footer); a second page
		// with 25 approved grows the list to 106.
		if (dataRaw != null && status == 200) {
			// remove the footer if there
			if (mData.size() > 0 && mData.get(mData.size() - 1) == FloodData.FOOTER)
				mData.remove(mData.size() - 1);
			// only show if they are approved
			for (FloodData data : dataRaw) {
				if (data.isApproved())
					mData.add(data);
			}
			mData.add(FloodData.FOOTER);

			// setInit marks both adapters as ready, which updateAdapters and the grid fragment
			// check before attaching them.
			mListAdapter.setInit();
			mGridAdapter.setInit();
			updateAdapters();
		}
		else if (status == 204 || status == 406) {
			// Status 204 or 406 ends paging: the footer is dropped, and getMoreData no longer
			// requests pages.
			mNoMoreData = true;
			if (mData.size() > 0 && mData.get(mData.size() - 1) == FloodData.FOOTER)
				mData.remove(mData.size() - 1);
			updateAdapters();
		}
		mGettingData = false;
	}

	public void getMoreData() {
		// Repeated calls from scroll events while a page is loading, or after the last page, do
		// nothing.
		if (!mNoMoreData && !mGettingData) {
			pgIdx++;
			new GetFloodReportsTask(this, 0, pgSize, pgIdx).execute();
			mGettingData = true;
		}
	}

	/**
	 * Only the visible view's fragment is updated; the other one picks up its adapter and URL list
	 * when the button switches to it.
	 */
	private void updateAdapters() {
		if (mListFrag != null && mCurView == LIST_VIEW) {
			if (mListAdapter.isInit()) {
				// The first time, the adapter is set on the fragment; after that it is only
				// notified, since it already wraps mData.
				if (mListFrag.getListAdapter() == mListAdapter)
					mListAdapter.notifyDataSetChanged();
				else
					mListFrag.setListAdapter(mListAdapter);

				// Flattens the media URLs of every item, in adapter order, for the image viewer.
				// For example, two reports with 2 and 3 media give 5 URLs.
				ArrayList<String> urlList = new ArrayList<String>();
				
				for (int dataIndex = 0; dataIndex < mListAdapter.getCount(); dataIndex++) {
					FloodData data = (FloodData)mListAdapter.getItem(dataIndex);
					for (int i = 0; i < data.getMedia().size(); i++) {
						urlList.add(data.getMedia().get(i).getUrl());
					}
				}
				
				mListFrag.urlList = urlList;
			}
		}
		else if (mGridFrag != null && mCurView == GRID_VIEW) {
			if (mGridAdapter.isInit()) {
				if (mGridFrag.getAdapter() == mGridAdapter)
					mGridAdapter.notifyDataSetChanged();
				else
					mGridFrag.setAdapter(mGridAdapter);

				ArrayList<String> urlList = new ArrayList<String>();
				
				for (int dataIndex = 0; dataIndex < mGridAdapter.getCount(); dataIndex++) {
					FloodData data = (FloodData)mGridAdapter.getItem(dataIndex);
					for (int i = 0; i < data.getMedia().size(); i++) {
						urlList.add(data.getMedia().get(i).getUrl());
					}
				}
				
				mGridFrag.urlList = urlList;
			}
		}
	}

	@Override
	public void error() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.get_flood_data_error_title));
		builder.setMessage(getString(R.string.get_flood_data_error_message));
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	
	@Override
	public String getScreenName() {
		return "Report Archives";
	}

}
