package app.formfill;

import android.widget.CompoundButton;

import app.repository.FormField;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** Keeps the checked options of a `multiple_choice` field in the answers, in option order. */
public final class MultiChoiceListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * One set is shared by all checkboxes of a field within one bind, so each toggle sees the
     * others' state.
     */
    public final LinkedHashSet selectedValues;
    public final String optionValue;
    public final FormFieldAdapter adapter;
    public final FormField field;
    public final List options;

    public MultiChoiceListener(LinkedHashSet linkedHashSet, String str, FormFieldAdapter formFieldAdapter, FormField formField, List list) {
        this.selectedValues = linkedHashSet;
        this.optionValue = str;
        this.adapter = formFieldAdapter;
        this.field = formField;
        this.options = list;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
        LinkedHashSet linkedHashSet = this.selectedValues;
        String str = this.optionValue;
        if (isChecked) {
            linkedHashSet.add(str);
        } else {
            linkedHashSet.remove(str);
        }
        AnswerUpdater answerUpdater = this.adapter.setAnswer;
        FormField formField = this.field;
        List<String> list = this.options;
        ArrayList arrayList = new ArrayList();
        for (Object obj : list) {
            if (linkedHashSet.contains((String) obj)) {
                arrayList.add(obj);
            }
        }
        // No checked option is stored as no answer
        answerUpdater.invoke(formField.id, arrayList.isEmpty() ? null : arrayList);
    }
}
