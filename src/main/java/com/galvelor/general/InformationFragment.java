/*
 * Hosts a WebView that loads whatever URL is passed to showInfo.
 */
package com.galvelor.general;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvelor.R;

/**
 * Shows one information page in a WebView.
 */
public class InformationFragment extends Fragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_information, container, false);
        webView = (WebView) view.findViewById(R.id.webview_info);
        return view;
    }

    /**
     * webView is assigned only in onCreateView, so this may be called only after the fragment's
     * view exists.
     */
    public void showInfo(String url) {
        webView.loadUrl(url);
    }
}
