/*
 * Checks that Config and Constant keep integer values tied to the Context. Before any write, the
 * reward and flag read 0, and each setter's value is then read back by its matching getter.
 */
package cms.love.lockscreen.ads;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void storedCountersAndFlagAreReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, Config.getReward(context));
        assertEquals(0, Constant.getflage(context));
        Config.setReward(context, 3);
        Config.setReward1(context, 7);
        Constant.setflage(context, 2);
        assertEquals(3, Config.getReward(context));
        assertEquals(7, Config.getReward1(context));
        assertEquals(2, Constant.getflage(context));
    }
}
