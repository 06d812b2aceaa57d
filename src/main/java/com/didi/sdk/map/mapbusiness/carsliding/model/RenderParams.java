/*
 * Collects render settings through a Builder that fills one private instance, and create() hands
 * out a copy of it. Defaults are 3000 ms sliding, SLIDE, both fades and angle sensitivity on, and
 * no filters. The builder turns a null driver collection into an empty one and a null strategy
 * into SLIDE, and it drops null filters.
 */
package com.didi.sdk.map.mapbusiness.carsliding.model;

import com.didi.sdk.map.mapbusiness.carsliding.filter.VectorCoordinateFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * What to draw in one render: the cars, how they move (strategy and sliding time), whether they
 * fade in and out, whether they turn to their heading, and the filters for their positions.
 */
public class RenderParams {

    protected DriverCollection driverCollection = new DriverCollection();
    protected long slidingTimeMillis = 3000L;
    protected RenderStrategy renderStrategy = RenderStrategy.SLIDE;
    protected boolean fadeInEnabled = true;
    protected boolean fadeOutEnabled = true;
    protected boolean angleSensitive = true;
    protected List<VectorCoordinateFilter> filters = new ArrayList<VectorCoordinateFilter>();

    protected RenderParams() {
    }

    /**
     * A copy of other's settings.
     */
    protected RenderParams(RenderParams other) {
        // The driver collection is shared, not copied, so the builder's instance and every params
        // made from it refer to the same collection, and later changes show in all of them.
        driverCollection = other.driverCollection;
        slidingTimeMillis = other.slidingTimeMillis;
        renderStrategy = other.renderStrategy;
        fadeInEnabled = other.fadeInEnabled;
        fadeOutEnabled = other.fadeOutEnabled;
        angleSensitive = other.angleSensitive;
        // The filter list is copied, so filters added to the builder after create() do not reach
        // params that were already made.
        filters = new ArrayList<VectorCoordinateFilter>(other.filters);
    }

    public DriverCollection getDriverCollection() {
        return driverCollection;
    }

    public long getSlidingTimeMillis() {
        return slidingTimeMillis;
    }

    public RenderStrategy getRenderStrategy() {
        return renderStrategy;
    }

    public boolean isFadeInEnabled() {
        return fadeInEnabled;
    }

    public boolean isFadeOutEnabled() {
        return fadeOutEnabled;
    }

    public boolean isAngleSensitive() {
        return angleSensitive;
    }

    /**
     * This is the instance's own list, so adding to it changes the filters of this params.
     */
    public List<VectorCoordinateFilter> getFilters() {
        return filters;
    }

    public static class Builder {

        private final RenderParams params = new RenderParams();

        public Builder setDriverCollection(DriverCollection drivers) {
            params.driverCollection = drivers == null ? new DriverCollection() : drivers;
            return this;
        }

        /**
         * Any value is stored as given, including zero or negative times.
         */
        public Builder setSlidingTimeMillis(long millis) {
            params.slidingTimeMillis = millis;
            return this;
        }

        public Builder setRenderStrategy(RenderStrategy strategy) {
            params.renderStrategy = strategy == null ? RenderStrategy.SLIDE : strategy;
            return this;
        }

        public Builder setFadeAnimEnable(boolean fadeIn, boolean fadeOut) {
            params.fadeInEnabled = fadeIn;
            params.fadeOutEnabled = fadeOut;
            return this;
        }

        public Builder setAngleSensitive(boolean angleSensitive) {
            params.angleSensitive = angleSensitive;
            return this;
        }

        public Builder addVectorCoordinateFilter(VectorCoordinateFilter filter) {
            if (filter != null) {
                params.filters.add(filter);
            }
            return this;
        }

        /**
         * Each call returns a separate copy, so one builder can make several params. They keep
         * their own filter lists but still share the driver collection.
         */
        public RenderParams create() {
            return new RenderParams(params);
        }
    }
}
