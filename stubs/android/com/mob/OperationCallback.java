package com.mob;

/** Stand-in for MobTech's OperationCallback: the result of one SDK operation. */
public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(Throwable throwable);
}
