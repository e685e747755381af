/*
 * Persists one integer flag under the key "Flage" in a SharedPreferences file named by the string
 * form of FLAGE. setflage writes it, and getflage reads it back, returning 0 when none was stored.
 */
package cms.love.lockscreen.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class Constant {

    private static final int FLAGE = 0;
    public static int fb_id;
    public static int admob_id;

    public static void setflage(Context context, int flage) {
        SharedPreferences settings = context.getSharedPreferences(String.valueOf(FLAGE), 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("Flage", flage);
        // apply writes to disk in the background, but a read right afterwards already sees the new
        // value.
        editor.apply();
    }

    public static int getflage(Context context) {
        int flage = 0;
        try {
            SharedPreferences settings = context.getSharedPreferences(String.valueOf(FLAGE), 0);
            flage = settings.getInt("Flage", 0);
        } catch (Exception e) {
            flage = Integer.parseInt("");
        }
        return flage;
    }

}
