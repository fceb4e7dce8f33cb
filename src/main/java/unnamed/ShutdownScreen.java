/*
 * Shows the shutdown message with a single menu command. That command's action -5 queues a
 * DisconnectTask and moves to the "login" screen.
 */
package unnamed;

public final class ShutdownScreen
    extends GameScreen
{
 
    public ShutdownScreen(GameStateController game)
    {
        super(game, "shutdown");
        // Resets the flag that ShutdownNotice sets. Components 521 and 522 are removed from the
        // shared component list when present.
        game.model.connection.shutdown = false;
        Component tick;
        if(null != (tick = game.components.findItemById(521)))
            game.components.removeItem(tick);
        if(null != (tick = game.components.findItemById(522)))
            game.components.removeItem(tick);
    }

    public final void onShow()
    {
        showMessage(game.midlet.getResources().getString(164));
        showBar(1);
        activateMenu(false);
        rightMenu.addItem(new MenuCommand().setTextAndAction(game.midlet.getResources().getString(167), -5));
    }

    protected final String handleEvent(int dir)
    {
        if(dir == -5)
        {
            game.commandQueue.addTask(new DisconnectTask());
            return "login";
        } else
        {
            return null;
        }
    }

    protected final void handleAction(int param)
    {
    }
}
