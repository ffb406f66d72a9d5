/*
 * Layers a full-size VideoView and a TouchImageView in a RelativeLayout. Both constructors run
 * init, which adds the video view first and the image view second, so the image view is drawn
 * above it. setUrl then attaches a media controller, loads the parsed URL into the video view and
 * gives the image view the video view's current size.
 */
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import ru.truba.touchgallery.R;

public class UrlTouchVideoView extends RelativeLayout {
    /**
     * context
     */
    protected Context mContext;
    
    protected VideoView mVideoView;
    protected TouchImageView mImageView;
	protected MediaController mediaController;

    public UrlTouchVideoView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    public UrlTouchVideoView(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        init();
    }

    public TouchImageView getVideoView() {
        return mImageView;
    }

	protected void init() {
		
	    mVideoView = new VideoView(mContext);
	    mVideoView.setBackgroundResource(R.drawable.play2);
	    mVideoView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Clears the play2 background on touch; returning false leaves the event
				// unconsumed so the video view still handles it.
				mVideoView.setBackgroundColor(Color.TRANSPARENT);
				return false;
			}
		});
	    // Inside this subclass LayoutParams resolves to RelativeLayout.LayoutParams; MATCH_PARENT
	    // both ways makes the video fill the layout.
	    android.view.ViewGroup.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    mVideoView.setLayoutParams(params);
	    addView(mVideoView);
	    
	    mImageView=new TouchImageView(mContext);
	    addView(mImageView);
	    
	}

	public void setUrl(String url) {
		// Each call creates a new controller, anchored to the video view, and replaces the one set
		// before.
		mediaController = new MediaController(mContext);
		mediaController.setAnchorView(mVideoView);
		mVideoView.setMediaController(mediaController);
		
		
	    mVideoView.setVideoURI(Uri.parse(url));
	    // Reads the video view's width and height at the moment of the call into fixed-size params
	    // for the image view.
	    LayoutParams params = new LayoutParams(mVideoView.getWidth(), mVideoView.getHeight());
	    mImageView.setLayoutParams(params);
	}

	public void showControls() {
		
	}
}
