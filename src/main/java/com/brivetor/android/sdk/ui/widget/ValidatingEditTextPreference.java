/*
 * Extends the framework's text-entry preference so that its dialog accepts text only after a
 * validator approves it. showDialog lets the superclass build and show the dialog first. If the
 * result is an AlertDialog, it routes both the positive button and the keyboard's editor action to
 * one shared DialogActionListener. That listener commits the value through the preference's own
 * click handling only when the validator passes. Otherwise the dialog stays open and the bottom
 * padding of the edit text's LinearLayout parent grows by about the field's height.
 */
package com.brivetor.android.sdk.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ValidatingEditTextPreference extends EditTextPreference {



    /**
     * Built in both constructors from the same edit text and XML attributes, so it is set for the
     * life of the preference.
     */
    private final InputValidator validator;



    public ValidatingEditTextPreference(final Context context, final AttributeSet attributeSet) {

        super(context, attributeSet);

        this.validator = new com.brivetor.android.sdk.ui.widget.EditTextValidator(this.getEditText(), attributeSet, context);

    }



    public ValidatingEditTextPreference(final Context context, final AttributeSet attrs, final int defStyle) {

        super(context, attrs, defStyle);

        this.validator = new com.brivetor.android.sdk.ui.widget.EditTextValidator(this.getEditText(), attrs, context);

    }

	/*

     (non-Javadoc)

     * @see android.preference.EditTextPreference#showDialog(android.os.Bundle)

	 */

    @Override

    public void showDialog(final Bundle state) {

        super.showDialog(state);

        // Runs after super.showDialog so the dialog and its positive button already exist.
        // Replacing the button's listener bypasses AlertDialog's default handling, which would
        // close the dialog on any click.
        if (super.getDialog() instanceof AlertDialog) {

            final AlertDialog alertDialog = (AlertDialog) super.getDialog();

            // Integer.MIN_VALUE marks that the parent is not a LinearLayout. Every padding branch
            // in adjustPadding tests for it first, so the casts there run only when a real value
            // was captured.
            final int bottomPadding = this.getEditText().getParent() instanceof LinearLayout ? ((LinearLayout) ValidatingEditTextPreference.this.getEditText().getParent()).getPaddingBottom() : Integer.MIN_VALUE;

            final Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

            final DialogActionListener listener = new DialogActionListener(bottomPadding, alertDialog);

            button.setOnClickListener(listener);

            // The keyboard's done/enter action goes through the same validation, so it cannot
            // commit text the button would reject.
            this.getEditText().setOnEditorActionListener(listener);

        }

    }



    public final class DialogActionListener implements View.OnClickListener, TextView.OnEditorActionListener {



        private final int bottomPadding;



        private final AlertDialog dialog;



        private DialogActionListener(final int bottomPadding, final AlertDialog dialog) {

            this.bottomPadding = bottomPadding;

            this.dialog = dialog;

        }



        /**
         * Clears any earlier error before validating again. A failure grows bottom padding only
         * while it still equals the value captured when the dialog opened, so repeated failures do
         * not keep growing it; valid text puts the captured value back.
         */
        public void adjustPadding() {

            ValidatingEditTextPreference.this.getEditText().setError(null);



            if (ValidatingEditTextPreference.this.validator.isValid()) {

                this.dialog.dismiss();

                // Hands BUTTON_POSITIVE to the preference's own dialog click handler, the step the
                // bypassed default button handling would have taken.
                ValidatingEditTextPreference.this.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);



                if (this.bottomPadding != Integer.MIN_VALUE && this.bottomPadding != ((LinearLayout) ValidatingEditTextPreference.this.getEditText().getParent()).getPaddingBottom()) {

                    final LinearLayout parent = (LinearLayout) ValidatingEditTextPreference.this.getEditText().getParent();

                    parent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight(), this.bottomPadding);

                }

            } else {

                if (this.bottomPadding != Integer.MIN_VALUE && this.bottomPadding == ((LinearLayout) ValidatingEditTextPreference.this.getEditText().getParent()).getPaddingBottom()) {

                    final LinearLayout parent = (LinearLayout) ValidatingEditTextPreference.this.getEditText().getParent();

                    // Example: padding 16 and an edit text 40 px tall give 16 + (int)(40 × 1.05) =
                    // 16 + 42 = 58.
                    parent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight(), (int) (parent.getPaddingBottom() + ((double) ValidatingEditTextPreference.this.getEditText().getHeight() * 1.05)));

                }

            }

        }



        @Override

        public void onClick(final View view) {

            this.adjustPadding();

        }



        @Override

        public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {

            this.adjustPadding();

            // Returning true marks the action as handled, so the editor's default behaviour for
            // that key does not also run.
            return true;

        }

    }



}
