/*
 * Raw resource ids; ConfigManager opens conf_app_v2 to read the bundled config.
 */
package app.resources;

public final class AppResources {

   public static final int conf_app = 2131623936;
   public static final int conf_app_v2;

   static {
      conf_app_v2 = 2131623937;
   }
}
