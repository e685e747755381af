/*
 * Runs the app's launch path once as a test. It starts AdServer on a free port, which points
 * adservice.url at it, makes AsyncTasks run inline and opens AdActivityFirst. If that screen asked
 * for a service, it runs MyLocalAdsService and drains the main looper so the fetched list is
 * stored before the count is printed. The server is stopped in finally even if a step throws.
 */
package cms.love.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import adserver.AdServer;
import cms.love.lockscreen.ads.AdActivityFirst;
import cms.love.lockscreen.ads.MyLocalAdsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -Pstart test): starts the ad-list server stand-in, opens the launcher
 * activity under Robolectric, runs the service it starts against the stand-in and writes a
 * screenshot of the start screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AdServer server = new AdServer(new File("stubs/adserver/ads.tsv"));
        System.out.println("ad-list server stand-in at " + server.start(0));
        // With AsyncTasks inline, the fetch has finished by the time the count below is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            AdActivityFirst first = Robolectric.buildActivity(AdActivityFirst.class).setup().get();
            // Robolectric only records a started service, so the service is built and run here
            // when the screen asked for one.
            if (shadowOf(first).getNextStartedService() != null) {
                Robolectric.buildService(MyLocalAdsService.class).create().startCommand(0, 1);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("ad list fetched: " + MyLocalAdsService.AdData.getArrAdDataExit().size() + " entries");

            View screen = first.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; the window must have been laid out,
            // since createBitmap rejects a zero width or height.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File file = new File("target/start-screen.png");
            FileOutputStream out = new FileOutputStream(file);
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("start screen written to " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
