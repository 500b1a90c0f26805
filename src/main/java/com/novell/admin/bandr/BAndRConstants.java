/*
 * Holds the fixed names that the backup-and-restore panels share: message keys for errors and
 * internal errors, hidden form field names, URL and event tags, tag values, widget names, and
 * integer panel IDs with their template names. The only logic is the pair of static converters at
 * the end, which map the nine panel IDs 0 to 8 to template names and back. For each of those IDs,
 * and for -1, panelNameToID(panelIDToName(id)) returns the same id. Any other int maps to
 * "*Unknown*", which maps back to -1. Name matching ignores case.
 */
package com.novell.admin.bandr;

/**
 * All members are static, so callers use the constants and converters through the class name
 * without creating an instance.
 */
public final class BAndRConstants
{
   // Resource file
   public final static String BANDR_RESOURCES = "templates.BAndRResources";

   // Error IDs
   public final static String BANDR_ERR_ERROR = "Error";
   /**
    * Shares its spelling style with BANDR_ERR_ERROR rather than the dotted "BAndR.Error." keys
    * below, so the two sets cannot clash.
    */
   public final static String BANDR_ERR_NOERROR = "NoError";
   public final static String BANDR_SADMIN = "sadmin";

   // Display name error labels
   public final static String BANDR_ERR_BOGUS_PORTAL_URL = 
   		"BAndR.Error.BogusPortalURL";
   /**
    * Like every display label in this group, the value starts with "BAndR.Error.", the same prefix
    * that BANDR_TAG_ERROR_MSG_ID and BANDR_TAG_ERROR_STATUS use further down.
    */
   public final static String BANDR_ERR_EMBOX_CACHED_CONNECTION_FAILED = 
   		"BAndR.Error.eMBoxCachedConnectionFailed";
   public final static String BANDR_ERR_EMBOX_EXCEPTION = 
   		"BAndR.Error.eMBoxException";
   public final static String BANDR_ERR_EMBOX_PUBLISH_FAILED = 
   		"BAndR.Error.eMBoxPublishFailed";
   public final static String BANDR_ERR_EMBOX_TIMEOUT = 
   		"BAndR.Error.eMBoxTimout";
   public final static String BANDR_ERR_EMBOX_ERROR = 
   		"BAndR.Error.eMBoxError";
   public final static String BANDR_ERR_IO_EXCEPTION = 
   		"BAndR.Error.IOException";
   public final static String BANDR_ERR_NO_CONTEXT = 
   		"BAndR.Error.NoContext";
   public final static String BANDR_ERR_NO_CREDENTIAL = 
   		"BAndR.Error.NoCredential";
   public final static String BANDR_ERR_NO_PASSWORD = 
   		"BAndR.Error.NoPassword";
   public final static String BANDR_ERR_NO_PORT = 
   		"BAndR.Error.NoPort";
   public final static String BANDR_ERR_NO_SERVER_NAME = 
   		"BAndR.Error.NoServerName";
   public final static String BANDR_ERR_NO_USER_NAME = 
   		"BAndR.Error.NoUserName";
   public final static String BANDR_ERR_SERVER_ERROR = 
   		"BAndR.Error.ServerError";
   public final static String BANDR_ERR_SNAPIN_EXCEPTION = 
   		"BAndR.Error.SnapinException";
   public final static String BANDR_ERR_SPI_EXCEPTION = 
   		"BAndR.Error.SPIException";
   public final static String BANDR_ERR_UNHANDLED_EXCEPTION = 
   		"BAndR.Error.UnhandledException";
   public final static String BANDR_ERR_XMLUTIL_PARSE_FAILED = 
   		"BAndR.Error.XMLUtil.ParseFailed";
   /**
    * A second key beside BANDR_ERR_XMLUTIL_PARSE_FAILED; the two differ only by the "Param"
    * suffix, so change them as a pair.
    */
   public final static String BANDR_ERR_XMLUTIL_PARSE_FAILED_PARAM = 
   		"BAndR.Error.XMLUtil.ParseFailedParam";
   public final static String BANDR_ERR_NO_BACKUPFILE = 
   		"BAndR.Error.NoBackupFile";
   public final static String BANDR_ERR_NO_LOGFILE = 
   		"BAndR.Error.NoLogFile";
   public final static String BANDR_ERR_NO_RFLDIR = 
   		"BAndR.Error.NoRFLDirectory";
   public final static String BANDR_ERR_NO_SERVER = 
   		"BAndR.Error.NoServer";
   public final static String BANDR_ERR_NO_SERVER_EMBOX = 
   		"BAndR.Error.NoServerEMBox";
   public final static String BANDR_ERR_NOT_EMBOX_SERVER = 
   		"BAndR.Error.NotEMBoxServer";
   public final static String BANDR_ERR_MISSING_CONFIG_SET_PARAM = 
   		"BAndR.Error.MissingCfgParam";
   
