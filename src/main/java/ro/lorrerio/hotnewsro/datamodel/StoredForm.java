/*
 * write turns a serializable object into Base64 text without line breaks and read reverses it, so
 * a value stored as text comes back as the same class.
 */
package ro.lorrerio.hotnewsro.datamodel;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
 * The text form in which the store keeps photos and videos: a serialized object in Base64.
 */
final class StoredForm {
    private StoredForm() {
    }

    static String write(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffer before the bytes are taken; without it
            // the Base64 could be cut short.
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // Writing to memory fails only on content that is not serializable, and that failure
            // is reported unchecked.
            throw new IllegalStateException(e);
        }
    }

    static Object read(String stored) throws ClassNotFoundException, IOException {
        byte[] bytes;
        try {
            bytes = Base64.decode(stored, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 is rethrown as a StreamCorruptedException, so callers handle
            // damaged text as one IOException type.
            throw new StreamCorruptedException(e.getMessage());
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return in.readObject();
        } finally {
            // The stream is closed whether reading succeeds or throws.
            in.close();
        }
    }
}
