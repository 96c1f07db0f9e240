package vchat.account.login.contract;

import vchat.common.mvp.ForegroundPresenter;

/**
 * Base for presenters of the social login screen, built on ForegroundPresenter.
 */
public abstract class LoginContract$Presenter extends ForegroundPresenter<LoginContract$View> {
}
