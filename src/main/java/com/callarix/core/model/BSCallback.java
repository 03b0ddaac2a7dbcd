package com.callarix.core.model;

/**
 * CallaRix reports a not-started SDK through onError instead of throwing.
 */
public abstract  class BSCallback<T> {
	public abstract void onSuccess(T t);
	public abstract void onError(Throwable t);
}
