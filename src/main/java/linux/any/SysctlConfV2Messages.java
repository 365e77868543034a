/*
 * Supplies the collector's localized description through a ListResourceBundle whose only entry
 * pairs the key "description" with the same text the collector returns from getDescription.
 */
package linux.any;

import java.util.ListResourceBundle;

/**
 * Messages has 2 attributes.
 * <ul>
 * <li>CLASS_NAME - the name of the class.
 * <li>description - localized description of the collector.
 * </ul>
 */

   public class SysctlConfV2Messages extends ListResourceBundle
   {
      private static final String COPYRIGHT =  "Examplecorp Confidential " +
                  "OCO Source Materials 5724-F82 (C) Copyright Examplecorp " +
                  "Corp. 2003, 2004 The source code for this " +
                  "program is not published or otherwise divested " +
                  "of its trade secrets, irrespective of what has " +
                  "been deposited with the U.S. Copyright Office.";
      /**
       * Equals this class's fully qualified name, the form ResourceBundle.getBundle expects as a
       * base name.
       */
      public static final String CLASS_NAME = "linux.any.SysctlConfV2Messages";
      public static final String description = "description";

      public Object[][] getContents() {
         return contents_;
      }

      /**
       * Each inner array holds a key followed by its localized text.
       */
      private static final Object[][] contents_ = {
         {description, "Description: Collects the attributes and values specified in the sysctl.conf file."},
      };
   }
