package com.novell.emframe.dev;

import java.util.Properties;

/**
 * Stand-in for the console framework's task base class. The host creates one task instance per
 * user session, sets its gadget instance ID and calls execute once per HTTP request.
 */
public abstract class Task
{
    private String m_gadgetInstanceID;
    private String m_moduleStylesheet;

    public abstract boolean execute(TaskContext taskContext, Properties requestProperties);

    public String getGadgetInstanceID()
    {
        return m_gadgetInstanceID;
    }

    public void setGadgetInstanceID(String gadgetInstanceID)
    {
        m_gadgetInstanceID = gadgetInstanceID;
    }

    public String getModuleStylesheet()
    {
        return m_moduleStylesheet;
    }

    public void setModuleStylesheet(String moduleStylesheet)
    {
        m_moduleStylesheet = moduleStylesheet;
    }
}
