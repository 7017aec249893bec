/*
 * Serves four activity-result launchers with one class, and requestCode decides how the result
 * object is read. Code 0 is a camera capture reporting success as a Boolean, and 1 is a picked
 * image Uri that may be null. Code 2 is a map of location permissions to grant flags, and any
 * other code is the camera permission's Boolean. Captured and picked images both end in the view
 * model's saveImage, while a denied permission shows a warning toast.
 */
package app.formfill;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.SavedStateHandle;

import com.example.appform.ui.formfill.FormFillActivity;
import com.geocomunal.app.R;

import app.imageupload.ToastHelper;
import app.imageupload.ToastType;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** Result callbacks of FormFillActivity: camera capture, picked image, location and image permissions. */
public final class FormFillCallback implements ActivityResultCallback {
    public final FormFillActivity activity;
    /**
     * Must match the launcher's result type, or the cast in onActivityResult fails.
     */
    public final int requestCode;

    public FormFillCallback(FormFillActivity formFillActivity, int requestCode) {
        this.requestCode = requestCode;
        this.activity = formFillActivity;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.requestCode) {
            case 0:
                boolean success = ((Boolean) result).booleanValue();
                FormFillViewModel formFillViewModel = this.activity.viewModel;
                if (formFillViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                SavedStateHandle savedState = formFillViewModel.savedState;
                // The capture's target path is kept in the saved-state handle under camera, so it
                // outlives activity recreation; with no path stored, the result is ignored.
                String cameraPath = (String) savedState.get("camera");
                if (cameraPath != null) {
                    File file = new File(cameraPath);
                    // The path is cleared before handling so a later result cannot reuse the same
                    // file.
                    savedState.set("camera", null);
                    if (success) {
                        Uri fileUri = Uri.fromFile(file);
                        Intrinsics.checkNotNullExpressionValue(fileUri, "fromFile(...)");
                        // A capture passes its own file along; a picked image passes null instead.
                        formFillViewModel.saveImage(fileUri, file);
                        return;
                    }
                    // A cancelled or failed capture deletes its file.
                    file.delete();
                    return;
                }
                return;
            case 1:
                Uri uri = (Uri) result;
                // The Uri is null when the picker is dismissed without a choice.
                if (uri != null) {
                    FormFillViewModel viewModel = this.activity.viewModel;
                    if (viewModel != null) {
                        viewModel.saveImage(uri, null);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                }
                return;
            case 2:
                Map permissions = (Map) result;
                Intrinsics.checkNotNullParameter(permissions, "permissions");
                Collection values = permissions.values();
                // One granted location permission is enough
                if (values != null && !values.isEmpty()) {
                    Iterator it = values.iterator();
                    while (it.hasNext()) {
                        if (((Boolean) it.next()).booleanValue()) {
                            return;
                        }
                    }
                    FormFillActivity formFillActivity = this.activity;
                    String locationMessage = formFillActivity.getString(R.string.location_permission_needed);
                    Intrinsics.checkNotNullExpressionValue(locationMessage, "getString(...)");
                    ToastHelper.showToast(ToastHelper.INSTANCE, formFillActivity, locationMessage, ToastType.WARNING);
                    return;
                }
                // An empty or null map also counts as denied.
                FormFillActivity formFillActivity = this.activity;
                String locationMessage = formFillActivity.getString(R.string.location_permission_needed);
                Intrinsics.checkNotNullExpressionValue(locationMessage, "getString(...)");
                ToastHelper.showToast(ToastHelper.INSTANCE, formFillActivity, locationMessage, ToastType.WARNING);
                return;
            default:
                // Any code other than 0 to 2 lands here and expects a Boolean result.
                boolean granted = ((Boolean) result).booleanValue();
                if (granted) {
                    // With permission granted, the capture starts right away.
                    this.activity.launchCamera();
                    return;
                }
                FormFillActivity activity = this.activity;
                String cameraMessage = activity.getString(R.string.image_permission_needed);
                Intrinsics.checkNotNullExpressionValue(cameraMessage, "getString(...)");
                ToastHelper.showToast(ToastHelper.INSTANCE, activity, cameraMessage, ToastType.WARNING);
                return;
        }
    }
}
