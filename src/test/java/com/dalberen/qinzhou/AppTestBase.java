package com.dalberen.qinzhou;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dalberen.qinzhou.account.AccountEntity;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.stub.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Starts the backend stand-in for each test and waits for replies on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        backend.start();
    }

    /** The loading dialog is kept in static fields: one left open by an earlier test is dropped. */
    @Before
    public void noLoadingDialogLeftOver() throws Exception {
        for (String name : new String[] {"_dialog", "_activity", "_isStart"}) {
            java.lang.reflect.Field f = com.dalberen.qinzhou.dialog.DeerLoadingDialog.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("_isStart") ? Boolean.FALSE : null);
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    protected static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in 10 s");
    }

    /** A registered user, logged in on the backend and in the app's account store. */
    protected Backend.User loggedIn(String phone, String password) {
        Backend.User user = backend.login(backend.addUser(phone, password));
        AccountEntity account = new AccountEntity(user.userId, phone, phone, "", "", 1);
        account.setToken(user.token);
        AccountKeeper.saveAccount(context(), account);
        return user;
    }
}
