/*
 * Checks that InputContentListener hands content committed by a keyboard to the receive-content
 * listener registered on the view through ViewCompat. The test registers an image listener on an
 * AppCompat edit text, commits a PNG URI with an options Bundle, and then inspects the payload the
 * listener captured. It checks the payload's clip, source and extras, and that the caller's Bundle
 * is left as it was.
 */
package app.forms;

import static org.junit.Assert.*;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputContentListenerTest {
    private static final String INFO = "androidx.core.view.extra.INPUT_CONTENT_INFO";

    @Test
    public void commitReachesReceiveContent() {
        AppCompatEditText edit = new AppCompatEditText(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat));
        // A one-slot array lets the lambda hand the payload back, because a Java lambda can only
        // capture effectively final locals.
        ContentInfoCompat[] got = new ContentInfoCompat[1];
        ViewCompat.setOnReceiveContentListener(edit, new String[] {"image/*"}, (v, payload) -> {
            got[0] = payload;
            // Returning null tells the framework that the listener consumed all of the content, so
            // none is left over for default handling.
            return null;
        });
        Uri uri = Uri.parse("content://app/a.png");
        Bundle opts = new Bundle();
        opts.putString("k", "v");

        assertTrue(new InputContentListener(edit).onCommitContent(new InputContentInfoCompat(
                uri, new ClipDescription("a", new String[] {"image/png"}), null), 1, opts));
        assertEquals(uri, got[0].getClip().getItemAt(0).getUri());
        assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, got[0].getSource());
        assertEquals("v", got[0].getExtras().getString("k"));
        assertTrue(got[0].getExtras().containsKey(INFO));
        // The payload's extras hold both the caller's "k" and the INPUT_CONTENT_INFO key, while
        // opts stays without that key. So the listener works on a copy of the options rather than
        // adding to the Bundle it was given.
        assertFalse(opts.containsKey(INFO));
    }
}
