/*
 * onCreate installs the custom title and fonts, copies the message and photo Uris out of the
 * launching intent, and wires two click listeners. The listeners build the same share intent and
 * differ only in target package and error text, and both read the fields set here. Pressing back
 * leaves for the main activity with a flag asking it to load the map.
 */
package com.galvelor.repflood;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.galvelor.BaseActivity;
import com.galvelor.FloodMainActivity;
import com.galvelor.R;
import com.galvelor.util.FontUtility;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shown after a successful post. Shares the report text and photos through the Facebook or Twitter
 * app.
 */
public class ReportFloodSuccessActivity extends BaseActivity {

	private String message;
	private Uri photo1;
	private Uri photo2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView and its layout set
		// after it, or the title cannot be installed.
		super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_report_flood_success);
		super.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

		FontUtility.applyCommonFonts(this);

		// Reads the extras put by ReportFloodInfoActivity; both images are Uris.
		message = getIntent().getExtras().getString("message");
		// Either Uri is null when its extra was not sent, which the share listeners check.
		photo1 = (Uri)getIntent().getParcelableExtra("image1");
		photo2 = (Uri)getIntent().getParcelableExtra("image2");

		Button facebook = (Button)findViewById(R.id.btn_repflood_success_facebook);
		Button twitter = (Button)findViewById(R.id.btn_repflood_success_twitter);

		facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					//share on facebook
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					// The type is image/jpeg even when no photo is attached, so in that case the
					// target app receives an image share carrying only text.
					sharingIntent.setType("image/jpeg");
					if( message != null ) {
						sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
					}
					Log.e("ReportFloodSuccessActivity", "p1 " + String.valueOf(photo1));
					if( photo1 != null ) {
						Log.e("ReportFloodSuccessActivity", photo1.toString());
						// A single EXTRA_STREAM Uri fits ACTION_SEND. When the second photo also
						// exists, the extra is overwritten below by a list, which needs
						// ACTION_SEND_MULTIPLE.
						sharingIntent.putExtra(Intent.EXTRA_STREAM, photo1);
					}
					// When both are set, both photos are sent as a list.
					if( photo1 != null && photo2 != null ) {
						sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
						sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(photo1, photo2)));
					} else if( photo2 != null ) {
						sharingIntent.putExtra(Intent.EXTRA_STREAM, photo2);
					}
					// Restricting the intent to one package makes startActivity throw when that
					// app is not installed, and the catch below then shows the Facebook error.
					sharingIntent.setPackage( "com.facebook.katana" );

					startActivity(sharingIntent);
				}
				catch( Exception e ) {
					AlertDialog.Builder builder = new AlertDialog.Builder( ReportFloodSuccessActivity.this );
					builder.setTitle( "" );
					builder.setMessage( getString( R.string.share_fb_error ) );
					builder.setNegativeButton( "OK", new DialogInterface.OnClickListener() {
						public void onClick( DialogInterface dialog, int which ) {
							dialog.dismiss();
						}
					} );

					builder.create().show();
				}
			}
		});

		twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//share on twitter
				try {
					// Built the same way as the Facebook share; only the package and the error
					// string differ.
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					sharingIntent.setType("image/jpeg");
					if( message != null ) {
						sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
					}
					Log.e("ReportFloodSuccessActivity", "p1 " + String.valueOf(photo1));
					if( photo1 != null ) {
						Log.e("ReportFloodSuccessActivity", photo1.toString());
						sharingIntent.putExtra(Intent.EXTRA_STREAM, photo1);
					}
					if( photo1 != null && photo2 != null ) {
						sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
						sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(photo1, photo2)));
					} else if( photo2 != null ) {
						sharingIntent.putExtra(Intent.EXTRA_STREAM, photo2);
					}
					// If the Twitter app is missing, startActivity throws and the catch shows the
					// Twitter error message.
					sharingIntent.setPackage( "com.twitter.android" );

					startActivity(sharingIntent);
				}
				catch( Exception e ) {
					AlertDialog.Builder builder = new AlertDialog.Builder( ReportFloodSuccessActivity.this );
					builder.setTitle( "" );
					builder.setMessage( getString( R.string.share_twitter_error ) );
					builder.setNegativeButton( "OK", new DialogInterface.OnClickListener() {
						public void onClick( DialogInterface dialog, int which ) {
							dialog.dismiss();
						}
					} );

					builder.create().show();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity first. The new intent then brings up FloodMainActivity,
		// with CLEAR_TOP removing any activities above an existing instance of it and the extra
		// asking it to load the map.
		super.onBackPressed();
		Intent intent = new Intent(this, FloodMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("LOAD_MAP_ACTIVITY", true);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No options menu is shown on this screen.
		return false;
	}	
	
	@Override
	public String getScreenName() {
		return "Share Flood Report";
	}

}
