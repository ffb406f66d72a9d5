package com.galvelor.stormwater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galvelor.LocationService;
import com.galvelor.R;
import com.galvelor.data.DataReport;
import com.galvelor.location.LocationCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Collects a flood report: a required photo or video, an optional second one that unlocks only
 * after the first is set, the current location and a message. Request codes are bit flags, so
 * onActivityResult can tell which button started the request and what kind of media came back.
 */
public class ReportFragment extends Fragment implements View.OnClickListener, LocationCallback
{
    private Uri requiredUri;
    private Uri optionalUri;
    private Uri savedUri;
    
    private String optType, reqType;
    private ProgressDialog mProgDiag;
    
    private ImageButton imgbtnPreviewOpt;
    private ImageButton imgbtnPreviewReq;
    private EditText userReportEText;
    private EditText currentLocationEText;

    private Location mLocation;
	private Address mAddress;
    
    /**
     * Kept apart from the camera bits so a gallery result can be told from a capture. For example,
     * the gallery for the optional button uses 16 | 2 = 18.
     */
    private static final int GALLERY_SELECT = 1 << 4;
    
    /**
     * One of the button bits, REQ or OPT, is always set in every request code this fragment sends.
     * A video capture for the required button is 1 | 8 = 9.
     */
    private static final int CAMERA_RES_REQ = 1 << 0;
    private static final int CAMERA_RES_OPT = 1 << 1;
    private static final int CAMERA_RES_PHOTO = 1 << 2;
    private static final int CAMERA_RES_VIDEO = 1 << 3;
    
    private static final int PHOTO = 0;
    private static final int VIDEO = 1;
    
    private static final String TAG = "ReportDumpersActivity";

    /**
     * GPS Location Handling
     */
    
    // Receive messages from LocationService
    private BroadcastReceiver locationReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            // Location service has been updated; cancelling the dialog refreshes the location text
        	if (mProgDiag != null) mProgDiag.cancel();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the chosen Uris, type strings and location across
        // configuration changes such as rotation.
        setRetainInstance(true);
        
