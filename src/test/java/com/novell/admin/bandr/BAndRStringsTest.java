/*
 * Checks message text: values fill the numbered places of a template. Every message key named by a
 * BANDR_ERR_ or BANDR_INTERR_ constant, and every public constant of BAndRStrings, must have text.
 */
package com.novell.admin.bandr;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class BAndRStringsTest
{
     @Test
     public void formatsMessagesWithTheirValues()
     {
          assertEquals("admin.example", BAndRStrings.getFormattedString(BAndRStrings.EMBOX_ACCESS_TEMPLATE,
               new String[] { "admin", "example" }, null));
          assertEquals("The server's portal address is not a valid http or https address.",
               BAndRStrings.getFormattedString(BAndRConstants.BANDR_ERR_BOGUS_PORTAL_URL, new String[0], null));
          // The apostrophe in the value comes through unchanged.
          assertEquals("The backup service answered with error 3: it's gone", BAndRStrings.getFormattedString(
               BAndRStrings.EMBOX_ACCESS_ERROR_MESSAGE, new String[] { "3", "it's gone" }, null));
     }

     @Test
     public void everyMessageKeyHasItsText() throws Exception
     {
          Field[] fields = BAndRConstants.class.getFields();
          for (Field field : fields)
          {
               if (field.getName().startsWith("BANDR_ERR_") || field.getName().startsWith("BANDR_INTERR_"))
               {
                    String key = (String) field.get(null);
                    // Only values starting with BAndR. are message keys; other constants with
                    // these prefixes, such as error status values, are skipped.
                    if (key.startsWith("BAndR."))
                    {
                         // The result is ignored; the test fails only if getString throws for this
                         // key.
                         BAndRStrings.getString(key, null);
                    }
               }
          }
          for (Field field : BAndRStrings.class.getFields())
          {
               BAndRStrings.getString((String) field.get(null), null);
          }
     }
}
