package com.lorbero.doctorwhoringtone;

/**
 * A phone contact that the person can pick to give a ringtone.
 */
public class Contact {
    private String id;
    private String name;

    /**
     * id is the contact's ContactsContract _ID, which the ringtone update selects on.
     */
    public Contact(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
