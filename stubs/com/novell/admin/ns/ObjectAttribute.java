package com.novell.admin.ns;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Stand-in for the console's directory attribute: its values in directory order.
 */
public class ObjectAttribute
{
    private final List<ValueList> m_values;

    public ObjectAttribute(List<ValueList> values)
    {
        m_values = values;
    }

    /**
     * Enumerates the values, each a ValueList.
     */
    public Enumeration getValueComponents()
    {
        return Collections.enumeration(m_values);
    }
}
