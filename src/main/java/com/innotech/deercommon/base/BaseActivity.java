package com.innotech.deercommon.base;

import com.innotech.deercommon.basemvp.BasePresenter;

import vchat.common.mvp.ForegroundActivity;

/** Base of the screens of the common module; the same hooks as {@link ForegroundActivity}. */
public abstract class BaseActivity<P extends BasePresenter> extends ForegroundActivity<P> {
}
