/*
 * Runs a password-recovery flow through four states that index menus: input, request sent, failed
 * and succeeded. Confirming the input queues a PasswordRecoveryRequest with the entered text and
 * the language, and shows a progress bar. getNextState moves to the failed or succeeded state once
 * reply is set.
 */
package unnamed;

public final class ForgotPasswordScreen extends GameScreen {

	private MenuCommand[][][]				menus;
	private int							state;
	
	public AuthResponse					reply;
	
	public ForgotPasswordScreen(GameStateController game) {
		super(game, "forgot_pass");
		
		ScreenLoader loader = game.midlet.getResources();
		
		this.menus = new MenuCommand[][][] { 
		// input
				{ new MenuCommand[] { new MenuCommand().setTextAndAction(loader.getString(56), -1) },
						new MenuCommand[] { leftSoftKey } },
				// request sent
				{ new MenuCommand[0], new MenuCommand[] { new MenuCommand().setTextAndAction(game.midlet.getResources().getString(199), -3) } },
				// request failed
				{ new MenuCommand[0], new MenuCommand[] { new MenuCommand().setTextAndAction(game.midlet.getResources().getString(104), -3) } },
				// request succeeded
				{ new MenuCommand[0], new MenuCommand[] { new MenuCommand().setTextAndAction(game.midlet.getResources().getString(104), -5) } }
				};
	}
	
	/**
	 * newState must be 0 to 3. States 2 and 3 read reply, so they require it to be non-null.
	 */
	private void showState(int newState) {
		this.state = newState;
		this.setMenuItems(this.menus[this.state]);
		switch (this.state) {
		case 0:
			this.hideBar();
			return;
		case 1:
			// Clearing reply before queueing keeps getNextState from acting on an earlier
			// request's answer.
			this.reply = null;
			this.game.commandQueue.addTask(new PasswordRecoveryRequest(((EditBox) this.game.components.findItemById(490)).getText(), this.game.midlet.getLanguage()));
			this.showMessage(this.game.midlet.getResources().getString(54));
			this.showBar(0);
			return;
		case 2:
		case 3:
			this.hideBar();
			// A success shows a fixed resource string; a failure shows the reply's own message.
			String msg = (this.reply.success) ? this.game.midlet.getResources().getString(137) : this.reply.message;
			this.showMessage(msg);
			this.showBar(1);
			return;
		}
	}
	
	protected final String handleEvent(int action) {
		switch (action) {
		case -2:
			return "login";
		case -300:
			this.cancelInput();
			return null;
		case -3:
			this.showState(0);
			return null;
		case -5:
			return "login";
		case -1:
			this.showState(1);
			return null;
		default:
			return null;
		}
	}
    protected final void handleAction(int action) {
		if (this.state == 0) {
			if (action == 8) {
				this.showState(1);
			}
		}
	}
	
	protected final void onShow() {
		this.showState(0);
	}
	
	protected final String getNextState() {
		// A lost connection overrides every state.
		if (!game.model.connection.connected) {
			return "disconnected";
		} 
		
		switch (this.state) {
		case 0:
			// While text input is active, the back key in the right menu becomes the right soft
			// key, and it switches back when input ends. Checking the current action first avoids
			// rebuilding the menu on every call.
			if (hasTextInput()) {
				if (GameScreen.rightMenu.itemAt(0).getAction() == -2) {
					GameScreen.rightMenu.clearItems();
					GameScreen.rightMenu.addItem(this.rightSoftKey);
				}
			} else {
				if (GameScreen.rightMenu.itemAt(0).getAction() == -300) {
					GameScreen.rightMenu.clearItems();
					GameScreen.rightMenu.addItem(this.leftSoftKey);
				}
			}
			break;
		case 1:
			if (this.reply != null) {
				if (!this.reply.success) {
					this.showState(2);
				} else {
					this.showState(3);
				}
			}
			break;
		}
		return null;
	}
}
