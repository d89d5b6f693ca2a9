/*
 * Robolectric tests for the Google sign-in and game-services SDK of MainActivity, built on the
 * Play services stubs. Each SDK outcome reaches a listener on SdkMgr as a "name=value" string, and
 * tests read the newest after idling the main looper. A login either opens the sign-in screen,
 * answered by the test, or succeeds silently once the stubbed device account is remembered. Play
 * services count as present only after installPlayServices adds the package; other tests cover
 * game-service calls queued before the connection and how checkOrder is handed on.
 */
package com.netease.titanDTS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.games.Games;
import com.netease.ntunisdk.SdkGoogle;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkGoogleTest {
    private final List<String> results = new ArrayList<String>();
    private MainActivity activity;
    private SdkGoogle sdk;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        sdk = activity.sdkGoogle;
        // Logging out first makes each test start signed out; the listener is registered
        // afterwards.
        sdk.logout();
        SdkMgr.getInst().setListener(new SdkMgr.Listener() {
            @Override
            public void onSdkResult(String name, Object value) {
                results.add(name + "=" + value);
            }
        });
    }

    private void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // 12000000 is above the stub's minimum of 11000000, so Play services report success;
        // without this package the stub reports SERVICE_MISSING.
        gms.setLongVersionCode(12000000);
        shadowOf(activity.getPackageManager()).installPackage(gms);
    }

    private String last() {
        // Posted callbacks reach the listener only when the main looper runs, so it is idled
        // before the newest result is read; with no result at all, get throws
        // IndexOutOfBoundsException.
        shadowOf(Looper.getMainLooper()).idle();
        return results.get(results.size() - 1);
    }

    /** Logs in, and answers the sign-in screen with the given account id (null: cancelled). */
    private void loginThroughScreen(String accountId) {
        sdk.login();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        // The answer copies the sign-in intent, keeping its serverClientId extra, and adds the
        // account fields; a cancel sends null data, which the stub maps to its cancelled status.
        Intent answer = accountId == null ? null : new Intent(signIn.intent)
                .putExtra("id", accountId).putExtra("displayName", "Ann").putExtra("email", "ann@example.com");
        shadowOf(activity).receiveResult(signIn.intent, accountId == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    @Test
    public void loginThroughTheSignInScreenThenSilently() {
        installPlayServices();
        loginThroughScreen("g-42");

        assertEquals("loginDone=0", last());
        assertEquals("g-42", sdk.getLoginUid());
        // The session is the server auth code, which the stub prefixes with "4/" only when a
        // server client id was asked for.
        assertTrue(sdk.getLoginSession().startsWith("4/"));
        assertEquals("g-42", SdkMgr.getInst().getPropStr("USER_ID"));
        assertEquals("Ann", SdkMgr.getInst().getPropStr("USR_NAME"));
        assertEquals("ann@example.com", SdkMgr.getInst().getPropStr("UEMAIL"));

        // The account is remembered after the screen login, so this one succeeds silently and
        // starts no sign-in screen.
        sdk.login();
        assertEquals("loginDone=0", last());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        sdk.logout();
        assertEquals("logoutDone=0", last());
        assertEquals("", sdk.getLoginUid());
        assertEquals("not_login", sdk.getLoginSession());
    }

    @Test
    public void loginFailuresAnswerTheirCodes() {
        // A freshly constructed SdkGoogle answers code 6, while the activity's instance below
        // answers 10; Play services are not installed yet in either case.
        new SdkGoogle(activity).login();
        assertEquals("loginDone=6", last());

        sdk.login();
        assertEquals("loginDone=10", last());
        sdk.logout();
        assertEquals("logoutDone=0", last());

        installPlayServices();
        // A cancelled sign-in screen also answers 10 and leaves the UIN property unset.
        loginThroughScreen(null);
        assertEquals("loginDone=10", last());
        assertNull(SdkMgr.getInst().getPropStr("UIN"));
    }

    @Test
    public void gameServicesWaitForTheConnection() {
        installPlayServices();
        sdk.updateRank("lb-power", 12.9);
        sdk.updateAchievement("ach-steps", 3);
        sdk.updateAchievement("ach-boss", 0);
        // Game-service calls made before the connection are held back, and no result appears until
        // the looper runs.
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        // The score 12.9 is stored as 12; 3 steps are added as increments, while 0 steps unlocks
        // the achievement.
        assertEquals(Long.valueOf(12), Games.Leaderboards.scores.get("lb-power"));
        assertEquals(Integer.valueOf(3), Games.Achievements.steps.get("ach-steps"));
        assertTrue(Games.Achievements.unlocked.contains("ach-boss"));
        // Results come in the order the three calls were made.
        assertEquals("[updateRankFinished=true, updateAchievementFinished=true, updateAchievementFinished=true]", results.toString());

        sdk.displayLeaderboard("lb-power");
        assertEquals(9002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        sdk.displayAchievement();
        assertEquals(9003, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        sdk.displayQuests(new int[]{1});
        // Quests answer at once with an empty value.
        assertEquals("onQuestCompleted=", last());
    }

    @Test
    public void checkOrderFailsWithoutAnSdkAndIsHandedToTheFirstOne() {
        OrderInfo order = new OrderInfo();
        sdk.checkOrder(order);
        assertEquals(3, order.getOrderStatus());
        // With no SDK registered, the order is marked status 3 with this reason, and the same
        // order is passed back in checkOrderDone.
        assertEquals("sdkInstMap为空或size()小于1", order.getOrderErrReason());
        assertEquals("checkOrderDone=" + order, last());

        final List<OrderInfo> handed = new ArrayList<OrderInfo>();
        // The anonymous subclass records the order it is given instead of checking it.
        sdk.sdkInstMap.put("pay", new SdkGoogle(activity) {
            @Override
            public void checkOrder(OrderInfo orderInfo) {
                handed.add(orderInfo);
            }
        });
        OrderInfo paid = new OrderInfo();
        sdk.checkOrder(paid);
        // assertSame checks that the registered SDK gets the same order object, not a copy.
        assertSame(paid, handed.get(0));
    }
}
