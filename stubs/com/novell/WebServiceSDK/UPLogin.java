package com.novell.WebServiceSDK;

/**
 * Stand-in for the web service client's user name and password login.
 */
public class UPLogin
{
    final String m_userName;
    final String m_password;

    public UPLogin()
    {
        this(null, null);
    }

    public UPLogin(String userName, String password)
    {
        m_userName = userName;
        m_password = password;
    }
}
