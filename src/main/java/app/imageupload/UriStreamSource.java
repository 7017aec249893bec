package app.imageupload;

import android.net.Uri;

import kotlin.jvm.functions.Function0;

public final class UriStreamSource implements Function0 {
    public final ImageCompressor compressor;
    public final Uri uri;

    public UriStreamSource(ImageCompressor compressor, Uri uri) {
        this.compressor = compressor;
        this.uri = uri;
    }

    @Override
    public final Object invoke() {
        try {
            return this.compressor.context.getContentResolver().openInputStream(this.uri);
        } catch (Throwable th) {
            // Checked exceptions from openInputStream pass out unwrapped, although invoke()
            // declares none.
            throw sneakyThrow(th);
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
