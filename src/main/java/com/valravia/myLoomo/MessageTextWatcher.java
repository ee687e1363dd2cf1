/*
 * Keeps the message screen's Send button in step with the text box, checking it after every edit.
 */
package com.valravia.myLoomo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables Send only while the message box holds something other than blanks.
 */
class MessageTextWatcher implements TextWatcher {

    final MessageActivity activity;

    MessageTextWatcher(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // trim() makes a box of only spaces or newlines count as empty, so "  " leaves Send
        // disabled.
        activity.sendButton.setEnabled(s.toString().trim().length() > 0);
    }
}
