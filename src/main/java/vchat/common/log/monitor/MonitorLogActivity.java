/*
 * Shows the log monitor's folder as plain text in a single TextView built in code, one line per
 * file giving its name and its size in bytes.
 */
package vchat.common.log.monitor;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import vchat.common.util.LogMonitor;

/** Lists the log monitor's files (its log folder), for the account the config names. */
public class MonitorLogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        File[] files = LogMonitor.getInstance().getLogDir(this).listFiles();
        // listFiles returns null when the folder is missing or cannot be read, and the screen then
        // stays empty.
        if (files != null) {
            for (File file : files) {
                // For example, a 2048-byte file named app.log gives the line "app.log  2048 B".
                text.append(file.getName()).append("  ").append(file.length()).append(" B\n");
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
