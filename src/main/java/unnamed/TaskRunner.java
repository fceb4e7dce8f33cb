package unnamed;

public final class TaskRunner implements ConnectionListener {
    public final void onConnect(ConnectionManager2 connMgr) {
        connMgr.disconnect();
    }
}
