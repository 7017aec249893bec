/*
 * Sync result carrying a success message. equals, hashCode and toString all depend only on that
 * message, so two SuccessState values with the same text compare equal and hash alike.
 */
package app.forms;

import kotlin.jvm.internal.Intrinsics;

/**
 * Success sync state with message
 */
public final class SuccessState extends SyncState {
    public final String message;

    public SuccessState(String message) {
        super();
        this.message = message;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SuccessState)) {
            return false;
        } else {
            SuccessState state = (SuccessState)other;
            return Intrinsics.areEqual(this.message, state.message);
        }
    }

    public final int hashCode() {
        return this.message.hashCode();
    }

    public final String toString() {
        // For the message Done this produces Success(message=Done).
        return "Success(message=" + this.message + ")";
    }

}
