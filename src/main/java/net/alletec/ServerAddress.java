package net.alletec;

/**
 * A server host (name or IP) and port; port -1 when none was given.
 */
public final class ServerAddress {

    private final String host;
    private final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * Same host and port; false for null.
     */
    public boolean isSameAs(ServerAddress other) {
        return other != null && port == other.port && (host == null ? other.host == null : host.equals(other.host));
    }

    @Override
    public String toString() {
        return port < 0 ? host : host + ":" + port;
    }
}
