/*
 * One Function1 class whose invoke behaves by kind, with payload as the object it works on. Kind 0
 * builds a FormFillViewModel from the application's repositories, location fetcher and image
 * compressor, plus a SavedStateHandle made from the CreationExtras argument. Kind 1 unlocks a
 * Mutex, and kind 2 opens FormFillActivity for the Form argument. Any other kind sends the
 * RefreshRequest argument through ApiService and returns the Response. Kinds 1 and 2 return Unit.
 */
package app.formfill;

import android.content.Intent;

import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.example.appform.AppFormApplication;
import com.example.appform.data.remote.RefreshRequest;
import com.example.appform.ui.formfill.FormFillActivity;
import com.example.appform.ui.home.HomeActivity;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.sync.Mutex;
import app.api.ApiService;
import app.repository.Form;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Response;

public final class FormFunction implements Function1 {
    public final int kind;
    public final Object payload;

    /**
     * kind selects what invoke does with payload, and payload must match that kind's type. Kind 0 needs
     * AppFormApplication, 1 needs Mutex, 2 needs HomeActivity, and any other kind needs ApiService.
     */
    public FormFunction(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Keeps only the mutex and fixes kind at 1.
     */
    public FormFunction(Mutex mutex, DisposableHandle handle) {
        this.kind = 1;
        this.payload = mutex;
    }

    @Override
    public final Object invoke(Object argument) {
        Unit unit = Unit.INSTANCE;
        Object payload = this.payload;

        switch (this.kind) {
            case 0:
                AppFormApplication application = (AppFormApplication) payload;
                CreationExtras extras = (CreationExtras) argument;
                Intrinsics.checkNotNullParameter(extras, "$this$initializer");
                // The SavedStateHandle is created from the extras passed to the initializer, so
                // the view model gets the state saved for its owner.
                return new FormFillViewModel(application.formRepository.getValue(), application.syncRepository.getValue(), application.locationFetcher.getValue(), application.imageCompressor.getValue(), SavedStateHandleSupport.createSavedStateHandle(extras));
            case 1:
                ((Mutex) payload).unlock(null);
                return unit;
            case 2:
                HomeActivity homeActivity = (HomeActivity) payload;
                Form form = (Form) argument;
                Intrinsics.checkNotNullParameter(form, "form");
                Intent intent = new Intent(homeActivity, FormFillActivity.class);
                // The form's id, title and location flag travel as extras under these keys.
                intent.putExtra("extra_form_id", form.id);
                intent.putExtra("extra_form_title", form.title);
                intent.putExtra("extra_location_required", form.locationRequired);
                homeActivity.startActivity(intent);
                return unit;
            default:
                ApiService apiService = (ApiService) payload;
                RefreshRequest request = (RefreshRequest) argument;
                Intrinsics.checkNotNullParameter(request, "it");
                Response response;
                try {
                    // execute runs the call synchronously on the calling thread; an HTTP error
                    // status still returns a Response rather than throwing.
                    response = apiService.refresh(request).execute();
                } catch (java.io.IOException e) {
                    // The IOException is rethrown unchanged without being declared, so it reaches
                    // the caller as is.
                    throw sneakyThrow(e);
                }
                Intrinsics.checkNotNullExpressionValue(response, "execute(...)");
                return response;
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original throwable is thrown; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
