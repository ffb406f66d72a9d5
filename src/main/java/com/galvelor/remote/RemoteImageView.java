/*
 * A layout holding an image and a progress spinner for a remote image. The url field records which
 * image the view is waiting for. setImageFile shows a file only when its URL matches that field,
 * so a file from an earlier request does not replace a newer one. prepareForChange shows the
 * spinner over the default image. setNoImage shows the default image without the spinner and
 * clears the URL.
 */
package com.galvelor.remote;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galvelor.R;

import java.io.File;

public class RemoteImageView extends RelativeLayout {

    private ProgressBar mProgSpinner;
    private ImageView mImageView;
    /**
     * Stays 0 until setDefault is called; prepareForChange and setNoImage both load it as a
     * drawable, so setDefault must come first.
     */
    private int mDefaultRes;
    private String url;

    public RemoteImageView(Context context) {
        super(context);
        init(context);
    }

    public RemoteImageView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        init(context);
    }

    public RemoteImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches to this view, so myView is this layout and the lookups find the inflated
        // children.
        View myView = inflator.inflate(R.layout.view_imgprog, this, true);
        mImageView = (ImageView) myView.findViewById(R.id.img_remote_img);
        mProgSpinner = (ProgressBar) myView.findViewById(R.id.pg_remote_img);
    }

    public void setDefault(int res) {
        mDefaultRes = res;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public ProgressBar getProgBar() {
        return mProgSpinner;
    }

    public synchronized void setImageFile(String url, File f) {
        // A file for any other URL, or one not on disk, is ignored and the spinner keeps running.
        if (f.exists() && url.equals(this.url)) {
            // createFromPath returns null when the file cannot be decoded, which clears the image.
            Drawable bitmap = Drawable.createFromPath(f.getAbsolutePath());
            mImageView.setImageDrawable(bitmap);
            mProgSpinner.setVisibility(INVISIBLE);
        }
    }

    public synchronized void prepareForChange() {
        mProgSpinner.setVisibility(VISIBLE);
        mImageView.setImageDrawable(getResources().getDrawable(mDefaultRes));
    }

    public synchronized void setNoImage() {
        mProgSpinner.setVisibility(INVISIBLE);
        mImageView.setImageDrawable(getResources().getDrawable(mDefaultRes));
        // With url null, no later setImageFile call can match until setImageURL is called again.
        url = null;
    }

    public synchronized void setImageURL(String url) {
        this.url = url;
    }

    public synchronized String getImageURL() {
        return this.url;
    }
}
