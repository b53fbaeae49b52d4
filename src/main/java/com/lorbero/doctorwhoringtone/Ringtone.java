package com.lorbero.doctorwhoringtone;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One sound of res/raw. selected is the saved favourite; playing marks the one that plays.
 */
public class Ringtone {
    private String title;
    private String fileName;
    private int resourceId;
    private boolean selected;
    private boolean playing;

    public Ringtone(String title, String fileName, int resourceId, boolean selected) {
        this.title = title;
        this.fileName = fileName;
        this.resourceId = resourceId;
        this.selected = selected;
    }

    /**
     * Every res/raw sound in file name order, or only the saved favourites, so that a position
     * means the same ringtone on every screen that builds the same list.
     */
    public static ArrayList<Ringtone> loadList(Context context, boolean favoritesOnly) {
        PrefsStore store = new PrefsStore(context);
        ArrayList<Ringtone> ringtones = new ArrayList<>();
        Field[] fields = R.raw.class.getFields();
        // getFields gives no fixed order, so sorting by name is what makes positions match across
        // screens: high_tone, low_tone, mid_tone are 0, 1, 2.
        Arrays.sort(fields, (a, b) -> a.getName().compareTo(b.getName()));
        for (Field field : fields) {
            String fileName = field.getName();
            // For example, low_tone gives "Low tone".
            String title = Character.toUpperCase(fileName.charAt(0))
                    + fileName.substring(1).replace('_', ' ');
            // Read for the full list too, so every row shows its saved state.
            boolean selected = store.getBoolean(fileName);
            if (selected || !favoritesOnly) {
                try {
                    // getInt(null) reads the static field, which is the resource id.
                    ringtones.add(new Ringtone(title, fileName, field.getInt(null), selected));
                } catch (IllegalAccessException e) {
                    // A public field of R.raw is readable, so this only rethrows unchecked.
                    throw new IllegalStateException(e);
                }
            }
        }
        return ringtones;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public int getResourceId() {
        return resourceId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
