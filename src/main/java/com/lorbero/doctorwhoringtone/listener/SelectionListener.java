/*
 * Callback that hands a selected Contact to its listener.
 */
package com.lorbero.doctorwhoringtone.listener;

import com.lorbero.doctorwhoringtone.Contact;

public interface SelectionListener {
    void onSelected(Contact contact);
}
