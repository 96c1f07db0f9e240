/*
 * A mutable holder that is filled through setters before a login screen opens; unset fields stay
 * null or false.
 */
package com.norvarel.open.biz.login.ui.base;

/** How a login screen is opened: the way to log in, where from, and whether consent was given. */
public class LoginBridgeParam {
    private String loginWay;
    private boolean fromFastLogin;
    /**
     * Defaults to false, so consent has to be set explicitly.
     */
    private boolean protocolAgreed;
    private String source;

    public void setLoginWay(String loginWay) {
        this.loginWay = loginWay;
    }

    public void setFromFastLogin(boolean fromFastLogin) {
        this.fromFastLogin = fromFastLogin;
    }

    public void setProtocolAgreed(boolean protocolAgreed) {
        this.protocolAgreed = protocolAgreed;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
