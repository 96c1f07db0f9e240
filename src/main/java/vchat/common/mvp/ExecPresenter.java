/*
 * Base presenter that runs Exec tasks through RxTools2Kt.execWithTag, tagged with the concrete
 * presenter class for logging. A wrapping IExec passes the background fetch through unchanged. On
 * the main thread it hands results and errors to the Exec only when the task does not check the
 * view, or when canDeliver allows it. ForegroundPresenter overrides canDeliver to depend on an
 * attached view.
 */
package vchat.common.mvp;

import org.jetbrains.annotations.NotNull;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * Base of the presenters: runs {@link Exec} work in the background and delivers it on the main
 * thread.
 */
public class ExecPresenter {

    public static CoroutineDispatcher getMainDispatcher() {
        return Dispatchers.getMain();
    }

    /** Whether results may still be delivered; a presenter with a view says so when it has one. */
    protected boolean canDeliver() {
        return true;
    }

    public <T> void exec(final Exec<T> exec) {
        RxTools2Kt.execWithTag(new IExec<T>() {
            @Override
            public T fetchValueSync() throws Exception {
                return exec.fetchValueSync();
            }

            @Override
            public void onGetValueSuccessful(T value) {
                // Checked at delivery time, not when the task starts. A view detached while the
                // fetch ran drops the result, and the fetch itself still runs to the end.
                if (!exec.checkViewAttached || canDeliver()) {
                    exec.onGetValueSuccessful(value);
                }
            }

            @Override
            public void onGetValueError(@NotNull LocaleException e) {
                if (!exec.checkViewAttached || canDeliver()) {
                    exec.onGetValueError(e);
                }
            }
        }, getClass());
    }

    /**
     * One piece of background work. With checkViewAttached (the default) its callbacks are dropped
     * once the presenter's view is gone.
     */
    public abstract static class Exec<T> {
        /**
         * Fixed at construction. False lets the callbacks run even when no view is attached.
         */
        final boolean checkViewAttached;

        public Exec() {
            this(true);
        }

        public Exec(boolean checkViewAttached) {
            this.checkViewAttached = checkViewAttached;
        }

        protected abstract T fetchValueSync() throws Exception;

        /**
         * Both callbacks are no-ops by default, so a task overrides only the one it needs.
         */
        protected void onGetValueSuccessful(T value) {
        }

        protected void onGetValueError(@NotNull LocaleException error) {
        }
    }
}
