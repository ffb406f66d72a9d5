package com.galvelor.general;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvelor.R;

/**
 * The two menu buttons and their labels; TwoMenuItemActivity fills them in.
 */
public class TwoMenuItemFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_two_menu_item, container, false);
    }
}
