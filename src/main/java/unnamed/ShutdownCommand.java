package unnamed;

public final class ShutdownCommand
    extends GameScreen
{
 
    public ShutdownCommand(GameStateController jp)
    {
        super(jp, "shutdown");
        jp.model.connection.shutdown = false;
        Component tick;
        if(null != (tick = jp.session.findItemById(521)))
            jp.session.removeItem(tick);
        if(null != (tick = jp.session.findItemById(522)))
            jp.session.removeItem(tick);
    }

    public final void onShow()
    {
        showMessage(game.midlet.getResources().getString(164));
        showBar(1);
        activateMenu(false);
        rightMenu.addItem(new BaseWidget().setTextAndValue(game.midlet.getResources().getString(167), -5));
    }

    protected final String labelFor(int dir)
    {
        if(dir == -5)
        {
            game.commandQueue.addTask(new TaskRunner());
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
