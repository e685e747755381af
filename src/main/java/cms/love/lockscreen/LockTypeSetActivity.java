/*
 * Lets the user pick a lock type from a two-column grid. The saved index is read from the
 * package-named preferences, passed to LtItemAdapter for highlighting, and scrolled into view.
 * Taps come back through the adapter's callback, and the done button saves the index, repopulates
 * the BitmapPool and finishes; back discards the choice.
 */
package cms.love.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cms.love.lockscreen.adapters.LtItemAdapter;
import cms.love.lockscreen.helpers.BitmapPool;

public class    LockTypeSetActivity extends AppCompatActivity implements View.OnClickListener,LtItemAdapter.LtItemViewClickListener {


    ImageView headerBackBtn;
    Typeface typeface;
    RelativeLayout BannerHolder;
    RelativeLayout bgDoneBtn;
    int selectedLockType;
    TextView bgDoneText;
    View headerLayout;
    RecyclerView bgRecyclerView;
    LtItemAdapter mLtItemAdapter;
    GridLayoutManager gridLayoutManager;
    SharedPreferences.Editor spfEdit;

    /**
     * Static and shared across instances; reassigned in initialize.
     */
    static SharedPreferences spf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_type_set);
        initialize();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void initialize() {
        spf = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        spfEdit = spf.edit();


        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
        // Defaults to type 0 when nothing is saved yet.
        selectedLockType = spf.getInt(getString(R.string.LOCK_TYPE_PREF_KEY), 0);

        bgRecyclerView = (RecyclerView) findViewById(R.id.bg_recycler_view);
        // The activity serves as both the context and the item click listener.
        mLtItemAdapter = new LtItemAdapter(this, this,selectedLockType);
        // Two spans per row; LockTypeSpanSizeLookup lets ad rows fill both spans.
        gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL,false);

        gridLayoutManager.setSpanSizeLookup(new LockTypeSpanSizeLookup());
        bgRecyclerView.setAdapter(mLtItemAdapter);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setLayoutManager(gridLayoutManager);
        bgRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The saved type is used directly as an adapter position, matching listViewClickListener,
        // which stores the tapped position as the type.
        bgRecyclerView.scrollToPosition(selectedLockType);

        bgDoneBtn = (RelativeLayout) findViewById(R.id.bg_done_btn);
        bgDoneBtn.setOnClickListener(this);
    }

    @Override
    public void listViewClickListener(View v, int position) {
        // Updates the adapter's highlight right away; the field is what done later saves.
        mLtItemAdapter.setSelectedLockType(position);
        selectedLockType = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bg_done_btn:
                // A synchronous commit stores the choice before the bitmap pool is refilled and
                // the screen closes.
                spfEdit.putInt(getString(R.string.LOCK_TYPE_PREF_KEY), selectedLockType);
                spfEdit.commit();

                BitmapPool.getInstance().populateBitmaps();

                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    // The ad slot's view type spans the full row; every other item takes one column.
    class LockTypeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // Any view type other than the two listed also takes one column.
            switch (mLtItemAdapter.getItemViewType(position)) {
                case LtItemAdapter.VIEW_TYPE_AD:
                    return 2;

                case LtItemAdapter.VIEW_TYPE_TYPE_ITEM:
                    return 1;
            }
            return 1;
        }
    }
}
