package unnamed;

public interface ConnectionListener {
    void onConnect(ConnectionManager2 connection);
}
