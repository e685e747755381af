/*
 * Keeps ten PIN button images, indexed 0 to 9, in one shared instance, each clipped to the shape
 * of a mask picked by the lock type preference. Each slot holds either a custom image file from
 * app storage, when that file exists and its preference flag is on, or a bundled drawable. init
 * must run first, because it sets the context, preferences and array that every other method
 * reads.
 */
package cms.love.lockscreen.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;

import cms.love.lockscreen.R;

import java.io.File;

public class BitmapPool {
    //Singleton class
    private static BitmapPool _bitmapPoolInstance;

	/**
	 * Creates the instance on first call only; its fields stay null until init is called on it.
	 */
	public static BitmapPool getInstance() {
		if (_bitmapPoolInstance == null) {
            _bitmapPoolInstance = new BitmapPool();
        }
		return _bitmapPoolInstance;
	}
	
	Context context;
	Bitmap[] pinBitmaps;
	Bitmap maskBitmap;
	static SharedPreferences spf;
	SharedPreferences.Editor spfEdit;
	
	public void init(Context context) {
		this.context = context;
		pinBitmaps = new Bitmap[10];
        // Uses a private preferences file named after the package; the field is static, so every
        // instance shares it.
        spf = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        spfEdit = spf.edit();
        populateBitmaps();
	}

	public void updateMask() {
		// Lock types 1 to 5 each pick a mask; any other value, including the unset default 0,
		// falls back to mask1, the same as type 3.
		switch (spf.getInt(context.getString(R.string.LOCK_TYPE_PREF_KEY), 0)) {
			case 1:
				maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask2);
				break;
			case 2:
				maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask5);
				break;
			case 3:
				maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask1);
				break;
			case 4:
				maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask4);
				break;
			case 5:
				maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask3);
				break;
			default:
				maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask1);
				break;
		}
	}

	public void populateBitmaps() {
        try {
			// The mask must load before any image, since drawMaskedBitmap takes its output size
			// from the mask.
			updateMask();

			File appFilesDir = context.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath());
			File imagesDir = new File(appFilesDir.getAbsolutePath() + File.separator + "images");

			if (!imagesDir.exists())
				imagesDir.mkdirs();

            for (int i = 0; i < pinBitmaps.length; i++) {
				File pinImageFile = new File(imagesDir, "pin_image_" + i + ".png");
				// A custom file at slot i is used only if it exists and the flag under the i-th
				// key of PIN_IMAGES_PREF_KEYS is true; otherwise the drawable lock_btn_i is used.
				if (pinImageFile.exists() && spf.getBoolean(context.getResources().getStringArray(R.array.PIN_IMAGES_PREF_KEYS)[i], false)) {
					pinBitmaps[i] = drawMaskedBitmap(BitmapFactory.decodeFile(pinImageFile.getAbsolutePath()));
				}
				else {
					pinBitmaps[i] = drawMaskedBitmap(BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("lock_btn_" + i, "drawable", context.getPackageName())));
				}
            }
            System.gc();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public Bitmap[] getPinBitmaps() {
		return pinBitmaps;
	}

	public Bitmap getOnePinBitmap(int position) {
		return pinBitmaps[position];
	}

	/**
	 * pos must be 0 to 9; the new image is masked with whatever mask is loaded now.
	 */
	public void setPinBitmap(int pos, Bitmap bmp) {
		pinBitmaps[pos] =  drawMaskedBitmap(bmp);
	}

	private Bitmap drawMaskedBitmap(Bitmap original) {
		// Stretching to the mask size ignores the source aspect ratio, so every result has exactly
		// the mask's dimensions.
		Bitmap bitmap = Bitmap.createScaledBitmap(original, maskBitmap.getWidth(), maskBitmap.getHeight(), false);
		Bitmap result = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps only the parts of the image covered by the mask
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		// The image goes down first, so it is the destination that the masked pass below clips.
		mCanvas.drawBitmap(bitmap, 0, 0, null);
		mCanvas.drawBitmap(maskBitmap, 0, 0, paint);
		paint.setXfermode(null);

		return result;
	}
}
