/*
 * Tagged wire record of one probe result under tags 0 to 9: host, address, address list, two
 * network names, port, retry count, status, extra text and an extra map. It can be created empty
 * or with all ten values. Fields are read and written in tag order.
 */
package net.alletec;

import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ProbeResultMessage
extends WireStruct {
    private static ArrayList defaultIpList;
    private static Map defaultExtraMap;
    private String host;
    private String ip;
    private ArrayList ipList;
    private String apn;
    private String carrier;
    private int port;
    private int retry;
    private int status;
    private String extraInfo;
    private Map extraMap;

    /**
     * Strings start empty while the list and map start null; ipList is written unconditionally by
     * writeTo.
     */
    public ProbeResultMessage() {
        this.host = "";
        this.ip = "";
        this.ipList = null;
        this.apn = "";
        this.carrier = "";
        this.port = 0;
        this.retry = 0;
        this.status = 0;
        this.extraInfo = "";
        this.extraMap = null;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Stores the given references directly, with no copying or null checks. A null for apn,
     * carrier, extraInfo or extraData just omits that tag when written.
     */
    public ProbeResultMessage(String hostName, String addr, ArrayList ipList2, String apnName, String carrierName, int portNumber, int retryCount, int statusCode, String extraInfoText, Map extraData) {
        this.host = hostName;
        this.ip = addr;
        this.ipList = ipList2;
        this.apn = apnName;
        this.carrier = carrierName;
        this.port = portNumber;
        this.retry = retryCount;
        this.status = statusCode;
        this.extraInfo = extraInfoText;
        this.extraMap = extraData;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public final void readFrom(WireReader jceInput) {
        // Tags 0 to 2 are read with the flag true and the rest with false, matching the
        // unconditional writes of host, ip and ipList.
        this.host = jceInput.readString(0, true);
        this.ip = jceInput.readString(1, true);
        // The sample list is static, holds a single empty string, and is built once on the first
        // readFrom.
        if (defaultIpList == null) {
            defaultIpList = new ArrayList();
            defaultIpList.add("");
        }
        this.ipList = jceInput.read(defaultIpList, 2, true);
        this.apn = jceInput.readString(3, false);
        this.carrier = jceInput.readString(4, false);
        this.port = jceInput.read(this.port, 5, false);
        this.retry = jceInput.read(this.retry, 6, false);
        this.status = jceInput.read(this.status, 7, false);
        this.extraInfo = jceInput.readString(8, false);
        // The sample map maps an empty key to an empty value and is shared like the sample list.
        if (defaultExtraMap == null) {
            defaultExtraMap = new HashMap();
            defaultExtraMap.put("", "");
        }
        this.extraMap = jceInput.read(defaultExtraMap, 9, false);
    }

    @Override
    public final void writeTo(WireWriter jceOutput) {
        jceOutput.write(this.host, 0);
        jceOutput.write(this.ip, 1);
        jceOutput.write(this.ipList, 2);
        // The integer tags 5 to 7 are always written; the string tags 3, 4 and 8 and map tag 9 are
        // skipped when null.
        if (this.apn != null) {
            jceOutput.write(this.apn, 3);
        }
        if (this.carrier != null) {
            jceOutput.write(this.carrier, 4);
        }
        jceOutput.write(this.port, 5);
        jceOutput.write(this.retry, 6);
        jceOutput.write(this.status, 7);
        if (this.extraInfo != null) {
            jceOutput.write(this.extraInfo, 8);
        }
        if (this.extraMap != null) {
            jceOutput.write(this.extraMap, 9);
        }
    }
}
