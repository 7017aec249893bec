/*
 * Builds a StoreViewModel through its FACTORY and a FlagViewModel through ViewModelFactory(1) in
 * one ViewModelStore. It expects the flag to be set, and expects the StoreViewModel's store to be
 * empty once the ViewModelStore is cleared.
 */
package app.viewmodel2;

import static org.junit.Assert.*;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import models.FlagViewModel;

import org.junit.Test;

public class ViewModelFactoryTest {

    @Test
    public void eachKindBuildsItsViewModel() {
        ViewModelStore store = new ViewModelStore();
        StoreViewModel storeModel = new ViewModelProvider(store, StoreViewModel.FACTORY).get(StoreViewModel.class);
        assertTrue(new ViewModelProvider(store, new ViewModelFactory(1)).get(FlagViewModel.class).flag);
        store.clear();
        assertEquals(0, storeModel.store.size());
    }
}
