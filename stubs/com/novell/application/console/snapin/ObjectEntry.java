package com.novell.application.console.snapin;

/**
 * Stand-in for the console's object entry: a directory entry's name and type.
 */
public class ObjectEntry
{
    private final String     m_name;
    private final ObjectType m_objectType;

    public ObjectEntry(String name, ObjectType objectType)
    {
        m_name = name;
        m_objectType = objectType;
    }

    /**
     * The entry's distinguished name.
     */
    public String getName()
    {
        return m_name;
    }

    public ObjectType getObjectType()
    {
        return m_objectType;
    }
}
