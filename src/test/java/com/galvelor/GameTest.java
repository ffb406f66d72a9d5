/*
 * Checks that the CoronaView in GameActivity tracks the activity lifecycle, reading its state
 * string after each controller step, and that it reads assets from "Corona/". It needs no backend.
 */
package com.galvelor;

import static org.junit.Assert.assertEquals;

import com.ansca.corona.CoronaView;
import com.galvelor.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void coronaViewFollowsTheScreen() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create();
        CoronaView view = (CoronaView) controller.get().findViewById(R.id.view_game);
        assertEquals("Corona/", view.getAssetDir());
        assertEquals("initialized", view.getState());
        // Start and resume together move it from initialized to running.
        controller.start().resume();
        assertEquals("running", view.getState());
        controller.pause();
        assertEquals("paused", view.getState());
        controller.resume();
        assertEquals("running", view.getState());
        controller.pause().stop().destroy();
        assertEquals("destroyed", view.getState());
    }
}
