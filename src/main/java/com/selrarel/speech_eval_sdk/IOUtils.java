/*
 * Small helpers for opening a text file, reading its first line and closing a reader. IOExceptions
 * are printed and turned into a null result instead of being thrown.
 */
package com.selrarel.speech_eval_sdk;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class IOUtils {
    public static void closeFile(BufferedReader br) {
        if (null == br) return;
        try {
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file cannot be opened. Otherwise the caller owns the reader and should
     * release it with closeFile, which also accepts null.
     */
    public static BufferedReader readFile(String filename) {
        try {
            return new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The try-with-resources block closes the file. The method returns null both for an empty file
     * and for a read failure.
     */
    public static String readLine(String filename) {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filename)))) {
            return br.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
