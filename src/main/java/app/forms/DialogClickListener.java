/*
 * Dialog button handler for two activities, selected by type. Types 0 and 1 act on HomeActivity's
 * SyncViewModel to log out, and any other type acts on FormFillActivity to choose an image source.
 * Type 0 first checks the pending-response count; if any remain, it opens a second confirmation
 * whose positive button is a type 1 listener. Type 1 launches the logout task with no further
 * check.
 */
package app.forms;

import android.content.DialogInterface;

import androidx.lifecycle.l0_2;

import activityresult.PickMediaRequest;
import activityresult.ResultLauncher;
import appcompat.AlertParams;
import appcompat.CompatActivity;

import com.example.appform.ui.formfill.FormFillActivity;
import com.example.appform.ui.home.HomeActivity;
import com.geocomunal.app.R;

import coroutines.CoroutineBuilders;
import dialog.AlertDialogBuilder;
import permissions.PermissionCompat;
import pickmedia.ImageOnly;
import runtime.Intrinsics;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final CompatActivity activity;

    public DialogClickListener(CompatActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int type = this.type;
        // The activity is cast inside each branch, so type 0 or 1 needs a HomeActivity and any
        // other type needs a FormFillActivity.
        CompatActivity current = activity;
        switch (type) {
            case 0:
                {
                    HomeActivity home = (HomeActivity) current;
                    SyncViewModel viewModel = home.viewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    int intValue = ((Number) viewModel.pendingCount.getValue()).intValue();
                    // For example, with 3 pending responses the message is formatted with 3 and
                    // logout waits for the user's yes; with 0 pending, the logout task starts at
                    // once.
                    if (intValue > 0) {
                        // Pending responses: ask again before logging out
                        AlertDialogBuilder builder = new AlertDialogBuilder(home);
                        AlertParams params = (AlertParams) builder.params;
                        params.title = home.getString(R.string.logout_pending_title);
                        params.message = home.getString(R.string.logout_pending_message, Integer.valueOf(intValue));
                        String string = home.getString(R.string.logout_confirm_yes);
                        DialogClickListener confirmListener = new DialogClickListener(home, 1);
                        params.positiveButtonText = string;
                        params.positiveButtonListener = confirmListener;
                        // The negative button gets text but no listener, so nothing is launched
                        // from it.
                        params.negativeButtonText = home.getString(R.string.logout_confirm_no);
                        builder.create().show();
                    } else {
                        SyncViewModel logoutViewModel = home.viewModel;
                        if (logoutViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                        // LogoutTask is launched in the scope from l0_2.h of the view model, which
                        // is the same call the type 1 branch makes after confirmation.
                        CoroutineBuilders.launch(l0_2.h(logoutViewModel), null, new LogoutTask(logoutViewModel, null, 1), 3);
                    }
                    return;
                }
            case 1:
                {
                    SyncViewModel viewModel = ((HomeActivity) current).viewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    CoroutineBuilders.launch(l0_2.h(viewModel), null, new LogoutTask(viewModel, null, 1), 3);
                    return;
                }
            default:
                {
                    FormFillActivity formFill = (FormFillActivity) current;
                    // which is the index of the chosen item: 1 opens the photo picker restricted
                    // to images, and every other value, including 0, takes the camera path.
                    if (which == 1) {
                        ResultLauncher launcher = formFill.pickImageLauncher;
                        PickMediaRequest request = new PickMediaRequest();
                        request.mediaType = ImageOnly.INSTANCE;
                        launcher.launch(request);
                    } else {
                        // 0 is PackageManager.PERMISSION_GRANTED: when the permission is already
                        // held, the camera opens directly; otherwise the permission launcher asks
                        // for it first.
                        if (PermissionCompat.checkSelfPermission(formFill, "android.permission.CAMERA") == 0) {
                            formFill.openCamera();
                        } else {
                            formFill.cameraPermissionLauncher.launch("android.permission.CAMERA");
                        }
                    }
                    return;
                }
        }
    }
}
