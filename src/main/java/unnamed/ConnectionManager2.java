package unnamed;

import javax.microedition.io.SocketConnection;

public final class ConnectionManager2 {
   private SocketConnection socket;
   private final PacketReader sender;
   private final OutputWriter receiver;
   private final EventQueue owner;
   private boolean closePending;
   private byte state;
   private final Object lock;
   private static final byte[] INIT_PACKET = new byte[]{-128, 0, 4, 0, 2, 0, 1};

   ConnectionManager2(EventQueue owner) {
      this.lock = new Object();
      this.owner = owner;
      this.state = 0;
      this.sender = new PacketReader(this);
      this.receiver = new OutputWriter(this);
   }

   final void onOpened() {
      synchronized(this.lock) {
         if (this.state == 2) {
            this.disconnect();
         }

         ++CrashReport.sessionCount;
         CrashReport.startTime = System.currentTimeMillis();
         this.owner.enqueue(new EventForwarder());
      }
   }

   final void onData(byte[] data) {
      Handler handler;
      if ((handler = parsePacket(data)) != null) {
         this.owner.enqueue(handler);
      }

   }

   // The first byte of a packet selects its handler type.
   private static Handler parsePacket(byte[] data) {
      if (data != null && data.length >= 3) {
         try {
            switch(data[0]) {
            case 1:
               return new RegisterOp(data);
            case 2:
               return new SessionSettings(data);
            case 4:
               return new RecordTable(data);
            case 6:
            case 65:
            case 66:
               return new RecordTable2(data);
            case 7:
               return new ParsedReply(data);
            case 8:
               return new ScriptLoader(data);
            case 9:
               return new NetMessage(data);
            case 10:
               return new ServerResponsePacket(data);
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 24:
            case 25:
            case 27:
            case 28:
            case 29:
            case 31:
            case 32:
            case 34:
            case 35:
            case 57:
            case 64:
               return new PacketHeader(data);
            case 12:
               return new ItemPacket(data);
            case 18:
               return new PayloadOp(data);
            case 19:
               return new ByteArrayPacket2(data);
            case 20:
               return new TriBytePacket(data);
            case 21:
               return new BytePacket(data);
            case 22:
               return new StatusPacket(data);
            case 23:
               return new ItemList(data);
            case 26:
               return new NotifyChain();
            case 30:
               return new LobbyPacket(data);
            case 33:
               return new TimeRangeOp(data);
            case 43:
               return new AuthResponse(data);
            case 47:
               return new ShowMainMenuAction();
            case 48:
               return new RegisterAction();
            case 49:
               return new SimpleMessage(data);
            case 50:
               return new SyncHandler();
            case 51:
               return new ServerHello(data);
            case 52:
               return new ImageMessage(data);
            case 56:
               return new PairReader(data);
            case 58:
               return new LoginAction(data);
            case 61:
               return new ServerInfoPacket(data);
            case 63:
               return new RecordPack(data);
            case 67:
               return new TextMessage2(data);
            case 69:
               return new FlagArray(data);
            case 70:
               return new ByteArrayPacket(data);
            case 71:
               return new PlayerStats(data);
            case 72:
               return new StatusEffect(data);
            case 73:
               return new ExpiryOp(data);
            case 74:
               return new RestoreTimeAction(data);
            case 75:
               return new ItemTable2(data);
            case 76:
               return new TournamentUpdate(data);
            case 77:
               return new EntryListMessage(data);
            case 78:
               return new ItemTable(data);
            case 79:
               return new ProfileMessage(data);
            case 80:
            case 81:
               return new NameSetting(data);
            case 82:
               return new RestoreNameAction(data);
            case 83:
               return new UserOptions(data);
            default:
               return null;
            }
         } catch (ParseException e) {
            return null;
         } catch (Throwable e) {
            return null;
         }
      }

      return null;
   }

   public final void enqueue(byte[] data) {
      OutputWriter writer = this.receiver;
      writer.queue.addElement(data);
      synchronized(writer.lock) {
         writer.lock.notifyAll();
      }
   }

   public final void connect(String host, int port, boolean flag) {
      synchronized(this.lock) {
         if (this.state != 1 && this.state != 2) {
            this.state = 1;
            this.closePending = false;
            (new SocketConnector(this, host, port, false)).start();
         }

      }
   }

   public final void disconnect() {
      if (this.state == 1) {
         this.closePending = true;
      } else if (this.state == 2) {
         try {
            this.state = 0;
            this.sender.stop();
            OutputWriter writer;
            synchronized((writer = this.receiver).lock) {
               writer.running = false;
               writer.lock.notifyAll();
            }

            try {
               writer.thread = null;
               writer.out.close();
            } catch (Throwable e) {
            }

            if (this.socket != null) {
               this.socket.close();
            }
         } catch (Throwable e) {
         }

      }
   }

    static SocketConnection setSocket(ConnectionManager2 manager, SocketConnection socket) {
        manager.socket = socket;
        return socket;
    }

     static SocketConnection getSocket(ConnectionManager2 manager) {
        return manager.socket;
    }

     static byte[] getInitPacket() {
        return INIT_PACKET;
    }

     static Object getLock(ConnectionManager2 manager) {
        return manager.lock;
    }

     static boolean isClosePending(ConnectionManager2 manager) {
        return manager.closePending;
    }

     static PacketReader getSender(ConnectionManager2 manager) {
        return manager.sender;
    }

     static OutputWriter getReceiver(ConnectionManager2 manager) {
        return manager.receiver;
    }

     static EventQueue getOwner(ConnectionManager2 manager) {
        return manager.owner;
    }

     static byte setState(ConnectionManager2 manager, byte state) {
        manager.state = state;
        return state;
    }

     static byte getState(ConnectionManager2 manager) {
        return manager.state;
    }
}
