/*
 * Sync result carrying a warning message. equals, hashCode and toString all depend only on that
 * message, so two WarningState values with the same text compare equal and hash alike.
 */
package app.forms;

import kotlin.jvm.internal.Intrinsics;

/**
 * Warning sync state with message.
 */
public final class WarningState extends SyncState {
    public final String message;

    public WarningState(String message) {
        super();
        this.message = message;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof WarningState)) {
            return false;
        } else {
            WarningState state = (WarningState)other;
            return Intrinsics.areEqual(this.message, state.message);
        }
    }

    public final int hashCode() {
        return this.message.hashCode();
    }

    public final String toString() {
        // For the message Partial this produces Warning(message=Partial).
        return "Warning(message=" + this.message + ")";
    }

}
