package com.novell.xml.util;

import java.io.IOException;
import java.util.Base64;

/**
 * Stand-in for the XML library's Base64 codec: the JDK's java.util.Base64.
 */
public class Base64Codec
{
    public static byte[] encode(byte[] bytes)
    {
        return Base64.getEncoder().encode(bytes);
    }

    /**
     * Throws IOException for text that is not Base64.
     */
    public static byte[] decode(String text) throws IOException
    {
        try
        {
            return Base64.getDecoder().decode(text);
        }
        catch (IllegalArgumentException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }
}
