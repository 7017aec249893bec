/*
 * Wraps another TransformationMethod and runs its output through EmojiCompat, so text shown in a
 * view gets emoji processing on top of whatever the wrapped method does.
 */
package app.text;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

public final class ConvertingTransformationMethod implements TransformationMethod {

    public final TransformationMethod wrapped;

    public ConvertingTransformationMethod(TransformationMethod wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {

        // Checked first, so edit-mode rendering returns the raw text and never reaches
        // EmojiCompat.get().
        if (view.isInEditMode()) {
            return source;
        }

        CharSequence transformed = source;

        if (wrapped != null) {
            transformed = wrapped.getTransformation(source, view);
        }

        // If EmojiCompat has not finished loading, the wrapped result is returned unprocessed; a
        // null wrapped method counts as no transformation.
        if (transformed != null &&
                EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {

            transformed =
                    EmojiCompat.get().process(transformed, 0, transformed.length());
        }

        return transformed;
    }

    @Override
    public void onFocusChanged(View view,
                               CharSequence sourceText,
                               boolean focused,
                               int direction,
                               android.graphics.Rect previouslyFocusedRect) {
        if (wrapped != null) {
            wrapped.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
