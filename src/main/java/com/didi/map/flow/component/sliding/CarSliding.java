/*
 * Keeps a sliding-car layer in step with nearby capacity by polling on a main-thread Handler.
 * create must run first, because it builds the render and the handler and clamps the interval.
 * render(latLng) and show() each clear the handler queue and then post one poll task. That task
 * requests capacities for its captured position and reposts itself every pullIntervalMs while
 * status is not STATUS_NONE, so at most one poll chain is queued. Each response is checked against
 * status, the current biz id and the requested position before it reaches the render, and a failed
 * check hides and destroys the render.
 */
package com.didi.map.flow.component.sliding;

import android.os.Handler;
import android.os.Looper;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.map.flow.component.IComponent;
import com.didi.map.flow.scene.global.IBizIdGetter;
import com.didi.map.flow.scene.mainpage.car.ICapacitiesGetter;
import com.didi.map.flow.scene.mainpage.car.ICarBitmapDescriptor;
import com.didichuxing.carsliding.api.CarSlidingRender;
import com.didichuxing.carsliding.api.CarSlidingRenderFactory;
import com.didichuxing.carsliding.model.RenderParams;

public class CarSliding implements IComponent<CarSlidingParam> {

    /**
     * Floor for the poll interval: create and update raise any smaller value to this, so 3000
     * becomes 5000 while 12000 is kept.
     */
    private final static int MIN_PULL_INTERVAL_MS = 5000;
    private final static int DEFAULT_PULL_INTERVAL_MS = 10000;

    private CarSlidingRender carSlidingRender;
    private IBizIdGetter bizIdGetter;
    private ICapacitiesGetter capacitiesGetter;
    private ICarBitmapDescriptor bitmapDescriptor;

    private Handler handler;
    private int pullIntervalMs = DEFAULT_PULL_INTERVAL_MS;
    // 0 = destroyed, 1 = hidden, 2 = shown
    private int status = STATUS_NONE;
    /**
     * Last position given to render, which show resumes polling from; while it is null the chain
     * keeps running but each request returns early.
     */
    private LatLng lastLatLng;

    public CarSliding() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getID() {
        return "SLIDING_ID";
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * Must run before show, hide or destroy, since they use the render created here without a null
     * check.
     */
    @Override
    public boolean create(CarSlidingParam param) {
        carSlidingRender = CarSlidingRenderFactory.createRender(param.map);
        carSlidingRender.initIcon(param.bitmap.getBitmapDescriptor(), param.bitmap.getDefaultBitmapDescriptor());
        bizIdGetter = param.bizId;
        capacitiesGetter = param.capacities;
        bitmapDescriptor = param.bitmap;
        // Bound to the main looper, so every poll task runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        pullIntervalMs = param.pullIntervalMs;
        if (pullIntervalMs < MIN_PULL_INTERVAL_MS) {
            pullIntervalMs = MIN_PULL_INTERVAL_MS;
        }
        return true;
    }

    @Override
    public void show() {
        status = STATUS_SHOW;
        carSlidingRender.show(true);
        if (handler != null) {
            // Clears any chain already queued, so repeated show calls never multiply the polling.
            handler.removeCallbacksAndMessages(null);
            Runnable runnable = createPollTask(lastLatLng);
            handler.post(runnable);
        }
    }

    @Override
    public void hide() {
        status = STATUS_HIDE;
        carSlidingRender.hide(true);
        if (handler != null) {
            // STATUS_HIDE is not STATUS_NONE, so a later render call restarts polling even while
            // hidden.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void update(CarSlidingParam param) {
        bizIdGetter = param.bizId;
        capacitiesGetter = param.capacities;
        bitmapDescriptor = param.bitmap;
        carSlidingRender.initIcon(param.bitmap.getBitmapDescriptor(), param.bitmap.getDefaultBitmapDescriptor());
        // Polling is not restarted here; the new interval takes effect when the running task next
        // reposts itself, because run reads the field at that moment.
        pullIntervalMs = param.pullIntervalMs;
        if (pullIntervalMs < MIN_PULL_INTERVAL_MS) {
            pullIntervalMs = MIN_PULL_INTERVAL_MS;
        }
    }

    @Override
    public void destroy() {
        // Once status is STATUS_NONE, render is ignored and any callback still in flight tears the
        // layer down instead of drawing.
        status = STATUS_NONE;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        hideAndDestroyRender();
    }

    /**
     * Stops polling without changing status, so a later render or show starts it again.
     */
    public void removeCapicityRequest() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /***********Render*************/
    public void render(LatLng latLng) {
        // Ignored before create, after destroy and for a null position; otherwise the new position
        // replaces the running chain at once.
        if (status != STATUS_NONE && latLng != null) {
            lastLatLng = latLng;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                Runnable runnable = createPollTask(latLng);
                handler.post(runnable);
            }
        }
    }

    private void requestCapacities(final LatLng position) {
        // A coordinate of exactly 0 counts as unset, so (0, 116.4) sends no request.
        if (status == STATUS_NONE || position == null || position.latitude == 0 || position.longitude == 0) {
            return;
        }
        capacitiesGetter.requestCapacities(position, new IRequestCapacityCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(int bizId, LatLng location, RenderParams r) {
                // The component may have been destroyed while the request was in flight.
                if (status == STATUS_NONE) {
                    hideAndDestroyRender();
                    return;
                }
                // Compared with the business selected now, not the one current when the request
                // was sent.
                int requestBizId = bizIdGetter.getBizId();
                if (bizId != requestBizId) {
                    hideAndDestroyRender();
                    return;
                }
                if (location == null || location.latitude == 0 || location.longitude == 0) {
                    hideAndDestroyRender();
                    return;
                }
                // Drop responses that belong to an outdated position
                if (Double.compare(position.latitude, location.latitude) != 0 ||
                        Double.compare(position.longitude, location.longitude) != 0) {
                    hideAndDestroyRender();
                    return;
                }

                // Icons are taken again from the current descriptor because update may have
                // replaced it after the request went out.
                carSlidingRender.initIcon(bitmapDescriptor.getBitmapDescriptor(),
                        bitmapDescriptor.getDefaultBitmapDescriptor());
                carSlidingRender.render(r);
            }

            @Override
            public void onFailure() {
                // Only hides and leaves the render alive, so a later successful poll can draw
                // again.
                carSlidingRender.hide(true);
            }
        });
    }

    private Runnable createPollTask(final LatLng position) {
        return new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                // Requests first and schedules afterwards, so the first request goes out as soon
                // as the task is posted; the same captured position is reused on every repeat.
                requestCapacities(position);
                if (status != STATUS_NONE) {
                    Runnable runnable = createPollTask(position);
                    handler.postDelayed(runnable, pullIntervalMs);
                }
            }
        };
    }

    private void hideAndDestroyRender() {
        carSlidingRender.hide(true);
        carSlidingRender.destroy();
    }
}
