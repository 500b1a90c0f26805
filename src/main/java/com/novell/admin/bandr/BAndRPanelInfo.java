package com.novell.admin.bandr;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.Task;
import com.novell.emframe.dev.TaskContext;

import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The state of one request of the wizard: the task context, the HTTP request, the properties the
 * next panel shows, the directory namespace and the server the server panel offers by default.
 */
public class BAndRPanelInfo
{
     /**
      *  HTTP session attribute that holds the session cache.
      */
     private static final String BANDR_SESSION_CACHE = "BAndR.SessionCache";

     public TaskContext        m_taskContext;
     /**
      *  The properties the host passed to the task: what the next panel shows.
      */
     public Properties         m_requestProperties;
     public HttpServletRequest m_httpRequest;
     /**
      *  Set only when directory access was asked for.
      */
     public NDSNamespace       m_ndsNS;
     public ObjectEntry        m_defaultServerOE;
     public String             m_defaultServerDN;
     public String             m_defaultServerIPA;

     /**
      *  Load the values of the current request.
      *
      *  @param  p_taskContext        The task context of the request.
      *  @param  p_requestProperties  The properties for the next panel.
      *  @param  haveDSAccess         Whether the directory is needed.
      *
      *  @return the panel information structure.
      *
      *  @throws SPIException when the default server names no directory
      *      entry.
      */
     public static BAndRPanelInfo buildPanelInfo(
               TaskContext    p_taskContext,
               Properties     p_requestProperties,
               boolean        haveDSAccess)
          throws SPIException
     {
          // Without directory access, m_ndsNS and the default server fields stay null.
          BAndRPanelInfo pi = new BAndRPanelInfo();

          pi.m_taskContext       = p_taskContext;
          pi.m_requestProperties = p_requestProperties;
          pi.m_httpRequest       = p_taskContext.getHttpServletRequest();
          if (haveDSAccess)
          {
               pi.m_ndsNS = p_taskContext.getNDSNamespace();
               //  The server named in the URL, else the one chosen last
               //  in this session.
               pi.m_defaultServerDN = pi.m_httpRequest
                    .getParameter(BAndRConstants.BANDR_TAG_SERVER_DN);
               // An empty parameter falls back to the session, just as a missing one does.
               if (!BAndRUtil.hasString(pi.m_defaultServerDN))
               {
                    pi.m_defaultServerDN = (String) getSessionCache(pi)
                         .get(BAndRConstants.BANDR_TAG_SERVER_DN);
               }
               pi.m_defaultServerOE  = BAndRDSUtil
                    .getOEFromDN(pi.m_ndsNS, pi.m_defaultServerDN);
               //  Its first network address, whatever its header; none
               //  when it is not a server.
               pi.m_defaultServerIPA = BAndRDSUtil.readServerNetworkAddressURL(
                    pi, pi.m_defaultServerOE, "", "");
               // A non-server entry yields null; "" lets callers use the value without a null
               // check.
               if (null == pi.m_defaultServerIPA)
               {
                    pi.m_defaultServerIPA = "";
               }
          }
          return(pi);
     }

     /**
      *  Show the generic error template for a failed directory access.
      *
      *  @param  p_requestProperties  The properties for the next panel.
      *  @param  e                    The directory exception.
      *  @param  p_taskContext        The task context of the request.
      */
     public static void setGenErrException(
               Properties     p_requestProperties,
               SPIException   e,
               TaskContext    p_taskContext)
     {
          // This structure has no HTTP request, so only error properties and the template are
          // written through it.
          BAndRPanelInfo pi = new BAndRPanelInfo();

          pi.m_taskContext       = p_taskContext;
          pi.m_requestProperties = p_requestProperties;
          // The exception text becomes patch 0 of the message.
          pi.setError(BAndRConstants.BANDR_ERR_SPI_EXCEPTION, e.toString());
          pi.writeServletRequest(BAndRConstants.BANDR_TAG_MERGE,
               BAndRConstants.BANDR_TEMPLATE_DEV_GENERR);
     }

     /**
      *  Get the cache kept in the HTTP session across requests.
      *
      *  @param  pi  The panel information structure.
      *
      *  @return the session cache.
      */
     public static Hashtable getSessionCache(BAndRPanelInfo pi)
     {
          // Creates the session if there is none; the cache lasts as long as the session.
          HttpSession session = pi.m_httpRequest.getSession(true);
          Hashtable   cache   = (Hashtable) session.getAttribute(BANDR_SESSION_CACHE);

          if (null == cache)
          {
               cache = new Hashtable();
               session.setAttribute(BANDR_SESSION_CACHE, cache);
          }
          return(cache);
     }

