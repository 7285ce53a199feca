// Stand-in for the Brivetor payment SDK's input validator type (com.brivetor.android.sdk.ui.widget),
// written from ValidatingEditTextPreference, its one user: it answers whether the input is valid.
package com.brivetor.android.sdk.ui.widget;

public interface InputValidator {
    boolean isValid();
}
