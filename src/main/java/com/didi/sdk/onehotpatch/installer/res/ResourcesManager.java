/*
 * Builds a Resources object over a patch file's assets and keeps it next to a MyResources delegate
 * made from the context's own AssetManager, display metrics and configuration. init creates the
 * patch Resources through createPatchResources and, on success, stores both. getPatchedResources
 * and getDelegateResources return whatever the last successful setup stored, or null before any.
 * hook does the same setup, then uses reflection to write the delegate into the context's
 * mResources field, into the mResources of its mPackageInfo object, and into one entry of the
 * ActivityThread resources manager's mActiveResources map. All of this state lives in the single
 * instance returned by getInstance.
 */
package com.didi.sdk.onehotpatch.installer.res;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.didi.sdk.onehotpatch.commonstatic.util.ReflectUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;

public class ResourcesManager {

	private static final String TAG = "ResourcesManager";

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static ResourcesManager sInstance = new ResourcesManager();

	public static ResourcesManager getInstance(){
		return sInstance;
	}

	private Resources mOriginalResources;
	private MyResources mDelegateResources;
	private Resources mPatchResources;
	private Object mPackageInfo;
	
	/**
	 * Returns null until init or hook has succeeded; a later failed call leaves the earlier value
	 * in place.
	 */
	public Resources getPatchedResources() throws NullPointerException{
		if(mPatchResources != null){
			return mPatchResources;
		}
		return null;
	}
	
	@Deprecated
	public Resources getDelegateResources() throws NullPointerException{
		if(mDelegateResources != null){
			return mDelegateResources;
		}
		return null;
	}

	/**
	 * Returns false and leaves every stored field untouched when the patch resources cannot be
	 * built; patchFile must be non-null because getAbsolutePath is called first.
	 */
	public boolean init(Context context, File patchFile) {
		Resources patchResources = null;
		patchResources = createPatchResources(context, patchFile.getAbsolutePath());
		boolean result ;
		if(patchResources == null){
			result = false;
			Log.i(TAG, "hook failed, reason: can not create patch resources");
		}else{
			mPatchResources = patchResources;
			Resources contextResources = context.getResources();
			// The delegate shares the context's AssetManager, metrics and configuration, and the
			// patch Resources is attached to it on the next line.
			MyResources myResources = new MyResources(contextResources.getAssets(), contextResources.getDisplayMetrics(), contextResources.getConfiguration());
			myResources.setPatchResources(patchResources);
			mDelegateResources = myResources;
			result = true;
		}
		return result;
	}

	/**
	 * Unlike init, this also stores mOriginalResources and mPackageInfo and swaps the delegate
	 * into private framework fields. Any reflection failure is caught and reported as false, but
	 * fields written before the failure stay written.
	 */
	private boolean hook(Context baseResources, String patchfilePath) {
		Resources  patchResources = null;
		patchResources = createPatchResources(baseResources, patchfilePath);
		boolean result ;
		if(patchResources == null){
			result = false;
			Log.i(TAG, "hook failed, reason: can not create patch resources");
			return result;
		}else {
			mPatchResources = patchResources;
		}

		mOriginalResources = baseResources.getResources();

		MyResources myResources = new MyResources(mOriginalResources.getAssets(), mOriginalResources.getDisplayMetrics(), mOriginalResources.getConfiguration());
		myResources.setPatchResources(patchResources);
		mDelegateResources = myResources;
		try {
			Class<?> contextClazz = baseResources.getClass();
			// Replaces the resources held by the context first, then those held by the object in
			// its mPackageInfo field, and keeps that object for later.
			ReflectUtil.setField(contextClazz, baseResources, "mResources", mDelegateResources);
			Object pInfo = ReflectUtil.getField(contextClazz, baseResources, "mPackageInfo");
			ReflectUtil.setField(pInfo.getClass(),pInfo , "mResources", mDelegateResources);
			mPackageInfo = pInfo;
			Class<?> activitThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread ;

			try {
				// Reads a static field, so the receiver is null; any exception counts as absent,
				// which lets the ThreadLocal fallback run.
				activityThread = ReflectUtil.getField(activitThreadClass, null, "sCurrentActivityThread");
			} catch (Exception e) {
				activityThread = null;
			}
			// fall back to the thread-local instance when the static field is unavailable
			if (activityThread == null) {
				// tl.get() returns only the instance bound to the calling thread.
				ThreadLocal tl = (ThreadLocal) ReflectUtil.getField(activitThreadClass, null, "sThreadLocal");
				activityThread = tl.get();
			}

			Object resManager = ReflectUtil.getField(activitThreadClass, activityThread, "mResourcesManager");
			Map<Object, WeakReference<Resources>> activeResources19 =
					(Map) ReflectUtil.getField(resManager.getClass(), resManager, "mActiveResources");

			// Replaces the value under whichever key the iterator yields first with a weak
			// reference to the delegate. On an empty map next() throws NoSuchElementException,
			// which the catch turns into false.
			activeResources19.put(activeResources19.keySet().iterator().next(), new WeakReference<Resources>(mDelegateResources));
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * Returns null when addAssetPath reports 0 or when any reflection step throws.
	 */
	private Resources createPatchResources(Context baseContext, String patchFilePath) {
		Resources superResources = baseContext.getResources();
		Resources patchResources = null;
		try {
			AssetManager assetManager = AssetManager.class.newInstance();
			Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
			// addAssetPath returns a cookie, and 0 means the path was not added.
			int cooker = ((Integer) addAssetPath.invoke(assetManager, patchFilePath)).intValue();

			if(cooker != 0){
				// Reuses the base context's metrics and configuration so patch resources are
				// resolved against the same display and configuration.
				patchResources = new Resources(assetManager, superResources.getDisplayMetrics(), superResources.getConfiguration());
			}
		} catch (Exception e) {
			e.printStackTrace();
			patchResources = null;
		}
		return patchResources;
	}


}
