/*
 * Reports an int action code applied to a Place value.
 */
package com.Syvinix.Translate.listeners;

import com.Syvinix.Translate.data.model.Place;

public interface ItemActionListener {

    void onItemAction(Place value, int action);
}
