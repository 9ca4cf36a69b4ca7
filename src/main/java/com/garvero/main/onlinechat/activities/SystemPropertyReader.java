/*
 * Reads one Android system property by running the getprop shell command and returning the first
 * line it prints. On an IOException the error is logged and null is returned, and the finally
 * block closes the reader whether or not reading succeeded.
 */
package com.garvero.main.onlinechat.activities;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class SystemPropertyReader {
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first line is read. If the command prints nothing, readLine returns null
            // and the method returns null too.
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("RomUtils", "Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("RomUtils", "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }
}
