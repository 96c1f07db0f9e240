package com.innotech.deercommon.basemvp;

import vchat.common.mvp.ForegroundPresenter;

/** Presenter of the common module's screens. */
public class BasePresenter<V extends IBaseView> extends ForegroundPresenter<V> {
}
