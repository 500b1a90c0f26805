package com.novell.application.console.snapin;

/**
 * Stand-in for the console's namespace type, which the directory namespace implements.
 */
public interface NamespaceSnapin
{
}
