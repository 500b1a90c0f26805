package com.novell.admin.bandr;

import com.novell.WebServiceSDK.UPLogin;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One login to an eMBox server, and the session's cache of the logins that worked.
 */
public class BAndREMBoxCredential
	{
	public String m_server;
	public String m_port;
	public String m_userName;
	public String m_context;
	public String m_password;
	public boolean m_knownToIManager;
	public int m_index = -1;	// place in the session's credential cache, -1 when none
	public boolean m_lastConnected = false;
	public int m_connection;	// 0 unknown, 1 clear, 2 SSL

	public BAndREMBoxCredential(String server, String port, String userName, String context,
		String password, boolean knownToIManager, String connection)
		{
		m_server = server;
		m_port = port;
		m_userName = userName;
		m_context = context;
		m_password = password;
		m_knownToIManager = knownToIManager;
		// Any other value, null included, gives 0, and 0 tries both clear and SSL.
		m_connection = "1".equals(connection) ? 1 : ("2".equals(connection) ? 2 : 0);
		}

	/**
	 * A clear connection is tried unless the credential is for SSL
	 */
	public boolean tryClear()
		{
		return 2 != m_connection;
		}

	/**
	 * An SSL connection is tried unless the credential is for a clear one
	 */
	public boolean trySSL()
		{
		return 1 != m_connection;
		}

	/**
	 * The eMBox login: user name with its context (none for sadmin), and password
	 */
	public UPLogin getUPLogin()
		{
		String user;
		// m_userName must not be null when a context is set.
		if (!BAndRUtil.hasString(m_context) || m_userName.equalsIgnoreCase(BAndRConstants.BANDR_SADMIN))
			user = BAndRStrings.getFormattedString(BAndRStrings.EMBOX_ACCESS_TEMPLATE_NO_CONTEXT,
				new String[] { m_userName }, null);
		else
			user = BAndRStrings.getFormattedString(BAndRStrings.EMBOX_ACCESS_TEMPLATE,
				new String[] { m_userName, m_context }, null);
		return new UPLogin(user, m_password);
		}

	/**
	 * Cache a copy of the connected credential in the session, replacing the
	 *	entry for the same login, and note its place in the cache.
	 */
	public static void cacheCredential(BAndRPanelInfo pi, BAndREMBoxAccess eMBoxAccess)
		{
		BAndREMBoxCredential credential = eMBoxAccess.m_eMBoxCredential;
		Vector cache = getCache(pi);
		int i;
		// Logins match on server, port, user and context, ignoring case; password and connection
		// are not compared, so a new password replaces the cached one.
		for (i = 0; i < cache.size(); i++)
			{
			BAndREMBoxCredential cached = (BAndREMBoxCredential) cache.elementAt(i);
			if (BAndRUtil.safeEqualsIgnoreCase(cached.m_server, credential.m_server)
				&& BAndRUtil.safeEqualsIgnoreCase(cached.m_port, credential.m_port)
				&& BAndRUtil.safeEqualsIgnoreCase(cached.m_userName, credential.m_userName)
				&& BAndRUtil.safeEqualsIgnoreCase(cached.m_context, credential.m_context))
				break;
			}

		// After the loop i is the matching entry's place, or cache.size() for a new login, so the
		// index is valid either way.
		credential.m_index = i;
		if (i < cache.size())
			cache.setElementAt(credential.copy(), i);
		else
			cache.addElement(credential.copy());
		}

	/**
	 * Mark the connected credential as the one last connected
	 */
	public static void makeLastConnected(BAndRPanelInfo pi, BAndREMBoxAccess eMBoxAccess)
		{
		Vector cache = getCache(pi);
		eMBoxAccess.m_eMBoxCredential.m_lastConnected = true;
		// Only the entry at m_index is flagged; cacheCredential must run first, or an index of -1
		// clears every flag.
		for (int i = 0; i < cache.size(); i++)
			((BAndREMBoxCredential) cache.elementAt(i)).m_lastConnected = i == eMBoxAccess.m_eMBoxCredential.m_index;
		}

	/**
	 * A copy of the cached credential at the given place, or null
	 */
	public static BAndREMBoxCredential findCachedCredential(BAndRPanelInfo pi, int index)
		{
		Vector cache = getCache(pi);
		if (0 > index || index >= cache.size())
			return null;
		// A copy, so the caller's changes never reach the cache.
		return ((BAndREMBoxCredential) cache.elementAt(index)).copy();
		}

	/**
	 * Pass the cached credentials, without their passwords, to the next page
	 */
	public static void passCredetialCache(BAndRPanelInfo pi)
		{
		Vector cache = getCache(pi);
		int lastConnected = -1;
		for (int i = 0; i < cache.size(); i++)
			{
			BAndREMBoxCredential cached = (BAndREMBoxCredential) cache.elementAt(i);
			// The password is never written. For server "srv" on port "8009" the value starts
			// "(3)srv(4)8009", and connection 2 adds "(1)2".
			pi.m_requestProperties.put(BAndRConstants.BANDR_TAG_EMBOX_CREDENTIAL_BASE + i,
				BAndRUtil.lengthEncode(cached.m_server) + BAndRUtil.lengthEncode(cached.m_port)
				+ BAndRUtil.lengthEncode(cached.m_userName) + BAndRUtil.lengthEncode(cached.m_context)
				+ BAndRUtil.lengthEncode(cached.m_knownToIManager) + BAndRUtil.lengthEncode(cached.m_connection));
			if (cached.m_lastConnected)
				lastConnected = i;
			}

		pi.m_requestProperties.put(BAndRConstants.BANDR_TAG_EMBOX_CREDENTIAL_BASE + BAndRConstants.BANDR_TAG_COUNT,
			String.valueOf(cache.size()));
		// -1 when no cached login is marked last connected.
		pi.m_requestProperties.put(BAndRConstants.BANDR_TAG_EMBOX_CREDENTIAL_BASE + BAndRConstants.BANDR_TAG_DEFAULT,
			String.valueOf(lastConnected));
		}

	/**
	 * The cache keeps copies of its own: disconnecting clears the fields of
	 *	the credential a connection holds.
	 */
	private BAndREMBoxCredential copy()
		{
		BAndREMBoxCredential reply = new BAndREMBoxCredential(m_server, m_port, m_userName, m_context,
			m_password, m_knownToIManager, String.valueOf(m_connection));
		// The place and the last-connected flag are copied too, so the copy finds its own cache
		// entry.
		reply.m_index = m_index;
		reply.m_lastConnected = m_lastConnected;
		return reply;
		}

	/**
	 * Made on first use and kept in the session cache, so it lasts as long as the HTTP session.
	 */
	private static Vector getCache(BAndRPanelInfo pi)
		{
		Hashtable sessionCache = BAndRPanelInfo.getSessionCache(pi);
		Vector cache = (Vector) sessionCache.get(BAndRConstants.BANDR_TAG_EMBOX_CREDENTIAL_CACHE);
		if (null == cache)
			{
			cache = new Vector();
			sessionCache.put(BAndRConstants.BANDR_TAG_EMBOX_CREDENTIAL_CACHE, cache);
			}
		return cache;
		}
	}
