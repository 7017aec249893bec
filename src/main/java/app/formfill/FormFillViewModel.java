/*
 * Holds the state of a form being filled: answers keyed by field id, image path lists per field,
 * the field list, a UI state and a GPS-disabled flag. The last four each live in a
 * MutableStateFlow reachable through two fields. Answers and images are written to
 * SavedStateHandle as JSON and parsed back at construction through restoreMap. Image saving is
 * launched in the view model scope with the field id stored earlier under "image_field".
 */
package app.formfill;

import android.net.Uri;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import app.imageupload.ImageCompressor;
import app.imageupload.LocationFetcher;
import app.repository.FormRepository;
import app.repository.SyncRepository;

import com.example.appform.ui.formfill.SavedMapType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FormFillViewModel extends ViewModel {
    public final LinkedHashMap<String, Object> answers;
    public final MutableStateFlow fields;
    public final MutableStateFlow fieldsState;
    public final FormRepository formRepository;
    public String formId;
    public final Gson gson;
    public final MutableStateFlow imagesFlow;
    public final MutableStateFlow imagesState;
    public final ImageCompressor imageHelper;
    public boolean locationRequired;
    public final LocationFetcher locationHelper;
    public final SavedStateHandle savedState;
    public final MutableStateFlow gpsDisabledFlow;
    public final MutableStateFlow gpsDisabledState;
    public final SyncRepository syncRepository;
    public final MutableStateFlow uiFlow;
    public final MutableStateFlow uiState;

    /**
     * savedState must be assigned before the restoreMap calls below, since restoreMap reads it.
     */
    public FormFillViewModel(FormRepository formRepository, SyncRepository syncRepository, LocationFetcher locationFetcher, ImageCompressor imageCompressor, SavedStateHandle savedStateHandle) {
        Intrinsics.checkNotNullParameter(formRepository, "formRepository");
        Intrinsics.checkNotNullParameter(syncRepository, "syncRepository");
        Intrinsics.checkNotNullParameter(locationFetcher, "locationHelper");
        Intrinsics.checkNotNullParameter(imageCompressor, "imageHelper");
        this.formRepository = formRepository;
        this.syncRepository = syncRepository;
        this.locationHelper = locationFetcher;
        this.imageHelper = imageCompressor;
        this.savedState = savedStateHandle;
        this.gson = new Gson();
        // Both fields name the same flow, so a write through one is seen through the other.
        MutableStateFlow fieldsFlow = StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());
        this.fields = fieldsFlow;
        this.fieldsState = fieldsFlow;
        Map restoredImages = restoreMap("images");
        MutableStateFlow imagesStateFlow = StateFlowKt.MutableStateFlow(restoredImages);
        this.imagesFlow = imagesStateFlow;
        this.imagesState = imagesStateFlow;
        MutableStateFlow uiStateFlow = StateFlowKt.MutableStateFlow(IdleState.INSTANCE);
        this.uiFlow = uiStateFlow;
        this.uiState = uiStateFlow;
        MutableStateFlow gpsDisabledStateFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.gpsDisabledFlow = gpsDisabledStateFlow;
        this.gpsDisabledState = gpsDisabledStateFlow;
        // Restored answers are copied into a LinkedHashMap so they can be changed and keep
        // insertion order.
        this.answers = new LinkedHashMap(restoreMap("answers"));
        // FormFillCoroutine kind 0 reads formId to name the per-form image folder.
        this.formId = "";
    }

    public final void saveImage(Uri uri, File file) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        String storedFieldId = (String) this.savedState.get("image_field");
        // Without a stored field id, the empty string is used as the key.
        String fieldId = storedFieldId == null ? "" : storedFieldId;
        // The save runs as a SyncCoroutine in viewModelScope, so it is cancelled when the view
        // model is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new SyncCoroutine(this, fieldId, file, uri).invoke(scope, continuation));
    }

    public final List getImagesFor(String fieldId) {
        List images = (List) ((Map) this.imagesFlow.getValue()).get(fieldId);
        // A field without images yields the empty list instead of null.
        return images == null ? CollectionsKt.emptyList() : images;
    }

    public final Map restoreMap(String key) {
        String json = (String) this.savedState.get(key);
        // Without saved JSON for the key, the empty map is returned; otherwise the JSON is parsed with
        // the restore type token.
        if (json == null) {
            return MapsKt.emptyMap();
        }
        TypeToken typeToken = new SavedMapType();
        // The token's type tells Gson which map type to build from the JSON.
        Object parsed = this.gson.fromJson(json, TypeToken.get(typeToken.getType()));
        Intrinsics.checkNotNullExpressionValue(parsed, "fromJson(...)");
        return (Map) parsed;
    }

    public final void storeImages(String fieldId, ArrayList imagePaths) {
        Map updated;
        MutableStateFlow imagesStateFlow = this.imagesFlow;
        Map current = (Map) imagesStateFlow.getValue();
        Intrinsics.checkNotNullParameter(current, "<this>");
        // An empty map is replaced by a single-entry map; otherwise a copy is made, so the map the
        // flow held is not changed in place.
        if (current.isEmpty()) {
            updated = Collections.singletonMap(fieldId, imagePaths);
            Intrinsics.checkNotNullExpressionValue(updated, "singletonMap(...)");
        } else {
            LinkedHashMap copy = new LinkedHashMap(current);
            copy.put(fieldId, imagePaths);
            updated = copy;
        }
        imagesStateFlow.setValue(updated);
        // The whole images map is serialized after each update, for example {"f1":["/a.jpg"]}, so
        // restoreMap("images") can rebuild it.
        this.savedState.set("images", this.gson.toJson(imagesStateFlow.getValue()));
    }
}
