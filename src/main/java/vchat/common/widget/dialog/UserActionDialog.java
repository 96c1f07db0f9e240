/*
 * Offers one list item that blocks or unblocks the given user, then runs that change on the
 * contacts model in a background job and toasts any error.
 */
package vchat.common.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;

import org.jetbrains.annotations.NotNull;

import vchat.common.R;
import vchat.common.greendao.user.User;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.provider.StorageProvider;
import vchat.common.widget.CommonToast;
import vchat.contacts.model.UserInternalProvider;

/** What the signed-in user can do to another user: block or unblock them. */
public class UserActionDialog extends DialogFragment {
    /**
     * Set only by show(), not kept in arguments.
     */
    private User user;

    public static void show(FragmentManager manager, User user) {
        UserActionDialog dialog = new UserActionDialog();
        dialog.user = user;
        dialog.show(manager, "UserActionDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The 8 bit of the relation mask picks the item: e.g. relation 9 has it and offers
        // unblock, relation 4 lacks it and offers block.
        final boolean blocked = (user.getRelation() & 8) != 0;
        return new AlertDialog.Builder(requireContext())
                .setItems(new CharSequence[]{getString(blocked ? R.string.user_action_unblock : R.string.user_action_block)},
                        (d, which) -> block(!blocked))
                .create();
    }

    private void block(final boolean block) {
        // Copies the user so the background job works on the user chosen at click time.
        final User target = user;
        RxTools2Kt.exec(new IExec<Boolean>() {
            @Override
            public Boolean fetchValueSync() {
                // The contacts model is looked up through ARouter by its route path and cast to
                // its interface.
                UserInternalProvider contacts = (UserInternalProvider) ARouter.getInstance().build("/contacts/model/interface").navigation();
                if (block) {
                    // A null argument makes StorageProvider supply the signed-in user's storage.
                    contacts.addBlockUser(StorageProvider.instance.getStorageContext(null), target);
                } else {
                    contacts.unblockUsers(StorageProvider.instance.getStorageContext(null), target.getUserId());
                }
                // The returned value is not read; success changes nothing on screen.
                return block;
            }

            @Override
            public void onGetValueSuccessful(Boolean value) {
            }

            @Override
            public void onGetValueError(@NotNull LocaleException e) {
                // Only errors are shown, as a toast with the exception's message.
                CommonToast.show(e.getMessage());
            }
        });
    }
}
