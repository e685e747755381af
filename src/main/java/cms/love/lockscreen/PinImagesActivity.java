/*
 * Lets the user replace the picture on each of ten PIN buttons. Tapping a pin opens a picker
 * overlay, the gallery or camera gives a downsampled bitmap shown in a crop view, and the crop
 * result is scaled to 250 by 250. That bitmap is written as a PNG, flagged in shared preferences
 * and handed to BitmapPool so the pins redraw. Interstitial ads gate the gallery, camera, crop and
 * reset actions: when an ad is shown, fad_id or gad_id records which action its close listener
 * must run, otherwise the action runs at once. PIN_SELECTED carries the tapped pin index through
 * to the crop callback, and chosenImagePath carries the camera file path across the camera round
 * trip.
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
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cms.love.lockscreen.ads.Classic_Media_const;
import cms.love.lockscreen.customComponents.AppState;
import cms.love.lockscreen.customComponents.ResetImagesDialog;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as the click listener for every button registered in onCreate, and onClick dispatches on
 * the view id.
 */
@SuppressLint("WrongConstant")
public class PinImagesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Sits inside cropHolderLayout and shows the decoded picture; its async crop result arrives in
     * CropCompleteListener, not as a return value.
     */
    CropImageView cropImageView;

    /**
     * imagePickHolder (the gallery or camera choice) and cropHolderLayout start GONE;
     * onBackPressed decides what to close by checking their visibility.
     */
    RelativeLayout imagePickHolder, showPinTextBtn, resetImagesBtn, doneBtn, galleryImageBtn, cameraImageBtn, cropHolderLayout, cropDoneBtn, rotateLeft, rotateRight;

    RelativeLayout BannerHolder;
    TextView clickOnPinText;

    TextView showPinTextText, resetImagesText, doneText;
    /**
     * Both arrays are indexed by digit, so slot i holds the views with ids pin_btn_i and
     * pin_txt_i, and it matches BitmapPool slot i.
     */
    ImageView[] pinBtn;
    TextView[] pinText;

    /**
     * Holds six layout resources indexed directly by the stored lock type, so that stored value
     * must lie in 0..5.
     */
    int[] lockTypeViews;

    /**
     * Starts false, matching the INVISIBLE labels set in onCreate; setTextVisibility flips it
     * together with the labels.
     */
    boolean textVisible;

    Typeface typeface;

    /**
     * One editor is reused for every save, and setStoredImage commits it after each put.
     */
    SharedPreferences.Editor spfEdit;

    StartAppAd startAppAd;

    private InterstitialAd interstitialAd;
    /**
     * Pending-action codes read by the ad close listeners: 1 runs the gallery permission check, 2
     * the camera, 3 the crop and 4 the reset dialog. A code keeps its value until the next
     * assignment.
     */
    private int fad_id;
    private int gad_id;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Loads a fresh request into mInterstitialAd; it is called once after setup and again after
     * every close, so a later click can find a loaded ad.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    LayoutInflater mLayoutInflater;
    /**
     * Opened in onCreate with the package name as the file name in private mode, before the lock
     * type is read from it.
     */
    static SharedPreferences spf;
    int selectedLockType;

    Bitmap croppedImage;

    ImageView headerBackBtn;
    View headerView;

    /**
     * Absolute path of the file the camera writes into. It is set before the camera is launched
     * and read back when the CAMERA_REQUEST result arrives, and it is also passed to the gallery
     * decode.
     */
    String chosenImagePath;

    /**
     * Holds one permission, so the result handler expects a grantResults array of length 1.
     */
    private static String[] PERMISSION_LIST = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int PERMISSION_REQUEST = 0;
    String[] storedImagePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_images);
        // The camera's photo path outlives a recreation while the camera app is open.
        if (savedInstanceState != null) {
            chosenImagePath = savedInstanceState.getString("chosenImagePath");
        }

        // The same typeface is handed to ResetImagesDialog when a reset is requested.
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));

        doneBtn = (RelativeLayout) findViewById(R.id.set_pin_images_done_btn);
        doneBtn.setOnClickListener(this);

        showPinTextBtn = (RelativeLayout) findViewById(R.id.show_pin_text_btn);
        showPinTextBtn.setOnClickListener(this);

        resetImagesBtn = (RelativeLayout) findViewById(R.id.reset_images_btn);
        resetImagesBtn.setOnClickListener(this);

        clickOnPinText = (TextView) findViewById(R.id.click_on_pin_text);
        clickOnPinText.setTypeface(typeface);

        pinHolder = (LinearLayout) findViewById(R.id.pin_holder);

        imagePickHolder = (RelativeLayout) findViewById(R.id.image_picker_holder);
        imagePickHolder.setVisibility(View.GONE);
        imagePickHolder.setOnClickListener(this);

        galleryImageBtn = (RelativeLayout) findViewById(R.id.gallery_image_btn);
        galleryImageBtn.setOnClickListener(this);

        cameraImageBtn = (RelativeLayout) findViewById(R.id.camera_image_btn);
        cameraImageBtn.setOnClickListener(this);

        cropHolderLayout = (RelativeLayout) findViewById(R.id.crop_holder_layout);
        cropHolderLayout.setVisibility(View.GONE);

        cropDoneBtn = (RelativeLayout) findViewById(R.id.image_crop_done_btn);
        cropDoneBtn.setOnClickListener(this);

        rotateLeft = (RelativeLayout) findViewById(R.id.rotate_left_btn);
        rotateLeft.setOnClickListener(this);

        rotateRight = (RelativeLayout) findViewById(R.id.rotate_right_btn);
        rotateRight.setOnClickListener(this);

        cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        cropImageView.setOnGetCroppedImageCompleteListener(new CropCompleteListener());

        spf = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        spfEdit = spf.edit();

        // A missing preference gives 0, which selects pin_layout_1.
        selectedLockType = spf.getInt(getString(R.string.LOCK_TYPE_PREF_KEY), 0);

        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        lockTypeViews = new int[6];
        lockTypeViews[0] = R.layout.pin_layout_1;
        lockTypeViews[1] = R.layout.pin_layout_2;
        lockTypeViews[2] = R.layout.pin_layout_3;
        lockTypeViews[3] = R.layout.pin_layout_4;
        lockTypeViews[4] = R.layout.pin_layout_5;
        lockTypeViews[5] = R.layout.pin_layout_6;

        // The chosen layout is added before the pin lookups below, which search the whole view
        // tree, including the views just added.
        pinHolder.removeAllViews();
        pinHolder.addView(mLayoutInflater.inflate(lockTypeViews[selectedLockType], null));

        pinBtn = new ImageView[10];
        pinBtn[0] = (ImageView) findViewById(R.id.pin_btn_0);
        pinBtn[1] = (ImageView) findViewById(R.id.pin_btn_1);
        pinBtn[2] = (ImageView) findViewById(R.id.pin_btn_2);
        pinBtn[3] = (ImageView) findViewById(R.id.pin_btn_3);
        pinBtn[4] = (ImageView) findViewById(R.id.pin_btn_4);
        pinBtn[5] = (ImageView) findViewById(R.id.pin_btn_5);
        pinBtn[6] = (ImageView) findViewById(R.id.pin_btn_6);
        pinBtn[7] = (ImageView) findViewById(R.id.pin_btn_7);
        pinBtn[8] = (ImageView) findViewById(R.id.pin_btn_8);
        pinBtn[9] = (ImageView) findViewById(R.id.pin_btn_9);

        // Each pin routes to onClick, which maps its id to changePinImage with the matching index.
        for (ImageView i : pinBtn) {
            i.setOnClickListener(this);
        }

        pinText = new TextView[10];
        pinText[0] = (TextView) findViewById(R.id.pin_txt_0);
        pinText[1] = (TextView) findViewById(R.id.pin_txt_1);
        pinText[2] = (TextView) findViewById(R.id.pin_txt_2);
        pinText[3] = (TextView) findViewById(R.id.pin_txt_3);
        pinText[4] = (TextView) findViewById(R.id.pin_txt_4);
        pinText[5] = (TextView) findViewById(R.id.pin_txt_5);
        pinText[6] = (TextView) findViewById(R.id.pin_txt_6);
        pinText[7] = (TextView) findViewById(R.id.pin_txt_7);
        pinText[8] = (TextView) findViewById(R.id.pin_txt_8);
        pinText[9] = (TextView) findViewById(R.id.pin_txt_9);

        textVisible = false;

        Typeface pinTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.pin_numbers_font));
        for (TextView tv : pinText) {
            tv.setTypeface(pinTypeface);
            tv.setVisibility(View.INVISIBLE);
        }

        // Starts all ten entries as empty strings.
        storedImagePaths = new String[10];
        storedImagePaths[0] = "";
        storedImagePaths[1] = "";
        storedImagePaths[2] = "";
        storedImagePaths[3] = "";
        storedImagePaths[4] = "";
        storedImagePaths[5] = "";
        storedImagePaths[6] = "";
        storedImagePaths[7] = "";
        storedImagePaths[8] = "";
        storedImagePaths[9] = "";

        // Needs pinBtn filled first, because it sets a bitmap on every button.
        setImagesOnPins();

        // Used as the fallback ad when neither interstitial is loaded.
        startAppAd = new StartAppAd(this);

        /*
       Facebook Interstitial Ad
        */

        interstitialAd = new InterstitialAd(this, Classic_Media_const.FB_INTRESTITIAL_AD_PUB_ID_2);

        if (Classic_Media_const.isActive_adMob) {
        /*
       Load Ad
        */
            interstitialAd.loadAd();

            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        // Only codes 2 (camera) and 4 (reset) are resumed from this ad; after that
                        // the next ad is loaded.
                        if (fad_id == 2)
                            openCamera();
                        else if (fad_id == 4)
                            resetImages();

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

        // Created even when ads are inactive, so the isLoaded checks in onClick always have an
        // object to call. In that case no ad unit is set and nothing is requested.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);

        if (Classic_Media_const.isActive_adMob) {
            try {
                mInterstitialAd.setAdUnitId(Classic_Media_const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                    }


                    @Override
                    public void onAdClosed() {
                        // Continue the action that was interrupted by the ad, then load the next one.

                        if (gad_id == 1)
                            requestPermission();

                        if (gad_id == 2)
                            openCamera();

                        // Code 3 repeats the direct crop path from onClick: it starts the async
                        // crop and hides the crop overlay.
                        if (gad_id == 3) {
                            cropImageView.getCroppedImageAsync();
                            cropHolderLayout.setVisibility(View.GONE);
                        } else if (gad_id == 4)
                            resetImages();

                        requestNewInterstitial();
                    }

                });
                // First load; later loads happen in onAdClosed.
                requestNewInterstitial();
            } catch (Exception e) {
            }
        }
    }


    // Only the camera's photo path is saved, not the views' state.
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate; the value is null if the camera was never opened.
        outState.putString("chosenImagePath", chosenImagePath);
    }


    //  mark the app as not visible when the user leaves
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        AppState.getInstance().SetVisible(false);
    }

    //  mark the app as visible and reload the pin bitmaps
    @Override
    protected void onResume() {
        super.onResume();

        AppState.getInstance().SetVisible(true);
        BitmapPool.getInstance().init(this);

    }

    /**
     * Holds the single inflated lock layout that contains the ten pin buttons and labels.
     */
    LinearLayout pinHolder;

    /**
     * Toggles all ten labels between VISIBLE and INVISIBLE. INVISIBLE keeps their layout space, so
     * the pins do not shift when the labels appear.
     */
    private void setTextVisibility() {

        if (!textVisible) {

            textVisible = true;
            for (TextView tv : pinText) {
                tv.setVisibility(View.VISIBLE);
            }

        } else {

            textVisible = false;

            for (TextView tv : pinText) {
                tv.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Re-initialises the pool and then copies bitmap i onto pin i. It runs at start-up, after a
     * pin is saved and after a confirmed reset.
     */
    void setImagesOnPins() {

        BitmapPool.getInstance().init(this);

        for (int i = 0; i < pinBtn.length; i++) {
            pinBtn[i].setImageBitmap(BitmapPool.getInstance().getOnePinBitmap(i));
        }

    }

    /**
     * imageNumber must be 0..9 because it indexes the preference key array. With croppedImage null
     * it only closes the picker. Write failures are only logged, and the pool is still updated
     * afterwards, so the pin shows the new picture for this session even when the file could not
     * be written.
     */
    void setStoredImage(int imageNumber) {

        Log.v("GET_PIN_IMAGE", "setStoredImage " + imageNumber);

        if (croppedImage != null) {

            Log.v("GET_PIN_IMAGE", "croppedImage != null");

            // Builds the target folder by appending "images" to the app-specific external files
            // dir for the given type string; mkdirs also creates any missing parents.
            File dir = new File(getExternalFilesDir(android.os.Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath() + File.separator + "images");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try {

                // For example, imageNumber 3 writes pin_image_3.png, so a new crop for the same
                // pin overwrites the old file.
                File image = new File(dir, "pin_image_" + imageNumber + ".png");
                FileOutputStream out = new FileOutputStream(image);

                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                croppedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

                // Asks the media scanner to index the new file; the listener does nothing with the
                // result.
                MediaScannerConnection.scanFile(this, new String[]{image.toString()}, null, new ScanCompletedListener());

                // Sets the preference key at position imageNumber to true, for example
                // PIN_IMAGES_PREF_KEYS[3] for pin 3, and commits it synchronously.
                spfEdit.putBoolean(getResources().getStringArray(R.array.PIN_IMAGES_PREF_KEYS)[imageNumber], true);
                spfEdit.commit();

            } catch (Exception e) {
                Log.e("CROP_TEST", e.toString());
            }

            BitmapPool.getInstance().setPinBitmap(imageNumber, croppedImage);
            setImagesOnPins();

        }

        closeImagePicker();

    }

    /**
     * Holds -1 when no pin is chosen. It is static, so it is shared by every instance of this
     * activity. It must still hold the tapped index when the async crop completes, which is why
     * onActivityResult hides the picker directly instead of calling closeImagePicker.
     */
    private static int PIN_SELECTED = -1;


    /**
     * Clears the selection and hides the picker. It is also called from setStoredImage, so a
     * finished save leaves no pin selected.
     */
    void closeImagePicker() {

        PIN_SELECTED = -1;
        imagePickHolder.setVisibility(View.GONE);

    }

    /**
     * Records which pin the next picture is for, then shows the gallery or camera choice.
     */
    void changePinImage(int number) {
        PIN_SELECTED = number;
        imagePickHolder.setVisibility(View.VISIBLE);
    }

    /**
     * Picks one image from external storage; the result comes back to onActivityResult under
     * GALLERY_REQUEST.
     */
    void openGalery() {

        Intent photoPick = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        photoPick.setType("image/*");

        startActivityForResult(photoPick, GALLERY_REQUEST);

    }

    /**
     * These codes tell camera and gallery results apart in onActivityResult; PERMISSION_REQUEST
     * also being 0 does not clash, because permission results arrive in a separate callback.
     */
    private static final int CAMERA_REQUEST = 0;
    private static final int GALLERY_REQUEST = 1;

    /**
     * Passes the file URI as EXTRA_OUTPUT so the camera writes the full photo there. From Android
     * N onward a FileProvider content URI with the app_id_string authority is used, because file
     * URIs can no longer be handed to other apps. Any failure is printed and nothing is launched.
     */
    private void openCamera() {

        // check camera is available or not
        if (ImageHelper.hasCamera(this)) {

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File f;

            try {
                f = ImageHelper.createCameraFile(this);
                // Stored before launching, so the result handler and onSaveInstanceState can find
                // the file.
                chosenImagePath = f.getAbsolutePath();
                Log.v("CAMERA_TEST", chosenImagePath);

                Uri contentUri;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    contentUri = FileProvider.getUriForFile(this, getString(R.string.app_id_string), f);
                else
                    contentUri = Uri.fromFile(f);

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);

                startActivityForResult(cameraIntent, CAMERA_REQUEST);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            Toast.makeText(getApplicationContext(), getString(R.string.toast_no_camera_text), Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Only a dismissal with YES_CLICKED set rebuilds the pool via populateBitmaps and redraws the
     * pins; the per-pin preference flags are not touched here.
     */
    void resetImages() {

        final ResetImagesDialog rid = new ResetImagesDialog(this, typeface);
        rid.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (rid.YES_CLICKED) {

                    BitmapPool.getInstance().populateBitmaps();
                    setImagesOnPins();

                }

            }
        });

        rid.show();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.set_pin_images_done_btn:
                onBackPressed();
                break;

            case R.id.show_pin_text_btn:
                setTextVisibility();
                break;

            case R.id.reset_images_btn:

                // Tries interstitialAd first, then mInterstitialAd, and only when neither is
                // loaded runs the reset directly and shows the fallback ad.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    fad_id = 4;
                    interstitialAd.show();
                } else if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                    gad_id = 4;
                    mInterstitialAd.show();
                } else {
                    resetImages();
                    startAppAd.showAd();
                }
                break;

            case R.id.image_picker_holder:

                closeImagePicker();

                break;

            case R.id.header_back_btn:

                onBackPressed();
                break;

            // Each pin id maps to its digit, which becomes PIN_SELECTED.
            case R.id.pin_btn_0:
                changePinImage(0);
                break;
            case R.id.pin_btn_1:
                changePinImage(1);
                break;
            case R.id.pin_btn_2:
                changePinImage(2);
                break;
            case R.id.pin_btn_3:
                changePinImage(3);
                break;
            case R.id.pin_btn_4:
                changePinImage(4);
                break;
            case R.id.pin_btn_5:
                changePinImage(5);
                break;
            case R.id.pin_btn_6:
                changePinImage(6);
                break;
            case R.id.pin_btn_7:
                changePinImage(7);
                break;
            case R.id.pin_btn_8:
                changePinImage(8);
                break;
            case R.id.pin_btn_9:
                changePinImage(9);
                break;

            case R.id.gallery_image_btn:

                // Only mInterstitialAd is tried here; its close handler maps code 1 to
                // requestPermission.
                if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                    gad_id = 1;
                    mInterstitialAd.show();
                } else {
                    requestPermission();
                    startAppAd.showAd();
                }
                break;

            case R.id.camera_image_btn:

                // Same ad order as reset; both close listeners handle code 2 by opening the
                // camera.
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

                // The crop itself runs asynchronously and finishes in CropCompleteListener, while
                // the overlay is hidden at once.
                if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                    gad_id = 3;
                    mInterstitialAd.show();
                } else {
                    cropImageView.getCroppedImageAsync();
                    cropHolderLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.rotate_left_btn:
                // Rotates in 90 degree steps, negative for left, before the crop is taken.
                cropImageView.rotateImage(-90);
                break;

            case R.id.rotate_right_btn:
                cropImageView.rotateImage(90);
                break;

        }

    }

    @Override
    public void onBackPressed() {

        if (imagePickHolder.getVisibility() == View.VISIBLE) {
            imagePickHolder.setVisibility(View.GONE);
        } else if (cropHolderLayout.getVisibility() == View.VISIBLE) {
            cropHolderLayout.setVisibility(View.GONE);
            cropImageView.setImageBitmap(null);
        } else {

            croppedImage = null;
            System.gc();
            finish();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v("CROP_TEST", "onActivityResult");

        if (resultCode == RESULT_OK) {

            Log.v("CROP_TEST", "result OK");

            switch (requestCode) {

                case CAMERA_REQUEST:

                    Log.v("CROP_TEST", "result from camera");

                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // Relies on chosenImagePath, which openCamera set or onCreate restored if the
                    // activity was recreated while the camera was open.
                    File f = new File(chosenImagePath);
                    Log.v("CROP_TEST", "chosenImagePath = " + chosenImagePath);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    // Broadcasts a media scan so the new photo shows up in the device gallery.
                    this.sendBroadcast(mediaScanIntent);

                    try {

                        // Asks ImageHelper for a sampled decode of the photo at that path, with
                        // 400 by 400 as the requested size.
                        Bitmap bmp = ImageHelper.decodeSampledBitmapFromResource(contentUri, 400, 400, ImageHelper.SOURCE_CAMERA, chosenImagePath, this);
                        Log.v("BITMAP_DECODE_TEST", bmp.getWidth() + "x" + bmp.getHeight());

                        // Hides the picker without clearing PIN_SELECTED, then shows the crop view
                        // loaded with the decoded photo.
                        imagePickHolder.setVisibility(View.GONE);
                        cropHolderLayout.setVisibility(View.VISIBLE);
                        cropImageView.setImageBitmap(bmp);

                    } catch (IOException e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.toast_text), Toast.LENGTH_LONG).show();
                    }

                    break;

                case GALLERY_REQUEST:

                    Log.v("CROP_TEST", "result from gallery");

                    try {

                        // Decodes the picked content URI, passing 1 as the source argument instead
                        // of SOURCE_CAMERA.
                        Bitmap bmp = ImageHelper.decodeSampledBitmapFromResource(data.getData(), 400, 400, 1, chosenImagePath, this);

                        imagePickHolder.setVisibility(View.GONE);
                        cropHolderLayout.setVisibility(View.VISIBLE);
                        cropImageView.setImageBitmap(bmp);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), getString(R.string.toast_text), Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), getString(R.string.toast_text), Toast.LENGTH_LONG).show();
                    }

                    break;

            }

        }

    }

    /**
     * Below Marshmallow the permission is granted at install, so the gallery opens directly, and
     * it also opens directly when the permission is already granted. After an earlier denial a
     * dialog is shown whose OK button asks again; otherwise the system prompt is shown, and its
     * answer arrives in onRequestPermissionsResult.
     */
    void requestPermission() {


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // if version is less then marshmallow
            openGalery();
        } else if (ContextCompat.checkSelfPermission(PinImagesActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // if permission is granted
            openGalery();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(PinImagesActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // if permission is not granted but user denied it previously
            AlertDialog.Builder adb = new AlertDialog.Builder(PinImagesActivity.this);
            adb.setTitle(getString(R.string.permission_have_to_grant));
            adb.setPositiveButton(getString(R.string.ok), new RetryPermissionClickListener());
            adb.create().show();
        } else {
            // need to ask for permission
            ActivityCompat.requestPermissions(PinImagesActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST) {

            if (grantResults.length == PERMISSION_LIST.length && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                if (!ActivityCompat.shouldShowRequestPermissionRationale(PinImagesActivity.this, permissions[0])) {

                    AlertDialog.Builder adb = new AlertDialog.Builder(PinImagesActivity.this);
                    adb.setTitle(getString(R.string.permission_have_to_grant));
                    adb.setNegativeButton(getString(R.string.settings), new SettingsClickListener());
                    adb.setPositiveButton(getString(R.string.ok), new CancelClickListener());
                    adb.create().show();

                }

            } else if (grantResults.length == PERMISSION_LIST.length && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGalery();
            }

        }

    }

    /**
     * Shown after an earlier denial; OK asks for the permission again.
     */
    class RetryPermissionClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ActivityCompat.requestPermissions(PinImagesActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
        }

    }

    /**
     * Cancels the dialog without asking again.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }

    }

    /**
     * Opens this package's app details settings page, where the permission can be granted by hand.
     * It runs in a new task that is kept out of history and recents.
     */
    class SettingsClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            Intent settingsIntent = new Intent();
            settingsIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
            settingsIntent.setData(Uri.parse("package:" + getPackageName()));
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(settingsIntent);

        }

    }

    /**
     * When a bitmap arrives, it is stretched to 250 by 250 without filtering, so a 300 by 200 crop
     * loses its aspect ratio. It is then stored under PIN_SELECTED. Any exception from the save
     * shows a toast and closes the activity.
     */
    class CropCompleteListener implements CropImageView.OnGetCroppedImageCompleteListener {

        @Override
        public void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error) {

            // A failed crop brings no bitmap and ends like a failed save below.
            if (bitmap == null) {
                Toast.makeText(PinImagesActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            croppedImage = Bitmap.createScaledBitmap(bitmap,
                    250,
                    250, false);

            try {
                setStoredImage(PIN_SELECTED);
            } catch (Exception e) {
                Toast.makeText(PinImagesActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                finish();
            }

        }

    }

    /**
     * Exists only because scanFile takes a callback; it ignores the path and URI it receives.
     */
    class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {

        }

    }

}
