/*
 * Parses a lobby table listing and files it in the data cache. The packet holds a short count,
 * then for each table its id, stakes id, capacity, total, average, one skipped int and the seated
 * players' names, each name followed by a skipped long. Each table's players are insertion-sorted
 * by their value field, and the tables are sorted by how many players they have, fullest first.
 * Handle stores the array under the requested stakes id or in the requested limit slot.
 */
package unnamed;

public final class TableList implements Handler {

    private TableRow[] tables;

    public TableList(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try  {
            // A negative count makes the array allocation throw, which is reported as a
            // ParseException like any other read failure.
            short count = reader.readShort();
            tables = new TableRow[count];
            for (int i0 = 0; i0 < count; i0++)  {
                ValueHolder[] players = null;
                long id = reader.readLong();
                long stakesId  = reader.readLong();
                byte capacity  = reader.readByte();
                long total= reader.readLong();
                int average   = reader.readInt();
                // This int is read only to keep the position in the stream and is not used.
                reader.readInt();
                byte playerCount = reader.readByte();
                // A table with no players keeps players null, and the sort below counts that as 0.
                if (playerCount > 0)  {
                    players = new ValueHolder[playerCount];
                    int i1;
                    for (i1 = 0; i1 < playerCount; i1++)  {
                        String name = reader.readString();
                        // Each player's long is skipped; only the name is kept.
                        reader.readLong();
                        players[i1] = new ValueHolder(name);
                    }
                    ValueHolder item;
                    int k;
                    int i;
                    // Insertion sort, ascending by compareTo of value. An entry moves only when it
                    // compares strictly lower, so equal values keep their packet order.
                    for (k = 1; k < playerCount; k++)  {
                        item = players[k];
                        for (i = k-1; i >= 0; i--)  {
                            ValueHolder h = players[i];
                            ValueHolder m = item;
                            if ((h == null ? -1 : (m == h ? 0 : m.value.compareTo(h.value))) < 0)  {
                                players[i+1] = players[i];
                                continue;
                            }
                            break;
                        }
                        players[i+1] = item;
                    }

                }
                tables[i0] = new TableRow(id, total, average, players, capacity, stakesId);
            }

            // Insertion sort on the player-count difference: an entry moves left only while it has
            // strictly more players, so counts 2, 5, 0 become 5, 2, 0, and tables with equal
            // counts keep their order.
            for (int k0 = 1; k0 < tables.length; k0++)  {
                TableRow item0 = tables[k0];
                int i0;
                for (i0 = k0-1; i0 >= 0; i0--)  {
                    TableRow h0 = tables[i0];
                    int i1;
                    TableRow m0 = item0;
                    if (h0 == null) {
                        i1 = -1;
                    }
                    else if (m0 == h0) {
                        i1 = 0;
                    }
                    else
                    {
                        i1 = 0;
                        if (m0.players != null)
                            i1 = m0.players.length;
                        int i2 = 0;
                        if (h0.players != null)
                            i2 = h0.players.length;
                        i1 -= i2;
                    }
                    if (i1 > 0)
                    {
                        tables[i0+1] = tables[i0];
                        continue;
                    }
                    break;
                }
                tables[i0+1] = item0;
            }

        }
        catch (Throwable t) {
            throw new ParseException(t.getMessage());
        }
    }

    public final void handle(GameStateController client) {
        DataCache cache = client.model.cache;
        // The flag decides which request this reply answers. A stakes request is keyed by the
        // requested stakes id and clears tablesRequested; otherwise the array goes to slot
        // requestedLimit and limitTablesRequested is cleared.
        if (cache.tablesRequested) {
            cache.tablesByStakes.put(new Long(cache.requestedStakesId), this.tables);
            cache.tablesRequested = false;
        }
        else {
            cache.tablesByLimit[cache.requestedLimit] = this.tables;
            cache.limitTablesRequested = false;
        }
        // Stamped for either kind of reply.
        cache.lastFetch = System.currentTimeMillis();
    }
}
