/*
 * Drives the login screen as a state machine: 0 shows the form, 1 waits for a connection, 2 waits
 * for the login reply, 3 shows a message with a single command, 4 follows the exit command, 5
 * shows the retry panel, and 6 and 7 wait to rejoin a table or a tournament. handleEvent reacts to
 * menu commands and form events, getNextState is polled to move the waiting states on and returns
 * a screen name or null to stay, and setState swaps the menus and starts each state's work. After
 * a successful login it can save the credentials, fold older single-setting records into one
 * options entry and resume a table or tournament. onStop and onReady keep the focused item's id
 * across visits.
 */
package unnamed;

public final class LoginScreen extends GameScreen {
    /**
     * Index into menus; it stays -1 until onShow calls setState(0).
     */
    private int state;
    /**
     * Where to go once the connection is up: this screen's own name (meaning log in), "register"
     * or "forgot_pass".
     */
    private String nextScreen;
    /**
     * Focus held while the screen is away from state 0, restored when it returns.
     */
    private Component savedFocus;
    /**
     * Indexed by state number, so it needs eight entries for states 0 to 7; each entry holds two
     * command arrays passed together to setMenuItems.
     */
    private MenuCommand[][][] menus;
    private final MenuCommand exitCmd;
    private final MenuCommand cancelCmd;
    /**
     * Makes sure the join or table request in states 6 and 7 is sent only once.
     */
    private boolean joined;
    private long tournamentId;
    private long tableId;
    /**
     * Makes sure the probing message in state 1 is shown only once.
     */
    private boolean notified;

    public LoginScreen(GameStateController game) {
        super(game, "login");
        exitCmd = new MenuCommand();
        cancelCmd = new MenuCommand();
        state = -1;
        ScreenLoader resources = game.midlet.getResources();
        exitCmd.setTextAndAction(resources.getString(167), -1);
        cancelCmd.setTextAndAction(game.midlet.getResources().getString(199), -6);
        // The five state 0 commands carry actions 1, 2, 4, 5 and -1, all handled in handleEvent;
        // states 5 to 7 show no commands.
        menus = new MenuCommand[][][] {
            { {
                new MenuCommand().setTextAndAction(resources.getString(135), 1),
                new MenuCommand().setTextAndAction(resources.getString(64), 2),
                new MenuCommand().setTextAndAction(resources.getString(4), 4),
                new MenuCommand().setTextAndAction(resources.getString(114), 5),
                new MenuCommand().setTextAndAction(resources.getString(167), -1)
            }, {
                exitCmd
            } },
            { new MenuCommand[0], {
                cancelCmd
            } },
            { new MenuCommand[0], {
                cancelCmd
            } },
            { new MenuCommand[0], {
                new MenuCommand().setTextAndAction(game.midlet.getResources().getString(104), -6)
            } },
            { {
                new MenuCommand().setTextAndAction(game.midlet.getResources().getString(169), -4)
            }, {
                new MenuCommand().setTextAndAction(game.midlet.getResources().getString(76), -3)
            } },
            { new MenuCommand[0], new MenuCommand[0] },
            { new MenuCommand[0], new MenuCommand[0] },
            { new MenuCommand[0], new MenuCommand[0] }
        };
    }

    protected final void onShow() {
        byte[] record;
        // The password is restored only when a username record exists; records emptied by case 30
        // give empty text.
        if ((record = game.midlet.loadRecord("username")) != null) {
            String s = new String(record);
            EditBox item = (EditBox) game.components.findItemById(126);
            item.setText(s);
            if ((record = game.midlet.loadRecord("password")) != null) {
                s = new String(record);
                item = (EditBox) game.components.findItemById(128);
                item.setText(s);
            }
        }
        // These mappings lead to handleEvent cases -7 and -8, which add a command to the right
        // menu.
        leftMenu.putMapping(1, -7);
        leftMenu.putMapping(2, -8);
        // The state is -1 here, so setState does not save any focus on this first call.
        setState(0);
    }

    private void setRetryPanelVisible(boolean visible) {
        ComponentList form = game.components;
        overlay.setVisible(visible);
        // Items 144 to 147 form the retry panel; handleEvent cases 11 and 12 hide it again.
        form.findItemById(147).setVisible(visible);
        form.findItemById(144).setVisible(visible);
        form.findItemById(145).setVisible(visible);
        form.findItemById(146).setVisible(visible);
    }

