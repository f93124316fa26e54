/*
 * Runs each Robolectric test against a fresh Backend that is started before the test and stopped
 * after it. It also clears app state held in statics, so one test cannot leak into the next. Tests
 * drive the app on the paused main looper. await polls a condition, running due tasks and nudging
 * the shadow clock between checks, so replies from the backend reach the app's callbacks. loggedIn
 * creates a user, logs it in on the backend and stores the matching account, so screens start as
 * signed in.
 */
package com.dalberen.qinzhou;

import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import androidx.test.core.app.ApplicationProvider;

import com.dalberen.qinzhou.account.AccountEntity;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.dialog.DeerLoadingDialog;
import com.dalberen.scrollad.AdvertView;
import com.dalberen.stub.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in for each test and waits for replies on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new instance for every test, so the users, log and sms seen by one test start empty in the
     * next.
     */
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        backend.start();
    }

    /** The loading dialog is kept in static fields: one left open by an earlier test is dropped. */
    @Before
    public void noLoadingDialogLeftOver() throws Exception {
        // Resets each static by reflection: _isStart goes back to false and the other two to null.
        // If any of these fields is renamed, getDeclaredField throws and every test fails in
        // setup.
        for (String name : new String[] {"_dialog", "_activity", "_isStart"}) {
            java.lang.reflect.Field f = com.dalberen.qinzhou.dialog.DeerLoadingDialog.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("_isStart") ? Boolean.FALSE : null);
        }
    }

    @After
    public void stopBackend() {
        // the loading dialog is kept in a static: one left open would hold the next test's request
        DeerLoadingDialog.cancel();
        // an ad carousel's timer outlives its screen and would scroll a later test's views
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            stopCarousels(root);
        }
        // Stopped only after the dialog and the carousel timers are cancelled.
        backend.stop();
    }

    /**
     * Depth-first walk: an AdvertView is cancelled and not searched further, and any other
     * ViewGroup is searched child by child.
     */
    private static void stopCarousels(View view) {
        if (view instanceof AdvertView) {
            ((AdvertView) view).cancel();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopCarousels(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    protected static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    protected static void await(BooleanSupplier cond) {
        // The deadline uses wall-clock time, not the shadow clock. runDueTasks moves the shadow
        // clock only 1 ms per round, while the backend answers in real time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Tasks run before the check, so a reply already posted is seen in the same round.
            runDueTasks();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                // Gives the backend's threads time to answer; about 500 rounds fit in the 10 s.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in 10 s");
    }

    /**
     * Runs the main looper's tasks that are due, then lets its clock move on by 1 ms. Unlike
     * idle() this ends while a view animates itself (a gallery's fling re-posts itself until
     * the clock has moved).
     */
    protected static void runDueTasks() {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        // Stops once nothing is due. The 2000 cap ends a task that keeps re-posting itself for the
        // same instant, which would otherwise loop forever.
        for (int i = 0; i < 2000 && !main.isIdle(); i++) {
            main.runOneTask();
        }
        // Each call lets delayed posts come due bit by bit. A task posted 100 ms ahead runs after
        // about 100 rounds of await.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
    }

    /** A registered user, logged in on the backend and in the app's account store. */
    protected Backend.User loggedIn(String phone, String password) {
        // addUser's result goes straight to login, which returns the user with its token. The
        // stored account carries that token, so the app's requests use what the backend issued.
        // The phone fills two of the entity's fields.
        Backend.User user = backend.login(backend.addUser(phone, password));
        AccountEntity account = new AccountEntity(user.userId, phone, phone, "", "", 1);
        account.setToken(user.token);
        AccountKeeper.saveAccount(context(), account);
        return user;
    }
}
