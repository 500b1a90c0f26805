package com.novell.admin.ns;

import com.novell.admin.ns.nds.NetAddressFacade;

/**
 * Stand-in for the console's attribute value. The stand-in directory keeps every value as text;
 * the only values read through a facade are network addresses.
 */
public class ValueList
{
    private final String m_value;

    public ValueList(String value)
    {
        m_value = value;
    }

    public Object createFacade()
    {
        return new NetAddressFacade(m_value);
    }
}
