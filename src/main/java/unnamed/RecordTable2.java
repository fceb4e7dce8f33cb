package unnamed;

public final class RecordTable2 implements Handler {

    private TableRow[] records;

    public RecordTable2(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try  {
            short c = reader.readShort();
            records = new TableRow[c];
            for (int i0 = 0; i0 < c; i0++)  {
                ValueHolder[] holders = null;
                long value = reader.readLong();
                long time  = reader.readLong();
                byte type  = reader.readByte();
                long lastPlayed= reader.readLong();
                int rank   = reader.readInt();
                reader.readInt();
                byte failureCount = reader.readByte();
                if (failureCount > 0)  {
                    holders = new ValueHolder[failureCount];
                    int i1;
                    for (i1 = 0; i1 < failureCount; i1++)  {
                        String s = reader.readString();
                        reader.readLong();
                        holders[i1] = new ValueHolder(s);
                    }
                    ValueHolder item;
                    int k;
                    int i;
                    for (k = 1; k < failureCount; k++)  {
                        item = holders[k];
                        for (i = k-1; i >= 0; i--)  {
                            ValueHolder h = holders[i];
                            ValueHolder m = item;
                            if ((h == null ? -1 : (m == h ? 0 : m.value.compareTo(h.value))) < 0)  {
                                holders[i+1] = holders[i];
                                continue;
                            }
                            break;
                        }
                        holders[i+1] = item;
                    }

                }
                records[i0] = new TableRow(value, lastPlayed, rank, holders, type, time);
            }

            for (int k0 = 1; k0 < records.length; k0++)  {
                TableRow item0 = records[k0];
                int i0;
                for (i0 = k0-1; i0 >= 0; i0--)  {
                    TableRow h0 = records[i0];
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
                        records[i0+1] = records[i0];
                        continue;
                    }
                    break;
                }
                records[i0+1] = item0;
            }

        }
        catch (Throwable t) {
            throw new ParseException(t.getMessage());
        }
    }

    public final void handle(GameStateController client) {
        DataCache cache = client.model.cache;
        if (cache.pageRequested) {
            cache.cache.put(new Long(cache.requestedPage), this.records);
            cache.pageRequested = false;
        }
        else {
            cache.listsByKind[cache.requestedKind] = this.records;
            cache.kindsRequested = false;
        }
        cache.lastFetch = System.currentTimeMillis();
    }
}
