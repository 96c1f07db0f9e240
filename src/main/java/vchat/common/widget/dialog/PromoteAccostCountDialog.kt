/*
 * A one-button alert fragment with a fixed message; a tap on the button only closes it.
 */
package vchat.common.widget.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import vchat.common.R

/** Says that the free accost chances are used up. */
class PromoteAccostCountDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.call_accost_chance_used_up)
            .setPositiveButton(R.string.common_text_i_got_it, null)
            .create()

    companion object {
        // Lets Java call PromoteAccostCountDialog.show(manager) without going through Companion.
        @JvmStatic
        fun show(manager: FragmentManager) {
            PromoteAccostCountDialog().show(manager, "PromoteAccostCountDialog")
        }
    }
}
