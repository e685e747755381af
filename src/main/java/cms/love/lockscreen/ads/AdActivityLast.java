/*
 * Runs a full-screen exit screen that asks whether to leave and surrounds the question with ads.
 * onCreate shows a banner image. When Classic_Media_const.isActive_adMob is set, it also loads an
 * AdMob interstitial and a Facebook native-ad strip, and falls back to a StartApp native ad if the
 * Facebook load fails. A grid of promoted apps comes from the list cached in
 * MyLocalAdsService.AdData; when that list is empty, a background HTTP POST fetches it and also
 * sets isActive_adMob for later launches. Yes sends the user to the home screen, No returns to
 * AdActivityFirst, and Back shows the interstitial, whose closing finishes the activity.
 */
package cms.love.lockscreen.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cms.love.lockscreen.R;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdActivityLast extends Activity implements View.OnClickListener {

    /**
     * Base address of the ad service, read from the adservice.url system property with a built-in
     * default; getAdDataExit appends the script name to it.
     */
    public static final String HOST_URL = System.getProperty("adservice.url", "http://adservice.example/prank_adservice/");
    RecyclerView ad_exit_recycle_view;
    Button btnYes, btnNo;
    ListView listView;
    TextView txt_nav;
    TextView txt_privacyPolicy;

    private Context mContext;

    // NativeAd(Full Screen)
    private NativeAdsManager manager;
    /**
     * Created only after the Facebook manager reports its ads loaded, and then added to the
     * hscrollContainer layout.
     */
    private NativeAdScrollView nativeAdScrollView;

    //native ad
    private LinearLayout start_up_native;
    private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
    /**
     * First StartApp native ad received; it keeps its earlier value when a later response carries
     * no ads.
     */
    private NativeAdDetails nativeAd = null;

    /**
     * Both stay null until LoadStartupNative looks them up, so an ad received before then sends
     * its impression but fills no views.
     */
    private ImageView imgFreeApp = null;
    private TextView txtFreeApp = null;
    // banner ad
    private ImageView img_banner;

    // google intresstial ads
    private InterstitialAd mInterstitialAd;

    private AdEventListener nativeAdListener = new AdEventListener() {

        public void onReceiveAd(Ad arg0) {
            // Three ads are requested, but only the first is shown.
            ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd.getNativeAds();

            if (nativeAdsList.size() > 0) {
                nativeAd = nativeAdsList.get(0);
            }

            if (nativeAd != null) {
                nativeAd.sendImpression(AdActivityLast.this);
                if (imgFreeApp == null || txtFreeApp == null)
                    return;

                imgFreeApp.setEnabled(true);
                txtFreeApp.setEnabled(true);
                imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
                txtFreeApp.setText(nativeAd.getTitle());
            }
        }

        // Restores the banner that LoadStartupNative hid; the txtFreeApp check means this happens
        // only after that method has run.
        public void onFailedToReceiveAd(Ad arg0) {
            if (txtFreeApp != null)
                img_banner.setVisibility(View.VISIBLE);
        }
    };

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Fallback for a failed Facebook native load: swaps the banner for the native container and
     * asks StartApp for three ads with bitmaps downloaded automatically, which nativeAdListener
     * then shows.
     */
    private void LoadStartupNative() {

        img_banner.setVisibility(View.GONE);
        start_up_native.setVisibility(View.VISIBLE);
        imgFreeApp = (ImageView) findViewById(R.id.imgFreeApp);
        txtFreeApp = (TextView) findViewById(R.id.txtFreeApp);

        startAppNativeAd.loadAd(new NativeAdPreferences().setAdsNumber(3).setAutoBitmapDownload(true).setPrimaryImageSize(3), nativeAdListener);

    }

    /**
     * Replaced by the shared list in setContentView and showAd; getAdDataExit appends fetched
     * entries to whatever list it holds at that moment.
     */
    ArrayList<MyLocalAdsService.AdData> arrAdData = new ArrayList<MyLocalAdsService.AdData>();
    /**
     * Last value of the server's success field; only 1 makes getAdDataExit read the data array.
     */
    int success = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.adview_layout_last);
        mContext = this;
        //native ad
        start_up_native = (LinearLayout) findViewById(R.id.start_up_native);
        start_up_native.setVisibility(View.GONE);
        //banner ad
        img_banner = (ImageView) findViewById(R.id.img_banner);
        img_banner.setVisibility(View.VISIBLE);
        //google interestilial ad
        mInterstitialAd = new InterstitialAd(this);
        // Exceptions during interstitial setup are swallowed; without a successful load, isLoaded
        // stays false and onBackPressed finishes directly.
        if (Classic_Media_const.isActive_adMob) {
            try {
                mInterstitialAd.setAdUnitId(Classic_Media_const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Closing the interstitial ends the activity, which is how the Back path
                        // finishes when the ad was shown.
                        finish();
                        requestNewInterstitial();

                    }

                    @Override
                    public void onAdLoaded() {

                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {

            }
        }

        if (Classic_Media_const.isActive_adMob) {
            // Requests five Facebook native ads under the same isActive_adMob flag as the
            // interstitial.
            manager = new NativeAdsManager(this, Classic_Media_const.FB_NATIVE_PUB_ID_2, 5);
            manager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    nativeAdScrollView = new NativeAdScrollView(AdActivityLast.this, manager, NativeAdView.Type.HEIGHT_120);
                    LinearLayout hscrollContainer = (LinearLayout) findViewById(R.id.hscrollContainer);
                    hscrollContainer.addView(nativeAdScrollView);
                }

                @Override
                public void onAdError(AdError adError) {
                    // A failed load switches to the StartApp native ad.
                    LoadStartupNative();
                }
            });

            manager.loadAds(NativeAd.MediaCacheFlag.ALL);
        }

        // Spins img1 around its centre once every 3000 ms, repeating without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.img1).startAnimation(rotateAnimation);
        // Must follow setContentView(layout), since it looks up the buttons and the grid in that
        // layout.
        setContentView();
    }

    private void setContentView() {

        btnNo = (Button) findViewById(R.id.btn_no);
        btnNo.setOnClickListener(this);
        btnYes = (Button) findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(this);

        arrAdData = MyLocalAdsService.AdData.getArrAdDataExit();
        // A non-empty cached list is shown at once; otherwise the list is fetched off the UI
        // thread, and showAd runs when the fetch completes.
        if (arrAdData.size() > 0) {
            showAd();
        } else {
            new AdDataExitFetch().execute();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no:
                Intent intent1 = new Intent(this, AdActivityFirst.class);
                // If AdActivityFirst is already in the task, the activities above it are cleared.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                finish();
                break;
            case R.id.btn_yes:
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setFlags overwrites the CLEAR_TOP added just before, so the home intent carries
                // only NEW_TASK and CLEAR_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // When the interstitial is ready it is shown, and the activity stays open until onAdClosed
        // finishes it; otherwise StartApp handles the back press and the activity finishes at
        // once.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            StartAppAd.onBackPressed(this);
            finish();
        }

    }

    /**
     * Grid adapter for the promoted-app list; each cell shows the app's icon and name.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {
        int layoutResourceId;
        ArrayList<MyLocalAdsService.AdData> data = new ArrayList<>();
        Context context;

        public AdViewAdapter() {
        }

        public AdViewAdapter(Context context, ArrayList<MyLocalAdsService.AdData> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public AdViewHolderView onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_listitem, parent, false);
            return new AdViewHolderView(v);
        }

        @Override
        public void onBindViewHolder(final AdViewHolderView holder, final int position) {

            MyLocalAdsService.AdData adData = data.get(position);

            // Icon loading uses the activity's mContext rather than the adapter's own context
            // field.
            Picasso.with(mContext).load(adData.getApp_icon()).into(holder.appicon);
            holder.appname.setText(adData.getApp_name());
            // Sets the text size on every bind, in scaled pixels, overriding the layout's value.
            holder.appname.setTextSize(12);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

    }

    private void showAd() {
        // Re-reads the shared list, so entries fetched by getAdDataExit are picked up once the
        // AsyncTask finishes.
        arrAdData = MyLocalAdsService.AdData.getArrAdDataExit();
        if (arrAdData.size() > 0) {
            ad_exit_recycle_view = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);
            ad_exit_recycle_view.setHasFixedSize(true);
            // A frozen layout blocks layout passes and scrolling, so the grid stays as it was
            // first laid out.
            ad_exit_recycle_view.setLayoutFrozen(true);
            // Four columns; for example, nine apps fill two full rows and one cell of a third.
            final GridLayoutManager llm = new GridLayoutManager(this, 4);
            llm.setOrientation(GridLayoutManager.VERTICAL);
            ad_exit_recycle_view.setLayoutManager(llm);
            AdViewAdapter adViewAdapter = new AdViewAdapter(mContext, arrAdData);
            ad_exit_recycle_view.setAdapter(adViewAdapter);
            ItemClickSupport.addTo(ad_exit_recycle_view)
                    .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                            // The clicked position indexes arrAdData directly, because the grid
                            // adapter holds the same list.
                            gotoAppStore(arrAdData.get(position).getApp_name(), arrAdData.get(position).getPackage_name());
                        }
                    });
        } else {
            // Reached when the fetch produced nothing, for example after a network or JSON error;
            // the handler does nothing.
            callWhenAdNotVisible();
        }
    }

    private void callWhenAdNotVisible() {

    }

    /**
     * Opens the Play Store app through a market URI and, if no activity handles that, opens the
     * web listing for the same package.
     */
    private void gotoAppStore(String appname, String packagename) {
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
        }
    }

    /**
     * Runs on the AsyncTask worker thread, blocks on the HTTP call and touches no views.
     */
    private void getAdDataExit() {
        String adurl = HOST_URL + "getalladswithadid.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            // Only the app package is posted, form-encoded.
            nameValuePairs.add(new BasicNameValuePair("packagename", Classic_Media_const.APP_PACKAGE));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            Log.i("Response AdPopup: ", "" + result);
            JSONObject jsonObject = new JSONObject(result);
            // getInt throws JSONException when the field is missing, which ends the method through
            // the empty catch with no entries added.
            success = jsonObject.getInt("success");
            if (success == 1) {

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // An empty data array turns off isActive_adMob, which gates the AdMob and Facebook
                // loads in onCreate on later runs.
                if (jsonArray.length() == 0) {
                    Classic_Media_const.isActive_adMob = false;
                } else {
                    Classic_Media_const.isActive_adMob = true;
                }


                JSONObject jsonObject2;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject2 = jsonArray.getJSONObject(i);
                    String app_name = jsonObject2.getString("app_name");
                    String package_name = jsonObject2.getString("package_name");
                    String app_icon = jsonObject2.getString("app_icon");
                    MyLocalAdsService.AdData adData = new MyLocalAdsService.AdData();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);
                    // Each entry is appended and the shared list is set to this same list on every
                    // iteration, so after three entries getArrAdDataExit returns that three-item
                    // list.
                    arrAdData.add(adData);
                    MyLocalAdsService.AdData.setArrAdDataExit(arrAdData);
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException | JSONException e) {
        }
    }

    /**
     * Runs getAdDataExit off the UI thread, then calls showAd back on the UI thread in
     * onPostExecute.
     */
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            getAdDataExit();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showAd();
        }
    }


}
