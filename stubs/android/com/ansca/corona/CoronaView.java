// Stand-in for the Corona game engine's view, which is not served here: draws nothing and only
// keeps its asset directory and lifecycle state.
package com.ansca.corona;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CoronaView extends View {
    private String assetDir;
    private String state = "new";

    public CoronaView(Context context) { super(context); }

    public CoronaView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Only from "new". */
    public void init(String assetDir) {
        if (!state.equals("new")) return;
        this.assetDir = assetDir;
        state = "initialized";
    }

    /** Only from "initialized" or "paused". */
    public void resume() {
        if (state.equals("initialized") || state.equals("paused")) state = "running";
    }

    /** Only from "running". */
    public void pause() {
        if (state.equals("running")) state = "paused";
    }

    public void destroy() { state = "destroyed"; }

    public String getAssetDir() { return assetDir; }

    /** One of "new", "initialized", "running", "paused", "destroyed". */
    public String getState() { return state; }
}
