package com.novell.WebServiceSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the web service client and, in the same process, the backup service it talks
 * to. The service's host, its clear and SSL ports and its accounts come from embox.properties
 * (in stubs/); every answer is computed from what the caller sends.
 */
public class WebService
{
    private static final Properties SETTINGS = new Properties();

    static
    {
        try (InputStream in = WebService.class.getResourceAsStream("/embox.properties"))
        {
            SETTINGS.load(in);
        }
        catch (IOException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    final List<WSSubscriber> m_subscribers = new ArrayList<>();
    RestoreRun               m_restore;
    private boolean          m_connected;
    private String           m_userName;

    /**
     * The stand-in service answers in English whatever the language.
     */
    public void setLanguage(WSLanguage[] languages)
    {
    }

    /**
     * Succeeds only for the configured host and the port of the mode asked for.
     */
    public void connect(String server, String port, boolean ssl) throws WSException
    {
        if (!SETTINGS.getProperty("host").equalsIgnoreCase(server)
            || !SETTINGS.getProperty(ssl ? "port.ssl" : "port.clear").equals(port))
            throw new WSException("WS: no backup service answers at " + server + ":" + port
                + (ssl ? " over SSL" : ""));
        m_connected = true;
    }

    public void login(UPLogin login) throws WSException
    {
        if (!m_connected)
            throw new WSException("WS: not connected");
        String password = SETTINGS.getProperty("account." + login.m_userName);
        if (null == password || !password.equals(login.m_password))
            throw new WSException("WS: login failed for " + login.m_userName);
        m_userName = login.m_userName;
    }

    public void logout(UPLogin login) throws WSException
    {
        m_userName = null;
    }

    public void disconnect()
    {
        m_userName = null;
        m_connected = false;
        m_subscribers.clear();
        m_restore = null;
    }

    public WSPublisher createPublisher(String event, String params)
    {
        return new WSPublisher(this, event, params);
    }

    public WSPublisher createPublisher()
    {
        return new WSPublisher(this, null, null);
    }

    public WSSubscriber createSubscriber()
    {
        WSSubscriber subscriber = new WSSubscriber();
        m_subscribers.add(subscriber);
        return subscriber;
    }

    void post(String event, WSMessage message)
    {
        for (WSSubscriber subscriber : m_subscribers)
            subscriber.deliver(event, message);
    }

    void checkLogin() throws WSException
    {
        if (null == m_userName)
            throw new WSException("WS: not logged in");
    }
}
