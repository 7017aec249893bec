/*
 * Maps a spinner position back to an option by subtracting the hint slot, then stores it; the hint
 * or any out-of-range position stores null.
 */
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

    public SpinnerSelectionListener(FormFieldAdapter formFieldAdapter, FormField formField, List options) {
        this.adapter = formFieldAdapter;
        this.field = formField;
        this.options = options;
    }

    /** Implements OnItemSelectedListener interface. */
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        AnswerUpdater answerUpdater = this.adapter.setAnswer;
        // With options [A, B], position 0 gives -1 and null, while position 2 gives index 1 and B.
        int index = (position - 1);
        Object selected;
        if (index >= 0 && index < this.options.size()) {
            selected = this.options.get(index);
        } else {
            selected = null;
        }
        answerUpdater.invoke(this.field.id, selected);
    }

    /** Implements OnItemSelectedListener interface. */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
