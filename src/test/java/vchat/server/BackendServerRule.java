/*
 * Wraps BackendServer as a JUnit rule. apply starts the server, points RestClient at its url() and
 * runs the test together with its @Before and @After methods. It then stops the server, even when
 * the test fails.
 */
package vchat.server;

import com.kevin.core.http.net.RestClient;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import java.io.IOException;
import java.io.UncheckedIOException;

/** The backend replacement for one test: started with RestClient pointed at it before the test, stopped after. */
public class BackendServerRule extends BackendServer implements TestRule {
    private BackendServerRule() throws IOException {
        super(0);
    }

    public static BackendServerRule onFreePort() {
        try {
            return new BackendServerRule();
        } catch (IOException e) {
            // Rethrown unchecked so that onFreePort can initialise a test's @Rule field, where a
            // checked exception cannot be declared.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                start();
                // Set after start() and before the test, so every request the test or its @Before
                // methods make goes to this server.
                RestClient.init(url());
                try {
                    test.evaluate();
                } finally {
                    stop();
                }
            }
        };
    }
}
