/*
 * Builds one eager instance holding one CarrierFastLoginService, so every caller shares the same
 * service and its last looked-up number.
 */
package com.norvarel.open.biz.login.fastlogin;

/** Hands out the one-key login service of this device. */
public class FastLoginServiceFactory {
    private static final FastLoginServiceFactory INSTANCE = new FastLoginServiceFactory();
    private final FastLoginService service = new CarrierFastLoginService();

    public static FastLoginServiceFactory getInstance() {
        return INSTANCE;
    }

    public FastLoginService getFastLoginService() {
        return service;
    }
}
