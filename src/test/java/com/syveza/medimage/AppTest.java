package com.syveza.medimage;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import androidx.test.platform.app.InstrumentationRegistry;

import cn.sharesdk.framework.ShareSDK;

import com.karumi.dexter.Dexter;
import com.loopj.android.http.AsyncHttpClient;
import com.syveza.medimage.activity.HomeActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.connection.HttpUtil;
import com.syveza.medimage.gallery.PublishInfoUtils;

import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;
import de.greenrobot.event.EventBus;

import backend.Backend;
import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app as a user does: the replacement of the backend at the app's address with a
 * fresh store, and the host that starts the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    protected final Host host = new Host();

    @Before
    public void serve() throws Exception {
        backend = LocalServer.backend();
        // the user of a phone touches its screen: in touch mode no view takes the focus on its own, which a list
        // would scroll back to
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // each test is a fresh start of the app's process: Dexter keeps the first Application it was given,
        // the event bus its subscribers, the publish draft its photos and the ShareSDK stand-in its shares
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        Dexter.initialize(RuntimeEnvironment.getApplication());
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        PublishInfoUtils.clearPublishInfoInstance();
        Field shares = ShareSDK.class.getDeclaredField("shares");
        shares.setAccessible(true);
        ((Map<?, ?>) shares.get(null)).clear();
        Field context = AsyncHttpClient.class.getDeclaredField("httpContext");
        context.setAccessible(true);
        AsyncHttpClient client = client();
        HttpContext shared = (HttpContext) context.get(client);
        if (!(shared instanceof ContextPerThread)) {
            context.set(client, new ContextPerThread(shared));
        }
    }

    /**
     * loopj 1.4.9 runs all the requests of a client, each on a thread of its own, with the client's one HttpContext,
     * where HttpClient keeps the connection of the request under way: a request can take up another's connection,
     * released meanwhile, and fail with "Connection has been shut down". In the tests each request thread writes
     * over the shared context (which keeps what the main thread sets there, such as the cookie store) in a layer of
     * its own, so that this race of the library fails no test at random.
     */
    private static final class ContextPerThread implements HttpContext {
        private final HttpContext shared;
        private final ThreadLocal<HttpContext> own;

        ContextPerThread(HttpContext shared) {
            this.shared = shared;
            this.own = ThreadLocal.withInitial(() -> new BasicHttpContext(shared));
        }

        private HttpContext here() {
            return Looper.getMainLooper().isCurrentThread() ? shared : own.get();
        }

        @Override
        public Object getAttribute(String id) {
            return here().getAttribute(id);
        }

        @Override
        public void setAttribute(String id, Object value) {
            here().setAttribute(id, value);
        }

        @Override
        public Object removeAttribute(String id) {
            return here().removeAttribute(id);
        }
    }

    /**
     * The process ends with the test: the requests still under way answer before it ends, so that their answers go
     * with its main looper and reach no screen of the next test. The databases the app left open close with it, here
     * on the main thread (left to the garbage collector, their native connections would close on its finalizer thread
     * in the middle of a later test), and the application's greenDAO handles, kept in static fields, go with them.
     */
    @After
    public void end() throws Exception {
        awaitRequests();
        Method open = SQLiteDatabase.class.getDeclaredMethod("getActiveDatabases");
        open.setAccessible(true);
        for (Object db : (List<?>) open.invoke(null)) {
            ((SQLiteDatabase) db).close();
        }
        for (String dao : new String[] {"daoMaster", "daoSession"}) {
            Field field = MedimageApplication.class.getDeclaredField(dao);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Waits, for at most 10 seconds, until the app's HTTP client has no request on its way. */
    protected static void awaitRequests() throws Exception {
        for (int i = 0; i < 200 && requestsRunning(); i++) {
            Thread.sleep(50);
        }
    }

    /** Whether the app's HTTP client still has a request on its way (its reply not yet handed to the main looper). */
    protected static boolean requestsRunning() throws ReflectiveOperationException {
        return ((ThreadPoolExecutor) client().getThreadPool()).getActiveCount() > 0;
    }

    private static AsyncHttpClient client() throws ReflectiveOperationException {
        Field client = HttpUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        return (AsyncHttpClient) client.get(null);
    }

    /**
     * Lets the app's time pass until the condition holds (at most a minute of it, and of real time at least 20
     * seconds, which a busy machine's backend may take); tells whether it came.
     */
    protected boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        for (int i = 0; (i < 60 || System.currentTimeMillis() < end) && !condition.getAsBoolean(); i++) {
            host.settle(1000);
        }
        return condition.getAsBoolean();
    }

    /** Saves a login as LoginActivity does after a log-in; a returning user has picked the interest tags before. */
    protected void saveLogin(String phone, String password, boolean returning) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("autoLogin", Context.MODE_PRIVATE).edit()
                .putString("userName", phone).putString("password", password)
                .putString("uuid", Store.s(backend.store().find("users", "phone", phone), "uuid")).commit();
        app.getSharedPreferences("isfirst", Context.MODE_PRIVATE).edit().putBoolean("isfirsttag", returning).commit();
    }

    /** Starts the app from its launcher as a returning user (the seed's 13800000001) and gives the home screen. */
    protected Activity home() {
        saveLogin("13800000001", "test1234", true);
        host.launch();
        until(() -> host.current() instanceof HomeActivity);
        return host.current();
    }

    /** Taps a view of the screen on top and lets the app and the backend answer. */
    protected Activity tap(int id) {
        host.current().findViewById(id).performClick();
        host.settle();
        return host.current();
    }
}
