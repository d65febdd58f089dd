/*
 * Singleton string table filled from a UTF-16 text stream of "key" = "value"; lines and from a
 * binary override file. Each later load overwrites keys already present, so calling
 * loadCustomizedFile after load lets its entries win. getString converts stored escapes before
 * returning text.
 */
package com.allevan.base;

import com.allevan.data.Deserializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.TreeMap;

public class GOinString
{
    protected static GOinString instance = null;

    private TreeMap<String,String> valueByKey = new TreeMap<String,String>();

    public static GOinString getInstance() {

        if(GOinString.instance == null)
            GOinString.instance = new GOinString();
        return GOinString.instance;
    }

    protected GOinString () {}

    public void load(final InputStream stream) {

        try {
            // Java's UTF-16 decoder reads a byte-order mark if present and otherwise assumes
            // big-endian.
            final BufferedReader br = new BufferedReader(new InputStreamReader(stream,"UTF-16"));

            while (true) {
                final String line = br.readLine();

                if(line == null)
                    break;
                else {
                    final String [] split = line.split("=");

                    // Only lines with exactly one "=" are used, so comments, blank lines and
                    // values containing "=" are skipped.
                    if(split.length == 2) {
                        String key = split[0];
                        String value = split[1];

                        key = key.trim().replace("\"", "");
                        // For the line "title" = "Hello"; the key becomes title and the value
                        // Hello. Every quote and semicolon is removed, including any inside the
                        // value.
                        value = value.trim().replace("\"", "").replace(";","");
                        this.valueByKey.put(key, value);
                    }
                }
            }

            stream.close();
        }
        catch(final IOException ex) {}
    }

    public void loadCustomizedFile(final File file) {

        // A missing file leaves the table unchanged.
        if(file.exists()) {

            try {
                final Deserializer des = new Deserializer(file);
                try {
                    // leading version field, not used
                    des.readInt();
                    // Count pairs of strings follow; if reading fails partway, the pairs stored so
                    // far remain.
                    final int count = des.readInt();

                    for(int ind = 0;ind < count;++ind) {
                        final String key = des.readString();
                        final String val = des.readString();
                        this.valueByKey.put(key, val);
                    }
                }
                finally {
                    des.close();
                }
            }
            catch(final Exception ex) {

            }
        }
    }

    protected String get(final String key) {
        return this.valueByKey.get(key);
    }

    static public boolean hasString(final String key) {
        final String result = GOinString.getInstance().get(key);
        // False for both missing and empty values.
        return result == null || result.length() == 0 ? false : true;
    }

    static public String getString(final String key) {
        String result = GOinString.getInstance().get(key);

        // A missing key returns the marker text "not def" instead of null. Otherwise a literal
        // backslash-n becomes a newline and %@ becomes %s so String.format can fill it, e.g. Hi
        // %@\n becomes "Hi %s" plus a newline.
        if(result == null)
            result = "not def";
        else
            result = result.replace("\\n","\n").replace("%@","%s");
        return result;
    }
}
