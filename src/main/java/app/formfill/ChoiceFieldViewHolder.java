/*
 * Binds option-list fields to one of three widget sets chosen when the holder is created: a
 * LinearLayout of checkboxes, a Spinner, or a RadioGroup. The constructor finds the matching
 * container in the inflated layout, and bind casts it back by the same choiceType. Each bind
 * rebuilds the widgets from field.options and preselects them from the adapter's getAnswer. Only
 * then does it attach a listener that writes changes back through setAnswer, so filling the
 * widgets stores no answers.
 */
package app.formfill;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.geocomunal.app.R;

import app.repository.FormField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/** Binds `select`, `single_choice`, and `multiple_choice` fields. */
public final class ChoiceFieldViewHolder extends FieldViewHolder {
    /** 0 = checkboxes, 1 = spinner, 2 = radio buttons. */
    public final int choiceType;
    public final FormFieldAdapter adapter;
    /**
     * Shared by the constructor and bind; its runtime class follows choiceType, which bind relies
     * on when it casts.
     */
    public final ViewGroup container;

    public ChoiceFieldViewHolder(FormFieldAdapter formFieldAdapter, View view, int choiceType) {
        super(view);
        this.choiceType = choiceType;
        this.adapter = formFieldAdapter;
        switch (choiceType) {
            default:
                View checkboxContainer = view.findViewById(R.id.checkboxContainer);
                Intrinsics.checkNotNullExpressionValue(checkboxContainer, "findViewById(...)");
                this.container = (LinearLayout) checkboxContainer;
                return;
            case 1:
                View spinnerView = view.findViewById(R.id.spinnerOptions);
                Intrinsics.checkNotNullExpressionValue(spinnerView, "findViewById(...)");
                Spinner spinner = (Spinner) spinnerView;
                // With state saving off, the Spinner does not restore its own selection, so the
                // selection shown comes only from the answers read in bind.
                spinner.setSaveEnabled(false);
                this.container = spinner;
                return;
            case 2:
                View radioGroupView = view.findViewById(R.id.radioGroupOptions);
                Intrinsics.checkNotNullExpressionValue(radioGroupView, "findViewById(...)");
                this.container = (RadioGroup) radioGroupView;
                return;
        }
    }

    @Override
    public void bind(FormField field) {
        switch (this.choiceType) {
            case 0:
                LinearLayout linearLayout = (LinearLayout) this.container;
                // The holder is recycled across fields, so the old checkboxes must go before this
                // field's are added.
                linearLayout.removeAllViews();
                List<String> checkboxOptions = field.options;
                if (checkboxOptions == null) {
                    checkboxOptions = CollectionsKt.emptyList();
                }
                Object value = this.adapter.getAnswer.invoke(field.id);
                // Only a Collection answer preselects; a String or any other value leaves every
                // box unchecked.
                Collection answers = value instanceof Collection ? (Collection) value : null;
                if (answers == null) {
                    answers = CollectionsKt.emptyList();
                }
                // One set is shared by every checkbox listener from this bind, so each toggle sees
                // the other boxes' choices.
                LinkedHashSet selectedValues = new LinkedHashSet(answers);
                for (String option : checkboxOptions) {
                    CheckBox checkBox = new CheckBox(this.itemView.getContext());
                    checkBox.setText(option);
                    checkBox.setSaveEnabled(false);
                    // The box is checked before its listener is set, so preselecting writes no
                    // answer.
                    checkBox.setChecked(selectedValues.contains(option));
                    checkBox.setOnCheckedChangeListener(new MultiChoiceListener(selectedValues, option, this.adapter, field, checkboxOptions));
                    linearLayout.addView(checkBox);
                }
                return;
            case 1:
                Spinner spinner = (Spinner) this.container;
                List<String> spinnerOptions = field.options;
                if (spinnerOptions == null) {
                    spinnerOptions = CollectionsKt.emptyList();
                }
                View itemView = this.itemView;
                // The hint takes position 0, ahead of the options
                List items = CollectionsKt.plus(CollectionsKt.listOf(itemView.getContext().getString(R.string.field_hint_select)), spinnerOptions);
                // The listener is cleared first so that swapping the adapter and selection cannot
                // store an answer under a stale field.
                spinner.setOnItemSelectedListener(null);
                ArrayAdapter optionsAdapter = new ArrayAdapter(itemView.getContext(), android.R.layout.simple_spinner_item, items);
                optionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(optionsAdapter);
                // indexOf returns -1 for a missing or unmatched answer, which lands on 0, the
                // hint; answer B among [A, B] gives index 1 and position 2.
                spinner.setSelection(spinnerOptions.indexOf(this.adapter.getAnswer.invoke(field.id)) + 1, false);
                spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this.adapter, field, spinnerOptions));
                return;
            default:
                RadioGroup radioGroup = (RadioGroup) this.container;
                // The listener is detached before clearing and refilling, so neither clearCheck
                // nor the preselecting check below stores an answer.
                radioGroup.setOnCheckedChangeListener(null);
                radioGroup.removeAllViews();
                radioGroup.clearCheck();
                Object selected = this.adapter.getAnswer.invoke(field.id);
                List<String> radioOptions = field.options;
                if (radioOptions == null) {
                    radioOptions = CollectionsKt.emptyList();
                }
                for (String option : radioOptions) {
                    RadioButton radioButton = new RadioButton(this.itemView.getContext());
                    radioButton.setText(option);
                    // Each button needs its own id, both for check here and for the lookup in
                    // RadioCheckListener.
                    radioButton.setId(View.generateViewId());
                    radioButton.setSaveEnabled(false);
                    radioGroup.addView(radioButton);
                    if (Intrinsics.areEqual(option, selected)) {
                        radioGroup.check(radioButton.getId());
                    }
                }
                radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this, this.adapter, field));
                return;
        }
    }
}
