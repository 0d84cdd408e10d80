/*
 * Gets a dialog's result; each dialog sets the arguments' number and types.
 */
package com.daldetor.sleepsound.mydialog;

public interface IDialogListener {
    void onResult(Object... args);
}
