package unnamed;

import java.util.Hashtable;

public final class GameContext {

    public final Session getLobby() {
        return lobby;
    }

    public final PersistentSettings getAudio() {
        return audio;
    }

    public final RequestController getSession() {
        return session;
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
        navigator = new ConnectionManager(id);
        audio = new PersistentSettings(id);
        connection = new DataCache(id);
        lobby = new Session(id);
        session = new RequestController(id);
        themes = new ObjectList();
        messages = new ChatHistory(id);
    }

    public final ConnectionManager navigator;
    public final DataCache connection;
    public final Session lobby;
    public final RequestController session;
    public final PersistentSettings audio;
    public final ObjectList themes;
    public final ChatHistory messages;
    private final Hashtable attributes;

    static void resetSession(GameContext context) {
        GameContext context2 = context;
        Session lobby = context2.lobby;
        lobby.started = false;
        lobby.error = null;
        DataCache cache = context2.connection;
        cache.roomsRequested = false;
        cache.pageRequested = false;
        cache.hasRoom = false;
        RequestController requests = context2.session;
        requests.clearState();
        requests.resetCache();
        requests.clearPending();
    }
}
