/*
 * Gives every tab an empty View, so tabs only act as selectors; the context is held weakly and
 * must still be alive when a tab is built.
 */
package com.galvelor.map;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

import java.lang.ref.WeakReference;

public class DummyTabContent implements TabHost.TabContentFactory{
	private WeakReference<Context> mContext;

    public DummyTabContent(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    @Override
	public View createTabContent(String tag) {
        return new View(mContext.get());
	}
}
