/*
 * Parses an APK file into a PackageParser.Package and then fills in its certificates, choosing one
 * of three paths by the running SDK level: API 24 and above, API 21 to 23, and anything older.
 * Each path parses the file first and then calls collectCertificates on the result with the same
 * flags. The hidden PackageParser API changed shape across these releases, so the older forms can
 * only be reached through ReflectUtil.
 */
package com.didi.virtualapk.utils;

import android.content.Context;
import android.content.pm.PackageParser;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Describe：PackageParser 反射调用兼容
 */
public final class PackageParserCompat {
    public static final PackageParser.Package parsePackage(Context context, File apk, int flags) throws PackageParser.PackageParserException {
        PackageParser.Package pkg = null;
        // Nougat and later return straight from their own parser, while the two older branches
        // assign pkg and fall through to the shared return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return NougatPackageParser.parsePackageNougat(context, apk, flags);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pkg = LollipopPackageParser.parsePackageLollipop(context, apk, flags);
        } else {
            pkg = LegacyPackageParser.parsePackageLegacy(context, apk, flags);
        }
        return pkg;
    }

    private static final class LollipopPackageParser {
        static final PackageParser.Package parsePackageLollipop(Context context, File apk, int flags)
                throws PackageParser.PackageParserException {
            PackageParser packageParser = new PackageParser();
            // A parse failure throws PackageParserException, which reaches the caller before the
            // certificate step runs.
            PackageParser.Package pkg = packageParser.parsePackage(apk, flags);
            try {
                // The instance (Package, int) form exists only on API 21-23.
                ReflectUtil.invoke(PackageParser.class, packageParser, "collectCertificates",
                        new Class[]{PackageParser.Package.class, int.class}, pkg, flags);
            } catch (Throwable igored) {

            }
            return pkg;
        }
    }

    private static final class LegacyPackageParser {
        static final PackageParser.Package parsePackageLegacy(Context context, File apk, final int flags) {
            final Class<PackageParser> parserClass = PackageParser.class;
            // The (String) constructor and this parsePackage form exist only before API 21.
            final PackageParser packageParser = (PackageParser) ReflectUtil.newInstanceNoException(parserClass,
                    new Class[]{String.class}, apk.getAbsolutePath());
            // Uses the four-argument form, which takes the APK both as a File and as a path
            // string, along with the host's display metrics.
            PackageParser.Package pkg = (PackageParser.Package) ReflectUtil.invokeNoException(parserClass, packageParser, "parsePackage",
                    new Class[]{File.class, String.class, DisplayMetrics.class, int.class},
                    apk, apk.getAbsolutePath(), context.getResources().getDisplayMetrics(), flags);
            // Certificates are collected on the same parser instance that produced pkg.
            ReflectUtil.invokeNoException(parserClass, packageParser, "collectCertificates",
                    new Class[]{PackageParser.Package.class, int.class},
                    pkg, flags);
            return pkg;
        }
    }

    private static final class NougatPackageParser {
        static final PackageParser.Package parsePackageNougat(Context context, File apk, int flags)
                throws PackageParser.PackageParserException {
            final Class<PackageParser> parserClass = PackageParser.class;
            PackageParser packageParser = new PackageParser();
            // Unlike the legacy path, parse errors here surface to the caller as
            // PackageParserException.
            PackageParser.Package pkg = packageParser.parsePackage(apk, flags);
            //android 7.0 collectCertificates 是静态方法
            ReflectUtil.invokeNoException(parserClass, null, "collectCertificates",
                    new Class[]{PackageParser.Package.class, int.class},
                    pkg, flags);
            return pkg;
        }
    }
}
