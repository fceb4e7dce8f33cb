package unnamed;

import java.util.Hashtable;

public final class GameContext {

    public final Session getLobby() {
        return account;
    }

    public final PersistentSettings getAudio() {
        return settings;
    }

    public final RequestController getSession() {
        return requests;
    }

    public final void setAttribute(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            return;
        } else {
            attributes.put(key, value);
            return;
        }
    }

    public final Object getAttribute(String key) {
        return attributes.get(key);
    }

    public GameContext(GameStateController id) {
        attributes = new Hashtable();
        connection = new ConnectionManager(id);
        settings = new PersistentSettings(id);
        cache = new DataCache(id);
        account = new Session(id);
        requests = new RequestController(id);
        objects = new ObjectList();
        messages = new ChatHistory(id);
    }

    public final ConnectionManager connection;
    public final DataCache cache;
    public final Session account;
    public final RequestController requests;
    public final PersistentSettings settings;
    public final ObjectList objects;
    public final ChatHistory messages;
    private final Hashtable attributes;

    static void resetSession(GameContext context) {
        Session lobby = context.account;
        lobby.started = false;
        lobby.error = null;
        DataCache cache = context.cache;
        cache.roomsRequested = false;
        cache.pageRequested = false;
        cache.hasRoom = false;
        RequestController requests = context.requests;
        requests.clearState();
        requests.resetCache();
        requests.clearPending();
    }
}
