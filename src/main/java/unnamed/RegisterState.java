/*
 * Drives registration through states 0 to 3. onShow binds the fields and enters state 0, where
 * checkPassword keeps the warning and hint items in step with the password. Submitting from
 * handleEvent shows the weak-password warning (state 2) or sends a RegisterRequest built from the
 * fields and midlet parameters (state 1). State 3, entered through the public setState, starts a
 * login that getNextState polls. On success it saves the credentials and leaves for the portal; on
 * failure it shows the message in state 2.
 */
package unnamed;

/*
 * Registration screen: collects a user name and password, warns about weak
 * passwords, sends the registration request and then logs in with the new account.
 */
public final class RegisterState extends GameScreen {
    /**
     * Starts at -1, so the first setState(0) from onShow stashes no focus.
     */
    private int state = -1;       // 0 editing, 1 request sent, 2 message shown, 3 logging in
    private Component savedFocus;    // focus stashed while leaving the form, restored when returning to it
    private MenuCommand[][][] menus; // menu items per state
    private EditBox userField;
    private EditBox passField;
    private Component advanceButton; // shown when the password looks weak
    private Component cancelButton;  // shown when the password looks weak
    private Component hintLabelA;    // shown when the password looks acceptable
    private Component hintLabelB;    // shown when the password looks acceptable

    /**
     * Indexed by state; each entry holds two command lists. State 0 submits with -5, and states 1
     * to 3 each offer a single -3 command that returns to editing.
     */
    public RegisterState(GameStateController controller) {
        super(controller, "register");
        this.menus = new MenuCommand[][][]{
           {
              new MenuCommand[]{new MenuCommand().setTextAndAction(controller.midlet.getResources().getString(100), -5)},
              new MenuCommand[]{this.leftSoftKey}
           },
           {
              new MenuCommand[0],
              new MenuCommand[]{new MenuCommand().setTextAndAction(controller.midlet.getResources().getString(199), -3)}
           },
           {
              new MenuCommand[0],
              new MenuCommand[]{new MenuCommand().setTextAndAction(controller.midlet.getResources().getString(104), -3)}
           },
           {
              new MenuCommand[0],
              new MenuCommand[]{new MenuCommand().setTextAndAction(controller.midlet.getResources().getString(199), -3)}
           }
        };
    }

    // remembers the focused item, or the stashed one while the form is hidden
    protected final void onStop() {
        // -1 is stored when neither a focused nor a stashed item exists, and onReady then looks up
        // id -1.
        int focusedId = -1;
        if (this.focusedWidget != null) {
            focusedId = this.focusedWidget.id;
        } else if (this.savedFocus != null) {
            focusedId = this.savedFocus.id;
        }

        this.game.model.setAttribute(this.name, new Integer(focusedId));
    }

    protected final void onReady() {
        Integer focusedId;
        if ((focusedId = (Integer)this.game.model.getAttribute(this.name)) != null) {
            this.setFocus(this.game.components.findItemById(focusedId.intValue()));
        }
    }

