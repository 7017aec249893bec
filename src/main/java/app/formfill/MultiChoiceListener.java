/*
 * One listener per checkbox, all sharing the selected set built in one bind. A toggle adds or
 * removes its option, then rebuilds the stored answer by walking the options in order. The answer
 * therefore follows option order rather than click order and leaves out values not among the
 * options.
 */
package app.formfill;

import android.widget.CompoundButton;

import app.repository.FormField;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** Keeps the checked options of a `multiple_choice` field in the answers, in option order. */
public final class MultiChoiceListener implements CompoundButton.OnCheckedChangeListener {
    public final LinkedHashSet selectedValues;
    public final String optionValue;
    public final FormFieldAdapter adapter;
    public final FormField field;
    public final List options;

    public MultiChoiceListener(LinkedHashSet selectedValues, String optionValue, FormFieldAdapter formFieldAdapter, FormField formField, List options) {
        this.selectedValues = selectedValues;
        this.optionValue = optionValue;
        this.adapter = formFieldAdapter;
        this.field = formField;
        this.options = options;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
        LinkedHashSet selected = this.selectedValues;
        String option = this.optionValue;
        // Adding an option already present, or removing an absent one, leaves the set as it is.
        if (isChecked) {
            selected.add(option);
        } else {
            selected.remove(option);
        }
        AnswerUpdater answerUpdater = this.adapter.setAnswer;
        ArrayList checkedOptions = new ArrayList();
        // With options [A, B, C], checking C then A gives the set {C, A} but stores [A, C].
        for (Object candidate : this.options) {
            if (selected.contains((String) candidate)) {
                checkedOptions.add(candidate);
            }
        }
        // No checked option is stored as no answer
        answerUpdater.invoke(this.field.id, checkedOptions.isEmpty() ? null : checkedOptions);
    }
}
