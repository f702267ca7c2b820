/*
 * Background job that passes its "action" input to PushNotificationManager.
 */
package com.garvera.winner.notification

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class LocalPushWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    private val action = workerParams.inputData.getString("action")

    override fun doWork(): Result {
        // A missing action is passed as an empty string. The job always reports success, so
        // WorkManager never retries it.
        PushNotificationManager.onPushReceived(action ?: "")
        return Result.success()
    }
}
