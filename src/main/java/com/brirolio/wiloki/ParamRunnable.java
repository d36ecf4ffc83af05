/*
 * Runnable holding objects; setparam replaces only param while param2 keeps the constructor's
 * value, and run does nothing.
 */
package com.brirolio.wiloki;

public class ParamRunnable  implements Runnable {
    public Object param, param2;
    public ParamRunnable(Object i) {
        param = i;
        param2 = param;
    }
    public void setparam(Object i) {
        param = i;
    }
    public void run() {
    }
}
