package app.imageupload;

import coroutines.ContinuationBase;

public final class CompressContinuation extends ContinuationBase {
    public int label;
    public final LocationFetcher owner;
    public Object result;

    public CompressContinuation(LocationFetcher owner, ContinuationBase continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchLocation(this);
    }
}
