/*
 * Shows a dialog with the given country code beside a number field; tapping bind passes the
 * trimmed number to the callback and then closes the dialog. The code is only displayed and is
 * never joined to the number.
 */
package vchat.common.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import vchat.common.R

/** Asks for the user's WhatsApp number after their country code and hands it to [onBind]. */
class WhatsAppDialog(context: Context, private val code: String, private val onBind: (String) -> Unit) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_whatsapp)
        findViewById<TextView>(R.id.tv_code).text = code
        val number = findViewById<EditText>(R.id.et_number)
        findViewById<TextView>(R.id.tv_bind).setOnClickListener {
            // The text is trimmed but not checked, so with nothing typed onBind still runs, with
            // an empty text.
            onBind(number.text.toString().trim())
            dismiss()
        }
    }
}