   // Hidden field names
   public final static String BANDR_HIDDEN_ANSWER_BASE = 
   		"BAndR_Hidden_Answer_";
   /**
    * Sits beside BANDR_HIDDEN_ANSWER_BASE, whose value ends in an underscore and so reads as a
    * prefix rather than a complete field name.
    */
   public final static String BANDR_HIDDEN_ANSWER_COUNT = 
   		"BAndR_Hidden_AnswerCount";
   public final static String BANDR_HIDDEN_CACHED_CREDENTIAL_INDEX = 
   		"BAndR_Hidden_CachedCredentialIndex";
   public final static String BANDR_HIDDEN_CONNECTION =
   		"BAndR_Hidden_Connection";
   public final static String BANDR_HIDDEN_IMANAGER_SERVER =
   		"BAndR_Hidden_iManagerServer";
   public final static String BANDR_HIDDEN_PANEL_ID =
   		"BAndR_Hidden_PanelID";
   public final static String BANDR_HIDDEN_PB_NAVIGATION =
   		"BAndR_Hidden_PB_Navigation";
   public final static String BANDR_HIDDEN_PB_OTHER =
   		"BAndR_Hidden_PB_Other";
   public final static String BANDR_HIDDEN_PORT =
   		"BAndR_Hidden_Port";
   public final static String BANDR_HIDDEN_SERVER =
   		"BAndR_Hidden_Server";
   public final static String BANDR_HIDDEN_UPDATE_INTERVAL =
   		"BAndR_Hidden_UpdateInterval";
   
   // Panel IDs
   public final static int BANDR_ID_BACKUP_FILE = 0;
   /**
    * Panel IDs run 0 to 8 with no gaps. They serve as case labels in panelIDToName, so each must
    * stay a distinct compile-time constant, or that switch no longer compiles.
    */
   public final static int BANDR_ID_EMBOX_AUTHENTICATE = 1;
   public final static int BANDR_ID_EMBOX_PROGRESS = 2;
   public final static int BANDR_ID_EMBOX_SERVER = 3;
   public final static int BANDR_ID_BACKUP_INCLUDES = 4;
   public final static int BANDR_ID_CONFIG = 5;
   public final static int BANDR_ID_CONFIG_RESULTS = 6;
   public final static int BANDR_ID_RESTORE_FILECONFIG = 7;
   public final static int BANDR_ID_RESTORE_OPTIONS = 8;
   /**
    * Lies outside 0 to 8. panelNameToID returns it for an empty or unmatched name, and
    * panelIDToName sends it to its default branch.
    */
   public final static int BANDR_ID_UNKNOWN = -1;
   
   // Internal errors
   public final static String BANDR_INTERR_BOGUS_EMBOX_RESPONSE = 
   		"BAndR.InternalError.BogusEMBoxResponse";
   /**
    * Paired with BANDR_INTERR_BOGUS_EMBOX_RESPONSE; the "Param" key differs only by its suffix.
    */
   public final static String BANDR_INTERR_BOGUS_EMBOX_RESPONSE_PARAM = 
		"BAndR.InternalError.BogusEMBoxResponseParam";
   public final static String BANDR_INTERR_MERGE_FILE_MISSING = 
   		"BAndR.InternalError.MergeFileMissing";
   public final static String BANDR_INTERR_MISSING_EMBOX_ACCESS = 
		"BAndR.InternalError.MissingEMBoxAccess";
   public final static String BANDR_INTERR_NO_HTTP_COMMUNICATIONS = 
		"BAndR.InternalError.NoHTTPCommunications";
   public final static String BANDR_INTERR_NO_LOGIN = 
		"BAndR.InternalError.NoLogin";
   public final static String BANDR_INTERR_NOT_IMPLEMENTED = 
		"BAndR.InternalError.NotImplemented";
   public final static String BANDR_INTERR_UNKNOWN_RB = 
		"BAndR.InternalError.UnknownRB";
   
