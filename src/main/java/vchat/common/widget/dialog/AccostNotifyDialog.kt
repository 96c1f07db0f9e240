/*
 * Shows a two-button alert for an accost notice and reports the user's choice, together with the
 * notice, to a listener.
 */
package vchat.common.widget.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import vchat.common.R
import vchat.common.greendao.im.ImAccostNotifyBean

/** Tells the user that someone accosts them; they answer with a call or refuse. */
class AccostNotifyDialog : DialogFragment() {
    interface ICallReplyListener {
        fun onAnswer(bean: ImAccostNotifyBean?)
        fun onRefuse(bean: ImAccostNotifyBean?)
    }

    /**
     * Set only by show(), in plain fields rather than arguments; while listener is null the
     * buttons just close the dialog.
     */
    private var bean: ImAccostNotifyBean? = null
    private var listener: ICallReplyListener? = null

    /**
     * Both buttons pass the same bean, which may be null, and the alert closes after either.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.accost_notify_content)
            .setPositiveButton(R.string.accost_notify_answer) { _, _ -> listener?.onAnswer(bean) }
            .setNegativeButton(R.string.accost_notify_refuse) { _, _ -> listener?.onRefuse(bean) }
            .create()

    companion object {
        // Takes a non-null bean and listener, then adds the dialog under one fixed tag.
        fun show(manager: FragmentManager, bean: ImAccostNotifyBean, listener: ICallReplyListener) {
            AccostNotifyDialog().apply {
                this.bean = bean
                this.listener = listener
            }.show(manager, "AccostNotifyDialog")
        }
    }
}
