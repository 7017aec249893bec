package app.formfill;

import android.content.Intent;

import androidx.lifecycle.l0_2;

import com.example.appform.AppFormApplication;
import com.example.appform.data.remote.RefreshRequest;
import com.example.appform.ui.formfill.FormFillActivity;
import com.example.appform.ui.home.HomeActivity;

import a6.c_2;
import a6.d_2;
import app.imageupload.ImageCompressor;
import app.imageupload.LocationFetcher;
import app.remote.ApiService;
import app.repository.FormItem;
import app.repository.FormRepository;
import app.repository.SyncRepository;
import k5.l_2;
import q6.s0_2;
import y4.h;

public final class FormFunction implements l_2 {
    public final int kind;
    public final Object payload;

    /**
     * kind selects what h does with payload, and payload must match that kind's type. Kind 0 needs
     * AppFormApplication, 1 needs d_2, 2 needs HomeActivity, and any other kind needs ApiService.
     */
    public FormFunction(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * The handle argument is not stored, and kind is always 1.
     */
    public FormFunction(d_2 continuation, c_2 handle) {
        this.kind = 1;
        this.payload = continuation;
    }

    @Override
    public final Object h(Object obj) {
        int kind = this.kind;
        h unit = h.a;
        Object payload = this.payload;

        switch (kind) {
            case 0:
                AppFormApplication application = (AppFormApplication) payload;
                b1.c_2 extras = (b1.c_2) obj;
                int formFillInitialValue = FormFillActivity.INITIAL_VALUE;
                l5.i_2.e(extras, "$this$initializer");
                // The view model gets the application's shared repositories and helpers plus a
                // handle built from the creation extras.
                return new FormFillViewModel((FormRepository) application.formRepository$delegate.a(), (SyncRepository) application.syncRepository$delegate.a(), (LocationFetcher) application.locationFetcher$delegate.a(), (ImageCompressor) application.imageCompressor$delegate.a(), l0_2.c(extras));
            case 1:
                ((d_2) payload).c(null);
                return unit;
            case 2:
                HomeActivity homeActivity = (HomeActivity) payload;
                FormItem formItem = (FormItem) obj;
                int homeInitialValue = HomeActivity.INITIAL_VALUE;
                l5.i_2.e(formItem, "form");
                // The form id, title and location flag go to FormFillActivity as intent extras
                // under the keys it reads.
                Intent intent = new Intent(homeActivity, (Class<?>) FormFillActivity.class);
                intent.putExtra("extra_form_id", formItem.id);
                intent.putExtra("extra_form_title", formItem.title);
                intent.putExtra("extra_location_required", formItem.locationRequired);
                homeActivity.startActivity(intent);
                return unit;
            default:
                ApiService apiService = (ApiService) payload;
                RefreshRequest request = (RefreshRequest) obj;
                l5.i_2.e(request, "it");
                // The response is returned as is and is not checked for success here.
                s0_2 response = apiService.refresh(request).f();
                l5.i_2.d(response, "execute(...)");
                return response;
        }
    }
}
