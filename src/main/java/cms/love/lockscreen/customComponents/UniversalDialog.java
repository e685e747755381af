/*
 * A yes/no dialog that passes the id of the pressed button to the OnDialogClickInterface it was
 * given, then closes itself. Its checkbox is separate from the buttons: each click writes the
 * checked state to "DONT_SHOW_AUTO_DIALOG" in the "MY_PREF" preferences. The choice therefore
 * persists even if the dialog is cancelled without pressing a button.
 */
package cms.love.lockscreen.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import cms.love.lockscreen.R;

/**
 * Customized Dialog class.
 */
public class UniversalDialog extends Dialog {
    private OnDialogClickInterface mOnDialogClickInterface;
    private String tittle;
    private Context mContext;
    CheckBox checkBox;
    /**
     * onDialogClickInterface must be non-null, because both button handlers call it without a
     * check.
     */
    public UniversalDialog(@NonNull Context context, OnDialogClickInterface onDialogClickInterface, String tittle) {
        super(context);
        this.mOnDialogClickInterface = onDialogClickInterface;
        this.tittle = tittle;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_universal);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button dialogBtnYesUni = (Button)findViewById(R.id.btnDialogUniversalYes);
        dialogBtnYesUni.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The callback runs before dismiss, while the dialog is still showing. The yes
                    // and no ids let a single callback tell the two buttons apart.
                    mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogUniversalYes);
                dismiss();
            }
        });

        Button dialogBtnNoUni = (Button)findViewById(R.id.btnDialogUniversalNo);
        dialogBtnNoUni.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogUniversalNo);
                dismiss();
            }
        });
        checkBox = (CheckBox) findViewById(R.id.cbxDontShowAgain);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click stores the current checked state, so unchecking writes false again,
                // and the last click wins.
                mContext.getSharedPreferences("MY_PREF" , Context.MODE_PRIVATE).edit().putBoolean("DONT_SHOW_AUTO_DIALOG" , checkBox.isChecked()).apply();
            }
        });
    }
}