    public final void setState(int newState) {
        // Leaving the form stashes and clears the focus, so no field holds it while a message or
        // bar shows.
        if (this.state == 0) {
            this.savedFocus = this.focusedWidget;
            this.focusedWidget = null;
        }

        this.state = newState;
        // newState must be 0 to 3, or the menus lookup throws.
        this.setMenuItems(this.menus[this.state]);
        switch(this.state) {
        case 0:
           this.hideBar();
           if (this.savedFocus != null) {
              this.setFocus(this.savedFocus);
              savedFocus = null;
           }
           // Re-run so the warning and hint items match the password after returning to the form.
           this.checkPassword();
           return;
        case 1:
           {
              // Ids 162 and 163 are the same fields that onShow binds to userField and passField.
              String userName = ((EditBox)this.game.components.findItemById(162)).getValue();
              String password = ((EditBox)this.game.components.findItemById(163)).getValue();
              String gameType = "";
              String advertiserId;
              // Missing midlet parameters fall back to "" for advID, -1 for refID and language 1.
              if ((advertiserId = this.game.midlet.getString("advID")) == null) {
                 advertiserId = "";
              }

              long referrerId = -1L;
              String referrerParam;
              if ((referrerParam = this.game.midlet.getString("refID")) != null) {
                 try {
                    // A non-numeric refID leaves referrerId at -1.
                    referrerId = Long.parseLong(referrerParam);
                 } catch (NumberFormatException e) {
                 }
              }

              // The code is compared in lower case; "ru" gives 2, and "en" or any other value
              // gives 1.
              byte language = 1;
              String languageParam;
              if ((languageParam = this.game.midlet.getString("Language")) != null) {
                 String languageCode = languageParam.toLowerCase();
                 if (languageCode.equals("en")) {
                    language = 1;
                 } else if (languageCode.equals("ru")) {
                    language = 2;
                 }
              }

              this.game.commandQueue.addTask(new RegisterRequest(userName, password, referrerId, gameType, "", "", "", language, advertiserId));
              this.showMessage(this.game.midlet.getResources().getString(52));
              this.showBar(0);
              return;
           }
        case 2:
           this.hideBar();
           // Text 37 is added only when the password looks weak; otherwise the message already
           // set, such as a login error, stays.
           if (this.advanceButton.visible) {
              this.showMessage(this.game.midlet.getResources().getString(37));
           }

           this.showBar(1);
           break;
        case 3:
           {
              String userName = ((EditBox)this.game.components.findItemById(162)).getValue();
              String password = ((EditBox)this.game.components.findItemById(163)).getValue();
              // The outcome is read later in getNextState through loginPending and loginResult.
              this.game.model.account.login(userName, password);
              return;
           }
        default:
           break;
        }

    }

    protected final void onShow() {
        this.userField = (EditBox)this.game.components.findItemById(162);
        // On both fields 5 maps to the submit command -5; on the password field 9 maps to -6,
        // which re-runs checkPassword.
        this.userField.putMapping(5, -5);
        this.passField = (EditBox)this.game.components.findItemById(163);
        this.passField.putMapping(5, -5);
        this.passField.putMapping(9, -6);
        this.advanceButton = this.game.components.findItemById(169);
        this.cancelButton = this.game.components.findItemById(170);
        // Shown here, then setState(0) runs checkPassword, which sets the final visibility of the
        // four items.
        this.advanceButton.setVisible(true);
        this.cancelButton.setVisible(true);
        this.hintLabelA = this.game.components.findItemById(171);
        this.hintLabelB = this.game.components.findItemById(172);
        this.setState(0);
    }

    protected final String handleEvent(int command) {
        switch(command) {
        case -300:
           this.cancelInput();
           break;
        case -6:
           this.checkPassword();
           break;
        case -5:
        case 10:
           // A weak password leads to state 2, whose -3 command goes back to editing without
           // sending.
           if (this.advanceButton.visible) {
              this.setState(2);   // weak password: show the warning first
           } else {
              this.setState(1);
           }
           break;
        case -3:
           this.setState(0);
           break;
        case -2:
           // -2 returns to the login screen.
           return "login";
        default:
           break;
        }

        return null;
    }

    protected final void handleAction(int key) {
        // Key 8 in state 0 sends the request directly, without the weak-password branch that
        // handleEvent takes.
        if (this.state == 0 && key == 8) {
           this.setState(1);
        } else if (this.state == 2 && key == 8) {
           this.handleEvent(-3);
        }

    }

