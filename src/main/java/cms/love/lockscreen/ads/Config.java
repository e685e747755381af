/*
 * Stores and reads two integers in one private SharedPreferences file under the keys "value" and
 * "value1". Writes use apply, so they reach disk asynchronously, and reads return 0 when the key
 * is absent or any exception occurs.
 */
package cms.love.lockscreen.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {
    private static final String REWARD_PREFS = "setapi_key";
    /**
     * Holds the same file name as REWARD_PREFS, so setReward1 and setReward share one preferences
     * file and differ only by key.
     */
    private static final String REWARD1_PREFS = "setapi_key";
    int i;

    public static void setReward(Context context, int Reward) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(
                REWARD_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("value", Reward);
        editor.apply();
    }

    /**
     * A null context throws inside the try, so the method returns 0 in that case as well.
     */
    public static int getReward(Context context) {
        int i = 0;
        try {
            SharedPreferences sharedpreferences = context.getSharedPreferences(REWARD_PREFS, Context.MODE_PRIVATE);
            i = sharedpreferences.getInt("value", 0);
        } catch (Exception e) {

        }
        return i;
    }


    public static void setReward1(Context context, int Reward) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(
                REWARD1_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("value1", Reward);
        editor.apply();
    }

    public static int getReward1(Context context) {
        int i = 0;
        try {
            SharedPreferences sharedpreferences = context.getSharedPreferences(REWARD1_PREFS, Context.MODE_PRIVATE);
            i = sharedpreferences.getInt("value1", 0);
        } catch (Exception e) {

        }
        return i;
    }

}
