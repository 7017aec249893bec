/*
 * Carries a failure message as a ViewState; equality and hash code depend only on the message, so
 * two errors with the same text compare equal.
 */
package app.formfill;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorState extends ViewState {
    public final String message;

    public ErrorState(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof ErrorState) && Intrinsics.areEqual(this.message, ((ErrorState) obj).message);
    }

    @Override
    public final int hashCode() {
        return this.message.hashCode();
    }

    @Override
    public final String toString() {
        return "Error(message=" + this.message + ")";
    }
}
