/*
 * Runs one of three coroutine bodies, chosen by kind. Kind 0 compresses an image from a Uri,
 * writes it as a randomly named .jpg under forms_data/ plus the form id in the app's files
 * directory, and returns its absolute path. Kind 1 adds a lifecycle scope as observer of its
 * lifecycle, or cancels the coroutine's scope. Kind 2 runs a Callable and resumes a
 * CancellableContinuation with its result or failure. invoke builds a fresh instance through
 * create and runs invokeSuspend on it once.
 */
package app.formfill;

import android.net.Uri;

import app.imageupload.ImageCompressor;
import app.imageupload.UriStreamSource;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Callable;

public final class FormFillCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int kind;
    public Object payload;
    public final Object source;

    /**
     * Used only for kind 1; payload is filled in later by create.
     */
    public FormFillCoroutine(LifecycleCoroutineScopeImpl lifecycleScope, Continuation continuation) {
        super(2, continuation);
        this.kind = 1;
        this.source = lifecycleScope;
    }

    /**
     * For kind 0, payload is the view model and source the Uri; for kind 2, payload is the
     * Callable and source the continuation to resume.
     */
    public FormFillCoroutine(Object payload, Object source, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.payload = payload;
        this.source = source;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.kind) {
            case 0:
                // create copies payload and source into a new instance bound to the given
                // continuation; the value argument is ignored except in kind 1.
                return new FormFillCoroutine((FormFillViewModel) this.payload, (Uri) this.source, continuation, 0);
            case 1:
                FormFillCoroutine formFillCoroutine = new FormFillCoroutine((LifecycleCoroutineScopeImpl) this.source, continuation);
                // For kind 1 the incoming value becomes payload, which invokeSuspend later reads as the scope.
                formFillCoroutine.payload = value;
                return formFillCoroutine;
            default:
                return new FormFillCoroutine((Callable) this.payload, (CancellableContinuation) this.source, continuation, 2);
        }
    }

    @Override // Function2
    public final Object invoke(Object scopeArg, Object continuationArg) {
        CoroutineScope scope = (CoroutineScope) scopeArg;
        Continuation continuation = (Continuation) continuationArg;
        // Kind 0 returns what invokeSuspend produces, the stored file path; kinds 1 and 2 ignore its
        // result.
        switch (this.kind) {
            case 0:
                return ((FormFillCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                FormFillCoroutine formFillCoroutine = (FormFillCoroutine) create(scope, continuation);
                Unit unit = Unit.INSTANCE;
                formFillCoroutine.invokeSuspend(unit);
                return unit;
            default:
                FormFillCoroutine callableCoroutine = (FormFillCoroutine) create(scope, continuation);
                Unit result = Unit.INSTANCE;
                callableCoroutine.invokeSuspend(result);
                return result;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.kind) {
            case 0:
                // throwOnFailure rethrows if the incoming result is a failure, before any image
                // work starts.
                ResultKt.throwOnFailure(result);
                FormFillViewModel formFillViewModel = (FormFillViewModel) this.payload;
                ImageCompressor imageCompressor = formFillViewModel.imageHelper;
                Uri uri = (Uri) this.source;
                String formId = formFillViewModel.formId;
                Intrinsics.checkNotNullParameter(uri, "uri");
                Intrinsics.checkNotNullParameter(formId, "formId");
                // The whole image is compressed into memory before anything is written to disk.
                byte[] compressed = ImageCompressor.compress(new UriStreamSource(imageCompressor, uri));
                File formDir = new File(imageCompressor.context.getFilesDir(), "forms_data/".concat(formId));
                // mkdirs creates forms_data and the form's folder when missing and leaves existing
                // folders alone.
                formDir.mkdirs();
                // A random UUID name keeps each saved image distinct within the folder, giving
                // names of the form uuid.jpg.
                File imageFile = new File(formDir, UUID.randomUUID() + ".jpg");
                FilesKt.writeBytes(imageFile, compressed);
                String absolutePath = imageFile.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                // This absolute path is the value invoke returns for kind 0.
                return absolutePath;
            case 1:
                ResultKt.throwOnFailure(result);
                CoroutineScope scope = (CoroutineScope) this.payload;
                LifecycleCoroutineScopeImpl lifecycleScope = (LifecycleCoroutineScopeImpl) this.source;
                Lifecycle lifecycle = lifecycleScope.getLifecycle$lifecycle_common();
                // Observe the lifecycle only once it is initialized, otherwise cancel the scope
                if (lifecycle.getCurrentState().compareTo(Lifecycle.State.INITIALIZED) >= 0) {
                    lifecycle.addObserver(lifecycleScope);
                } else {
                    // Cancelling with a null cause cancels the Job held in the scope's context.
                    JobKt.cancel(scope.getCoroutineContext(), null);
                }
                return Unit.INSTANCE;
            default:
                CancellableContinuation continuation = (CancellableContinuation) this.source;
                ResultKt.throwOnFailure(result);
                try {
                    // The value returned by call is handed to resumeWith as a successful result.
                    continuation.resumeWith(((Callable) this.payload).call());
                } catch (Throwable error) {
                    // Any Throwable from call is wrapped as a failure, so the waiting continuation
                    // is resumed with it instead of the exception escaping here.
                    continuation.resumeWith(ResultKt.createFailure(error));
                }
                return Unit.INSTANCE;
        }
    }
}
