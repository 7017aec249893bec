package app.formfill;

import app.forms.DialogClickListener;

import com.example.appform.ui.formfill.FormFillActivity;
import com.geocomunal.app.R;

import t5.s0_2;

public final class FormFillHandler extends l5.h implements k5.l_2 {
    public final int kind;

    /**
     * kind selects which body h runs; every other constructor argument goes to the superclass
     * unchanged.
     */
    public FormFillHandler(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int kind) {
        super(arity, receiver, owner, name, signature, flags, extraFlags);
        this.kind = kind;
    }

    @Override // k5.l_2
    public final Object h(Object obj) {
        // kind 0 reads one answer, kind 1 opens the image source chooser, and any other kind
        // passes a Throwable to the receiver.
        switch (kind) {
            case 0:
                String fieldId = (String) obj;
                l5.i_2.e(fieldId, "p0");
                FormFillViewModel formFillViewModel = (FormFillViewModel) this.c;
                formFillViewModel.getClass();
                return formFillViewModel.answers.get(fieldId);
            case 1:
                String imageFieldId = (String) obj;
                l5.i_2.e(imageFieldId, "p0");
                FormFillActivity formFillActivity = (FormFillActivity) this.c;
                FormFillViewModel activityViewModel = formFillActivity.viewModel;
                if (activityViewModel == null) {
                    l5.i_2.h("viewModel");
                    throw null;
                }
                // The field id is stored under "image_field" before the dialog opens, because
                // saveImage reads that key to know which field a picked image belongs to.
                activityViewModel.savedState.c(imageFieldId, "image_field");
                // Take photo is option 0 and gallery is option 1.
                String[] options = {formFillActivity.getString(R.string.image_take_photo), formFillActivity.getString(R.string.image_from_gallery)};
                e3.f_2 dialogBuilder = new e3.f_2(formFillActivity);
                f.b_2 alertParams = (f.b_2) dialogBuilder.c;
                alertParams.d = formFillActivity.getString(R.string.image_add);
                DialogClickListener dialogClickListener = new DialogClickListener(formFillActivity, 2);
                alertParams.k = options;
                alertParams.m = dialogClickListener;
                dialogBuilder.a().show();
                return y4.h.a;
            default:
                Throwable it = (Throwable) obj;
                ((s0_2) this.c).l(it);
                return y4.h.a;
        }
    }
}
