/*
 * Stores each startup object on the shared midlet in dependency order. The sound player and the
 * layout loader go onto the midlet before the canvas and the controller, which are both built from
 * the midlet. The canvas is sized to the layout's width and height, and the controller's loop
 * takes both drawing and input. Any Throwable along the way ends startup on native screen 3 with
 * the error text, and the loop is not started.
 */
package unnamed;

import com.fenbeza.platform.MoPoMIDlet;

/**
 * Builds the program behind the loading screen: sounds, resources, layout, canvas and controller,
 * then enters the login state, starts the loop and shows the canvas.
 */
public final class StartupTask implements Runnable {

    private static final String[] SOUNDS = {"fold", "check", "call", "bet", "raise"};

    private final MoPoMIDlet midlet;

    public StartupTask(MoPoMIDlet midlet) {
        this.midlet = midlet;
    }

    public final void run() {
        try {
            MidiPlayer player = new MidiPlayer();
            player.midlet = midlet;
            for (int i = 0; i < SOUNDS.length; i++) {
                // Each entry of SOUNDS becomes a resource path, such as
                // /com/fenbeza/res/sounds/fold, and is loaded in array order.
                player.load("/com/fenbeza/res/sounds/" + SOUNDS[i]);
            }
            midlet.player = player;
            // Called only for its side effect of creating the resource singleton before the layout
            // is read; the returned instance is dropped.
            ResourceManager.getInstance();
            ScreenLoader loader = new ScreenLoader("/com/fenbeza/res/layout.bin");
            midlet.loader = loader;
            CardView.loadConfig(loader);
            midlet.canvas = new GameCanvas(midlet, player, loader.width, loader.height);
            GameStateController game = new GameStateController(midlet);
            // The same loop object is both the canvas content and the midlet's input listener, so
            // drawing and keys reach one place.
            midlet.canvas.setContent(game.loop);
            midlet.setInputListener(game.loop);
            // The login state is entered before the loop starts, so the loop's first pass already
            // has a state.
            game.changeState("login");
            midlet.game = game;
            game.loop.start();
            midlet.endLoading();
        } catch (Throwable t) {
            t.printStackTrace();
            // Shown after the stack trace is printed, so a startup failure lands on native screen
            // 3 with the Throwable's text.
            midlet.showNativeScreen((byte) 3, t.toString());
        }
    }
}
