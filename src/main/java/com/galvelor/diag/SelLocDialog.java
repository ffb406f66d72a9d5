/*
 * Asks the user for a location, reports the choice as one call on a LocationSelectListener, then
 * closes. One button asks for location services. The other sorts the typed text into a zip code, a
 * city and state pair, or freeform text. setCallback must be called before a click, or the click
 * only dismisses.
 */
package com.galvelor.diag;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galvelor.R;

import java.lang.ref.WeakReference;

/**
 * Dialog to get the user's location
 *
 */
public class SelLocDialog extends DialogFragment implements View.OnClickListener {

    public interface LocationSelectListener {

        public void useLocationServices();

        public void useLocationFreeformText(String locationText);

        public void useLocationCityStateText(String city, String state);

        public void useLocationZipText(String zipCode);
    }

    /**
     * Held weakly so the dialog does not keep the listener alive. If the listener has been
     * collected, or was never set (a dialog restored after rotation), onClick just dismisses.
     */
    private WeakReference<LocationSelectListener> cbRef;
    private EditText mEditCityZip;

    /**
     * Creates a new location selection dialog
     */
    public SelLocDialog() {
        // Set here so the style is in place before the dialog is created.
        super.setStyle(DialogFragment.STYLE_NORMAL, R.style.TranDialog);
    }

    public void setCallback(LocationSelectListener cb) {
        this.cbRef = new WeakReference<>(cb);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selloc, container);

        // Clears the window background so only the inflated layout's own drawing shows around the
        // content.
        super.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btn = (Button) view.findViewById(R.id.btn_usecur);
        btn.setOnClickListener(this);

        btn = (Button) view.findViewById(R.id.btn_searchloc);
        btn.setOnClickListener(this);

        this.mEditCityZip = (EditText) view.findViewById(R.id.edit_selloc_loc);

        return view;
    }

    @Override
    public void onClick(View v) {
        LocationSelectListener cb = this.cbRef == null ? null : this.cbRef.get();
        String[] parts;

        if (cb == null) {
            super.dismiss();
            return;
        }

        switch (v.getId()) {
            case R.id.btn_usecur:

                cb.useLocationServices();
                break;

            case R.id.btn_searchloc:

                // The trimmed text decides the branch; a break inside the try leaves the whole
                // switch, skipping the other checks.
                String searchText = this.mEditCityZip.getText().toString().trim();
                try {
                    // A five digit number is taken as a zip code
                    if (searchText.length() == 5) {
                        // parseInt throws for text like "12a45", sending it on to the comma check;
                        // "12345" goes to useLocationZipText.
                        Integer.parseInt(searchText);
                        cb.useLocationZipText(searchText);
                        break;
                    }
                } catch (NumberFormatException ex) {
                }

                // split drops trailing empty parts. "Austin, TX" gives two parts, but "Austin,"
                // gives one and "a,b,c" gives three, and both of those fall through to freeform.
                parts = searchText.split(",");
                if (parts.length == 2) {
                    String city = parts[0].trim();
                    String state = parts[1].trim();
                    cb.useLocationCityStateText(city, state);
                    break;
                }

                // Reached for anything else, including empty text, which is passed on as an empty
                // string.
                cb.useLocationFreeformText(searchText);

                break;
        }

        super.dismiss();
    }
}
