package com.galvelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.io.File;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): the backend stand-in on 127.0.0.1, the
 * setting pointing at it, then the app as the host starts it: Application, splash, and the main
 * menu one second later, whose contents are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Integer.getInteger reads a system property, not an environment variable.
        server = BackendServer.start(Integer.getInteger("port", 8080), new File("stubs/data"));
        System.setProperty("galvelor.server", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(FloodSplashActivity.class).setup().get();
        // Advancing the looper clock one second runs the splash's delayed start of the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the splash's intent, so any extras it set reach the main menu.
        Activity main = Robolectric.buildActivity(FloodMainActivity.class, next).setup().get();

        System.out.println("Backend stand-in: http://127.0.0.1:" + server.port() + "/");
        System.out.println("Splash finished: " + splash.isFinishing() + ", started " + next.getComponent().getShortClassName());
        System.out.println("Main menu (" + ((BaseActivity) main).getScreenName() + ") shows:");
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view's text is printed first if it has any, otherwise its content description; views
        // with neither print nothing, but their children are still visited.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
