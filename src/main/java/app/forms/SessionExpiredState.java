/*
 * SessionExpiredState held in the shared INSTANCE; the home screen answers it with a warning toast
 * and a return to LoginActivity.
 */
package app.forms;

/**
 * Session expired state
 */
public final class SessionExpiredState extends SyncState {
    public static final SessionExpiredState INSTANCE;

    static {
        INSTANCE = new SessionExpiredState();
    }

}
