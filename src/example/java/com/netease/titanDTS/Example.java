package com.netease.titanDTS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.netease.mpay.oversea.SdkInstance;
import com.netease.mpay.oversea.data.model.LoginParams;
import com.netease.mpay.oversea.data.model.LoginProvider;
import com.netease.mpay.oversea.task.handlers.LoginHandler;
import com.netease.mpay.oversea.task.login.BaseLoginTask;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.neox.PluginCrashHunter;
import com.netease.neox.PushHelper;
import com.netease.ntunisdk.base.SdkMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The README's example: starts MainActivity under Robolectric and, playing the engine, UniSDK and
 * mpay's login handler, makes one call into each part and prints what comes back. A MockWebServer
 * stands in for the crash server and the mpay server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {
    @Test
    public void run() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                System.out.println("Server received POST " + request.getPath() + ", " + request.getBodySize() + " bytes");
                // The mpay server knows one guest token; the crash server takes every report.
                if (request.getPath().startsWith("/mpay/")) {
                    return new MockResponse().setBody(request.getBody().readUtf8().contains("token=guest-token")
                            ? "{\"code\":0,\"uid\":\"guest-1\",\"token\":\"guest-token-2\"}"
                            : "{\"code\":2007,\"message\":\"account is invalid\"}");
                }
                return new MockResponse();
            }
        });
        server.start();
        System.setProperty("androidcrashhandler.url", server.url("/crash/").toString());
        SdkInstance.getInstance().getConfig().serverUrl = server.url("/mpay/").toString();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity screen = shadowOf(activity);
        SdkMgr.getInst().setListener((name, value) -> System.out.println("UniSDK result: " + name + " = " + value));

        // A: the engine asks for a JPEG from the library; the library answers with a photo.
        activity.imagePicker.executeEx(64, 64, 256, 2, 90, false);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(activity.getFilesDir(), "photo.jpg"))));
        System.out.println("Engine told NativeOnPickResult" + Arrays.toString(ShadowEngine.picks.get(0)));

        // B: the engine posts a message to the crash server.
        ((PluginCrashHunter) activity.plugins.get(0)).postHunterMessage("example", "hello from the example");

        // C: the engine schedules a notice ten minutes ahead.
        int scheduled = PushHelper.scheduleNotice("energy", 600, 0, "Your energy is full", "");
        long at = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
        System.out.println("scheduleNotice answered " + scheduled + ", alarm at " + new Date(at));

        // D: UniSDK logs in to Google; the player picks an account on the sign-in screen.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.setLongVersionCode(12000000);
        shadowOf(activity.getPackageManager()).installPackage(gms);
        activity.sdkGoogle.login();
        shadowOf(Looper.getMainLooper()).idle();
        Intent signIn = screen.getNextStartedActivityForResult().intent;
        screen.receiveResult(signIn, Activity.RESULT_OK, new Intent(signIn).putExtra("id", "player-1")
                .putExtra("displayName", "Player One").putExtra("email", "player1@example.com"));
        System.out.println("SdkGoogle uid " + activity.sdkGoogle.getLoginUid() + ", session " + activity.sdkGoogle.getLoginSession());

        // E: mpay's login handler re-logs in a saved guest account.
        final String[] outcome = new String[1];
        LoginParams account = new LoginParams();
        account.loginType = LoginProvider.GUEST;
        account.uid = "guest-1";
        account.token = "guest-token";
        BaseLoginTask.startLogin(activity, new LoginHandler.LoginCallback("example-game") {
            @Override
            public void onLoginSuccess(LoginParams account) {
                outcome[0] = "success for " + account.uid;
            }

            @Override
            public void onLoginFailed(int errCode, ApiError errData) {
                outcome[0] = "failure " + errCode + ": " + errData;
            }
        }, account);
        while (outcome[0] == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("mpay guest re-login: " + outcome[0]);
        server.shutdown();
    }
}
