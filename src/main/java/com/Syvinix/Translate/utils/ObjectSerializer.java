package com.Syvinix.Translate.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from byte arrays. Both methods log failures and return null instead of
 * throwing.
 */
public class ObjectSerializer {

    /**
     * Returns null for malformed bytes or a class that is not on the classpath, which cannot be
     * told apart from a serialized null.
     */
    public static Object deserialize(byte[] bytes) {

        Object object = null;
        try {
            ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(bytes));
            object = is.readObject();
            is.close();
        }

        catch (ClassNotFoundException e) {
            Log.e("ClassNotFoundException",e.toString());
            return null;
        }

        catch (IOException e) {
            Log.e("IOException",e.toString());
            return null;
        }
        return object;
    }

    /**
     * An object graph holding a non-Serializable member fails with NotSerializableException, an
     * IOException, and yields null.
     */
    public static byte[] serialize(Object object) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {

            ObjectOutput os = new ObjectOutputStream(out);
            os.writeObject(object);
            // Closing flushes the stream's buffered block data, so toByteArray below sees the
            // complete encoding.
            os.close();
        }
        catch (IOException e) {

            Log.e("IOException",e.toString());
            return null;
        }
        return out.toByteArray();
    }
}