    private void setState(int state) {
        // Leaving state 0 saves and clears the focus so the waiting states have no focused form
        // field; setState(0) while already in 0 saves it and restores it in case 0.
        if (this.state == 0) {
            savedFocus = focusedWidget;
            focusedWidget = null;
        }
        this.state = state;
        // Menus are swapped before the state's work starts, so every state shows its own commands.
        setMenuItems(menus[this.state]);
        switch (this.state) {
        default:
            break;

        case 5:
            hideBar();
            setRetryPanelVisible(true);
            setFocus(game.components.findItemById(145));
            break;

        case 1:
            showMessage(game.midlet.getResources().getString(196));
            showBar(0);
            // Only starts connecting; getNextState polls connected and connecting in state 1.
            game.model.connection.connect();
            break;

        case 2:
            showMessage(game.midlet.getResources().getString(52));
            String username = ((EditBox)game.components.findItemById(126)).getText();
            String password = ((EditBox)game.components.findItemById(128)).getText();
            // Starts the login; getNextState waits for loginPending to clear in state 2. The
            // version string joins two values, for example "1.2" and "en" give "1.2(en)".
            game.model.account.login(username, password);
            CrashReport.loginName = username;
            StringBuffer sb = new StringBuffer();
            sb.append(game.midlet.getString("MIDlet-Version"));
            sb.append("(");
            sb.append(game.midlet.getString("Language"));
            sb.append(")");
            CrashReport.clientVersion = sb.toString();
            CrashReport.screenWidth = game.midlet.getResources().width;
            CrashReport.screenHeight = game.midlet.getResources().height;
            CrashReport.phoneModel = game.midlet.getString("phoneModel");
            break;

        case 0:
            hideBar();
            // The saved focus is used once and then dropped.
            if (savedFocus != null) {
                setFocus(savedFocus);
                savedFocus = null;
            }
            break;
        }
    }

    /**
     * Returns the name of the screen to switch to, or null to stay on this one.
     */
    protected final String handleEvent(int id) {
        switch(id) {
        case -1:
            showMessage(game.midlet.getResources().getString(117));
            showBar(1);
            setState(4);
            break;

        case -2:
            // In state 0 this only hides the left menu; in any other state it goes back to the
            // form.
            if (state == 0)
                leftMenu.setVisible(false);
            else
                setState(0);
            break;

        case -3:
            setState(0);
            break;

        case -4:
            return "none";

        case -6:
            setState(0);
            break;

        case -7:
            rightMenu.addItem(leftSoftKey);
            break;

        case -8:
            rightMenu.addItem(exitCmd);
            break;

        case -300:
            cancelInput();
            break;

        case 1:
            // Ignored outside the form. When connected it logs in at once; when idle it connects
            // first with nextScreen set to this screen; while a connection attempt is running it
            // does nothing.
            if (state == 0) {
                ConnectionManager connection = game.model.connection;
                boolean canContinue = true;
                if (connection.connected) {
                    nextScreen = name;
                    setState(2);
                } else if (!connection.connecting) {
                    nextScreen = name;
                    setState(1);
                } else {
                    canContinue = false;
                }
                if (canContinue)
                    showBar(0);
            }
            break;

        case 2: // '\002'
            if (state == 0) {
                byte regs[];
                // Once the stored count's first byte reaches 5, registration is refused with a
                // message; handleAction resets it with action 42.
                if ((regs = game.midlet.loadRecord("REG_COUNT")) != null && regs[0] >= 5) {
                    showMessage(game.midlet.getResources().getString(83));
                    showBar(1);
                    setState(3);
                } else {
                    ConnectionManager connection;
                    if ((connection = game.model.connection).connected) {
                        // Registration opens at once when already connected; otherwise the
                        // connection is started first and state 1 opens the screen later.
                        return "register";
                    }
                    if (!connection.connecting) {
                        nextScreen = "register";
                        setState(1);
                    }
                }
            }
            break;

        case 3:
            return "conn_help";

        case 5:
            return "about";

        case 11:
            setRetryPanelVisible(false);
            setState(1);
            break;

        case 12:
            setRetryPanelVisible(false);
            setState(0);
            break;

        case 4:
            if (state == 0) {
                ConnectionManager connection;
                if ((connection = game.model.connection).connected) {
                    return "forgot_pass";
                }
                if (!connection.connecting) {
                    nextScreen = "forgot_pass";
                    setState(1);
                }
            }
            break;

        case 30:
            // Unticking checkbox 129 clears the saved credentials by storing empty records.
            if (!((CheckBoxItem)game.components.findItemById(129)).isChecked()) {
                game.midlet.saveRecord("username", new byte[0]);
                game.midlet.saveRecord("password", new byte[0]);
            }
            break;
        }
        return null;
    }

