/*
 * Uploads the zipped monitor logs under a name the caller chooses and returns the stored file's
 * URL, blocking the caller's thread.
 */
package vchat.common.manager

import com.kevin.core.http.net.RestClient
import vchat.common.util.LogMonitor

/** Uploads to the backend's file store. */
object UploadManager {
    /** Zips the monitor logs and uploads them; the file's URL, or "" when there are none. Blocks. */
    fun uploadLogFile(name: String): String {
        val zip = LogMonitor.getInstance().zipLogs()
        if (!zip.isFile || zip.length() == 0L) return ""
        val named = java.io.File(zip.parentFile, "$name.zip")
        // The zip is renamed in its own folder so the upload carries "name.zip". If the rename
        // fails, nothing is uploaded and "" is returned.
        if (!zip.renameTo(named)) return ""
        val answer = RestClient.builder().url("/matche/common/commonApi/UploadFile").param("file", named)
            .build(Map::class.java).execute()
        named.delete()
        // A null answer, or one without a "url" entry, gives "".
        return answer?.get("url") as String? ?: ""
    }
}
