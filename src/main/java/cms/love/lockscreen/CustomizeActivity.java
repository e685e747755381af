/*
 * Menu screen whose four buttons open the background, lock type, pin image and date/time detail
 * screens, while the done button closes it. Each navigation click first tries an interstitial: if
 * one is shown, the target is recorded in fad_id or gad_id and started from the ad's close
 * callback. Otherwise the target starts at once together with a StartApp ad. For gad_id, 1 is
 * LockTypeSetActivity, 2 PinImagesActivity, 3 BackgroundActivity and 4 DateTimeFormatActivity;
 * fad_id uses 2 and 4 with the same meanings.
 */
package cms.love.lockscreen;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cms.love.lockscreen.ads.Classic_Media_const;
import cms.love.lockscreen.customComponents.AppState;
import cms.love.lockscreen.helpers.BitmapPool;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class CustomizeActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout setBgBtn, customizeDoneBtn, setLockTypeBtn, setPinImagesBtn, setLockScreenDetails;
    TextView setBgText, setLockTypeText, setPinImagesText, setLockScreenDetailsText, customizeDoneText;
    Typeface typeface;
    // STARTAPP AD
    StartAppAd startAppAd;
    View headerLayout;
    ImageView headerBackBtn;
    //AD SPACE LAYOUT
    RelativeLayout BannerHolder;
    private InterstitialAd interstitialAd;
    /**
     * Target to open when the com.facebook.ads interstitial is dismissed; only 2 and 4 are
     * handled.
     */
    private int fad_id;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Target to open when the Google interstitial closes, set just before show().
     */
    private int gad_id;
    /**
     * Loads the next Google interstitial; called at setup and after every close so a later click
     * can find one ready.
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
        setContentView(R.layout.activity_customize);
        Log.v("PERMISSION_TEST", "customize onCreate");
        // Finds the buttons and wires their listeners; the ad objects are created afterwards,
        // before any click can reach them.
        initialize();
        startAppAd = new StartAppAd(this);

        interstitialAd = new InterstitialAd(this,  Classic_Media_const.FB_INTRESTITIAL_AD_PUB_ID_2);
        // The com.facebook.ads interstitial is only loaded and given a listener when this flag is
        // set.
        if(Classic_Media_const.isActive_adMob){
        interstitialAd.loadAd();

        try {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Opens the screen chosen by the click that showed this ad, then loads a fresh
                    // ad.
                    if (fad_id == 2) {
                        startActivity(new Intent(CustomizeActivity.this, PinImagesActivity.class));
                    }else if (fad_id == 4) {
                        startActivity(new Intent(CustomizeActivity.this, DateTimeFormatActivity.class));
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
                        // Only the id set by the last click that showed this ad matches, so one
                        // screen opens per close.
                        if (gad_id==1){
                            startActivity(new Intent(CustomizeActivity.this, LockTypeSetActivity.class));
                        }
                        if (gad_id == 2) {
                            startActivity(new Intent(CustomizeActivity.this, PinImagesActivity.class));
                        }
                        if (gad_id == 3) {
                            startActivity(new Intent(CustomizeActivity.this, BackgroundActivity.class));
                        }
                        else   if (gad_id == 4) {
                            startActivity(new Intent(CustomizeActivity.this, DateTimeFormatActivity.class));
                        }
                        // Reloads whether or not an id matched.
                        requestNewInterstitial();
                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        AppState.getInstance().SetVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.getInstance().SetVisible(true);
        Log.v("PERMISSION_TEST", "customize onResume");
        BitmapPool.getInstance().init(this);
    }

    // INITIALIZING COMPONENTS
    void initialize(){
        // Loaded here, but none of the TextView fields this typeface could style are looked up in
        // this activity.
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));

        // INITIALIZING CUSTOMIZATION BUTTONS
        setBgBtn = (RelativeLayout) findViewById(R.id.set_bg_btn);
        customizeDoneBtn = (RelativeLayout) findViewById(R.id.customize_done_btn);
        setLockTypeBtn = (RelativeLayout) findViewById(R.id.set_lock_type_btn);
        setPinImagesBtn = (RelativeLayout) findViewById(R.id.set_pin_image_btn);
        setLockScreenDetails = (RelativeLayout) findViewById(R.id.set_lock_screen_details_btn);

        // SETTING LISTENERS TO BUTTONS
        setBgBtn.setOnClickListener(this);
        customizeDoneBtn.setOnClickListener(this);
        setLockTypeBtn.setOnClickListener(this);
        setPinImagesBtn.setOnClickListener(this);
        setLockScreenDetails.setOnClickListener(this);
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.customize_done_btn:
                onBackPressed();
                break;

            case R.id.set_bg_btn:
                // The background button uses only the Google interstitial.
                if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                    gad_id = 3;
                    mInterstitialAd.show();
                } else {
                    startActivity(new Intent(CustomizeActivity.this, BackgroundActivity.class));
                    startAppAd.showAd();


                }
                break;
            case R.id.set_lock_type_btn:
                // The lock type button uses only the Google interstitial.
                if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                    gad_id = 1;
                    mInterstitialAd.show();


                } else {
                    startActivity(new Intent(CustomizeActivity.this, LockTypeSetActivity.class));
                    startAppAd.showAd();


                }
                break;
            case R.id.set_pin_image_btn:
                // Pin images tries the com.facebook.ads interstitial first, then the Google one,
                // then opens directly.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    fad_id = 2;
                    interstitialAd.show();
                } else if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                    gad_id = 2;
                    mInterstitialAd.show();
                } else {
                    startActivity(new Intent(CustomizeActivity.this, PinImagesActivity.class));
                    startAppAd.showAd();


                }
                break;
            case R.id.set_lock_screen_details_btn:
                // Same three-step fallback as pin images, with id 4 for the date/time screen.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    fad_id = 4;
                    interstitialAd.show();
                } else if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                    gad_id = 4;
                    mInterstitialAd.show();


                } else {
                    startActivity(new Intent(CustomizeActivity.this, DateTimeFormatActivity.class));
                    startAppAd.showAd();


                }
                break;
        }


    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of calling the default back handling.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the com.facebook.ads interstitial before the activity is torn down.
        interstitialAd.destroy();
        super.onDestroy();
    }

    public void onAppStartReady(boolean b) {
    }
}
