/*
 * Resumes LocationFetcher.fetchLocation after it suspends: it stores the outcome in result, sets
 * label's sign bit and calls fetchLocation again with this same continuation.
 */
package app.imageupload;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchLocationContinuation extends ContinuationImpl {
    public int label;
    public final LocationFetcher owner;
    public Object result;

    public FetchLocationContinuation(LocationFetcher owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchLocation(this);
    }
}
