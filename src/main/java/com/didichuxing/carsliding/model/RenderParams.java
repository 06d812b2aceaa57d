package com.didichuxing.carsliding.model;

/**
 * The cars to draw and how, as the map flow passes them: built with the map business
 * RenderParams.Builder and wrapped, new RenderParams(new RenderParams.Builder()...create()).
 */
public class RenderParams extends com.didi.sdk.map.mapbusiness.carsliding.model.RenderParams {

    public RenderParams(com.didi.sdk.map.mapbusiness.carsliding.model.RenderParams params) {
        super(params);
    }
}
