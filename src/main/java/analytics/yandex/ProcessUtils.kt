/*
 * Tells whether the current process is the app's main one by matching its name against the
 * application id.
 */
package analytics.yandex

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process

internal fun Application.isMainProcess(
    applicationId: String = packageName
): Boolean {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val currentPid = Process.myPid()
    val processes = manager.runningAppProcesses
    // A null process list or no matching pid gives an empty name, so the result is false. A
    // process whose name adds a suffix after the package name, such as a ":" service process, also
    // gives false.
    val processName = processes?.find { it.pid == currentPid }?.processName ?: ""
    return processName == applicationId
}
