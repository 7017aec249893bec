package app.formfill;

import android.view.View;

import androidx.lifecycle.l0_2;

import com.example.appform.ui.formfill.FormFillActivity;

import app.repository.FormField;

import java.util.ArrayList;
import java.util.Collection;

/** Click handler of FormFillActivity: mode 0 goes back, otherwise checks the required fields and submits. */
public final class FormClickListener implements View.OnClickListener {
    public final int mode;
    public final FormFillActivity activity;

    public FormClickListener(FormFillActivity formFillActivity, int mode) {
        this.mode = mode;
        this.activity = formFillActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                int initialValue = FormFillActivity.INITIAL_VALUE;
                this.activity.i().b();
                return;
            default:
                FormFillViewModel formFillViewModel = this.activity.viewModel;
                if (formFillViewModel == null) {
                    l5.i_2.h("viewModel");
                    throw null;
                }
                v5.d_2 uiState = formFillViewModel.uiFlow;
                // Ignore clicks while a submission is running
                if (!l5.i_2.a(uiState.b(), LoadingState.INSTANCE)) {
                    Iterable fields = (Iterable) formFillViewModel.fields.b();
                    ArrayList arrayList = new ArrayList();
                    for (Object obj : fields) {
                        FormField formField = (FormField) obj;
                        boolean missingAnswer = false;
                        if (formField.required) {
                            String str = formField.id;
                            boolean empty;
                            if (l5.i_2.a(formField.type, "image")) {
                                // Image fields count as answered only when they have at least one
                                // image, whatever the answers map holds.
                                empty = formFillViewModel.getImagesFor(str).isEmpty();
                            } else {
                                Object answer = formFillViewModel.answers.get(str);
                                // A null value, a String failing the s5.d_2.R check, or an empty
                                // collection counts as missing. Any other value, such as a Double,
                                // counts as answered.
                                empty = answer == null ? true
                                        : answer instanceof String ? s5.d_2.R((CharSequence) answer)
                                        : answer instanceof Collection ? ((Collection) answer).isEmpty() : false;
                            }
                            if (empty) {
                                missingAnswer = true;
                            }
                        }
                        if (missingAnswer) {
                            arrayList.add(obj);
                        }
                    }
                    if (arrayList.isEmpty()) {
                        // The loading state is set before the submission starts, so the guard
                        // above already blocks the next tap.
                        uiState.c(LoadingState.INSTANCE);
                        t5.u_2.f(l0_2.h(formFillViewModel), null, new LoginScreenSetup(formFillViewModel, null, 0), 3);
                        return;
                    }
                    // The error lists the missing fields mapped through FieldMapper and joined
                    // with ", ".
                    String labels = z4.i_2.S(arrayList, ", ", null, null, new FieldMapper(0), 30);
                    uiState.c(new ErrorState("Completa los campos obligatorios: ".concat(labels)));
                    return;
                }
                return;
        }
    }
}
