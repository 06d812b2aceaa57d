package net.alletec;

import android.util.Log;

import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;

/**
 * Sends report records to the report server, one POST of the record's JSON each.
 */
public final class ReportUploader {

    static final String REPORT_URL = "https://netreport.example/v1/report";

    private static final ReportUploader INSTANCE = new ReportUploader();

    private final HttpRpcClient client = new HttpRpcClient.Builder().build();

    private ReportUploader() {
    }

    public static ReportUploader getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the record on the calling thread; whether it arrived is only logged.
     */
    public static void upload(ReportRecord record) {
        HttpRpcRequest request = new HttpRpcRequest.Builder()
                .post(REPORT_URL, HttpBody.newInstance("application/json; charset=utf-8", record.toString()))
                .build();
        try {
            HttpRpcResponse response = INSTANCE.client.newRpc(request).execute();
            response.close();
            if (!response.isSuccessful()) {
                Log.w("HttpReport", "report refused: " + response.getStatus());
            }
        } catch (Exception e) {
            Log.w("HttpReport", "report not sent", e);
        }
    }
}
