/*
 * Shows the lock screen as a system overlay window. On Android 6.0 and later it first checks
 * phone-state and SMS read permissions, then builds LockScreenUtils with both results and adds its
 * wrapperView to the window manager with layout flags. Lifecycle events pass through to
 * LockScreenUtils: resumeLock on resume, and destroyLock plus overlay removal on destroy. A tap on
 * the unlock button calls unlockScreen.
 */
package cms.love.lockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cms.love.lockscreen.utils.LockScreenUtils;

@SuppressLint("WrongConstant")
public class LockActivity extends Activity implements View.OnClickListener {

	SharedPreferences prefs;
	ViewPager lockPager;
	LockScreenUtils lockScreen;
	WindowManager winManager;
	private boolean callPermission = true, smsPermission = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Before Android 6.0, permissions are granted at install, so the true defaults stand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			callPermission = ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

			smsPermission = ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
		}

		lockScreen = new LockScreenUtils(this, callPermission, smsPermission);
		// createLock runs before wrapperView is used for UI flags and addView below.
		lockScreen.createLock();

		// FLAG_NOT_FOCUSABLE keeps key input away from the overlay, and FLAG_NOT_TOUCH_MODAL lets
		// touches outside its bounds reach windows behind it.
		int flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		// TYPE_SYSTEM_ERROR is a system window type that draws above ordinary application windows.
		WindowManager.LayoutParams layoutP = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, flag);

		// From KitKat on, the status bar is made translucent and immersive flags hide the status
		// and navigation bars on the overlay view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			layoutP.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			lockScreen.wrapperView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE);
		}
		layoutP.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		winManager =  (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		getWindow().setAttributes(layoutP);
		// Added through the application context's WindowManager; onDestroy removes the same view
		// with the same manager.
		winManager.addView(lockScreen.wrapperView, layoutP);
		prefs = getSharedPreferences((String) null, MODE_PRIVATE);
	}
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		lockScreen.createLock();
		Log.v("LOCK_TEST", "lock created!");
	}

	@Override
	public void onClick(View v) {
		Log.v("KEY_DOWN_TEST", "onClick: " + v.getId());
		switch (v.getId()) {
			case R.id.unlock_button:
				lockScreen.unlockScreen();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		lockScreen.destroyLock();
		winManager.removeView(lockScreen.wrapperView);
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		lockScreen.resumeLock();
		super.onResume();
	}

	/**
	 * On API levels above 13, dims the system bars of the given activity with LOW_PROFILE.
	 */
	public static void hideSoftButton(Activity act) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			View decorView = act.getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}
}
