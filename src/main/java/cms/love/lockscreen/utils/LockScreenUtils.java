package cms.love.lockscreen.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cms.love.lockscreen.R;
import cms.love.lockscreen.helpers.BitmapPool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds the lock from what the settings screens saved in the package-named preferences: the
 * background, the lock type's pins, time, date, battery, missed calls, unread SMS and the unlock
 * button, whose click goes to the activity.
 */
public class LockScreenUtils {

    private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");

    public View wrapperView;

    Activity activity;
    boolean callPermission, smsPermission;
    SharedPreferences spf;
    TextView timeText, dateText, batteryText, missedCallText, smsText;
    BroadcastReceiver timeReceiver;

    public LockScreenUtils(Activity activity, boolean callPermission, boolean smsPermission) {
        this.activity = activity;
        this.callPermission = callPermission;
        this.smsPermission = smsPermission;
    }

    /**
     * Builds the lock; resumeLock, which the activity calls on resume, fills in time, date, battery
     * and the counts. A second call rebuilds it inside the same wrapperView.
     */
    public void createLock() {
        destroyLock();
        spf = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        if (wrapperView == null) {
            wrapperView = new FrameLayout(activity);
        }
        FrameLayout wrapper = (FrameLayout) wrapperView;
        wrapper.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.lock_screen, wrapper, true);

        // BACKGROUND SAVED BY BackgroundActivity, ELSE THE DEFAULT ONE
        ImageView background = (ImageView) wrapper.findViewById(R.id.lock_background);
        File image = new File(activity.getFilesDir().getAbsolutePath() + File.separator + activity.getPackageName(), "lockscreen_background.png");
        if (!spf.getString(activity.getString(R.string.BG_IMAGE_PREF_KEY), "").equals("") && image.exists()) {
            background.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
        } else {
            background.setImageResource(R.drawable.lock_bg);
        }

        // PINS OF THE SAVED LOCK TYPE WITH THEIR PICTURES
        int[] lockTypeViews = {R.layout.pin_layout_1, R.layout.pin_layout_2, R.layout.pin_layout_3,
                R.layout.pin_layout_4, R.layout.pin_layout_5, R.layout.pin_layout_6};
        ViewGroup pinHolder = (ViewGroup) wrapper.findViewById(R.id.lock_pin_holder);
        View pins = inflater.inflate(lockTypeViews[spf.getInt(activity.getString(R.string.LOCK_TYPE_PREF_KEY), 0)], pinHolder, false);
        pinHolder.addView(pins);
        BitmapPool.getInstance().init(activity);
        for (int i = 0; i < 10; i++) {
            ImageView pin = (ImageView) pins.findViewById(activity.getResources().getIdentifier("pin_btn_" + i, "id", activity.getPackageName()));
            pin.setImageBitmap(BitmapPool.getInstance().getOnePinBitmap(i));
        }

        timeText = (TextView) wrapper.findViewById(R.id.lock_time);
        dateText = (TextView) wrapper.findViewById(R.id.lock_date);
        batteryText = (TextView) wrapper.findViewById(R.id.lock_battery);
        missedCallText = (TextView) wrapper.findViewById(R.id.lock_missed_calls);
        smsText = (TextView) wrapper.findViewById(R.id.lock_sms);

        if (activity instanceof View.OnClickListener) {
            wrapper.findViewById(R.id.unlock_button).setOnClickListener((View.OnClickListener) activity);
        }

        // KEEPING TIME AND DATE CURRENT WHILE THE LOCK SHOWS
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateTime();
            }
        };
        IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        activity.registerReceiver(timeReceiver, timeFilter);
    }

    /**
     * Refreshes what may have changed since the lock was built.
     */
    public void resumeLock() {
        updateTime();

        Intent battery = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        boolean batteryOn = spf.getBoolean(activity.getString(R.string.BATTERY_ON_PREF_KEY), true) && battery != null;
        if (batteryOn) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            batteryText.setText(activity.getString(R.string.battery_level, level * 100 / scale));
        }
        batteryText.setVisibility(batteryOn ? View.VISIBLE : View.GONE);

        showCount(missedCallText, callPermission && spf.getBoolean(activity.getString(R.string.MISSED_CALL_ON_PREF_KEY), true),
                CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), "1"}, R.string.missed_calls);
        showCount(smsText, smsPermission && spf.getBoolean(activity.getString(R.string.SMS_ON_PREF_KEY), true),
                SMS_INBOX_URI, "read = ?", new String[]{"0"}, R.string.unread_sms);
    }

    void updateTime() {
        Date now = new Date();
        boolean timeOn = spf.getBoolean(activity.getString(R.string.TIME_ON_PREF_KEY), true);
        // 1, THE DEFAULT, IS 24 HOURS; 0 IS AM/PM
        String timePattern = spf.getInt(activity.getString(R.string.TIME_FORMAT_PREF_KEY), 1) == 0 ? "hh:mm a" : "HH:mm";
        timeText.setText(new SimpleDateFormat(timePattern).format(now));
        timeText.setVisibility(timeOn ? View.VISIBLE : View.GONE);

        boolean dateOn = spf.getBoolean(activity.getString(R.string.DATE_ON_PREF_KEY), true);
        String datePattern = spf.getString(activity.getString(R.string.DATE_FORMAT_PREF_KEY),
                activity.getResources().getStringArray(R.array.date_formats)[0]);
        dateText.setText(new SimpleDateFormat(datePattern).format(now));
        dateText.setVisibility(dateOn ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows how many rows of uri match the selection, or hides the text when the item is off or
     * the count can't be read.
     */
    void showCount(TextView text, boolean on, Uri uri, String selection, String[] selectionArgs, int formatId) {
        int count = -1;
        if (on) {
            try {
                Cursor cursor = activity.getContentResolver().query(uri, null, selection, selectionArgs, null);
                if (cursor != null) {
                    count = cursor.getCount();
                    cursor.close();
                }
            } catch (SecurityException e) {
                count = -1;
            }
        }
        if (count >= 0) {
            text.setText(activity.getString(formatId, count));
        }
        text.setVisibility(count >= 0 ? View.VISIBLE : View.GONE);
    }

    public void unlockScreen() {
        activity.finish();
    }

    /**
     * Releases what createLock registered.
     */
    public void destroyLock() {
        if (timeReceiver != null) {
            activity.unregisterReceiver(timeReceiver);
            timeReceiver = null;
        }
    }
}
