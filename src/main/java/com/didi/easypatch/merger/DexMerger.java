/*
 * Prepares a patch's classesN.dex files for loading by renaming them according to the Android
 * version and runtime. On Android N and above it also packs the APK's own top-level dex files into
 * originalDex.jar inside the patch directory. merge is the entry point, and any exception is
 * reported through Report and gives false.
 */
package com.didi.easypatch.merger;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.didi.easypatch.lib.PatchManager;
import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.easypatch.lib.log.Logger;
import com.didi.easypatch.lib.report.Report;
import com.didi.easypatch.lib.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

public class DexMerger {
	private final static String PATCH_CLASSES_MAP_FILE = "patchClassesMap.txt";

	/**
	 * 合并dex或jar文件
	 * 
	 * @param application                              application
	 * @param patch                                    patch
	 * @return 成功返回 true
	 */
	public static boolean merge(Application application,PatchModule patch) {
		try {
			File patchDir = PatchManager.getPatchDir(application,patch);

			// Matches classes.dex as well as classes2.dex, classes3.dex and so on, since the digit
			// group may be empty.
			final Pattern pattern = Pattern.compile("classes(\\d*)\\.dex");
			File[] files = patchDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return pattern.matcher(name).matches();
				}
			});
			// listFiles gives null when the directory is missing or unreadable, and that counts as
			// nothing to merge. An empty array falls through instead, so N and above still extract
			// the original dex.
			if (files == null) {
				return true;
			}
			// Together with isVmSupported, API 21 and above rename to patchN.jar. API 19-20 on a
			// runtime whose version starts with 2 leave the files untouched, and every other
			// device renames to patchN.dex.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// 5.0 及以上：classesN.dex 重命名为 patchN.jar
				for (File dex : files) {
					File jar = new File(patchDir, getPatchJarName(dex));
					// Clears a target left by an earlier merge so renameTo is not blocked by it.
					// One failed rename returns false and leaves the files already renamed in
					// place.
					if (jar.exists()) {
						FileUtils.deleteFile(jar);
					}
					if (!dex.renameTo(jar)) {
						Logger.log(dex.getName() + " renameTo " + jar.getName() + " failed.");
						return false;
					}
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					extractOriginalDex(application,patchDir);
				}
			}

			if (!isVmSupported()) {
				// classesN.dex 重命名为 patchN.dex
				for (File dex : files) {
					File jar = new File(patchDir, getPatchDexName(dex));
					if (jar.exists()) {
						FileUtils.deleteFile(jar);
					}
					if (!dex.renameTo(jar)) {
						Logger.log(dex.getName() + " renameTo " + jar.getName() + " failed.");
						return false;
					}
				}
			}

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Report.ReportModule rm = new Report.ReportModule();
			rm.isLoadSuccess = false;
			rm.errorMsg = "DexMerger:" + ex.getMessage();
			Report.report(application,patch,rm);
		}
		
		return false;
	}

	/**
	 * classes.dex and classes2.dex become patch.jar and patch2.jar. An index of 1 also gives
	 * patch.jar.
	 */
	private static String getPatchJarName(File dexFile) {
		int index = getDexIndex(dexFile);
		return index > 1 ? "patch" + index + ".jar" : "patch.jar";
	}

	private static String getPatchDexName(File dexFile) {
		int index = getDexIndex(dexFile);
		return index > 1 ? "patch" + index + ".dex" : "patch.dex";
	}

	// classesN.dex -> N, classes.dex -> 0
	private static int getDexIndex(File dexFile) {
		String name = dexFile.getName();
		// For classes12.dex the last 's' is at 6 and the '.' at 9, so substring(7, 9) yields 12.
		// For classes.dex the two are adjacent and index stays 0.
		int start = name.lastIndexOf('s');
		int end = name.lastIndexOf('.');
		int index = 0;
		if (end - start > 1) {
			index = Integer.valueOf(name.substring(start + 1, end));
		}

		return index;
	}

	private static void extractOriginalDex(Context context,File patchDir) throws Exception {
		File originalDexDir = new File(patchDir, "originalDex");
		// Starts from an empty directory so dex files from an earlier extraction cannot end up in
		// the new jar.
		FileUtils.deleteFile(originalDexDir);
		originalDexDir.mkdirs();

		File originalDexJar = new File(patchDir, "originalDex.jar");
		String apkPath = context.getPackageCodePath();
		JarFile jarFile = new JarFile(new File(apkPath));
		Enumeration<JarEntry> enumeration = jarFile.entries();
		while (enumeration.hasMoreElements()) {
			JarEntry jarEntry = enumeration.nextElement();
			String dexName = jarEntry.getName();
			// Keeps only dex entries at the APK root, such as classes2.dex, and skips entries in
			// subfolders.
			if (!dexName.endsWith(".dex") || dexName.contains("/")) {
				continue;
			}
			File dexFile = new File(originalDexDir, dexName);
			byte[] buffer = FileUtils.getJarEntry(jarEntry, jarFile);
			FileOutputStream fos = new FileOutputStream(dexFile);
			fos.write(buffer, 0, buffer.length);
			fos.close();
		}
		// Packs the copies into originalDex.jar, then removes the loose files so only the jar
		// remains.
		FileUtils.jar(originalDexDir, originalDexJar);
		FileUtils.deleteFile(originalDexDir);
	}

    /**
     * true on API 21 and above, or on API 19-20 when java.vm.version starts with "2"
     */
    private static boolean isVmSupported() {
        boolean result = true;
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            if (result) {
                String version = System.getProperty("java.vm.version");
                result = (version != null) && version.startsWith("2");
            }
		}

        return result;
    }
}
