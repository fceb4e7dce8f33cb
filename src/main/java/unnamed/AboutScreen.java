package unnamed;

public final class AboutScreen extends GameScreen {

	private MenuCommand[][] menuItems = { new MenuCommand[0], new MenuCommand[] { leftSoftKey } };
	
	public AboutScreen(GameStateController game) {
		super(game, "about");
	}
	
	protected final void onShow() {
		this.setMenuItems(this.menuItems);
		
		TextArea listView = (TextArea) this.game.components.findItemById(484);
		
		String text = this.game.midlet.getResources().getString(67);
		int ver;
		if ((ver = text.indexOf("%ver%")) != -1) {
			text = text.substring(0, ver) + this.game.midlet.getString("MIDlet-Version") + text.substring(ver + 5);
		}
		
		int funDays;
		if ((funDays = text.indexOf("%curYear%")) != -1) {
			text = text.substring(0, funDays) + 2011 + text.substring(funDays + 9);
		}
		
		listView.setText(text);
	}
	
	protected final String labelFor(int action) {
		if (action == -2) {
			return "login";
		}
		return null;
	}
	
    protected final void handleAction(int action) {
	}

}
