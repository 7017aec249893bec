/*
 * Shrinks an image to a JPEG whose longest side is at most 1920 pixels and whose size aims at
 * about 4.5 MB, turning it to match its EXIF orientation. compress asks the supplied source for
 * three fresh streams. The first reads the dimensions, the second decodes a subsampled bitmap, and
 * the third reads the orientation. It then scales and rotates the bitmap in one matrix pass and
 * re-encodes it at falling quality. deleteUploadFile removes upload files by path and their cache
 * copy. The intermediate bitmaps are recycled once encoding finishes.
 */
package app.imageupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import androidx.exifinterface.media.ExifInterface;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ImageCompressor {
    /**
     * Caps the longest output side in pixels, and also sets the point where the subsampling loop
     * stops.
     */
    private static final int MAX_DIM = 1920;
    /**
     * Start and floor of the quality search. With the 0.8 step the tries run 88, 70, 56, 45, 36,
     * so the last try can fall below the floor because the check follows each encode.
     */
    private static final int MAX_QUALITY = 88;
    private static final int MIN_QUALITY = 40;
    /**
     * UriStreamSource reads this to open content streams, and deleteUploadFile uses it for the
     * cache directory.
     */
    public final Context context;

    public ImageCompressor(Context context) {
        this.context = context;
    }

    /**
     * Deletes the cache copy named "upload_" plus the file's name, then the file at filePath
     * itself. A missing cache copy just makes File.delete return false.
     */
    public final void deleteUploadFile(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        new File(this.context.getCacheDir(), "upload_" + new File(filePath).getName()).delete();
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Reads the source three times: bounds, pixels, then EXIF orientation. Each invoke() must
     * return a new stream from the start. Returns JPEG bytes.
     */
    public static byte[] compress(Function0 source) {
        try {
            int orientation = ExifInterface.ORIENTATION_NORMAL;
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
            // allocates no pixels.
            boundsOptions.inJustDecodeBounds = true;
            // A null stream skips decoding and leaves no positive size, so the check below throws.
            InputStream boundsStream = (InputStream) source.invoke();
            if (boundsStream != null) {
                try {
                    BitmapFactory.decodeStream(boundsStream, null, boundsOptions);
                } catch (Throwable th) {
                    // closeFinally closes the stream and attaches any close failure to th before
                    // the original error is rethrown.
                    CloseableKt.closeFinally(boundsStream, th);
                    throw th;
                }
                boundsStream.close();
            }
            int longestSide = Math.max(boundsOptions.outWidth, boundsOptions.outHeight);
            if (longestSide <= 0) {
                throw new IOException("No se pudo leer la imagen");
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = 1;
            // Doubles inSampleSize while the reduced longest side would still reach MAX_DIM. A
            // 4000 px side gives 2, which decodes at 2000 px. A 3000 px side stays at 1, since
            // 1500 is below 1920.
            while (true) {
                int nextSample = decodeOptions.inSampleSize * 2;
                if (longestSide / nextSample < MAX_DIM) {
                    break;
                }
                decodeOptions.inSampleSize = nextSample;
            }
            InputStream pixelStream = (InputStream) source.invoke();
            if (pixelStream != null) {
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(pixelStream, null, decodeOptions);
                } catch (Throwable th) {
                    CloseableKt.closeFinally(pixelStream, th);
                    throw th;
                }
                pixelStream.close();
                if (bitmap != null) {
                    int rotation = 0;
                    // A third stream is needed because the earlier two are consumed and closed.
                    InputStream exifStream = (InputStream) source.invoke();
                    if (exifStream != null) {
                        try {
                            ExifInterface exif = new ExifInterface(exifStream);
                            // an unreadable value keeps the default orientation
                            orientation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(exifStream, th);
                            throw th;
                        }
                        // Turns the EXIF code into an angle in degrees. Codes not listed leave 0.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_180:
                            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                                rotation = 180;
                                break;
                            case ExifInterface.ORIENTATION_TRANSPOSE:
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotation = 270;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                            case ExifInterface.ORIENTATION_TRANSVERSE:
                                rotation = 90;
                                break;
                            default:
                                break;
                        }
                        exifStream.close();
                    }
                    // Finishes the downscale. A 2000 px decode gets 0.96 and ends at 1920, while a
                    // side already at or under 1920 keeps 1.0. A quarter-turn swaps width and
                    // height but keeps the longest side.
                    float scale = Math.min(1.0f, ((float) MAX_DIM) / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    matrix.postRotate(rotation);
                    Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    Intrinsics.checkNotNullExpressionValue(transformed, "createBitmap(...)");
                    // createBitmap can return the source itself when the matrix changes nothing,
                    // and recycling it then would destroy the result.
                    if (transformed != bitmap) {
                        bitmap.recycle();
                    }
                    int quality = MAX_QUALITY;
                    try {
                        // lower the JPEG quality until the output fits the size limit
                        ByteArrayOutputStream byteArrayOutputStream;
                        while (true) {
                            byteArrayOutputStream = new ByteArrayOutputStream();
                            transformed.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                            // 4,500,000 bytes is the target. Once quality reaches MIN_QUALITY or
                            // below, the last output is returned even if it is still larger.
                            if (byteArrayOutputStream.size() <= 4500000 || quality <= MIN_QUALITY) break;
                            quality = (int) Math.round(quality * 0.8);
                        }
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        Intrinsics.checkNotNullExpressionValue(byteArray, "toByteArray(...)");
                        return byteArray;
                    } finally {
                        transformed.recycle();
                    }
                }
            }
            // Reached when the pixel stream is null or decoding yields no bitmap.
            throw new IOException("No se pudo leer la imagen");
        } catch (Throwable th) {
            // Lets checked exceptions such as IOException pass out unchanged, although compress
            // declares none.
            throw sneakyThrow(th);
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves as is. The return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
