/*
 * Looks up the checked button in the holder's RadioGroup by id and stores its text as the field's
 * answer.
 */
package app.formfill;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.repository.FormField;

import kotlin.jvm.internal.Intrinsics;

/** Stores the text of the checked radio button as the answer of a `single_choice` field. */
public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final ChoiceFieldViewHolder holder;
    public final FormFieldAdapter adapter;
    public final FormField field;

    public RadioCheckListener(ChoiceFieldViewHolder choiceFieldViewHolder, FormFieldAdapter formFieldAdapter, FormField formField) {
        this.holder = choiceFieldViewHolder;
        this.adapter = formFieldAdapter;
        this.field = formField;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        Intrinsics.checkNotNullParameter(radioGroup, "<unused var>");
        // The holder's container is searched, not the group passed in.
        RadioButton radioButton = (RadioButton) ((RadioGroup) holder.container).findViewById(checkedId);
        // After clearCheck the id is -1, no view matches, and the stored answer stays unchanged.
        if (radioButton != null) {
            this.adapter.setAnswer.invoke(this.field.id, radioButton.getText().toString());
        }
    }
}
