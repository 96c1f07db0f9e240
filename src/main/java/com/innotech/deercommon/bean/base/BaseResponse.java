package com.innotech.deercommon.bean.base;

/** An answer of the backend whose data the caller does not read. */
public class BaseResponse {
}
