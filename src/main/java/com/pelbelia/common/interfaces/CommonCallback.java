/*
 * One-result callback; FileUploadManager uses it and may deliver null.
 */
package com.pelbelia.common.interfaces;

public abstract class CommonCallback<T> {

    public abstract void callback(T bean);
}
