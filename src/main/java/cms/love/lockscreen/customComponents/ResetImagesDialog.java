/*
 * A confirmation dialog for resetting images. Its positive button sets to false every boolean
 * preference whose key is listed in the PIN_IMAGES_PREF_KEYS string array, in the preferences file
 * named after the package, and then closes. The static YES_CLICKED flag is cleared whenever a
 * dialog is constructed and set only by that reset, so callers can read it after dismissal to
 * learn whether the reset happened. The negative button just dismisses.
 */
package cms.love.lockscreen.customComponents;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cms.love.lockscreen.R;

public class ResetImagesDialog extends Dialog {
	Context context;
    RelativeLayout positiveBtn,negativeBtn;
    TextView dialogText, positiveText, negativeText;
    /**
     * Static, so all instances share it, and it reflects only the outcome of the most recently
     * constructed dialog.
     */
    public static boolean YES_CLICKED;
    SharedPreferences.Editor spfEdit;
    /**
     * Also static; every construction reassigns it to the same package-named preferences file.
     */
    static SharedPreferences spf;
    Typeface typeface;
    public ResetImagesDialog(Context context, Typeface typeface) {
		super(context);
        this.context=context;
        spf=context.getSharedPreferences(context.getPackageName() , Context.MODE_PRIVATE);
        YES_CLICKED=false;
        this.typeface=typeface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reset_images_dialog);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //get reference to view
        dialogText=(TextView)findViewById(R.id.reset_images_dialog_text);
        dialogText.setTypeface(typeface);
        positiveText=(TextView)findViewById(R.id.reset_images_positive_btn_text);
        positiveText.setTypeface(typeface);
        negativeText=(TextView)findViewById(R.id.reset_images_negative_btn_text);
        negativeText.setTypeface(typeface);
        positiveBtn=(RelativeLayout)findViewById(R.id.reset_images_positive_btn_text_btn);
        positiveBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The reset runs before dismiss, so a dismiss listener already sees YES_CLICKED as
                // true and the preference writes applied in memory.
                resetImages();
				dismiss();
			}
		});
        negativeBtn=(RelativeLayout)findViewById(R.id.reset_images_negative_btn);
        negativeBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @SuppressLint("CommitPrefEdits")
    private void resetImages(){
        spfEdit=spf.edit();
        YES_CLICKED=true;
        // The keys come from a resource array. If the array is empty, no preference changes, but
        // YES_CLICKED is still set.
        String[] imagePrefKeys = context.getResources().getStringArray(R.array.PIN_IMAGES_PREF_KEYS);
        for(String key : imagePrefKeys){
            spfEdit.putBoolean(key,false);
        }
        // apply persists in the background; readers in the same process see the false values at
        // once.
        spfEdit.apply();
    }
}
