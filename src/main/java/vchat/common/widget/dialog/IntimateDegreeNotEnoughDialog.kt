/*
 * A one-button alert fragment with a fixed message; the button has no listener, so it only closes
 * the dialog.
 */
package vchat.common.widget.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import vchat.common.R

/** Says that the intimacy with the callee is too low for a call. */
class IntimateDegreeNotEnoughDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.call_intimacy_not_enough)
            .setPositiveButton(R.string.common_text_i_got_it, null)
            .create()

    companion object {
        // Without @JvmStatic, Java callers reach this through Companion; each call adds a new
        // dialog under the same tag.
        fun show(manager: FragmentManager) {
            IntimateDegreeNotEnoughDialog().show(manager, "IntimateDegreeNotEnoughDialog")
        }
    }
}
