/*
 * Each function collects one StateFlow from the activity's view model into a HomeStateObserver
 * tagged with a distinct index from 0 to 4; since StateFlow collection never completes, each call
 * suspends until its coroutine is cancelled.
 */
package app.forms

import com.example.appform.ui.home.HomeActivity

/**
 * Recolección de cada flujo de [SyncViewModel] hacia un [HomeStateObserver] de [HomeActivity].
 */

suspend fun collectUserName(activity: HomeActivity) {
    activity.viewModel.userName.collect(HomeStateObserver(activity, 0))
}

suspend fun collectForms(activity: HomeActivity) {
    activity.viewModel.forms.collect(HomeStateObserver(activity, 1))
}

suspend fun collectPendingCount(activity: HomeActivity) {
    activity.viewModel.pendingCount.collect(HomeStateObserver(activity, 2))
}

suspend fun collectSyncStatus(activity: HomeActivity) {
    activity.viewModel.syncStatus.collect(HomeStateObserver(activity, 3))
}

suspend fun collectLoggedOut(activity: HomeActivity) {
    // The observer first receives the current value, false before any logout.
    activity.viewModel.loggedOut.collect(HomeStateObserver(activity, 4))
}
