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
    public final int requestCode;

    /**
     * requestCode selects the result: 0 is a camera capture, 1 a picked image, 2 location
     * permissions, and any other code the camera permission.
     */
    public FormFillCallback(FormFillActivity formFillActivity, int requestCode) {
        this.requestCode = requestCode;
        this.activity = formFillActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.requestCode) {
            case 0:
                boolean success = ((Boolean) obj).booleanValue();
                FormFillViewModel formFillViewModel = this.activity.viewModel;
                if (formFillViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                SavedStateHandle savedState = formFillViewModel.savedState;
                String str2 = (String) savedState.get("camera");
                if (str2 != null) {
                    File file = new File(str2);
                    // The pending camera path is cleared before the result is handled, so it is
                    // consumed only once.
                    savedState.set("camera", null);
                    if (success) {
                        Uri fromFile = Uri.fromFile(file);
                        Intrinsics.checkNotNullExpressionValue(fromFile, "fromFile(...)");
                        formFillViewModel.saveImage(fromFile, file);
                        return;
                    }
                    // On a failed capture the file reserved for the photo is deleted instead of
                    // saved.
                    file.delete();
                    return;
                }
                return;
            case 1:
                Uri uri = (Uri) obj;
                // A null uri means nothing was picked, and nothing is done.
                if (uri != null) {
                    FormFillViewModel formFillViewModel2 = this.activity.viewModel;
                    if (formFillViewModel2 != null) {
                        formFillViewModel2.saveImage(uri, null);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                }
                return;
            case 2:
                Map map = (Map) obj;
                Intrinsics.checkNotNullParameter(map, "permissions");
                Collection values = map.values();
                // One granted location permission is enough
                if (values != null && !values.isEmpty()) {
                    Iterator it = values.iterator();
                    while (it.hasNext()) {
                        if (((Boolean) it.next()).booleanValue()) {
                            return;
                        }
                    }
                    FormFillActivity formFillActivity = this.activity;
                    String string = formFillActivity.getString(R.string.location_permission_needed);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    ToastHelper.showToast(ToastHelper.INSTANCE, formFillActivity, string, ToastType.WARNING);
                    return;
                }
                FormFillActivity formFillActivity2 = this.activity;
                String string2 = formFillActivity2.getString(R.string.location_permission_needed);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                ToastHelper.showToast(ToastHelper.INSTANCE, formFillActivity2, string2, ToastType.WARNING);
                return;
            default:
                boolean granted = ((Boolean) obj).booleanValue();
                // Granting the permission goes straight on to launching the camera.
                if (granted) {
                    this.activity.launchCamera();
                    return;
                }
                FormFillActivity formFillActivity3 = this.activity;
                String string3 = formFillActivity3.getString(R.string.image_permission_needed);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                ToastHelper.showToast(ToastHelper.INSTANCE, formFillActivity3, string3, ToastType.WARNING);
                return;
        }
    }
}
