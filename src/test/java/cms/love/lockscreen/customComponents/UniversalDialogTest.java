/*
 * Shows UniversalDialog twice on a bare Activity and records, through the listener, the view id of
 * each button pressed. Each click of the checkbox writes DONT_SHOW_AUTO_DIALOG to the MY_PREF
 * preferences. Both the yes and no buttons report their id and close the dialog.
 */
package cms.love.lockscreen.customComponents;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import cms.love.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniversalDialogTest {

    @Test
    public void buttonsReportTheirIdsAndTheBoxIsStored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicked = new ArrayList<>();
        OnDialogClickInterface listener = new OnDialogClickInterface() {
            @Override
            public void onDialogItemClick(int clickedId) {
                clicked.add(clickedId);
            }
        };

        UniversalDialog dialog = new UniversalDialog(activity, listener, "title");
        dialog.show();
        dialog.findViewById(R.id.cbxDontShowAgain).performClick();
        assertTrue(activity.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("DONT_SHOW_AUTO_DIALOG", false));
        dialog.findViewById(R.id.cbxDontShowAgain).performClick();
        // The true default means this passes only if the second click stored false, rather than
        // removing the key.
        assertFalse(activity.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("DONT_SHOW_AUTO_DIALOG", true));
        dialog.findViewById(R.id.btnDialogUniversalYes).performClick();
        assertFalse(dialog.isShowing());

        UniversalDialog second = new UniversalDialog(activity, listener, "title");
        second.show();
        second.findViewById(R.id.btnDialogUniversalNo).performClick();
        assertFalse(second.isShowing());
        // Ids arrive in press order: yes from the first dialog, then no from the second.
        assertEquals(2, clicked.size());
        assertEquals(R.id.btnDialogUniversalYes, (int) clicked.get(0));
        assertEquals(R.id.btnDialogUniversalNo, (int) clicked.get(1));
    }
}
