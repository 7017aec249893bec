package app.formfill;

import android.view.View;
import android.widget.AdapterView;

import app.repository.FormField;

import java.util.List;

/** Stores the option picked in a `select` field's spinner; position 0 is the hint and stores no answer. */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final FormFieldAdapter adapter;
    public final FormField field;
    public final List options;

    public SpinnerSelectionListener(FormFieldAdapter formFieldAdapter, FormField formField, List list) {
        this.adapter = formFieldAdapter;
        this.field = formField;
        this.options = list;
    }

    /** Implements OnItemSelectedListener interface. */
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        AnswerUpdater answerUpdater = this.adapter.setAnswer;
        String str = this.field.id;
        int index = (position - 1);
        Object selected;
        if (index >= 0 && index < this.options.size()) {
            selected = this.options.get(index);
        } else {
            selected = null;
        }
        answerUpdater.invoke(str, selected);
    }

    /** Implements OnItemSelectedListener interface. */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
