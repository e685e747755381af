package cms.love.lockscreen.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cms.love.lockscreen.CustomizeActivity;
import cms.love.lockscreen.LockActivity;
import cms.love.lockscreen.R;

/**
 * The start screen: opens the customize hub and the lock screen, and starts the service that
 * fetches the exit screen's ad list. Back opens the exit screen.
 */
public class AdActivityFirst extends Activity implements View.OnClickListener {

    Button btnCustomize, btnLockScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_first);

        btnCustomize = (Button) findViewById(R.id.btn_customize);
        btnCustomize.setOnClickListener(this);
        btnLockScreen = (Button) findViewById(R.id.btn_lock_screen);
        btnLockScreen.setOnClickListener(this);

        startService(new Intent(this, MyLocalAdsService.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_customize:
                startActivity(new Intent(this, CustomizeActivity.class));
                break;
            case R.id.btn_lock_screen:
                startActivity(new Intent(this, LockActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, AdActivityLast.class));
    }
}
