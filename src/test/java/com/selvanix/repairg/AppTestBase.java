package com.selvanix.repairg;

import android.os.Looper;

import com.fz.you.basetool.security.TokenManager;
import com.fz.you.basetool.utils.JsonUtil;
import com.fz.you.basetool.utils.net.OkGoUtil;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.db.DbManager;
import com.selvanix.repairg.utils.net.model.LoginModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.World;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against one in-process stub server (reset to its seed) reached through the JVM's
 * proxy settings, with the location fix and place table of {@link World}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String SEEDED = "13800000000";
    protected static StubServer server;

    @Before
    public void setUpWorld() {
        if (server == null) {
            server = StubServer.start();
            server.useAsProxy();
        }
        server.reset();
        World.set();
    }

    /** Statics outlive Robolectric's per-test App; drop those that hold the last test's state. */
    @After
    public void dropStatics() throws Exception {
        TokenManager.getInstance().setCachedToken(null);
        setStatic(DbManager.class, "finalDb", null);
        setStatic(EventBus.class, "defaultInstance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (server answers arrive on background threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs the phone in on the server and stores the login as the app does after a login. */
    protected static void loginAs(String phone) {
        String token = server.loginToken(phone);
        App.getInstance().setLocalUserModel(JsonUtil.from("{\"token\":\"" + token + "\",\"mobileNumber\":\"" + phone + "\"}", LoginModel.class));
        OkGoUtil.setToken(token);
    }
}
