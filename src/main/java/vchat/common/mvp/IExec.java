/*
 * The contract for background work run by RxTools2Kt: one call that produces a value and may
 * throw, followed by exactly one of the two callbacks.
 */
package vchat.common.mvp;

import org.jetbrains.annotations.NotNull;

/**
 * Work run by {@link RxTools2Kt}: {@link #fetchValueSync()} on a background thread, then one of the
 * callbacks on the main thread.
 */
public interface IExec<T> {
    T fetchValueSync() throws Exception;

    void onGetValueSuccessful(T value);

    void onGetValueError(@NotNull LocaleException e);
}
