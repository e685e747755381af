package cms.love.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundActivityTest {
    BackgroundActivity activity;

    @Before
    public void setUp() {
        BackgroundActivity.croppedImage = null;
        activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
    }

    void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    File savedBackground() {
        return new File(activity.getFilesDir(), activity.getPackageName() + "/lockscreen_background.png");
    }

    View crop() {
        return activity.findViewById(R.id.crop_holder_layout);
    }

    @Test
    public void galleryPictureIsCroppedTurnedSavedAndPreviewed() {
        assertEquals(View.GONE, crop().getVisibility());
        grantStorage();
        activity.findViewById(R.id.gallery_image_btn).performClick();
        Pictures.pickFromGallery(activity, Pictures.redLeftBlueRight(600, 400));
        assertEquals(View.VISIBLE, crop().getVisibility());

        activity.findViewById(R.id.rotate_right_btn).performClick();
        activity.findViewById(R.id.image_crop_done_btn).performClick();
        Pictures.idle();

        assertEquals(View.GONE, crop().getVisibility());
        Bitmap saved = BitmapFactory.decodeFile(savedBackground().getAbsolutePath());
        assertEquals(720, saved.getWidth());
        assertEquals(1280, saved.getHeight());
        // a quarter turn to the right puts the red left half on top
        assertEquals(Color.RED, saved.getPixel(360, 100));
        assertEquals(Color.BLUE, saved.getPixel(360, 1180));
        String key = activity.getString(R.string.BG_IMAGE_PREF_KEY);
        assertEquals(savedBackground().getAbsolutePath(),
                activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString(key, ""));
        Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.current_bg_image)).getDrawable()).getBitmap();
        assertEquals(Color.RED, preview.getPixel(360, 100));

        // the next visit previews the saved picture
        BackgroundActivity next = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        preview = ((BitmapDrawable) ((ImageView) next.findViewById(R.id.current_bg_image)).getDrawable()).getBitmap();
        assertEquals(Color.BLUE, preview.getPixel(360, 1180));
    }

    @Test
    public void cameraPictureComesBackThroughTheFileProvider() throws Exception {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        activity.findViewById(R.id.camera_image_btn).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getString(R.string.app_id_string), output.getAuthority());

        // the camera writes into the file the provider's Uri names
        File[] made = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, made.length);
        assertTrue(output.getPath().endsWith(made[0].getName()));
        Files.write(made[0].toPath(), Pictures.redLeftBlueRight(200, 100));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, crop().getVisibility());
    }

    @Test
    public void cameraPictureArrivesAfterTheScreenIsRecreated() throws Exception {
        ActivityController<BackgroundActivity> controller = Robolectric.buildActivity(BackgroundActivity.class).setup();
        // the path that openCamera keeps, its photo written by the camera app
        File photo = new File(controller.get().getCacheDir(), "photo.png");
        Files.write(photo.toPath(), Pictures.redLeftBlueRight(200, 100));
        controller.get().chosenImagePath = photo.getAbsolutePath();

        activity = controller.recreate().get();
        activity.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, crop().getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noCameraShowsAToast() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        activity.findViewById(R.id.camera_image_btn).performClick();
        assertEquals(activity.getString(R.string.toast_no_camera_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedDecodeToastsAndFinishes() {
        grantStorage();
        activity.findViewById(R.id.gallery_image_btn).performClick();
        Pictures.pickFromGallery(activity, "not a picture".getBytes());
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPickChangesNothing() {
        grantStorage();
        activity.findViewById(R.id.gallery_image_btn).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, crop().getVisibility());
        assertFalse(savedBackground().exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storagePermissionFlow() {
        String storage = Manifest.permission.READ_EXTERNAL_STORAGE;
        // not granted: it is asked for; granted then: the gallery opens
        activity.findViewById(R.id.gallery_image_btn).performClick();
        assertEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(0, new String[]{storage}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());

        // denied for good: a dialog whose Settings button opens the app's settings
        activity.onRequestPermissionsResult(0, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        denied.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Pictures.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // denied before: the rationale dialog's OK asks again
        BackgroundActivity again = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        shadowOf(again.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        again.findViewById(R.id.gallery_image_btn).performClick();
        assertNull(shadowOf(again).getLastRequestedPermission());
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(denied, rationale);
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pictures.idle();
        assertEquals(storage, shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
    }
}