   // Tags for INPUT (i.e. URL parameters)
   public final static String BANDR_TAG_BACKUP = "BAndR.Backup";
   public final static String BANDR_TAG_BACKUP_CONFIG = "BAndR.BackupConfig";
   public final static String BANDR_TAG_BANDR_ACTIVE = "BAndR.Active";
   public final static String BANDR_TAG_CONNECTION = "Connection";
   public final static String BANDR_TAG_COUNT = "Count";
   public final static String BANDR_TAG_DEFAULT = "Default";
   public final static String BANDR_TAG_DEFAULT_SERVER_DN = "DefaultServerDN";
   public final static String BANDR_TAG_DEFAULT_SERVER_IPA = "DefaultServerIPA";
   public final static String BANDR_TAG_DUMPALL = "BAndR.Dumpall";
   
   // Tags for eMBox events and return data
   public final static String BANDR_TAG_EMBOX_CREDENTIAL_BASE =
   		"eMBox.Credential.";
   /**
    * This value itself begins with BANDR_TAG_EMBOX_CREDENTIAL_BASE ("eMBox.Credential."). A key
    * built by appending "Cache" to that base equals this tag.
    */
   public final static String BANDR_TAG_EMBOX_CREDENTIAL_CACHE =
   		"eMBox.Credential.Cache";
   public final static String BANDR_TAG_EMBOX_RESPONSE_BASE = 
   		"BAndR.eMBox.Response.";
   public final static String BANDR_TAG_ERROR = "error";
   public final static String BANDR_TAG_ERROR_MSG_ID = "BAndR.Error.ErrorMsgID";
   public final static String BANDR_TAG_ERROR_STATUS = "BAndR.Error.Status";
   /**
    * Ends in a dot, so it works as a prefix. BANDR_TAG_ERROR_PATCHES ("BAndR.Error.Patches") does
    * not begin with this prefix, because "Patches" has no dot after "Patch".
    */
   public final static String BANDR_TAG_ERROR_PATCH_BASE = 
   		"BAndR.Error.Patch.";
   public final static String BANDR_TAG_ERROR_PATCHES = 
   		"BAndR.Error.Patches";
   
   // More tags for INPUT
   public final static String BANDR_TAG_KNOWN_TO_IMANAGER =
   		"KnownToIManager";
   public final static String BANDR_TAG_MERGE = "merge";
   public final static String BANDR_TAG_MERGE_FILE = "BAndR.MergeFile";
   public final static String BANDR_TAG_PROGRESS_TYPE = "Progress_Type";
   public final static String BANDR_TAG_QUESTION_LIST = "Question_List";
   public final static String BANDR_TAG_QUESTION_LIST_COUNT = 
   		"Question_List_Count";
   public final static String BANDR_TAG_QUESTION_MAX_INPUT = 
   		"Question_MaxInput";
   public final static String BANDR_TAG_QUESTION_MESSAGE = "Question_Message";
   public final static String BANDR_TAG_QUESTION_TYPE = "Question_Type";
   public final static String BANDR_TAG_RESTORE = "BAndR.Restore";
   public final static String BANDR_TAG_RPC_ACTION = "RPCAction";
   public final static String BANDR_TAG_SERVER_DN = "ServerDN";
   /**
    * The matching value, BANDR_VALUE_TASK_FRAME_LEVEL, is the string "1", not an int.
    */
   public final static String BANDR_TAG_TASK_FRAME_LEVEL = "Task.frameLevel";
   public final static String BANDR_TAG_UPDATE_INTERVAL = "eMBox.UpdateInterval";
   
   // Tags for INPUT
   public final static String BANDR_TAG_ACTION = "BAndR.Action";
   
