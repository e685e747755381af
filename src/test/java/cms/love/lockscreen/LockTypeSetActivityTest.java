/*
 * Drives the lock-type picker under Robolectric. It is opened from CustomizeActivity's button, and
 * LtItemAdapter fills its grid with an ad slot at position 2. The chosen type is written to the
 * app's private preferences only when the done button is pressed. The first test also samples the
 * first pin bitmap in BitmapPool before and after, so the pool is expected to redraw its pins for
 * the new type. The second test checks that backing out stores nothing.
 */
package cms.love.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cms.love.lockscreen.adapters.LtItemAdapter;
import cms.love.lockscreen.helpers.BitmapPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes drawn pixels readable through getPixel, which the alpha checks on the
 * pooled pin bitmap depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockTypeSetActivityTest {

    @Test
    @Config(qualifiers = "h1024dp")
    public void tappedTypeIsSavedOnDoneAndMasksThePins() {
        CustomizeActivity hub = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        hub.findViewById(R.id.set_lock_type_btn).performClick();
        // The intent that the hub's click queued is passed in, so the picker starts with whatever
        // extras the hub put on it.
        LockTypeSetActivity screen = Robolectric.buildActivity(LockTypeSetActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        Pictures.idle();

        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.bg_recycler_view);
        // Seven items in all, one of them the ad slot, so six are lock types.
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals(LtItemAdapter.VIEW_TYPE_AD, grid.getAdapter().getItemViewType(2));
        // the circle of the default type leaves a key's lower left corner clear
        assertEquals(0, BitmapPool.getInstance().getOnePinBitmap(0).getPixel(10, 90) >>> 24);

        // items past the ad slot stand for the type one lower: position 5 is type 4, the triangle
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        screen.findViewById(R.id.bg_done_btn).performClick();

        // The -1 default makes a missing key fail here, instead of passing as some stored type.
        assertEquals(4, screen.getSharedPreferences(screen.getPackageName(), Context.MODE_PRIVATE)
                .getInt(screen.getString(R.string.LOCK_TYPE_PREF_KEY), -1));
        // Full alpha at (10, 90) shows that pressing done also rebuilt the pooled pin bitmaps, and
        // the triangle shape covers the corner the circle left clear.
        assertEquals(255, BitmapPool.getInstance().getOnePinBitmap(0).getPixel(10, 90) >>> 24);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingWithoutDoneKeepsTheSavedType() {
        LockTypeSetActivity screen = Robolectric.buildActivity(LockTypeSetActivity.class).setup().get();
        Pictures.idle();
        ((RecyclerView) screen.findViewById(R.id.bg_recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.onBackPressed();
        // contains() checks that the key was never written at all, whatever default a reader would
        // use.
        assertFalse(screen.getSharedPreferences(screen.getPackageName(), Context.MODE_PRIVATE)
                .contains(screen.getString(R.string.LOCK_TYPE_PREF_KEY)));
    }
}
