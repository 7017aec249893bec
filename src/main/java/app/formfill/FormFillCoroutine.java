package app.formfill;

import android.net.Uri;

import app.imageupload.ImageCompressor;
import app.imageupload.UriStreamSource;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * One coroutine class for three jobs chosen by kind. 0 compresses and stores an image, 1 ties a
 * scope to a lifecycle, and 2 runs a Callable and hands its outcome to a continuation.
 */
public final class FormFillCoroutine extends e5.h implements k5.p_2 {
    public final int kind;
    public Object payload;
    public final Object source;

    /**
     * Used only for kind 1; payload is filled in later by i.
     */
    public FormFillCoroutine(androidx.lifecycle.n_2 lifecycleScope, c5.d_2 continuation) {
        super(2, continuation);
        this.kind = 1;
        this.source = lifecycleScope;
    }

    public FormFillCoroutine(Object payload, Object source, c5.d_2 continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.payload = payload;
        this.source = source;
    }

    @Override
    public final c5.d_2 i(c5.d_2 continuation, Object value) {
        // Each call builds a fresh instance of the same kind, carrying over payload and source.
        switch (this.kind) {
            case 0:
                return new FormFillCoroutine((FormFillViewModel) this.payload, (Uri) this.source, continuation, 0);
            case 1:
                FormFillCoroutine formFillCoroutine = new FormFillCoroutine((androidx.lifecycle.n_2) this.source, continuation);
                // For kind 1 the incoming value becomes payload, which l later reads as the scope.
                formFillCoroutine.payload = value;
                return formFillCoroutine;
            default:
                return new FormFillCoroutine((Callable) this.payload, (t5.g) this.source, continuation, 2);
        }
    }

    @Override // k5.p_2
    public final Object f(Object obj, Object obj2) {
        int i = this.kind;
        t5.r_2 scope = (t5.r_2) obj;
        c5.d_2 continuation = (c5.d_2) obj2;
        // Kind 0 returns what l produces, the stored file path; kinds 1 and 2 ignore l's result.
        switch (i) {
            case 0:
                return ((FormFillCoroutine) i(continuation, scope)).l(y4.h.a);
            case 1:
                FormFillCoroutine formFillCoroutine = (FormFillCoroutine) i(continuation, scope);
                y4.h unit = y4.h.a;
                formFillCoroutine.l(unit);
                return unit;
            default:
                FormFillCoroutine callableCoroutine = (FormFillCoroutine) i(continuation, scope);
                y4.h result = y4.h.a;
                callableCoroutine.l(result);
                return result;
        }
    }

    @Override
    public final Object l(Object obj) {
        switch (this.kind) {
            case 0:
                q1.y_2.x(obj);
                FormFillViewModel formFillViewModel = (FormFillViewModel) this.payload;
                ImageCompressor imageCompressor = formFillViewModel.imageHelper;
                Uri uri = (Uri) this.source;
                String formId = formFillViewModel.formId;
                imageCompressor.getClass();
                l5.i_2.e(uri, "uri");
                l5.i_2.e(formId, "formId");
                byte[] compressed = ImageCompressor.compress(new UriStreamSource(imageCompressor, uri));
                // Images are grouped per form under filesDir/forms_data/<formId>, and mkdirs
                // creates the folder on first use.
                File file = new File(imageCompressor.context.getFilesDir(), "forms_data/".concat(formId));
                file.mkdirs();
                // A random UUID name keeps several images of one form from overwriting each other.
                File file2 = new File(file, UUID.randomUUID() + ".jpg");
                j6.l_2.Z(file2, compressed);
                String absolutePath = file2.getAbsolutePath();
                l5.i_2.d(absolutePath, "getAbsolutePath(...)");
                return absolutePath;
            case 1:
                q1.y_2.x(obj);
                t5.r_2 scope = (t5.r_2) this.payload;
                androidx.lifecycle.n_2 lifecycleScope = (androidx.lifecycle.n_2) this.source;
                androidx.lifecycle.u_2 lifecycle = lifecycleScope.b;
                // Observe the lifecycle only once it is initialized, otherwise cancel the scope
                if (lifecycle.d.compareTo(androidx.lifecycle.m_2.INITIALIZED) >= 0) {
                    lifecycle.a(lifecycleScope);
                } else {
                    t5.u_2.a(scope.h(), null);
                }
                return y4.h.a;
            default:
                t5.g continuation = (t5.g) this.source;
                q1.y_2.x(obj);
                // Any Throwable is caught, not only Exception, so the continuation always receives
                // either the value or the wrapped failure.
                try {
                    continuation.g(((Callable) this.payload).call());
                } catch (Throwable error) {
                    continuation.g(q1.y_2.i(error));
                }
                return y4.h.a;
        }
    }
}
