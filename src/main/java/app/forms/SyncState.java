/*
 * Base of the home screen's sync states (IdleState, LoadingState, SuccessState, WarningState,
 * ErrorState, SessionExpiredState), which SyncViewModel publishes and HomeStateObserver shows.
 */
package app.forms;

public abstract class SyncState {
    public SyncState() {
    }
}
