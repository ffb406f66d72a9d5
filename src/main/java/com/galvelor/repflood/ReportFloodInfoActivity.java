/*
 * Collects a flood report from the embedded report fragment, validates it, posts it and then opens
 * the share screen. A submit click goes to onSubmitClick, which may first geocode the typed
 * location text. handleReport then either shows a validation alert or calls sendReport, which
 * starts PostFloodReportTask with this activity as its callback. The task answers through response
 * or error; each dismisses the shared progressDialog and then opens ReportFloodSuccessActivity
 * with the report text and image Uris, or shows an error dialog.
 */
package com.galvelor.repflood;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galvelor.BaseActivity;
import com.galvelor.R;
import com.galvelor.data.DataReport;
import com.galvelor.location.GeocodeCallback;
import com.galvelor.location.LocationHelper;
import com.galvelor.stormwater.ReportFragment;
import com.galvelor.webservices.PostFloodReportTask;
import com.galvelor.webservices.RESTCallback;
import com.parse.ParseObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.CustomTitle;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@CustomTitle(R.layout.window_title)
@EActivity(R.layout.activity_report_flood)
public class ReportFloodInfoActivity
	extends BaseActivity
	implements RESTCallback<Exception>
{
	@FragmentById(R.id.fragment_report)
	protected ReportFragment	reportFragment;
	@ViewById
	protected EditText			locationEditText, messageEditText;

	/**
	 * Shared by the geocoding step and the posting step; each show replaces it, and the callbacks
	 * dismiss whichever one is current.
	 */
	private ProgressDialog		progressDialog;

	@AfterViews
	protected void initViews() {
		hideKeyboard();
	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) super.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from whichever field holds focus; if neither has focus, the
		// keyboard is left as it is.
		if (locationEditText.hasFocus())
			imm.hideSoftInputFromWindow(locationEditText.getWindowToken(), 0);
		else if (messageEditText.hasFocus())
			imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the activity from showing an options menu.
		return false;
	}

	@Click(R.id.button_report_submit)
	public void onSubmitClick(View view) {
		hideKeyboard();
		final DataReport report = reportFragment.getReportData();
		// Without a location, typed text is geocoded first; with neither, validation shows the
		// location message.
		if (report.getLocation() == null) {
			String userText = locationEditText.getText().toString();
			if (userText.length() > 0) {
				// The user can cancel this dialog, unlike the posting dialog in sendReport.
				progressDialog = ProgressDialog.show(this, null, this.getString(R.string.location_progress_message), true, true);
				// The callback clears the dialog and stores the returned address on the report
				// before validating. Empty text skips this step and goes straight to validation.
				LocationHelper.reverseGeocode(this, userText, new GeocodeCallback() {
					@Override
					public void geocodeResult(String text, Address address) {
						progressDialog.dismiss();
						report.setAddress(address);
						handleReport(report);
					}
				});
			}
			else
				handleReport(report);
		}
		else {
			handleReport(report);
		}
	}

	private void handleReport(final DataReport report) {
		String msg = reportIsValid(report);
		if (msg == null)
			sendReport(report);
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.report_alert_title));
			builder.setMessage(msg);
			builder.setNegativeButton(
				getString(R.string.report_alert_ok_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

			builder.create().show();
		}
	}

	private void sendReport(final DataReport report) {
		progressDialog = ProgressDialog.show(this, null, this.getString(R.string.report_please_wait));
		progressDialog.setCancelable(false);
		new PostFloodReportTask(this, report, this).execute();
	}

	/**
	 * Returns null when the report is valid, otherwise the message for the first failing check. A
	 * report needs a location or an address, and then a required camera value. Each failure also
	 * saves a ReportError record to Parse in the background, without waiting for it.
	 */
	public String reportIsValid(DataReport report) {
		String msg = null;
		if (report.getLocation() == null && report.getAddress() == null) {
			msg = getString(R.string.report_invalid_location);
			ParseObject obj = new ParseObject("ReportError");
			obj.put("type","location error");
			// Both are null in this branch; Parse refuses null values but stores JSONObject.NULL.
			obj.put("location", JSONObject.NULL);
			obj.put("address", JSONObject.NULL);
			obj.saveInBackground();
		}
		else if (report.getRequiredCamera() == null) {
			msg = getString(R.string.report_invalid_media);
			ParseObject obj = new ParseObject("ReportError");
			obj.put("type","ImageError");
			obj.saveInBackground();
		}

		return msg;
	}

	@Override
	public void response(int status, Exception data) {
		// The posting dialog is closed before either outcome is handled.
		progressDialog.dismiss();

		// A null exception means the post succeeded; the report is read again from the fragment to
		// fill the share screen's extras.
		if (data == null) {
			DataReport report = reportFragment.getReportData();
			Intent successIntent = new Intent(this, ReportFloodSuccessActivity.class);

			successIntent.putExtra("message", report.getUserReport());
			// image1 is the required camera Uri and is sent only when the required type is image.
			// image2 is sent only when an optional type is set to image.
			if (report.getReqType().equals("image")) {
				Log.e("ReportFloodInfoActivity", report.getRequiredCamera().toString());
				successIntent.putExtra("image1", report.getRequiredCamera());
			}
			if (report.getOptType() != null && report.getOptType().equals("image")) {
				successIntent.putExtra("image2", report.getOptionalCamera());
			}

			startActivity(successIntent);
			finish();
		}
		else
			showErrorDialog(null);
	}

	private void showErrorDialog(JSONArray errObj) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Error Sending Report");
		// When an error array is given, its first string is placed between the known-error texts;
		// if reading it fails, the generic message is used instead.
		if (errObj != null) {
			try {
				builder.setMessage(getString(R.string.report_known_error_start) + errObj.getString(0) + "\n" + getString(R.string.report_known_error_end));
			}
			catch (JSONException e) {
				builder.setMessage(getString(R.string.report_unknown_error));
			}
		}
		else
			builder.setMessage(getString(R.string.report_unknown_error));

		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	@Override
	public void error() {
		progressDialog.dismiss();
		showErrorDialog(null);
	}
	
	@Override
	public String getScreenName() {
		return "Report Flood";
	}

}
