// Stand-in for Google Play services maps, which needs the Play services app and is not served here:
// a support fragment that shows an empty FrameLayout and owns one in-memory GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Always posts to the main looper; the callback gets this fragment's one map. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        final GoogleMap m;
        synchronized (this) {
            if (map == null) map = new GoogleMap();
            m = map;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() { callback.onMapReady(m); }
        });
    }
}
