/*
 * A plain holder for a list of host names and a uid, with public fields and no logic beyond the
 * constructor.
 */
package selvolor.model;

import com.didi.hotpatch.Hack;

import java.util.List;

public class DnsParam {

    public List<String> hostNames;
    public String       uid;

    public DnsParam() {
        // hot-patch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
