package app.formfill;

public final class ErrorState extends ViewState {
    public final String message;

    public ErrorState(String message) {
        l5.i_2.e(message, "message");
        this.message = message;
    }

    /**
     * Two ErrorStates with the same message are equal and hash alike, so a repeated identical
     * error compares equal to the previous one.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof ErrorState) && l5.i_2.a(this.message, ((ErrorState) obj).message);
    }

    @Override
    public final int hashCode() {
        return this.message.hashCode();
    }

    @Override
    public final String toString() {
        return a.n_2.n("Error(message=", this.message, ")");
    }
}
