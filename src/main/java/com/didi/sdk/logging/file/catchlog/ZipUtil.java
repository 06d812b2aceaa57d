/*
 * Writes the given files into one zip, each under its bare file name with no directory part,
 * streaming through a 1 KiB buffer. A file that fails is skipped after its stack trace is printed,
 * and the rest continue. Failures creating or closing the zip are swallowed, so callers get no
 * error signal.
 */
package com.didi.sdk.logging.file.catchlog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	public static void writeToZip(List<File> files, File zipFile) {
		// Any existing file at zipFile is replaced.
		if (zipFile.exists()) {
			zipFile.delete();
		}

		ZipOutputStream zipOutputStream = null;
		try {
			zipFile.createNewFile();
			zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
			if (files != null && files.size() > 0) {
				byte [] buffer = new byte[1 << 10];
				for (int i = 0; i < files.size(); i++) {
					FileInputStream inputStream = null;
					try {
						File file = files.get(i);
						// Entries use only getName, so a second file with the same name from
						// another directory makes ZipOutputStream throw. That file is then skipped
						// through the inner catch.
						zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
						inputStream = new FileInputStream(file);
						int tmp = 0;
						while ((tmp = inputStream.read(buffer)) != -1) {
							zipOutputStream.write(buffer, 0, tmp);
						}
						zipOutputStream.closeEntry();
					}catch (Exception e) {
						e.printStackTrace();
					}finally {
						if (inputStream != null) {
							try {
								inputStream.close();
							}catch (Exception e) {

							}
						}
					}
				}
			}
		}catch (Throwable e) {

		}finally {
			// Closing the stream writes the zip's central directory, so the file is a complete
			// archive only after this close.
			if (zipOutputStream != null) {
				try {
					zipOutputStream.close();
				}catch (IOException e) {

				}
			}
		}
	}
}
