/*
 * Abstract base for a map info-window component: init builds the view with createView, then the
 * presenter with the subclass's createPresenter, and only if both exist does it give the presenter
 * the view. The IComponent getters return whatever init stored, so they yield null before init
 * runs or when a factory returns null.
 */
package com.didi.onecar.component.infowindow;

import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IComponent;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.infowindow.core.AbstractInfoWindowPresenter;
import com.didi.onecar.component.infowindow.core.InfoWindowPresenterImpl;
import com.didi.onecar.component.infowindow.core.InfoWindowView;

public abstract class InfoWindowComponent
  implements IComponent
{
  private InfoWindowView view;
  private AbstractInfoWindowPresenter presenter;

  public InfoWindowComponent()
  {
    if (Boolean.FALSE.booleanValue())
      System.out.println(Hack.class);
  }

  protected abstract AbstractInfoWindowPresenter createPresenter(ComponentArgs args);

  /**
   * Default view factory, which subclasses may override; it builds an InfoWindowPresenterImpl from
   * the same args and container and returns it as the view.
   */
  protected InfoWindowView createView(ComponentArgs args, ViewGroup container)
  {
    return new InfoWindowPresenterImpl(args, container);
  }

  public AbstractInfoWindowPresenter getInfoPresenter()
  {
    return this.presenter;
  }

  public InfoWindowView getInfoView()
  {
    return this.view;
  }

  @Override
  public IPresenter getPresenter()
  {
    return getInfoPresenter();
  }

  @Override
  public ViewProvider getView()
  {
    return getInfoView();
  }

  @Override
  public void init(ComponentArgs args, ViewGroup container)
  {
    // The view is created first so that it already exists when the presenter is linked to it
    // below.
    this.view = createView(args, container);
    this.presenter = createPresenter(args);
    // If either factory returns null, the link is skipped, and the presenter, if present, is left
    // without a view.
    if ((this.presenter == null) || (this.view == null))
      return;
    this.presenter.setIView(this.view);
  }
}
