/*
 * Builds a one-button alert whose message depends on a type passed through the fragment's
 * arguments.
 */
package vchat.common.widget

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import vchat.common.R

/** Asks a master (MCN) user to finish verification; type 1: sent and waiting for approval. */
class MasterVerify2Dialog : DialogFragment() {
    /**
     * Any type other than 1 shows master_verify_first; the button has no listener, so it only
     * closes the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(if (requireArguments().getInt("type") == 1) R.string.master_verify_waiting else R.string.master_verify_first)
            .setPositiveButton(R.string.common_text_i_got_it, null)
            .create()

    companion object {
        fun show(manager: FragmentManager, type: Int) {
            // The type goes into arguments, so a dialog the fragment manager rebuilds still reads
            // it; requireArguments throws for an instance shown without this method.
            MasterVerify2Dialog().apply { arguments = Bundle().apply { putInt("type", type) } }.show(manager, "MasterVerify2Dialog")
        }
    }
}
