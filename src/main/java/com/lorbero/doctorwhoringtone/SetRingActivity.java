/*
 * Shows the ringtones of the list it was opened from in a pager, starting at the intent's
 * position, and sets the shown one as the phone's ringtone or as a picked contact's. Both buttons
 * go through saveRingtone, which copies the current page's raw sound into MediaStore and returns
 * its uri. Contacts need two runtime permissions: if one is missing, the request goes out and
 * onRequestPermissionsResult comes back to chooseContact, whose picked contact reaches onSelected
 * through SelectionListener.
 */
package com.lorbero.doctorwhoringtone;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.lorbero.doctorwhoringtone.adaptr.RingtonePagerAdapter;
import com.lorbero.doctorwhoringtone.listener.SelectionListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Detail screen: the ringtones of the list it was opened from, one a page, at the one opened,
 * with buttons that set the shown one as the phone's ringtone or as a contact's.
 */
public class SetRingActivity extends Activity implements SelectionListener {
    /**
     * Both are asked for together, and each must be granted before the contacts are read.
     */
    private static final String[] CONTACTS_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    /**
     * Built by the same loadList as the list screens, so the intent's position names the same
     * ringtone here.
     */
    private ArrayList<Ringtone> ringtones;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_ring);
        ringtones = Ringtone.loadList(this, getIntent().getBooleanExtra("isFromFavorite", false));
        pager = findViewById(R.id.pager);
        pager.setAdapter(new RingtonePagerAdapter(this, ringtones));
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        findViewById(R.id.btn_setRingtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRingtone();
            }
        });
        findViewById(R.id.btn_setContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseContact(SetRingActivity.this);
            }
        });
    }

    /**
     * Sets the shown page's sound as the phone's default ringtone. Without leave to write system
     * settings, it opens the screen where the person can give it and stops there, so a second tap
     * is needed afterwards.
     */
    private void setRingtone() {
        // Writing the default ringtone needs the person's leave, given on the system's screen.
        if (!Settings.System.canWrite(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName())));
            return;
        }
        // The copy is made only after the check passes, so a refused tap adds no audio row.
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE,
                saveRingtone());
        Toast.makeText(this, "Ringtone set", Toast.LENGTH_SHORT).show();
    }

    /** Lists the phone's contacts by name and hands the one picked on to the listener. */
    private void chooseContact(final SelectionListener listener) {
        for (String permission : CONTACTS_PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // One request covers both permissions even if only one was missing; the answer
                // arrives in onRequestPermissionsResult.
                requestPermissions(CONTACTS_PERMISSIONS, 1);
                return;
            }
        }
        final ArrayList<Contact> contacts = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // The projection order fixes column 0 as the contact id and column 1 as the name, with
        // rows sorted by name.
        try (Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME)) {
            while (cursor.moveToNext()) {
                // names runs parallel to contacts, so the dialog's item index picks the matching
                // Contact; with Ann and Bob, a tap on item 1 gives Bob.
                contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
                names.add(cursor.getString(1));
            }
        }
        new AlertDialog.Builder(this)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSelected(contacts.get(which));
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denial ends here with no dialog; when all are granted, chooseContact checks the
        // permissions again and now reads the contacts.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        chooseContact(this);
    }

    @Override
    public void onSelected(Contact contact) {
        ContentValues values = new ContentValues();
        // Each pick makes a fresh MediaStore copy and stores its uri as text in the contact's
        // custom ringtone.
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, saveRingtone().toString());
        getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                ContactsContract.Contacts._ID + "=?", new String[]{contact.getId()});
        Toast.makeText(this, "Ringtone set for " + contact.getName(), Toast.LENGTH_SHORT).show();
    }

    /** Copies the shown page's sound into MediaStore's audio as a ringtone and gives its uri. */
    private Uri saveRingtone() {
        Ringtone ringtone = ringtones.get(pager.getCurrentItem());
        ContentValues values = new ContentValues();
        // Named after the raw file, so low_tone becomes low_tone.wav, and flagged as a ringtone.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, ringtone.getFileName() + ".wav");
        values.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (InputStream in = getResources().openRawResource(ringtone.getResourceId());
             OutputStream out = getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            // read gives -1 at the end of the resource, which the n > 0 test stops on; each pass
            // writes only the n bytes just read.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // An I/O failure is rethrown unchecked, so neither the phone nor a contact is given
            // the uri.
            throw new IllegalStateException(e);
        }
        return uri;
    }
}