   // Template names
   public final static String BANDR_TEMPLATE_BACKUP_FILE = "BAndR.BAndRBackupFile";
   public final static String BANDR_TEMPLATE_BACKUP_INCLUDES = "BAndR.BAndRBackupIncludes";
   /**
    * Neither "*Dummy*" nor "*Unknown*" appears in panelNameToID, so both names map to
    * BANDR_ID_UNKNOWN (-1).
    */
   public final static String BANDR_TEMPLATE_CLOSE = "*Dummy*";
   /**
    * Has no panel ID. Passing it to panelNameToID returns -1.
    */
   public final static String BANDR_TEMPLATE_DEV_GENERR = "dev.GenErr";
   public final static String BANDR_TEMPLATE_EMBOX_AUTHENTICATE = "BAndR.BAndREMBoxAuthenticate";
   public final static String BANDR_TEMPLATE_EMBOX_PROGRESS = "BAndR.BAndREMBoxProgress";
   public final static String BANDR_TEMPLATE_EMBOX_SERVER = "BAndR.BAndREMBoxServer";
   public final static String BANDR_TEMPLATE_CONFIG = "BAndR.BAndRConfig";
   /**
    * Unlike most template names, it lacks the second "BAndR" ("BAndR.ConfigResults", not
    * "BAndR.BAndRConfigResults"). Lookups must use this exact text, though case is ignored.
    */
   public final static String BANDR_TEMPLATE_CONFIG_RESULTS = "BAndR.ConfigResults";
   public final static String BANDR_TEMPLATE_UNKNOWN = "*Unknown*";
   public final static String BANDR_TEMPLATE_RESTORE_FILECONFIG = "BAndR.RestoreFileConfig";
   public final static String BANDR_TEMPLATE_RESTORE_OPTIONS = "BAndR.RestoreOptions";
   
   // Tag values
   public final static String BANDR_VALUE_FALSE = "false";
   public final static String BANDR_VALUE_INPUT = "input";
   public final static String BANDR_VALUE_LIST = "list";
   public final static String BANDR_VALUE_QUESTION = "question";
   public final static String BANDR_VALUE_SERVER_FROM_CACHE = "serverFromCache";
   public final static String BANDR_VALUE_SERVER_FROM_DS = "serverFromDS";
   public final static String BANDR_VALUE_SERVER_FROM_NAME = "serverFromName";
   public final static String BANDR_VALUE_STATUS = "status";
   /**
    * Kept as the string "1" so it can be compared with or stored as a text parameter value.
    */
   public final static String BANDR_VALUE_TASK_FRAME_LEVEL = "1";
   public final static String BANDR_VALUE_TRUE = "true";
   public final static String BANDR_VALUE_YES_NO = "yesNo";
      
