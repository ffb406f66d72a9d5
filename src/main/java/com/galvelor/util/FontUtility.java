package com.galvelor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import com.galvelor.R;

import java.util.HashMap;
import java.util.Map;

public class FontUtility {

	private static final String TAG = "FontUtility";

    /**
     * Keyed by asset path, not by enum value, and kept for the whole process.
     */
    private static final Map<String, Typeface> LOADED_FONTS = new HashMap<String, Typeface>();

    public static void setFont() {

    }
    
    public static Typeface getTypeface(Context ctx, GalveLorFont galveLorFont) {

    	String font = null;
    	
    	switch(galveLorFont) {
    	case MENU_BUTTONS:
    		font = "fonts/HelveticaNeueLTCom-Lt.otf"; 
    		break;
    	case COPYRIGHT:
    		font = "fonts/HelveticaNeueLTCom-Md.otf";
    		break;
		default:
			break;
    	}

    	Typeface toReturn = LOADED_FONTS.get(font);

    	if (toReturn == null) {
    		toReturn = Typeface.createFromAsset(ctx.getAssets(), font);
    		LOADED_FONTS.put(font, toReturn);
    	}

    	return toReturn;
    }

    public static void applyFont(Activity containerActivity, GalveLorFont galveLorFont, int... textViewIds) {
    	for(int id : textViewIds) {
    		TextView textViewToStyle = (TextView)containerActivity.findViewById(id);
    		if(textViewToStyle != null) {
    			textViewToStyle.setTypeface(getTypeface(containerActivity, galveLorFont));
    		} else {
    			// A missing id is logged and skipped; the remaining ids are still styled.
    			Log.e(TAG, "Invalid id, not found in " + containerActivity.toString());
    		}
    	}
    }

    public static void applyCommonFonts(Activity containerActivity) {
    	applyFont(containerActivity, GalveLorFont.COPYRIGHT, R.id.txt_copyright);
    }

    public enum GalveLorFont {
    	MENU_BUTTONS,
    	COPYRIGHT;
    }
}