     /**
      *  Remember the chosen directory server, so later requests offer it
      *  as the default server.
      *
      *  @param  serverOE  The server's directory entry.
      */
     public void addHistory(ObjectEntry serverOE)
     {
          // buildPanelInfo reads this name back when the URL names no server.
          getSessionCache(this).put(BAndRConstants.BANDR_TAG_SERVER_DN, serverOE.getName());
     }

     /**
      *  Clear any error.
      */
     public void clearError()
     {
          m_requestProperties.remove(BAndRConstants.BANDR_TAG_ERROR_MSG_ID);
          m_requestProperties.remove(BAndRConstants.BANDR_TAG_ERROR_PATCHES);
          // setError writes at most one patch, so removing patch 0 clears every patch this class
          // writes.
          m_requestProperties.remove(BAndRConstants.BANDR_TAG_ERROR_PATCH_BASE + "0");
          // The status is set to no-error rather than removed, so it is always present after a
          // clear.
          m_requestProperties.put(BAndRConstants.BANDR_TAG_ERROR_STATUS,
               BAndRConstants.BANDR_ERR_NOERROR);
     }

     /**
      *  Determine if an error is set.
      *
      *  @return <code>true</code> if an error is set.
      */
     public boolean errorSet()
     {
          return(BAndRConstants.BANDR_ERR_ERROR.equals(m_requestProperties
               .getProperty(BAndRConstants.BANDR_TAG_ERROR_STATUS)));
     }

     /**
      *  Set an error, replacing any earlier one.
      *
      *  @param  msgID  The resource key of the message.
      */
     public void setError(String msgID)
     {
          setError(msgID, null);
     }

     /**
      *  Set an error with one value for its message, replacing any
      *  earlier one.
      *
      *  @param  msgID  The resource key of the message.
      *  @param  patch  The value for <code>{0}</code> (or
      *                 <code>null</code>).
      */
     public void setError(String msgID, String patch)
     {
          // Clearing first keeps a patch from an earlier error from staying with the new message.
          clearError();
          m_requestProperties.put(BAndRConstants.BANDR_TAG_ERROR_STATUS,
               BAndRConstants.BANDR_ERR_ERROR);
          m_requestProperties.put(BAndRConstants.BANDR_TAG_ERROR_MSG_ID, msgID);
          // The host reads exactly this many patches, numbered from 0.
          m_requestProperties.put(BAndRConstants.BANDR_TAG_ERROR_PATCHES,
               (null == patch) ? "0" : "1");
          if (null != patch)
          {
               m_requestProperties.put(BAndRConstants.BANDR_TAG_ERROR_PATCH_BASE + "0", patch);
          }
     }

     /**
      *  Copy a request parameter into the request properties under
      *  another name.
      *
      *  @param  parameter  The request parameter.
      *  @param  property   The request property.
      */
     public void passAlong(String parameter, String property)
     {
          String value = m_httpRequest.getParameter(parameter);

          // A missing parameter leaves any value already in the property.
          if (null != value)
          {
               m_requestProperties.put(property, value);
          }
     }

     /**
      *  Tell the host which template comes next.
      *
      *  @param  mergeTag   The property naming the template.
      *  @param  mergeFile  The template.
      */
     public void writeServletRequest(String mergeTag, String mergeFile)
     {
          m_requestProperties.put(mergeTag, mergeFile);
          // Every template choice also sets the task frame level.
          m_requestProperties.put(BAndRConstants.BANDR_TAG_TASK_FRAME_LEVEL,
               BAndRConstants.BANDR_VALUE_TASK_FRAME_LEVEL);
     }

     /**
      *  Determine if the task is closing.
      *
      *  @param  mergeTag   The property naming the template.
      *  @param  mergeFile  The template chosen.
      *  @param  task       The task.
      *
      *  @return <code>true</code> for the close template.
      */
     public boolean isTaskClosing(String mergeTag, String mergeFile, Task task)
     {
          // Only the template decides; mergeTag and task play no part.
          return(BAndRConstants.BANDR_TEMPLATE_CLOSE.equals(mergeFile));
     }

     /**
      *  Tell the host the task has ended, so that its next request
      *  starts a new wizard.
      *
      *  @param  task  The task.
      */
     public void closeTask(Task task)
     {
          // The host sees the ended task and drops it from the session.
          m_taskContext.endTask();
     }
}
