/*
 * Base for adapters that show a list of FloodData and fill each item's image view from a remote
 * thumbnail. handleImage records each view that waits on a URL in mImageMap and starts a download.
 * The download result comes back through the RemoteHandler to handleMessage. handleMessage then
 * updates or clears every live view whose current URL still matches and drops that URL's entry.
 * Subclasses supply getView and call handleImage for items that are not the footer. Both methods
 * are synchronized on the adapter, so registering a view and delivering a result never interleave.
 */
package com.galvelor.repflood.ui;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.widget.BaseAdapter;

import com.galvelor.remote.RemoteCache;
import com.galvelor.remote.RemoteDownloadService;
import com.galvelor.remote.RemoteHandler;
import com.galvelor.remote.RemoteImageView;
import com.galvelor.repflood.model.FloodData;
import com.galvelor.repflood.model.ReportFloodMedia;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class FloodDataAdapter extends BaseAdapter implements RemoteHandler.RemoteHandlerCB {

    protected static final String TAG = FloodDataAdapter.class.getSimpleName();

    /**
     * Held weakly, so the adapter does not keep the Context alive. Every mContext.get() call here
     * relies on the Context still being reachable.
     */
    protected WeakReference<Context> mContext;
    protected RemoteHandler mHandler;
    protected List<FloodData> mData;

    /**
     * Maps each pending thumbnail URL to the views waiting on it. The views are held weakly, so
     * discarded views can still be collected.
     */
    protected Map<String, List<WeakReference<RemoteImageView>>> mImageMap;

    private boolean mIsInit;

    public FloodDataAdapter(Context ctx, RemoteHandler handler, List<FloodData> data) {
        super();
        this.mContext = new WeakReference<Context>(ctx);
        this.mHandler = handler;
        this.mData = data;
        // Makes this adapter the handler's callback, so results for URLs requested in handleImage
        // reach handleMessage.
        this.mHandler.setCallback(this);
        this.mImageMap = new ConcurrentHashMap<String, List<WeakReference<RemoteImageView>>>();
        this.mIsInit = false;
    }

    public boolean isInit() {
        return this.mIsInit;
    }

    public void setInit() {
        this.mIsInit = true;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift whenever items are inserted or
        // removed.
        return position;
    }

    /**
     * Index of the item's first media URL in the URLs of all items flattened in adapter order.
     */
    public int getFirstUrlIndex(int position) {
        int index = 0;
        // Sums the media counts of all earlier items. With items holding 2, 1 and 0 media,
        // position 2 gives 3 and position 3 also gives 3.
        for (int i = 0; i < position; i++) {
            index += mData.get(i).getMedia().size();
        }
        return index;
    }

    @Override
    public synchronized void handleMessage(Message msg) {
        // An arg1 in the 200 to 299 range counts as success, in the manner of HTTP status codes.
        // Any other value takes the error branch.
        if (msg.arg1 >= 200 && msg.arg1 < 300) {
            String fileURL = msg.getData().getString(RemoteDownloadService.FILE_URL);
            File f = RemoteCache.getFile(mContext.get(), fileURL);
            List<WeakReference<RemoteImageView>> imgList = mImageMap.get(fileURL);
            if (imgList != null) {
                for (WeakReference<RemoteImageView> wrimg : imgList) {
                    if (wrimg != null) {
                        RemoteImageView rimg = wrimg.get();
                        if (rimg != null && rimg.getImageURL() != null) {
                            // A recycled view may have been pointed at another URL since it was
                            // registered, so only views that still show this URL get the file.
                            if (rimg.getImageURL().equals(fileURL)) {
                                rimg.setImageFile(fileURL, f);
                            }
                        }
                    }
                }

                // Once we have updated the image everywhere remove the list
                mImageMap.remove(fileURL);
            }
        } else {
            String fileURL = msg.getData().getString(RemoteDownloadService.FILE_URL);
            Log.e(TAG, "Error getting file: " + fileURL);
            List<WeakReference<RemoteImageView>> imgList = mImageMap.get(fileURL);
            if (imgList != null) {
                for (WeakReference<RemoteImageView> wrimg : imgList) {
                    if (wrimg != null) {
                        RemoteImageView rimg = wrimg.get();
                        if (rimg != null && rimg.getImageURL() != null) {
                            // Same URL check as on success, so a reused view's newer image is not
                            // blanked.
                            if (rimg.getImageURL().equals(fileURL)) {
                                rimg.setNoImage();
                            }
                        }
                    }
                }

                // Once we have updated the image everywhere remove the list
                mImageMap.remove(fileURL);
            }
        }
    }

    protected synchronized void handleImage(int position, RemoteImageView reqImg, FloodData data) {
        ArrayList<ReportFloodMedia> media = data.getMedia();

        // REQUIRED IMAGE
        if (media.size() > 0) {
            String url = media.get(0).getThumb();
            // Treats null, the text "null" after trimming, and any string without "http" as having
            // no image. Only the first media entry's thumbnail is ever used.
            if (url == null || url.trim().equals("null") || !url.contains("http")) {
                // no usable media URL
                reqImg.setNoImage();
            } else {
                // Check to see if the image is different (for reusable views..)
                if (reqImg.getImageURL() == null || !reqImg.getImageURL().equals(url)) {
                    // Runs only when the URL differs, so a view rebound to the same item does not
                    // start a second download.
                    reqImg.prepareForChange();
                    reqImg.setImageURL(url);

                    // Remember every view waiting for this URL
                    if (mImageMap.containsKey(url)) {
                        // The view joins an existing list when the URL is already pending.
                        // downloadImage is still called for each new registration. The first
                        // result updates every view in the list and removes the list.
                        mImageMap.get(url).add(new WeakReference<RemoteImageView>(reqImg));
                    } else {
                        List<WeakReference<RemoteImageView>> imgList = new LinkedList<WeakReference<RemoteImageView>>();
                        imgList.add(new WeakReference<RemoteImageView>(reqImg));
                        mImageMap.put(url, imgList);
                    }

                    // The Messenger wraps mHandler, whose callback was set to this adapter in the
                    // constructor.
                    RemoteDownloadService.downloadImage(mContext.get(),
                            new Messenger(mHandler), reqImg, url);
                }
            }
        } else {
            // no media for this item
            reqImg.setNoImage();
        }
    }
}