   // Widget names
   public final static String BANDR_WIDGET_AUTH_CONTEXT = "AuthenticationContext";   
   public final static String BANDR_WIDGET_AUTH_PASSWORD = "AuthenticationPassword";
   public final static String BANDR_WIDGET_AUTH_USER_NAME = "AuthenticationUserName";
   public final static String BANDR_WIDGET_CONNECTION_MODE = "ConnectionMode";
   public final static String BANDR_WIDGET_PB_BACK = "BAndRPB_Back";
   public final static String BANDR_WIDGET_PB_CANCEL = "BAndRPB_Cancel";
   public final static String BANDR_WIDGET_PB_CLOSE = "BAndRPB_Close";
   public final static String BANDR_WIDGET_PB_FINISH = "BAndRPB_Finish";
   public final static String BANDR_WIDGET_PB_NEXT = "BAndRPB_Next";
   public final static String BANDR_WIDGET_PORT = "Port";
   public final static String BANDR_WIDGET_SERVER_FROM_DS = "ServerFromDS";
   public final static String BANDR_WIDGET_SERVER_FROM_NAME = "ServerFromName";
   /**
    * Same value as BANDR_WIDGET_RESTORE_BACKUP_FILE ("BAndR_Hidden_BackupFile"), so the backup and
    * restore panels read and write the same field name.
    */
   public final static String BANDR_WIDGET_BACKUP_FILE = "BAndR_Hidden_BackupFile";
   public final static String BANDR_WIDGET_BACKUP_FILE_MAX = "BAndR_Hidden_BackupFileSize";
   public final static String BANDR_WIDGET_BACKUP_INCLUDE_FILE = 
           "BAndR_Hidden_BackupIncludeFile";
   public final static String BANDR_WIDGET_BACKUP_NICI = "BAndR_Hidden_BackupDoSecurityFiles";
   public final static String BANDR_WIDGET_BACKUP_STREAM_FILES = 
           "BAndR_Hidden_BackupDoStreamFiles";
   /**
    * Same value as BANDR_WIDGET_RESTORE_LOG_FILE ("BAndR_Hidden_LogFile"). Renaming one without
    * the other makes the two panels use different field names.
    */
   public final static String BANDR_WIDGET_BACKUP_LOGFILE = "BAndR_Hidden_LogFile";
   public final static String BANDR_WIDGET_BACKUP_DOINCREMENTAL = 
           "BAndR_Hidden_DoIncrementalBackup";
   public final static String BANDR_WIDGET_RESTORE_RFLS = "BAndR_Hidden_RestoreRFLs";
   /**
    * Same value as BANDR_WIDGET_CONFIG_RFL_DIR ("BAndR_Hidden_RFLDirectory"), shared by the
    * restore and configuration panels.
    */
   public final static String BANDR_WIDGET_RESTORE_RFLDIR = "BAndR_Hidden_RFLDirectory";
   public final static String BANDR_WIDGET_RESTORE_BACKUP_FILE = "BAndR_Hidden_BackupFile";
   public final static String BANDR_WIDGET_RESTORE_LOG_FILE = "BAndR_Hidden_LogFile";
   public final static String BANDR_WIDGET_RESTORE_INCLUDES = "BAndR_Hidden_RestoreIncludeFiles";
   public final static String BANDR_WIDGET_RESTORE_SECURITY = "BAndR_Hidden_RestoreSecurityFiles";   
   public final static String BANDR_WIDGET_RESTORE_OPENDBAFTERRESTORE = 
   		"BAndR_Hidden_OpenDBAfterRestore";   
   public final static String BANDR_WIDGET_RESTORE_ACTIVATEDBAFTERVERIFY = 
   		"BAndR_Hidden_ActivateDBAfterVerify";
   public final static String BANDR_WIDGET_CONFIG_CHANGE_RFL_STATUS = "BAndR_Hidden_RFLStatus";
   public final static String BANDR_WIDGET_CONFIG_RFL_DIR = "BAndR_Hidden_RFLDirectory";
   public final static String BANDR_WIDGET_CONFIG_RFL_MIN_SIZE = "BAndR_Hidden_RFLMinSize";
   public final static String BANDR_WIDGET_CONFIG_RFL_MAX_SIZE = "BAndR_Hidden_RFLMaxSize";
   public final static String BANDR_WIDGET_CONFIG_START_RFL = "BAndR_Hidden_NewRFL";
   public final static String BANDR_WIDGET_CONFIG_CHANGE_STREAM_STATUS = 
   		"BAndR_Hidden_StreamStatus";

   /**
    * Convert a panel ID to a panel name. 
    * @param thePanelID the panel ID to be converted.
    * @return String the equivalent panel name.
    */
   public static String panelIDToName(int thePanelID)
   {
      // Assigned on every path through the switch, so the return never sees an unassigned
      // variable.
      String retVal;
      // Matches the ID directly against the panel ID constants. For example, 3 selects
      // BANDR_ID_EMBOX_SERVER and returns "BAndR.BAndREMBoxServer".
      switch (thePanelID)
      {
         case BAndRConstants.BANDR_ID_BACKUP_FILE:
            retVal = BAndRConstants.BANDR_TEMPLATE_BACKUP_FILE;
            break;
         case BAndRConstants.BANDR_ID_EMBOX_AUTHENTICATE:
            retVal = BAndRConstants.BANDR_TEMPLATE_EMBOX_AUTHENTICATE;
            break;
         case BAndRConstants.BANDR_ID_EMBOX_PROGRESS:
            retVal = BAndRConstants.BANDR_TEMPLATE_EMBOX_PROGRESS;
            break;
         case BAndRConstants.BANDR_ID_EMBOX_SERVER:
            retVal = BAndRConstants.BANDR_TEMPLATE_EMBOX_SERVER;
            break;
          case BAndRConstants.BANDR_ID_BACKUP_INCLUDES:
             retVal = BAndRConstants.BANDR_TEMPLATE_BACKUP_INCLUDES;
             break;
          case BAndRConstants.BANDR_ID_CONFIG:
             retVal = BAndRConstants.BANDR_TEMPLATE_CONFIG;
             break;
          case BAndRConstants.BANDR_ID_CONFIG_RESULTS:
             retVal = BAndRConstants.BANDR_TEMPLATE_CONFIG_RESULTS;
             break;
          case BAndRConstants.BANDR_ID_RESTORE_FILECONFIG:
              retVal = BAndRConstants.BANDR_TEMPLATE_RESTORE_FILECONFIG;
              break;
          case BAndRConstants.BANDR_ID_RESTORE_OPTIONS:
              retVal = BAndRConstants.BANDR_TEMPLATE_RESTORE_OPTIONS;
              break;
          // Catches BANDR_ID_UNKNOWN (-1) and every other int outside 0 to 8, such as 9 or
          // Integer.MIN_VALUE.
          default:
            retVal = BAndRConstants.BANDR_TEMPLATE_UNKNOWN;
      }
      return retVal;
   }

