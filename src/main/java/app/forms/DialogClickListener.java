/*
 * Dialog button handler for two activities, selected by type. Types 0 and 1 act on HomeActivity's
 * SyncViewModel to log out, and any other type acts on FormFillActivity to choose an image source.
 * Type 0 first checks the pending-response count; if any remain, it opens a second confirmation
 * whose positive button is a type 1 listener. Type 1 logs out with no further check.
 */
package app.forms;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.example.appform.ui.formfill.FormFillActivity;
import com.example.appform.ui.home.HomeActivity;
import com.geocomunal.app.R;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final AppCompatActivity activity;

    public DialogClickListener(AppCompatActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The activity is cast inside each branch, so type 0 or 1 needs a HomeActivity and any
        // other type needs a FormFillActivity.
        switch (type) {
            case 0:
                {
                    HomeActivity home = (HomeActivity) activity;
                    SyncViewModel viewModel = home.viewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    int pendingCount = viewModel.pendingCount.getValue().intValue();
                    // For example, with 3 pending responses the message is formatted with 3 and
                    // logout waits for the user's yes; with 0 pending, logout starts at
                    // once.
                    if (pendingCount > 0) {
                        // Pending responses: ask again before logging out
                        AlertDialog.Builder builder = new AlertDialog.Builder(home);
                        builder.setTitle(home.getString(R.string.logout_pending_title));
                        builder.setMessage(home.getString(R.string.logout_pending_message, Integer.valueOf(pendingCount)));
                        String yesText = home.getString(R.string.logout_confirm_yes);
                        DialogClickListener confirmListener = new DialogClickListener(home, 1);
                        builder.setPositiveButton(yesText, confirmListener);
                        // The negative button gets text but no listener, so nothing is launched
                        // from it.
                        builder.setNegativeButton(home.getString(R.string.logout_confirm_no), null);
                        builder.create().show();
                    } else {
                        SyncViewModel logoutViewModel = home.viewModel;
                        if (logoutViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                        // logout() runs in the view model's scope; it is the same call the type 1
                        // branch makes after confirmation.
                        logoutViewModel.logout();
                    }
                    return;
                }
            case 1:
                {
                    SyncViewModel viewModel = ((HomeActivity) activity).viewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    viewModel.logout();
                    return;
                }
            default:
                {
                    FormFillActivity formFill = (FormFillActivity) activity;
                    // which is the index of the chosen item: 1 opens the photo picker restricted
                    // to images, and every other value, including 0, takes the camera path.
                    if (which == 1) {
                        ActivityResultLauncher launcher = formFill.pickImageLauncher;
                        PickVisualMediaRequest.Builder requestBuilder = new PickVisualMediaRequest.Builder();
                        requestBuilder.setMediaType(ImageOnly.INSTANCE);
                        launcher.launch(requestBuilder.build());
                    } else {
                        // When the permission is already held, the camera opens directly;
                        // otherwise the permission launcher asks for it first.
                        if (ContextCompat.checkSelfPermission(formFill, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                            formFill.launchCamera();
                        } else {
                            formFill.cameraPermissionLauncher.launch("android.permission.CAMERA");
                        }
                    }
                    return;
                }
        }
    }
}
