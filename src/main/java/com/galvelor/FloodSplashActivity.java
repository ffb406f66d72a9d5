/*
 * Shows the splash layout, then after a one-second delay starts FloodMainActivity and finishes
 * itself.
 */
package com.galvelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

public class FloodSplashActivity extends Activity 
{
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flood_splash);
 
        Handler handler = new Handler();
 
        Runnable r = new Runnable()
        {
            @Override
            public void run() 
            {
                    Intent i = new Intent(FloodSplashActivity.this, FloodMainActivity.class);
                    startActivity(i);
                    // Finishing removes the splash from the back stack.
                    FloodSplashActivity.this.finish();
            }
        };
 
        // Delay is 1000 milliseconds.
        handler.postDelayed(r, 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        return false;
    }
}
