/*
 * Exercises the screen where each PIN key gets its own picture. Tapping a key opens a picker, and
 * a gallery or camera picture then goes through a crop view. The cropped result is saved as
 * images/pin_image_N.png, flagged true in the private preferences under PIN_IMAGES_PREF_KEYS[N]
 * and shown on the key. A confirmed reset stores the flags as false and brings the default key art
 * back. Pictures supplies the PNG bytes, answers the gallery request and drains the main looper.
 */
package cms.love.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinImagesActivityTest {

    /**
     * Samples one pixel of the key's current bitmap. After a red-left, blue-right pick, (30, 48)
     * lands on the red half. On the default art it reads the default green.
     */
    static int keyColor(PinImagesActivity screen, int pin) {
        // The id is found by name, so pin must match a pin_btn_N id in the layout.
        ImageView key = (ImageView) screen.findViewById(screen.getResources().getIdentifier("pin_btn_" + pin, "id", screen.getPackageName()));
        Bitmap picture = ((BitmapDrawable) key.getDrawable()).getBitmap();
        return picture.getPixel(30, 48);
    }

    @Test
    public void pickedPictureGoesOnItsPinAndResetBringsTheDefaultsBack() {
        CustomizeActivity hub = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        hub.findViewById(R.id.set_pin_image_btn).performClick();
        PinImagesActivity screen = Robolectric.buildActivity(PinImagesActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        int defaultColor = keyColor(screen, 3);
        assertEquals(Color.rgb(120, 190, 60), defaultColor);

        screen.findViewById(R.id.pin_btn_3).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_picker_holder).getVisibility());
        // The read permission is granted before the gallery button is pressed, so the screen
        // queues the gallery request that pickFromGallery then answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.gallery_image_btn).performClick();
        Pictures.pickFromGallery(screen, Pictures.redLeftBlueRight(1600, 1600));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.crop_holder_layout).getVisibility());
        // decoded at a quarter: the largest power-of-two step that stays at least 400 x 400
        assertEquals(400, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.crop_image_view)).getDrawable()).getBitmap().getWidth());
        screen.findViewById(R.id.image_crop_done_btn).performClick();
        // Lets the posted save and key refresh run before the file and flag are checked.
        Pictures.idle();

        // The path mirrors where the activity writes: the external files directory named by the
        // data directory's path, then images/pin_image_3.png.
        File saved = new File(screen.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()), "images/pin_image_3.png");
        assertTrue(saved.exists());
        String flag = screen.getResources().getStringArray(R.array.PIN_IMAGES_PREF_KEYS)[3];
        assertTrue(screen.getSharedPreferences(screen.getPackageName(), Context.MODE_PRIVATE).getBoolean(flag, false));
        // Red at the sampled pixel shows that the saved crop, not the default art, now sits on key
        // 3.
        assertEquals(Color.RED, keyColor(screen, 3));
        assertEquals(View.GONE, screen.findViewById(R.id.image_picker_holder).getVisibility());

        screen.findViewById(R.id.reset_images_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reset_images_positive_btn_text_btn).performClick();
        Pictures.idle();
        assertEquals(defaultColor, keyColor(screen, 3));
        // The true default means this passes only if reset stored false under the key, rather than
        // leaving it unset.
        assertFalse(screen.getSharedPreferences(screen.getPackageName(), Context.MODE_PRIVATE).getBoolean(flag, true));
    }

    @Test
    public void cameraPictureArrivesAfterTheScreenIsRecreated() throws Exception {
        // The camera path: the activity is recreated between starting the camera and getting its
        // result, so chosenImagePath must outlive the recreation for the photo to reach the crop
        // view.
        ActivityController<PinImagesActivity> controller = Robolectric.buildActivity(PinImagesActivity.class).setup();
        // the path that openCamera keeps, its photo written by the camera app
        File photo = new File(controller.get().getCacheDir(), "photo.png");
        Files.write(photo.toPath(), Pictures.redLeftBlueRight(400, 400));
        controller.get().chosenImagePath = photo.getAbsolutePath();

        PinImagesActivity screen = controller.recreate().get();
        // The result carries no data Intent, since the photo is already at the kept path.
        screen.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.crop_holder_layout).getVisibility());
    }

    @Test
    public void digitsToggleAndBackClosesOverlaysFirst() {
        PinImagesActivity screen = Robolectric.buildActivity(PinImagesActivity.class).setup().get();
        View digit = screen.findViewById(R.id.pin_txt_7);
        // Digit labels start hidden; each press of the toggle flips them.
        assertEquals(View.INVISIBLE, digit.getVisibility());
        screen.findViewById(R.id.show_pin_text_btn).performClick();
        assertEquals(View.VISIBLE, digit.getVisibility());
        screen.findViewById(R.id.show_pin_text_btn).performClick();
        assertEquals(View.INVISIBLE, digit.getVisibility());

        screen.findViewById(R.id.pin_btn_7).performClick();
        // The first back only closes the picker that the key-7 tap opened. The second back, with
        // no overlay left, finishes the screen.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.image_picker_holder).getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resetAnsweredNoKeepsThePictures() {
        PinImagesActivity screen = Robolectric.buildActivity(PinImagesActivity.class).setup().get();
        String flag = screen.getResources().getStringArray(R.array.PIN_IMAGES_PREF_KEYS)[0];
        // commit writes synchronously, so the flag is stored before the reset dialog acts.
        screen.getSharedPreferences(screen.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(flag, true).commit();
        screen.findViewById(R.id.reset_images_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reset_images_negative_btn).performClick();
        Pictures.idle();
        // Answering no leaves the stored true flag in place.
        assertTrue(screen.getSharedPreferences(screen.getPackageName(), Context.MODE_PRIVATE).getBoolean(flag, false));
    }
}
