package app.formfill;

import android.net.Uri;

import androidx.lifecycle.i0;

import com.example.appform.ui.formfill.FormFillActivity;
import com.geocomunal.app.R;

import app.imageupload.ToastHelper;
import app.imageupload.ToastType;

import c.c_2;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** Result callbacks of FormFillActivity: camera capture, picked image, location and image permissions. */
public final class FormFillCallback implements c_2 {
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
    public final void a(Object obj) {
        switch (this.requestCode) {
            case 0:
                boolean success = ((Boolean) obj).booleanValue();
                FormFillViewModel formFillViewModel = this.activity.viewModel;
                if (formFillViewModel == null) {
                    l5.i_2.h("viewModel");
                    throw null;
                }
                i0 savedState = formFillViewModel.savedState;
                String str2 = (String) savedState.b("camera");
                if (str2 != null) {
                    File file = new File(str2);
                    // The pending camera path is cleared before the result is handled, so it is
                    // consumed only once.
                    savedState.c(null, "camera");
                    if (success) {
                        Uri fromFile = Uri.fromFile(file);
                        l5.i_2.d(fromFile, "fromFile(...)");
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
                        l5.i_2.h("viewModel");
                        throw null;
                    }
                }
                int initialValue1 = FormFillActivity.INITIAL_VALUE;
                return;
            case 2:
                Map map = (Map) obj;
                int initialValue2 = FormFillActivity.INITIAL_VALUE;
                l5.i_2.e(map, "permissions");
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
                    l5.i_2.d(string, "getString(...)");
                    ToastHelper.showToast(ToastHelper.INSTANCE, formFillActivity, string, ToastType.WARNING);
                    return;
                }
                FormFillActivity formFillActivity2 = this.activity;
                String string2 = formFillActivity2.getString(R.string.location_permission_needed);
                l5.i_2.d(string2, "getString(...)");
                ToastHelper.showToast(ToastHelper.INSTANCE, formFillActivity2, string2, ToastType.WARNING);
                return;
            default:
                boolean granted = ((Boolean) obj).booleanValue();
                int initialValue3 = FormFillActivity.INITIAL_VALUE;
                // Granting the permission goes straight on to launching the camera.
                if (granted) {
                    this.activity.launchCamera();
                    return;
                }
                FormFillActivity formFillActivity3 = this.activity;
                String string3 = formFillActivity3.getString(R.string.image_permission_needed);
                l5.i_2.d(string3, "getString(...)");
                ToastHelper.showToast(ToastHelper.INSTANCE, formFillActivity3, string3, ToastType.WARNING);
                return;
        }
    }
}