        // For being notified when the location has actually been updated.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationReceiver, new IntentFilter("location-updated"));
    }
    
    @Override
    public void onDestroy()
    {
        // The receiver lives only as long as the fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);
        super.onDestroy();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
    {
        View view = inflater.inflate(R.layout.frag_report, container, false);
        
        imgbtnPreviewReq = (ImageButton) view.findViewById(R.id.imgbtn_report_flood_info_preview_req);
        imgbtnPreviewReq.setOnClickListener(this);
        
        imgbtnPreviewOpt = (ImageButton) view.findViewById(R.id.imgbtn_report_flood_info_preview_opt);
        imgbtnPreviewOpt.setOnClickListener(this);
        
        // The optional attachment stays locked until a required photo or video has been processed.
        imgbtnPreviewOpt.setEnabled(false);
        imgbtnPreviewOpt.setClickable(false);
        
        ImageButton btn = (ImageButton) view.findViewById(R.id.imgbtn_report_flood_info_getcurloc);
        btn.setOnClickListener(this);
        
        userReportEText = (EditText) view.findViewById(R.id.messageEditText);
        currentLocationEText = (EditText) view.findViewById(R.id.locationEditText);
        
        return view;
    }
    
    /**
     * Reads the two text fields, so it needs the view from onCreateView. Uris and types stay null
     * for attachments never chosen.
     */
    public DataReport getReportData()
    {
        return new DataReport(requiredUri, reqType, optionalUri, optType, mLocation, mAddress, currentLocationEText.getText().toString(), userReportEText.getText().toString());
    }
    
    @Override
    public void onClick(View v) 
    {
        switch (v.getId()) 
        {
            case R.id.imgbtn_report_flood_info_getcurloc:
                // Check whether the GPS provider is available
            	
                LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                boolean gps_enabled = false;

                // Any exception from the provider check counts as GPS being off, so the disabled
                // alert is shown.
                try
                {
                	gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                }
                catch (Exception e) {}

                if (gps_enabled) 
                {
                    // Setup our progress dialog
                	mProgDiag = ProgressDialog.show(getActivity(), null, "Getting Location...");
                	// Cancelling still fills the field from the last stored location, so backing
                	// out of the wait keeps whatever was known.
                	mProgDiag.setCancelable(true);
                	mProgDiag.setOnCancelListener(new DialogInterface.OnCancelListener()
                	{
						public void onCancel(DialogInterface dialogInterface) 
						{
							// Update with whatever we last had
							updateLocationText();
						}
                	});
                	mProgDiag.show();
                	
                	// Hide the keyboard
                    InputMethodManager imm = (InputMethodManager) super.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentLocationEText.getWindowToken(), 0);
    
                    // Register a receiver for the first actual location update, once however often
                    // the button is tapped
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);
                    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationReceiver, new IntentFilter("location-updated"));
                    
                    // Spin up the service
                    getActivity().startService(new Intent(getActivity(), LocationService.class));
                }
                else
                {
                	// Display an alert
                	showDialog(getString(R.string.location_services_disabled));
                }

                break;
                
            case R.id.imgbtn_report_flood_info_preview_req:
            case R.id.imgbtn_report_flood_info_preview_opt:
                handleGalleryCamera(v.getId());
                break;
        }
    }
    
    /**
     * Rebuilds the text from the stored preferences. The street part is used only when present,
     * the rest only when a city is. For example, address A, city C, state S and postal P give
     * "A, C, S P".
     */
    public void updateLocationText()
    {
        // Get location and update caption for the required field
        SharedPreferences prefs = getActivity().getSharedPreferences("location_preferences", Context.MODE_PRIVATE);
        String address = prefs.getString("address", null);
        String city = prefs.getString("city", null);
        String state = prefs.getString("state", null);
        String postal = prefs.getString("postal", null);

        String locationString = "";
        if (address != null) locationString = address + ", ";
        if (city != null) locationString += city + ", " + state + " " + postal;
        currentLocationEText.setText(locationString);
    }
    
    public void showDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
               .setCancelable(false)
               .setPositiveButton("OK", new DialogInterface.OnClickListener() 
               {
                   public void onClick(DialogInterface dialog, int id) 
                   {
                       dialog.dismiss();
                   }
               });
        
        builder.create().show();
    }
    
    private void handleGalleryCamera(final int id)
    {
        // Create alert dialog object
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Source");
        builder.setItems(R.array.source_opts, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) 
            {
                // Item order in R.array.source_opts decides the branch: index 0 opens the gallery
                // and 1 opens the camera. Any other index does nothing.
                if (which == 0)
                {
                    // On Gallery
                    handleImageVideoGalery(id);
                }
                else if (which == 1)
                {
                    // On Camera Access
                    handleImageVideoCapture(id);
                }               
            }
        });
        
        builder.show();     
    }

    private void handleImageVideoGalery(int id)
    {
        // Prompt the user for photo/video from gallery
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("*/*");
        photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
        
        // Mark the request as a gallery selection and flag which button started it
        startActivityForResult(photoPickerIntent, GALLERY_SELECT | ((R.id.imgbtn_report_flood_info_preview_req == id) ? CAMERA_RES_REQ : CAMERA_RES_OPT));
    }
    
    private void handleImageVideoCapture(final int id)
    {
        // On some devices, onActivityResult returns null data, so the Uri
        // the capture is saved to is kept in savedUri for use there.
        
        // Create alert dialog object
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Capture");
        builder.setItems(R.array.camera_opts, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) 
            {
                // Process which to use here... 0 is always photo, 1 is always video
                int resourceFlag = ((R.id.imgbtn_report_flood_info_preview_req == id) ? CAMERA_RES_REQ : CAMERA_RES_OPT);
                
                Intent intent = null;
                Uri uri = null;
                
                if (which == PHOTO)
                {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    uri = getOutputMediaFileUri(CAMERA_RES_PHOTO);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    resourceFlag = resourceFlag | CAMERA_RES_PHOTO;
                }
                else if (which == VIDEO)
                {
                    intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    uri = getOutputMediaFileUri(CAMERA_RES_VIDEO);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);         // 0 == Low quality
                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 13179648L);     // Size limit in bytes

                    resourceFlag = resourceFlag | CAMERA_RES_VIDEO;
                }
                                
                // Set savedURI (globally), and make the call
                savedUri = uri;
                startActivityForResult(intent, resourceFlag);
            }
        });
        
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Check if the request code matches the required or optional ones
        if ((requestCode & CAMERA_RES_REQ) != 0 || (requestCode & CAMERA_RES_OPT) != 0)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Separately handle gallery invocation
                if ((requestCode & GALLERY_SELECT) != 0)
                {
                    // Handle gallery activity results
                    Uri returnedUri = data.getData();
                    
                    // Get the mime_type and data
                    String mime = null, mediaPath = null;
                    Cursor cursor = getActivity().getContentResolver().query(returnedUri, new String[]{ MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA }, null, null, null);
                    // If the query returns no cursor or no row, mime and mediaPath stay null.
                    if (cursor != null)
                    {
                        if (cursor.moveToFirst())
                        {
                            mime = cursor.getString(0);
                            mediaPath = cursor.getString(1);
                        }
                        cursor.close();
                    }
                    
                    // The MIME check decides photo or video handling. The same requestCode is
                    // passed on, so its REQ/OPT bit picks the button just as for a capture.
                    if (mime == null)
                        Log.e(TAG, "Unexpected activity result");
                    else if (mime.contains("image"))
                    {
                        // Handle the processing and resources and pass the normal activity result code so it will use the same logic
                        processPhotoData(returnedUri, requestCode);
                    }
                    else if (mime.contains("video"))
                    {
                        // Handle the processing and resources and pass the normal activity result code so it will use the same logic
                        processVideoData(returnedUri, mediaPath, requestCode);
                    }      
                    else
                        Log.e(TAG, "Unexpected activity result");
                }
                else
                {
                    // Handle normal activity results: data is null, the capture went to savedUri
                    Uri selectedURI = savedUri;
                    // Stays null for captures, so processVideoData falls back to the Uri's own
                    // path.
                    String mediaPath = null;
                  
                    // Process image and video data
                    if ((requestCode & CAMERA_RES_PHOTO) != 0)
                    {
                        // Process photo data
                        processPhotoData(selectedURI, requestCode);
                    }
                    else if ((requestCode & CAMERA_RES_VIDEO) != 0)
                    {
                        // Process video data
                        processVideoData(selectedURI, mediaPath, requestCode);
                    }
                    else
                        Log.e(TAG, "Unexpected activity result");
                }           
            }
        }
    }

    private void processPhotoData(Uri imageUri, int requestCode)
    {
        // Resize and create bitmap
        Bitmap preview = null;
        try 
        {
            Bitmap bm =  MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
            // Scaled and cropped to a 100x100 preview. If loading fails, the preview stays null.
            preview = ThumbnailUtils.extractThumbnail(bm, 100, 100);
        } catch (FileNotFoundException e) {
            preview = null;
            e.printStackTrace();
        } catch (IOException e) {
            preview = null;
            e.printStackTrace();
        }

        // A required attachment also unlocks the optional button and gives it the attach icon.
        if ((requestCode & CAMERA_RES_REQ) != 0)
        {
            imgbtnPreviewReq.setImageBitmap(preview);
            
            // Enable the the second button and change its drawable
            imgbtnPreviewOpt.setEnabled(true);
            imgbtnPreviewOpt.setBackgroundResource(R.drawable.reportcurrentflood_attachimgicon);
            imgbtnPreviewOpt.setClickable(true);
            
            // Set the required Uri
            requiredUri = imageUri;
            reqType = "image";
        }
        else
        {
            imgbtnPreviewOpt.setImageBitmap(preview);
            
            // Set the optional Uri
            optionalUri = imageUri;
            optType = "image";
        }
    }

    /**
     * mediaPath comes from the gallery query; a capture passes null and uses the file path of its
     * output Uri.
     */
    private void processVideoData(Uri videoUri, String mediaPath, int requestCode)
    {
        // Use the media path, or the Uri's path when there is none
        String path = mediaPath;
        if (path == null)
          path = videoUri.getPath();
        
        // MICRO_KIND is a 96x96 thumbnail
        Bitmap preview = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
        
        // Rather than resize, set the resource for the imagebuttons
        if ((requestCode & CAMERA_RES_REQ) != 0)
        {
            imgbtnPreviewReq.setImageBitmap(preview);
            
            // Enable the the second button and change its drawable
            imgbtnPreviewOpt.setEnabled(true);
            imgbtnPreviewOpt.setBackgroundResource(R.drawable.reportcurrentflood_attachimgicon);
            imgbtnPreviewOpt.setClickable(true);
            
            // Set the video Uri
            requiredUri = videoUri;
            reqType = "video";
        }
        else
        {
            imgbtnPreviewOpt.setImageBitmap(preview);
            
            // Set the optional Uri
            optionalUri = videoUri;
            optType = "video";
        }
    }
    
    private Uri getOutputMediaFileUri(int type)
    {
        return Uri.fromFile(getOutputMediaFile(type));
    }
    
    /**
     * Returns null if external storage is not mounted, the type is neither CAMERA_RES_PHOTO nor
     * CAMERA_RES_VIDEO, or the folder can't be created. Otherwise it returns a file such as
     * Pictures/GalveLor/IMG_yyyyMMdd_HHmmss.jpg. Names are unique only to the second.
     */
    private static File getOutputMediaFile(int type)
    { 
        File mediaStorageDir;
        File mediaFile = null;
    
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
                {
                        // Locale.US keeps the timestamp digits ASCII whatever the device locale.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            
                        // Resolve extension type and create the path
                        String prefix = "";
                        if (type == CAMERA_RES_PHOTO)
                        {
                            // Pictures folder
                            prefix = "IMG_";
                            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GalveLor"); 
                        }
                        else if (type == CAMERA_RES_VIDEO)
                        {
                            // Movies folder
                            prefix = "VID_";
                            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "GalveLor");        
                        }
                        else
                        {
                            // Unknown media type
                            return null;
                        }
            
                    // Create the storage directory
                    mediaStorageDir.mkdirs();
                    
                    // If it exists
                    if (mediaStorageDir.exists())
                    {
                            // Create media file
                            if (type == CAMERA_RES_PHOTO) 
                            {
                                mediaFile = new File(mediaStorageDir.getPath() + File.separator + prefix + timeStamp + ".jpg");
                            } 
                            else if (type == CAMERA_RES_VIDEO) 
                            {
                                mediaFile = new File(mediaStorageDir.getPath() + File.separator + prefix + timeStamp + ".mp4");
                            }
                    }
                }
        
                return mediaFile;
    }

	@Override
	public void location(Location location, double lookupLatitude, double lookupLongitude, Address retAddress) 
	{
		mLocation = location;
		mAddress = retAddress;
		StringBuilder sb = new StringBuilder();

		// Display description if we have it
		if (retAddress != null)
		{
			for (int i = 0; i <= retAddress.getMaxAddressLineIndex(); i++) 
			{
				if (i > 0) sb.append(", ");
				sb.append(retAddress.getAddressLine(i));
			}
		}
		else
		{
			// Else, just use the coordinates
			sb.append(lookupLatitude);
			sb.append(",");
			sb.append(lookupLongitude);
		}
		
		// Captured as a final local so the Runnable can read it.
		final String addr = sb.toString();
		
		// Update on the UI thread
		super.getActivity().runOnUiThread(new Runnable()
	    {
	        public void run()
	        {
	            currentLocationEText.setText(addr);
	            mProgDiag.dismiss();
	        }
	    });        	
	}
}