    protected final String getNextState() {
        if (!this.game.model.connection.connected) {
           return "disconnected";
        }

        switch(this.state) {
        case 0:
           if (this.hasTextInput()) {
              // While text input is active, a -2 item at the top of the right menu is swapped for
              // rightSoftKey; otherwise a -300 item is swapped for leftSoftKey. Both need the menu
              // to have a first item.
              if (GameScreen.rightMenu.itemAt(0).getAction() == -2) {
                 GameScreen.rightMenu.clearItems();
                 GameScreen.rightMenu.addItem(this.rightSoftKey);
              }
              break;
           }

           if (GameScreen.rightMenu.itemAt(0).getAction() == -300) {
              GameScreen.rightMenu.clearItems();
              GameScreen.rightMenu.addItem(this.leftSoftKey);
           }
           break;
        case 3:
           // Nothing happens until the login is no longer pending.
           if (!this.game.model.account.loginPending) {
              LoginResult response;
              if ((response = this.game.model.account.loginResult) != null && response.succeeded()) {
                 LoginSuccess result = (LoginSuccess)response;
                 String label = result.title;
                 String text = result.text;
                 // The user name is taken from the account and the password from the field.
                 this.game.midlet.saveRecord("username", this.game.model.account.name.getBytes());
                 this.game.midlet.saveRecord("password", this.passField.getValue().getBytes());
                 // A non-empty title or text routes through the portal to "server_msg"; otherwise
                 // the portal continues to "mainmenu".
                 if (label != null && label.length() != 0 || text != null && text.length() != 0) {
                    this.game.model.setAttribute("server_msg", new Object[]{label, text});
                    this.game.model.setAttribute("PORTAL", new Byte((byte)5));
                    this.game.model.setAttribute("PORTAL_NEXT", "server_msg");
                    return "portal";
                 }

                 this.game.model.setAttribute("PORTAL", new Byte((byte)5));
                 this.game.model.setAttribute("PORTAL_NEXT", "mainmenu");
                 return "portal";
              }

              this.hideBar();
              // A null result shows the generic text 85; any other failure is cast to LoginError
              // and its text is shown.
              if (response == null) {
                 this.showMessage(this.game.midlet.getResources().getString(85));
              } else {
                 this.showMessage(((LoginError)response).text);
              }

              this.showBar(1);
              this.setState(2);
           }
           break;
        default:
           break;
        }

        return null;
    }

    // Flags weak passwords ("password", user name plus a repeated character,
    // keypad-neighbour letter or digit runs, fewer than six characters) and
    // toggles the warning or hint items accordingly.
    private void checkPassword() {
        String userName = this.userField.getValue().toLowerCase();
        String password;
        boolean weak;
        // Both values are lower-cased first, so the checks ignore case.
        if ((password = this.passField.getValue().toLowerCase()).equals("password")) {
           weak = true;
        } else if (userName.length() >= 3 && password.startsWith(userName) && password.length() <= userName.length() + 3) {
           if (password.equals(userName)) {
              weak = true;
           } else if (password.length() != userName.length() + 1) {
              weak = true;

              for(int i = userName.length(); i < password.length() - 1; ++i) {
                 if (password.charAt(i) != password.charAt(i + 1)) {
                    weak = password.length() < 6;
                    break;
                 }
              }
           } else {
              weak = true;
           }
        } else if (password.length() >= 6) {
           weak = true;

           for(int i = 0; i < password.length() - 1; ++i) {
              int current = ".adgjmptw".indexOf(password.charAt(i));
              int next = ".adgjmptw".indexOf(password.charAt(i + 1));
              if (current == -1 || next == -1) {
                 weak = false;
                 break;
              }

              int difference = current - next;
              int distance = difference < 0 ? -difference : difference;
              // A distance of 0 (a repeated character) clears the flag, so "111111" is not flagged
              // here, while "123456" (each step 1) is.
              if (distance <= 0 || distance > 3) {
                 weak = false;
                 break;
              }
           }

           if (!weak) {
              weak = true;

              for(int i = 0; i < password.length() - 1; ++i) {
                 int current = "1234567890".indexOf(password.charAt(i));
                 int next = "1234567890".indexOf(password.charAt(i + 1));
                 if (current == -1 || next == -1) {
                    weak = false;
                    break;
                 }

                 int difference = current - next;
                 int distance = difference < 0 ? -difference : difference;
                 if (distance <= 0 || distance > 3) {
                    weak = false;
                    break;
                 }
              }
           }
        } else {
           // Anything shorter than six characters that no earlier branch matched counts as weak.
           weak = true;
        }

        // A weak password shows the advance and cancel items and hides the two hints; otherwise
        // the reverse.
        this.advanceButton.setVisible(weak);
        this.cancelButton.setVisible(weak);
        this.hintLabelA.setVisible(!weak);
        this.hintLabelB.setVisible(!weak);
    }
}
