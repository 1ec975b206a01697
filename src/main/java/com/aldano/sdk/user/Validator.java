/*
 * Single-method string check; each implementation defines the rule.
 */
package com.aldano.sdk.user;

public interface Validator {
    boolean validate(String str);
}
