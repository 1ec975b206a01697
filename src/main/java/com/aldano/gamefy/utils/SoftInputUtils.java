/*
 * Shows, hides or toggles the on-screen keyboard through the InputMethodManager taken from the
 * application context, so callers need no activity context.
 */
package com.aldano.gamefy.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.aldano.gamefy.GamefyApp;

public class SoftInputUtils {


    public static void showSoftInput2(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) GamefyApp.application.getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null view does nothing; SHOW_IMPLICIT marks the request as implicit.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) GamefyApp.application.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard for the window the view is attached to; flag 0 sets no hide
            // conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleSoftInput2() {
        InputMethodManager inputMethodManager = (InputMethodManager) GamefyApp.application.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
