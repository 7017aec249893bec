/*
 * Applies values from the home screen's observed streams to HomeActivity, using one observer class
 * whose type picks the stream. Type 0 handles the user's name for the greeting, 1 the form list, 2
 * the pending-response count, 3 the sync state, and any other type the logout event. Every view
 * and the view model are late-set fields of the activity, so each is null-checked before use. The
 * sync-state and logout branches also write back to the view model, resetting _syncStatus to
 * IdleState or _loggedOut to false once a result has been acted on.
 */
package app.forms;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.imageupload.ToastHelper;
import app.imageupload.ToastType;

import com.example.appform.ui.home.HomeActivity;
import com.example.appform.ui.login.LoginActivity;
import com.geocomunal.app.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.FlowCollector;

import java.util.List;

public final class HomeStateObserver implements FlowCollector<Object> {
    public final int type;
    public final HomeActivity activity;

    public HomeStateObserver(HomeActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Each branch casts the value to the type its stream carries; an observer built with the
        // wrong type fails here with ClassCastException.
        switch (type) {
            case 0:
                {
                    String name = (String) value;
                    TextView greeting = activity.greetingTextView;
                    // A null field always ends the call in an exception, from
                    // throwUninitializedPropertyAccessException or else from throw null, so no
                    // view is touched once one is missing; the same guard recurs for every
                    // activity field below.
                    if (greeting == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("greetingTextView");
                        throw null;
                    }
                    // The name is passed as the format argument of home_greeting.
                    greeting.setText(activity.getString(R.string.home_greeting, name));
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    List forms = (List) value;
                    FormsAdapter adapter = activity.formsAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("formsAdapter");
                        throw null;
                    }
                    // The list is stored by reference, not copied, and notifyDataSetChanged follows
                    // at once, so the rows are redrawn from the new list before any other view is
                    // updated.
                    adapter.forms = forms;
                    adapter.notifyDataSetChanged();
                    TextView formsCount = activity.formsCountTextView;
                    if (formsCount == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("formsCountTextView");
                        throw null;
                    }
                    // The count label shows the list size as plain digits; a list of 4 forms gives
                    // "4".
                    formsCount.setText(String.valueOf(forms.size()));
                    View emptyState = activity.emptyState;
                    if (emptyState == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("emptyState");
                        throw null;
                    }
                    // Exactly one of the empty state and the list is visible: an empty list shows
                    // the empty state and hides the list with GONE, and a non-empty list does the
                    // reverse.
                    emptyState.setVisibility(forms.isEmpty() ? View.VISIBLE : View.GONE);
                    View formsList = activity.formsRecyclerView;
                    if (formsList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("formsRecyclerView");
                        throw null;
                    }
                    formsList.setVisibility(!forms.isEmpty() ? View.VISIBLE : View.GONE);
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    int count = ((Number) value).intValue();
                    TextView pendingCount = activity.pendingCountTextView;
                    if (pendingCount == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pendingCountTextView");
                        throw null;
                    }
                    // The raw count is shown as is in its own text view, even when it is 0.
                    pendingCount.setText(String.valueOf(count));
                    String label;
                    // For example, 2 pending gives home_sync_responses_with_count formatted with 2
                    // on the sync-responses button, while 0 or a negative count uses the plain
                    // home_sync_responses label.
                    if (count > 0) {
                        label = activity.getString(R.string.home_sync_responses_with_count, new Integer(count));
                    } else {
                        label = activity.getString(R.string.home_sync_responses);
                    }
                    TextView syncResponses = activity.syncResponsesButton;
                    if (syncResponses == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("syncResponsesButton");
                        throw null;
                    }
                    syncResponses.setText(label);
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    // Each SyncState subclass sets the progress bar and both sync buttons. Only
                    // LoadingState shows the bar and disables the buttons, so no second sync can
                    // be started from them while one runs.
                    SyncState state = (SyncState) value;
                    if (state instanceof IdleState) {
                        View progressBar = activity.progressBar;
                        if (progressBar == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                            throw null;
                        }
                        progressBar.setVisibility(View.GONE);
                        View syncForms = activity.syncFormsButton;
                        if (syncForms == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("syncFormsButton");
                            throw null;
                        }
                        // Enabling both buttons on IdleState lets a new sync start after any
                        // earlier result has been reset to idle.
                        syncForms.setEnabled(true);
                        View syncResponses = activity.syncResponsesButton;
                        if (syncResponses == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("syncResponsesButton");
                            throw null;
                        }
                        syncResponses.setEnabled(true);
                    } else if (state instanceof LoadingState) {
                        View progressBar = activity.progressBar;
                        if (progressBar == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                            throw null;
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        View syncForms = activity.syncFormsButton;
                        if (syncForms == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("syncFormsButton");
                            throw null;
                        }
                        syncForms.setEnabled(false);
                        View syncResponses = activity.syncResponsesButton;
                        if (syncResponses == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("syncResponsesButton");
                            throw null;
                        }
                        syncResponses.setEnabled(false);
                    } else {
                        // A session expiry skips the view updates. It shows a warning toast with
                        // session_expired, opens LoginActivity and finishes this activity;
                        // _syncStatus is not reset in this branch.
                        boolean sessionExpired = state instanceof SessionExpiredState;
                        ToastType warning = ToastType.WARNING;
                        ToastHelper toastHelper = ToastHelper.INSTANCE;
                        if (sessionExpired) {
                            String message = activity.getString(R.string.session_expired);
                            ToastHelper.showToast(toastHelper, activity, message, warning);
                            Intent intent = new Intent(activity, LoginActivity.class);
                            // New task, clearing the back stack
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            // finish() after startActivity removes HomeActivity, so Back does not
                            // return to it.
                            activity.finish();
                        } else {
                            // Success, warning and error follow one pattern: hide the bar, enable
                            // both buttons, show a toast with the state's message, then set
                            // _syncStatus back to IdleState.
                            boolean success = state instanceof SuccessState;
                            IdleState idle = IdleState.INSTANCE;
                            if (success) {
                                View progressBar = activity.progressBar;
                                if (progressBar == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                                    throw null;
                                }
                                progressBar.setVisibility(View.GONE);
                                View syncForms = activity.syncFormsButton;
                                if (syncForms == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("syncFormsButton");
                                    throw null;
                                }
                                syncForms.setEnabled(true);
                                View syncResponses = activity.syncResponsesButton;
                                if (syncResponses == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("syncResponsesButton");
                                    throw null;
                                }
                                syncResponses.setEnabled(true);
                                // The toast shows the message carried by the state; for example,
                                // SuccessState("Forms updated") shows that text with
                                // ToastType.SUCCESS.
                                ToastHelper.showToast(toastHelper, activity, ((SuccessState) state).message, ToastType.SUCCESS);
                                SyncViewModel viewModel = activity.viewModel;
                                if (viewModel == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                    throw null;
                                }
                                // Setting _syncStatus to IdleState after the toast means the
                                // finished result is no longer the current value, so it is shown
                                // once rather than kept as the live state.
                                viewModel._syncStatus.setValue(idle);
                            } else if (state instanceof WarningState) {
                                View progressBar = activity.progressBar;
                                if (progressBar == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                                    throw null;
                                }
                                progressBar.setVisibility(View.GONE);
                                View syncForms = activity.syncFormsButton;
                                if (syncForms == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("syncFormsButton");
                                    throw null;
                                }
                                syncForms.setEnabled(true);
                                View syncResponses = activity.syncResponsesButton;
                                if (syncResponses == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("syncResponsesButton");
                                    throw null;
                                }
                                syncResponses.setEnabled(true);
                                // A warning reuses the WARNING toast type that the session-expiry
                                // branch uses.
                                ToastHelper.showToast(toastHelper, activity, ((WarningState) state).message, warning);
                                SyncViewModel viewModel = activity.viewModel;
                                if (viewModel == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                    throw null;
                                }
                                viewModel._syncStatus.setValue(idle);
                            } else {
                                // Any SyncState outside the five subclasses handled here throws
                                // NoWhenBranchMatchedException, so a new subclass needs its own
                                // branch in this chain.
                                if (!(state instanceof ErrorState)) {
                                    throw new NoWhenBranchMatchedException();
                                }
                                View progressBar = activity.progressBar;
                                if (progressBar == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                                    throw null;
                                }
                                progressBar.setVisibility(View.GONE);
                                View syncForms = activity.syncFormsButton;
                                if (syncForms == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("syncFormsButton");
                                    throw null;
                                }
                                syncForms.setEnabled(true);
                                View syncResponses = activity.syncResponsesButton;
                                if (syncResponses == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("syncResponsesButton");
                                    throw null;
                                }
                                syncResponses.setEnabled(true);
                                // Errors go through showError rather than show with a toast type.
                                toastHelper.showError(activity, ((ErrorState) state).message);
                                SyncViewModel viewModel = activity.viewModel;
                                if (viewModel == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                    throw null;
                                }
                                viewModel._syncStatus.setValue(idle);
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
            default:
                // The value must be a non-null Boolean. False does nothing; true navigates to
                // LoginActivity with the back stack cleared and then sets _loggedOut back to
                // false, so the logout is acted on once.
                if ((Boolean) value) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // New task, clearing the back stack
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                    SyncViewModel viewModel = activity.viewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    viewModel._loggedOut.setValue(Boolean.FALSE);
                }
                return Unit.INSTANCE;
        }
    }
}
