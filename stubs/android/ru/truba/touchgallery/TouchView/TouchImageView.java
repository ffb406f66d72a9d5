// Stand-in for the TouchGallery library's zoomable image view, which is not served here: a plain ImageView.
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    public TouchImageView(Context context) { super(context); }
}
