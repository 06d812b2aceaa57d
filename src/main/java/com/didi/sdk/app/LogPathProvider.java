/*
 * Supplies the logging service with a log directory and with the dated logback files inside it.
 * getLogPaths lists and filters the directory from getLogDirectory, and that directory is rebuilt
 * from the Application looked up through SwarmServices on every call.
 */
package com.didi.sdk.app;

import android.app.Application;
import android.os.Environment;

import com.didi.hotpatch.Hack;
import com.didichuxing.swarm.launcher.util.SwarmServices;
import com.didichuxing.swarm.toolkit.OmegaService;

import java.io.File;
import java.io.FileFilter;

class LogPathProvider implements OmegaService {
  LogPathProvider() {
    if (Boolean.FALSE) {
      try {
        System.out.println(Hack.class);
      } catch (Throwable e) {}
    }
  }

  /**
   * Log files are kept in the "log" folder under the app's private files directory.
   */
  @Override
  public File getLogDirectory() {
    Application app = SwarmServices.lookup(Application.class);
    // The path is assembled as the data directory root plus /data/<package>/files, for example
    // /data/data/<package>/files, rather than taken from a Context.
    String dir = Environment.getDataDirectory().getAbsolutePath() +
            "/data/" + app.getPackageName() + "/files";
    return new File(dir, "log");
  }

  @Override
  public File[] getLogPaths() {
    // File.listFiles returns null when the directory is missing or cannot be read, so callers get
    // null rather than an empty array in that case.
    return getLogDirectory().listFiles(new FileFilter() {
      {
        if (Boolean.FALSE) {
          try {
            System.out.println(Hack.class);
          } catch (Throwable e) {}
        }
      }

      @Override
      public boolean accept(File pathname) {
        // Keeps only non-empty regular files named like logback-2024-05-123.log: four digits, two
        // digits, then three to five digits before the extension.
        return pathname.isFile() && pathname.exists()
            && pathname.getName().matches("^logback\\-\\d{4}\\-\\d{2}\\-\\d{3,5}\\.log$")
            && pathname.length() > 0;
      }
    });
  }
}
