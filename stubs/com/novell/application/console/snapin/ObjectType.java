package com.novell.application.console.snapin;

/**
 * Stand-in for the console's object type: an entry's class, in its namespace.
 */
public class ObjectType
{
    private final String          m_name;
    private final NamespaceSnapin m_namespace;

    public ObjectType(String name, NamespaceSnapin namespace)
    {
        m_name = name;
        m_namespace = namespace;
    }

    public String getName()
    {
        return m_name;
    }

    public NamespaceSnapin getNamespace()
    {
        return m_namespace;
    }
}
