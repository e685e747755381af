package cms.love.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateTimeFormatActivityTest {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    DateTimeFormatActivity open() {
        CustomizeActivity hub = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        hub.findViewById(R.id.set_lock_screen_details_btn).performClick();
        return Robolectric.buildActivity(DateTimeFormatActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    void toggleAll(DateTimeFormatActivity screen) {
        screen.findViewById(R.id.time_am_pm_btn).performClick();
        for (int id : new int[]{R.id.enable_date_btn, R.id.enable_battery_btn, R.id.enable_missed_call_btn, R.id.enable_sms_btn}) {
            screen.findViewById(id).performClick();
        }
    }

    @Test
    public void doneSavesTheChoices() {
        DateTimeFormatActivity screen = open();
        assertTrue(((CheckBox) screen.findViewById(R.id.enable_date_checkbox)).isChecked());
        assertNull(screen.findViewById(R.id.time_am_pm_btn).getBackground());
        toggleAll(screen);
        assertFalse(((CheckBox) screen.findViewById(R.id.enable_sms_checkbox)).isChecked());
        // only the chosen time format's button is marked
        assertNotNull(screen.findViewById(R.id.time_am_pm_btn).getBackground());
        assertNull(screen.findViewById(R.id.time_24h_btn).getBackground());
        screen.findViewById(R.id.date_done_btn).performClick();

        SharedPreferences prefs = prefs(screen);
        assertEquals(0, prefs.getInt(screen.getString(R.string.TIME_FORMAT_PREF_KEY), -1));
        for (int key : new int[]{R.string.DATE_ON_PREF_KEY, R.string.BATTERY_ON_PREF_KEY, R.string.MISSED_CALL_ON_PREF_KEY, R.string.SMS_ON_PREF_KEY}) {
            assertFalse(prefs.getBoolean(screen.getString(key), true));
        }
        assertTrue(screen.isFinishing());

        // the next visit starts from what was saved
        DateTimeFormatActivity again = open();
        assertFalse(((CheckBox) again.findViewById(R.id.enable_battery_checkbox)).isChecked());
        again.findViewById(R.id.time_24h_btn).performClick();
        again.findViewById(R.id.date_done_btn).performClick();
        assertEquals(1, prefs.getInt(screen.getString(R.string.TIME_FORMAT_PREF_KEY), -1));
    }

    @Test
    public void backSavesNothing() {
        DateTimeFormatActivity screen = open();
        toggleAll(screen);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertTrue(prefs(screen).getAll().isEmpty());
    }

    @Test
    public void formatDialogSavesTheTappedPattern() {
        DateTimeFormatActivity screen = open();
        screen.findViewById(R.id.set_date_format_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout list = (LinearLayout) dialog.findViewById(R.id.date_format_list);
        String[] patterns = screen.getResources().getStringArray(R.array.date_formats);
        assertEquals(patterns.length, list.getChildCount());
        assertEquals(new SimpleDateFormat(patterns[3]).format(new Date()), ((TextView) list.getChildAt(3)).getText().toString());

        list.getChildAt(3).performClick();
        assertEquals(patterns[3], prefs(screen).getString(screen.getString(R.string.DATE_FORMAT_PREF_KEY), ""));
        assertFalse(dialog.isShowing());
    }
}
