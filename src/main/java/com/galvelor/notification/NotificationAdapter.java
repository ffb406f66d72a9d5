/*
 * Shows the saved recent notifications as list rows, one row per entry in a list read once, when
 * the adapter is built. Each row shows the message, a date with the month and day in a bold face
 * and the time in a light face, and a link that opens FloodMapActivity_ with the notification's
 * flood id. Rows reported more than a day ago are struck through and greyed. Newer rows get back
 * the colours the row had when it was inflated. A ViewHolder stored as each row's tag lets
 * recycled rows skip the view lookups.
 */
package com.galvelor.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvelor.FloodMapActivity_;
import com.galvelor.R;
import com.galvelor.util.CustomTypefaceSpan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotificationAdapter extends BaseAdapter {

    /**
     * Snapshot taken in the constructor; nothing shown here reloads it, so notifications saved
     * later only appear in a new adapter.
     */
    List<NotificationData> notifications;
    private Context context;
    /**
     * Formats like "March 05 | 02:30 PM"; getView splits on the '|' to choose which part is bold.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd | hh:mm a", Locale.ENGLISH);

    public NotificationAdapter(Context context) {
        this.context = context;
        this.notifications = RecentNotifications.load();
    }

    @Override
    public int getCount() {
        return notifications.size();
    }


    @Override
    public Object getItem(int itemIndex) {
        return notifications.get(itemIndex);
    }

    @Override
    public long getItemId(int itemIndex) {
        // The position is the id, so ids are not stable if the list order changes.
        return itemIndex;
    }

    @Override
    public View getView(int itemIndex, View reuseableView, final ViewGroup parentView) {
        ViewHolder mViewHolder;
        // Inflate and look up views only for a new row; a recycled row already carries its
        // ViewHolder in its tag.
        if (reuseableView == null) {
            LayoutInflater mInflater = LayoutInflater.from(parentView.getContext());
            reuseableView = mInflater.inflate(R.layout.list_item_notification, parentView, false);
            mViewHolder = new ViewHolder(reuseableView);
            reuseableView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder)reuseableView.getTag();
        }
        final NotificationData data = notifications.get(itemIndex);

        long now = new Date().getTime();
        // Age in milliseconds; a date in the future gives a negative value and counts as recent.
        long timeSinceReport = now - data.getDate().getTime();
        mViewHolder.messageView.setText(data.getMessage());
        mViewHolder.messageView.setTypeface(Typeface.createFromAsset(parentView.getContext().getAssets(), "fonts/HelveticaNeueLTCom-Lt.otf"));
        // Everything before the '|', trailing space included: for "March 05 | 02:30 PM" this is
        // "March 05 ", length 9.
        String monthString = dateFormat.format(data.getDate()).split("\\|")[0];
        SpannableStringBuilder sb = new SpannableStringBuilder(dateFormat.format(data.getDate()));
        Typeface mBoldTypeface = Typeface.createFromAsset(parentView.getContext().getAssets(),"fonts/HelveticaNeueLTCom-Md.otf");
        Typeface mLightTypeface = Typeface.createFromAsset(parentView.getContext().getAssets(),"fonts/HelveticaNeueLTCom-Lt.otf");
        // With the example above, bold covers characters 0 to 9 ("March 05 ") and light covers 9
        // to 19 (" | 02:30 PM").
        sb.setSpan (new CustomTypefaceSpan("", mBoldTypeface), 0, monthString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan (new CustomTypefaceSpan("", mLightTypeface), monthString.length() , dateFormat.format(data.getDate()).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mViewHolder.dateView.setText(sb, TextView.BufferType.SPANNABLE);
        mViewHolder.viewMapView.setTypeface(Typeface.createFromAsset(parentView.getContext().getAssets(), "fonts/HelveticaNeueLTCom-Md.otf"));
        // Reports older than a day are struck through and greyed.
        if(timeSinceReport > DateUtils.DAY_IN_MILLIS){
            //strikethrough
            mViewHolder.messageView.setPaintFlags(mViewHolder.messageView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mViewHolder.messageView.setTextColor(Color.LTGRAY);
            mViewHolder.dateView.setPaintFlags(mViewHolder.messageView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mViewHolder.dateView.setTextColor(Color.LTGRAY);
            mViewHolder.viewMapView.setPaintFlags(mViewHolder.messageView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mViewHolder.viewMapView.setTextColor(Color.LTGRAY);
        } else {
            // A recycled row may still be struck through and grey from an older report.
            mViewHolder.messageView.setPaintFlags(mViewHolder.messageView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            mViewHolder.messageView.setTextColor(mViewHolder.textColors);
            mViewHolder.dateView.setPaintFlags(mViewHolder.dateView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            mViewHolder.dateView.setTextColor(mViewHolder.textColors);
            mViewHolder.viewMapView.setPaintFlags(mViewHolder.viewMapView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            mViewHolder.viewMapView.setTextColor(mViewHolder.textColors);
        }

        // The listener is set again on every bind, so a recycled row opens the map for its current
        // notification and not for the one it showed before.
        mViewHolder.viewMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts from the adapter's own context, not the parent view's.
                Intent intent = new Intent(context, FloodMapActivity_.class);
                intent.putExtra("floodId", data.getFloodId());
                context.startActivity(intent);
            }
        });
        return reuseableView;
    }
    /**
     * Caches one row's three text views so getView need not look them up again, and the text
     * colours they were inflated with.
     */
    static class ViewHolder {
        protected TextView messageView;
        protected TextView dateView;
        protected TextView viewMapView;
        protected ColorStateList textColors;

        public ViewHolder(View view) {
            this.messageView = (TextView) view.findViewById(R.id.messageView);
            this.dateView = (TextView) view.findViewById(R.id.timeView);
            this.viewMapView = (TextView) view.findViewById(R.id.viewMapView);
            // Only the message view's colours are kept, and the else branch restores all three
            // views to them.
            this.textColors = this.messageView.getTextColors();
        }
    }
}
