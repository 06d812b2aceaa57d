/*
 * Lifecycle contract for operation presenters: add, remove, item click and activity result
 * callbacks.
 */
package com.garmetro.guarana.component.operation.lifecycle;

import android.content.Intent;

import com.didi.onecar.component.operation.a.PanelItem;

public interface IGuaOperationPresenter {
    public void onActivityResult(int requestCode, int resultCode, Intent data);
    public void onAdd();
    public void onItemClick(final PanelItem item);
    public void onRemove();
}
