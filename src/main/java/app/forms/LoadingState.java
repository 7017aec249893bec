/*
 * LoadingState held in the shared INSTANCE; the home screen shows progress and disables both sync
 * buttons while it is current.
 */
package app.forms;

/**
 * Loading sync state
 */
public final class LoadingState extends SyncState {
    public static final LoadingState INSTANCE;

    static {
        INSTANCE = new LoadingState();
    }

}
