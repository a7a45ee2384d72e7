/*
 * Result codes passed to listeners: zero for success, a distinct negative value for each failure
 * kind.
 */
package com.ralsadex.mie.launcher.basehttp;

public interface HttpErrorCodes {

    int CODE_OK = 0;

    int ERROR_GENERIC = -1;

    int ERROR_NO_NETWORK = -2;

    int ERROR_HTTP_FAILED = -3;

    int ERROR_IO = -4;

    int ERROR_CANCELLED = -5;

}
