package selvolor.model;

/**
 * One address of a host in an HTTP DNS answer.
 */
public class IpRecord {

    private String ip;

    public IpRecord() {
    }

    public IpRecord(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }
}
