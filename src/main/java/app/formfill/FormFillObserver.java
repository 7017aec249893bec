/*
 * Reacts to observed values for a FormFillActivity, with kind choosing the handler. Kind 0 puts a
 * new field list into the adapter and shows the question count. Kind 1 swaps in a new image map
 * and redraws only changed rows. Kind 2 updates the progress bar and save button from a ViewState,
 * closing on success and resetting to idle on error. Any other kind shows a location-disabled
 * dialog when the value is true. Each handler throws if a view or the view model it touches is not
 * yet set.
 */
package app.formfill;

import android.view.View;
import android.widget.TextView;

import app.imageupload.ToastHelper;
import app.imageupload.ToastType;
import app.repository.FormField;

import com.example.appform.ui.formfill.FormFillActivity;
import com.geocomunal.app.R;

import java.util.List;
import java.util.Map;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FormFillObserver implements Observer {
    public final int kind;
    public final FormFillActivity activity;

    public FormFillObserver(FormFillActivity formFillActivity, int kind) {
        this.kind = kind;
        this.activity = formFillActivity;
    }

    @Override // Observer
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                List newFields = (List) value;
                FormFieldAdapter fieldsAdapter = this.activity.fieldsAdapter;
                if (fieldsAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fieldsAdapter");
                    throw null;
                }
                Intrinsics.checkNotNullParameter(newFields, "newFields");
                // Every row is redrawn because the whole list is replaced and any field may
                // differ.
                fieldsAdapter.fields = newFields;
                fieldsAdapter.notifyDataSetChanged();
                // An empty list leaves the progress text as it was, neither shown nor updated.
                if (!newFields.isEmpty()) {
                    View progressView = this.activity.progressText;
                    if (progressView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressText");
                        throw null;
                    }
                    progressView.setVisibility(View.VISIBLE);
                    TextView progressText = this.activity.progressText;
                    if (progressText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressText");
                        throw null;
                    }
                    // The format argument is the field count, so a list of 5 fields passes 5.
                    progressText.setText(this.activity.getString(R.string.formfill_questions, Integer.valueOf(newFields.size())));
                    return;
                }
                return;
            case 1:
                Map newImages = (Map) value;
                FormFieldAdapter adapter = this.activity.fieldsAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fieldsAdapter");
                    throw null;
                }
                Intrinsics.checkNotNullParameter(newImages, "newImages");
                // The old map is kept before replacement so each row can be compared against it.
                Map<String, List<String>> oldImages = adapter.imagePaths;
                adapter.imagePaths = newImages;
                int position = 0;
                // Refresh only the rows whose images changed
                for (Object field : adapter.fields) {
                    int nextPosition = position + 1;
                    // Guards the running row index against int overflow.
                    if (position < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    // Rows are compared by field id; a list that is equal in both maps, or absent
                    // from both, leaves its row untouched.
                    if (!Intrinsics.areEqual(oldImages.get(((FormField) field).id), newImages.get(((FormField) field).id))) {
                        adapter.notifyItemChanged(position);
                    }
                    position = nextPosition;
                }
                return;
            case 2:
                ViewState state = (ViewState) value;
                boolean loading = state instanceof LoadingState;
                View progressBar = this.activity.progressBar;
                if (progressBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
                View saveButton = this.activity.saveButton;
                if (saveButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("saveButton");
                    throw null;
                }
                // Saving is disabled while loading and after success, and enabled for idle and
                // error states.
                saveButton.setEnabled((loading || (state instanceof SuccessState)) ? false : true);
                // SuccessState marks a finished save, so a success toast is shown and the
                // activity closes.
                if (state instanceof SuccessState) {
                    FormFillActivity formFillActivity = this.activity;
                    String savedMessage = formFillActivity.getString(R.string.formfill_saved);
                    Intrinsics.checkNotNullExpressionValue(savedMessage, "getString(...)");
                    ToastHelper.showToast(ToastHelper.INSTANCE, formFillActivity, savedMessage, ToastType.SUCCESS);
                    this.activity.finish();
                    return;
                }
                if (state instanceof ErrorState) {
                    ToastHelper.INSTANCE.showError(this.activity, ((ErrorState) state).message);
                    FormFillViewModel viewModel = this.activity.viewModel;
                    if (viewModel != null) {
                        // After the error toast, resetting to IdleState makes the next emission
                        // re-enable the save button through the code above.
                        viewModel.uiFlow.setValue(IdleState.INSTANCE);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                }
                return;
            default:
                // Only true opens the dialog; false, such as the reset written below, does
                // nothing.
                if (((Boolean) value).booleanValue()) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
                    dialogBuilder.setTitle(this.activity.getString(R.string.location_disabled_title));
                    dialogBuilder.setMessage(this.activity.getString(R.string.location_disabled_message));
                    // The accept button has no listener, so it only dismisses the dialog.
                    dialogBuilder.setPositiveButton(this.activity.getString(R.string.accept), null);
                    dialogBuilder.create().show();
                    FormFillViewModel viewModel = this.activity.viewModel;
                    if (viewModel != null) {
                        // Passing false to gpsDisabledFlow clears the flag that opened this dialog.
                        viewModel.gpsDisabledFlow.setValue(Boolean.FALSE);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                }
                return;
        }
    }
}
