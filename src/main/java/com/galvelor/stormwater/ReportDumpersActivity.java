/*
 * Screen for reporting illegal dumping. It hosts a report fragment and looks up the fragment's
 * message and location fields. On submit it checks the fragment's report. If something is missing,
 * a dialog names the first missing item. Otherwise it builds a send intent with a fixed recipient,
 * subject, a body from prepareEmail and one or two photo URIs, then starts a chooser and finishes.
 * The soft keyboard is hidden on create, on resume and on submit.
 */
package com.galvelor.stormwater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.galvelor.BaseActivity;
import com.galvelor.R;
import com.galvelor.data.DataReport;

import java.util.ArrayList;

public class ReportDumpersActivity extends BaseActivity implements View.OnClickListener {

    private EditText txtReport;
    private EditText txtLoc;
    
    private ReportFragment reportFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
        // the custom title layout to take effect.
        super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        
        setContentView(R.layout.activity_report_dumpers);
        super.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
        
        Button submitBtn = (Button) this.findViewById(R.id.btn_report_dumper_info_submit);
        submitBtn.setOnClickListener(this);
        
        // Looked up from the layout set above. Its view is read right away to reach the fragment's
        // text fields.
        reportFragment = (ReportFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_report);
        
        this.txtReport = (EditText) reportFragment.getView().findViewById(R.id.messageEditText);
        // Replaces the fragment's message hint with one for dump reports.
        this.txtReport.setHint(this.getString(R.string.dump_hint));
        
        this.txtLoc = (EditText) reportFragment.getView().findViewById(R.id.locationEditText);
        
        this.hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) super.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when one of the two fields has focus; otherwise nothing happens.
        if(this.txtLoc.hasFocus()) {
            imm.hideSoftInputFromWindow(txtLoc.getWindowToken(), 0);
        } else if(this.txtReport.hasFocus()) {
            imm.hideSoftInputFromWindow(txtReport.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public void onClick(View v) {
        this.hideKeyboard();
        
        DataReport report = reportFragment.getReportData();
        
        String msg = this.reportIsValid(report);
        if(msg == null) {
            // ACTION_SEND_MULTIPLE lets EXTRA_STREAM carry a list of attachments.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE); 
            emailIntent.setType("text/plain");
            
            // Drop off email address
            String[] recipients = { "info@district.example" };
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
            
            // Drop off email subject
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Report Dumpers");
            
            // Drop off email body
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, prepareEmail(report));
            
            // Attach the photos
            ArrayList<Uri> files = new ArrayList<Uri>();
            // reportIsValid has already rejected a missing required photo, so the list holds one
            // or two entries.
            files.add(report.getRequiredCamera());
            if(report.getOptionalCamera() != null) {
                files.add(report.getOptionalCamera());
            } 
            
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

            // A chooser lets the user pick the mail app. The activity then finishes, so the form
            // closes once the send is handed off.
            super.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            
            // Finish this
            this.finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Missing Information");
            builder.setMessage(msg);
            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    private String prepareEmail(DataReport report) {
        StringBuilder sb = new StringBuilder();
        
        // Without a location the body still has both lines, each reading N/A.
        if(report.getLocation() != null) {
            sb.append("Lat: ");
            sb.append(report.getLocation().getLatitude());
            sb.append("\n");
            
            sb.append("Lon: ");
            sb.append(report.getLocation().getLongitude());
            sb.append("\n");
        } else {
            sb.append("Lat: N/A\nLon: N/A\n");
        }
        
        sb.append("User/Geocode Address: ");
        // Appended as is, even when empty, which is allowed when a location exists.
        sb.append(report.getUserAddr());
        sb.append("\n");
        
        sb.append("User Comment: ");
        sb.append(report.getUserReport());
        sb.append("\n");
        
        return sb.toString();
    }

    /**
     * Checks location, then the required photo, then the description, and returns only the first
     * failure, or null when all pass. A report with no location, no address and no photo gets the
     * location message. Either coordinates or a non-empty typed address satisfies the location
     * check.
     */
    public String reportIsValid(DataReport report) {
        String msg = null;
        
        // Invalid location
        if(report.getLocation() == null && report.getUserAddr().length() == 0) {
            msg = this.getString(R.string.report_invalid_location);
        } 
        else if(report.getRequiredCamera() == null) {
            msg = this.getString(R.string.report_invalid_media);
        } 
        else if(report.getUserReport().length() == 0) {
            msg = this.getString(R.string.dump_invalid_description);
        }
        
        return msg;
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Hides the keyboard again when the screen returns to the foreground.
        this.hideKeyboard();
    }

    @Override
    public String getScreenName() {
        return "Report Dumpers";
    }
}
