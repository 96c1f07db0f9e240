package vchat.account.login.contract;

import vchat.common.mvp.ForegroundPresenter;

/**
 * Base for presenters of the mobile login screen, built on ForegroundPresenter.
 */
public abstract class LoginMobileContract$Presenter extends ForegroundPresenter<LoginMobileContract$View> {
}
