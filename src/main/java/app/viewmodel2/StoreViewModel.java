/*
 * ViewModel owning a SparseArrayCompat store that must be empty when cleared. FACTORY builds it
 * through ViewModelFactory kind 0.
 */
package app.viewmodel2;

import androidx.lifecycle.ViewModel;

import androidx.collection.SparseArrayCompat;

public class StoreViewModel extends ViewModel {
    /**
     * Kind 0 makes the factory return a new StoreViewModel.
     */
    public static final ViewModelFactory FACTORY = new ViewModelFactory(0);
    public final SparseArrayCompat store = new SparseArrayCompat();

    @Override
    public final void onCleared() {
        SparseArrayCompat store = this.store;
        if (store.size() > 0) {
            // stored entries cannot be released here, so a non-empty store fails
            store.valueAt(0).getClass();
            throw new ClassCastException();
        }
        for (int i = 0; i < store.size(); i++) {
            store.setValueAt(i, null);
        }
        store.clear();
    }
}
