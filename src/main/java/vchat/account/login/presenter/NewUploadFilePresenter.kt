/*
 * Uploads a user background file, which is a video when type is 1 and otherwise treated as an
 * image, and reports progress to the view through one UploadFileContract.Item. For videos it can
 * enforce duration and size caps and uploads a JPEG thumbnail before the file itself. The file
 * upload runs in an async child whose progress callback feeds a channel, and the launching
 * coroutine drains that channel to update the item. Item fields are changed only inside
 * main-dispatcher blocks, and each change is followed by view.showItem.
 */
package vchat.account.login.presenter

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.kevin.core.app.KlCore
import com.kevin.core.utils.LogUtil
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import vchat.account.R
import vchat.account.login.contract.UploadFileContract
import vchat.common.greendao.user.UserBg
import vchat.common.manager.UploadManager
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.NotifyUserException

class NewUploadFilePresenter : UploadFileContract.Presenter() {
    /**
     * Throws NotifyUserException for a type 1 entry longer than 5*60*1000 = 300000 ms or larger
     * than 50*1024*1024 = 52428800 bytes. Duration is checked first, so a file over both limits
     * gets the duration message.
     */
    private fun checkVideoLimits(userBg: UserBg) {
        if (userBg.type == 1) {
            if (getVideoDuration(userBg) > 5 * 60 * 1000) {
                throw NotifyUserException(context().getString(R.string.this_video_is_too_large))
            }
            if (getFileSize(userBg) > 50 * 1024 * 1024) {
                throw NotifyUserException("This video is too large")
            }
        }
    }

    /**
     * Reads the duration metadata, in milliseconds, from the local file. Non-video entries return
     * 0, so item.total later becomes 0 for them. The retriever is released in finally even when
     * reading throws.
     */
    private fun getVideoDuration(userBg: UserBg): Long {
        if (userBg.type != 1) {
            return 0
        }
        val retr: MediaMetadataRetriever = MediaMetadataRetriever()
        try {
            retr.setDataSource(KlCore.getContext(), Uri.fromFile(File(userBg.file)))
            return retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong().also {
                    LogUtil.f("alexm", it.toString())
                }
        } finally {
            retr.release()
        }
    }

    /**
     * File.length returns 0 for a file that does not exist.
     */
    private fun getFileSize(userBg: UserBg): Long {
        return File(userBg.file).length()
    }

    /**
     * Takes the sync frame nearest to 1 microsecond, encodes it as JPEG at quality 100, and
     * recycles the bitmap once its bytes are copied out.
     */
    private fun getVideoThumbnail(videoPath: String): ByteArray {
        val retr: MediaMetadataRetriever = MediaMetadataRetriever()
        try {
            retr.setDataSource(KlCore.getContext(), Uri.fromFile(File(videoPath)))
            return retr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                .let {
                    val bout = ByteArrayOutputStream()
                    it.compress(Bitmap.CompressFormat.JPEG, 100, bout)
                    it.recycle()
                    bout.toByteArray()
                }
        } finally {
            retr.release()
        }
    }

    /**
     * The upload runs through execute. The view gets the local path and the returned name only
     * while it is attached and the result is non-null.
     */
    override fun uploadFile(path: String) {
        execute(object : ExecPresenter.Exec<String>() {
            override fun doInBackground(): String? {
                return UploadManager.upload(File(path))
            }

            override fun onSuccess(result: String?) {
                if (isViewAttached && result != null) {
                    view.showResult(path, result)
                }
            }
        })
    }

    /**
     * Shows the item at 0, checks limits and uploads a thumbnail for videos, shows 10, and streams
     * the file's progress. It then publishes the result UserBg. Any exception resets the item to
     * 0, calls onError and is rethrown.
     */
    override fun uploadProgessFile(userBg: UserBg, checkLimits: Boolean, total: Int) {
        launch(false) {
            val item = UploadFileContract.Item(null, total)
            withContext(mainDispatcher()) {
                item.selected = true
                item.progress = 0
                view?.showItem(item)
            }

            var lastPercent = 0
            // Rendezvous channel: progress updates are dropped while the consumer is busy
            val progressChannel = Channel<Int>()
            var thumbnailName: String? = null
            try {
                if (checkLimits && userBg.type == 1) {
                    checkVideoLimits(userBg)
                }
                if (userBg.type == 1) {
                    thumbnailName = UploadManager.uploadBytes(getVideoThumbnail(userBg.file), "file.jpeg")
                }
                withContext(mainDispatcher()) {
                    item.progress = 10
                    view?.showItem(item)
                }
                // Running the upload in async lets this coroutine consume the channel meanwhile.
                // The channel is closed normally on success and with the exception on failure,
                // which ends the loop below.
                val task =
                    async {
                        try {
                            UploadManager.uploadWithProgress(
                                File(userBg.file),
                                callback = OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
                                    val percent = currentSize * 100 / totalSize
                                    // Only increases are forwarded. For example, 2048 of 8192
                                    // bytes gives 25, and a later callback still at 25 is skipped.
                                    if (percent > lastPercent) {
                                        lastPercent = percent.toInt()
                                        try {
                                            // The callback cannot suspend, so offer is used. It
                                            // returns false when no receiver is waiting.
                                            progressChannel.offer(lastPercent)
                                        } catch (e: Exception) {
                                            LogUtil.d("sam_profile", "", e)
                                        }
                                    }
                                },
                           ).apply { progressChannel.close() }
                        } catch (e: Exception) {
                            LogUtil.d("sam_profile", e.message, e)
                            // Closing with e makes the loop below throw e, which sends control to
                            // the outer catch.
                            progressChannel.close(e)
                            null
                        }
                    }

                // For example, percent 50 is shown as 55.
                for (percent in progressChannel) {
                    withContext(mainDispatcher()) {
                        // upload progress fills the range from 10 to 100
                        item.progress = (10 + percent * 0.9).toInt()
                        view?.showItem(item)
                    }
                }
                val fileName = task.await() ?: ""
                LogUtil.f("sam_profile", "${thumbnailName}  ${fileName}")
                withContext(mainDispatcher()) {
                    // With a thumbnail the result is UserBg(1, thumbnailName, fileName), otherwise
                    // UserBg(0, fileName, fileName).
                    item.userBg = thumbnailName?.let { UserBg(1, it, fileName) } ?: UserBg(0, fileName, fileName)
                    item.selected = false
                    item.progress = 100
                    // Duration and size come from the local file. For example, 90500 ms gives a
                    // total of 90.
                    item.total = (getVideoDuration(userBg) / 1000).toInt()
                    item.timestamp = getFileSize(userBg)
                    view?.showItem(item)
                }
            } catch (e: Exception) {
                LogUtil.d("sam_profile", e.message, e)
                withContext(mainDispatcher()) {
                    item.selected = false
                    item.progress = 0
                    view?.showItem(item)
                    view?.onError()
                }
                throw e
            } finally {
                // This also closes the channel when an exception occurs before the async child
                // starts.
                progressChannel.close()
            }
        }
    }
}
