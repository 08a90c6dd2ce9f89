package com.Syvinix.Translate.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from byte arrays. Both methods log failures and return null instead of
 * throwing.
 */
public class ObjectSerializer {

    /**
     * Returns null for malformed bytes or a class that is not on the classpath, which cannot be
     * told apart from a serialized null. Only lists of the app's own model classes, the ones that
     * serialize writes to the data files, are read; any other class also gives null.
     */
    public static Object deserialize(byte[] bytes) {

        Object object = null;
        try {
            ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!desc.getName().equals("java.util.ArrayList") && !desc.getName().startsWith("com.Syvinix.Translate.model2.")) {
                        throw new InvalidClassException(desc.getName(), "not a model class of this app");
                    }
                    return super.resolveClass(desc);
                }
            };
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
