/*
 * Shows a swipeable gallery of the given URLs, one page each, built on demand by the ViewPager's
 * adapter and removed again when it destroys the page. A video URL, recognised from its name, gets
 * a video view that takes the URL directly. Any other URL gets a RemoteImageView whose download is
 * requested with a Messenger wrapping the one shared RemoteHandler. Replies come back to
 * handleMessage, which finds the page by its URL tag and shows either the cached file or the
 * no-image state.
 */
package com.galvelor.general;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galvelor.BaseActivity;
import com.galvelor.R;
import com.galvelor.remote.RemoteCache;
import com.galvelor.remote.RemoteDownloadService;
import com.galvelor.remote.RemoteHandler;
import com.galvelor.remote.RemoteImageView;

import java.net.URLConnection;

import ru.truba.touchgallery.TouchView.UrlTouchVideoView;

/**
 * Pages through the "img_urls" extra from "start_index" (0 when missing). Images come through
 * RemoteDownloadService and its cache; a URL whose MIME type is video plays in a video view.
 */
public class ImageDetailActivity extends BaseActivity implements RemoteHandler.RemoteHandlerCB {

    private String[] urls;
    private ViewPager pager;
    /**
     * One handler serves every page; each page's Messenger wraps it, so every download reply lands
     * in handleMessage.
     */
    private RemoteHandler handler = new RemoteHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);

        urls = getIntent().getStringArrayExtra("img_urls");
        // Set before the adapter is attached, so replies for the first pages' downloads already
        // have a receiver.
        handler.setCallback(this);

        pager = (ViewPager) findViewById(R.id.pager_image_detail);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // urls comes straight from the extra with no null check, so the activity must be
                // started with img_urls set.
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = createPage(urls[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The index counts into img_urls, so start_index 3 opens the fourth URL.
        pager.setCurrentItem(getIntent().getIntExtra("start_index", 0));
    }

    /**
     * Pages are tagged with their URL, so a finished download finds its page.
     */
    private View createPage(String url) {
        // Guessed from the name's extension alone, with no request. An unknown extension gives
        // null and takes the image path below.
        String mimeType = URLConnection.guessContentTypeFromName(url);
        if (mimeType != null && mimeType.startsWith("video")) {
            UrlTouchVideoView video = new UrlTouchVideoView(this);
            video.setUrl(url);
            video.setTag(url);
            return video;
        }
        RemoteImageView image = new RemoteImageView(this);
        image.setDefault(R.drawable.archives_imgholder);
        image.prepareForChange();
        image.setImageURL(url);
        image.setTag(url);
        RemoteDownloadService.downloadImage(this, new Messenger(handler), image, url);
        return image;
    }

    @Override
    public void handleMessage(Message msg) {
        String url = msg.getData().getString(RemoteDownloadService.FILE_URL);
        // Only pages the adapter currently holds can be found; a reply for a destroyed page finds
        // nothing and is dropped by the instanceof test.
        View page = pager.findViewWithTag(url);
        if (page instanceof RemoteImageView) {
            // arg1 is read as an HTTP status: any 2xx, such as 200 or 204, shows the cached file,
            // while 404 shows the no-image state.
            if (msg.arg1 >= 200 && msg.arg1 < 300) {
                ((RemoteImageView) page).setImageFile(url, RemoteCache.getFile(this, url));
            } else {
                ((RemoteImageView) page).setNoImage();
            }
        }
    }

    @Override
    public String getScreenName() {
        return "Image Detail";
    }
}
