/*
 * Requests the free-chance check from the server through the presenter's exec helper and passes
 * the outcome to its view.
 */
package vchat.common.presenter;

import com.kevin.core.http.net.RestClient;

import org.jetbrains.annotations.NotNull;

import vchat.common.entity.FreeChanceCheck;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.LocaleException;

/** Fetches the signed-in user's free calls for its view. */
public class UserFreeChancePresenter extends ForegroundPresenter<UserFreeChanceContract.View> {
    public void checkFreeChance() {
        exec(new Exec<FreeChanceCheck>() {
            @Override
            protected FreeChanceCheck fetchValueSync() {
                return RestClient.builder().url("/matche/user/userApi/CheckFreeChance").build(FreeChanceCheck.class).execute();
            }

            @Override
            protected void onGetValueSuccessful(FreeChanceCheck value) {
                // On success the view gets the parsed result unchanged.
                mView.showFreeChance(value);
            }

            @Override
            protected void onGetValueError(@NotNull LocaleException error) {
                // Failure still calls the view, with null, so showFreeChance must accept null as
                // meaning no result.
                mView.showFreeChance(null);
            }
        });
    }
}
