package com.novell.emframe.dev;

import java.util.ResourceBundle;

/**
 * Stand-in for the console framework's utilities: task assignment, localized strings and
 * messages for the user.
 */
public class eMFrameUtils
{
    /**
     * Answers from the host's own assignment of tasks to the user.
     */
    public static boolean isTaskAssigned(String gadgetInstanceID, TaskContext taskContext)
    {
        return taskContext.m_assignedTasks.contains(gadgetInstanceID);
    }

    public static String getLocalizedString(String bundleName, String key, TaskContext taskContext)
    {
        return ResourceBundle.getBundle(bundleName).getString(key);
    }

    public static void setMessage(String type, String title, String message, TaskContext taskContext)
    {
        taskContext.m_message = new String[] { type, title, message };
    }
}
