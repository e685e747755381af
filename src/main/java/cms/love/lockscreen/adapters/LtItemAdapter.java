/*
 * Feeds a RecyclerView with lock-type thumbnails and keeps adapter position 2 as an ad-type slot,
 * so lock-type index i sits at position i below the slot and at position i + 1 from the slot
 * onward. onBindViewHolder chooses each thumbnail's drawable by name through the shared Universal
 * Image Loader, and uses a "_sel" variant for the selected type. setSelectedLockType refreshes
 * rows when the selection moves. ViewHolderType clicks convert positions back to lock-type indexes
 * for the LtItemViewClickListener. The item count comes from a string resource.
 */
package cms.love.lockscreen.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cms.love.lockscreen.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class LtItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_AD = 0;
    public static final int VIEW_TYPE_TYPE_ITEM = 1;
    private LtItemViewClickListener itemClickListener;
    /**
     * Images are decoded fresh on each bind, with no memory or disk caching, and are rotated
     * according to their EXIF orientation.
     */
    DisplayImageOptions loaderDisplayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .build();
    Context mcontext;
    ImageLoaderConfiguration loaderConfiguration;
    LayoutInflater inflater;
    int selectedLockType;
    ImageLoader imageLoader;
    /**
     * Adapter position reserved for the ad slot; every lock type at or after it moves down by one
     * position.
     */
    private static final int NATIVE_POSITION = 2;

    @SuppressLint("WrongConstant")
    public LtItemAdapter(Context context, LtItemViewClickListener itemClickListener, int lockType) {
        mcontext = context;
        loaderConfiguration = new ImageLoaderConfiguration.Builder(mcontext).build();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = itemClickListener;
        selectedLockType = lockType;
        // Initialises the process-wide ImageLoader singleton with a default configuration each
        // time an adapter is built, then keeps a reference to it for binding.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Refreshes the previous selection's row, stores the new index, then refreshes the new row; an
     * index at or past the ad slot maps to its position by adding one. For example, moving from
     * type 1 to type 3 notifies position 1, then positions 4, 3 and 3 again.
     */
    public void setSelectedLockType(int lockType) {

        if (selectedLockType < NATIVE_POSITION) {
            notifyItemChanged(selectedLockType);
        } else {
            notifyItemChanged(selectedLockType + 1);
        }
        selectedLockType = lockType;
        if (selectedLockType < NATIVE_POSITION) {
            notifyItemChanged(selectedLockType);
        } else {
            notifyItemChanged(selectedLockType + 1);
            notifyItemChanged(selectedLockType);
            selectedLockType = lockType;
            notifyItemChanged(selectedLockType);
        }


    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case NATIVE_POSITION:
                return VIEW_TYPE_AD;
            default:
                return VIEW_TYPE_TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        // Both view types inflate the same item layout, so the ad slot also gets an ordinary
        // ViewHolderType.
        switch (viewType) {
            case VIEW_TYPE_AD:
            case VIEW_TYPE_TYPE_ITEM:
                return new LtItemAdapter.ViewHolderType(mInflater.inflate(R.layout.lt_item_layout, parent, false));
            default:
                return new ViewHolderType(mInflater.inflate(R.layout.lt_item_layout, parent, false));
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only the item type is bound; the ad slot's holder gets no image load.
        switch (getItemViewType(position)) {

            case VIEW_TYPE_TYPE_ITEM:
                LtItemAdapter.ViewHolderType lockTypeHolder = (LtItemAdapter.ViewHolderType) holder;
                // items after the ad slot are shifted by one
                if (position > NATIVE_POSITION) {
                    // Position minus one is the lock-type index, and drawables are numbered from
                    // one, so position 4 (index 3) loads lock_type_4, or lock_type_4_sel when
                    // index 3 is selected.
                    if ((position - 1) == selectedLockType) {
                        imageLoader.displayImage("drawable://" + mcontext.getResources().getIdentifier("lock_type_" + ((position - 1) + 1) + "_sel", "drawable", mcontext.getPackageName()), lockTypeHolder.picture, loaderDisplayOptions);
                    } else {
                        imageLoader.displayImage("drawable://" + mcontext.getResources().getIdentifier("lock_type_" + ((position - 1) + 1), "drawable", mcontext.getPackageName()), lockTypeHolder.picture, loaderDisplayOptions);
                    }
                } else {
                    // Below the slot the position is the index itself, so position 0 loads
                    // lock_type_1 or lock_type_1_sel.
                    if (position == selectedLockType) {
                        imageLoader.displayImage("drawable://" + mcontext.getResources().getIdentifier("lock_type_" + (position + 1) + "_sel", "drawable", mcontext.getPackageName()), lockTypeHolder.picture, loaderDisplayOptions);
                    } else {
                        imageLoader.displayImage("drawable://" + mcontext.getResources().getIdentifier("lock_type_" + (position + 1), "drawable", mcontext.getPackageName()), lockTypeHolder.picture, loaderDisplayOptions);
                    }
                }
                break;
        }
    }


    @Override
    public int getItemCount() {
        // Parsed from a string resource on every call, and a non-numeric value throws
        // NumberFormatException; the count covers all positions, including the ad slot.
        return Integer.parseInt(mcontext.getString(R.string.number_of_backgrounds));
    }


    public class ViewHolderType extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView picture;


        public ViewHolderType(View itemView) {

            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.bg_item_image);
            // The whole row is the click target, not just the image.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

            // positions after the ad slot map back to the lock type index; the ad slot selects none
            if (getAdapterPosition() < NATIVE_POSITION) {
                itemClickListener.listViewClickListener(v, getAdapterPosition());
            } else if (getAdapterPosition() > NATIVE_POSITION) {
                itemClickListener.listViewClickListener(v, getAdapterPosition() - 1);
            }

        }
    }


    /**
     * Receives the clicked view and the lock-type index, already corrected for the ad slot.
     */
    public interface LtItemViewClickListener {
        void listViewClickListener(View view, int position);
    }
}
