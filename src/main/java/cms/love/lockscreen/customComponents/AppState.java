package cms.love.lockscreen.customComponents;

/**
 * Holds, for the whole process, whether one of the app's screens is showing.
 */
public class AppState {
    private static AppState _appStateInstance;
    private boolean visible;

    public static AppState getInstance() {
        if (_appStateInstance == null) {
            _appStateInstance = new AppState();
        }
        return _appStateInstance;
    }

    public void SetVisible(boolean visible) {
        this.visible = visible;
    }
}
