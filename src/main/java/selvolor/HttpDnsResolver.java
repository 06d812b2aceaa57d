/*
 * Resolves a host name for the didihttp client by first asking HttpDnsManager's fullLookup for a
 * DnsRecord and turning each non-empty IP string in it into an InetAddress. When no record comes
 * back, or the record yields no usable IP, it falls back to the system resolver through
 * InetAddress.getAllByName, which throws UnknownHostException if that also fails.
 */
package selvolor;

import android.text.TextUtils;
import android.util.Log;

import didihttp.Dns;

import selvolor.model.DnsRecord;
import selvolor.model.IpRecord;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpDnsResolver implements Dns {
    @Override
    public List<InetAddress> lookup(String domain) throws UnknownHostException {
        List<InetAddress> addressList;

        DnsRecord dnsRecord = HttpDnsManager.getInstance().fullLookup(domain);
        if (dnsRecord != null) {
            addressList = new ArrayList<>();
            for (IpRecord ipRecord : dnsRecord.getIps()) {
                String ip = ipRecord.getIp();
                if (!TextUtils.isEmpty(ip)) {
                    // A value that is not a literal IP is resolved as a host name, and a failure
                    // here throws out of lookup instead of reaching the system fallback.
                    addressList.add(InetAddress.getByName(ip));
                }
            }

            if (addressList.size() > 0) {
                Log.d("HttpDnsManager", "httpdns for " + domain + " success: ");
                for (InetAddress address : addressList) {
                    Log.d("HttpDnsManager", address.toString());
                }
            } else {
                Log.d("HttpDnsManager", "httpdns for " + domain + " failed: ip list is empty!");
                // ip列表为空，回退到系统dns
                addressList = Arrays.asList(InetAddress.getAllByName(domain));
            }
        } else {
            Log.d("HttpDnsManager", "httpdns for " + domain + " failed: dnsRecord is null");
            // http dns失败回退到系统dns
            addressList = Arrays.asList(InetAddress.getAllByName(domain));
        }

        return addressList;
    }
}
