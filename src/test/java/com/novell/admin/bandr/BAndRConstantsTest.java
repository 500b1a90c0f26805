/*
 * Checks that panel IDs and panel names convert both ways. Each ID from the backup-file panel
 * through the restore-options panel gives a name that maps back to the same ID. Names and IDs
 * outside that set come back as the unknown template or the unknown ID.
 */
package com.novell.admin.bandr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BAndRConstantsTest
{
     @Test
     public void everyPanelIDRoundTripsThroughItsName()
     {
          for (int id = BAndRConstants.BANDR_ID_BACKUP_FILE; id <= BAndRConstants.BANDR_ID_RESTORE_OPTIONS; id++)
          {
               String name = BAndRConstants.panelIDToName(id);
               assertEquals(name, id, BAndRConstants.panelNameToID(name));
               // Name lookup ignores case, so the upper-cased name must still give the same ID.
               assertEquals(name, id, BAndRConstants.panelNameToID(name.toUpperCase()));
          }
          assertEquals(BAndRConstants.BANDR_ID_RESTORE_OPTIONS, BAndRConstants.panelNameToID("BAndR.RestoreOptions"));
     }

     @Test
     public void otherNamesAndIDsAreUnknown()
     {
          assertEquals(BAndRConstants.BANDR_TEMPLATE_UNKNOWN, BAndRConstants.panelIDToName(9));
          assertEquals(BAndRConstants.BANDR_TEMPLATE_UNKNOWN, BAndRConstants.panelIDToName(BAndRConstants.BANDR_ID_UNKNOWN));
          String[] names = { null, "", BAndRConstants.BANDR_TEMPLATE_CLOSE, BAndRConstants.BANDR_TEMPLATE_DEV_GENERR,
               BAndRConstants.BANDR_TEMPLATE_UNKNOWN };
          for (String name : names)
          {
               assertEquals(name, BAndRConstants.BANDR_ID_UNKNOWN, BAndRConstants.panelNameToID(name));
          }
     }
}
