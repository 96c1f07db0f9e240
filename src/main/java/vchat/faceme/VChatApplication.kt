/*
 * Runs once when the process starts. It sets up KlCore and Utils, the REST base address, ARouter,
 * a one-off background config fetch, RongyunUtily and Fresco, in that order.
 */
package vchat.faceme

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.kevin.core.app.KlCore
import com.kevin.core.http.net.RestClient
import vchat.common.im.RongyunUtily
import vchat.common.manager.ConfigManager

/** Sets up what the code expects to be ready: context holders, ARouter and the server address. */
class VChatApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        KlCore.init(this)
        Utils.init(this)
        // The server address is a setting: the system property wins over the resource.
        RestClient.init(System.getProperty("server.url")?.takeIf { it.isNotEmpty() } ?: getString(R.string.server_url))
        ARouter.init(this)
        // The screens read the backend's configuration; it is fetched once at start.
        Thread { runCatching { ConfigManager.getInstance().loadConfig() } }.start()
        RongyunUtily.getInstance().init()
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build())
    }
}
