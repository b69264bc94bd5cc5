/*
 * Lets a view receive its presenter, typed by T, through one setter.
 */
package com.tt.hwsdk.view;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
