/*
 * Owns one socket connection together with a PacketReader and an OutputWriter, coordinated through
 * a state byte guarded by lock. connect starts a SocketConnector thread. Incoming packets arrive
 * through onData, where the first byte picks a handler that is placed on the shared EventQueue.
 * Outgoing packets are handed to the writer through enqueue. The static accessors let other
 * classes in the package read and set the private fields.
 */
package unnamed;

import javax.microedition.io.SocketConnection;

public final class SocketLink {
   private SocketConnection socket;
   private final PacketReader packetReader;
   private final OutputWriter packetWriter;
   private final EventQueue queue;
   private boolean closePending;
   private byte state;
   private final Object lock;
   /**
    * Fixed bytes returned by getInitPacket; the same array instance is handed out on every call.
    */
   private static final byte[] INIT_PACKET = new byte[]{-128, 0, 4, 0, 2, 0, 1};

   SocketLink(EventQueue queue) {
      this.lock = new Object();
      this.queue = queue;
      this.state = 0;
      this.packetReader = new PacketReader(this);
      this.packetWriter = new OutputWriter(this);
   }

   final void onClosed() {
      synchronized(this.lock) {
         // The full teardown runs only in state 2. In every state the close is still counted in
         // CrashReport and reported as a ConnectionClosed event.
         if (this.state == 2) {
            this.disconnect();
         }

         ++CrashReport.disconnectCount;
         CrashReport.disconnectTime = System.currentTimeMillis();
         this.queue.enqueue(new ConnectionClosed());
      }
   }

   final void onData(byte[] data) {
      Handler handler;
      // A packet that fails to parse or has an unknown type yields null and is dropped without any
      // event.
      if ((handler = parsePacket(data)) != null) {
         this.queue.enqueue(handler);
      }

   }

   // The first byte of a packet selects its handler type.
   private static Handler parsePacket(byte[] data) {
      // Packets shorter than 3 bytes are dropped before any handler is built.
      if (data != null && data.length >= 3) {
         try {
            switch(data[0]) {
            case 1:
               return new RegisterReply(data);
            case 2:
               return new LoginReply(data);
            case 4:
               return new StakesList(data);
            // Several type bytes share one handler: 6, 65 and 66 all build a TableList, and 80 and
            // 81 build a TournamentRegisterReply. Types 26, 47, 48 and 50 build handlers without
            // reading any payload.
            case 6:
            case 65:
            case 66:
               return new TableList(data);
            case 7:
               return new FreeChipsReply(data);
            case 8:
               return new JoinTableReply(data);
            case 9:
               return new PlayerSeated(data);
            case 10:
               return new SitDownReply(data);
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
               return new TableEvent(data);
            case 12:
               return new ActionPrompt(data);
            case 18:
               return new HoleCardsMessage(data);
            case 19:
               return new SeatsDealt(data);
            case 20:
               return new FlopCards(data);
            case 21:
               return new TurnCard(data);
            case 22:
               return new RiverCard(data);
            case 23:
               return new WinnersMessage(data);
            case 26:
               return new HandFinished();
            case 30:
               return new AddChipsReply(data);
            case 33:
               return new BuyInLimits(data);
            case 43:
               return new AuthResponse(data);
            case 47:
               return new ServerPing();
            case 48:
               return new ServerPong();
            case 49:
               return new CardsShown(data);
            case 50:
               return new Showdown();
            case 51:
               return new ServerHello(data);
            case 52:
               return new ImageMessage(data);
            case 56:
               return new BalancesReply(data);
            case 58:
               return new LoginAction(data);
            case 61:
               return new ResourcePacket(data);
            case 63:
               return new PortalChunks(data);
            case 67:
               return new ReferralIdReply(data);
            case 69:
               return new NoticeFlags(data);
            case 70:
               return new AntesPosted(data);
            case 71:
               return new BlindLevel(data);
            case 72:
               return new TournamentTableReply(data);
            case 73:
               return new ShutdownNotice(data);
            case 74:
               return new TableMoved(data);
            case 75:
               return new TournamentListMessage(data);
            case 76:
               return new TournamentUpdate(data);
            case 77:
               return new TournamentTables(data);
            case 78:
               return new PlayerListMessage(data);
            case 79:
               return new TournamentDetails(data);
            case 80:
            case 81:
               return new TournamentRegisterReply(data);
            case 82:
               return new TournamentStarting(data);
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
      OutputWriter writer = this.packetWriter;
      // The packet is queued before the notify so that a writer woken by notifyAll finds it. The
      // notify must be called while holding the writer's lock.
      writer.queue.addElement(data);
      synchronized(writer.lock) {
         writer.lock.notifyAll();
      }
   }

   public final void connect(String host, int port, boolean secure) {
      synchronized(this.lock) {
         // A connect while the state is 1 or 2 is ignored. Otherwise closePending is cleared so
         // that a close request left from an earlier attempt does not carry over to the new
         // connector thread.
         if (this.state != 1 && this.state != 2) {
            this.state = 1;
            this.closePending = false;
            (new SocketConnector(this, host, port, false)).start();
         }

      }
   }

   public final void disconnect() {
      // In state 1 nothing is torn down here. The request is only recorded in closePending, which
      // is readable through isClosePending.
      if (this.state == 1) {
         this.closePending = true;
      } else if (this.state == 2) {
         try {
            // The state drops to 0 first. Then the reader is stopped, the writer loop is released
            // and woken, its stream is closed, and the socket is closed. A failure while closing
            // the writer stream is ignored, so the socket still closes.
            this.state = 0;
            this.packetReader.stop();
            OutputWriter writer;
            synchronized((writer = this.packetWriter).lock) {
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

    static SocketConnection setSocket(SocketLink link, SocketConnection socket) {
        link.socket = socket;
        return socket;
    }

     static SocketConnection getSocket(SocketLink link) {
        return link.socket;
    }

     static byte[] getInitPacket() {
        return INIT_PACKET;
    }

     static Object getLock(SocketLink link) {
        return link.lock;
    }

     static boolean isClosePending(SocketLink link) {
        return link.closePending;
    }

     static PacketReader getPacketReader(SocketLink link) {
        return link.packetReader;
    }

     static OutputWriter getPacketWriter(SocketLink link) {
        return link.packetWriter;
    }

     static EventQueue getQueue(SocketLink link) {
        return link.queue;
    }

     /**
      * Returns the value just assigned.
      */
     static byte setState(SocketLink link, byte state) {
        link.state = state;
        return state;
    }

     static byte getState(SocketLink link) {
        return link.state;
    }
}
