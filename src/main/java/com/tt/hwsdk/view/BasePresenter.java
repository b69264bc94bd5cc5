/*
 * Declares the single start hook a presenter offers to its view.
 */
package com.tt.hwsdk.view;

public interface BasePresenter {

    void start();

}
