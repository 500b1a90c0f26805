package com.novell.admin.bandr;

import com.novell.WebServiceSDK.UPLogin;
import com.novell.WebServiceSDK.WSException;
import com.novell.WebServiceSDK.WSLanguage;
import com.novell.WebServiceSDK.WSMessage;
import com.novell.WebServiceSDK.WSPublisher;
import com.novell.WebServiceSDK.WSSubscriber;
import com.novell.WebServiceSDK.WebService;
import com.novell.application.console.snapin.ObjectEntry;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Gathers all routines that use WebService.
 */
public class BAndREMBoxAccess
	{
	public BAndREMBoxCredential m_eMBoxCredential = null;  // server we are currently attached to
	public WebService m_client = null;  // initialized / authenticated client to our current server
	private Vector m_listeners = new Vector();	// listeners we have opened
	/**
	 * Set by buildDisplayResponses when a question arrives; cleared once the answer has been sent.
	 */
	public WSMessage m_pendingEMBoxRequest = null;	// present only while a question is being answered
	
	// eMBox subscription timeout value
	public final static int EMBOX_TIMEOUT_SUBSCRIBE = 0;
	
	// Flags only used when building the params element for an eMBox request
	public final static String EMBOX_BACKUP_PARAMS_ON = "<params xmlns:DSBACKUP=\"backup.dtd\">";
	public final static String EMBOX_BANDR_PARAMS_OFF = "</params>";
	public final static String EMBOX_RESTORE_PARAMS_ON = "<params xmlns:DSBACKUP=\"restore.dtd\">";
		
	// URI for the different event requests
	public final static String EMBOX_BACKUP = "novell.embox.dsbackup.performBackup";
	public final static String EMBOX_RESTORE = "novell.embox.dsbackup.performRestore";
	public final static String EMBOX_PROGRESS = "novell.embox.dsbackup.Status";
	public final static String EMBOX_GET_CONFIG = "novell.embox.dsbackup.getConfiguration";
	public final static String EMBOX_SET_CONFIG = "novell.embox.dsbackup.setConfiguration";
	public final static String EMBOX_CANCEL_OP = "novell.embox.dsbackup.cancelOperation";
	
	// General eMBox constants that can be used for any request
	public final static String EMBOX_BACKUP_PREFIX = "DSBACKUP:";  // Tag every BAndR component in requests / responses with this prefix.

	// Specialized eMBox constants;
	public final static String EMBOX_RFL_ADDON_DIR = "nds.rfl";  // append to existing rfl directory directory
	
	// Param flags used to perform a backup request
	public final static String EMBOX_BACKUP_PARAM_SIZE_OFF = "</" + EMBOX_BACKUP_PREFIX + "backupSize>";
	public final static String EMBOX_BACKUP_PARAM_SIZE_ON = "<" + EMBOX_BACKUP_PREFIX + "backupSize>";
	public final static String EMBOX_BACKUP_PARAM_FILE_OFF = "</" + EMBOX_BACKUP_PREFIX + "backupFileName>";
	public final static String EMBOX_BACKUP_PARAM_FILE_ON = "<" + EMBOX_BACKUP_PREFIX + "backupFileName>";
	public final static String EMBOX_BACKUP_PARAM_LOGFILE_OFF = "</" + EMBOX_BACKUP_PREFIX + "logFileName>";
	public final static String EMBOX_BACKUP_PARAM_LOGFILE_ON = "<" + EMBOX_BACKUP_PREFIX + "logFileName>";
	public final static String EMBOX_BACKUP_PARAM_INCLUDEFILE_OFF = "</" + EMBOX_BACKUP_PREFIX + "includeFileName>";
	public final static String EMBOX_BACKUP_PARAM_INCLUDEFILE_ON = "<" + EMBOX_BACKUP_PREFIX + "includeFileName>";
	public final static String EMBOX_BACKUP_PARAM_INCREMENTALBACKUP = "<" + EMBOX_BACKUP_PREFIX + "incrementalBackup/>";
	public final static String EMBOX_BACKUP_PARAM_BACKUPSECURITYFILES = "<" + EMBOX_BACKUP_PREFIX + "backupSecurityFiles/>";
	public final static String EMBOX_BACKUP_PARAM_INCLUDESTREAMFILES = "<" + EMBOX_BACKUP_PREFIX + "includeStreamFiles/>";
	
	// Param flags used to perform a restore request
	public final static String EMBOX_RESTORE_PARAM_BACKUP_FILE_OFF = "</" + EMBOX_BACKUP_PREFIX + "backupFileName>";
	public final static String EMBOX_RESTORE_PARAM_BACKUP_FILE_ON = "<" + EMBOX_BACKUP_PREFIX + "backupFileName>";
	public final static String EMBOX_RESTORE_PARAM_LOG_FILE_OFF = "</" + EMBOX_BACKUP_PREFIX + "logFileName>";
	public final static String EMBOX_RESTORE_PARAM_LOG_FILE_ON = "<" + EMBOX_BACKUP_PREFIX + "logFileName>";
	public final static String EMBOX_RESTORE_PARAM_RFL_DIR_OFF = "</" + EMBOX_BACKUP_PREFIX + "rflDirName>";
	public final static String EMBOX_RESTORE_PARAM_RFL_DIR_ON = "<" + EMBOX_BACKUP_PREFIX + "rflDirName>";
	public final static String EMBOX_RESTORE_PARAM_DB_RESTORE = "<" + EMBOX_BACKUP_PREFIX + "restoreDIB/>";
	public final static String EMBOX_RESTORE_PARAM_DO_INCLUDEFILES = "<" + EMBOX_BACKUP_PREFIX + "restoreIncludeFiles/>";
	public final static String EMBOX_RESTORE_PARAM_DO_SECURITYFILES = "<" + EMBOX_BACKUP_PREFIX + "restoreSecurityFiles/>";
	public final static String EMBOX_RESTORE_PARAM_DO_ACTIVATEDBAFTERVERIFY = "<" + EMBOX_BACKUP_PREFIX + "activateDIBafterVerify/>";
	public final static String EMBOX_RESTORE_PARAM_DO_OPENDBAFTERRESTORE = "<" + EMBOX_BACKUP_PREFIX + "openDatabaseAfterRestore/>";
	
	// Status parameters returned from getConfig
	public final static String EMBOX_GET_CONFIG_PARAM_RFLSTATUS = EMBOX_BACKUP_PREFIX + "rflStatus";
	public final static String EMBOX_GET_CONFIG_PARAM_STREAMSTATUS = EMBOX_BACKUP_PREFIX + "streamFileStatus";
	public final static String EMBOX_GET_CONFIG_PARAM_RFLDIR = EMBOX_BACKUP_PREFIX + "rflDirectory";
	public final static String EMBOX_GET_CONFIG_PARAM_MINRFLSIZE = EMBOX_BACKUP_PREFIX + "minimumRFLSize";
	public final static String EMBOX_GET_CONFIG_PARAM_MAXRFLSIZE = EMBOX_BACKUP_PREFIX + "maximumRFLSize";
	public final static String EMBOX_GET_CONFIG_PARAM_LASTNOTUSEDRFL = EMBOX_BACKUP_PREFIX + "lastRFLNotUsed";
	public final static String EMBOX_GET_CONFIG_PARAM_CURRENTRFL = EMBOX_BACKUP_PREFIX + "currentRFL";

	// Flags used to perform a setConfig request
	public final static String EMBOX_SET_CONFIG_PARAM_STARTRFL = "<" + EMBOX_BACKUP_PREFIX + "startRFL/>";
	public final static String EMBOX_SET_CONFIG_PARAM_STOPRFL = "<" + EMBOX_BACKUP_PREFIX + "stopRFL/>";
	public final static String EMBOX_SET_CONFIG_PARAM_STARTSTREAM = "<" + EMBOX_BACKUP_PREFIX + "startStream/>";
	public final static String EMBOX_SET_CONFIG_PARAM_STOPSTREAM = "<" + EMBOX_BACKUP_PREFIX + "stopStream/>";
	public final static String EMBOX_SET_CONFIG_PARAM_STARTNEWRFL = "<" + EMBOX_BACKUP_PREFIX + "startNewRFL/>";
	public final static String EMBOX_SET_CONFIG_PARAM_RFLDIR_OFF = "</" + EMBOX_BACKUP_PREFIX + "rflDirectory>";
	public final static String EMBOX_SET_CONFIG_PARAM_RFLDIR_ON = "<" + EMBOX_BACKUP_PREFIX + "rflDirectory>";
	public final static String EMBOX_SET_CONFIG_PARAM_MINRFLSIZE_OFF = "</" + EMBOX_BACKUP_PREFIX + "minimumRFLSize>";
	public final static String EMBOX_SET_CONFIG_PARAM_MINRFLSIZE_ON = "<" + EMBOX_BACKUP_PREFIX + "minimumRFLSize>";
	public final static String EMBOX_SET_CONFIG_PARAM_MAXRFLSIZE_OFF = "</" + EMBOX_BACKUP_PREFIX + "maximumRFLSize>";
	public final static String EMBOX_SET_CONFIG_PARAM_MAXRFLSIZE_ON = "<" + EMBOX_BACKUP_PREFIX + "maximumRFLSize>";

	/**
	 * Internal class to hold WebService objects so they can be notified
	 *	if they are left open when the EMBoxAccess object is released
	 */
	private class BAndREMBoxListener 
		{
		/**
		 * Kept so that an unsubscribe names exactly the events that were subscribed.
		 */
		public String[] m_listenerEvents;  // The one or more URI the subscriber asked to listen for
		public WSSubscriber m_listener = null;  // The listener itself
		public BAndREMBoxListener(String listenerEvent, WSSubscriber listener)
			{
			this(new String[] {listenerEvent}, listener);
			}
	
		public BAndREMBoxListener(String[] listenerEvents, WSSubscriber listener)
			{
			m_listenerEvents = listenerEvents;
			m_listener = listener;
			}
		}
	
	/**
	 * Get an instance of a EMBoxAccess object
	 */	
	public BAndREMBoxAccess(BAndREMBoxCredential eMBoxCredential)
		{
		m_eMBoxCredential = eMBoxCredential;
		}
	

	/**
	 * Digest a response event from a previous request, and possibly
	 *	begin the question/answer cycle if we are being asked a question.
	 * @return Boolean to indicate whether the request has finished
	 */	 
	public static boolean buildDisplayResponses(BAndRPanelInfo pi, BAndREMBoxHooks eMBoxHooks, 
		Vector responseVector, WSMessage eMBoxRequest, String msgTag)
	/*
	 * Process the status messages carried in elements named by the specified tag.
	 */
		{
		boolean question = false;
		// Starts as true so that every early return on a malformed response ends the request
		// instead of polling forever.
		boolean reply = true;
		String tempS = null;
		String tempS2 = null;
		String tempS3 = null;
		Document requestDocument = null;
		Element requestParamsElement = null;
		Node tempNode = null;
		Node tempNode2 = null;
		
		if (null == eMBoxRequest)
			{
			pi.setError("BAndR.InternalError.BogusEMBoxResponse");
			return reply;
			}
		
		BAndREMBoxAccess eMBoxAccess = eMBoxHooks.getEMBoxAccess();
			
		try
			{
			tempS = getEMBoxErrorMessage(pi, eMBoxRequest);
			if (BAndRUtil.hasString(tempS))
				pi.setError("BAndR.Error.ServerError", tempS);
					
			// Extract the first "params" element from the response
			requestDocument = eMBoxRequest.getSoapDocument();
			requestParamsElement = eMBoxRequest.getParamsElement();
			if (null == requestDocument || null == requestParamsElement)
				{
				pi.setError("BAndR.InternalError.BogusEMBoxResponse");
				return reply;
				}
								
			question = eMBoxRequest.isQuestion();
			if (question)		
				{
				tempNode = BAndRXMLUtil.getFirstChildOfType(requestParamsElement, "Question");
				if (null == tempNode)
					{
					pi.setError("BAndR.InternalError.BogusEMBoxResponse");
					return reply;
					}
					
				tempNode2 = BAndRXMLUtil.getFirstChildOfType(tempNode, "QuestionMessage");
				if (null == tempNode2)
					{
					pi.setError("BAndR.InternalError.BogusEMBoxResponse");
					return reply;
					}
					
				tempS2 = BAndRXMLUtil.getTextNodeChild_Value(tempNode2);
				if (!BAndRUtil.hasString(tempS2))
					{
					pi.setError("BAndR.InternalError.BogusEMBoxResponse");
					return reply;
					}

				tempS3 = BAndRXMLUtil.getAttributeValue_NonNull(tempNode2, "dt");
				// The "Binary" match is case-sensitive; decoded bytes are turned into text with
				// the platform default charset.
				if (tempS3.equals("Binary"))
					tempS2 = new String(BAndRXMLUtil.base64Decode(tempS2));

				pi.m_requestProperties.put("Question_Message", tempS2);
				
				// Convert the XML question type to one more convenient for the JSPs
				tempS = BAndRXMLUtil.getAttributeValue_NonNull(tempNode, "type");
				String qTypeValue;
				
				// Type names are compared without case and mapped to the lowercase forms the pages
				// expect; any other type makes the response bogus.
				if (tempS.equalsIgnoreCase("YesNo"))
					qTypeValue = "yesNo";
					
				else if (tempS.equalsIgnoreCase("List"))
					{
					qTypeValue = "list";
					NodeList itemNodeList = tempNode.getChildNodes();
					int items = null == itemNodeList ? 0 : itemNodeList.getLength();
					StringBuffer itemsList = new StringBuffer();
					int itemsStored = 0;
					for (int i = 0; i < items; i++)
						{
						Node itemNode = itemNodeList.item(i);
						// Only direct children named Item (compared without case) with non-empty
						// text are kept; at least one is required.
						if (itemNode.getNodeName().equalsIgnoreCase("Item"))
							{
							tempS = BAndRXMLUtil.getTextNodeChild_Value(itemNode);
							if (BAndRUtil.hasString(tempS))
								{
								// Each item is stored as its length, "=", then its text, all run
								// together, so an item may itself contain "=" or digits. For
								// example the items "Yes" and "a=b" give "3=Yes3=a=b" with a count
								// of 2.
								itemsList.append(tempS.length()).append("=").append(tempS);
								itemsStored++;
								}
							}
						}	
						
					if (0 >= itemsStored)
						{
						pi.setError("BAndR.InternalError.BogusEMBoxResponse");
						return reply;
						}
					
					pi.m_requestProperties.put("Question_List", itemsList.toString());
					pi.m_requestProperties.put("Question_List_Count", new Integer(itemsStored).toString());
					}	
				
				else if (tempS.equalsIgnoreCase("Input"))
					qTypeValue = "input";
					
				else
					{
					pi.setError("BAndR.InternalError.BogusEMBoxResponse");
					return reply;
					}
				
				pi.m_requestProperties.put("Question_Type", qTypeValue);
				// A missing or non-numeric maxInput defaults to 1.
				int maxInputI = safeSToI(BAndRXMLUtil.getAttributeValue(tempNode, "maxInput"), 1);
				pi.m_requestProperties.put("Question_MaxInput", new Integer(maxInputI).toString());
				
				// Question pending, save the request so we can send the answer back to it later
				eMBoxAccess.m_pendingEMBoxRequest = eMBoxRequest;
				// False tells the caller the request is not finished. The stored request must stay
				// set until the answer is sent back, because the progress panel attaches the
				// answer to this same message.
				reply = false;
				return reply;
				}

			else
				{				
				// Display the status messages found under the given tag,
				//	one entry per line
				NodeList msgNodeList = requestDocument.getDocumentElement().getElementsByTagName(msgTag);	
				int msgs = null == msgNodeList ? 0 : msgNodeList.getLength();
					
				for (int i = 0; i < msgs; i++)
					{
					tempNode = msgNodeList.item(i);
					tempS = BAndRXMLUtil.getTextNodeChild_Value(tempNode);
					if (BAndRUtil.hasString(tempS))
						{
						tempS2 = BAndRXMLUtil.getAttributeValue_NonNull(tempNode, "dt");
						if (tempS2.equals("Binary"))
							tempS = new String(BAndRXMLUtil.base64Decode(tempS));
														
						// Splits on LF and keeps every piece, including empty ones. For example
						// "a\nb\n" adds "a", "b" and "", each passed through cleanMessage.
						int lfPos = tempS.indexOf('\n');		
						while (0 <= lfPos)
							{
							tempS2 = tempS.substring(0, lfPos);
							tempS = tempS.substring(lfPos + 1);
							responseVector.addElement(cleanMessage(tempS2));
							lfPos = tempS.indexOf('\n');
							}
						responseVector.addElement(cleanMessage(tempS));
						}
					}
				}
				
			// Final: no spots to fill, and server says request is complete
			tempS = requestParamsElement.getAttribute("EventEnd");
			// The request counts as finished only when EventEnd is exactly "true". DOM
			// getAttribute gives "" for a missing attribute, so a response without it keeps the
			// request open.
			reply = null != tempS &&  tempS.equals("true");
			}
		catch (Throwable e)
			{}
				
		finally
			{
			// Progress_Type is written only while the request is still open. A throw caught above
			// leaves reply at its last value, which is true unless it was already set, so a
			// failure part way through is reported as finished.
			if (!reply)
				pi.m_requestProperties.put("Progress_Type",  (question ? "question" : "status"));
			}
		
		return reply;			
		}

	/**
	 * Strips only NUL, CR, TAB and LF from both ends; spaces are kept. For example "\r\n  ok\t\n"
	 * becomes "  ok". A string made only of those characters becomes "", and null comes back as
	 * null.
	 */
	public static String cleanMessage(String s)
	/*
	 * Just because a tag is called "message" does not make it so.  
	 * Several responses return null or "\n" or some other nonsense 
	 *	lines all by themselves as the "message."  Take our worthless message 
	 *	and bash it over its head a few times, then ask for something 
	 *	meaningful and sane.
	 */
		{
		// This is essentially a surgical Trim.  In the end, either set 
		//	s to be just the good stuff, or leave it empty.
		char c;
		int l = null == s ? 0 : s.length();
		
		// First, find the cut-off "white space" right side and trim
		//	it off the string.
		int i = l - 1;
		while (i >= 0)
			{
			c = s.charAt(i);
			if ('\000' == c || '\r' == c || '\t' == c || '\n' == c)
				{
				s = s.substring(0, i);
				i--;
				}
			else
				break;
			}
		l = null == s ? 0 : s.length();

		// Now, try to trim off our cut-off "white space" from the left
		for (i = 0; i < l; i++)
			{
			c = s.charAt(i);
			if ('\000' == c || '\r' == c || '\t' == c || '\n' == c)
				continue;

			break;
			}

		if (0 < i)
			s = s.substring(i);
		return s;
		}
	
	/**
	 * Connect to a server through WebService and authenticate us to that server
	 */
	public static BAndREMBoxAccess connect(BAndRPanelInfo pi)
	/*
	 * Assumes the HTTP params with the logon information have been sent,
	 *	and creates the proper credential object and calls the generic connect.
	 */
		{
		String knownToIManagerS = pi.m_httpRequest.getParameter("BAndR_Hidden_iManagerServer");
		// Any value other than "false" (compared without case) counts as known; a missing
		// parameter counts as not known.
		boolean knownToIManagerB = null != knownToIManagerS && !knownToIManagerS.equalsIgnoreCase("false");
		
		return connect(pi, new BAndREMBoxCredential(pi.m_httpRequest.getParameter("BAndR_Hidden_Server"),
			pi.m_httpRequest.getParameter("BAndR_Hidden_Port"), 
			pi.m_httpRequest.getParameter("AuthenticationUserName"),
			pi.m_httpRequest.getParameter("AuthenticationContext"), 
			pi.m_httpRequest.getParameter("AuthenticationPassword"),
			knownToIManagerB,
			pi.m_httpRequest.getParameter("BAndR_Hidden_Connection")));
		}

	public static BAndREMBoxAccess connect(BAndRPanelInfo pi, BAndREMBoxCredential eMBoxCredential)
		{
		// Only the first failing check is reported. A blank context is accepted only for the user
		// name "sadmin", compared without case.
		if (null == eMBoxCredential)
			pi.setError("BAndR.Error.NoCredential");
		
		else if (!BAndRUtil.hasString(eMBoxCredential.m_context))
			{
			if (!eMBoxCredential.m_userName.equalsIgnoreCase("sadmin"))
				pi.setError("BAndR.Error.NoContext");
			}
		else if (!BAndRUtil.hasString(eMBoxCredential.m_password))
			pi.setError("BAndR.Error.NoPassword");

		else if (!BAndRUtil.hasString(eMBoxCredential.m_port))
			pi.setError("BAndR.Error.NoPort");

		else if (!BAndRUtil.hasString(eMBoxCredential.m_server))
			pi.setError("BAndR.Error.NoServerName");

		else if (!BAndRUtil.hasString(eMBoxCredential.m_userName))
			pi.setError("BAndR.Error.NoUserName");
			
		// An error already recorded on pi before this call also stops the connect.
		if (pi.errorSet())
			return null;
			
		BAndREMBoxAccess reply = new BAndREMBoxAccess(eMBoxCredential);			
		reply.m_client = new WebService();
			
		eMBoxCredential = null;
		
		try
			{
			reply.m_client.setLanguage(new WSLanguage[] { new WSLanguage(BAndRStrings.getString("BAndR.Lang", pi.m_taskContext))});
			
			String server = reply.m_eMBoxCredential.m_server;
			String port = reply.m_eMBoxCredential.m_port;
			
			Vector exceptions = new Vector();
				
			boolean tryClear = reply.m_eMBoxCredential.tryClear();
			boolean trySSL = reply.m_eMBoxCredential.trySSL();
				
			// Clear text is tried first (m_connection 1), then SSL (m_connection 2). A clear
			// failure forces an SSL attempt even if the credential did not ask for one. A clear
			// success skips SSL.
			if (tryClear)
				{
				try
					{
					reply.m_client.connect(server, port, false);
					reply.m_eMBoxCredential.m_connection = 1;
					// A success discards any earlier failure, so only a connection that failed on
					// every attempt raises an error. If neither mode is tried, the list stays
					// empty and login goes ahead directly.
					exceptions.removeAllElements();
					trySSL = false;
					}
				catch (WSException e)
					{
					exceptions.addElement(new WSException(BAndRStrings.getFormattedString(
						"BAndR.Java.EMBOX_ACCESS_CONNECT_EXCEPTION", new String[] {
							BAndRStrings.getString("BAndR.Java.EMBOX_ACCESS_CONNECT_CLEAR", 
								pi.m_taskContext),
							stripWS(e.toString())
							}, pi.m_taskContext)));
					trySSL = true;
					}
				}
				
			if (trySSL)
				{
				try
					{
					reply.m_client.connect(server, port, true);
					reply.m_eMBoxCredential.m_connection = 2;
					exceptions.removeAllElements();
					}
				catch (WSException e)
					{
					exceptions.addElement(new WSException(BAndRStrings.getFormattedString(
						"BAndR.Java.EMBOX_ACCESS_CONNECT_EXCEPTION", new String[] {
							BAndRStrings.getString("BAndR.Java.EMBOX_ACCESS_CONNECT_SSL", 
								pi.m_taskContext),
							stripWS(e.toString())
							}, pi.m_taskContext)));
					}
				}				
				
			int c = exceptions.size();
			
			// If we ran into exceptions both times through, report both
			if (0 < c)
				{
				WSException connectEx;
				// With two failures, the clear-text one is element 0 and the SSL one is element 1.
				if (1 == c)
					connectEx = (WSException) exceptions.elementAt(0);
				else
					connectEx = new WSException(BAndRStrings.getFormattedString(
						"BAndR.Java.EMBOX_ACCESS_DOUBLE_EXCEPTION", new String[] {
							stripWS(exceptions.elementAt(0).toString()),
							stripWS(exceptions.elementAt(1).toString())
							}, pi.m_taskContext));
				
				exceptions.removeAllElements();
				exceptions = null;
				throw connectEx;
				}
										
			reply.m_client.login(reply.m_eMBoxCredential.getUPLogin());
			}
			
		catch (Throwable t)
			{
			if (t instanceof WSException)
				pi.setError("BAndR.Error.eMBoxException", t.toString());
			else
				pi.setError("BAndR.Error.UnhandledException", t.toString());
				
			// disconnect blanks the fields of the credential object that was passed in, so on
			// failure the caller's credential is emptied as well.
			reply.disconnect();
			reply = null;
			}
		
		// Discard a connection that has lost its client
		if (null != reply && null == reply.m_client)
			{
			reply.disconnect();
			reply = null;
			}
			
		// The credential is cached and marked as last connected only after connect and login both
		// succeed.
		if (null != reply)
			{
			BAndREMBoxCredential.cacheCredential(pi, reply);
			BAndREMBoxCredential.makeLastConnected(pi, reply);
			}
		
		return reply;
		}

	/**
	 * Disconnect from a server and clear our authentication credential.
	 */
	public void disconnect()
		{
		// Listeners must be released first, while m_client is still set; disconnectAllListeners
		// skips the server-side unsubscribe once the client is gone.
		disconnectAllListeners();
		
		// dispose of the client
		if (null != m_client)
			{
			// Logging out may throw (for example when the session has expired); ignore it.
			try	
				{
				m_client.logout(new UPLogin());
				}
				
			catch (Throwable t)
				{}
				
			m_client.disconnect();
			m_client = null;
			}
					
		// Disconnect our entire credential in this object - a new one is needed for the next server
		if (null != m_eMBoxCredential)
			{
			m_eMBoxCredential.m_userName = m_eMBoxCredential.m_port = 
				m_eMBoxCredential.m_password = m_eMBoxCredential.m_server = 
				m_eMBoxCredential.m_context = null;
			m_eMBoxCredential.m_index = -1;
			m_eMBoxCredential.m_lastConnected = false;
			m_eMBoxCredential.m_connection = 0;
			m_eMBoxCredential = null;
			}
		}
		

	/**
	 * Disconnect any listeners we have opened
	 */
	public void disconnectAllListeners()
		{
		int listeners = null == m_listeners ? 0 : m_listeners.size();
		// Walks backwards so that removeElementAt does not shift entries that have not been
		// visited yet. An entry is removed even when its unsubscribe fails.
		for (int i = listeners - 1; i >= 0; i--)
			{
			if (null != m_client)
				{
				try
					{
					BAndREMBoxListener l = (BAndREMBoxListener) m_listeners.elementAt(i);
					l.m_listener.unsubscribe(l.m_listenerEvents);
					}
				catch (WSException e)
					{}
				}
			m_listeners.removeElementAt(i);
			}
			
		// A fresh vector also covers the case where m_listeners was null.
		m_listeners = new Vector();
		}

	/**
	 * Attempt a graceful cancel
	 */
	public void doCancel(String cancelEvent)
		{
		if (null == m_client)
			return;
			
		// First try to do a graceful cancel
		try
			{
			publish(cancelEvent);		
			}
		catch (Throwable t)
			{}
		
		// Now give the cancel a little time to get processed
		try
			{
			// Waits 250 ms for the cancel to be processed. Nothing confirms that the cancel took
			// effect, and publish errors are ignored.
			Thread.sleep(250);
			}
		catch (InterruptedException e)
			{}
		
		// Nothing further we can do
		}		

	/**
	 * Return the error message associated with a failed eMBox request, or null
	 *	if there was no error.
	 */
	public static String getEMBoxErrorMessage(BAndRPanelInfo pi, WSMessage eMBoxMessage)
		{
		if (null == eMBoxMessage)
			return null;
			
		// A result code of 0 means success. A null server message is shown as an empty string.
		int errorCode = eMBoxMessage.getResultCode();
		if (0 == errorCode)
			return null;
				
		String errorMessage = eMBoxMessage.getErrorMessage();
		return BAndRStrings.getFormattedString("BAndR.Java.EMBOX_ACCESS_ERROR_MESSAGE",
			new String[] {
				String.valueOf(errorCode),
				null == errorMessage ? "" : errorMessage	
				}, pi.m_taskContext);
		}


	public static String handlePanel_EMBoxAuthenticate(BAndRPanelInfo pi, BAndREMBoxHooks eMBoxHooks, 
		String errorTemplate, String nextTemplate)
	/**
	 * The generic page has filled in the Authentication panel with earlier 
	 *	server information, and has been asked to authenticate.  Attempt to
	 *	connect and authenticate using the new credential.
	 */
		{
		String reply = null;
		
		try
			{
			BAndREMBoxAccess eMBoxAccess = BAndREMBoxAccess.connect(pi);
			if (null != eMBoxAccess)
				eMBoxHooks.setEMBoxAccess(eMBoxAccess);
			}
			
		catch (Throwable e)
			{}
		
		finally
			{
			// reply is never set before this point, so the page chosen depends only on whether
			// connect recorded an error.
			if (null == reply)
				reply = pi.errorSet() ? errorTemplate : nextTemplate;
			}
		return reply;
		}
	
	public static String handlePanel_EMBoxProgress(BAndRPanelInfo pi, BAndREMBoxHooks eMBoxHooks, 
		String activeKey, String successKey, String msgTag)
	/**
	 * The generic objectcontrol page has been asked to display an eMBox progress panel.
	 *	If required, gather any answer from the panel and send to the question,
	 *	then attempt to pick up a response to the request and display any messages.
	 */
		{
		String reply = null;
		WSSubscriber eMBoxListener = null;
		
		try
			{
			// Tracks responses we need to send the user
			Vector eMBoxResponses = eMBoxHooks.getEMBoxResponses();
					
			// Let's see if we are listening for an eMBox request completion listener
			eMBoxListener = eMBoxHooks.getEMBoxListener();		
					
			// Get our server and see if we are waiting on an answer
			BAndREMBoxAccess eMBoxAccess = eMBoxHooks.getEMBoxAccess();
				
			// We are waiting on an answer.  Gather the answers from the 
			//	parameters and send back to server.
			if (null != eMBoxAccess.m_pendingEMBoxRequest)
				{
				Document answerDocument = eMBoxAccess.m_pendingEMBoxRequest.getSoapDocument();
				Element answerElement = answerDocument.createElement("Answer");
				
				// A missing or non-numeric count means no answers. Items are appended in index
				// order 0 to count - 1, one Item element each.
				int answers = safeSToI(pi.m_httpRequest.getParameter("BAndR_Hidden_AnswerCount"), 0);
				
				for (int i = 0; i < answers; i++)
					{
					Text itemText = answerDocument.createTextNode(pi.m_httpRequest.getParameter(
						"BAndR_Hidden_Answer_" + i));
					
					Element itemElement = answerDocument.createElement("Item");
					itemElement.appendChild(itemText);
					answerElement.appendChild(itemElement);
					}

				eMBoxAccess.m_pendingEMBoxRequest.getParamsElement().appendChild(answerElement);				
				eMBoxAccess.m_client.createPublisher().sendResponse(eMBoxAccess.m_pendingEMBoxRequest);

				// Request no longer pending
				eMBoxAccess.m_pendingEMBoxRequest = null;
				
				sendBAndRMessages(pi, null != eMBoxListener, eMBoxResponses, activeKey, successKey);
				
				// Make sure the page gets re-displayed on completion, unless
				//	we immediately ask another question.  Note:  Must check 
				//	before we start polling again!
				pi.m_requestProperties.put("Progress_Type", "status");
				
				// Give the server a chance to worry about our answer before 
				//	we re-poll
				try	
					{
					Thread.sleep(250);
					}
					
				catch (InterruptedException e)
					{}
				}
			
			// No listener: just report the responses we already have.
			if (null == eMBoxListener)
				{
				// The listener is null on this path, so the success text is used when there are no
				// responses.
				sendBAndRMessages(pi, null != eMBoxListener, eMBoxResponses, activeKey, successKey);
				reply = "BAndR.BAndREMBoxProgress";
				return reply;
				}
			
			// We are currently listening.
			
			// Unload outstanding messages until none remain or the request finishes.
			WSMessage eMBoxRequest;
			boolean finish = false;
			
			try
				{
				// Stops at the first response that finishes the request, or when no message is
				// returned.
				for (eMBoxRequest = eMBoxListener.getMessage(false); null != eMBoxRequest && !finish;
					eMBoxRequest = eMBoxListener.getMessage(false))
					{ 
					finish = buildDisplayResponses(pi, eMBoxHooks, eMBoxResponses, eMBoxRequest, msgTag);
					// Pauses between messages only while no question is waiting for the user.
					if (!finish && null == eMBoxAccess.m_pendingEMBoxRequest)
						{
						try	
							{
							Thread.sleep(100);
							}
							
						catch (InterruptedException e)
							{}
						}
					}
				}
			catch (Throwable t)
				{
				if (t instanceof WSException)
					pi.setError("BAndR.Error.eMBoxException", t.toString());
				else
					pi.setError("BAndR.Error.UnhandledException", t.toString());
				// Any error ends the request, so the finally block below drops the listener.
				finish = true;
				reply = "BAndR.BAndREMBoxProgress";
				return reply;
				}
						
			finally
				{
				// We can not remove the listener if a question has been 
				//	asked of us (ie, even if we are finishing).  After we'd 
				//	like to wipe it.
				if (finish && null != eMBoxListener)
					{
					eMBoxHooks.setEMBoxListener(null);
					eMBoxListener = null;
					}
				}				
			
			sendBAndRMessages(pi, null != eMBoxListener, eMBoxResponses, activeKey, successKey);
			}
		
		catch (Throwable t)
			{
			if (!pi.errorSet())
				pi.setError("BAndR.Error.UnhandledException", t.toString());
			}
			
		finally
			{
			if (null == reply)
				reply = "BAndR.BAndREMBoxProgress";

			// Only the progress panel gets the active flag and the update interval.
			if (reply.equalsIgnoreCase("BAndR.BAndREMBoxProgress"))
				storeProgressParams(pi, null != eMBoxListener);
			}
		return reply;
		}

	public static String handlePanel_EMBoxServer(BAndRPanelInfo pi, BAndREMBoxHooks eMBoxHooks, String nextTemplate)
		{
		String reply = null;
		String tempS = null;
		int tempI = 0;
		BAndREMBoxAccess eMBoxAccess = null;
		
		try
			{
			// Sanity Check:  What connection mode were we asked for
			String connectionMode = pi.m_httpRequest.getParameter("ConnectionMode");	
			if (connectionMode.equalsIgnoreCase("serverFromCache"))
				{				
				// Caller wants us to instantly authenticate to a cached credential
				tempS = pi.m_httpRequest.getParameter("BAndR_Hidden_CachedCredentialIndex");
				
				// No error checking needed - if we throw an exception, a major internal
				//	error has occured that we don't want to throw useless warnings
				tempI = new Integer(tempS).intValue();
				BAndREMBoxCredential eMBoxCredential = BAndREMBoxCredential.findCachedCredential(pi, tempI);
	
				eMBoxAccess = BAndREMBoxAccess.connect(pi, eMBoxCredential);
				if (null == eMBoxAccess)
					{
					pi.setError("BAndR.Error.eMBoxCachedConnectionFailed");
					reply = "BAndR.BAndREMBoxServer";
					return reply;
					}
					
				// Cached connection to proxy works the same as one from the DS
				eMBoxHooks.setEMBoxAccess(eMBoxAccess);
				
				// Make sure the Object Control page knows where we logged in to 
				//	as the server so it can load the correct view and tasks
				pi.m_requestProperties.put("BAndR_Hidden_Server", eMBoxCredential.m_server);
				pi.m_requestProperties.put("BAndR_Hidden_Port", eMBoxCredential.m_port);
				}
					
				
			// Caller wants us to contact an eMBox Server specified in the DS
			else if (connectionMode.equalsIgnoreCase("serverFromDS"))
				{			
				ObjectEntry serverOE = pi.m_ndsNS.getObjectEntry(pi.m_httpRequest.getParameter("ServerFromDS"));
	
				if (!BAndRDSUtil.isOEEMBoxServer(serverOE))
					{
					pi.setError("BAndR.Error.NotEMBoxServer");
					reply = "BAndR.BAndREMBoxServer";
					return reply;
					}
	
				// Make this server the preferred routing server in case tasks are from a remote server
				pi.addHistory(serverOE);

				// Look for an SSL portal address first
				String serverPortalURL = BAndRDSUtil.readServerNetworkAddressURL(pi, serverOE, "https://", "/portal");
				
				// Fall back to the clear-text portal address.
				if (null != serverPortalURL && 0 == serverPortalURL.length()) 
					serverPortalURL = BAndRDSUtil.readServerNetworkAddressURL(pi, serverOE, "http://", "/portal");
							
				if (BAndRUtil.hasString(serverPortalURL))
					parseAndPassPortalAddr(pi, serverPortalURL);
				else
					{
					pi.setError((null == serverPortalURL ? "BAndR.Error.NoServer" : "BAndR.Error.NoServerEMBox"));
					reply = "BAndR.BAndREMBoxServer";
					return reply;
					}
				}
				
			// Caller asserts a specific server we should contact 
			else if (connectionMode.equalsIgnoreCase("serverFromName"))
				{
				pi.passAlong("ServerFromName", "BAndR_Hidden_Server");
				pi.passAlong("Port", "BAndR_Hidden_Port");
				}
			
			else
				pi.setError("BAndR.InternalError.UnknownRB");
			}
			
		catch (Throwable t)
			{
			if (t instanceof WSException)
				pi.setError("BAndR.Error.eMBoxException", t.toString());
			else
				pi.setError("BAndR.Error.UnhandledException", t.toString());
			}
			
		finally
			{
			// We've populated the HTTP parameters based on the task selection.
			//	Make sure the next page either displays an error or gathers up
			//	authentication credentials.
			if (null == reply)
				reply = pi.errorSet() ? "BAndR.BAndREMBoxServer" : (null != eMBoxAccess ? nextTemplate : "BAndR.BAndREMBoxAuthenticate");
			}				
			
		return reply;
		}


	public static void loadProgressParams(BAndRPanelInfo pi)
	/**
	 * Save any interface settings
	 */
		{
		if (null == pi || null == pi.m_httpRequest)
			return;
		
		String updateInterval = pi.m_httpRequest.getParameter("BAndR_Hidden_UpdateInterval");
		// A blank interval is not stored, so the value saved earlier in the session is kept.
		if (BAndRUtil.hasString(updateInterval))
			{
			Hashtable sessionCache = BAndRPanelInfo.getSessionCache(pi);
			if (null != sessionCache)
				sessionCache.put("eMBox.UpdateInterval", updateInterval);
			}
		}
		
	public static void passEMBoxServerInfo(BAndRPanelInfo pi)
	/**
	 * Pass the user's cached credentials along and tell the next page which
	 *	default server to offer (only when it is an eMBox server).
	 */	 
		{ 				
		BAndREMBoxCredential.passCredetialCache(pi);
		
		if (null == pi.m_requestProperties)
			return;

		String dn;
		String ipa;
		if (BAndRDSUtil.isOEEMBoxServer(pi.m_defaultServerOE))
			{
			dn = pi.m_defaultServerDN;
			ipa = pi.m_defaultServerIPA;
			}
			
		else
			dn = ipa = "";
		
		pi.m_requestProperties.put("DefaultServerDN", dn);
		pi.m_requestProperties.put("DefaultServerIPA", ipa);
		}
	
	
	public WSMessage publish(String publishEvent) throws WSException
	/*
	 * Just send a signal out on wire
	 */
		{
		return publish(publishEvent, null);
		}

	public WSMessage publish(String publishEvent, String publishParams) throws WSException
	/*
	 * Publish an event and return server's result
	 */
		{
		// Returns null without contacting the server when there is no client or the event is
		// blank.
		if (null == m_client || !BAndRUtil.hasString(publishEvent))
			return null;
		
		WSPublisher publisher = m_client.createPublisher(publishEvent, publishParams);
		return publisher.publish();
		}
		
	public static void sendBAndRMessages(BAndRPanelInfo pi, boolean bBAndRActive, Vector eMBoxResponses, 
		String activeKey, String successKey)
	/*
	 * Helper method designed to consolidate common code for several page displays.
	 *	Make sure at least one message is displayed for the user (translated
	 *	based on whether our task is still active in the server).
	 */
		{
		int msgs = (null == eMBoxResponses ? 0 : eMBoxResponses.size());
			
		// At least one response line is always published, so the count is never 0.
		if (0 != msgs)
			{
			for (int i = 0; i < msgs; i++)
				pi.m_requestProperties.put("BAndR.eMBox.Response." + i, (String) eMBoxResponses.elementAt(i));
			}
			
		else
			{
			msgs = 1;
			pi.m_requestProperties.put("BAndR.eMBox.Response.0", 
				BAndRStrings.getString(bBAndRActive ? activeKey : successKey, pi.m_taskContext));						
			}
					
		pi.m_requestProperties.put("BAndR.eMBox.Response.Count", new Integer(msgs).toString());
		}

	public static void storeProgressParams(BAndRPanelInfo pi, boolean active)
	/**
	 * Save any interface settings
	 */
		{
		if (null == pi || null == pi.m_requestProperties)
			return;
			
		pi.m_requestProperties.put("BAndR.Active", active ? "true" : "false");
		Hashtable sessionCache = BAndRPanelInfo.getSessionCache(pi);
		if (null != sessionCache)
			{
			String updateInterval = (String) sessionCache.get("eMBox.UpdateInterval");
			if (BAndRUtil.hasString(updateInterval))
				pi.m_requestProperties.put("eMBox.UpdateInterval", updateInterval);
			}
		}
	
	public WSSubscriber subscribe(String event, int timeout) throws WSException
		{
		return subscribe(new String[] { event }, timeout);
		}
		
	public WSSubscriber subscribe(String[] events, int timeout) throws WSException
	/*
	 * Create and add the listener on the specified event.
	 */
		{
		if (null == m_client)
			return null;
			
		WSSubscriber reply = m_client.createSubscriber();
		if (null != reply)
			{
			reply.addSubscription(events);
			// Recorded so that disconnect can unsubscribe from the same events later. With no
			// client, nothing is created or recorded.
			m_listeners.addElement(new BAndREMBoxListener(events, reply));
			}
		return reply;
		}
	
	public void unsubscribe(WSSubscriber listener)
	/*
	 * Search for and remove the first reference held in our collection to 
	 *	the specified object.
	 */
		{
		if (null == listener)
			return;
		
		int listeners = null == m_listeners ? 0 : m_listeners.size();
		
		for (int i = 0; i < listeners; i++)
			{
			BAndREMBoxListener l = (BAndREMBoxListener) m_listeners.elementAt(i);
			// Matches by identity and removes only the first matching entry.
			if (listener == l.m_listener)
				{
				if (null != m_client)
					{
					try
						{
						l.m_listener.unsubscribe(l.m_listenerEvents);
						}
					catch (WSException e)
						{}
					}
					
				m_listeners.removeElementAt(i);
				return;
				}						
			}
		}
		
	private static void parseAndPassPortalAddr(BAndRPanelInfo pi, String serverPortalURL)
		{
		int connection;
		String server = null;
		String port = null;
		boolean headerIsHTTP = false;
		boolean headerIsHTTPS = false;
		boolean hasPort = false;
		int posColon = serverPortalURL.lastIndexOf(':');
		int posHeader = serverPortalURL.indexOf("http://");
		int posSlashPortal = serverPortalURL.indexOf("/portal");
		if (0 > posSlashPortal)
			{
			pi.setError("BAndR.Error.BogusPortalURL");
			return;
			}
				
		int posPastHeader;
		headerIsHTTP = 0 <= posHeader;
		if (headerIsHTTP)
			{
			posPastHeader = posHeader + "http://".length();
			hasPort = posColon > posPastHeader;
			connection = 1;
			}

		else
			{
			posHeader = serverPortalURL.indexOf("https://");
			headerIsHTTPS = 0 <= posHeader;
			if (!headerIsHTTPS)
				{
				pi.setError("BAndR.Error.BogusPortalURL");
				return;
				}
			posPastHeader = posHeader + "https://".length();
			hasPort = posColon > posPastHeader;
			connection = 2;
			}
			
		if (hasPort)
			{
			server = serverPortalURL.substring(posPastHeader, posColon);
			port = serverPortalURL.substring(posColon + 1, posSlashPortal);
			}
		
		else
			{
			server = serverPortalURL.substring(posPastHeader, posSlashPortal);
			port = headerIsHTTP ? "80" : "443";
			}

		// Make sure authentication page has what it needs to connect
		pi.m_requestProperties.put("BAndR_Hidden_Server", server);
		pi.m_requestProperties.put("BAndR_Hidden_Port", port);
		pi.m_requestProperties.put("BAndR_Hidden_Connection", String.valueOf(connection));
		}
		
	/**
	 * A blank, null or non-numeric string gives defaultI; this never throws.
	 */
	private static int safeSToI(String s, int defaultI)
	/*
	 * Use this instead if you need to be sure a number can be 
	 *	read from a string.
	 */
		{
		int reply;
		if (BAndRUtil.hasString(s))
			{
			try
				{
				reply = new Integer(s).intValue();
				}
			catch (Throwable t)
				{
				reply = defaultI;
				}
			}
		else
			reply = defaultI;
		return reply;
		}
	
	public static String stripWS(String s)
		{
		if (BAndRUtil.hasString(s))
			{
			// Hack, WebService throws exceptions with a "WS: " tacked onto 
			//	the front uselessly.  Strip that 
			int i = s.indexOf("WS: ");
			if (0 <= i)
				return s.substring(i + 4);
			}
		return s;
		}
	}
