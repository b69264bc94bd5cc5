/*
 * Handler that forwards each message to a callback held only through a WeakReference, so pending
 * messages do not keep the callback reachable. Once the callback is collected, messages are
 * silently dropped.
 */
package com.tt.hwsdk.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerUtil {
    public interface BaseHandlerCallBack{
        void handleMessageBack(Message msg);
    }

    public static class BaseHandler extends Handler {

        WeakReference<BaseHandlerCallBack> wr;

        public BaseHandler(BaseHandlerCallBack baseHandlerCallBack){
            wr = new WeakReference<>(baseHandlerCallBack);
        }

        /**
         * Delivers on the given Looper instead of the constructing thread's.
         */
        public BaseHandler(Looper looper, BaseHandlerCallBack baseHandlerCallBack){
            super(looper);
            wr = new WeakReference<>(baseHandlerCallBack);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseHandlerCallBack baseHandlerCallBack = wr.get();
            if(baseHandlerCallBack != null){
                baseHandlerCallBack.handleMessageBack(msg);
            }
        }

        /**
         * Gives callers the reference itself, so they can check or clear the callback.
         */
        public WeakReference<BaseHandlerCallBack> getWr() {
            return wr;
        }
    }
}
