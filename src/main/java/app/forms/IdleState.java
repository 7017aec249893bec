/*
 * IdleState held in the shared INSTANCE; HomeStateObserver writes it back to _syncStatus after
 * showing a result.
 */
package app.forms;

/**
 * Idle sync state
 */
public final class IdleState extends SyncState {
    public static final IdleState INSTANCE;

    static {
        INSTANCE = new IdleState();
    }

}
