/*
 * Supplies a fixed detection group so the rest of the code can run without remote configuration.
 * It fills the interval, timeout, ping and trace-route settings with constants. It parses two
 * embedded JSON arrays with Gson into the detection items and the report addresses, then runs the
 * group's own validity check before returning it.
 */
package com.didi.one.netdiagnosis.provider;

import com.didi.one.netdiagnosis.model.DetectionGroup;
import com.didi.one.netdiagnosis.model.DetectionItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class MockProvider implements IDetectionGroupProvider {
    @Override
    public DetectionGroup providerDetectionGroup() {
        DetectionGroup detectionGroup = new DetectionGroup();
        detectionGroup.detectInterval = 180;
        detectionGroup.detecTimeout = 2 * 1000;
        detectionGroup.pingCount = 5;
        detectionGroup.pingTimeout = 1000;
        detectionGroup.trInterval = 3600;
        detectionGroup.trPercent = 100;
        String response = "[{\"id\":101,\"type\":\"http\",\"timeInfo\":1,\"responseHeaders\":1,\"requestHeaders\":{\"http_user_def1\":\"value1\",\"http_user_def2\":\"value2\"},\"md5Check\":0,\"url\":\"https://api.host.example/appNetMonitor\"},{\"id\":104,\"type\":\"http\",\"md5Check\":1,\"url\":\"https://static.host.example/gulfstream/wp/img/sawtooth_32eabc0.png\"}]";
        // The anonymous TypeToken subclass keeps the generic element type, which erasure would
        // drop. Because of it, Gson builds DetectionItem objects rather than maps.
        Type detectListType = new TypeToken<List<DetectionItem>>() {
        }.getType();
        List<DetectionItem> detectList = new Gson().fromJson(response, detectListType);
        detectionGroup.detectList = detectList;
        String response2 = "[\"10.0.50.236:8199\"]";
        Type reportUrlListType = new TypeToken<List<String>>() {
        }.getType();
        List<String> reportUrlList = new Gson().fromJson(response2, reportUrlListType);
        detectionGroup.reportUrl = reportUrlList;
        detectionGroup.checkValid();
        return detectionGroup;
    }
}
