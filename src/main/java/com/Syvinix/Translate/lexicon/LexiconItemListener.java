/*
 * Receives the LexiconItem chosen from the lexicon list.
 */
package com.Syvinix.Translate.lexicon;

public interface LexiconItemListener {

    void onItemClick(LexiconItem item);
}
