/*
 * The single view callback that receives a free-call check result.
 */
package vchat.common.presenter;

import vchat.common.entity.FreeChanceCheck;

public interface UserFreeChanceContract {
    interface View {
        void showFreeChance(FreeChanceCheck freeChance);
    }
}
