/*
 * Runs a server-driven form screen: it shows a form, its menus and a loading or error message,
 * sends the player's actions to the server and rebuilds the form from the replies. enter builds
 * every component, registers it with the controller's component list, shows the waiting message
 * and queues a configuration request. On each tick, nextState checks the connection and table,
 * applies drag scrolling, and turns polled component events into actions through processAction,
 * which either picks a next state or queues a PortalActionRequest carrying edit-box values.
 * processChanges then drains the model's portal queue, whose typed byte messages rebuild, extend
 * or trim the form, change component properties through applyChange, raise a prompt, open a URL or
 * acknowledge a request. The screen state moves between ready, waiting and error through setState,
 * and once error is set no later call leaves it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

public final class PortalScreen implements StateScreen
{
  private GameStateController controller;
  private SelectionMenu commandMenu;
  private SelectionMenu backMenu;
  private SelectionMenu editMenu;
  private SelectionMenu activeMenu;
  private FormPanel form;
  private ImageBox overlay;
  private static ImageBox messageBox;
  private static TextArea messageList;
  private static SpinnerIndicator spinner;
  private static Sprite errorFrame;
  private static Sprite loadingFrame;
  private ImageBox inputButton;
  /**
   * Pairs of {action mapping, source component id} collected from pollEvent in nextState and run
   * through processAction in arrival order.
   */
  private Vector pendingActions = new Vector();
  /**
   * Each int[] starts with an action code followed by the ids of the EditBoxes whose values are
   * sent with that action; it is replaced by a type 1 message and extended by type 2 and 7
   * messages.
   */
  private Vector actionFields = new Vector();
  // 1985 marks the configuration request sent on start
  private int pendingRequest = 1985;
  /**
   * Title of the last full screen spec, sent with every PortalActionRequest so the server knows
   * which screen the action came from.
   */
  private String screenId;
  // 0 = ready, 1 = waiting, 2 = error
  private int state;
  private String errorText;
  private String loadingText;
  /**
   * Prompt raised by a type 7 message; processChanges runs the accept action when its status is 0
   * and the reject action when it is 2, and keeps polling it otherwise.
   */
  private ByteHolder prompt;
  private int promptAcceptAction;
  private int promptRejectAction;
  /**
   * Shared by the pointer and drag handlers, which write to it, and nextState, which turns it into
   * a scroll offset each tick.
   */
  private TimerState scroller = new TimerState();
  
  public PortalScreen(GameStateController controller)
  {
    this.controller = controller;
  }
  
  /**
   * Hides the message before any transition, so a change from waiting to error rebuilds the box
   * with the error frame and text instead of stacking them. Because state 2 returns early, the
   * error screen can only be left by returning a state name, never by a later setState.
   */
  private void setState(int newState)
  {
    if (state == newState) {
      return;
    }
    if (state == 2) {
      return;
    }
    state = newState;
    switch (newState)
    {
    case 0: 
      hideMessage();
      break;
    case 1: 
      hideMessage();
      showMessage(true);
      break;
    case 2: 
      hideMessage();
      showMessage(false);
    }
  }
  
  public final String getStateName()
  {
    return "portal";
  }
  
  /**
   * While waiting or in error only key 4 works, and it opens the active menu, which nextState
   * keeps on the back menu outside the ready state.
   */
  public final void handleKey(int key)
  {
    if (state != 0)
    {
      if ((state == 1) && (key == 4)) {
        activeMenu.setMenuOpen(true);
      }
      if ((state == 2) && (key == 4)) {
        activeMenu.setMenuOpen(true);
      }
      return;
    }
    switch (key)
    {
    // If the command menu is hidden, break leaves the switch, so key 3 does nothing and never
    // reaches the form.
    case 3: 
      if (commandMenu.visible)
      {
        commandMenu.setMenuOpen(!commandMenu.menuOpen);
        return;
      }
      break;
    case 4: 
      activeMenu.setMenuOpen(true);
      return;
    case 35: 
      return;
    default: 
      // An open command menu takes every other key first; key 8 then goes to the input button's
      // native editor when that button is showing, and only the rest reach the form.
      if (commandMenu.menuOpen)
      {
        commandMenu.onKeyPressed(key);
        return;
      }
      if ((key == 8) && (inputButton.visible))
      {
        processAction(-6, 0);
        return;
      }
      form.onKeyPressed(key);
    }
  }
  
  /**
   * A drag in the same direction as the current fling, or with none running, either stores a small
   * step or starts a fling; a drag against the fling resets the timer instead.
   */
  public final void handleDrag(int pointerY, int dx, int delta)
  {
    if ((state == 0) && (delta != 0))
    {
      TimerState timer = scroller;
      if (delta * timer.velocity >= 0)
      {
        if (timer.velocity == 0)
        {
          // Steps under 50 pixels are stored as a one-off delta that nextState scrolls once. A
          // step of 30 scrolls 30 on the next tick, while a step of 80 starts a fling at velocity
          // 80.
          if ((delta > 0 ? delta : -delta) < 50)
          {
            timer.delta = delta;
            return;
          }
          timer.velocity = delta;
          timer.delta = 0;
          timer.timestamp = System.currentTimeMillis();
          return;
        }
        // Refreshing the timestamp during a same-direction fling holds off the decay in nextState
        // for another 100 ms.
        timer.timestamp = System.currentTimeMillis();
        return;
      }
      timer.reset(timer.base + delta);
    }
  }
  
  public final void handlePointer(int x, int y)
  {
    if (state == 0) {
      // A press while ready restarts the scroll timer at the press position, which also stops any
      // running fling.
      scroller.reset(y);
    }
    if (state != 0)
    {
      // While waiting only presses inside the active menu are handled; in the error state every
      // press is ignored.
      if ((state == 1) && (activeMenu.containsPoint(x, y))) {
        activeMenu.onPointerPressed(x, y);
      }
      return;
    }
    if (form.onPointerPressed(x, y)) {
      return;
    }
    if (inputButton.onPointerPressed(x, y)) {
      return;
    }
    if ((activeMenu.containsPoint(x, y)) && 
      (activeMenu.onPointerPressed(x, y))) {
      return;
    }
    // When the command menu is not in auto-hide mode, a press that no other component claimed and
    // that falls outside the menu closes the menu if it is open.
    if (commandMenu.mode != SelectionMenu.MODE_AUTOHIDE)
    {
      if ((commandMenu.containsPoint(x, y)) && 
        (commandMenu.onPointerPressed(x, y))) {
        return;
      }
      if (commandMenu.menuOpen) {
        commandMenu.setMenuOpen(false);
      }
    }
  }
  
  public final void enter()
  {
    CrashReport.screenName = "portal";
    ScreenLoader loader = controller.midlet.getResources();
    // Height of the bottom bar, taken from a resource string; the form stops this many pixels
    // above the screen bottom so the menus have room below it.
    int barHeight = Integer.parseInt(loader.getString(62));
    ImageBox backdrop = new ImageBox(1);
    backdrop.setBounds(0, 0, loader.width, loader.height);
    backdrop.setFillColor(997641);
    backdrop.setLayer(0);
    
    // The command menu stays hidden until a screen spec supplies commands in processChanges.
    commandMenu = new SelectionMenu(3, loader);
    commandMenu.setMirrored(true);
    commandMenu.setMode((byte)1);
    commandMenu.setVisible(false);
    commandMenu.setLayer(10);
    
    backMenu = new SelectionMenu(4, loader);
    editMenu = new SelectionMenu(5, loader);
    backMenu.setMirrored(false);
    editMenu.setMirrored(false);
    backMenu.setMode((byte)1);
    editMenu.setMode((byte)1);
    // The back menu's only item raises action -2 and the edit menu's raises -5; nextState shows
    // one of the two at a time.
    backMenu.addItem(new MenuCommand().setTextAndAction(loader.getString(104), -2));
    editMenu.addItem(new MenuCommand().setTextAndAction(loader.getString(195), -5));
    editMenu.setLayer(51);
    backMenu.setLayer(52);
    editMenu.setVisible(false);
    activeMenu = backMenu;
    
    form = new FormPanel(loader);
    form.setBounds(0, 0, loader.width, loader.height - barHeight);
    form.setLayer(1);
    // Event 13 maps to action -7, and processChanges queues event 13 on the form whenever it moves
    // focus, so every focus change re-decides whether the input button shows.
    form.putMapping(13, -7);
    
    overlay = new ImageBox(116);
    overlay.setBounds(0, 0, loader.width, loader.height);
    overlay.setImage(loader.getSprite(1111));
    overlay.setMode((byte)3);
    overlay.setLayer(50);
    
    Component[] loaded = controller.midlet.getResources().loadComponents(new int[] { 114, 115, 119 });
    loaded[1].setLayer(9);
    
    loadingFrame = loader.getSprite(27);
    errorFrame = loader.getSprite(28);
    messageBox = new ImageBox(2000);
    // The message box spans the middle four fifths of the screen width; its height and y are set
    // later by showMessage.
    messageBox.setBounds(loader.width / 10, 0, (loader.width << 2) / 5, loader.height);
    messageBox.setImage(loadingFrame);
    messageBox.setCellPadding(loadingFrame.getWidth() / 3, loadingFrame.getHeight() / 3);
    messageBox.setMode((byte)5);
    messageBox.setLayer(51);
    
    messageList = new TextArea(2001, loader);
    // The list width is four fifths of the screen rounded down to a whole number of frame cells,
    // each a third of the frame width. A 240-pixel screen with a 30-pixel frame gives 192 / 10 *
    // 10 = 190, centred at x = 120 - 95 = 25.
    int listWidth = (loader.width << 2) / 5 / (loadingFrame.getWidth() / 3) * (loadingFrame.getWidth() / 3);
    messageList.setBounds(loader.width / 2 - listWidth / 2, 0, listWidth, loadingFrame.getHeight());
    messageList.setLayer(52);
    loadingText = controller.midlet.getResources().getString(141);
    
    spinner = new SpinnerIndicator(2002, loader);
    spinner.setLayer(53);
    inputButton = ((ImageBox)loaded[2]);
    inputButton.setVisible(false);
    inputButton.setLayer(49);
    // Input event 3 on the button maps to action -6, which opens the native editor for the focused
    // form item.
    inputButton.putMapping(3, -6);
    
    Component[] components = { backdrop, loaded[1], commandMenu, backMenu, editMenu, form, overlay, messageBox, messageList, spinner, inputButton };
    for (int index = 0; index < components.length; index++) {
      controller.components.addItem(components[index]);
    }
    // The message components must already exist here, because entering the waiting state calls
    // showMessage on them.
    setState(1);
    // Setting 1985 lets processChanges treat the first queued messages as the configuration reply
    // and switch the screen to ready after draining them.
    pendingRequest = 1985;
    controller.commandQueue.addTask(new PortalRequest(controller.midlet.getResources().width, controller.midlet.getResources().height, controller.midlet.getLanguage(), ((Byte)controller.model.getAttribute("PORTAL")).byteValue()));
  }
  
  private void showMessage(boolean loading)
  {
    overlay.setVisible(true);
    messageBox.setImage(loading ? loadingFrame : errorFrame);
    if (loading)
    {
      messageList.setText(loadingText);
    }
    else
    {
      // Resource string 57 is an error template; the five-character "%ERR%" marker is replaced
      // with errorText.
      String template = controller.midlet.getResources().getString(57);
      int marker = template.indexOf("%ERR%");
      String message = template.substring(0, marker) + errorText + template.substring(marker + 5);
      messageList.setText(message);
    }
    // Each text line takes the font height plus 6 pixels. The box gets whole cells of a third of
    // the frame height, with a minimum of 10 rows. For example, 4 lines of a 12-pixel font give 72
    // pixels, which with 10-pixel cells is 8 rows, raised to 10, so the box is 100 pixels tall;
    // box and text are both centred vertically.
    int textHeight = (messageList.font.getHeight() + 6) * messageList.lineStarts.length;
    int cellHeight = loadingFrame.getHeight() / 3;
    int rows;
    if ((rows = textHeight / cellHeight + 1) < 10) {
      rows = 10;
    }
    int boxHeight = rows * cellHeight;
    int screenHeight = controller.midlet.getResources().height;
    messageBox.setBounds(messageBox.bounds.x, screenHeight / 2 - boxHeight / 2, messageBox.bounds.width, boxHeight);
    messageList.setBounds(messageList.bounds.x, screenHeight / 2 - textHeight / 2, messageList.bounds.width, textHeight);
    messageList.setPageSize(messageList.lineStarts.length);
    messageBox.setVisible(true);
    messageList.setVisible(true);
    spinner.setVisible(loading);
    if (spinner.visible) {
      // The spinner is centred horizontally and straddles the top edge of the message box.
      spinner.setPosition(controller.midlet.getResources().width / 2 - spinner.bounds.width / 2, messageBox.bounds.y - spinner.bounds.height / 2);
    }
  }
  
  private void hideMessage()
  {
    overlay.setVisible(false);
    messageBox.setVisible(false);
    messageList.setVisible(false);
    spinner.setVisible(false);
  }
  
  /**
   * Returns a state name to switch to, or null to stay. Every failure, including a rethrown cast
   * failure, ends in a crash report and a null result, and step records how far the method got.
   */
  private String processAction(int action, int sourceId)
  {
    int step = 0;
    try
    {
      switch (action)
      {
      case -200: 
      case -6: 
        // Actions -200 and -6 open the native screen of kind 5 for the focused form item.
        controller.midlet.showNativeScreen((byte)5, form.getFocused());
        return null;
      case -7: 
      {
        Component focused;
        // The input button shows only for a focused EditBox drawn with a FontRenderer font, which
        // is then made non-editable; any other focus hides the button.
        if (((focused = form.getFocused()) != null) && ((focused instanceof EditBox)) && ((((EditBox)focused).getFont() instanceof FontRenderer)))
        {
          inputButton.setVisible(true);
          ((EditBox)focused).setEditable(false);
          return null;
        }
        inputButton.setVisible(false);
        return null;
      }
      case -5: 
        form.onKeyPressed(7);
        return null;
      // Back action. From ready it sends action 1 and waits for its acknowledgement. From waiting
      // it leaves if the configuration request is still pending, otherwise it resends the
      // configuration with portal byte 1. From error it always leaves.
      case -2: 
        switch (state)
        {
        case 0: 
          setState(1);
          pendingRequest = 1;
          controller.commandQueue.addTask(new PortalActionRequest(screenId, sourceId, 1, null));
          return null;
        case 1: 
        {
          if (pendingRequest == 1985) {
            return controller.peekStateHistory();
          }
          ScreenLoader loader = controller.midlet.getResources();
          pendingRequest = 1985;
          controller.commandQueue.addTask(new PortalRequest(loader.width, loader.height, controller.midlet.getLanguage(), (byte)1));
          return null;
        }
        case 2: 
          return controller.peekStateHistory();
        default: 
          return null;
        }
      default: 
        step = 1;
        // Finds the first actionFields entry whose code matches and sends the current values of
        // its listed EditBoxes in the same order; an action with no entry does nothing.
        for (int index = 0; index < actionFields.size(); index++)
        {
          step = 2;
          int[] fields = (int[])actionFields.elementAt(index);
          step = 3;
          if (fields[0] == action)
          {
            step = 4;
            String[] values = new String[fields.length - 1];
            int field = 1;
            try
            {
              for (; field < fields.length; field++)
              {
                step = 5;
                values[(field - 1)] = ((EditBox)form.findById(fields[field])).getValue();
              }
              step = 6;
              setState(1);
              step = 6;
              // Recording the action code lets the matching type 20 acknowledgement in
              // processChanges return the screen to ready.
              pendingRequest = action;
              controller.commandQueue.addTask(new PortalActionRequest(screenId, sourceId, action, values));
              step = 7;
              return null;
            }
            catch (ClassCastException castFailure)
            {
              // A listed id that is not an EditBox puts the screen into the error state, with the
              // 1-based field index and the class name as the error text.
              errorText = ("C" + field + ' ' + form.findById(fields[field]).getClass().getName());
              setState(2);
              throw castFailure;
            }
          }
        }
        return null;
      }
    }
    catch (Throwable failure)
    {
      CrashReport.errorText = failure.toString();
      CrashReport.errorPlace = ("portal process action " + action + " " + sourceId + " " + step);
      CrashReport.buildReport();
      return null;
    }
  }
  
  public final void exit(String nextState)
  {
    // Uses reference comparison, so only the same String instance, such as the literal, keeps the
    // components and pending resources when moving to those two states.
    if ((nextState != "disconnected") && (nextState != "tour-start"))
    {
      controller.components.clear();
      ResourceManager.getInstance().clearPending();
    }
  }
  
  /**
   * The tick runs connection and table checks, scrolling, event collection and menu switching
   * inside one try block, and processChanges runs afterwards even if that block failed.
   */
  public final String nextState()
  {
    int step = 0;
    try
    {
      step = 1;
      if (!controller.model.connection.connected)
      {
        step = 2;
        hideMessage();
        return "disconnected";
      }
      step = 3;
      PokerHand hand;
      if ((hand = controller.model.cache.currentTable) == null) {
        hand = controller.model.requests.table;
      }
      if (hand != null) {
        // When processEvents returns true, a tournament table clears the request session while any
        // other drops the cached table. Otherwise a table with a pending action request sends the
        // player back to the game screen.
        if (hand.processEvents())
        {
          if (hand.tournament) {
            controller.model.requests.clearSession();
          } else {
            controller.model.cache.currentTable = null;
          }
        }
        else if (hand.actionRequest != null)
        {
          controller.commandQueue.addTask(new BackToTableNotice());
          return "game";
        }
      }
      step = 4;
      TimerState timer;
      int scrollDelta;
      if ((timer = scroller).delta != 0)
      {
        int delta = timer.delta;
        timer.delta = 0;
        scrollDelta = delta;
      }
      else if (timer.velocity == 0)
      {
        scrollDelta = 0;
      }
      else
      {
        // slow the fling down towards zero
        long elapsed = System.currentTimeMillis() - timer.timestamp;
        boolean negative = timer.velocity < 0;
        // Once 100 ms have passed since the last drag, each tick moves the velocity 20 toward zero
        // and the clamp stops it crossing zero, so 50 runs 30, 10, then 0. The timestamp is not
        // renewed here, so the decay continues on every later tick.
        if ((elapsed > 0L ? elapsed : -elapsed) >= 100L) {
          timer.velocity = (negative ? timer.velocity + 20 : timer.velocity - 20);
        }
        if (negative) {
          timer.velocity = (timer.velocity > 0 ? 0 : timer.velocity);
        } else {
          timer.velocity = (timer.velocity < 0 ? 0 : timer.velocity);
        }
        scrollDelta = timer.velocity;
      }
      FormPanel panel = form;
      if (scrollDelta != 0)
      {
        int offset;
        // A positive delta moves toward the top: the new offset is the current one minus the
        // delta, clamped to 0 and the scrollbar maximum. From 120, a delta of 80 gives 40 and a
        // delta of 150 gives 0.
        if ((offset = (int)panel.scrollState.value - scrollDelta) < 0) {
          panel.setPosition(0);
        } else if (offset > panel.scrollbar.maxValue) {
          panel.setPosition((int)panel.scrollbar.maxValue);
        } else {
          panel.setPosition(offset);
        }
      }
      ComponentList list;
      int count = (list = controller.components).items.size();
      for (int index = 0; index < count; index++)
      {
        int mapping;
        if ((mapping = list.getItem(index).pollEvent()) != 0) {
          pendingActions.addElement(new int[] { mapping, list.getItem(index).id });
        }
      }
      step = 5;
      for (int index = 0; index < pendingActions.size(); index++)
      {
        int[] pending = (int[])pendingActions.elementAt(index);
        String next;
        // The first action that names a next state ends the tick at once with that name.
        if ((next = processAction(pending[0], pending[1])) != null) {
          return next;
        }
      }
      pendingActions.removeAllElements();
      step = 6;
      if (state == 0)
      {
        FormPanel focusPanel;
        // The edit menu replaces the back menu only while the screen is ready and the focused item
        // is an editable EditBox holding text; every other case restores the back menu.
        if (((focusPanel = form).focusIndex != -1) && 
          ((focusPanel.items.elementAt(focusPanel.focusIndex) instanceof EditBox)) && 
          (((EditBox)focusPanel.items.elementAt(focusPanel.focusIndex)).isEditable()) && 
          (((EditBox)focusPanel.items.elementAt(focusPanel.focusIndex)).getTextLength() > 0))
        {
          if (activeMenu != editMenu)
          {
            activeMenu.setVisible(false);
            activeMenu = editMenu;
            activeMenu.setVisible(true);
          }
        }
        else if (activeMenu != backMenu)
        {
          activeMenu.setVisible(false);
          activeMenu = backMenu;
          activeMenu.setVisible(true);
        }
      }
      else if (activeMenu != backMenu)
      {
        activeMenu.setVisible(false);
        activeMenu = backMenu;
        activeMenu.setVisible(true);
      }
    }
    catch (Throwable failure)
    {
      CrashReport.errorText = failure.toString();
      CrashReport.errorPlace = ("portal tick " + step);
      CrashReport.buildReport();
    }
    return processChanges();
  }
  
  /**
   * Applies server messages from the model's portal queue in order; a type 5 message returns a
   * state name, and everything else returns null.
   */
  private String processChanges()
  {
    int step = 0;
    try
    {
      if (prompt != null)
      {
        step = 1;
        switch (prompt.status)
        {
        case 0: 
          processAction(promptAcceptAction, 0);
          prompt = null;
          break;
        case 2: 
          processAction(promptRejectAction, 0);
          prompt = null;
        }
      }
      ObjectList messages = controller.model.portalQueue;
      boolean configured = false;
      // Messages arriving while the configuration request is outstanding count as its reply, so
      // the screen goes ready once they are drained, unless it is in error by then.
      if ((messages.hasItems()) && (pendingRequest == 1985)) {
        configured = true;
      }
      step = 2;
      while (messages.hasItems())
      {
        byte[] message;
        if (messages.items.size() == 0)
        {
          message = null;
        }
        else
        {
          message = (byte[])messages.items.elementAt(0);
          messages.items.removeElementAt(0);
        }
        if (message != null) {
          // The first byte of each message is its type.
          switch (message[0])
          {
          case 1: 
          {
            step = 3;
            // Type 1 replaces the whole screen: title, action table, command menu and form items
            // all come from the parsed spec.
            ScreenSpec spec = controller.midlet.getResources().parseScreen(message, true);
            step = 4;
            screenId = spec.title;
            actionFields.removeAllElements();
            actionFields = spec.actionFields;
            step = 5;
            commandMenu.clearItems();
            MenuCommand[] commands = spec.commands;
            for (int index = 0; index < commands.length; index++) {
              commandMenu.addItem(commands[index]);
            }
            // The menu gets a title only when it holds two or more commands, and it is visible
            // only when it holds at least one.
            if (commands.length > 1) {
              commandMenu.title = controller.midlet.getResources().getString(94);
            }
            if (commands.length > 0) {
              commandMenu.setVisible(true);
            } else {
              commandMenu.setVisible(false);
            }
            step = 6;
            FormPanel panel = form;
            Component[] items = spec.items;
            panel.clearAll();
            for (int index = 0; index < items.length; index++)
            {
              Component item;
              if ((item = items[index]) instanceof MenuPanel) {
                ((MenuPanel)item).form = panel;
              }
              // Items without bounds are placed by the form's flow layout, while items with bounds
              // are kept as floating components at their given position.
              if (item.getBounds().isEmpty())
              {
                panel.layoutControl(item);
                panel.items.addElement(items[index]);
              }
              else
              {
                items[index].setOuterBounds(items[index].getBounds().x, items[index].getBounds().y, items[index].getBounds().width, items[index].getBounds().height);
                panel.floating.addElement(items[index]);
              }
            }
            panel.updateScrollBar();
            panel.sortByOrder();
            // The scroll position returns to the top, with a relayout either way.
            if (panel.scrollState.value == 0L) {
              panel.updateLayout();
            } else {
              panel.setPosition(0);
            }
            panel.dirty = true;
            step = 7;
            FormPanel focusPanel = form;
            int focusId = spec.focusId;
            // Moves focus to the item with the spec's focus id, blurring the old one, and queues
            // event 13, which enter mapped to action -7 so the input button is updated on the next
            // tick.
            for (int index = 0; index < focusPanel.items.size(); index++) {
              if (((Component)focusPanel.items.elementAt(index)).id == focusId)
              {
                if (focusPanel.focusIndex != -1) {
                  ((Component)focusPanel.items.elementAt(focusPanel.focusIndex)).onBlur();
                }
                focusPanel.focusIndex = index;
                ((Component)focusPanel.items.elementAt(focusPanel.focusIndex)).onFocus();
                focusPanel.queueEvent(13);
                focusPanel.dirty = true;
                break;
              }
            }
            continue;
          }
          case 2: 
          {
            step = 8;
            // Type 2 adds to the current screen; each of its parts is optional.
            ScreenSpec spec = controller.midlet.getResources().parseScreen(message, false);
            step = 9;
            if (spec.actionFields != null)
            {
              step = 10;
              Vector extras = spec.actionFields;
              for (int index = 0; index < extras.size(); index++)
              {
                int[] fields = (int[])extras.elementAt(index);
                boolean known = false;
                // An action code already in the table keeps its old field list, and only new codes
                // are appended.
                for (int other = 0; other < actionFields.size(); other++) {
                  if (((int[])actionFields.elementAt(other))[0] == fields[0])
                  {
                    known = true;
                    break;
                  }
                }
                if (!known) {
                  actionFields.addElement(fields);
                }
              }
              step = 11;
            }
            if (spec.items != null)
            {
              step = 12;
              String anchor;
              int anchorIndex;
              // The spec title, when present, is the decimal id of the anchor item, and new flow
              // items go right after it; with no anchor the index is -1, so they go at the front.
              if (((anchor = spec.title) != null) && (anchor.length() != 0))
              {
                Component anchorItem = form.findById(Integer.parseInt(anchor));
                anchorIndex = form.indexOf(anchorItem);
              }
              else
              {
                anchorIndex = -1;
              }
              Component[] items = spec.items;
              for (int index = 0; index < items.length; index++)
              {
                FormPanel panel = form;
                Component item = items[index];
                int position = anchorIndex;
                if ((item.getBounds().isEmpty()) && (position >= -1))
                {
                  panel.layoutControl(item);
                  panel.items.insertElementAt(item, position + 1);
                  // Advancing the anchor keeps the new items in spec order. With the anchor at
                  // index 3, two items land at 4 and 5.
                  anchorIndex++;
                  panel.updateScrollBar();
                  panel.updateLayout();
                }
                else
                {
                  item.setOuterBounds(item.getBounds().x, item.getBounds().y, item.getBounds().width, item.getBounds().height);
                  panel.floating.addElement(item);
                  panel.sortByOrder();
                }
                panel.dirty = true;
              }
              step = 13;
            }
            if (spec.commands != null)
            {
              step = 14;
              MenuCommand[] commands;
              if ((commands = spec.commands).length > 0)
              {
                for (int index = 0; index < commands.length; index++) {
                  commandMenu.addItem(commands[index]);
                }
                // Appended commands reset the menu to mode 1.
                commandMenu.setMode((byte)1);
              }
              step = 15;
            }
            continue;
          }
          case 3: 
          {
            step = 16;
            // Type 3 removes the component whose id is in byte 3 of the message. When the command
            // menu is not auto-hiding and a command's item has that id, the message is skipped.
            if (commandMenu.mode != SelectionMenu.MODE_AUTOHIDE)
            {
              boolean isCommand = false;
              for (int index = 0; index < commandMenu.items.size(); index++) {
                if (((MenuCommand)commandMenu.itemAt(index)).getItem().id == message[3])
                {
                  isCommand = true;
                  break;
                }
              }
              if (isCommand) {
                continue;
              }
            }
            FormPanel panel = form;
            byte removedId = message[3];
            int found = -1;
            for (int index = 0; index < panel.items.size(); index++) {
              if (((Component)panel.items.elementAt(index)).id == removedId)
              {
                found = index;
                break;
              }
            }
            // The flow list is searched before the floating list; only a flow removal needs a
            // scrollbar and layout update.
            if (found != -1)
            {
              panel.items.removeElementAt(found);
              panel.updateScrollBar();
              panel.updateLayout();
              panel.dirty = true;
              continue;
            }
            for (int index = 0; index < panel.floating.size(); index++) {
              if (((Component)panel.floating.elementAt(index)).id == removedId)
              {
                panel.floating.removeElementAt(index);
                panel.dirty = true;
                break;
              }
            }
            continue;
          }
          case 4: 
            form.clearAll();
            continue;
          case 5: 
          {
            String next;
            // Type 5 leaves the screen. A non-empty PORTAL_NEXT attribute is used once, being
            // blanked here, and otherwise the previous state from the history is used.
            if (((next = (String)controller.model.getAttribute("PORTAL_NEXT")) != null) && (next.length() != 0))
            {
              controller.model.setAttribute("PORTAL_NEXT", "");
              return next;
            }
            return controller.peekStateHistory();
          }
          case 6: 
            applyChange(message);
            continue;
          case 7: 
          {
            step = 18;
            // Type 7 carries four UTF strings: title, text, accept code and reject code. Both
            // codes are added as action entries with no fields, so processAction sends them with
            // empty value arrays.
            ByteReader reader = new ByteReader();
            reader.setData(message);
            String title = reader.readUtf8();
            String text = reader.readUtf8();
            
            int acceptAction = Integer.parseInt(reader.readUtf8());
            int[] acceptFields = { acceptAction };
            promptAcceptAction = acceptAction;
            actionFields.addElement(acceptFields);
            
            int rejectAction = Integer.parseInt(reader.readUtf8());
            int[] rejectFields = { rejectAction };
            promptRejectAction = rejectAction;
            actionFields.addElement(rejectFields);
            
            setState(1);
            
            step = 19;
            prompt = MidiPlayer.sendSms(title, text);
            continue;
          }
          case 8: 
          {
            step = 20;
            // Type 8 skips the type byte and opens the UTF string that follows it.
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(message));
            stream.readByte();
            String value = stream.readUTF();
            step = 21;
            controller.midlet.openUrl(value);
            continue;
          }
          case 20: 
          {
            step = 17;
            // Type 20 acknowledges a request by its int code. A match with the pending code
            // returns the screen to ready, unless it is in error, and clears the pending code.
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(message));
            stream.readByte();
            if (stream.readInt() == pendingRequest)
            {
              if (state != 2) {
                setState(0);
              }
              pendingRequest = 0;
            }
            continue;
          }
          default: 
            continue;
          }
        }
      }
      step = 22;
      if (configured) {
        setState(0);
      }
      return null;
    }
    catch (Throwable failure)
    {
      // Only a ModException puts the screen into error, with category, code and a non-zero detail
      // as the error text. Failures from applyChange arrive wrapped in a plain Exception and so
      // only produce a crash report.
      if ((failure instanceof ModException))
      {
        ModException modFailure = (ModException)failure;
        errorText = (modFailure.category + " " + modFailure.code + (modFailure.detail == 0 ? "" : " " + modFailure.detail));
        CrashReport.errorText = ("check changes bum: " + errorText);
        setState(2);
      }
      else
      {
        CrashReport.errorText = failure.toString();
      }
      CrashReport.errorPlace = ("check changes " + step);
      CrashReport.buildReport();
      return null;
    }
  }
  
  /**
   * The message holds a type byte, a skipped short, the component id as a decimal UTF string, a
   * property byte, and then that property's payload. A component of the wrong kind raises
   * ModException(2, 4, id << 8 | property), so id 5 with property 2 gives detail 1282; an unknown
   * property raises (2, 3, property).
   */
  private void applyChange(byte[] data)
    throws Exception
  {
    int componentId = 0;
    byte property = 0;
    try
    {
      DataInputStream stream;
      (stream = new DataInputStream(new ByteArrayInputStream(data))).readByte();
      stream.readShort();
      componentId = Integer.parseInt(stream.readUTF());
      Component target = form.findById(componentId);
      switch (property = stream.readByte())
      {
      case 2: 
      {
        short spriteId = stream.readShort();
        if ((target instanceof ImageBox))
        {
          ((ImageBox)target).setImage(controller.midlet.getResources().getSprite(spriteId));
          return;
        }
        throw new ModException(2, 4, target.id << 8 | property);
      }
      case 3: 
      {
        String text = stream.readUTF();
        if ((target instanceof LabelItem)) {
          ((LabelItem)target).setText(text);
        } else if ((target instanceof EditBox)) {
          ((EditBox)target).setText(text);
        } else if ((target instanceof TextArea))
        {
          // Text containing markup tags is parsed into rich content; plain text is set directly.
          if (TextMarkupParser.containsTag(text)) {
            ((TextArea)target).setContent(new TextMarkupParser().parse(text));
          } else {
            ((TextArea)target).setText(text);
          }
        }
        else if ((target instanceof CheckBoxItem))
        {
          ((CheckBoxItem)target).setText(text);
        }
        else
        {
          if (!(target instanceof TextItem)) {
            throw new ModException(2, 4, target.id << 8 | 3);
          }
          ((TextItem)target).setText(text);
        }
        form.onPropertyChanged(target, (byte)3);
        return;
      }
      case 4: 
      {
        String fontName = stream.readUTF();
        TextFont font = ResourceManager.getInstance().getFont(fontName);
        if ((target instanceof LabelItem)) {
          ((LabelItem)target).setFont(font);
        } else if ((target instanceof TextArea)) {
          ((TextArea)target).setFont(font);
        } else if ((target instanceof EditBox))
        {
          ((EditBox)target).setFont(font);
        }
        else
        {
          if (!(target instanceof CheckBoxItem)) {
            throw new ModException(2, 4, target.id << 8 | 4);
          }
          ((CheckBoxItem)target).setFont(font);
        }
        form.onPropertyChanged(target, (byte)4);
        return;
      }
      case 5: 
      {
        byte align = stream.readByte();
        if ((target instanceof LabelItem))
        {
          ((LabelItem)target).setAlign(align);
          return;
        }
        if ((target instanceof TextArea))
        {
          ((TextArea)target).setAlign(align);
          return;
        }
        if ((target instanceof EditBox))
        {
          ((EditBox)target).setAlign(align);
          return;
        }
        // An alignment for any other component kind is ignored without an error, and so is
        // property 39 below.
        break;
      }
      case 19: 
        target.setLayer(stream.readByte());
        form.onPropertyChanged(target, property);
        return;
      case 24: 
        target.setVisible(stream.readBoolean());
        form.onPropertyChanged(target, property);
        return;
      case 32: 
      {
        String text = stream.readUTF();
        if ((target instanceof ImageBox))
        {
          ((ImageBox)target).setModeByName(text);
          form.onPropertyChanged(target, property);
          return;
        }
        throw new ModException(2, 4, target.id << 8 | property);
      }
      case 33: 
      {
        short paddingX = stream.readShort();
        short paddingY = stream.readShort();
        if ((target instanceof ImageBox))
        {
          ((ImageBox)target).setCellPadding(paddingX, paddingY);
          form.onPropertyChanged(target, property);
          return;
        }
        throw new ModException(2, 4, target.id << 8 | property);
      }
      case 35: 
      {
        String fontName = stream.readUTF();
        if ((target instanceof TextItem))
        {
          ((TextItem)target).setRenderer(controller.midlet.getResources().getButtonStyle(fontName));
          return;
        }
        throw new ModException(2, 4, target.id << 8 | property);
      }
      case 36: 
      {
        byte mode = stream.readByte();
        if ((target instanceof EditBox))
        {
          ((EditBox)target).setInputMode(mode);
          return;
        }
        throw new ModException(2, 4, target.id << 8 | property);
      }
      case 37: 
      {
        boolean enabled = stream.readBoolean();
        if ((target instanceof EditBox))
        {
          ((EditBox)target).setEditable(enabled);
          return;
        }
        throw new ModException(2, 4, target.id << 8 | property);
      }
      case 38: 
      {
        String hint = stream.readUTF();
        if ((target instanceof EditBox))
        {
          ((EditBox)target).setHint(hint);
          return;
        }
        throw new ModException(2, 4, target.id << 8 | property);
      }
      case 39: 
      {
        int index = stream.readInt();
        if ((target instanceof EditBox))
        {
          ((EditBox)target).setColor(index);
          return;
        }
        break;
      }
      case 40: 
      {
        boolean checked = stream.readBoolean();
        if ((target instanceof CheckBoxItem))
        {
          ((CheckBoxItem)target).setChecked(checked);
          return;
        }
        throw new ModException(2, 4, target.id << 8 | property);
      }
      case 52: 
      {
        // horizontal alignment inside the form: 0 left, 1 centre, 2 right
        byte align = stream.readByte();
        FormPanel panel = form;
        // The usable width excludes the scrollbar and padding on both sides. With a width of 240,
        // a scrollbar of 6 and padding of 4 it is 226, so a 100-wide item centres at x + 4 + 63
        // and right-aligns at x + 130.
        int innerWidth = panel.bounds.width - panel.scrollBarWidth - (panel.padding << 1);
        Rectangle rect = target.getBounds();
        switch (align)
        {
        case 0: 
          target.setPosition(panel.bounds.x + panel.padding, rect.y);
          return;
        case 1: 
          target.setPosition(panel.bounds.x + panel.padding + (innerWidth - rect.width) / 2, rect.y);
          return;
        case 2: 
          target.setPosition(panel.bounds.x + innerWidth - rect.width + panel.padding, rect.y);
          break;
        default: 
          break;
        }
        return;
      }
      case 53: 
      {
        short x = stream.readShort();
        short y = stream.readShort();
        short width = stream.readShort();
        short height = stream.readShort();
        if ((target instanceof ImageBox))
        {
          target.setOuterBounds(x, y, width, height);
          form.onPropertyChanged(target, property);
          return;
        }
        throw new ModException(2, 4, target.id << 8 | property);
      }
      case 54: 
      {
        boolean enabled = stream.readByte() != 0;
        if ((target instanceof ImageBox))
        {
          ((ImageBox)target).setEnabled(enabled);
          form.onPropertyChanged(target, property);
          return;
        }
        throw new ModException(2, 4, target.id << 8 | property);
      }
      case 56: 
      {
        short first = stream.readShort();
        // The payload is one short, a count byte, and that many further shorts.
        int[] values = new int[stream.readByte() + 1];
        values[0] = first;
        for (int index = 1; index < values.length; index++) {
          values[index] = stream.readShort();
        }
        return;
      }
      case 57: 
      {
        short rowCount;
        // The payload is a short row count followed by that many UTF strings.
        String[] rows = new String[rowCount = stream.readShort()];
        for (int index = 0; index < rowCount; index++) {
          rows[index] = stream.readUTF();
        }
        if ((target instanceof ListView))
        {
          ((ListView)target).setItems(rows);
          return;
        }
        throw new ModException(2, 4, target.id << 8 | property);
      }
      case 58: 
      {
        short index = stream.readShort();
        if ((target instanceof ListView))
        {
          ((ListView)target).setSelectedIndex(index);
          return;
        }
        throw new ModException(2, 4, target.id << 8 | property);
      }
      case 59: 
      {
        boolean hidden = stream.readBoolean();
        if ((target instanceof TextItem))
        {
          ((TextItem)target).setDisabled(hidden);
          return;
        }
        throw new ModException(2, 4, target.id << 8 | property);
      }
      default: 
        throw new ModException(2, 3, property);
      }
      return;
    }
    catch (Throwable failure)
    {
      // Every failure, including the ModExceptions above, is rethrown as a plain Exception naming
      // the component id and property for the crash report.
      throw new Exception("Mod component: " + componentId + " " + property + " " + failure.toString());
    }
  }
}
