package app.formfill;

/** Base of the form-fill screen's states: IdleState, LoadingState, ErrorState and SuccessState (a finished save). */
public abstract class ViewState {
}
