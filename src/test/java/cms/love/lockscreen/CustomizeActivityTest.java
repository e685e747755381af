package cms.love.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import cms.love.lockscreen.ads.AdActivityFirst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomizeActivityTest {

    @Test
    public void buttonsOpenTheirScreensAndDoneCloses() {
        AdActivityFirst first = Robolectric.buildActivity(AdActivityFirst.class).setup().get();
        first.findViewById(R.id.btn_customize).performClick();
        CustomizeActivity hub = Robolectric.buildActivity(CustomizeActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();

        int[] buttons = {R.id.set_bg_btn, R.id.set_lock_type_btn, R.id.set_pin_image_btn, R.id.set_lock_screen_details_btn};
        Class<?>[] screens = {BackgroundActivity.class, LockTypeSetActivity.class, PinImagesActivity.class, DateTimeFormatActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }

        hub.findViewById(R.id.customize_done_btn).performClick();
        assertTrue(hub.isFinishing());
    }
}
