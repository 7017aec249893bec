/*
 * Handles the two buttons of the form screen, chosen by mode. Mode 0 hands the click to the
 * activity's back dispatcher. Any other mode checks the required fields against the view model. It
 * then either moves the UI state to LoadingState and starts SaveFormCoroutine in the view model's
 * scope, or sets an ErrorState naming the missing fields. While the state is LoadingState, submit
 * clicks do nothing.
 */
package app.formfill;

import android.view.View;

import androidx.lifecycle.ViewModelKt;

import com.example.appform.ui.formfill.FormFillActivity;

import app.repository.FormField;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableStateFlow;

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
                this.activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                FormFillViewModel formFillViewModel = this.activity.viewModel;
                // A click before viewModel is assigned throws an uninitialized-property exception.
                if (formFillViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                MutableStateFlow uiState = formFillViewModel.uiFlow;
                // Ignore clicks while a submission is running
                if (!Intrinsics.areEqual(uiState.getValue(), LoadingState.INSTANCE)) {
                    Iterable fields = (Iterable) formFillViewModel.fields.getValue();
                    ArrayList missingFields = new ArrayList();
                    for (Object item : fields) {
                        FormField formField = (FormField) item;
                        boolean missingAnswer = false;
                        if (formField.required) {
                            String fieldId = formField.id;
                            boolean empty;
                            // Image fields keep their pictures apart from the answers, so they
                            // count as filled when getImagesFor returns a non-empty list.
                            if (Intrinsics.areEqual(formField.type, "image")) {
                                empty = formFillViewModel.getImagesFor(fieldId).isEmpty();
                            } else {
                                // For instance, a text answer of two spaces is missing, a number
                                // answer of 0.0 is present, and an empty checkbox list is missing.
                                Object answer = formFillViewModel.answers.get(fieldId);
                                // A null value, a blank String, or an empty
                                // collection counts as missing. Any other value, such as a Double,
                                // counts as answered.
                                empty = answer == null ? true
                                        : answer instanceof String ? StringsKt.isBlank((CharSequence) answer)
                                        : answer instanceof Collection ? ((Collection) answer).isEmpty() : false;
                            }
                            if (empty) {
                                missingAnswer = true;
                            }
                        }
                        if (missingAnswer) {
                            missingFields.add(item);
                        }
                    }
                    // LoadingState is set before the launch, so a second tap during the save falls
                    // into the ignored case.
                    if (missingFields.isEmpty()) {
                        uiState.setValue(LoadingState.INSTANCE);
                        BuildersKt.launch(ViewModelKt.getViewModelScope(formFillViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveFormCoroutine(formFillViewModel, null, 0));
                        return;
                    }
                    // A limit of -1 means no truncation, so every missing field is listed; two
                    // fields mapped to A and B give A, B.
                    String labels = CollectionsKt.joinToString(missingFields, ", ", "", "", -1, "...", new FieldMapper(0));
                    uiState.setValue(new ErrorState("Completa los campos obligatorios: ".concat(labels)));
                    return;
                }
                // Reached only while a submission is loading.
                return;
        }
    }
}
