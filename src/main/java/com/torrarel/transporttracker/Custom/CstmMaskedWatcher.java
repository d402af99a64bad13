package com.torrarel.transporttracker.Custom;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats input against a mask where '#' is a user-typed slot and any other character is a literal
 * inserted automatically.
 */
public class CstmMaskedWatcher implements TextWatcher {

    private final String mask;
    private boolean isRunning = false;
    private boolean isDeleting = false;

    public CstmMaskedWatcher(String mask) {
        this.mask = mask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        isDeleting = count > after;    //if count>after, delete operation is performed
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // isRunning stops re-entry, since append and insert fire this watcher again; deletions are
        // left untouched so literals can be erased.
        if (isRunning || isDeleting) {
            return;
        }
        isRunning = true;

        int editableLength = s.length();
        if (editableLength < mask.length()) {
            if (mask.charAt(editableLength) != '#') {
                //next mask char is not #
                s.append(mask.charAt(editableLength));
            } else if (editableLength > 0 && mask.charAt(editableLength - 1) != '#') {
                //last char is not #, its a mask char
                //so insert this mask character which preceding user keyed
                s.insert(editableLength - 1, mask, editableLength - 1, editableLength);

            }
        }

        isRunning = false;
    }

}
