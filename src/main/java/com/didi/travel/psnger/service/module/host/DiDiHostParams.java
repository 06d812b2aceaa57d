/*
 * Mutable holder of one host string per service. Nothing here assigns a value, so each field stays
 * null until a caller sets it.
 */
package com.didi.travel.psnger.service.module.host;

public class DiDiHostParams
{

    // 业务 Host
    public String didiBizHost;

    public String didiCarslidingHost;
    public String didiRouteTrackHost;
    public String didiActivityHost;
    public String didiPayEnterpriseHost;
    public String didiEvaluateHost;
    public String didiPoimapHost;

}
