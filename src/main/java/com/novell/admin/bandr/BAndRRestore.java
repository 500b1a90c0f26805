package com.novell.admin.bandr;

import com.novell.WebServiceSDK.WSException;
import com.novell.WebServiceSDK.WSMessage;
import com.novell.WebServiceSDK.WSSubscriber;
import com.novell.admin.common.exceptions.SPIException;
import com.novell.emframe.dev.Task;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;

import java.util.Properties;
import java.util.Vector;

/**
 * Wizard task that runs a restore through eMBox. One instance keeps its eMBox connection, status
 * listener and queued responses across requests, so those fields carry state from panel to panel.
 */
public class BAndRRestore
     extends Task
     implements BAndREMBoxHooks
{
     //----------------------------------------------------------------------------
     //  Master debug switches.
     //
     public static final boolean BANDR_DUMPALL   = false;

     /**
      * Owned by this task. Replacing it through setEMBoxAccess or finalize disconnects the old
      * connection first.
      */
     private BAndREMBoxAccess m_eMBoxAccess;
     /**
      * Responses waiting for display on the progress panel. handlePanel_Options replaces this with
      * a new Vector on each restore start.
      */
     private Vector           m_eMBoxResponses;
     private WSSubscriber     m_eMBoxListener;
     /**
      * Starts true and is only meaningful once m_checkedTaskAssignment is set.
      */
     private boolean          m_taskAssigned = true;
     private boolean          m_checkedTaskAssignment = false;

     /**
      *  Disconnect from eMBox.
      */
     protected void finalize()
     {
          // Also called directly from execute when the task closes, so it must tolerate being run
          // twice. Clearing the field makes the second call do nothing.
          if (null != m_eMBoxAccess)
          {
               m_eMBoxAccess.disconnect();
               m_eMBoxAccess = null;
          }
     }

     /**
      *  Called by the framework to run the task.
      */
     public boolean execute(
               TaskContext    p_taskContext,
               Properties     p_requestProperties)
     {
          String         mergeFile            = null;
          String         mergeTag             = "merge";
          BAndRPanelInfo pi;
          String         panelName;
          boolean        havePanelName;
          boolean        haveDSAccess;
          String         navButton;
          boolean        haveNavButton;
          int            panelID;

          // Ensure this task is assigned.
          if(!m_checkedTaskAssignment ) {
              // The assignment check runs once per task instance. Later requests reuse the cached
              // answer.
              m_taskAssigned = eMFrameUtils.isTaskAssigned( getGadgetInstanceID(), p_taskContext );
              m_checkedTaskAssignment = true;
          }

          if ( !m_taskAssigned )
          {
              String title = eMFrameUtils.getLocalizedString("FwResources", "CollectionOwnerView.TaskNotAssignedTitle", p_taskContext );
              String error = eMFrameUtils.getLocalizedString("FwResources", "CollectionOwnerView.TaskNotAssignedError", p_taskContext) ;
              eMFrameUtils.setMessage("fatal", title, error, p_taskContext );
              setModuleStylesheet ("dev/GenFatal.jsp");
              return false;
          }

          //  Determine which panel we are processing.
          panelName     = p_taskContext.getHttpServletRequest()
               .getParameter("BAndR_Hidden_PanelID");
          // With no panel name this is the first request of the wizard, and the default branch
          // below starts at the server panel.
          havePanelName = BAndRUtil.hasString(panelName);
          //  Determine if we need directory access.
          haveDSAccess  = (   (!havePanelName)
                         ||
                              (!panelName.equals("BAndR.BAndREMBoxProgress")));

          //  Load the current task values.
          try
          {
               // Directory access is skipped only for the progress panel, which polls eMBox and
               // needs no directory data.
               pi = BAndRPanelInfo
                    .buildPanelInfo(p_taskContext, p_requestProperties, haveDSAccess);
          }
          catch (SPIException e)
          {
               // On a load failure nothing below runs, so no panel is chosen or written.
               BAndRPanelInfo.setGenErrException(
                    p_requestProperties, e, p_taskContext);
               return(false);
          }

          //  Mark as restore operation.
          pi.m_requestProperties.put("BAndR.Restore", "true");

          //  Clear any previous error.
          pi.clearError();
          
          //  Recognize the navigation button selected by the user.
          navButton     = pi.m_httpRequest
               .getParameter("BAndR_Hidden_PB_Navigation");
          haveNavButton = BAndRUtil.hasString(navButton);


          //  Recognize the panel the user is working with.
          panelID = BAndRConstants.panelNameToID(panelName);


          //  On the progress panel, a Cancel stops the running
          //  operation.
          if(BAndRConstants.BANDR_ID_EMBOX_PROGRESS == panelID)
          {
               // Progress values are reloaded before Cancel is checked, so the panel still shows
               // current state.
               BAndREMBoxAccess.loadProgressParams(pi);


               if(    (haveNavButton)
                    &&
                    (navButton.equalsIgnoreCase("BAndRPB_Cancel")))
               {
                    //  Cancel the running operation.
                    m_eMBoxAccess.doCancel("novell.embox.dsbackup.cancelOperation");                    
               }
          }
          //  If the user wants to go back, we know what the previous
          //  page is and we want it refreshed.
          if(    (haveNavButton) &&
               (navButton.equalsIgnoreCase("BAndRPB_Back")))
          {
               // Back maps each panel to the one before it. The server panel maps to "*Dummy*", the
               // same value Close uses. Any other panel leaves mergeFile null and the request's merge
               // parameter decides.
               switch (panelID)
               {
                    case BAndRConstants.BANDR_ID_EMBOX_AUTHENTICATE:
                         mergeFile = "BAndR.BAndREMBoxServer";
                         break;
                    case BAndRConstants.BANDR_ID_EMBOX_PROGRESS:
                         mergeFile = "BAndR.RestoreFileConfig";
                         break;
                    case BAndRConstants.BANDR_ID_EMBOX_SERVER:
                         mergeFile = "*Dummy*";
                         break;
                    case BAndRConstants.BANDR_ID_RESTORE_FILECONFIG:
                         mergeFile = "BAndR.BAndREMBoxServer";
                         break;
                    case BAndRConstants.BANDR_ID_RESTORE_OPTIONS:
                         mergeFile = "BAndR.RestoreFileConfig";
                         break;
                    default:
                         //  Leave nil.
                         break;
               }
          }
          else if((haveNavButton) &&
               (navButton.equalsIgnoreCase("BAndRPB_Close")))
          {
               //  User hit close button.
               mergeFile = "*Dummy*";
          }
          else
          {
               //  Determine what page we are on.
               switch (panelID)
               {
                    case BAndRConstants.BANDR_ID_EMBOX_AUTHENTICATE:
                         // Authentication success moves on to the restore file configuration
                         // panel.
                         mergeFile = BAndREMBoxAccess
                              .handlePanel_EMBoxAuthenticate(
                                   pi, this,
                                   "BAndR.BAndREMBoxAuthenticate",
                                   "BAndR.RestoreFileConfig");
                         break;

                    case BAndRConstants.BANDR_ID_EMBOX_PROGRESS:
                         // Repeated while the restore runs; the two string keys supply the active
                         // and success text.
                         mergeFile = BAndREMBoxAccess
                              .handlePanel_EMBoxProgress(
                                   pi, this,
                                   "BAndR.Java.RESTORE_ACTIVE",
                                   "BAndR.Java.RESTORE_SUCCESS",
                                   "DSBACKUP:Message");
                         break;

                    case BAndRConstants.BANDR_ID_EMBOX_SERVER:
                         mergeFile = BAndREMBoxAccess
                              .handlePanel_EMBoxServer(
                                   pi, this,
                                   "BAndR.RestoreFileConfig");
                         break;

                    case BAndRConstants.BANDR_ID_RESTORE_FILECONFIG:
                         mergeFile = handlePanel_FileConfig(pi);
                         break;

                    case BAndRConstants.BANDR_ID_RESTORE_OPTIONS:
                         mergeFile = handlePanel_Options(pi);
                         break;


                    default:
                         // An unknown but named panel falls through with mergeFile null and is
                         // resolved from the request below.
                         if (!havePanelName)
                         {
                              // No panel given; start at the server panel.
                              mergeTag  = "BAndR.MergeFile";
                              mergeFile = "BAndR.BAndREMBoxServer";
                         }
                         break;
               }
          }

          //  If no merge file was chosen, take the one from the request,
          //  else fall back to the server panel.
          if (null == mergeFile)
          {
               // mergeTag is "merge" unless the default branch changed it, in which case mergeFile
               // is already set.
               mergeFile = pi.m_httpRequest
                    .getParameter(mergeTag);
               if (null == mergeFile)
               {
                    // A missing merge file is reported as an error, yet the user still lands on
                    // the server panel instead of a blank page.
                    pi.setError("BAndR.InternalError.MergeFileMissing");
                    mergeFile = "BAndR.BAndREMBoxServer";
               }
          }


          //  Determine if the current task is done (shutting down).
          //  If so, close it. Otherwise, write the servlet request.
          if (pi.isTaskClosing(mergeTag, mergeFile, this))
          {
               // The task's own shutdown runs before the eMBox connection is dropped.
               pi.closeTask(this);
               //  Disconnect/Dispose of the current eMBox connection...
               finalize();
          }
          else
          {
               //  Save changes and set the request for the browser.
               pi.writeServletRequest(mergeTag, mergeFile);
               //  Pass the eMBox server information to the server panel.
               if (mergeFile
                    .equalsIgnoreCase("BAndR.BAndREMBoxServer"))
               {
                    // Only the server panel needs the current eMBox server details filled in.
                    BAndREMBoxAccess.passEMBoxServerInfo(pi);
               }
          }


          return(true);
     }

     /**
      *  Get the current <code>eMBox</code> access object.
      *
      *  @return the <code>eMBox</code> access object or
      *      <code>null</code>.
      */
     public BAndREMBoxAccess getEMBoxAccess()
     {
          return(m_eMBoxAccess);
     }

     /**
      *  Get the current <code>eMBox</code> status listener.
      *
      *  @return the status subscriber or
      *      <code>null</code>.
      */
     public WSSubscriber getEMBoxListener()
     {
          return(m_eMBoxListener);
     }

     /**
      *  Get the list of <code>eMBox</code> responses waiting to be
      *  displayed.
      *
      *  @return the <code>Vector</code> of responses.
      */
     public Vector getEMBoxResponses()
     {
          return(m_eMBoxResponses);
     }

    /**
     *  Set the current <code>eMBox</code> access object.
     *
     *  @param  eMBoxAccess  The new <code>eMBox</code> access object
     *                       (or <code>null</code>).
     */
     public void setEMBoxAccess(BAndREMBoxAccess eMBoxAccess)
     {
          // The previous connection is disconnected even when the same object is passed in again.
          if (null != m_eMBoxAccess)
          {
               m_eMBoxAccess.disconnect();
          }
          m_eMBoxAccess = eMBoxAccess;
          return;
     }

     /**
      *  Set the current <code>eMBox</code> status listener.
      *
      *  @param  eMBoxListener  The new status
      *                         listener (or <code>null</code>).
      */
     public void setEMBoxListener(WSSubscriber eMBoxListener)
     {
          // Unsubscribing needs a live connection. If access is already gone, the old listener is
          // simply dropped.
          if ((null != m_eMBoxAccess) && (null != m_eMBoxListener))
          {
               m_eMBoxAccess.unsubscribe(m_eMBoxListener);
          }
          m_eMBoxListener = eMBoxListener;
          return;
     }

     /**
      *  Set the list of <code>eMBox</code> responses waiting to be
      *  displayed.
      *
      *  @param  eMBoxResponses  The list of <code>eMBox</code>
      *                          responses (or <code>null</code>).
      */
     public void setEMBoxResponses(Vector eMBoxResponses)
     {
          m_eMBoxResponses = eMBoxResponses;
          return;
     }

     /**
      *  Handle the restore file configuration panel.
      *
      *  @param  pi  The panel information structure.
      *
      *  @return the displayable (forward) module to forward processing
      *      to.
      */
     private String handlePanel_FileConfig(BAndRPanelInfo pi)
     {
          return("BAndR.RestoreOptions");
     }

     /**
      *  Encode text for use as XML element content.
      *
      *  @param  value  The text to encode.
      *
      *  @return the encoded text.
      */
     private static String escapeXml(String value)
     {
          // Needed because file names from the form go straight into the restore XML; an '&' or
          // '<' in a path would otherwise break the document. For example, a&b becomes a&amp;b. A
          // null value throws NullPointerException, so callers check with hasString first.
          StringBuffer sb = new StringBuffer(value.length());
          for (int i = 0; i < value.length(); i++)
          {
               char c = value.charAt(i);
               switch (c)
               {
                    case '&':  sb.append("&amp;");  break;
                    case '<':  sb.append("&lt;");   break;
                    case '>':  sb.append("&gt;");   break;
                    case '"':  sb.append("&quot;"); break;
                    case '\'': sb.append("&apos;"); break;
                    default:   sb.append(c);        break;
               }
          }
          return(sb.toString());
     }

     /**
      *  Handle the restore options panel and start the restore.
      *
      *  @param  pi  The panel information structure.
      *
      *  @return the displayable (forward) module to forward processing
      *      to.
      */
     private String handlePanel_Options(BAndRPanelInfo pi)
     {
          // A null reply means "not decided yet". The finally block then picks progress or config
          // depending on whether an error was set.
          boolean        finish     = false;
          String         reply      = null;
          String         backupFile;
          String         logFileName;
          String         doRFLs;
          String         rflDirectory;
          String         restoreSecurityFiles;
          String         restoreIncludeFiles;
          String         openDBAfterRestore;
          String         activateDBAfterVerify;
          String         restoreParams;
          WSMessage      eMBoxRequest;
          String         eMBoxError;

          try
          {
               //  The eMBox connection must already exist.
               if (null == m_eMBoxAccess)
               {
                    pi.setError("BAndR.InternalError.MissingEMBoxAccess");
                    return(reply);
               }

                // Get values submitted from form.
                backupFile  = pi.m_httpRequest.getParameter("BAndR_Hidden_BackupFile");
                logFileName = pi.m_httpRequest.getParameter("BAndR_Hidden_LogFile");
                doRFLs      = pi.m_httpRequest.getParameter("BAndR_Hidden_RestoreRFLs");
                rflDirectory = pi.m_httpRequest.getParameter("BAndR_Hidden_RFLDirectory");
                restoreSecurityFiles = pi.m_httpRequest.getParameter("BAndR_Hidden_RestoreSecurityFiles");
                restoreIncludeFiles = pi.m_httpRequest.getParameter("BAndR_Hidden_RestoreIncludeFiles");
                openDBAfterRestore = pi.m_httpRequest.getParameter("BAndR_Hidden_OpenDBAfterRestore");
                activateDBAfterVerify = pi.m_httpRequest.getParameter("BAndR_Hidden_ActivateDBAfterVerify");

                // Verify required params BackupFile and LogFile.
                if (!BAndRUtil.hasString(backupFile))
                {
                    pi.setError("BAndR.Error.NoBackupFile");
                    return(reply);
                }
                if (!BAndRUtil.hasString(logFileName))
                {
                    pi.setError("BAndR.Error.NoLogFile");
                    return(reply);
                }
                // The RFL directory is required only when RFL restore is requested with the exact
                // text "true" (case ignored).
                if(    BAndRUtil.hasString(doRFLs)
                && doRFLs.equalsIgnoreCase("true")
                && !BAndRUtil.hasString(rflDirectory))
                {
                    pi.setError("BAndR.Error.NoRFLDirectory");
                    return(reply);
                }
    
                // Build up the restore params string.
                restoreParams = "<params xmlns:DSBACKUP=\"backup.dtd\"><DSBACKUP:restoreDIB/><DSBACKUP:backupFileName>" +
                    escapeXml(backupFile) + "</DSBACKUP:backupFileName><DSBACKUP:logFileName>" + escapeXml(logFileName) +
                    "</DSBACKUP:logFileName>";
    
                // Optional flags are added as empty elements only when the form sent "true". Any
                // other value, or no value, leaves the element out.
                if(    BAndRUtil.hasString(doRFLs)
                && doRFLs.equalsIgnoreCase("true"))
                {
                    restoreParams += "<DSBACKUP:rflDirName>" + escapeXml(rflDirectory) + "</DSBACKUP:rflDirName>";
                }

                if(    BAndRUtil.hasString(restoreSecurityFiles)
                && restoreSecurityFiles.equalsIgnoreCase("true"))
                {
                    restoreParams += "<DSBACKUP:restoreSecurityFiles/>";
                }
    
                if(    BAndRUtil.hasString(restoreIncludeFiles)
                && restoreIncludeFiles.equalsIgnoreCase("true"))
                {
                    restoreParams += "<DSBACKUP:restoreIncludeFiles/>";
                }
                    
                if(    BAndRUtil.hasString(openDBAfterRestore)
                && openDBAfterRestore.equalsIgnoreCase("true"))
                {
                    restoreParams += "<DSBACKUP:openDatabaseAfterRestore/>";
                }

                if(    BAndRUtil.hasString(activateDBAfterVerify)
                && activateDBAfterVerify.equalsIgnoreCase("true"))
                {
                    restoreParams += "<DSBACKUP:activateDIBafterVerify/>";
                }

                // The closing tag must come last, after every optional element.
                restoreParams += "</params>";

                // Add subscriber to get status from eMBox.
                try
                {
                    // Subscribe to the status channel; a listener left from an earlier restore
                    // is unsubscribed.
                  setEMBoxListener(m_eMBoxAccess.subscribe(
                        "novell.embox.dsbackup.Status", BAndREMBoxAccess.EMBOX_TIMEOUT_SUBSCRIBE));
                   //  Publish the restore request.
                   eMBoxRequest = m_eMBoxAccess.publish(
                        "novell.embox.dsbackup.performRestore",
                        restoreParams);
    
                   //  Check the response for an error.
                   eMBoxError = BAndREMBoxAccess.getEMBoxErrorMessage(pi,
                        eMBoxRequest);
                   if (BAndRUtil.hasString(eMBoxError))
                   {
                        pi.setError("BAndR.Error.ServerError",
                            eMBoxError);
                        return(reply);
                   }
                  //  Ensure we have a list for the results.
                  m_eMBoxResponses = new Vector();
                   // false is passed for the first status message; null just means nothing has
                   // arrived yet, and the restore is still shown as running.
                   eMBoxRequest = m_eMBoxListener.getMessage(false);
                   if (null !=eMBoxRequest)
                   {
                        finish = BAndREMBoxAccess.buildDisplayResponses(pi,this, m_eMBoxResponses, eMBoxRequest,
                                 "DSBACKUP:Message");
                   }
                   // buildDisplayResponses may set an error while still returning normally.
                   if (pi.errorSet())
                   {
                        return(reply);
                   }
    
                   // The second argument tells the page whether status is still being listened
                   // for.
                   BAndREMBoxAccess.sendBAndRMessages(pi, (null != m_eMBoxListener), m_eMBoxResponses,
                            BAndRStrings.RESTORE_ACTIVE,
                            BAndRStrings.RESTORE_SUCCESS);

                }
                catch (WSException e)
                {
                  pi.setError("BAndR.Error.eMBoxException",
                        e.toString());
                  return(reply);
                }
          }
          catch (Throwable e)
          {
               // An error already set by an earlier step is kept rather than replaced by the
               // generic one.
               if (!pi.errorSet())
               {
                    pi.setError("BAndR.Error.UnhandledException",
                         e.toString());
               }
          }
          finally
          {
               // The listener is kept only while a restore is still running without error, so the
               // progress panel can keep polling it.
               if (   (null  != m_eMBoxListener)
                    &&
                    (   (pi.errorSet())
                    ||
                                   (finish)))
               {
                    m_eMBoxAccess.unsubscribe(m_eMBoxListener);
                    m_eMBoxListener = null;
               }
               // Early returns leave reply null, so every exit path ends up here and gets a panel.
               if (null == reply)
               {
                    if (pi.errorSet())
                    {
                         // On error the user goes back to the file configuration panel to correct
                         // input.
                         reply = "BAndR.RestoreFileConfig";
                    }
                    else
                    {
                         reply = "BAndR.BAndREMBoxProgress";
                    }
               }
               // Progress parameters are stored only when moving to the progress panel, along with
               // whether a listener is still active.
               if (reply.equalsIgnoreCase(
                    "BAndR.BAndREMBoxProgress"))
               {
                    BAndREMBoxAccess.storeProgressParams(pi,
                         (null != m_eMBoxListener));
               }
               //  Every exit returns the panel chosen here.
               return(reply);
          }
     }
}
