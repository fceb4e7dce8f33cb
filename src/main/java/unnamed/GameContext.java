/*
 * Bundles the per-game shared services, all built from one GameStateController, with a
 * string-keyed attribute table that screens use to pass objects to each other. resetSession
 * returns the login, cache and request state to a fresh start without replacing any of these
 * objects.
 */
package unnamed;

import java.util.Hashtable;

public final class GameContext {

    public final Session getAccount() {
        return account;
    }

    public final PersistentSettings getSettings() {
        return settings;
    }

    public final RequestController getRequests() {
        return requests;
    }

    /**
     * Hashtable throws on a null key or value, so nulls are ignored here instead. Storing null
     * therefore cannot clear a key, and the old value stays.
     */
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

    public GameContext(GameStateController game) {
        attributes = new Hashtable();
        connection = new ConnectionManager(game);
        settings = new PersistentSettings(game);
        cache = new DataCache(game);
        account = new Session(game);
        requests = new RequestController(game);
        portalQueue = new ObjectList();
        chat = new ChatHistory(game);
    }

    public final ConnectionManager connection;
    public final DataCache cache;
    public final Session account;
    public final RequestController requests;
    public final PersistentSettings settings;
    public final ObjectList portalQueue;
    public final ChatHistory chat;
    private final Hashtable attributes;

    /**
     * Connection, settings, portal queue and chat are left untouched; only the login, the cache
     * request flags and the request controller are reset.
     */
    static void resetSession(GameContext context) {
        Session account = context.account;
        account.loginPending = false;
        account.loginResult = null;
        DataCache cache = context.cache;
        cache.stakesRequested = false;
        cache.tablesRequested = false;
        cache.joinRequested = false;
        RequestController requests = context.requests;
        requests.clearState();
        requests.resetCache();
        requests.clearPending();
    }
}
