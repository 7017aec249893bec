/*
 * Sync result carrying an error message. Equality, hash code and text form all depend on that
 * message alone, so two ErrorState values with the same message are equal.
 */
package app.forms;

import kotlin.jvm.internal.Intrinsics;

/**
 * Error sync state with message.
 */
public final class ErrorState extends SyncState {
    public final String message;

    public ErrorState(String message) {
        super();
        this.message = message;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ErrorState)) {
            return false;
        } else {
            ErrorState state = (ErrorState)other;
            return Intrinsics.areEqual(this.message, state.message);
        }
    }

    public final int hashCode() {
        return this.message.hashCode();
    }

    public final String toString() {
        // For the message Timeout this produces Error(message=Timeout).
        return "Error(message=" + this.message + ")";
    }

}
