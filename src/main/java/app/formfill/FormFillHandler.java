/*
 * Provides three single-argument actions, chosen by kind. Kind 0 looks up the stored answer for a
 * field id on a FormFillViewModel. Kind 1, on a FormFillActivity, records the field id as
 * "image_field" in saved state and shows a dialog offering to take a photo or pick one from the
 * gallery. Any other kind forwards a Throwable to a JobNode.
 */
package app.formfill;

import app.forms.DialogClickListener;

import com.example.appform.ui.formfill.FormFillActivity;
import com.geocomunal.app.R;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.JobNode;

public final class FormFillHandler extends FunctionReferenceImpl implements Function1 {
    public final int kind;

    /**
     * kind selects which body invoke runs; the other constructor arguments but extraFlags go to the
     * superclass unchanged.
     */
    public FormFillHandler(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override // Function1
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0:
                String fieldId = (String) arg;
                Intrinsics.checkNotNullParameter(fieldId, "p0");
                FormFillViewModel formFillViewModel = (FormFillViewModel) this.receiver;
                // Yields null when the field has no answer.
                return formFillViewModel.answers.get(fieldId);
            case 1:
                String imageFieldId = (String) arg;
                Intrinsics.checkNotNullParameter(imageFieldId, "p0");
                FormFillActivity formFillActivity = (FormFillActivity) this.receiver;
                FormFillViewModel activityViewModel = formFillActivity.viewModel;
                if (activityViewModel == null) {
                    // An unset viewModel throws here, before saved state or the dialog are
                    // touched.
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // Keeping the field id in saved state lets saveImage read it back once the chosen
                // image arrives.
                activityViewModel.savedState.set("image_field", imageFieldId);
                String[] options = {formFillActivity.getString(R.string.image_take_photo), formFillActivity.getString(R.string.image_from_gallery)};
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(formFillActivity);
                dialogBuilder.setTitle(formFillActivity.getString(R.string.image_add));
                // Listener kind 2 handles the chosen item; in options, index 0 is take photo and
                // index 1 is gallery.
                DialogClickListener dialogClickListener = new DialogClickListener(formFillActivity, 2);
                dialogBuilder.setItems(options, dialogClickListener);
                dialogBuilder.create().show();
                return Unit.INSTANCE;
            default:
                Throwable it = (Throwable) arg;
                ((JobNode) this.receiver).invoke(it);
                return Unit.INSTANCE;
        }
    }
}
