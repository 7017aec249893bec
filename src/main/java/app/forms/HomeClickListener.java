/*
 * Click handler for the two sync buttons of HomeActivity. Both start a SyncTask through the
 * activity's SyncViewModel.launchSync. The type given at construction tells them apart: type 0
 * passes 0 as the task's last argument, and every other type passes 1.
 */
package app.forms;

import android.view.View;

import com.example.appform.ui.home.HomeActivity;

import runtime.Intrinsics;

public final class HomeClickListener implements View.OnClickListener {
    public final int type;
    public final HomeActivity activity;

    public HomeClickListener(HomeActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                {
                    SyncViewModel viewModel = activity.viewModel;
                    // The view model must already be set on the activity; if it is null, the call
                    // always ends in an exception, either from the helper or from throw null.
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    viewModel.launchSync(new SyncTask(viewModel, null, 0));
                    return;
                }
            default:
                {
                    SyncViewModel viewModel = activity.viewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    viewModel.launchSync(new SyncTask(viewModel, null, 1));
                    return;
                }
        }
    }
}
