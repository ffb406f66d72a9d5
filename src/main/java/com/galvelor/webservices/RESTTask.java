/*
 * Base for background HTTP calls. A subclass builds a RESTRequest in doInBackground and passes it
 * to doRequest, which connects, sends headers and any body, and reads the reply text. It hands
 * that text and the status code to the subclass's parseResponse. onPostExecute then delivers the
 * result to the callback on the main thread.
 */
package com.galvelor.webservices;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public abstract class RESTTask<RetObj> extends AsyncTask<Void, Void, RESTResponse<RetObj>>{

	private static String TAG = "RESTTask";
	private RESTCallback<RetObj> cb;
	
	public RESTTask(RESTCallback<RetObj> cb) {
		this.cb = cb;
	}
	
	protected RESTResponse<RetObj> doRequest(RESTRequest req) {
		HttpURLConnection urlConnection = null;
		RESTResponse<RetObj> resp = null;
		try {
			// Create the connection
	        URL url = new URL(Util.serverURL(req.getURL()));
	        urlConnection = (HttpURLConnection) url.openConnection();
	        urlConnection.setRequestMethod(req.getMethod());
	        // Only the connect phase is bounded, at 15 seconds.
	        urlConnection.setConnectTimeout(15000);
	        urlConnection.setDoOutput(req.hasBody());

            // Set additional headers
            Map<String,String> headers = req.getHeaders();
            // Set before Content-Type, so a "Content-Type" entry here is replaced when the request
            // has its own content type.
            for (String header : headers.keySet()) {
                urlConnection.setRequestProperty(header, headers.get(header));
            }

            Log.i(TAG, req.getMethod() + " " + req.getURL() + " " + req.hasBody());
			
			// Set request parameters
	        if (req.getContentType() != null) {
	        	urlConnection.setRequestProperty("Content-Type", req.getContentType());
	        	Log.i(TAG, req.getContentType());
	        }
	        if (req.hasBody()) {
	        	// Byte length of the UTF-8 or stream body, not the string's character count.
	        	urlConnection.setRequestProperty("Content-Length", Integer.toString(req.getPostBodyLength()));
	        	Log.i(TAG, req.getPostBodyLength() + "");
		        OutputStream os = urlConnection.getOutputStream();
		        req.writeBodyToStream(os);
	        }
	        
	        // Read in result
	        int code = urlConnection.getResponseCode();
	        Log.i(TAG, "Ret Code: " + code);
	        InputStream is;
	        // Bodies of 4xx and 5xx replies come from the error stream and still go through
	        // parseResponse.
	        if (code < 400) {
		        Log.i(TAG, "Using input stream");
		        is = urlConnection.getInputStream();
	        } else {
		        Log.i(TAG, "Using error stream");
	        	is = urlConnection.getErrorStream();
	        }
	        String body = Util.readStream(is);
	        is.close();

	        // Process and save result
	        Log.i(TAG, "Parsing and returning result: " + body);
	        RetObj obj = parseResponse(code, body);
	        resp = new RESTResponse<RetObj>(code, obj);

		} catch(Exception e) {
			// Any failure, including one thrown by parseResponse, ends as a null result.
			resp = null;
            Log.e(TAG, "Error with ", e);
		} finally {
	        // Finish up
	        if (urlConnection != null)
	        	urlConnection.disconnect();
		}
		
		return resp;
	}
	
	public abstract RetObj parseResponse(int responseCode, String resp);
	
	@Override
	protected void onPostExecute(RESTResponse<RetObj> result) {
		if (cb != null) {
            // A null parsed object counts as failure even with a success code.
            if (result == null || result.getResponse() == null) {
                cb.error();
            } else {
                cb.response(result.getCode(), result.getResponse());
            }
		}
	}
}
