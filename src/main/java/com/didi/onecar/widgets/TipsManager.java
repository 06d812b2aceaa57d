/*
 * Keeps at most one tip view alive across screens through static weak references. Creating a tip
 * first consults an optional dismiss condition, then detaches any attached previous tip before
 * building the new one. dismissTips detaches the current tip and, in parent-removal mode, also
 * removes its container. The mode and the references are static, so every caller shares them.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.view.tips.TipsView;

import java.lang.ref.WeakReference;

/**
 * 气泡管理类，负责处理跨页面气泡显示摧毁逻辑。
 */
public class TipsManager {
    /**
     * Weak, so a tip no longer referenced elsewhere can be collected and then reads as absent.
     */
    private static WeakReference<TipsView> tipsRef;

    private static WeakReference<DismissCondition> listenerRef;

    public static final int MODE_DEFAULT = 1;

    public static final int MODE_REMOVE_PARENT = 2;

    private static int mode = 1;

    public static TipsView createTips(Context context, String text){
        return createTips(context,text, MODE_DEFAULT);
    }

    public static TipsView createTips(Context context, String text, int dissmissMode){
        DismissCondition dismissCondition = listenerRef == null ? null : listenerRef.get();

        // 如果有自定义的消失条件，依据消失条件处理
        if(dismissCondition != null){
            // A condition that refuses makes this return null, so callers must handle a missing
            // tip.
            if(!dismissCondition.canDismiss()){
                return null;
            }
        }

        TipsView oldTips = tipsRef == null ? null : tipsRef.get();
        if (oldTips != null && oldTips.getParent() != null) {
            oldTips.detachFromContainer();
            tipsRef = null;
        }

        // The newest tip's mode replaces any earlier one and governs the next dismissTips call.
        mode = dissmissMode;
        TipsView newTips = new TipsView(context);
        if(!TextUtils.isEmpty(text)){
            newTips.setTips(text);
        }
        tipsRef = new WeakReference<TipsView>(newTips);

        return newTips;
    }

    /**
     * 立即移除当前的tipsview
     */
    public static void dismissTips(){
        TipsView currentTips = tipsRef == null ? null : tipsRef.get();

        if (currentTips != null && currentTips.getParent() != null) {
            View tipsParent = currentTips.getParent() instanceof View ? (View) currentTips.getParent() : null;
            currentTips.detachFromContainer();
            // In parent-removal mode, the view that held the tip is itself taken out of its own
            // parent.
            if(mode == MODE_REMOVE_PARENT && tipsParent != null
                    && (tipsParent.getParent() instanceof ViewGroup)){
                ViewGroup parent = (ViewGroup) tipsParent.getParent();
                View grandParent = tipsParent;
                parent.removeView(grandParent);
            }
            tipsRef = null;
        }
    }

    public static TipsView getCurrentTips(){
        return tipsRef == null ? null : tipsRef.get();
    }

    /**
     * 设置自动负责回收的条件，如果此条件存在，在条件不通过的情况下，将不能产生新的气泡，也不能处理旧气泡的销毁。
     */
    public static void setDismissCondition(DismissCondition listener){
        // Held weakly, so the condition stops applying once nothing else references it.
        listenerRef = new WeakReference<DismissCondition>(listener);
    }

    public static void clearDismissCondition(){
        listenerRef = null;
    }

    public interface DismissCondition{
        public boolean canDismiss();
    }
}
