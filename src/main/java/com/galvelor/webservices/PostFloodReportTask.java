/*
 * Uploads a flood report to Parse off the main thread. Each picture URI is resolved to a file
 * path, uploaded as a ParseFile and wrapped in a saved "Media" object. A "Flood" object is then
 * saved with the media list, a geo point, the message, an unapproved flag and a one-line address.
 * Every save blocks, and each one runs after whatever it references. The outcome reaches the
 * callback in onPostExecute: null on success, or the caught IOException or ParseException.
 */
package com.galvelor.webservices;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.galvelor.data.DataReport;
import com.galvelor.location.State;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PostFloodReportTask extends AsyncTask<Void, Void, Exception> {
	
	/**
	 * Used only for its content resolver, when a picture URI has the content scheme.
	 */
	private Activity activity;
	private DataReport report;
	/**
	 * A collected callback is skipped in onPostExecute, so the task does not keep its owner alive.
	 */
	private WeakReference<RESTCallback<Exception>> cb;
	
	public PostFloodReportTask(RESTCallback<Exception> cb, DataReport report, Activity activity) {
		this.report = report;
		this.activity = activity;
		// Wrap cb in a weak reference
		this.cb = new WeakReference<RESTCallback<Exception>>(cb);
	}

	@Override
	protected Exception doInBackground(Void... params) {
		Exception e;
		try {
			ParseObject flood = new ParseObject("Flood");
			
			ArrayList<ParseObject> mediaArray = new ArrayList<ParseObject>();
			
			// Required picture
			String requiredFileString = getFileStr(this.report.getRequiredCamera());
			File requiredFile = new File(requiredFileString);
			// Taken from the path's extension, so a path without a known extension gives an empty
			// or null type.
			String requiredMimeType = getFileType(requiredFileString);
			ParseFile requiredParseFile = new ParseFile(requiredFile, requiredMimeType);
			// Uploaded first so the Media object saved next refers to a stored file.
			requiredParseFile.save();
			ParseObject requiredMedia = new ParseObject("Media");
			requiredMedia.put("type", requiredMimeType);
			requiredMedia.put("file", requiredParseFile);
			requiredMedia.save();
			mediaArray.add(requiredMedia);
			
			// Optional picture
			if (this.report.getOptionalCamera() != null) {
				String optionalFileString = getFileStr(this.report.getOptionalCamera());
				File optionalFile = new File(optionalFileString);
				String optionalMimeType = getFileType(optionalFileString);
				ParseFile optionalParseFile = new ParseFile(optionalFile, optionalMimeType);
				optionalParseFile.save();
				ParseObject optionalMedia = new ParseObject("Media");
				optionalMedia.put("type", optionalMimeType);
				optionalMedia.put("file", optionalParseFile);
				optionalMedia.save();
				mediaArray.add(optionalMedia);
			}
			
			// Put both media in flood
			flood.put("media", mediaArray);
			
			// GeoPoint
			ParseGeoPoint geoPoint;
			// A device location takes priority over the geocoded address. The address is read
			// unconditionally below, so it must be present either way.
			if (report.getLocation() != null)
				geoPoint = new ParseGeoPoint(report.getLocation().getLatitude(), report.getLocation().getLongitude());
			else
				geoPoint = new ParseGeoPoint(report.getAddress().getLatitude(), report.getAddress().getLongitude());
			flood.put("geoPoint", geoPoint);
			
			// Remaining fields
			flood.put("message", report.getUserReport());
			// New reports always start unapproved.
			flood.put("approved", false);
			String locationString = "";
			if (report.getAddress().getAddressLine(0) != null) 
				locationString += report.getAddress().getAddressLine(0) + ", ";
			// For address line "12 Main St", locality "Springfield" and postal code "62701", this
			// builds "12 Main St, Springfield, " plus the state abbreviation plus " 62701". A null
			// locality is written as "null".
			locationString += report.getAddress().getLocality() + ", " + 
					State.abbrValueOfState(report.getAddress().getAdminArea());
			if (report.getAddress().getPostalCode() != null)
				locationString += " " + report.getAddress().getPostalCode();
			flood.put("location", locationString);
			
			flood.save();
			
			e = null;
		} catch (IOException exception) {
			e = exception;
			exception.printStackTrace();
		} catch (ParseException exception) {
			e = exception;
			exception.printStackTrace();
		}
		return e;
	}
	
	@Override
	protected void onPostExecute(Exception exception) {
		if (cb != null && cb.get() != null) {
			// -1 is sent on success and for an IOException; only a ParseException supplies its own
			// code, and error() is never called.
			int code = -1;
			if (exception instanceof ParseException)
				code = ((ParseException) exception).getCode();
			cb.get().response(code, exception);
		}
	}
	
	private String getFileStr(Uri fileUri) throws IOException{		
		String fileStr = null;
		// Content URIs are resolved to a file path through the "_data" column (index 1); other
		// schemes use the URI path. Without a path the upload fails with an IOException.
		if (fileUri.getScheme().equals("content")) {
	        final String[] COLUMNS = new String[] {"mime_type","_data"};
	        Cursor cursor = activity.getContentResolver().query(fileUri, COLUMNS, null, null, null);
	        if (cursor != null){
	            // Only the first matching row is read.
	            if(cursor.moveToFirst()) {
	            	fileStr = cursor.getString(1);
	            }
	            cursor.close();
	        }
		} else {
			fileStr = fileUri.getPath();
		}
		if (fileStr == null)
			throw new IOException("No file path for " + fileUri);
		
		return fileStr;
	}
	
	/**
	 * Lower-casing lets "photo.JPG" map like "photo.jpg"; an extension the map does not know gives
	 * null.
	 */
	private String getFileType(String urlString) {
		String mimeType = "";
		String extension = MimeTypeMap.getFileExtensionFromUrl(urlString);
		if (extension != null) {
		    MimeTypeMap mime = MimeTypeMap.getSingleton();
		    mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase());
		}
		
		return mimeType;
	}

}
