/*
 * Lists the notification history in a ListView fed by a NotificationAdapter, under the same custom
 * window title the other screens use.
 */
package com.galvelor;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.galvelor.notification.NotificationAdapter;

public class NotificationHistoryActivity extends BaseActivity
{
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView; the title layout is set afterwards.
        super.requestWindowFeature (Window.FEATURE_CUSTOM_TITLE);  
        
		super.setContentView (R.layout.activity_notification_history);

		super.getWindow ().setFeatureInt (Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);  

        listView = (ListView)findViewById(R.id.listView);
        listView.setAdapter(new NotificationAdapter(this));
    }

    @Override
    public String getScreenName()
    {
    	return "Notifications";
    }
}
