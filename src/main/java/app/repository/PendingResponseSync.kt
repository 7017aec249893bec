package app.repository

import retrofit2.HttpException
import java.io.IOException

/**
 * Sends the current user's pending responses one at a time through SyncRepository and tallies the
 * outcomes into a SyncResult.
 */
class PendingResponseSync(private val repository: SyncRepository) {

    suspend fun sync(): SyncResult {
        // A missing user, user id or token ends the run before any response is read, and the
        // result only sets sessionExpired.
        val currentUser = repository.userDao.getUser() ?: return SyncResult(sessionExpired = true)
        val userId = currentUser.id
        // Only the token's presence is checked here; its value is not used.
        repository.session.getToken() ?: return SyncResult(sessionExpired = true)

        val pendingResponses = repository.responseDao.getPendingResponses(userId)
        val rejectedTitles = mutableSetOf<String>()
        var failedCount = 0
        var rejectedCount = 0
        var sentCount = 0

        // Responses are sent in the order the DAO returns them. A network error or a 401 stops the
        // loop and reports the rest as pending. For example, 5 pending with 2 sent and 1 failed
        // gives unsent 2, which includes the response that just threw.
        for (response in pendingResponses) {
            try {
                repository.syncResponse(response)
                sentCount++
            } catch (e: IOException) {
                // Network error: stop syncing and report what is still pending.
                return SyncResult(
                    sent = sentCount,
                    rejected = failedCount,
                    disabledForms = rejectedTitles.toList(),
                    unsent = pendingResponses.size - sentCount - failedCount - rejectedCount,
                    connectionLost = true
                )
            } catch (e: HttpException) {
                // A 401 ends the run, while a 403 or any other HTTP code only counts against this
                // response before the loop moves on.
                when (e.code()) {
                    401 -> {
                        // Token rejected during sync: stop and report.
                        return SyncResult(
                            sent = sentCount,
                            rejected = failedCount,
                            disabledForms = rejectedTitles.toList(),
                            unsent = pendingResponses.size - sentCount - failedCount - rejectedCount,
                            sessionExpired = repository.session.getToken() == null,
                            connectionLost = repository.session.getToken() != null
                        )
                    }
                    403 -> {
                        // Rejected by the server: record the form title and continue.
                        rejectedCount++
                        val title = response.formTitle.ifEmpty { "Formulario sin título" }
                        // Because this is a set, a repeated title appears once, while
                        // rejectedCount still counts every rejection.
                        rejectedTitles.add(title)
                    }
                    else -> {
                        failedCount++
                    }
                }
            } catch (e: Exception) {
                // Any other exception counts as a failure, and the loop continues.
                failedCount++
            }
        }

        // Reaching here means every response was attempted, so the pending count and token flags
        // are left to SyncResult's defaults.
        return SyncResult(
            sent = sentCount,
            rejected = failedCount,
            disabledForms = rejectedTitles.toList()
        )
    }
}
