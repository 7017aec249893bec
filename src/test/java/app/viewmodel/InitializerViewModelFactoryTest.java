/*
 * Checks that InitializerViewModelFactory builds a view model with the first entry whose class
 * matches, passing it the creation extras given to the provider. It also checks that a class
 * without an entry throws IllegalArgumentException naming that class.
 */
package app.viewmodel;

import static org.junit.Assert.*;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import kotlin.jvm.internal.ClassReference;

import org.junit.Test;

public class InitializerViewModelFactoryTest {
    static final class A extends ViewModel {
        final Object extra;

        A(Object extra) {
            this.extra = extra;
        }
    }

    static final class B extends ViewModel { }

    @Test
    public void firstMatchBuildsWithTheExtras() {
        // An anonymous subclass gives a key of its own, under which "v" is stored and later read
        // back by the first entry.
        CreationExtras.Key<String> key = new CreationExtras.Key<String>() { };
        MutableCreationExtras given = new MutableCreationExtras();
        given.set(key, "v");
        // Both entries build A, but only the first reads the key, so getting "v" back shows that
        // the first match wins and received the extras.
        ViewModelProvider provider = new ViewModelProvider(new ViewModelStore(), new InitializerViewModelFactory(
                new InitializerEntry(new ClassReference(A.class), e -> new A(((CreationExtras) e).get(key))),
                new InitializerEntry(new ClassReference(A.class), e -> new A("second"))),
                new MutableExtras(given));

        assertEquals("v", provider.get(A.class).extra);
        // B has no entry, so asking for it throws with its canonical name in the message.
        assertEquals("No initializer set for given class " + B.class.getCanonicalName(),
                assertThrows(IllegalArgumentException.class, () -> provider.get(B.class)).getMessage());
    }
}
