/*
 * Stand-in for the public-service SDK (resource control: splash and pop-up promotions from the
 * resource server); the promotions are not rebuilt.
 * A pop-up promotion as the resource server sends it.
 */
package com.didichuxing.publicservice.resourcecontrol.pojo;

public class DPopResource {
    public Object data;
}
