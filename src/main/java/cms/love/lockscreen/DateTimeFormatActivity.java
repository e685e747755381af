/*
 * Settings screen for the lock-screen clock and info items. It reads the time format and four
 * on/off flags from the package-named shared preferences, shows them on buttons and checkboxes,
 * and keeps edits only in fields until the done button writes them all back at once. Taps on the
 * date-format, date, battery and missed-call rows are gated by interstitials. When a Facebook or
 * AdMob ad is loaded, the tap only records a code in fad_id or gad_id and shows the ad, and that
 * ad's dismiss or close callback runs the pending action. Otherwise the action runs at once and a
 * StartApp ad is shown.
 */
package cms.love.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cms.love.lockscreen.ads.Classic_Media_const;
import cms.love.lockscreen.customComponents.AppState;
import cms.love.lockscreen.customComponents.DateFormatDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class DateTimeFormatActivity extends AppCompatActivity implements
		View.OnClickListener {

	RelativeLayout BannerHolder;
	Typeface typeface;
	ImageView headerBackBtn;

	RelativeLayout timeAmBtn, time24Btn, timeDoneBtn, dateFormat,
			enableDateBtn, enableBatteryBtn, enableMissedCallBtn, enableSMSBtn;
	TextView timeAmPmText, time24hText, enableDateText, dateFormatTxt,
			timeDoneText, enableBatteryText, enableMissedCallText,
			enableSMSText;
	CheckBox enableDateCheckBox, enableBatteryCheckBox,
			enableMissedCallCheckBox, enableSMSCheckBox;

	/**
	 * Static, so every instance shares it; initialize reassigns it each time the screen is
	 * created.
	 */
	static SharedPreferences spf;
	SharedPreferences.Editor spfEdit;
	String DATE_ON_PREF_KEY;
	String BATTERY_ON_PREF_KEY;
	String MISSED_CALL_ON_PREF_KEY;
	String SMS_ON_PREF_KEY;
	String TIME_ON_PREF_KEY;
	String TIME_FORMAT_PREF_KEY;
	String DATE_FORMAT_PREF_KEY;

	StartAppAd startAppAd;
	private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
	private InterstitialAd interstitialAd;
	private boolean am;
	/**
	 * 0 means the AM/PM format and 1 means the 24-hour format, following the button mapping in
	 * onClick.
	 */
	int timeFormatMode;

	View headerLayout;

	/**
	 * Pending switch values; they reach preferences only through the done button, so leaving any
	 * other way drops the edits.
	 */
	boolean dateEnabled,batteryEnabled,missedCallEnabled,smsEnabled;

	/**
	 * Codes recorded just before an ad is shown, naming the action the ad's close callback must
	 * run: 1 opens the date format dialog, 2 toggles date, 3 toggles battery, 4 toggles missed
	 * call.
	 */
	private int fad_id, gad_id;

	/**
	 * Loads a fresh AdMob interstitial; it is called once during setup and again after every
	 * close, so the next gated tap can find an ad ready.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(
						"SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();
		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_time_format);

		initialize();

		// Both interstitials are always constructed, but loading and listeners are set up only
		// when isActive_adMob is true, so with the flag off every gated tap takes its direct path.
		startAppAd = new StartAppAd(this);
		interstitialAd = new InterstitialAd(this,
				Classic_Media_const.FB_INTRESTITIAL_AD_PUB_ID_2);
		if (Classic_Media_const.isActive_adMob) {
			interstitialAd.loadAd();
			try {
				interstitialAd.setAdListener(new InterstitialAdListener() {

					@Override
					public void onError(Ad arg0, AdError arg1) {

					}

					@Override
					public void onAdLoaded(Ad arg0) {

					}

					@Override
					public void onLoggingImpression(Ad arg0) {

					}

					@Override
					public void onInterstitialDisplayed(Ad arg0) {

					}

					@Override
					public void onInterstitialDismissed(Ad arg0) {

						// Only codes 2 and 4 appear here because only the date and missed-call
						// taps try the Facebook ad first.
						if (fad_id == 2)
							toggleDateEnabled();
						else if (fad_id == 4)
							toggleMissedCallEnabled();
						// Reloading after each dismissal keeps the Facebook ad available for the
						// next gated tap.
						interstitialAd.loadAd();

					}

					@Override
					public void onAdClicked(Ad arg0) {

					}
				});
			} catch (Exception e) {
			}
		}
		mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		if (Classic_Media_const.isActive_adMob) {
			try {
				mInterstitialAd
						.setAdUnitId(Classic_Media_const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {

					}

					@Override
					public void onAdClosed() {
						// Each gated tap sets exactly one code before showing the ad, so only one
						// action runs on close. For example, gad_id 3 skips the first two checks
						// and toggles battery.
						if (gad_id == 1)
							showDateFormatDialog();
						if (gad_id == 2)
							toggleDateEnabled();
						if (gad_id == 3)
							toggleBatteryEnabled();
						else if (gad_id == 4)
							toggleMissedCallEnabled();
						requestNewInterstitial();
					}

				});
				// First load; later loads come from onAdClosed.
				requestNewInterstitial();
			} catch (Exception e) {
			}
		}
	}

	void initialize() {
		typeface = Typeface.createFromAsset(getAssets(),
				getString(R.string.font_name));

		// The same package-named file is read by LockTypeSetActivity.
		spf = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE);
		spfEdit = spf.edit();

		TIME_ON_PREF_KEY = getString(R.string.TIME_ON_PREF_KEY);
		DATE_ON_PREF_KEY = getString(R.string.DATE_ON_PREF_KEY);
		BATTERY_ON_PREF_KEY = getString(R.string.BATTERY_ON_PREF_KEY);
		TIME_FORMAT_PREF_KEY = getString(R.string.TIME_FORMAT_PREF_KEY);
		DATE_FORMAT_PREF_KEY = getString(R.string.DATE_FORMAT_PREF_KEY);
		MISSED_CALL_ON_PREF_KEY = getString(R.string.MISSED_CALL_ON_PREF_KEY);
		SMS_ON_PREF_KEY = getString(R.string.SMS_ON_PREF_KEY);


		// When a key is absent, the defaults are the 24-hour format and every item enabled.
		timeFormatMode = spf.getInt(TIME_FORMAT_PREF_KEY, 1);
		am = timeFormatMode == 0;

		dateEnabled = spf.getBoolean(DATE_ON_PREF_KEY, true);
		batteryEnabled = spf.getBoolean(BATTERY_ON_PREF_KEY, true);
		missedCallEnabled = spf.getBoolean(MISSED_CALL_ON_PREF_KEY, true);
		smsEnabled = spf.getBoolean(SMS_ON_PREF_KEY, true);


		timeAmBtn = (RelativeLayout) findViewById(R.id.time_am_pm_btn);
		time24Btn = (RelativeLayout) findViewById(R.id.time_24h_btn);
		timeDoneBtn = (RelativeLayout) findViewById(R.id.date_done_btn);

		dateFormat = (RelativeLayout) findViewById(R.id.set_date_format_btn);
		enableDateBtn = (RelativeLayout) findViewById(R.id.enable_date_btn);
		enableBatteryBtn = (RelativeLayout) findViewById(R.id.enable_battery_btn);
		enableMissedCallBtn = (RelativeLayout) findViewById(R.id.enable_missed_call_btn);
		enableSMSBtn = (RelativeLayout) findViewById(R.id.enable_sms_btn);

		timeAmBtn.setOnClickListener(this);
		time24Btn.setOnClickListener(this);
		timeDoneBtn.setOnClickListener(this);


		dateFormat.setOnClickListener(this);
		enableDateBtn.setOnClickListener(this);
		enableBatteryBtn.setOnClickListener(this);
		enableMissedCallBtn.setOnClickListener(this);
		enableSMSBtn.setOnClickListener(this);

		enableDateText = (TextView) findViewById(R.id.enable_date_text);
		enableBatteryText = (TextView) findViewById(R.id.enable_battery_text);
		enableMissedCallText = (TextView) findViewById(R.id.enable_missed_call_text);
		enableSMSText = (TextView) findViewById(R.id.enable_sms_text);


		// Must run after the two time buttons are looked up, since it sets their backgrounds.
		setTimeFormat(timeFormatMode);

		enableDateCheckBox = (CheckBox) findViewById(R.id.enable_date_checkbox);
		enableBatteryCheckBox = (CheckBox) findViewById(R.id.enable_battery_checkbox);
		enableMissedCallCheckBox = (CheckBox) findViewById(R.id.enable_missed_call_checkbox);
		enableSMSCheckBox = (CheckBox) findViewById(R.id.enable_sms_checkbox);

		enableDateCheckBox.setChecked(dateEnabled);
		enableBatteryCheckBox.setChecked(batteryEnabled);
		enableMissedCallCheckBox.setChecked(missedCallEnabled);
		enableSMSCheckBox.setChecked(smsEnabled);
	}

	/**
	 * Values other than 0 and 1 leave timeFormatMode unchanged. Only the chosen format's button
	 * keeps the ff background.
	 */
	void setTimeFormat(int mode) {
		if (mode == 1) {
			timeFormatMode = 1;
			timeAmBtn.setBackgroundResource(0);
			time24Btn.setBackgroundResource(R.drawable.ff);
		} else if (mode == 0) {
			timeFormatMode = 0;
			time24Btn.setBackgroundResource(0);
			timeAmBtn.setBackgroundResource(R.drawable.ff);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.time_am_pm_btn:
				setTimeFormat(0);
				break;

			case R.id.time_24h_btn:
				setTimeFormat(1);
				break;

			// Writes all four flags and the time format in one synchronous commit, then closes the
			// screen.
			case R.id.date_done_btn:

				spfEdit.putBoolean(BATTERY_ON_PREF_KEY, batteryEnabled);
				spfEdit.putBoolean(DATE_ON_PREF_KEY, dateEnabled);
				spfEdit.putBoolean(MISSED_CALL_ON_PREF_KEY,
						missedCallEnabled);
				spfEdit.putBoolean(SMS_ON_PREF_KEY, smsEnabled);
				spfEdit.putInt(TIME_FORMAT_PREF_KEY, timeFormatMode);
				spfEdit.commit();

				Log.e("TimeFormat",String.valueOf(timeFormatMode));
				onBackPressed();

				break;

			case R.id.set_date_format_btn:
				// If the AdMob ad is ready, the dialog is deferred to onAdClosed through gad_id 1;
				// otherwise the dialog opens now and a StartApp ad is shown as well.
				if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
					gad_id = 1;
					mInterstitialAd.show();
				} else {
					showDateFormatDialog();
					startAppAd.showAd();
				}

				break;

			case R.id.enable_date_btn:
				// The Facebook ad is tried before AdMob. For example, if Facebook is not loaded
				// but AdMob is, gad_id becomes 2 and the date toggles only when that ad closes.
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					fad_id = 2;
					interstitialAd.show();
				} else if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
					gad_id = 2;
					mInterstitialAd.show();
				} else {
					toggleDateEnabled();
					startAppAd.showAd();
				}
				break;
			// The SMS toggle is never gated by an ad.
			case R.id.enable_sms_btn:
				toggleSMSEnabled();
				break;

			case R.id.enable_battery_btn:
				if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
					gad_id = 3;
					mInterstitialAd.show();
				} else {
					toggleBatteryEnabled();
					startAppAd.showAd();
				}
				break;

			case R.id.enable_missed_call_btn:
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					fad_id = 4;
					interstitialAd.show();
				} else if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
					gad_id = 4;
					mInterstitialAd.show();
				} else {
					toggleMissedCallEnabled();
					startAppAd.showAd();
				}
				break;

			case R.id.header_back_btn:
				onBackPressed();
				break;
		}
	}

	/**
	 * Each toggle flips its field and syncs the checkbox; nothing is persisted until done is
	 * pressed.
	 */
	void toggleDateEnabled() {
		dateEnabled = !dateEnabled;
		enableDateCheckBox.setChecked(dateEnabled);
	}

	void toggleBatteryEnabled() {
		batteryEnabled = !batteryEnabled;
		enableBatteryCheckBox.setChecked(batteryEnabled);
	}

	void toggleMissedCallEnabled() {
		missedCallEnabled = !missedCallEnabled;
		enableMissedCallCheckBox.setChecked(missedCallEnabled);
	}

	void toggleSMSEnabled() {
		smsEnabled = !smsEnabled;
		enableSMSCheckBox.setChecked(smsEnabled);
	}

	void showDateFormatDialog() {
		new DateFormatDialog(this, typeface).show();
	}

	/**
	 * Only finishes the activity, so pending edits are discarded.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Tells the shared AppState singleton the app is no longer visible when the user navigates
	 * away, and onResume sets it back to visible.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		AppState.getInstance().SetVisible(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppState.getInstance().SetVisible(true);
	}

	@Override
	protected void onDestroy() {
		// Releases the Facebook interstitial before the activity is torn down.
		interstitialAd.destroy();
		super.onDestroy();
	}
}
