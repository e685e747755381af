/*
 * Lets the user replace the lock-screen background with a gallery picture or a new camera photo,
 * crop it, and save it. A chosen image is decoded toward 720x1280 by ImageHelper and shown in the
 * crop overlay. The cropped bitmap comes back through CropListener, which scales it, displays it
 * and writes it as a PNG to a fixed file under the app's files directory. It then records that
 * path in shared preferences, which getStoredImage reads on the next start. Gallery, camera and
 * crop-done clicks may show an interstitial first; its close callback then resumes the deferred
 * action chosen by fad_id or gad_id.
 */
package cms.love.lockscreen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cms.love.lockscreen.ads.Classic_Media_const;
import cms.love.lockscreen.customComponents.AppState;
import cms.love.lockscreen.helpers.BitmapPool;
import cms.love.lockscreen.helpers.ImageHelper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

@SuppressLint("WrongConstant")
public class BackgroundActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Latest background bitmap, set from disk by getStoredImage or from a finished crop by
     * CropListener, and read by setStoredImage when writing the file; being static, it outlives
     * this activity instance.
     */
    public static Bitmap croppedImage;
    private static final int PERMISSION_REQUEST = 0;
    /**
     * Shares the value 0 with PERMISSION_REQUEST without clashing, because permission results
     * arrive in onRequestPermissionsResult and camera results in onActivityResult.
     */
    private static final int CAMERA_REQUEST = 0;
    private static final int GALLERY_REQUEST = 1;
    /**
     * Single entry, so in onRequestPermissionsResult a grantResults array of matching length means
     * grantResults[0] is the storage read result.
     */
    private static String[] PERMISSION_LIST = {Manifest.permission.READ_EXTERNAL_STORAGE};
    RelativeLayout galleryBtn, cameraBtn, bgSetDoneBtn, cropDoneBtn, cropRotateLeftBtn, cropRotateRightBtn, cropHolder;
    ImageView currentBgImage;
    /**
     * chosenImagePath is the file the camera app writes into, set by openCamera and reopened by
     * path in onActivityResult; imagePath is the stored background's path, or "" when the
     * preference is set but the file is gone.
     */
    String chosenImagePath, imagePath;
    CropImageView cropImageView;
    /**
     * Static but reassigned in every onCreate from this activity's own context.
     */
    static SharedPreferences spf;
    SharedPreferences.Editor spfEdit;
    TextView cropDoneText, bgSetDoneText;
    Typeface typeface;
    View headerLayout;
    ImageView headerBackBtn;
    TextView lockScreenBgText;
    StartAppAd startAppAd;
    private InterstitialAd interstitialAd;
    /**
     * Action to resume when the com.facebook.ads interstitial is dismissed; only 2 (open camera)
     * is handled here.
     */
    private int fad_id;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Action to resume when the Google interstitial closes: 1 gallery via permission check, 2
     * camera, 3 finish crop. It is set just before show() and keeps its last value afterwards.
     */
    private int gad_id;
    /**
     * Loads the next Google interstitial; called once during setup and again after every close, so
     * a later click can find a loaded ad.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        // The camera's photo path outlives a recreation while the camera app is open.
        if (savedInstanceState != null) {
            // Restores the camera target path so onActivityResult can still find the photo after
            // the activity was recreated.
            chosenImagePath = savedInstanceState.getString("chosenImagePath");
        }
        // Must be set before getStoredImage runs, because that method reads the background key
        // from it.
        spf = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        spfEdit = spf.edit();
        // CREATING TYPEFACE
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));


        // INTIALIZING GALLERY, CAMERA AND SET BG DONE BUTTON
        galleryBtn = (RelativeLayout) findViewById(R.id.gallery_image_btn);
        cameraBtn = (RelativeLayout) findViewById(R.id.camera_image_btn);
        bgSetDoneBtn = (RelativeLayout) findViewById(R.id.bg_set_done_btn);

        // SETTING LISTENER TO GALLERY, CAMERA AND SET BG DONE BUTTON
        galleryBtn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        bgSetDoneBtn.setOnClickListener(this);

        currentBgImage = (ImageView) findViewById(R.id.current_bg_image);
        // Needs currentBgImage found first, since it sets the stored or default image on it.
        getStoredImage();

        cropHolder = (RelativeLayout) findViewById(R.id.crop_holder_layout);
        // The crop overlay stays hidden until onActivityResult has a decoded image to put in it.
        cropHolder.setVisibility(View.GONE);
        cropDoneBtn = (RelativeLayout) findViewById(R.id.image_crop_done_btn);
        cropRotateLeftBtn = (RelativeLayout) findViewById(R.id.rotate_left_btn);
        cropRotateRightBtn = (RelativeLayout) findViewById(R.id.rotate_right_btn);
        cropDoneBtn.setOnClickListener(this);
        cropRotateLeftBtn.setOnClickListener(this);
        cropRotateRightBtn.setOnClickListener(this);
        cropDoneText = (TextView) findViewById(R.id.image_crop_done_text);
        cropDoneText.setTypeface(typeface);

        cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        // Cropping is asynchronous; getCroppedImageAsync hands its result to CropListener.
        cropImageView.setOnGetCroppedImageCompleteListener(new CropListener());

        startAppAd = new StartAppAd(this);
        //facebook FB_INTRESTITIAL code
        interstitialAd = new InterstitialAd(this, Classic_Media_const.FB_INTRESTITIAL_AD_PUB_ID_2);
        // The com.facebook.ads interstitial is only loaded and given a listener when this flag is
        // set; otherwise it is constructed but never loaded here.
        if (Classic_Media_const.isActive_adMob) {
            interstitialAd.loadAd();

            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Resumes the camera only when the camera click is what showed this ad,
                        // then loads a fresh ad for the next click.
                        if (fad_id == 2) {
                            openCamera();
                        }
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

            } catch (Exception e) {
            }
        }
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if (Classic_Media_const.isActive_adMob) {
            try {
                mInterstitialAd.setAdUnitId(Classic_Media_const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        // Each id resumes the click that was deferred; for example a gallery click
                        // sets 1, and when the ad closes, requestPermission runs and opens the
                        // gallery once access is granted.
                        if (gad_id==1){
                            requestPermission();
                        }
                        if (gad_id==2){
                            openCamera();
                        }
                        if (gad_id == 3) {
                            // Same two steps as the crop-done branch without an ad, so the overlay
                            // stays visible until the ad is closed.
                            cropImageView.getCroppedImageAsync();
                            cropHolder.setVisibility(View.GONE);
                        }
                        requestNewInterstitial();
                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {
            }
        }

    }

    // GETTING STORED BG IMAGE FROM APP'S FILES DIRECTORY
    private void getStoredImage() {
        // An empty or absent preference means no custom background yet, so the bundled drawable is
        // shown; any other value only signals that the fixed file should be looked up.
        if (spf.getString(getString(R.string.BG_IMAGE_PREF_KEY), "").equalsIgnoreCase("")) {
            // SETTING DEFAULT IMAGE IF USER HAS NOT SELECTED ANY IMAGE
            currentBgImage.setImageResource(R.drawable.lock_bg);
        } else {
            // Directory <filesDir>/<packageName>, created on demand; setStoredImage writes to the
            // same place.
            File dir = new File(getFilesDir().getAbsolutePath() + File.separator + getPackageName());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name is fixed, so each save overwrites the previous background.
            File image = new File(dir, "lockscreen_background.png");
            if (image.exists()) {
                // Decoded at full size with no sampling; the saved file is 720x1280 when it came
                // from CropListener.
                croppedImage = BitmapFactory.decodeFile(image.getAbsolutePath());
                // SETTING CROPPED IMAGE
                currentBgImage.setImageBitmap(croppedImage);
                imagePath = image.getAbsolutePath();
            } else {
                imagePath = "";
            }
        }

    }

    // STORING CROPPED IMAGE IN APP'S FILES DIRECTORY
    private void setStoredImage() {
        // With no cropped bitmap nothing is written and the preference is left as it was.
        if (croppedImage != null) {
            File dir = new File(getFilesDir().getAbsolutePath() + File.separator + getPackageName());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File image = new File(dir, "lockscreen_background.png");

            try {
                FileOutputStream out = new FileOutputStream(image);
                // PNG is lossless, so the quality argument of 100 does not change the output.
                croppedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                imagePath = image.getAbsolutePath();
                // Registers the new file with the media store; ScanListener ignores the completion
                // callback.
                MediaScannerConnection.scanFile(this, new String[]{image.toString()}, null, new ScanListener());
                // The preference is only updated after the write succeeded; any exception above
                // logs and skips it.
                spfEdit.putString(getString(R.string.BG_IMAGE_PREF_KEY), imagePath);
                spfEdit.commit();
            } catch (Exception e) {
                Log.e("CROP_TEST", e.toString());
            }
        }
    }

    // OPEN DEVICE GALLERY TO PICK BACKGROUND IMAGE
    void openGalery() {
        // The picked image's content Uri returns in the result data under GALLERY_REQUEST.
        Intent photoPick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media
                .EXTERNAL_CONTENT_URI);
        photoPick.setType("image/*");
        startActivityForResult(photoPick, GALLERY_REQUEST);
    }

    // OPEN DEVICE CAMERA TO CLICK BACKGROUND IMAGE
    private void openCamera() {
        // CHECKING FOR DEVICE CAMERA
        if (ImageHelper.hasCamera(this)) {
            // Runs only after ImageHelper reports a camera; otherwise a toast is shown and nothing
            // is launched.
            final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // MAking file to be saved
                final File f = ImageHelper.createCameraFile(this);


                // Stored before launching, because onActivityResult reopens the photo by this path
                // rather than reading it from the returned intent.
                chosenImagePath = f.getAbsolutePath();
                Log.v("CAMERA_TEST", chosenImagePath);

                Uri contentUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentUri = FileProvider.getUriForFile(this, getString(R.string.app_id_string), f);
                } else {
                    contentUri = Uri.fromFile(f);
                }

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                // Any failure while creating the file or Uri is printed and the camera is not
                // started.
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.toast_no_camera_text), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate.
        outState.putString("chosenImagePath", chosenImagePath);
    }





    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Marks the app as not visible when the user leaves through Home or a similar action;
        // onResume sets it back.
        AppState.getInstance().SetVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.getInstance().SetVisible(true);
        // BitmapPool is re-initialised on every resume, not only on first creation.
        BitmapPool.getInstance().init(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bg_set_done_btn:
                onBackPressed();
                break;
            case R.id.gallery_image_btn:
                // With no Google ad ready, the permission check (which may open the gallery) and
                // the StartApp ad are started together.
                if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                    gad_id = 1;
                    mInterstitialAd.show();


                } else {
                    requestPermission();
                    startAppAd.showAd();
                }

                break;
            case R.id.camera_image_btn:
                // Camera tries the com.facebook.ads interstitial first, then the Google one, then
                // opens the camera directly.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    fad_id = 2;
                    interstitialAd.show();
                } else if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                    gad_id = 2;
                    mInterstitialAd.show();
                } else {
                    openCamera();
                    startAppAd.showAd();
                }

                break;
            case R.id.image_crop_done_btn:
                // When an ad is shown, the crop is deferred to onAdClosed via gad_id 3.
                if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                    gad_id = 3;
                    mInterstitialAd.show();
                } else {
                    cropImageView.getCroppedImageAsync();
                    cropHolder.setVisibility(View.GONE);
                    startAppAd.showAd();
                }

                break;
            case R.id.rotate_left_btn:
                // Rotates the image in the crop view by 90 degrees counter-clockwise; the next
                // case rotates clockwise.
                cropImageView.rotateImage(-90);
                break;
            case R.id.rotate_right_btn:
                cropImageView.rotateImage(90);
                break;
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent resultIntent) {
        super.onActivityResult(request, result, resultIntent);

        // Cancelled or failed picks are ignored, leaving the crop overlay hidden.
        if (result == RESULT_OK) {
            switch (request) {
                case CAMERA_REQUEST:
                    try {
                        // Broadcasts the photo's file Uri so it appears in the device gallery.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File f = new File(chosenImagePath);
                        Log.v("CROP_TEST", "chosenImagePath = " + chosenImagePath);
                        Uri contentUri = Uri.fromFile(f);
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);

                        // Decoded via the camera-source path toward 720x1280; any exception,
                        // including a null bitmap failing at getWidth, shows a toast and closes
                        // the activity.
                        Bitmap bmp = ImageHelper.decodeSampledBitmapFromResource(contentUri, 720, 1280, ImageHelper.SOURCE_CAMERA, chosenImagePath, this);
                        Log.v("BITMAP_DECODE_TEST", bmp.getWidth() + "x" + bmp.getHeight());

                        cropHolder.setVisibility(View.VISIBLE);
                        cropImageView.setImageBitmap(bmp);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                case GALLERY_REQUEST:
                    try {
                        // The gallery case passes source 1 and the picked Uri; a null resultIntent
                        // throws here and takes the same toast-and-finish path.
                        Bitmap bmp = ImageHelper.decodeSampledBitmapFromResource(resultIntent.getData(), 720, 1280, 1, chosenImagePath, this);
                        cropHolder.setVisibility(View.VISIBLE);
                        cropImageView.setImageBitmap(bmp);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
            }
        }
    }

    void requestPermission() {
        // Below Android M, permissions are granted at install time, so the gallery opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openGalery();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openGalery();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(getString(R.string.permission_have_to_grant));
            adb.setPositiveButton(getString(R.string.ok), new RetryPermissionListener());
            adb.create().show();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_LIST, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST) {
            // Denied with no rationale to show means the user chose not to be asked again, so the
            // dialog offers app settings; a denial that still allows a rationale does nothing, and
            // an empty result array matches neither branch.
            if ((grantResults.length == PERMISSION_LIST.length) && (grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(this);
                    adb.setTitle(getString(R.string.permission_have_to_grant));
                    adb.setNegativeButton(getString(R.string.settings), new OpenSettingsListener());
                    adb.setPositiveButton(getString(R.string.ok), new CancelDialogListener());
                    adb.create().show();
                }
            } else if ((grantResults.length == PERMISSION_LIST.length) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Access just granted, so the gallery opens without another click.
                openGalery();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    class CancelDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // OK only dismisses the dialog; the gallery stays closed.
            dialog.cancel();
        }
    }

    class RetryPermissionListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Uses the same request code so the answer reaches onRequestPermissionsResult and can
            // open the gallery.
            ActivityCompat.requestPermissions(BackgroundActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
        }
    }

    class OpenSettingsListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens this package's app details page as a new task with no history and no recents
            // entry, where the permission can be granted by hand.
            final Intent settingsIntent = new Intent();
            settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
            settingsIntent.setData(Uri.parse("package:" + getPackageName()));
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(settingsIntent);
        }
    }

    /**
     * Listener when image crop is done
     */
    class CropListener implements CropImageView.OnGetCroppedImageCompleteListener {
        @Override
        public void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error) {
            // A failed crop brings no bitmap and ends like the other failures.
            if (bitmap == null) {
                Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Forces exactly 720x1280 regardless of the crop's aspect ratio, so a 600x800 crop is
            // stretched to that size; filter false skips bilinear filtering.
            croppedImage = Bitmap.createScaledBitmap(bitmap, 720, 1280, false);
            currentBgImage.setImageBitmap(croppedImage);
            // Must follow the assignment above, because setStoredImage writes whatever
            // croppedImage holds.
            setStoredImage();
        }
    }

    /**
     * Callback for when the media scanner has scanned the stored file
     */
    class ScanListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String s, Uri uri) {

        }
    }
}