    protected final void handleAction(int action) {
        // Action 8 in the message state returns to the form through the same path as command -6.
        if (state == 3 && action == 8)
            handleEvent(-6);
        if (state == 3 && action == 42)
            game.midlet.saveRecord("REG_COUNT", new byte[] {
                0
            });
        // Action 8 after the exit command leaves through the "none" state.
        if (state == 4 && action == 8)
            setPendingState("none");
    }

    protected final String getNextState() {

        // In states 2, 6 and 7 a lost connection switches to the retry panel and ends this poll.
        switch (state) {
        case 2:
        case 6:
        case 7:
            if (!game.model.connection.connected) {
                setState(5);
                return null;
            }
            break;
        default:
            break;
        }

        switch (state) {
        case 0:
            // Keeps the right menu in step with text input: exit becomes the right soft key while
            // typing, and the cancel-input command (-300) becomes exit again afterwards.
            if (hasTextInput()) {
                if (rightMenu.itemAt(0).getAction() == -1) {
                    rightMenu.clearItems();
                    rightMenu.addItem(rightSoftKey);
                }
            } else if (rightMenu.itemAt(0).getAction() == -300) {
                rightMenu.clearItems();
                rightMenu.addItem(exitCmd);
            }
            break;

        case 1:
            ConnectionManager connection;
            if ((connection = game.model.connection).connected) {
                // Sends the user on according to nextScreen once connected.
                if (nextScreen.equals(name))
                    setState(2);
                else if (nextScreen.equals("register"))
                    return "register";
                else if (nextScreen.equals("forgot_pass"))
                    return "forgot_pass";
            } else if (!connection.connecting) {
                // With networkUp true a message and a command that returns to the form (-2) are
                // shown; false opens the server message screen; null opens the retry panel.
                Boolean ok = connection.networkUp;
                if (ok != null) {
                    hideBar();
                    if (ok.booleanValue()) {
                        showMessage(game.midlet.getResources().getString(82));
                        showBar(1);
                        setFocus(messageList);
                        overlayShown = false;
                        rightMenu.addItem((new MenuCommand()).setTextAndAction(game.midlet
                                                                              .getResources().getString(104), -2));
                        // Set directly rather than through setState, so the menus and focus set up
                        // just above stay in place.
                        state = 3;
                    } else {
                        game.model.setAttribute("server_msg", new Object[] {
                            null, game.midlet.getResources().getString(126)
                        });
                        return "server_msg";
                    }
                } else {
                    setState(5);
                }
            } else {
                if (connection.probing && !notified) {
                    notified = true;
                    showMessage(game.midlet.getResources().getString(49));
                }
                pendingKeys.addElement(new Integer(-100));
            }
            break;

        case 2:
            Session session;
            if (!(session = game.model.account).loginPending) {
                LoginResult reply;
                // A null reply shows a general message; any other failed reply is read as a
                // LoginError and its text is shown.
                if ((reply = session.loginResult) == null || !reply.succeeded()) {
                    hideBar();
                    if (reply == null) {
                        showMessage(game.midlet.getResources().getString(85));
                    } else {
                        showMessage(((LoginError) reply).text);
                    }
                    showBar(1);
                    setState(3);
                } else {
                    CheckBoxItem cb = (CheckBoxItem) game.components.findItemById(129);
                    if (cb.isChecked()) {
                        EditBox user = (EditBox) game.components.findItemById(126);
                        String s = user.getText();
                        game.midlet.saveRecord("username", s.getBytes());
                        EditBox pass = (EditBox) game.components.findItemById(128);
                        String p = pass.getText();
                        game.midlet.saveRecord("password", p.getBytes());

                        // Move settings kept in separate records into one options entry
                        PersistentSettings ps = game.model.settings;
                        byte[] arr = null;

                        boolean hasAny = false;

                        // Defaults used when a record is missing: chat and vibration on, the
                        // others off.
                        boolean autoBlinds = false;
                        boolean use4cl = false;
                        boolean chat = true;
                        boolean sound = false;
                        boolean vib = true;
                        boolean light = false;
                        arr = game.midlet.loadRecord("AUTOBLINDS");

                        // Only records of exactly one byte count; SND and LIGHT need the value 1,
                        // the others any nonzero byte.
                        if (arr != null && arr.length == 1) {
                            autoBlinds = arr[0] != 0;
                            hasAny = true;
                        }
                        arr = game.midlet.loadRecord("4CLDECK");
                        if (arr != null && arr.length == 1) {
                            use4cl = arr[0] != 0;
                            hasAny = true;
                        }
                        arr = game.midlet.loadRecord("CHAT");
                        if (arr != null && arr.length == 1) {
                            chat = arr[0] != 0;
                            hasAny = true;
                        }
                        arr = game.midlet.loadRecord("SND");
                        if (arr != null && arr.length == 1) {
                            sound = arr[0] == 1;
                            hasAny = true;
                        }
                        arr = game.midlet.loadRecord("VIBRO");
                        if (arr != null && arr.length == 1) {
                            vib = arr[0] != 0;
                            hasAny = true;
                        }
                        arr = game.midlet.loadRecord("LIGHT");
                        if (arr != null && arr.length == 1) {
                            light = arr[0] == 1;
                            hasAny = true;
                        }

                        // Migrates only when at least one old record was found, then deletes them
                        // all so it runs once.
                        if (hasAny) {
                            ps.apply(new UserOptions(sound,
                                                             vib,
                                                             light,
                                                             use4cl,
                                                             autoBlinds,
                                                             chat));

                            game.midlet.deleteRecord("SND");
                            game.midlet.deleteRecord("VIBRO");
                            game.midlet.deleteRecord("LIGHT");
                            game.midlet.deleteRecord("4CLDECK");
                            game.midlet.deleteRecord("AUTOBLINDS");
                            game.midlet.deleteRecord("CHAT");
                        }

                        game.midlet.deleteRecord("CON");
                    }
                    byte[] bugReport;
                    // A stored bug report with any content is attached to the crash report text.
                    if ((bugReport = game.midlet.loadRecord("BUGREPORT")) != null &&
                            bugReport.length > 0)
                        CrashReport.reportText = new String(bugReport);
                    long resumeId;
                    // A tournament id above 0 wins over a table id; with neither the user goes on
                    // to the main menu or the server message.
                    if ((resumeId = ((LoginSuccess) reply).tournamentId) > 0L) {
                        tournamentId = resumeId;
                        game.model.requests.beginRequest(tournamentId);
                        setState(7);
                    } else if ((resumeId = ((LoginSuccess) reply).tableId) > 0L) {
                        tableId = resumeId;
                        setState(6);
                    } else {
                        LoginSuccess e = (LoginSuccess) reply;
                        String title = e.title;
                        String text = e.text;
                        // When both title and text are null or empty the message screen is
                        // skipped.
                        if ((title == null || title.length() == 0) &&
                                (text == null || text.length() == 0)) {
                            return "mainmenu";
                        }
                        game.model.setAttribute("server_msg", new Object[] {
                            title, text
                        });
                        return "server_msg";
                    }
                }
            }
            break;

        case 7:
            GameInfo info;
            if ((info = game.model.requests.getState()) != null) {
                // A table id of -1 means there is no table to return to, so the main menu opens;
                // otherwise the table is requested once and the game opens when it arrives.
                if (info.myTableId != -1L) {
                    if (!joined) {
                        joined = true;
                        game.model.requests.requestTable();
                    } else if (game.model.requests.table != null) {
                        return "game";
                    }
                } else {
                    return "mainmenu";
                }
            }
            break;

        case 6:
            // The join is sent only after the stakes have loaded, and only once.
            if (!joined && game.model.cache.getStakes() != null) {
                joined = true;
                game.model.cache.joinTable(tableId);
            }
            if (game.model.cache.currentTable != null)
                return "game";
            break;
        default:
            break;
        }
        return null;
    }

    protected final void onStop() {
        int focusId = -1;
        // Stores -1 when nothing had focus; onReady restores the stored id through the model
        // attribute named after this screen.
        if (focusedWidget != null)
            focusId = focusedWidget.id;
        else if (savedFocus != null)
            focusId = savedFocus.id;
        game.model.setAttribute(name, new Integer(focusId));
    }

    protected final void onReady() {
        Integer id;
        if ((id = (Integer) game.model.getAttribute(name)) != null)
            setFocus(game.components.findItemById(id.intValue()));
    }

}
