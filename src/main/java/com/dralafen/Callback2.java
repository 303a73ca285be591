/*
 * Declares one no-argument completion hook for implementers to fill in.
 */
package com.dralafen;

/**
 * 完成时的回调
 *
 */
public interface Callback2 {
    void onComplete() ;

}
