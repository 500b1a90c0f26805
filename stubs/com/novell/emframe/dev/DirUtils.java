package com.novell.emframe.dev;

import com.novell.application.console.snapin.ObjectType;

/**
 * Stand-in for the console framework's directory helpers.
 */
public class DirUtils
{
    /**
     * Compares the entry's class with className. The stand-in directory has no class
     * inheritance, so the last argument changes nothing here.
     */
    public static boolean isOfType(ObjectType objectType, String className, boolean checkSuperClasses)
    {
        return null != objectType && objectType.getName().equalsIgnoreCase(className);
    }
}
