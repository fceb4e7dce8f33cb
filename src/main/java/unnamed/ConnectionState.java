package unnamed;

public final class ConnectionState {
   public final GameStateController game;
   public boolean closed;
   public boolean connected;
   public String errorText;
   public long lastTime;
   public boolean pending;
   public AddChipsResult reply;

   ConnectionState(GameStateController controller) {
      this.game = controller;
   }

   public final void close() {
      if(!this.closed) {
         this.game.commandQueue.addTask(new FreeChipsRequest());
         this.closed = true;
      }

   }

    static void setReply(ConnectionState state, AddChipsResult value) {
      state.pending = false;
      state.reply = value;
   }
}
