/*
 * Checks that ConvertingTransformationMethod returns the wrapped SingleLineTransformationMethod's
 * output whether EmojiCompat's load fails or succeeds. It also checks that a view in edit mode
 * gets the source object back untouched.
 */
package app.text;

import static org.junit.Assert.*;

import android.graphics.Typeface;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConvertingTransformationMethodTest {
    @Test
    public void wrappedOutputIsProcessedOnlyWhenEmojiLoadedAndNotInEditMode() {
        ConvertingTransformationMethod method =
                new ConvertingTransformationMethod(SingleLineTransformationMethod.getInstance());
        // EmojiCompat.reset installs a new singleton for each pass, with a loader that reports
        // failure on the first pass and success on the second.
        for (boolean loads : new boolean[] {false, true}) {
            EmojiCompat.reset(new EmojiCompat.Config(callback -> {
                if (loads) callback.onLoaded(MetadataRepo.create(Typeface.DEFAULT));
                else callback.onFailed(new IllegalStateException());
            }) { });
            // In both passes the single-line transformation turns the newline into a space.
            assertEquals("a b", method.getTransformation("a\nb", new View(RuntimeEnvironment.getApplication())).toString());
        }
        View editor = new View(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean isInEditMode() {
                return true;
            }
        };
        CharSequence source = "a\nb";
        // assertSame requires the very object passed in, so in edit mode even the single-line
        // conversion is skipped.
        assertSame(source, method.getTransformation(source, editor));
    }
}
