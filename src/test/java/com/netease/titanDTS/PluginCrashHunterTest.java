/*
 * Robolectric tests that drive the crash-hunter plugin of MainActivity against a local
 * MockWebServer and check the multipart bodies it uploads. Each test builds a fresh activity
 * pointed at the mock server, triggers a crash, a script error or a message, then reads the
 * recorded requests in the order they were sent. The last test checks the plugin's in-memory
 * parameter and device-info lookups, which need no server.
 */
package com.netease.titanDTS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.neox.PluginCrashHunter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PluginCrashHunterTest {
    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;
    private PluginCrashHunter plugin;

    @Before
    public void setUp() throws Exception {
        ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse());
        server.start();
        // Set before the activity is built, so any setup code that reads this property already
        // sees the mock server's address.
        System.setProperty("androidcrashhandler.url", server.url("/").toString());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Assumes the crash hunter is the first registered plugin; any other type at index 0 fails
        // here with a ClassCastException.
        plugin = (PluginCrashHunter) activity.plugins.get(0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Takes the next request in arrival order, so callers must ask for paths in the order they
     * were sent. takeRequest returns null after the 5 s wait, which makes a missing upload fail
     * with a NullPointerException on the next line.
     */
    private String received(String path) throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(path, request.getPath());
        return request.getBody().readUtf8();
    }

    @Test
    public void crashSendsTheReportWithTheEngineFiles() throws Exception {
        File log = new File(activity.getFilesDir(), "engine.log");
        FileWriter writer = new FileWriter(log);
        writer.write("engine log line");
        writer.close();
        // The engine hook returns both paths, but only engine.log exists on disk; the test expects
        // the missing gone.log to be skipped, not attached.
        ShadowEngine.crashFiles = new String[]{log.getPath(), new File(activity.getFilesDir(), "gone.log").getPath()};

        // The exception is thrown in its own thread, so it goes to uncaught-exception handling
        // instead of failing the test; join waits until that thread has ended.
        Thread game = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom in game thread");
            }
        });
        game.start();
        game.join();

        String body = received("/upload");
        String crashId = AndroidCrashHandler.getInstance().getCrashIdentity();
        assertTrue(body.contains("name=\"project\"\r\n\r\ntitanDTS\r\n"));
        assertTrue(body.contains("name=\"appkey\"\r\n\r\ntitanDTS-appkey\r\n"));
        // The attachment is named from the crash id plus the file name, e.g. id "abc" gives
        // "abc_engine.log.other".
        assertTrue(body.contains("filename=\"" + crashId + "_engine.log.other\"\r\nContent-Type: text/plain\r\n\r\nengine log line\r\n"));
        assertFalse(body.contains("gone.log"));
        assertTrue(body.contains("boom in game thread"));
    }

    @Test
    public void scriptErrorsAndMessagesReachTheServer() throws Exception {
        plugin.setGameVersion("1.2.3");
        plugin.setParam("server", "s7");
        plugin.postScriptError("lua-err", "stack: main.lua:10");
        plugin.postHunterMessage("slow-frame", "frame took 900 ms");

        // Script errors go to /script_error and hunter messages to /upload; the script error was
        // posted first, so it is read first.
        String script = received("/script_error");
        assertTrue(script.contains("name=\"identify\"\r\n\r\nlua-err\r\n"));
        assertTrue(script.contains("name=\"res_version\"\r\n\r\n1.2.3\r\n"));
        assertTrue(script.contains("name=\"server\"\r\n\r\ns7\r\n"));
        assertTrue(script.contains("filename=\"lua-err.script\"\r\nContent-Type: text/plain\r\n\r\nstack: main.lua:10\r\n"));
        String message = received("/upload");
        assertTrue(message.contains("name=\"error_type\"\r\n\r\nOTHER\r\n"));
        assertTrue(message.contains("filename=\"slow-frame.other\"\r\nContent-Type: text/plain\r\n\r\nframe took 900 ms\r\n"));
        // Checks that the earlier script error does not leak into the message's body.
        assertFalse(message.contains("lua-err"));
    }

    @Test
    public void paramsAndDeviceInfoAnswerNullForUnknownKeys() {
        plugin.setParam("zone", "asia");
        assertEquals("asia", plugin.getParam("zone"));
        assertNull(plugin.getParam("never-set"));
        assertEquals(Build.MODEL, plugin.getDeviceInfo("model"));
        assertNull(plugin.getDeviceInfo("no-such-info"));
        // A null key gives null, not an exception.
        assertNull(plugin.getDeviceInfo(null));
    }
}
