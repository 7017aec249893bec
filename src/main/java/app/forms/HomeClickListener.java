/*
 * Click handler for the two sync buttons of HomeActivity. Both start a sync through the
 * activity's SyncViewModel. The type given at construction tells them apart: type 0
 * syncs the forms (syncForms), and every other type sends the responses (syncResponses).
 */
package app.forms;

import android.view.View;

import com.example.appform.ui.home.HomeActivity;

import kotlin.jvm.internal.Intrinsics;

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
                    viewModel.syncForms();
                    return;
                }
            default:
                {
                    SyncViewModel viewModel = activity.viewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    viewModel.syncResponses();
                    return;
                }
        }
    }
}
