/*
 * Lets the user replace one photo-wall picture. clickAvatar remembers the clicked item and its
 * position, then offers album or camera behind a permission request. The chosen image returns to
 * onActivityResult, which starts a square crop; the crop's result comes back there too and is
 * handed to ISelectCallback as a new UserBg for the remembered position. Request codes 200, 300
 * and 400 tie each launch to its result branch, and nothing happens while the activity is null.
 */
package vchat.account.login.editinfo.photowall

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.FileUtils
import com.kevin.core.utils.LogUtil
import java.io.File
import vchat.common.greendao.user.UserBg
import vchat.common.helper.PermissionHelper
import vchat.common.manager.UserManager
import vchat.common.photoprocess.crop.view.CropImageBuilder
import vchat.common.picker.SingleImagePickerActivity
import vchat.common.widget.dialog.ImagePickDialog

/**
 * The host has to forward its onActivityResult calls here, since that is the only way results
 * enter this flow.
 */
class AvatarSelectHelper(private val activity: Activity?, private val callback: ISelectCallback) {


    /**
     * Set by clickAvatar and read only when the crop result arrives; without a prior click a
     * finished crop is dropped.
     */
    private var userBg: UserBg? = null
    private var position = 0

    // 打开相机
    private fun openCamera() {
        activity?.let {
            ARouter.getInstance()
                    .build("/camera/camera")
                    .navigation(activity, 300)
        }
    }

    // 选择相册页
    private fun openAlbum() {
        activity?.let {
            SingleImagePickerActivity.start(it, 200)
        }
    }

    //点击头像，弹出图片选择框
    fun clickAvatar(userBg: UserBg, position: Int) {
        LogUtil.d("UploadAvatarHelper", "clickAvatar() position== $position")
        if (activity != null) {
            // Stored before the dialog shows so they are still here after the round trips through
            // the picker, camera and crop screens.
            this@AvatarSelectHelper.userBg = userBg
            this@AvatarSelectHelper.position = position
            val dialog = ImagePickDialog(activity)
            dialog.setOptionsVisible(true, true)
            dialog.setClickListener(object : ImagePickDialog.ClickListener {

                override fun startAlbum() {
                    PermissionHelper(activity).run {
                        setPermissionSuccessListener(object : PermissionHelper.PermissionSuccessListener {
                            override fun play(value: String?) {
                                openAlbum()
                            }
                        })
                        requestPermissions(Manifest.permission_group.STORAGE)
                    }
                }

                override fun startCamera() {
                    PermissionHelper(activity).run {
                        setPermissionSuccessListener(object : PermissionHelper.PermissionSuccessListener {
                            override fun play(value: String?) {
                                openCamera()
                            }
                        })
                        requestPermissions(Manifest.permission_group.CAMERA, Manifest.permission_group.STORAGE)
                    }
                }
            })
            dialog.show()
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (activity == null) {
            return
        }

        /**
         * 真人认证检测
         */
        val userInfo = UserManager.getInstance().user
        // This gate runs before the result code is checked. An isMcnUser account with
        // real_person_status 0 or 3 gets onVerificationRequired even for a cancelled pick, and no
        // image is processed.
        if ((userInfo.isMcnUser)) {
            when {
                (UserManager.getInstance().user.real_person_status == 0) -> {
                    callback.onVerificationRequired()
                    return
                }
                (UserManager.getInstance().user.real_person_status == 3) -> {
                    callback.onVerificationRequired()
                    return
                }
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            val imagePath: String?
            when (requestCode) {
                // 从相册中选择
                200 -> imagePath = data?.let { SingleImagePickerActivity.getImagePath(it) }
                // 相机拍照获得图片
                300 -> imagePath = data?.getStringExtra("filePath")
                //裁剪结束
                400 -> {
                    val filePath = data?.getStringExtra("cropimage_savepath")
                    // A missing or empty save path leaves mPortraitFile null.
                    val mPortraitFile = if (TextUtils.isEmpty(filePath)) null else File(filePath ?: "")
                    if (FileUtils.isFileExists(mPortraitFile)) {
                        val bg = userBg
                        if (bg != null) {
                            val newUserBg = UserBg(bg.type, "file://${mPortraitFile?.absolutePath}", bg.file, bg.idx, 0)
                            callback.onImageSelected(mPortraitFile!!, newUserBg, position)
                        }
                    }
                    // Returning here keeps the crop result from reaching the crop-starting step
                    // below.
                    return
                }
                else -> imagePath = null
            }
            // Album (200) and camera (300) results both start the same 1:1 crop with request code
            // 400, so the crop returns through the 400 branch above; any other code ends here.
            when (requestCode) {
                200 -> {
                    CropImageBuilder.from(activity).run {
                        setImagePath(imagePath)
                        setRequestCode(400)
                        setAspectRatio(1f)
                        build().start()
                    }
                }
                300 -> {
                    CropImageBuilder.from(activity).run {
                        setImagePath(imagePath)
                        setRequestCode(400)
                        setAspectRatio(1f)
                        build().start()
                    }
                }
            }
        }
    }

    interface ISelectCallback {

        fun onImageSelected(imageFile: File, userBg: UserBg, position: Int)

        fun onVerificationRequired()
    }
}
