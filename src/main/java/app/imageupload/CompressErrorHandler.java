package app.imageupload;

import common.NoValue;
import functions.UnaryFunction;

public final class CompressErrorHandler implements UnaryFunction {
    public final LocationFetcher owner;
    public final UpdateCallback target;

    public CompressErrorHandler(LocationFetcher owner, UpdateCallback callback) {
        this.owner = owner;
        this.target = callback;
    }

    @Override
    public final Object apply(Object obj) {
        Throwable th = (Throwable) obj;
        this.owner.client.removeCallback(this.target);
        return NoValue.INSTANCE;
    }
}
