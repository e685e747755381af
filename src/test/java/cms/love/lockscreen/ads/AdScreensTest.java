/*
 * Tests the start screen, the exit screen and MyLocalAdsService against a local AdServer that
 * setUp starts on the first test and keeps in static fields. Its data file is ads.tsv from
 * stubs/adserver, plus an empty.app line with no entries and 171 entries for many.app. Each test
 * chooses which reply it gets by setting Classic_Media_const.APP_PACKAGE. The service stores what
 * it fetches in the static list of MyLocalAdsService.AdData, which the exit screen's grid shows,
 * and setUp clears that list and restores the package and ad flag before each test.
 */
package cms.love.lockscreen.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import adserver.AdServer;
import cms.love.lockscreen.CustomizeActivity;
import cms.love.lockscreen.LockActivity;
import cms.love.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Start screen, exit screen and ad-list service, against the ad-list server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    static File data;
    static AdServer server;
    /**
     * The port is kept so failedRepliesLeaveTheGridEmpty can restart the server at the address
     * adservice.url still names.
     */
    static int port;

    @Before
    public void setUp() throws IOException {
        // Only the first test builds the server; later tests reuse it and its data file.
        if (server == null) {
            File dir = Files.createTempDirectory("adserver").toFile();
            data = new File(dir, "ads.tsv");
            StringBuilder lines = new StringBuilder(new String(Files.readAllBytes(Paths.get("stubs/adserver/ads.tsv")), "UTF-8"));
            // A package alone on its line, so the server answers success 1 with an empty data
            // array.
            lines.append("empty.app\n");
            // 171 entries, one past the 170 that serviceOpensTheStartScreenPast170Entries is
            // about.
            for (int i = 0; i < 171; i++) {
                lines.append("many.app\tApp ").append(i).append("\tcom.example.app").append(i).append("\ticon.png\n");
            }
            Files.write(data.toPath(), lines.toString().getBytes("UTF-8"));
            // The server reads icons from the data file's folder, so the icon is copied beside it.
            Files.copy(Paths.get("stubs/adserver/icon.png"), new File(dir, "icon.png").toPath());
            server = new AdServer(data);
            // Port 0 takes a free port; start returns the base URL, and its port is parsed out for
            // restarts.
            port = URI.create(server.start(0)).getPort();
        }
        // AsyncTasks run in place, so a fetch is over once execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A fresh list keeps one test's fetch from showing up in the next test's grid.
        MyLocalAdsService.AdData.setArrAdDataExit(new ArrayList<MyLocalAdsService.AdData>());
        Classic_Media_const.APP_PACKAGE = "cms.love.lockscreen";
        // Re-enabled because anEmptyListSwitchesTheAdsOff turns it off.
        Classic_Media_const.isActive_adMob = true;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String startedActivity() {
        // getNextStartedActivity removes what it returns, so successive calls walk through the
        // started activities in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    static void runService() {
        // Creating and starting the service runs its fetch; with AsyncTasks inline, the idle only
        // has to flush work posted to the main thread.
        Robolectric.buildService(MyLocalAdsService.class).create().startCommand(0, 1);
        idle();
    }

    static RecyclerView exitGrid(AdActivityLast last) {
        // Idles first so any fetch result posted to the main thread reaches the adapter before the
        // grid is read.
        idle();
        return (RecyclerView) last.findViewById(R.id.ad_inter_recycle_view);
    }

    @Test
    public void startScreenOpensHubLockAndExitAndStartsTheService() {
        AdActivityFirst first = Robolectric.buildActivity(AdActivityFirst.class).setup().get();
        // The start screen only asks for the service here; nothing runs it in this test.
        Intent service = shadowOf(first).getNextStartedService();
        assertEquals(MyLocalAdsService.class.getName(), service.getComponent().getClassName());

        first.findViewById(R.id.btn_customize).performClick();
        assertEquals(CustomizeActivity.class.getName(), startedActivity());
        first.findViewById(R.id.btn_lock_screen).performClick();
        assertEquals(LockActivity.class.getName(), startedActivity());
        // Back on the start screen opens the exit screen instead of finishing.
        first.onBackPressed();
        assertEquals(AdActivityLast.class.getName(), startedActivity());
    }

    @Test
    public void exitScreenShowsTheServiceListAndItsButtonsWork() {
        runService();
        // Three entries are expected for cms.love.lockscreen in the data file.
        assertEquals(3, MyLocalAdsService.AdData.getArrAdDataExit().size());

        ActivityController<AdActivityLast> controller = Robolectric.buildActivity(AdActivityLast.class).setup();
        RecyclerView grid = exitGrid(controller.get());
        assertEquals(3, grid.getChildCount());
        assertEquals("Photo Frames", ((TextView) grid.getChildAt(0).findViewById(R.id.appname)).getText().toString());

        grid.getChildAt(1).performClick();
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Tapping a row opens the store page for that row's package.
        assertEquals("market://details?id=com.example.keyboardthemes", store.getDataString());

        controller.get().findViewById(R.id.btn_yes).performClick();
        Intent home = shadowOf(controller.get()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(controller.get().isFinishing());

        AdActivityLast again = Robolectric.buildActivity(AdActivityLast.class).setup().get();
        // A fresh exit screen is built because the previous one is finishing; "no" returns to the
        // start screen with CLEAR_TOP set.
        again.findViewById(R.id.btn_no).performClick();
        Intent start = shadowOf(again).getNextStartedActivity();
        assertEquals(AdActivityFirst.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(again.isFinishing());

        AdActivityLast third = Robolectric.buildActivity(AdActivityLast.class).setup().get();
        third.onBackPressed();
        assertTrue(third.isFinishing());
    }

    @Test
    public void exitScreenFetchesTheListItselfWhenTheServiceHasNone() {
        AdActivityLast last = Robolectric.buildActivity(AdActivityLast.class).setup().get();
        // No runService here, so the three rows come from the exit screen's own fetch.
        assertEquals(3, exitGrid(last).getChildCount());
    }

    @Test
    public void serviceOpensTheStartScreenPast170Entries() {
        Classic_Media_const.APP_PACKAGE = "many.app";
        runService();
        assertEquals(171, MyLocalAdsService.AdData.getArrAdDataExit().size());
        // 171 entries make the service open the start screen.
        assertEquals(AdActivityFirst.class.getName(), startedActivity());

        MyLocalAdsService.AdData.setArrAdDataExit(new ArrayList<MyLocalAdsService.AdData>());
        Classic_Media_const.APP_PACKAGE = "cms.love.lockscreen";
        runService();
        // With three entries nothing is started; the earlier call to startedActivity already
        // removed the start screen opened above.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void failedRepliesLeaveTheGridEmpty() throws IOException {
        Classic_Media_const.APP_PACKAGE = "unknown.app";
        // An unknown package gets success 0, and the grid stays empty.
        runService();
        assertEquals(0, exitGrid(Robolectric.buildActivity(AdActivityLast.class).setup().get()).getChildCount());

        Classic_Media_const.APP_PACKAGE = "cms.love.lockscreen";
        // With the server stopped, the fetch cannot connect. finally restarts it on the same port
        // so later tests still reach adservice.url.
        server.stop();
        try {
            runService();
            assertEquals(0, exitGrid(Robolectric.buildActivity(AdActivityLast.class).setup().get()).getChildCount());
        } finally {
            server.start(port);
        }
    }

    @Test
    public void anEmptyListSwitchesTheAdsOff() {
        Classic_Media_const.APP_PACKAGE = "empty.app";
        exitGrid(Robolectric.buildActivity(AdActivityLast.class).setup().get());
        // An empty data array turns isActive_adMob off, which setUp turns back on for the next
        // test.
        assertFalse(Classic_Media_const.isActive_adMob);
    }
}
