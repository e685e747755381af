package cms.love.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.CallLog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cms.love.lockscreen.ads.AdActivityFirst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockActivityTest {
    Application app;
    SharedPreferences prefs;

    /**
     * Answers a query with count rows and keeps the selection arguments it was asked with.
     */
    static class CountCursor extends BaseCursor {
        final int count;
        String[] selectionArgs;

        CountCursor(int count) {
            this.count = count;
        }

        @Override
        public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            this.selectionArgs = selectionArgs;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public void close() {
        }
    }

    CountCursor missedCalls = new CountCursor(2), unreadSms = new CountCursor(5);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, missedCalls);
        shadowOf(app.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), unreadSms);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS);
    }

    static String text(LockActivity lock, int id) {
        TextView view = (TextView) lock.lockScreen.wrapperView.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    static Bitmap background(LockActivity lock) {
        return ((BitmapDrawable) ((ImageView) lock.lockScreen.wrapperView.findViewById(R.id.lock_background)).getDrawable()).getBitmap();
    }

    static ActivityController<LockActivity> startLock() {
        AdActivityFirst first = Robolectric.buildActivity(AdActivityFirst.class).setup().get();
        first.findViewById(R.id.btn_lock_screen).performClick();
        return Robolectric.buildActivity(LockActivity.class, shadowOf(first).getNextStartedActivity()).setup();
    }

    @Test
    public void lockShowsTheSavedSettingsAndUnlocks() throws Exception {
        File dir = new File(app.getFilesDir(), app.getPackageName());
        dir.mkdirs();
        Bitmap picture = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(new File(dir, "lockscreen_background.png"));
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        prefs.edit().putString(app.getString(R.string.BG_IMAGE_PREF_KEY), "set")
                .putInt(app.getString(R.string.LOCK_TYPE_PREF_KEY), 5)
                .putString(app.getString(R.string.DATE_FORMAT_PREF_KEY), "yyyy-MM-dd").commit();

        ActivityController<LockActivity> controller = startLock();
        LockActivity lock = controller.get();
        View wrapper = lock.lockScreen.wrapperView;
        assertTrue(wrapper.isAttachedToWindow());
        // the lock's window keeps every flag it is given
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        assertEquals(flags, ((WindowManager.LayoutParams) wrapper.getLayoutParams()).flags & flags);
        assertEquals(30, background(lock).getWidth());
        assertNotNull(wrapper.findViewById(R.id.pin_btn_9));
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), text(lock, R.id.lock_time));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(lock, R.id.lock_date));
        assertEquals(app.getString(R.string.battery_level, 42), text(lock, R.id.lock_battery));
        assertEquals(app.getString(R.string.missed_calls, 2), text(lock, R.id.lock_missed_calls));
        assertEquals(Arrays.asList(String.valueOf(CallLog.Calls.MISSED_TYPE), "1"), Arrays.asList(missedCalls.selectionArgs));
        assertEquals(app.getString(R.string.unread_sms, 5), text(lock, R.id.lock_sms));
        assertEquals(Arrays.asList("0"), Arrays.asList(unreadSms.selectionArgs));

        // a second build of the lock replaces the first
        lock.setContentView(R.layout.activity_ad_first);
        assertEquals(1, ((android.view.ViewGroup) wrapper).getChildCount());

        wrapper.findViewById(R.id.unlock_button).performClick();
        assertTrue(lock.isFinishing());
        controller.pause().stop().destroy();
        Pictures.idle();
        assertFalse(wrapper.isAttachedToWindow());
    }

    @Test
    public void twelveHourClockAndSwitchedOffItems() {
        prefs.edit().putInt(app.getString(R.string.TIME_FORMAT_PREF_KEY), 0)
                .putBoolean(app.getString(R.string.DATE_ON_PREF_KEY), false)
                .putBoolean(app.getString(R.string.BATTERY_ON_PREF_KEY), false)
                .putBoolean(app.getString(R.string.MISSED_CALL_ON_PREF_KEY), false)
                .putBoolean(app.getString(R.string.SMS_ON_PREF_KEY), false)
                .putBoolean(app.getString(R.string.TIME_ON_PREF_KEY), true).commit();
        LockActivity lock = startLock().get();
        assertEquals(new SimpleDateFormat("hh:mm a").format(new Date()), text(lock, R.id.lock_time));
        assertNull(text(lock, R.id.lock_date));
        assertNull(text(lock, R.id.lock_battery));
        assertNull(text(lock, R.id.lock_missed_calls));
        assertNull(text(lock, R.id.lock_sms));

        prefs.edit().putBoolean(app.getString(R.string.TIME_ON_PREF_KEY), false).commit();
        assertNull(text(startLock().get(), R.id.lock_time));
    }

    @Test
    public void countsNeedThePermissionsAndAMissingPictureFallsBack() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS);
        prefs.edit().putString(app.getString(R.string.BG_IMAGE_PREF_KEY), "set").commit();
        LockActivity lock = startLock().get();
        assertNull(text(lock, R.id.lock_missed_calls));
        assertNull(text(lock, R.id.lock_sms));
        assertNull(missedCalls.selectionArgs);
        // the key is set but no file was saved: the default picture shows
        assertEquals(90, background(lock).getWidth());
    }
}
