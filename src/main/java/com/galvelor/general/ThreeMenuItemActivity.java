/*
 * Base for menu screens with three image buttons, each opening another activity. For each button,
 * a subclass passes a background drawable id, a label string id, the target activity class and an
 * accessibility description. onCreate applies these to the views of the layout's menu fragment,
 * and onClick starts the target that matches the pressed button. The fragment's view must exist
 * once setContentView returns, since its buttons are looked up right away.
 */
package com.galvelor.general;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvelor.R;
import com.galvelor.util.FontUtility;

/**
 * Menu with three options
 *
 */
public class ThreeMenuItemActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Resource ids and descriptions are only stored here and applied in onCreate; top, mid and btm
     * name the buttons by position.
     */
    private int topBkgId, topTxtId;
    private String topAccess;
    private int btmBkgId, btmTxtId;
    private String btmAccess;
    private int midBkgId, midTxtId;
    private String midAccess;

    private Class<?> topActivity, btmActivity, midActivity;

    /**
     * Creates a new three menu item activity
     */
    public ThreeMenuItemActivity(int topBkgId, int topTxtId, Class<?> topActivity, String topAccess, int midBkgId, int midTxtId, Class<?> midActivity, String midAccess, int btmBkgId, int btmTxtId, Class<?> btmActivity, String btmAccess) {
        // Android creates activities through a no-argument constructor, so a subclass needs one
        // that calls this with fixed values.
        this.topBkgId = topBkgId;
        this.topTxtId = topTxtId;
        this.topAccess = topAccess;

        this.btmBkgId = btmBkgId;
        this.btmTxtId = btmTxtId;
        this.btmAccess = btmAccess;

        this.midBkgId = midBkgId;
        this.midTxtId = midTxtId;
        this.midAccess = midAccess;

        this.topActivity = topActivity;
        this.btmActivity = btmActivity;
        this.midActivity = midActivity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and its layout set
        // after it.
        super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.setContentView(R.layout.activity_three_menu_item);
        super.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

        ThreeMenuItemFragment menuFragment = (ThreeMenuItemFragment) super.getSupportFragmentManager().findFragmentById(R.id.frag_threeitem_menu);

        ImageButton b = (ImageButton) menuFragment.getView().findViewById(R.id.imgbtn_threeitem_top);
        // setBackgroundResource takes a drawable id and setText a string resource id, so each int
        // must name a resource of that kind.
        b.setBackgroundResource(this.topBkgId);
        b.setOnClickListener(this);
        // The description is what accessibility services announce for the image-only button.
        b.setContentDescription(this.topAccess);

        TextView t = (TextView) menuFragment.getView().findViewById(R.id.txt_threeitem_top);
        t.setText(this.topTxtId);
        t.setTypeface(FontUtility.getTypeface(this, FontUtility.GalveLorFont.MENU_BUTTONS));

        b = (ImageButton) menuFragment.getView().findViewById(R.id.imgbtn_threeitem_bottom);
        b.setBackgroundResource(this.btmBkgId);
        b.setOnClickListener(this);
        b.setContentDescription(this.btmAccess);

        t = (TextView) menuFragment.getView().findViewById(R.id.txt_threeitem_bottom);
        t.setText(this.btmTxtId);
        t.setTypeface(FontUtility.getTypeface(this, FontUtility.GalveLorFont.MENU_BUTTONS));

        b = (ImageButton) menuFragment.getView().findViewById(R.id.imgbtn_threeitem_mid);
        b.setBackgroundResource(this.midBkgId);
        b.setOnClickListener(this);
        b.setContentDescription(this.midAccess);

        t = (TextView) menuFragment.getView().findViewById(R.id.txt_threeitem_mid);
        t.setText(this.midTxtId);
        t.setTypeface(FontUtility.getTypeface(this, FontUtility.GalveLorFont.MENU_BUTTONS));

        FontUtility.applyCommonFonts(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the three button ids are handled; a click from any other view does nothing.
        if (v.getId() == R.id.imgbtn_threeitem_top) {
            super.startActivity(new Intent(this, topActivity));
        } else if (v.getId() == R.id.imgbtn_threeitem_bottom) {
            super.startActivity(new Intent(this, btmActivity));
        } else if (v.getId() == R.id.imgbtn_threeitem_mid) {
            super.startActivity(new Intent(this, midActivity));
        }
    }
}
