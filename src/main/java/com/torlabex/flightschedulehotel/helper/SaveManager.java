/*
 * Stores and loads single strings as files in the app's private storage under Flight Schedule/Doc,
 * using Java object serialization. saveData and loadData each create both folders first, so either
 * can be called first. Reading accepts only a serialized String and reports any failure as null,
 * which CheckUser's JSON parsing then turns into its failure path.
 */
package com.torlabex.flightschedulehotel.helper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class SaveManager {
    /**
     * Writes data as one serialized String object, replacing any earlier file with the same name.
     * If any step of writing throws, the file at filepath is deleted.
     */
    public void saveData(Context c, String filename, String data)
    {
        String dir = c.getFilesDir().getAbsolutePath();
        try {
            // The nested folders are made in two steps. Any failure here is swallowed and only
            // shows later, when the stream is opened.
            File dir1 = new File(c.getFilesDir().getAbsolutePath()+File.separator+ "Flight Schedule");
            if (!dir1.exists())
                dir1.mkdirs();

            File dir2 = new File(c.getFilesDir().getAbsolutePath()+File.separator+ "Flight Schedule"+File.separator+"Doc");
            if (!dir2.exists())
                dir2.mkdirs();

        } catch (Exception e) {
        }
        String filepath = "";
        try {
            // The same path layout is built in loadData, so a name saved here is found there.
            filepath = c.getFilesDir().getAbsolutePath()+ File.separator + "Flight Schedule" + File.separator+"Doc"+ File.separator + filename ;
        } catch (Exception io) {
        }

        try {
            FileOutputStream fos = new FileOutputStream(filepath);
            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(data);
            out.close();
            fos.close();

        } catch (Exception io) {
            new File(filepath).delete();
        }
    }
    public String loadData(Context c, String filename)
    {
        try {
            File dir1 = new File(c.getFilesDir().getAbsolutePath()+ File.separator + "Flight Schedule");
            if (!dir1.exists())
                dir1.mkdirs();

            File dir2 = new File(c.getFilesDir().getAbsolutePath()+ File.separator + "Flight Schedule" + File.separator+"Doc");
            if (!dir2.exists())
                dir2.mkdirs();

        } catch (Exception e) {
        }
        String filepath = "";

        try {
            filepath = c.getFilesDir().getAbsolutePath()+ File.separator + "Flight Schedule" + File.separator+"Doc"+ File.separator + filename ;
        } catch (Exception io) {
        }

        String result = null;
        // A missing file throws FileNotFoundException, which is caught below, so a name never
        // saved gives null.
        try (FileInputStream fis = new FileInputStream(filepath)) {
            // resolveClass admits only java.lang.String and every proxy class is refused. A file
            // holding any other serialized type therefore fails with InvalidClassException, and
            // loadData returns null.
            ObjectInputStream ois = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!String.class.getName().equals(desc.getName()))
                        throw new InvalidClassException(desc.getName(), "Unexpected class");
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("Unexpected proxy class");
                }
            };

            // Reads only the first object, matching the single writeObject call in saveData.
            result = (String) ois.readObject();
            ois.close();
            fis.close();
        } catch (Exception ex) {
            return null;
        }

        return result;
    }

}
