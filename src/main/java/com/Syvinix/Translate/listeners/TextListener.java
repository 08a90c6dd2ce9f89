/*
 * Callback that receives a changed text value as a String.
 */
package com.Syvinix.Translate.listeners;

public interface TextListener {

    void onTextChanged(String string);
}
