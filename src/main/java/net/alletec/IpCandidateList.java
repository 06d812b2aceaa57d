/*
 * Builds the ordered list of addresses to try for a probe request's host. Without a usable
 * schedule entry, it yields a single default address built from the request's host and first port.
 * Otherwise it combines three things: the entry's address list capped at maxIpCount, its primary
 * address when not already listed, and the default address, ordered by the entry's host name.
 */
package net.alletec;

import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

public final class IpCandidateList {
    /**
     * Host names containing this text put the primary and default addresses ahead of the scheduled
     * list.
     */
    private static String skipMarker = "bott";
    public List candidates;
    public String hostName;
    public ServerAddress primaryIp;

    public IpCandidateList(ProbeRequest probeRequest) {
        this.candidates = new ArrayList();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
        // Each early return leaves exactly one candidate, the default address: maxIpCount 0,
        // schedule not wanted or globally skipped, no manager, or no entry for the host.
        if(probeRequest.maxIpCount == 0) {
            this.candidates.add(createDefaultIp(probeRequest));
            return;
        }

        if (!probeRequest.useScheduleIp || NetworkState.skipSchedule) {
            this.candidates.add(createDefaultIp(probeRequest));
            return;
        }

        ScheduleManager cache = ScheduleHolder.getManager();
        if (cache == null) {
            this.candidates.add(createDefaultIp(probeRequest));
            return;
        }

        ScheduleCache.Entry metadata = cache.getEntry(probeRequest.host);
        if (metadata == null) {
            this.candidates.add(createDefaultIp(probeRequest));
            return;
        }

        this.primaryIp = metadata.primaryAddress;
        List ipList = metadata.addresses != null ? metadata.addresses : new ArrayList();
        this.hostName = metadata.hostName;

        // Keeps the first maxIpCount addresses; for example, 5 scheduled with a cap of 3 leaves
        // the first 3. subList is a view backed by the entry's list.
        if (ipList != null && ipList.size() > probeRequest.maxIpCount) {
            ipList = ipList.subList(0, probeRequest.maxIpCount);
        }

        boolean containsPrimaryIp = containsEquivalent(ipList, this.primaryIp);
        // Null or marked host name gives: primary (if unlisted), default, then scheduled list. Any
        // other name gives: scheduled list, primary (if unlisted), then default last.
        if (this.hostName == null || this.hostName.contains(skipMarker)) {
            if (this.primaryIp != null && !containsPrimaryIp) {
                this.candidates.add(this.primaryIp);
            }
            this.candidates.add(createDefaultIp(probeRequest));
            this.candidates.addAll(ipList);
            return;
        }

        this.candidates.addAll(ipList);
        if (this.primaryIp == null || containsPrimaryIp) {
            this.candidates.add(createDefaultIp(probeRequest));
            return;
        }

        this.candidates.add(this.primaryIp);
        this.candidates.add(createDefaultIp(probeRequest));
    }

    private static ServerAddress createDefaultIp(ProbeRequest probeRequest) {
        // Uses the first port, or -1 when ports is null.
        return probeRequest.ports != null ? new ServerAddress(probeRequest.host, probeRequest.ports[0]): new ServerAddress(probeRequest.host, -1);
    }

    /**
     * Linear scan using ServerAddress.isSameAs. Returns false for an empty list.
     */
    private static boolean containsEquivalent(List ipCandidates, ServerAddress targetIp) {
        java.util.Iterator ipIterator = ipCandidates.iterator();
        do {
            if (!ipIterator.hasNext()) break;
            ServerAddress ip = (ServerAddress)ipIterator.next();
            if (ip.isSameAs(targetIp)) {
                return true;
            }
        } while (true);
        return false;
    }
}
