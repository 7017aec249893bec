package app.formfill

import com.example.appform.ui.formfill.FormFillActivity

class FormFillObserverCoroutine(
    private val activity: FormFillActivity,
    private val kind: Int
) {
    // Collects one of the view model's state flows into the activity; never returns.
    suspend fun invoke() {
        val viewModel = activity.viewModel
        val kind = this.kind
        if (kind == 0) {
            viewModel.fieldsState.collect(FormFillObserver(activity, 0)::onChanged)
        } else if (kind == 1) {
            viewModel.imagesState.collect(FormFillObserver(activity, 1)::onChanged)
        } else if (kind != 2) {
            // Any kind other than 0, 1 or 2 falls through to gpsDisabledState, and the observer is
            // given 3, not the caller's kind.
            viewModel.gpsDisabledState.collect(FormFillObserver(activity, 3)::onChanged)
        } else {
            viewModel.uiState.collect(FormFillObserver(activity, 2)::onChanged)
        }
    }
}
