// Stand-in for the Brivetor payment SDK's EditTextValidator (com.brivetor.android.sdk.ui.widget),
// written from ValidatingEditTextPreference: the field's text is valid when it is not blank; a
// blank field gets an error shown on it.
package com.brivetor.android.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextValidator implements InputValidator {
    private final EditText editText;

    public EditTextValidator(EditText editText, AttributeSet attributeSet, Context context) {
        this.editText = editText;
    }

    @Override
    public boolean isValid() {
        boolean valid = editText.getText().toString().trim().length() > 0;
        if (!valid) {
            editText.setError("required");
        }
        return valid;
    }
}
