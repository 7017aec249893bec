/*
 * A suspend lambda of two arguments, run as a small state machine. invoke builds a fresh copy
 * through create and starts it at label 0. That step calls saveForm and either finishes at once or
 * returns the suspension marker. On resumption, label 1 only checks the result for failure.
 */
package app.formfill;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The coroutine body that FormClickListener launches in the view model's scope: kind 0 saves the
 * form through saveForm (LoginScreenSetup.kt).
 */
public final class SaveFormCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FormFillViewModel viewModel;
    public final int kind;
    /**
     * Resume point: 0 before saveForm is called, 1 after it.
     */
    public int label;

    public SaveFormCoroutine(FormFillViewModel viewModel, Continuation continuation, int kind) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.kind = kind;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // A new instance per launch, so each run starts at label 0 with the same view model and
        // kind.
        return new SaveFormCoroutine(this.viewModel, continuation, this.kind);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((SaveFormCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Set before the call, so a resumption after suspending lands in case 1 rather
                // than calling saveForm again.
                this.label = 1;
                // saveForm suspends while the location and the repository work; this lambda
                // resumes here with its outcome.
                if (LoginScreenSetupKt.saveForm(this.viewModel, this) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                break;
            case 1:
                // Rethrows the exception that saveForm failed with, so it reaches the launching
                // scope.
                ResultKt.throwOnFailure(result);
                break;
            default:
                // Any other label means the lambda was resumed without having been started.
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