   /**
    * Convert a panel name to a panel ID. 
    * @param thePanelName the panel name to be converted.
    * @return int the equivalent panel ID.
    */
   public static int panelNameToID(String thePanelName)
   {
      // Starts as -1, so an unmatched, empty or rejected name returns BANDR_ID_UNKNOWN without
      // further work.
      int retVal = BAndRConstants.BANDR_ID_UNKNOWN;
      // Runs the comparisons only when BAndRUtil.hasString accepts the name; otherwise the -1
      // default stands.
      if (BAndRUtil.hasString(thePanelName))
      {
         // equalsIgnoreCase lets "bandr.bandremboxserver" match "BAndR.BAndREMBoxServer" and
         // return 3. The nine template names differ even when case is ignored, so at most one
         // branch can match, and the order of the branches does not change the result.
         if (thePanelName.equalsIgnoreCase(BAndRConstants.BANDR_TEMPLATE_BACKUP_FILE))
         {
            retVal = BAndRConstants.BANDR_ID_BACKUP_FILE;
         }
         else if (thePanelName.equalsIgnoreCase(BAndRConstants.BANDR_TEMPLATE_BACKUP_INCLUDES))
         {
            retVal = BAndRConstants.BANDR_ID_BACKUP_INCLUDES;
         }
         else if (thePanelName.equalsIgnoreCase(BAndRConstants.BANDR_TEMPLATE_EMBOX_AUTHENTICATE))
         {
            retVal = BAndRConstants.BANDR_ID_EMBOX_AUTHENTICATE;
         }
         else if (thePanelName.equalsIgnoreCase(BAndRConstants.BANDR_TEMPLATE_EMBOX_PROGRESS))
         {
             // Covers the progress panel, ID 2, so the name and ID sets stay in step with
             // panelIDToName.
             retVal = BAndRConstants.BANDR_ID_EMBOX_PROGRESS;
         }
         else if (thePanelName.equalsIgnoreCase(BAndRConstants.BANDR_TEMPLATE_EMBOX_SERVER))
         {
            retVal = BAndRConstants.BANDR_ID_EMBOX_SERVER;
         }
         else if (thePanelName.equalsIgnoreCase(BAndRConstants.BANDR_TEMPLATE_RESTORE_FILECONFIG))
         {
            // The restore panels map to 7 and 8. Their template names start with "BAndR." but not
            // "BAndR.BAndR".
            retVal = BAndRConstants.BANDR_ID_RESTORE_FILECONFIG;
         }
         else if (thePanelName.equalsIgnoreCase(BAndRConstants.BANDR_TEMPLATE_RESTORE_OPTIONS))
         {
            retVal = BAndRConstants.BANDR_ID_RESTORE_OPTIONS;
         }
         else if (thePanelName.equalsIgnoreCase(BAndRConstants.BANDR_TEMPLATE_CONFIG))
         {
            // Compares the whole string, not a prefix, so "BAndR.BAndRConfig" never matches
            // "BAndR.ConfigResults".
            retVal = BAndRConstants.BANDR_ID_CONFIG;
         }
         else if (thePanelName.equalsIgnoreCase(BAndRConstants.BANDR_TEMPLATE_CONFIG_RESULTS))
         {
            retVal = BAndRConstants.BANDR_ID_CONFIG_RESULTS;
         }
      }
      // Returns one of 0 to 8, or -1 when no name matched.
      return retVal;
   }
}
