package com.novell.admin.common.exceptions;

/**
 * Stand-in for the console's directory provider exception.
 */
public class SPIException extends Exception
{
    public SPIException(String message)
    {
        super(message);
    }
}
