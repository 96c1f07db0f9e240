package com.innotech.deercommon.basemvp;

import vchat.common.mvp.ForegroundView;

/** View of a {@link BasePresenter}. */
public interface IBaseView extends ForegroundView {
}
