package cms.love.lockscreen.customComponents;

/**
 * Used to handle dialog click action.
 */

public interface OnDialogClickInterface {
    /**
     * Called when item of dialog or any one of its ui-widgets get clicked.
     *
     * @param clickedId ui-element id
     */
    void onDialogItemClick(int clickedId);
}
