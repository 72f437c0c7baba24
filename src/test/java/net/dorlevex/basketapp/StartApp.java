package net.dorlevex.basketapp;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: Robolectric launches the manifest's launcher, SplashScreen, against the stand-in
 * server, and each screen that opens is printed and opened in turn. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.device();
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (int opened = 0; opened < 5; opened++) {
            Intent next = null;
            for (int tries = 0; tries < 50 && next == null; tries++) {
                AppTestSupport.idle();
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            screen = AppTestSupport.open(next);
            System.out.println("screen: " + screen.getClass().getSimpleName());
        }
    }
}
