package com.calvilia.pro.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calvilia.pro.stub.StandInServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.util.function.BooleanSupplier;

/** What the tests share: the stand-in server, a fresh app per test, and waiting for HttpUtil's work. */
public final class ShopTestSupport {

    private ShopTestSupport() {
    }

    /**
     * Starts the stand-in server (once) and points the app at it. Robolectric makes a new Application
     * per test, while x.Ext.init keeps the first it saw: it is handed the current one.
     */
    public static StandInServer startApp() {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(x.Ext.class, "app", app);
        return server;
    }

    /** Runs the main looper until the condition holds; HttpUtil's requests run on other threads. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting on the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
