/*
 * Shows the about text in a text area with the app version and a fixed year filled in. The back
 * action (-2) returns to the login state.
 */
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
		int versionPos;
		// Only the first occurrence of each placeholder is replaced. The offsets 5 and 9 are the
		// placeholder lengths, so the text after each placeholder is kept.
		if ((versionPos = text.indexOf("%ver%")) != -1) {
			text = text.substring(0, versionPos) + this.game.midlet.getString("MIDlet-Version") + text.substring(versionPos + 5);
		}
		
		int yearPos;
		if ((yearPos = text.indexOf("%curYear%")) != -1) {
			text = text.substring(0, yearPos) + 2011 + text.substring(yearPos + 9);
		}
		
		listView.setText(text);
	}
	
	protected final String handleEvent(int action) {
		if (action == -2) {
			return "login";
		}
		return null;
	}
	
    protected final void handleAction(int action) {
	}

}
