/*
 * Tests the main menu: each button starts its own screen, and the LOAD_MAP_ACTIVITY extra opens
 * the map, both when the menu is created and when a new intent arrives later. It extends the
 * backend support so the menus run against the local server.
 */
package com.galvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvelor.game.GameActivity;
import com.galvelor.repflood.ReportFloodViewArchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends BackendTestSupport {

    @Test
    public void eachButtonOpensItsScreen() {
        Activity main = Robolectric.buildActivity(FloodMainActivity.class).setup().get();
        // Nothing starts at creation without the extra.
        assertNull(shadowOf(main).getNextStartedActivity());
        // ids and screens are paired by index, so they must keep the same order and length.
        int[] ids = { R.id.btn_settings, R.id.btn_main_floodmap, R.id.btn_main_weather, R.id.btn_main_beprepared,
                R.id.btn_main_getinsured, R.id.btn_main_stormwater, R.id.btn_main_archive, R.id.btn_main_game,
                R.id.btn_main_notifications };
        Class<?>[] screens = { FloodSettingsActivity.class, FloodMapActivity_.class, MyWeatherActivity.class,
                BePreparedActivity.class, GetInsuredActivity.class, StormWaterActivity.class,
                ReportFloodViewArchActivity.class, GameActivity.class, NotificationHistoryActivity.class };
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // click just made.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loadMapExtraOpensTheMapAtStartAndWhenBroughtBack() {
        Intent loadMap = new Intent().putExtra("LOAD_MAP_ACTIVITY", true);
        ActivityController<FloodMainActivity> controller = Robolectric.buildActivity(FloodMainActivity.class, loadMap).setup();
        assertEquals(FloodMapActivity_.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // An intent without the extra starts nothing; only the one with it opens the map again.
        controller.newIntent(new Intent());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.newIntent(loadMap);
        assertEquals(FloodMapActivity_.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
