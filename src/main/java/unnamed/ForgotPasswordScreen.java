package unnamed;

public final class ForgotPasswordScreen extends GameScreen {

	private BaseWidget[][][]				itemGroups;
	private int							state;
	
	public AuthResponse					recoveryForm;
	
	public ForgotPasswordScreen(GameStateController game) {
		super(game, "forgot_pass");
		
		ScreenLoader canvas = game.midlet.getResources();
		
		this.itemGroups = new BaseWidget[][][] { 
		// input
				{ new BaseWidget[] { new BaseWidget().setTextAndValue(canvas.getString(56), -1) },
						new BaseWidget[] { leftSoftKey } },
				// request sent
				{ new BaseWidget[0], new BaseWidget[] { new BaseWidget().setTextAndValue(game.midlet.getResources().getString(199), -3) } },
				// request failed
				{ new BaseWidget[0], new BaseWidget[] { new BaseWidget().setTextAndValue(game.midlet.getResources().getString(104), -3) } },
				// request succeeded
				{ new BaseWidget[0], new BaseWidget[] { new BaseWidget().setTextAndValue(game.midlet.getResources().getString(104), -5) } }
				};
	}
	
	private void showState(int newState) {
		this.state = newState;
		this.setMenuItems(this.itemGroups[this.state]);
		switch (this.state) {
		case 0:
			this.hideBar();
			return;
		case 1:
			this.recoveryForm = null;
			this.game.commandQueue.addTask(new PasswordRecoveryRequest(((EditBox) this.game.components.findItemById(490)).getText(), this.game.midlet.getLanguage()));
			this.showMessage(this.game.midlet.getResources().getString(54));
			this.showBar(0);
			return;
		case 2:
		case 3:
			this.hideBar();
			String msg = (this.recoveryForm.success) ? this.game.midlet.getResources().getString(137) : this.recoveryForm.message;
			this.showMessage(msg);
			this.showBar(1);
			return;
		}
	}
	
	protected final String labelFor(int action) {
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
		if (!game.model.connection.connected) {
			return "disconnected";
		} 
		
		switch (this.state) {
		case 0:
			if (hasTextInput()) {
				if (GameScreen.rightMenu.itemAt(0).getValue() == -2) {
					GameScreen.rightMenu.clearItems();
					GameScreen.rightMenu.addItem(this.rightSoftKey);
				}
			} else {
				if (GameScreen.rightMenu.itemAt(0).getValue() == -300) {
					GameScreen.rightMenu.clearItems();
					GameScreen.rightMenu.addItem(this.leftSoftKey);
				}
			}
			break;
		case 1:
			if (this.recoveryForm != null) {
				if (!this.recoveryForm.success) {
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
