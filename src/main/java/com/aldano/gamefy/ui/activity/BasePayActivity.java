/*
 * Base activity that hands a payment token to the handler registered for a payment service id,
 * creating the PayManager on first use.
 */
package com.aldano.gamefy.ui.activity;

import com.aldano.gamefy.ui.pay.PayHandler;
import com.aldano.gamefy.ui.pay.PayManager;
import com.aldano.library.base.BaseActivity;

public abstract class BasePayActivity extends BaseActivity {
    protected PayManager payHolder;

    protected void pay(int payServiceId, String token, boolean isHalfScreen, final PayCallback2 callback){
        if(payHolder == null){
            payHolder = new PayManager();
        }
        // With no handler for the id, nothing runs and the callback is never called.
        PayHandler payHandler = payHolder.handlers.get(payServiceId);
        if(payHandler != null){
            payHandler.init(this, isHalfScreen);
            payHandler.pay(token, callback);
        }
    }


    public interface PayCallback2{
        public void onSuccess();
        public void onFailure(String msg);
    }

}
