package cms.love.lockscreen.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cms.love.lockscreen.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lists the date formats of R.array.date_formats, each as today's date in that format. Tapping
 * one stores its pattern under DATE_FORMAT_PREF_KEY and closes the dialog.
 */
public class DateFormatDialog extends Dialog {
    Context context;
    Typeface typeface;

    public DateFormatDialog(Context context, Typeface typeface) {
        super(context);
        this.context = context;
        this.typeface = typeface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_format_dialog);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // THE SCREEN'S WIDTH, SO THAT EACH DATE SHOWS ON ONE LINE
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.date_format_dialog_title)).setTypeface(typeface);

        LinearLayout list = (LinearLayout) findViewById(R.id.date_format_list);
        Date today = new Date();
        for (final String pattern : context.getResources().getStringArray(R.array.date_formats)) {
            TextView item = new TextView(context);
            item.setText(new SimpleDateFormat(pattern).format(today));
            item.setTypeface(typeface);
            item.setTextColor(Color.WHITE);
            item.setTextSize(20);
            item.setPadding(0, 16, 0, 16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                            .putString(context.getString(R.string.DATE_FORMAT_PREF_KEY), pattern).commit();
                    dismiss();
                }
            });
            list.addView(item);
        }
    }
}
