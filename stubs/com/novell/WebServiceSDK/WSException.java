package com.novell.WebServiceSDK;

/**
 * Stand-in for the web service client's exception. Its text is its message alone, which the
 * backup service stand-in starts with "WS: ".
 */
public class WSException extends Exception
{
    public WSException(String message)
    {
        super(message);
    }

    public String toString()
    {
        return getMessage();
    }
}
