/*
 * Uploads the chosen file in a background exec and reports the returned id and URL to the view as
 * profile step 1.
 */
package vchat.account.login.presenter

import com.kevin.core.http.net.RestClient
import vchat.account.login.contract.PersonalFillContract
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.ForegroundPresenter
import java.io.File

/** Fills a new user's profile: uploadAvatar sends the avatar to the backend (step 1). */
class PersonalFillPresenter : ForegroundPresenter<PersonalFillContract.View>() {

    fun uploadAvatar(file: File) {
        exec(object : ExecPresenter.Exec<Map<*, *>>() {
            override fun fetchValueSync(): Map<*, *> =
                RestClient.builder().url("/matche/common/commonApi/UploadFile").param("file", file)
                    .build(Map::class.java).execute()

            override fun onGetValueSuccessful(value: Map<*, *>) {
                // The casts expect strings under "id" and "url" in the response map; a missing or
                // non-string value throws here.
                mView?.onProfileFilled(Pair(value["id"] as String, value["url"] as String), 1)
            }
        })
    }
}
