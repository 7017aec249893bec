/*
 * Turns content committed by the keyboard into a clip, with link URI and extras, and hands it to
 * the edit text's receive-content handling. When the keyboard asks for read permission, that
 * permission is requested first and the raw input content info is added to the extras. The clip is
 * then built from the content URI, using a builder chosen by SDK level.
 */
package app.forms;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.lifecycle.b0_2;

import compat.ContentInfoBuilder;
import compat.LegacyContentInfoBuilder;
import compat.ReceiveContentHelper;
import inputcontent.InputContentInfoImpl;
import widget.CommitContentListener;
import widget.CompatEditText;

public final class InputContentListener implements CommitContentListener {
    public final Object target;

    public InputContentListener(Object target) {
        this.target = target;
    }

    @Override
    public boolean onCommitContent(b0_2 contentInfo, int flags, Bundle bundle) {
        CompatEditText editText = (CompatEditText) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        // Flag 1: the keyboard asks for read permission on the content URI
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((InputContentInfoImpl) contentInfo.c).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // A failed permission request rejects the content, so nothing is handed on without
                // read access.
                return false;
            }
            Parcelable parcelable = (Parcelable) ((InputContentInfoImpl) contentInfo.c).getInputContentInfo();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // The caller's bundle is copied rather than changed before the extra is added.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        InputContentInfoImpl info = (InputContentInfoImpl) contentInfo.c;
        ClipData clip = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
        ContentInfoBuilder builder;
        if (sdkInt >= 31) {
            builder = new b0_2(clip, 2);
        } else {
            LegacyContentInfoBuilder legacyBuilder = new LegacyContentInfoBuilder();
            builder = legacyBuilder;
            legacyBuilder.clip = clip;
            // Both builders get the same clip and source value 2, so the payload matches on every
            // SDK level.
            legacyBuilder.source = 2;
        }
        builder.setLinkUri(info.getLinkUri());
        builder.setExtras(bundle);
        // The commit counts as handled only when performReceiveContent returns null.
        return ReceiveContentHelper.performReceiveContent(editText, builder.build()) == null;
    }
}
