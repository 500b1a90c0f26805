package com.novell.admin.bandr;

import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;

import java.text.MessageFormat;

/**
 * Resource keys for localized BAndR text, plus lookup helpers on the templates.BAndRResources
 * bundle.
 */
public class BAndRStrings
{

  //-----------------------------------------------------------------------------
  //  Free form text tags.

    public static final String EMBOX_ACCESS_LANGUAGE =
        "BAndR.Lang";

    public static final String EMBOX_ACCESS_TEMPLATE =
        "BAndR.Java.EMBOX_ACCESS_TEMPLATE";

    public static final String EMBOX_ACCESS_TEMPLATE_NO_CONTEXT =
        "BAndR.Java.EMBOX_ACCESS_TEMPLATE_NO_CONTEXT";

    public static final String EMBOX_ACCESS_CONNECT_SSL =
        "BAndR.Java.EMBOX_ACCESS_CONNECT_SSL";

    public static final String EMBOX_ACCESS_CONNECT_CLEAR =
        "BAndR.Java.EMBOX_ACCESS_CONNECT_CLEAR";

    public static final String EMBOX_ACCESS_CONNECT_UNKNOWN =
        "BAndR.Java.EMBOX_ACCESS_CONNECT_UNKNOWN";

    public static final String EMBOX_ACCESS_CONNECT_EXCEPTION =
        "BAndR.Java.EMBOX_ACCESS_CONNECT_EXCEPTION";

    public static final String EMBOX_ACCESS_ERROR_MESSAGE =
        "BAndR.Java.EMBOX_ACCESS_ERROR_MESSAGE";
    
    public static final String EMBOX_ACCESS_DOUBLE_EXCEPTION =
        "BAndR.Java.EMBOX_ACCESS_DOUBLE_EXCEPTION";

    public static final String BACKUP_ACTIVE =
        "BAndR.Java.BACKUP_ACTIVE";

    public static final String BACKUP_SUCCESS =
        "BAndR.Java.BACKUP_SUCCESS";

    public static final String RESTORE_ACTIVE =
        "BAndR.Java.RESTORE_ACTIVE";

    public static final String RESTORE_SUCCESS =
        "BAndR.Java.RESTORE_SUCCESS";

    public static final String SPI_EXCEPTION =
        "BAndR.Java.SPI_EXCEPTION";

     /**
     *  Get a formatted string from the resource bundle.
     *
     *  @param  key   The message key to fetch the format for.
     *  @param  Args   Arguments in the string
     *  @param  taskContext  The merge/context information to use.
     *
     *  @return the localized message to return.
     */
    public static String getFormattedString(
          String  key,
          Object  []Args,
          TaskContext taskContext)
    {
        // The text is a MessageFormat pattern: {0}, {1}… are replaced by Args, and a single quote
        // starts a quoted section, so a literal apostrophe must be written as two in the resource.
        MessageFormat BaseErrMsg = new MessageFormat(getString(key, taskContext));
        String FormattedErrMsg = BaseErrMsg.format(Args);

        return(FormattedErrMsg);
    }

    /**
    *  Get a  string from the resource bundle.
    *
    *  @param  key   The message key to fetch the format for.
    *  @param  taskContext  The merge/context information to use.
    *
    *  @return the localized message to return.
    */

    public static String getString(
          String  key,
          TaskContext taskContext)
    {
          // Every key here is resolved against the same bundle, templates.BAndRResources.
          return eMFrameUtils.getLocalizedString("templates.BAndRResources", key, taskContext);

    }
}
