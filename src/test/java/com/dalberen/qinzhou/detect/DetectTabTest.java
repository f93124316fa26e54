/*
 * Opens the main screen's Detect tab and checks that each of the six grid cells, in a fixed order,
 * carries its label and starts its own measuring activity. It also holds stopAdverts, which other
 * tests that build the main screen share. stopAdverts waits until both advert requests are logged
 * by the backend, lets the main looper deliver them, then cancels every advert view in the window.
 */
package com.dalberen.qinzhou.detect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.MainActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.scrollad.AdvertView;
import com.dalberen.stub.backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Detect tab's grid opens each measuring screen. */
public class DetectTabTest extends AppTestBase {

    /**
     * Stops the main screen's advert carousels once both tabs' adverts have arrived: their timer
     * thread outlives the screen, and a scroll it starts in a later test never ends while that
     * test's clock stands still.
     */
    static void stopAdverts(Backend backend, Activity main) throws InterruptedException {
        // Waits until the request log holds at least two getAdInfos entries, one per tab.
        await(() -> backend.log.stream().filter("/appAdInfo/getAdInfos"::equals).count() >= 2);
        // Twenty rounds of idling with 25 ms sleeps, about half a second in all, let responses
        // from background threads be posted to and handled on the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        stopAdverts(main.getWindow().getDecorView());
    }

    /**
     * Depth-first walk: an AdvertView is cancelled and not descended into, and every other
     * ViewGroup has each of its children visited.
     */
    private static void stopAdverts(View view) {
        if (view instanceof AdvertView) {
            ((AdvertView) view).cancel();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopAdverts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void gridOpensEachMeasuringScreen() throws Exception {
        loggedIn("13800000021", "pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_detect).performClick();
        RecyclerView grid = main.findViewById(R.id.lv_detect_item);
        // The grid fills asynchronously; six children means every cell is laid out.
        await(() -> grid.getChildCount() == 6);
        Class<?>[] screens = {DetBLEWeightActivity.class, DetBLEBloodPressActivity.class,
                DetBLEFetalHeartActivity.class, DetBLEWristStrapActivity.class,
                DetBLEBodyTemperatureActivity.class, DetBLEBloodGlucoseActivity.class};
        String[] labels = {"体重", "血压", "胎心", "计步", "体温", "血糖"};
        for (int i = 0; i < 6; i++) {
            assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.tv_device_name)).getText().toString());
            grid.getChildAt(i).findViewById(R.id.item_device_info_layout).performClick();
            // getNextStartedActivity takes the intent off the queue, so each click is checked
            // against its own start.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        stopAdverts(backend, main);
    }
}
