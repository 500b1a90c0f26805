package com.novell.admin.ns;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the console's directory object details: its attributes by name, names compared
 * ignoring case as the directory does.
 */
public class NSObject
{
    private final Map<String, ObjectAttribute> m_attributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public NSObject(Map<String, ObjectAttribute> attributes)
    {
        m_attributes.putAll(attributes);
    }

    /**
     * The attribute, or null when the object has none of that name.
     */
    public ObjectAttribute getAttribute(String name)
    {
        return m_attributes.get(name);
    }
}
