// Stand-in for the Umeng social SDK: error passed to a failed sign-in callback.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    public SocializeException(String msg) {
        super(msg);
    }
}
