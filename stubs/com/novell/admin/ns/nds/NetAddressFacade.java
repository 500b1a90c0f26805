package com.novell.admin.ns.nds;

/**
 * Stand-in for the console's network address value.
 */
public class NetAddressFacade
{
    private final String m_address;

    public NetAddressFacade(String address)
    {
        m_address = address;
    }

    public String getAddressString()
    {
        return m_address;
    }
}
