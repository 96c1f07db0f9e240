/*
 * Runs IExec tasks on a shared cached thread pool and posts each outcome to the main looper. Any
 * Throwable thrown by the fetch becomes a LocaleException passed to onGetValueError, after being
 * logged under the tag's simple name or "exec".
 */
package vchat.common.mvp

import android.os.Handler
import android.os.Looper
import com.kevin.core.utils.LogUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A cached pool creates threads as needed and reuses idle ones, so tasks never queue behind each
 * other.
 */
private val background: ExecutorService = Executors.newCachedThreadPool()
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs the task's work off the main thread and hands its result or error to the main thread. */
fun <T> exec(task: IExec<T>) = execWithTag(task, null)

/** As [exec]; a failure is logged under the tag's class name. */
fun <T> execWithTag(task: IExec<T>, tag: Class<*>?) {
    background.execute {
        try {
            val value = task.fetchValueSync()
            // Only the fetch is inside the try block. The callbacks run later on the main thread,
            // outside it.
            mainHandler.post { task.onGetValueSuccessful(value) }
        } catch (e: Throwable) {
            // A LocaleException keeps its code and message. Anything else is wrapped with code 0
            // and the cause's message.
            val error = e as? LocaleException ?: LocaleException(e)
            LogUtil.log(tag?.simpleName ?: "exec", "task failed: ${error.message}")
            mainHandler.post { task.onGetValueError(error) }
        }
    }
}
