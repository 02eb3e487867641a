package com.core.entity;

/**
 * The address lists of the scoring service's entry config.
 */
public class BasicUrlsEntity {
    private GingerEndpointsEntity gingerEndpoints;
    private StaticGingerEndpointsEntity staticGingerEndpoints;

    public GingerEndpointsEntity getGingerEndpoints() {
        return gingerEndpoints;
    }

    public void setGingerEndpoints(GingerEndpointsEntity gingerEndpoints) {
        this.gingerEndpoints = gingerEndpoints;
    }

    public StaticGingerEndpointsEntity getStaticGingerEndpoints() {
        return staticGingerEndpoints;
    }

    public void setStaticGingerEndpoints(StaticGingerEndpointsEntity staticGingerEndpoints) {
        this.staticGingerEndpoints = staticGingerEndpoints;
    }
}
