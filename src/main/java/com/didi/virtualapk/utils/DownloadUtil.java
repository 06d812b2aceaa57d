/*
 * Reads and writes module and reporting flags in the app's private SharedPreferences file
 * "virtualapk". Enable and odex flags are keyed by the module file's name only. Report flags are
 * keyed by package name plus version, so a new module version starts with cleared flags. Every
 * setter writes with commit, so the value is on disk when it returns. The four report-flag setters
 * write only in the main process, while the getters read from any process.
 */
package com.didi.virtualapk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.didi.hotpatch.Hack;
import com.didi.virtualapk.download.Module;

public class DownloadUtil
{
	/**
	 * The single preferences file shared by every method here; 0 as the mode is
	 * Context.MODE_PRIVATE.
	 */
	private static final String PREFS_NAME = "virtualapk";

	public DownloadUtil()
	{
		// Boolean.FALSE unboxes to false, so this body never runs; it only makes the class refer
		// to Hack.
		if ( Boolean.FALSE )
		{
			try
			{
				System.out.println( Hack.class );
			}
			catch ( Throwable e ) {}
		}
	}

	/**
	 * Stores the time under "r_time"; getRequestTime returns 0 until this has been called once.
	 */
	public static void setRequestTime( Context context, long time )
	{
		SharedPreferences settings = context.getSharedPreferences( PREFS_NAME, 0 );
		Editor editor = settings.edit();
		editor.putLong( "r_time", time );
		editor.commit();
	}

	public static long getRequestTime( Context context )
	{
		SharedPreferences settings = context.getSharedPreferences( PREFS_NAME, 0 );
		return settings.getLong( "r_time", 0 );
	}

	public static boolean isModuleODexed( Module module, Context context )
	{
		SharedPreferences settings = context.getSharedPreferences( PREFS_NAME, 0 );
		// The key uses the file name, not the full path: a module at ".../a.apk" maps to
		// "a.apk_odex". Two modules with the same file name in different folders therefore share
		// the flag.
		return settings.getBoolean( module.modulePath.getName() + "_odex", false );
	}

	/**
	 * Only sets the flag to true; nothing in this class clears it again.
	 */
	public static void setModuleODexed( Module module, Context context )
	{
		SharedPreferences settings = context.getSharedPreferences( PREFS_NAME, 0 );
		Editor editor = settings.edit();
		editor.putBoolean( module.modulePath.getName() + "_odex", true );
		editor.commit();
	}

	public static void setModuleState( Module module, boolean enabled, Context context )
	{
		SharedPreferences settings = context.getSharedPreferences( PREFS_NAME, 0 );
		Editor editor = settings.edit();
		editor.putBoolean( module.modulePath.getName() + "_enable", enabled );
		editor.commit();

	}

	public static boolean isModuleEnabled( Module module, Context context )
	{
		SharedPreferences settings = context.getSharedPreferences( PREFS_NAME, 0 );
		// Defaults to true, so a module counts as enabled until setModuleState stores false for
		// it.
		return settings.getBoolean( module.modulePath.getName() + "_enable", true );
	}

	/**
	 * 设置插件加载失败的上报标记
	 *
	 */
	public static void setLoadPluginFailedReportFlag( Context context, Module m, boolean flag )
	{
		// Outside the main process the call silently writes nothing, so a flag set there stays at
		// its previous value.
		if ( RunUtil.isMainProcess( context ) )
		{
			SharedPreferences settings = context.getSharedPreferences( PREFS_NAME, 0 );
			Editor editor = settings.edit();
			// For package "p" and version "1.0" the key is "load_report_failed_p_1.0".
			editor.putBoolean( "load_report_failed_" + m.packageName + "_" + m.version, flag );
			editor.commit();
		}
	}

	/**
	 * 获取插件加载失败的上报标记
	 *
	 */
	public static boolean getLoadPluginFailedReportFlag( Context context, Module m )
	{
		SharedPreferences settings = context.getSharedPreferences( PREFS_NAME, 0 );
		return settings.getBoolean( "load_report_failed_" + m.packageName + "_" + m.version, false );
	}

	/**
	 * 设置加载成功的上报标记
	 *
	 */
	public static void setLoadPluginSuccessReportFlag( Context context, Module m, boolean flag )
	{
		// Same main-process-only rule as the failed-load flag; the key starts with
		// "load_report_success_".
		if ( RunUtil.isMainProcess( context ) )
		{
			SharedPreferences settings = context.getSharedPreferences( PREFS_NAME, 0 );
			Editor editor = settings.edit();
			editor.putBoolean( "load_report_success_" + m.packageName + "_" + m.version, flag );
			editor.commit();
		}
	}

	/**
	 * 获取加载成功的上报标记
	 *
	 */
	public static boolean getLoadPluginSuccessReportFlag( Context context, Module m )
	{
		SharedPreferences settings = context.getSharedPreferences( PREFS_NAME, 0 );
		return settings.getBoolean( "load_report_success_" + m.packageName + "_" + m.version, false );
	}

	/**
	 * 设置 下载失败的上报标记
	 *
	 */
	public static void setDownloadPluginFailedReportFlag( Context context, Module m, boolean flag )
	{
		// Same main-process-only rule; note the key puts "report" after "failed", unlike the load
		// keys.
		if ( RunUtil.isMainProcess( context ) )
		{
			SharedPreferences settings = context.getSharedPreferences( PREFS_NAME, 0 );
			Editor editor = settings.edit();
			editor.putBoolean( "download_failed_report_" + m.packageName + "_" + m.version, flag );
			editor.commit();
		}
	}

	/**
	 * 获取下载失败的上报标记
	 *
	 */
	public static boolean getDownloadPluginFailedReportFlag( Context context, Module m )
	{
		SharedPreferences settings = context.getSharedPreferences( PREFS_NAME, 0 );
		// False when no flag was ever written for this package and version.
		return settings.getBoolean( "download_failed_report_" + m.packageName + "_" + m.version, false );
	}

	/**
	 * 设置下载成功的上报标记
	 *
	 */
	public static void setDownloadPluginSuccessReportFlag( Context context, Module m, boolean flag )
	{
		// Same main-process-only rule; the key starts with "download_success_report_".
		if ( RunUtil.isMainProcess( context ) )
		{
			SharedPreferences settings = context.getSharedPreferences( PREFS_NAME, 0 );
			Editor editor = settings.edit();
			editor.putBoolean( "download_success_report_" + m.packageName + "_" + m.version, flag );
			editor.commit();
		}
	}

	/**
	 * 获取下载成功的上报标记
	 *
	 */
	public static boolean getDownloadPluginSuccessReportFlag( Context context, Module m )
	{
		SharedPreferences settings = context.getSharedPreferences( PREFS_NAME, 0 );
		// False when no flag was ever written for this package and version.
		return settings.getBoolean( "download_success_report_" + m.packageName + "_" + m.version, false );
	}
}
