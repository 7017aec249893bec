package app.viewmodel2;

import androidx.lifecycle.ViewModel;

import collection.IndexedArray;

public class StoreViewModel extends ViewModel {
    /**
     * Shared factory with kind 0, so it always builds a StoreViewModel.
     */
    public static final ViewModelFactory FACTORY = new ViewModelFactory(0);
    public final IndexedArray store = new IndexedArray();

    @Override
    public final void onCleared() {
        IndexedArray store = this.store;
        // Clearing with entries still present throws before any slot is reset.
        if (store.size > 0) {
            // stored entries cannot be released here, so a non-empty store fails
            store.values[0].getClass();
            throw new ClassCastException();
        }
        Object[] values = store.values;
        for (int i = 0; i < store.size; i++) {
            values[i] = null;
        }
        store.size = 0;
    }
}
