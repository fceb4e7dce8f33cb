/*
 * Tracks one poker table's live hand on the client: seats, bets, pot, board and the local player's
 * seat, updated from incoming table messages, with visual effects queued as it goes. Callers hand
 * messages to enqueue. processEvents first retires finished effects and runs their follow-up, such
 * as choosing the next player to act or updating the pot. Once no effect blocks, it applies every
 * queued message in arrival order, through applyAction for TableEvent and handleEvent for other
 * types. Both paths share the players array, roundBets, the TableState and the effects vector, and
 * both pass the turn through setCurrentSeat, which replaces the turn timer and highlight effects.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class PokerHand
{
	public final GameStateController game;
	public ChipRequests chips;
	public final TableState state;
	public Stakes stakes;
	/**
	 * Indexed by seat number with seatCount slots; empty seats hold null, so loops over seats
	 * check for null before reading an entry.
	 */
	public final PlayerEntry[] players;
	/**
	 * Chips each seat has put in during the current betting round. collectBets, resetBets and a
	 * new deal zero them; collectBets first reports them to a bet-collection effect.
	 */
	public final long[] roundBets;
	/**
	 * Messages from enqueue, held until processEvents finds no blocking effect; then all are
	 * applied in arrival order and the vector is emptied.
	 */
	private final Vector pendingEvents = new Vector();
	/**
	 * Stateful effects; processEvents removes each one whose isDone is true and holds back queued
	 * messages while any reports isBlocking.
	 */
	public final Vector effects = new Vector();
	public TextBlock message;
	/**
	 * Cards gathered by the win-message builders: the first winner's five, then cards not already
	 * listed from tied winners.
	 */
	public byte[] winningCards;
	/**
	 * Set by the win-message builders when the hero seat is among the winners sharing the top
	 * hand; cleared when a new deal starts.
	 */
	public boolean localPlayerInvolved;
	/**
	 * Set only by the type-31 table event and returned by processEvents.
	 */
	private boolean finished;
	public long minBuyIn;
	private long maxBuyIn;
	/**
	 * First seat to post a big blind in the current deal, or -1 until one does; after a deal
	 * animation the turn starts from the seat after this one.
	 */
	private byte bigBlindSeat;
	/**
	 * newSeat and buyIn must hold the requested seat and stack before a SitDownReply arrives,
	 * since that branch builds the hero entry from them.
	 */
	public byte newSeat;
	public long buyIn;
	public boolean seated;
	public String sitDownError;
	public boolean waiting;
	public ActionOptions actionRequest;
	/**
	 * Seat of the local player, or -1 when this client has no seat at the table.
	 */
	public byte heroSeat = -1;
	/**
	 * The hero's own two cards, kept when the hero folds while holding known cards; cleared at the
	 * next deal.
	 */
	public byte[] foldedCards;
	public LazyImage view;
	public boolean viewChanged;
	/**
	 * Chips shown in the middle: totalPot minus the bets still in front of players. The
	 * constructor derives it, a finished bet-collection effect copies totalPot into it, and a deal
	 * or hand end zeroes it.
	 */
	public long pot;
	public byte buttonSeat;
	/**
	 * Set when the hero is found at construction on a non-tournament table; the first BuyInLimits
	 * reply consumes it to mark startStack as in use.
	 */
	private boolean startPending;
	private long startStack;
	public final boolean tournament;

	/**
	 * Resolves the stakes, fills the seat array, derives the middle pot and opens the turn on the
	 * table's current seat. A cash table must find its stakes id in the cached stakes list, or a
	 * RuntimeException is thrown once the last entry fails to match; a tournament takes the stakes
	 * held in the model's requests.
	 */
	private PokerHand(GameStateController game, TableState state, SeatRecord[] records, boolean tournament)
	{
		this.game = game;
		this.chips = new ChipRequests(game);
		this.state = state;
		this.tournament = tournament;

		if (!this.tournament)
		{
			final Stakes[] stakesList = game.model.cache.stakes;

			for (int i = 0; i < stakesList.length; ++i)
			{
				if (stakesList[i].id == state.stakesId)
				{
					this.stakes = stakesList[i];
					break;
				}
				else if (i == stakesList.length - 1)
				{
					throw new RuntimeException();
				}
			}
		}
		else
		{
			this.stakes = game.model.requests.stakes;
		}

		this.players = new PlayerEntry[state.seatCount];
		boolean limitsRequested = false;

		// Each record lands at its own seat index, so records must carry distinct seats below
		// seatCount.
		for (int i = 0; i < records.length; ++i)
		{
			final PlayerEntry player = new PlayerEntry(game, records[i], this.tournament);
			this.players[records[i].seat] = player;

			// The hero's stack at this point is kept so the first BuyInLimits reply can mark it as
			// in use on the account quota.
			if (player.hero)
			{
				this.heroSeat = records[i].seat;
				this.startStack = player.stack;

				if (!this.tournament)
				{
					// limitsRequested stops the check after the loop from queuing a second type-33
					// message, so a cash table queues one per hero record or, with none, one after
					// the loop.
					this.startPending = true;
					game.commandQueue.addTask(new TypedMessage((byte) 33));
					limitsRequested = true;
				}

				this.buttonSeat = state.visible;
			}
		}

		// Example: totalPot 300 with bets of 50 and 100 still in front of two players gives pot
		// 150.
		this.pot = state.totalPot;
		this.roundBets = new long[state.seatCount];

		for (int i = 0; i < this.roundBets.length; ++i)
		{
			if (this.players[i] != null)
			{
				this.roundBets[i] = this.players[i].bet;
				this.pot -= this.roundBets[i];
			}
		}

		// Goes through setCurrentSeat so the turn timer and highlight effects start; a turn seat
		// other than -1 must hold a player.
		this.setCurrentSeat(state.turnSeat);

		if (!limitsRequested && !this.tournament)
		{
			game.commandQueue.addTask(new TypedMessage((byte) 33));
		}
	}

	/**
	 * The byte argument only selects this overload; it builds a cash-table hand.
	 */
	private PokerHand(GameStateController game, TableState state, SeatRecord[] records, byte dummy)
	{
		this(game, state, records, false);
	}

	/**
	 * Unloads the previous image before holding the new one and raises viewChanged, which this
	 * class never lowers.
	 */
	public final void setView(final LazyImage view)
	{
		if (this.view != null)
		{
			this.view.unload();
		}

		this.view = view;
		this.viewChanged = true;
	}

	/**
	 * Records the hero's table and seat in the persistent settings for the stakes currency, writes
	 * them as a record, then releases the matching account quota and charges it with the given
	 * stack. Currency 0 writes stakes id, table id and seat; currency 1 writes limit, table id,
	 * seat and stakes id, so any reader must use the same field order.
	 */
	private void saveSeat(final long stack)
	{
		QuotaCounter quota = null;

		if (this.stakes.currency == 0)
		{
			quota = this.game.model.getAccount().credits;
			final PersistentSettings settings = this.game.model.settings;
			final long id = this.state.id;
			final byte seatIndex = this.heroSeat;
			final long stakesId = this.stakes.id;

			try
			{
				settings.playStakesId = stakesId;
				settings.playTableId = id;
				settings.playSeat = seatIndex;

				final ByteArrayOutputStream sink = new ByteArrayOutputStream();
				final DataOutputStream writer = new DataOutputStream(sink);
				writer.writeLong(settings.playStakesId);
				writer.writeLong(settings.playTableId);
				writer.writeByte(settings.playSeat);
				// A failed write is only reported through CrashReport; the settings keep the new
				// values and the quota update below still runs.
				this.game.midlet.saveRecord("PMUT", sink.toByteArray());
			}
			catch (final Exception error)
			{
				CrashReport.errorText = error.toString();
				CrashReport.errorPlace = new StringBuffer().append("setPMUT ").append(stakesId).append(' ').append(id).toString();
				CrashReport.buildReport();
			}
		}
		else if (this.stakes.currency == 1)
		{
			quota = this.game.model.getAccount().balance;
			final PersistentSettings settings = this.game.model.settings;
			final byte limit = this.stakes.limit;
			final long tableId = this.state.id;
			final long stakesId = this.stakes.id;
			final byte seatIndex = this.heroSeat;

			try
			{
				settings.realLimit = limit;
				settings.realTableId = tableId;
				settings.realSeat = seatIndex;
				settings.realStakesId = stakesId;

				final ByteArrayOutputStream sink = new ByteArrayOutputStream();
				final DataOutputStream writer = new DataOutputStream(sink);
				writer.writeByte(settings.realLimit);
				writer.writeLong(settings.realTableId);
				writer.writeByte(settings.realSeat);
				writer.writeLong(settings.realStakesId);
				this.game.midlet.saveRecord("RMUT", sink.toByteArray());
			}
			catch (final Exception error)
			{
				CrashReport.errorText = error.toString();
				CrashReport.errorPlace = new StringBuffer().append("setRMUT ").append(limit).append(' ').append(tableId).toString();
				CrashReport.buildReport();
			}
		}

		quota.release();
		quota.use(stack);
	}

	public final ChipRequests getChips()
	{
		return this.chips;
	}

	public final TableState getState()
	{
		return this.state;
	}

	public final Stakes getStakes()
	{
		return this.stakes;
	}

	public final PlayerEntry[] getPlayers()
	{
		return this.players;
	}

	/**
	 * -1 in heroSeat means no local seat; any non-negative value is a seat index.
	 */
	public final boolean hasLocalSeat()
	{
		if (this.heroSeat >= 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * The type-29 and type-31 events clear the hero entry together with heroSeat, so this returns
	 * null once the hero leaves.
	 */
	public final PlayerEntry getLocalPlayer()
	{
		if (this.heroSeat >= 0)
		{
			return this.players[this.heroSeat];
		}

		return null;
	}

	public final ActionOptions getActionRequest()
	{
		return this.actionRequest;
	}

	public final long getMinBuyIn()
	{
		return this.minBuyIn;
	}

	public final long getMaxBuyIn()
	{
		return this.maxBuyIn;
	}

	/**
	 * Decides whether the current betting round needs no more action. Streets 0 and 5 never count
	 * as settled. Otherwise the highest bet among status 0 and 3 players sets a threshold that
	 * every status-0 player must match; with at most one status-0 player that is enough, else each
	 * one must also be selected. Example: currentBet 100, two status-0 players at 100 who are both
	 * selected, and a status-3 player at 40 give true.
	 */
	private boolean isRoundOver()
	{
		if (this.state.street == 0 || this.state.street == 5)
		{
			return false;
		}

		// Counts status-0 players.
		int active = 0;

		{
			int i = 0;

			while (i < this.state.seatCount)
			{
				final PlayerEntry entry;

				if ((entry = this.players[i]) != null && entry.status == 0)
				{
					++active;
				}

				i++;
			}
		}

		// Highest bet among status 0 or 3 players; stays 0 if nobody has bet.
		long threshold = 0L;
		int i = 0;

		while (i < this.state.seatCount)
		{
			final PlayerEntry entry;

			if ((entry = this.players[i]) != null && (entry.status == 0 || entry.status == 3))
			{
				if (entry.bet > threshold)
				{
					threshold = entry.bet;
				}
			}

			i++;
		}

		i = 0;

		while (i < this.state.seatCount)
		{
			final PlayerEntry entry;

			if ((entry = this.players[i]) != null && entry.status == 0)
			{
				// When the table's current bet equals the threshold, each status-0 bet must equal
				// it exactly; otherwise reaching the threshold is enough. Example: currentBet 200
				// with the highest such bet at 150 lets a player at 150 pass.
				if (this.state.currentBet == threshold)
				{
					if (entry.bet != this.state.currentBet)
					{
						return false;
					}
				}
				else if (entry.bet < threshold)
				{
					return false;
				}
			}

			i++;
		}

		// with at most one active player the bets are already settled
		if (active <= 1)
		{
			return true;
		}

		// Every status-0 player must be selected, which the check, call, bet, raise and type-64
		// actions set and resetBets clears.
		i = 0;

		while (i < this.state.seatCount)
		{
			final PlayerEntry entry;

			if ((entry = this.players[i]) != null && entry.status == 0 && !entry.selected)
			{
				return false;
			}

			i++;
		}

		return true;
	}

	/**
	 * Moves the turn to seat, or to nobody with -1, and rebuilds the turn effects. Old
	 * VibrateAlert and BlinkCondition effects are removed, the latter after disabling the player
	 * it targeted, and new ones are added for the seat. A pending action request survives only
	 * when the turn goes to the hero. A seat other than -1 must hold a player.
	 */
	private void setCurrentSeat(final byte seat)
	{
		this.state.turnSeat = seat;
		int i = 0;

		// The index steps back after each removal so the element that slides into the freed slot
		// is not skipped.
		while (i < this.effects.size())
		{
			if (this.effects.elementAt(i) instanceof VibrateAlert)
			{
				this.effects.removeElementAt(i);
				i--;
			}

			i++;
		}

		if (this.actionRequest != null)
		{
			if (seat == -1 || !this.players[seat].hero)
			{
				this.actionRequest = null;
			}
		}

		if (seat != -1)
		{
			PlayerEntry.setLabel(this.players[seat], null);
			// At street 5 the timer length is level/3, e.g. level 30 gives 10; on other streets it
			// is turnSeconds for a visible player and awaySeconds otherwise.
			int seconds = this.state.level / 3;

			if (this.state.street != 5)
			{
				if (this.players[seat].visible)
				{
					seconds = this.state.turnSeconds;
				}
				else
				{
					seconds = this.state.awaySeconds;
				}
			}

			this.effects.addElement(new VibrateAlert(this.game, seat, seconds));
		}

		int j = 0;

		while (j < this.effects.size())
		{
			final Stateful effect;

			if ((effect = (Stateful) this.effects.elementAt(j)) instanceof BlinkCondition)
			{
				final BlinkCondition blink;

				// The old highlight's seat may have been emptied since, so the player is disabled
				// only if still present.
				if ((blink = (BlinkCondition) effect).target.players[blink.seat] != null)
				{
					blink.target.players[blink.seat].enabled = false;
				}

				this.effects.removeElementAt(j);
				j--;
			}

			j++;
		}

		if (seat != -1)
		{
			this.effects.addElement(new BlinkCondition(this, seat));
		}
	}

	/**
	 * When a bet is open this round, gathers the seats with non-zero round bets into parallel seat
	 * and amount arrays for a BetCollection effect, then zeroes every round bet; with currentBet 0
	 * nothing happens. The pot figure changes only when processEvents sees that effect finish.
	 * Example: roundBets {0, 50, 100} gives seats {1, 2} and amounts {50, 100}.
	 */
	private void collectBets()
	{
		int j;

		if (this.state.currentBet > 0L)
		{
			j = 0;
			int j1 = j;

			// The first pass counts the seats so both arrays can be sized exactly.
			while (j1 < this.roundBets.length)
			{
				if (this.roundBets[j1] > 0L)
				{
					j = j + 1;
				}

				j1++;
			}

			if (j > 0)
			{
				final byte[] seats = new byte[j];
				final long[] amounts = new long[j];
				int j2 = 0;
				int k = 0;

				while (k < this.roundBets.length)
				{
					if (this.roundBets[k] > 0L)
					{
						seats[j2] = (byte) k;
						amounts[j2] = this.roundBets[k];
						j2 = j2 + 1;
					}

					k++;
				}

				this.effects.addElement(new BetCollection(seats, amounts));
			}

			for (j = 0; j < this.roundBets.length; j = j + 1)
			{
				this.roundBets[j] = 0L;
			}
		}
	}

	/**
	 * Scans in increasing seat order from the seat after fromSeat, wrapping with modulo, for the
	 * first status-0 player. The scan covers seatCount seats and ends on fromSeat itself, which is
	 * returned when none qualifies. Example: seatCount 6 and fromSeat 4 check 5, 0, 1, 2, 3, 4;
	 * fromSeat -1 checks seats 0 to 5.
	 */
	private byte nextSeat(byte fromSeat)
	{
		int i = fromSeat + 1;

		while (i < fromSeat + 1 + this.state.seatCount)
		{
			final int j;

			if (this.players[j = i % this.state.seatCount] != null && this.players[j].status == 0)
			{
				return (byte) j;
			}

			i++;
		}

		return fromSeat;
	}

	/**
	 * Like nextSeat, but wants a status 0 or 3 player who is not selected and whose cards are null
	 * or start with 53, and returns -1 when none is found. The showdown handlers use it to pass
	 * the turn from one player to the next.
	 */
	private byte nextActor(byte fromSeat)
	{
		int i = fromSeat + 1;

		while (i < fromSeat + 1 + this.state.seatCount)
		{
			final int j;

			if (this.players[j = i % this.state.seatCount] != null && (this.players[j].status == 0 || this.players[j].status == 3) && !this.players[j].selected && (this.players[j].cards == null || this.players[j].cards[0] == 53))
			{
				return (byte) j;
			}

			i++;
		}

		return -1;
	}

	/**
	 * Applies one non-TableEvent message to the table state; message types not tested below change
	 * nothing.
	 */
	private void handleEvent(final Handler event)
	{
		if (event instanceof BlindLevel)
		{
			// The new stakes also go into the model's request stakes, which a tournament hand
			// constructed later starts from.
			this.stakes = ((BlindLevel) event).stakes;
			this.game.model.requests.stakes = this.stakes;
			return;
		}
		else if (event instanceof AntesPosted)
		{
			final byte[] data = ((AntesPosted) event).seats;
			final long ante = this.stakes.ante;

			for (int i = 0; i < data.length; i++)
			{
				long score;
				long amount;

				// Each listed seat pays the ante or its whole stack if smaller, taking status 3
				// when the stack runs out. Example: stack 30 and ante 50 take 30 and set status 3.
				// The ante reaches totalPot but not the round bets or the middle pot figure.
				if ((amount = Math.min(score = this.players[data[i]].stack, ante)) == score)
				{
					final PlayerEntry player = this.players[data[i]];
					player.status = 3;
				}

				this.players[data[i]].takeFromStack(amount);
				this.state.totalPot += amount;
			}

			return;
		}
		else if (event instanceof HandFinished)
		{
			// Clears the board, pot and turn; every player whose status is not 1 becomes status 2
			// and gets the 54 pair, and the win message is dropped.
			this.state.street = 0;
			this.state.dealerSeat = -1;
			this.state.currentBet = 0L;
			this.state.totalPot = 0L;
			this.pot = 0L;
			this.state.board = new byte[]{54, 54, 54, 54, 54};
			int j = 0;

			while (j < this.state.seatCount)
			{
				if (this.players[j] != null)
				{
					if (this.players[j].getStatus() != 1)
					{
						this.players[j].setStatus((byte) 2);
					}

					this.players[j].setCards(new byte[]{54, 54});
				}

				j++;
			}

			this.state.turnSeat = -1;
			this.message = null;
			return;
		}
		else if (event instanceof FlopCards)
		{
			// The flop, turn and river branches share one pattern: fill the board slots, set
			// street 2, 3 or 4, clear the round's bets, then either leave nobody on turn when the
			// round needs no action or give the turn to the first status-0 player after the
			// dealer.
			final FlopCards triBytePacket = (FlopCards) event;
			this.state.board[0] = triBytePacket.getCards()[0];
			this.state.board[1] = triBytePacket.getCards()[1];
			this.state.board[2] = triBytePacket.getCards()[2];
			this.state.street = 2;
			this.resetBets();

			if (this.isRoundOver())
			{
				this.collectBets();
				this.setCurrentSeat((byte) -1);
				return;
			}

			this.setCurrentSeat(this.nextSeat(this.state.dealerSeat));
			return;
		}
		else if (event instanceof TurnCard)
		{
			final TurnCard bytePacket = (TurnCard) event;
			this.state.board[3] = bytePacket.card;
			this.state.street = 3;
			this.resetBets();

			if (this.isRoundOver())
			{
				this.collectBets();
				this.setCurrentSeat((byte) -1);
				return;
			}

			this.setCurrentSeat(this.nextSeat(this.state.dealerSeat));
			return;
		}
		else if (event instanceof RiverCard)
		{
			final RiverCard statusPacket = (RiverCard) event;
			this.state.board[4] = statusPacket.card;
			this.state.street = 4;
			this.resetBets();

			if (this.isRoundOver())
			{
				this.collectBets();
				this.setCurrentSeat((byte) -1);
				return;
			}

			this.setCurrentSeat(this.nextSeat(this.state.dealerSeat));
			return;
		}
		else if (event instanceof Showdown)
		{
			// Selection is cleared first because nextActor skips selected players; each player who
			// then shows or mucks is marked selected and the turn moves on from their seat.
			int j = 0;

			while (j < this.state.seatCount)
			{
				if (this.players[j] != null)
				{
					PlayerEntry.setSelected(this.players[j], false);
				}

				j++;
			}

			this.state.street = 5;
			this.state.turnSeat = -1;
			this.setCurrentSeat(this.nextActor(this.state.dealerSeat));
			return;
		}
		else if (event instanceof WinnersMessage)
		{
			final CardResult[] items;

			// An empty winner list ends the hand with no message, award effect or stack change.
			if ((items = ((WinnersMessage) event).winners).length == 0)
			{
				this.state.totalPot = 0L;
				this.state.currentBet = 0L;
				this.state.street = 0;
				this.resetBets();
				this.setCurrentSeat((byte) -1);
				return;
			}

			// Built first, which also sets winningCards and localPlayerInvolved from the winners.
			this.message = this.buildWinMessage(items);
			final byte[] seats = new byte[items.length];
			final long[] amounts = new long[items.length];

			// A winner seat that has since emptied keeps its place in the award arrays but credits
			// no stack.
			for (byte i = 0; i < items.length; i++)
			{
				seats[i] = items[i].seat;
				amounts[i] = items[i].amount;

				if (this.players[seats[i]] != null)
				{
					this.players[seats[i]].addToStack(amounts[i]);
				}
			}

			this.pot = 0L;
			this.effects.addElement(new PotAward(seats, amounts));
			this.state.totalPot = 0L;
			this.state.currentBet = 0L;
			// Street 5 is set before resetBets so that status-3 players drop to status 2.
			this.state.street = 5;
			this.resetBets();
			this.setCurrentSeat((byte) -1);
			this.effects.addElement(new DelayTimer());
			return;
		}
		else if (event instanceof SeatsDealt)
		{
			// Seats not at status 1, 3 or 4 go to status 2, then listed seats not at status 1 or 3
			// go to status 0. The local account is recognised by comparing player names with the
			// account name.
			final byte[] data = ((SeatsDealt) event).seats;

			{
				int i = 0;

				while (i < this.state.seatCount)
				{
					final PlayerEntry entry;

					if ((entry = this.players[i]) != null && entry.getStatus() != 1 && entry.getStatus() != 4 && entry.getStatus() != 3)
					{
						entry.setStatus((byte) 2);
					}

					i++;
				}
			}

			boolean localSeated = false;
			int i = 0;

			while (i < data.length)
			{
				final PlayerEntry entry;

				if ((entry = this.players[data[i]]) != null && entry.getStatus() != 1 && entry.getStatus() != 3)
				{
					entry.setStatus((byte) 0);

					if (entry.getName().equals(this.game.getModel().getAccount().name))
					{
						localSeated = true;
					}
				}

				i++;
			}

			// Only when the local account is not dealt in does this branch queue a deal animation,
			// with 53 pairs for every listed seat; the HoleCardsMessage branch queues one carrying
			// the account's own cards.
			if (!localSeated)
			{
				final byte[][] cards = new byte[data.length][2];
				int j = 0;

				while (j < data.length)
				{
					cards[j] = new byte[]{53, 53};
					j++;
				}

				this.setCurrentSeat((byte) -1);
				this.effects.addElement(new FrameAnimator(this, data, cards));
			}

			return;
		}
		else if (event instanceof HoleCardsMessage)
		{
			// Animates a deal to each status 0 or 3 seat: the seat whose name matches the account
			// gets the received cards, the rest get 53 pairs. Two passes count and then fill, so
			// the arrays are sized exactly. When the animation finishes, processEvents gives the
			// turn to the first status-0 player after bigBlindSeat.
			final byte[] ownCards = ((HoleCardsMessage) event).cards;
			int counter = 0;

			{
				int j = 0;

				while (j < this.state.seatCount)
				{
					final PlayerEntry entry;

					if ((entry = this.players[j]) != null && (entry.getStatus() == 0 || entry.getStatus() == 3))
					{
						counter++;
					}

					j++;
				}
			}

			final byte[] seats = new byte[counter];
			final byte[][] cards = new byte[counter][2];
			int k = 0;
			int m = 0;

			while (m < this.state.seatCount)
			{
				final PlayerEntry entry;

				if ((entry = this.players[m]) != null && (entry.getStatus() == 0 || entry.getStatus() == 3))
				{
					seats[k] = (byte) m;

					if (entry.getName().equals(this.game.getModel().getAccount().name))
					{
						cards[k] = ownCards;
					}
					else
					{
						cards[k] = new byte[]{53, 53};
					}

					k++;
				}

				m++;
			}

			// The turn is cleared so no timer or highlight runs during the animation.
			this.setCurrentSeat((byte) -1);
			this.effects.addElement(new FrameAnimator(this, seats, cards));
			return;
		}
		else if (event instanceof PlayerSeated)
		{
			// A newcomer joins with status 2, no bet and the 54 pair, replacing any entry the seat
			// held.
			final PlayerSeated netMessage = (PlayerSeated) event;
			final SeatRecord entry;
			(entry = new SeatRecord()).name = netMessage.name;
			entry.stack = netMessage.stack;
			entry.seat = netMessage.seat;
			entry.bet = 0L;
			entry.level = netMessage.rank;
			entry.cards = new byte[]{54, 54};
			entry.status = 2;
			this.players[entry.seat] = new PlayerEntry(this.game, entry, this.tournament);
			return;
		}
		else if (event instanceof CardsShown)
		{
			CardsShown simple;
			byte seatIndex;

			// Messages naming an empty seat are dropped.
			if (this.players[seatIndex = (simple = (CardsShown) event).seat] == null)
			{
				return;
			}

			this.players[seatIndex].setCards(simple.cards);
			PlayerEntry.setSelected(this.players[seatIndex], true);

			// At showdown the turn moves to the next player still to show; on other streets the
			// turn is cleared.
			if (this.state.street == 5)
			{
				this.setCurrentSeat(this.nextActor(seatIndex));
				return;
			}

			this.setCurrentSeat((byte) -1);
			return;
		}
		else if (event instanceof BuyInLimits)
		{
			// Stores the buy-in range and sets the available amount on credits for currency 0,
			// otherwise on balance. The first such reply after a hero was found at construction on
			// a cash table also sets the starting stack as in use.
			final BuyInLimits timeRange = (BuyInLimits) event;
			this.minBuyIn = timeRange.minBuyIn;
			this.maxBuyIn = timeRange.maxBuyIn;
			QuotaCounter quota;

			if (this.stakes.getCurrency() == 0)
			{
				quota = this.game.getModel().getAccount().credits;
			}
			else
			{
				quota = this.game.getModel().getAccount().balance;
			}

			quota.setAvailable(timeRange.available);

			if (this.startPending)
			{
				this.startPending = false;
				quota.setInUse(this.startStack);
			}

			return;
		}
		else if (event instanceof SitDownReply)
		{
			// waiting is cleared either way. A positive reply seats the hero at newSeat with buyIn
			// as stack and saves the seat, while buttonSeat takes the reply's seat number; a
			// negative reply keeps its label in sitDownError.
			final SitDownReply packet = (SitDownReply) event;
			this.waiting = false;
			this.seated = packet.seated;

			if (this.seated)
			{
				this.buttonSeat = packet.seat;
				final SeatRecord entry;
				(entry = new SeatRecord()).name = this.game.getModel().getAccount().name;
				entry.stack = this.buyIn;
				entry.seat = this.newSeat;
				entry.bet = 0L;
				entry.level = packet.level;
				entry.cards = new byte[]{54, 54};
				entry.status = 2;
				this.players[this.newSeat] = new PlayerEntry(this.game, entry, this.tournament);
				this.heroSeat = this.newSeat;
				this.saveSeat(this.players[this.heroSeat].getStack());
				return;
			}

			this.sitDownError = packet.label;
			return;
		}
		else if (event instanceof ActionPrompt)
		{
			// The request is stored before setCurrentSeat, which keeps it because the seat is the
			// hero's; with heroSeat -1 it would be cleared at once.
			this.actionRequest = ((ActionPrompt) event).options;
			this.setCurrentSeat(this.heroSeat);
			return;
		}
		else if (event instanceof FreeChipsReply)
		{
			// Clears the pending flag and copies the outcome; on success the granted amount is
			// added to the account credits available, whatever this table's currency.
			final FreeChipsReply reply = (FreeChipsReply) event;
			this.chips.freeChipsAsked = false;
			this.chips.freeChipsGranted = reply.success;
			this.chips.freeChipsAmount = reply.amount;
			this.chips.freeChipsError = reply.error;

			if (this.chips.freeChipsGranted)
			{
				final long available = this.chips.game.model.getAccount().credits.available;
				this.chips.game.model.getAccount().credits.setAvailable(available + this.chips.freeChipsAmount);
			}

			return;
		}
		else if (event instanceof AddChipsReply)
		{
			final AddChipsResult timed;

			// On success the hero's quota for this currency is charged, the stack grows for
			// whichever seat is named, and the reply is stored only for the hero. A failed reply
			// is stored whatever seat it names.
			if ((timed = ((AddChipsReply) event).result).success)
			{
				final PlayerEntry player;

				if (PlayerEntry.isHero(player = this.players[timed.seat]))
				{
					QuotaCounter quota;

					if (this.stakes.getCurrency() == 0)
					{
						quota = this.game.getModel().getAccount().credits;
					}
					else
					{
						quota = this.game.getModel().getAccount().balance;
					}

					quota.use(timed.getAmount());
				}

				player.addToStack(timed.getAmount());

				if (PlayerEntry.isHero(player))
				{
					ChipRequests.setAddChipsReply(this.chips, timed);
				}

				return;
			}

			ChipRequests.setAddChipsReply(this.chips, timed);
			return;
		}
	}

	/**
	 * Builds the English winner text, or hands off to buildWinMessageRu when the Language app
	 * property is ru. Any other or missing locale gets an empty block, and winningCards and
	 * localPlayerInvolved are then left as they were. The first winner's hand type and rank drive
	 * the description; each case reads rank as base-13 digits.
	 */
	private TextBlock buildWinMessage(final CardResult[] winners)
	{
		final String locale = this.game.midlet.getAppProperty("Language");

		String lowerLocale = null;

		if (locale == null || !(lowerLocale = locale.toLowerCase()).equals("en"))
		{
			if (lowerLocale != null && lowerLocale.equals("ru"))
			{
				return this.buildWinMessageRu(winners);
			}

			return new TextBlock();
		}

		final TextBlock block = new TextBlock();
		final TextFont whiteShadow = ResourceManager.getInstance().getFont("whiteshadow");
		final TextFont showdown = ResourceManager.getInstance().getFont("showdown");
		final TextFont digitsYellow = ResourceManager.getInstance().getFont("digits_yellow");
		// Everything here starts from winners[0], so the array must be non-empty, which the
		// winners branch of handleEvent checks.
		final byte handType = winners[0].handType;
		final int rank = winners[0].rank;
		final boolean tiebreaker = hasSharedRank(winners);
		// Holds the first winner's five cards plus cards added from tied hands and a
		// four-of-a-kind kicker.
		final byte[] cardsOut = new byte[20];
		int cardCount = 0;

		if (winners[0].cards != null)
		{
			for (int j = 0; j < 5; j++)
			{
				cardsOut[cardCount++] = winners[0].cards[j];
			}
		}

		switch (handType)
		{
			case 0:
				// fallthrough
			case 5:
				{
					// 28561 is 13 to the fourth power, so the quotient is the leading base-13
					// digit. Example: rank 12*28561 + 500 gives highRank 12.
					final byte highRank = (byte) (rank / 28561);

					if (handType == 5)
					{
						block.appendText("FLUSH, ", whiteShadow);
					}

					block.appendText(CardRanks.names[highRank], showdown);
					block.appendText(" HIGH", whiteShadow);
				}

				break;

			case 1:
				{
					final byte highRank;
					// 2197 is 13 cubed: the pair is the top digit and the next digit the first
					// kicker. Example: rank 10336 = 4*2197 + 9*169 + 2*13 + 1 gives pair 4 and
					// kicker 9.
					final byte lowRank = (byte) ((rank - (highRank = (byte) (rank / 2197)) * 13 * 13 * 13) / 169);
					block.appendText("PAIR OF ", whiteShadow);
					block.appendText(CardRanks.names[highRank], showdown);
					block.appendText("S ", whiteShadow);

					if (tiebreaker)
					{
						block.appendText(" WITH ", whiteShadow);
						block.appendText(CardRanks.names[lowRank], showdown);
						block.appendText(" HIGH", whiteShadow);
					}
				}

				break;

			case 2:
				{
					final byte highRank;
					// Example: rank 1736 = 10*169 + 3*13 + 7 gives highRank 10, lowRank 3 and
					// kicker 7.
					final byte lowRank = (byte) ((rank - (highRank = (byte) (rank / 169)) * 13 * 13) / 13);
					final byte kicker = (byte) (rank % 13);
					block.appendText(CardRanks.names[highRank], showdown);
					block.appendText("S ", whiteShadow);
					block.appendText(" OVER ", whiteShadow);
					block.appendText(CardRanks.names[lowRank], showdown);
					block.appendText("S ", whiteShadow);

					if (tiebreaker)
					{
						block.appendText(" WITH ", whiteShadow);
						block.appendText(CardRanks.names[kicker], showdown);
						block.appendText(" HIGH", whiteShadow);
					}
				}

				break;

			case 3:
				{
					final byte highRank;
					final byte lowRank = (byte) ((rank - (highRank = (byte) (rank / 169)) * 13 * 13) / 13);
					block.appendText("THREE ", whiteShadow);
					block.appendText(CardRanks.names[highRank], showdown);
					block.appendText("S ", whiteShadow);

					if (tiebreaker)
					{
						block.appendText(" WITH ", whiteShadow);
						block.appendText(CardRanks.names[lowRank], showdown);
						block.appendText(" HIGH", whiteShadow);
					}
				}

				break;

			// Straights use rank itself as the index into CardRanks.names.
			case 4:
				block.appendText("STRAIGHT TO THE ", whiteShadow);
				block.appendText(CardRanks.names[rank], showdown);
				break;

			case 6:
				{
					final byte highRank;
					// Example: rank 67 = 5*13 + 2 gives highRank 5 and lowRank 2; four of a kind
					// splits the same way.
					final byte lowRank = (byte) (rank % 13);
					block.appendText(CardRanks.names[highRank = (byte) (rank / 13)], showdown);
					block.appendText("S ", whiteShadow);
					block.appendText(" FULL OF ", whiteShadow);
					block.appendText(CardRanks.names[lowRank], showdown);
					block.appendText("S ", whiteShadow);
				}

				break;

			case 7:
				{
					final byte highRank;
					final byte lowRank = (byte) (rank % 13);
					block.appendText("FOUR ", whiteShadow);
					block.appendText(CardRanks.names[highRank = (byte) (rank / 13)], showdown);
					block.appendText("S ", whiteShadow);

					if (tiebreaker)
					{
						block.appendText(" WITH ", whiteShadow);
						block.appendText(CardRanks.names[lowRank], showdown);
						block.appendText(" HIGH", whiteShadow);
						// For a tied four of a kind, the winning hand's cards whose value modulo
						// 13 equals the kicker rank are also appended to the highlighted cards.
						int k = 0;

						while (k < 5)
						{
							if (winners[0].cards[k] % 13 == lowRank)
							{
								cardsOut[cardCount++] = winners[0].cards[k];
							}

							k = k + 1;
						}
					}
				}

				break;

			case 8:
				block.appendText("STRAIGHT FLUSH TO THE ", whiteShadow);
				block.appendText(CardRanks.names[rank], showdown);
				break;

			case 9:
				block.appendText("ROYAL FLUSH", whiteShadow);
				break;
		}

		// Counts winners holding exactly the first winner's hand type and rank and merges their
		// cards into cardsOut without repeats; a tied winner on the hero seat also sets
		// localPlayerInvolved.
		byte winnerCount = 1;

		if (winners[0].seat == this.heroSeat)
		{
			this.localPlayerInvolved = true;
		}

		for (int j = 1; j < winners.length; j = j + 1)
		{
			if (winners[j].handType == handType && winners[j].rank == rank)
			{
				winnerCount++;
				final byte[] cards;

				if ((cards = winners[j].cards) != null)
				{
					for (int k = 0; k < 5; k++)
					{
						boolean merged = false;
						int m = 0;

						while (m < cardCount)
						{
							if (cards[k] == cardsOut[m])
							{
								merged = true;
								break;
							}

							m++;
						}

						if (!merged)
						{
							cardsOut[cardCount++] = cards[k];
						}
					}
				}

				if (winners[j].seat == this.heroSeat)
				{
					this.localPlayerInvolved = true;
				}
			}
		}

		// A dollar sign prefixes amounts only on cash tables whose cached currency is 1.
		String symbol = "";

		if (!this.tournament && this.game.model.cache.currency == 1)
		{
			symbol = "$";
		}

		// Name and amount are inserted before the hand text, at character offsets taken from the
		// inserted strings. Example: "P1 WINS " puts "$50" at offset 8, and " WITH " then goes at
		// offset 11.
		if (winnerCount == 1)
		{
			final String winLabel = new StringBuffer().append(this.players[winners[0].seat].name).append(" WINS ").toString();
			block.insertText(winLabel, whiteShadow, 0);
			final String amountText = new StringBuffer().append(symbol).append(ComponentList.formatAmount(winners[0].amount, false)).toString();
			block.insertText(amountText, digitsYellow, winLabel.length());

			if (block.runs.size() > 2)
			{
				block.insertText(" WITH ", whiteShadow, winLabel.length() + amountText.length());
			}
		}
		else
		{
			// Compares the amounts of entries 1 to winnerCount-1 with the first winner's; only if
			// all match is the shared amount shown with " EACH ".
			boolean sameAmount = true;
			int j = 1;

			while (j < winnerCount)
			{
				if (winners[0].amount != winners[j].amount)
				{
					sameAmount = false;
				}

				j++;
			}

			final String winLabel = new StringBuffer().append(winnerCount).append(" PLAYERS WIN ").toString();
			block.insertText(winLabel, whiteShadow, 0);
			int offset = winLabel.length();

			if (sameAmount)
			{
				final String amountText = new StringBuffer().append(symbol).append(ComponentList.formatAmount(winners[0].amount, false)).toString();
				block.insertText(amountText, digitsYellow, offset);
				// The offset moves past each inserted piece so " WITH " lands after them and ahead
				// of the hand text.
				block.insertText(" EACH ", whiteShadow, offset += amountText.length());
				offset += " EACH ".length();
			}

			block.insertText(" WITH ", whiteShadow, offset);
		}

		// Copied into an exact-length array so callers see only the collected cards.
		this.winningCards = new byte[cardCount];
		int j = 0;

		while (j < cardCount)
		{
			this.winningCards[j] = cardsOut[j];
			j++;
		}

		return block;
	}

	/**
	 * Tells whether another winner has the first winner's hand type and the same leading rank
	 * digits, which decides whether the English text names a kicker. Pairs compare rank/2197,
	 * three of a kind rank/169, two pair and four of a kind rank/13; other hand types never return
	 * true. Example: pair ranks 10336 and 10300 both give 4 under /2197, so the result is true.
	 */
	private static boolean hasSharedRank(final CardResult[] winners)
	{
		final byte winningHandType = winners[0].handType;
		final int winningRank = winners[0].rank;
		int j = 1;

		while (j < winners.length)
		{
			if (winners[j].handType == winningHandType)
			{
				switch (winningHandType)
				{
					case 1:
						if (winningRank / 2197 == winners[j].rank / 2197)
						{
							return true;
						}

						break;

					case 2:
						if (winningRank / 13 == winners[j].rank / 13)
						{
							return true;
						}

						break;

					case 3:
						if (winningRank / 169 == winners[j].rank / 169)
						{
							return true;
						}

						break;

					case 7:
						if (winningRank / 13 == winners[j].rank / 13)
						{
							return true;
						}

						break;
				}
			}

			j++;
		}

		return false;
	}

	/**
	 * Same flow as buildWinMessage for the ru locale: hand text first, then winner name and amount
	 * inserted ahead of it, and the same card merging into winningCards. It reads only the leading
	 * rank digits, adds no kicker text and does not use hasSharedRank.
	 */
	private TextBlock buildWinMessageRu(final CardResult[] winners)
	{
		final TextBlock block = new TextBlock();
		final TextFont whiteShadow = ResourceManager.getInstance().getFont("whiteshadow");
		final TextFont showdown = ResourceManager.getInstance().getFont("showdown");
		final TextFont digitsYellow = ResourceManager.getInstance().getFont("digits_yellow");
		final byte handType = winners[0].handType;
		final int rank = winners[0].rank;
		final byte[] cardsOut = new byte[20];
		int cardCount = 0;

		if (winners[0].cards != null)
		{
			for (int j = 0; j < 5; j++)
			{
				cardsOut[cardCount++] = winners[0].cards[j];
			}
		}

		switch (handType)
		{
			case 0:
				// fallthrough
			case 5:
				{
					final byte highRank = (byte) (rank / 28561);

					if (handType == 5)
					{
						block.appendText(" \u0421 \u0424\u041b\u0415\u0428\u0415\u041c \u0414\u041e ", whiteShadow);
					}
					else
					{
						block.appendText(" \u0421\u041e \u0421\u0422\u0410\u0420\u0428\u0415\u0419 \u041a\u0410\u0420\u0422\u041e\u0419 ", whiteShadow);
					}

					block.appendText(CardRanks.names[highRank], showdown);
				}

				break;

			case 1:
				{
					final byte highRank = (byte) (rank / 2197);
					block.appendText(" \u0421 \u041f\u0410\u0420\u041e\u0419 ", whiteShadow);
					block.appendText(CardRanks.names[highRank], showdown);
				}

				break;

			case 2:
				{
					final byte highRank = (byte) (rank / 169);
					final byte lowRank = (byte) ((rank - highRank * 13 * 13) / 13);
					block.appendText(" \u0421 \u0414\u0412\u0423\u041c\u042f \u041f\u0410\u0420\u0410\u041c\u0418: ", whiteShadow);
					block.appendText(CardRanks.names[highRank], showdown);
					block.appendText(" \u0418 ", whiteShadow);
					block.appendText(CardRanks.names[lowRank], showdown);
				}

				break;

			case 3:
				{
					final byte highRank = (byte) (rank / 169);
					block.appendText(" \u0421 \u0422\u0420\u0415\u041c\u042f ", whiteShadow);
					block.appendText(CardRanks.names[highRank], showdown);
				}

				break;

			case 4:
				block.appendText(" \u0421\u041e \u0421\u0422\u0420\u0418\u0422\u041e\u041c \u0414\u041e ", whiteShadow);
				block.appendText(CardRanks.names[rank], showdown);
				break;

			case 6:
				{
					final byte highRank = (byte) (rank / 13);
					final byte lowRank = (byte) (rank % 13);
					block.appendText(" \u0421 \u0424\u0423\u041b\u041b \u0425\u0410\u0423\u0421 ", whiteShadow);
					block.appendText(CardRanks.names[highRank], showdown);
					block.appendText(" \u041d\u0410\u0414 ", whiteShadow);
					block.appendText(CardRanks.names[lowRank], showdown);
				}

				break;

			case 7:
				{
					final byte highRank = (byte) (rank / 13);
					block.appendText(" \u0421 \u0427\u0415\u0422\u042b\u0420\u042c\u041c\u042f ", whiteShadow);
					block.appendText(CardRanks.names[highRank], showdown);
				}

				break;

			case 8:
				block.appendText(" \u0421\u041e \u0421\u0422\u0420\u0418\u0422 \u0424\u041b\u0415\u0428\u0415\u041c \u0414\u041e ", whiteShadow);
				block.appendText(CardRanks.names[rank], showdown);
				break;

			case 9:
				block.appendText(" \u0421 \u0420\u041e\u042f\u041b \u0424\u041b\u0415\u0428\u0415\u041c", whiteShadow);
				break;
		}

		byte winnerCount = 1;

		if (winners[0].seat == this.heroSeat)
		{
			this.localPlayerInvolved = true;
		}

		int j = 1;

		while (j < winners.length)
		{
			if (winners[j].handType == handType && winners[j].rank == rank)
			{
				winnerCount++;
				final byte[] cards;

				if ((cards = winners[j].cards) != null)
				{
					for (int k = 0; k < 5; k++)
					{
						boolean merged = false;
						int m = 0;

						while (m < cardCount)
						{
							if (cards[k] == cardsOut[m])
							{
								merged = true;
								break;
							}

							m++;
						}

						if (!merged)
						{
							cardsOut[cardCount++] = cards[k];
						}
					}
				}

				if (winners[j].seat == this.heroSeat)
				{
					this.localPlayerInvolved = true;
				}
			}

			j++;
		}

		String symbol = "";

		if (!this.tournament && this.game.model.cache.currency == 1)
		{
			symbol = "$";
		}

		// A single winner gets name and amount; several winners get the count and, only when all
		// their amounts match, the shared amount.
		if (winnerCount == 1)
		{
			final String winLabel = new StringBuffer().append(this.players[winners[0].seat].name).append(" \u0412\u042b\u0418\u0413\u0420\u042b\u0412\u0410\u0415\u0422 ").toString();
			block.insertText(winLabel, whiteShadow, 0);
			block.insertText(new StringBuffer().append(symbol).append(ComponentList.formatAmount(winners[0].amount, false)).toString(), digitsYellow, winLabel.length());
		}
		else
		{
			boolean sameAmount = true;
			j = 1;

			while (j < winnerCount)
			{
				if (winners[0].amount != winners[j].amount)
				{
					sameAmount = false;
				}

				j++;
			}

			final String winLabel = new StringBuffer().append(winnerCount).append(" \u0418\u0413\u0420\u041e\u041a\u041e\u0412 \u0412\u042b\u0418\u0413\u0420\u042b\u0412\u0410\u0415\u0422 ").toString();
			block.insertText(winLabel, whiteShadow, 0);

			if (sameAmount)
			{
				final String amountText = new StringBuffer().append(symbol).append(ComponentList.formatAmount(winners[0].amount, false)).toString();
				block.insertText(amountText, digitsYellow, winLabel.length());
				block.insertText(" \u041a\u0410\u0416\u0414\u042b\u0419", whiteShadow, winLabel.length() + amountText.length());
			}
		}

		this.winningCards = new byte[cardCount];
		j = 0;

		while (j < cardCount)
		{
			this.winningCards[j] = cardsOut[j];
			j++;
		}

		return block;
	}

	/**
	 * Opens a new betting round: currentBet goes to 0 and each status 0, 2 or 3 player loses bet,
	 * label and selected mark, and all round bets are zeroed. At street 5, status-3 players also
	 * drop to status 2, so a caller that needs this sets street 5 first, as the winners branch
	 * does.
	 */
	private void resetBets()
	{
		this.state.currentBet = 0L;
		int i = 0;

		while (i < this.state.seatCount)
		{
			if (this.players[i] != null && (this.players[i].status == 0 || this.players[i].status == 3 || this.players[i].status == 2))
			{
				this.players[i].bet = 0L;
				PlayerEntry.setLabel(this.players[i], null);
				this.players[i].selected = false;

				if (this.state.street == 5 && this.players[i].status == 3)
				{
					this.players[i].status = 2;
				}
			}

			i++;
		}

		i = 0;

		while (i < this.roundBets.length)
		{
			this.roundBets[i] = 0L;
			i++;
		}
	}

	/**
	 * Applies one TableEvent by its type code; unlisted codes change nothing. Any Throwable, for
	 * instance a NullPointerException when the named seat is empty, is caught and reported to
	 * CrashReport with type and seat, so processEvents goes on with the remaining queued events.
	 */
	private void applyAction(final TableEvent action)
	{
		try
		{
			final byte actorSeat = action.getSeat();
			final long actionValue = action.getValue();
			final byte actionType = action.getType();

			switch (actionType)
			{
				// Removes the player at the seat; if it is the hero, heroSeat is cleared and, on a
				// cash table, the quota for the stakes currency is released.
				case 29:
					if (actorSeat >= 0 && actorSeat == this.heroSeat)
					{
						this.heroSeat = -1;

						if (!this.tournament)
						{
							if (this.stakes.getCurrency() == 0)
							{
								this.game.getModel().getAccount().credits.release();
							}
							else if (this.stakes.getCurrency() == 1)
							{
								this.game.getModel().getAccount().balance.release();
							}
						}
					}

					this.players[actorSeat] = null;
					break;

				// Status 1; cards whose first value is 54 or 53 become a 54 pair, while other
				// cards stay in place.
				case 27:
					this.players[actorSeat].setStatus((byte) 1);
					final byte firstCard;

					if ((firstCard = this.players[actorSeat].getCards()[0]) == 54 || firstCard == 53)
					{
						this.players[actorSeat].setCards(new byte[]{54, 54});
					}

					break;

				// Status 2 with cards and bet cleared.
				case 28:
					this.players[actorSeat].setStatus((byte) 2);
					this.players[actorSeat].setCards(new byte[]{54, 54});
					this.players[actorSeat].setBet(0L);
					break;

				// Starts a new deal with the event's seat as dealer: board, pot, bets, labels,
				// selections, cards and the last hand's results are cleared, and players not at
				// status 1 or 4 return to status 0. bigBlindSeat goes to -1 so the first big blind
				// of this deal records its seat.
				case 11:
					final byte oldDealer = this.state.dealerSeat;
					this.state.dealerSeat = action.getSeat();
					this.state.board = new byte[]{54, 54, 54, 54, 54};
					this.state.street = 1;
					this.state.totalPot = 0L;
					this.pot = 0L;
					this.state.currentBet = 0L;
					this.bigBlindSeat = -1;
					int i = 0;

					while (i < this.state.seatCount)
					{
						if (this.players[i] != null)
						{
							if (this.players[i].getStatus() != 1 && this.players[i].getStatus() != 4)
							{
								this.players[i].setStatus((byte) 0);
							}

							this.players[i].setBet(0L);
							PlayerEntry.setLabel(this.players[i], null);
							PlayerEntry.setSelected(this.players[i], false);
							this.players[i].setCards(new byte[]{54, 54});
						}

						i++;
					}

					i = 0;

					while (i < this.roundBets.length)
					{
						this.roundBets[i] = 0L;
						i++;
					}

					this.message = null;
					this.winningCards = null;
					this.localPlayerInvolved = false;
					this.foldedCards = null;

					// The button animation runs only when there was a previous dealer.
					if (oldDealer >= 0)
					{
						this.effects.addElement(new ButtonMove(oldDealer, this.state.dealerSeat));
					}

					// On a tournament table a DelayCondition shows the blinds and any non-zero
					// ante formatted as cents, plus a second line from the current GameInfo when
					// it has a timer.
					if (this.tournament)
					{
						final TextBlock levelText = new TextBlock();
						final ScreenLoader loader = this.game.getMidlet().getResources();
						final TextFont white = ScreenLoader.findFont("white");
						final TextFont brown = ScreenLoader.findFont("brown");
						levelText.appendText(loader.getString(156), white);
						levelText.appendText(new StringBuffer().append(ComponentList.formatCents(this.stakes.getSmallBlind())).append("/").append(ComponentList.formatCents(this.stakes.getBigBlind())).toString(), brown);

						if (this.stakes.getAnte() != 0L)
						{
							levelText.appendText(loader.getString(86), white);
							levelText.appendText(ComponentList.formatCents(this.stakes.getAnte()), brown);
						}

						final GameInfo info;

						// With hasNoLimit the line shows phase and string 171; otherwise it
						// appears only when secondsUsed, secondsTotal or secondsBonus differ from
						// the small blind, big blind or ante, and shows those three values.
						if ((info = this.game.getModel().getRequests().currentState) != null && info.hasTimer)
						{
							if (info.hasNoLimit)
							{
								levelText.appendNewline();
								levelText.appendText(loader.getString(77), white);
								levelText.appendText(" ", white);
								levelText.appendText(Integer.toString(info.phase), brown);
								levelText.appendText(" ", white);
								levelText.appendText(loader.getString(105), white);
								levelText.appendText(": ", white);
								levelText.appendText(loader.getString(171), brown);
							}
							else if (this.stakes.getSmallBlind() != info.secondsUsed || this.stakes.getBigBlind() != info.secondsTotal || this.stakes.getAnte() != info.secondsBonus)
							{
								levelText.appendNewline();
								levelText.appendText(loader.getString(77), white);
								levelText.appendText(" ", white);
								levelText.appendText(Integer.toString(info.phase), brown);
								levelText.appendText(" ", white);
								levelText.appendText(loader.getString(105), white);
								levelText.appendText(": ", white);
								levelText.appendText(new StringBuffer().append(ComponentList.formatCents(info.secondsUsed)).append('/').append(ComponentList.formatCents(info.secondsTotal)).append(info.secondsBonus == 0L ? "" : new StringBuffer().append(loader.getString(86)).append(ComponentList.formatCents(info.secondsBonus)).toString()).toString(), brown);
							}
						}

						this.effects.addElement(new DelayCondition(levelText));
					}

					break;

				// Types 34 and 35 clear and set the visible flag; if it is that seat's turn,
				// setCurrentSeat runs again so the timer restarts with awaySeconds or turnSeconds.
				case 34:
					PlayerEntry.setVisible(this.players[actorSeat], false);

					if (actorSeat == this.state.turnSeat)
					{
						this.setCurrentSeat(actorSeat);
					}

					break;

				case 35:
					PlayerEntry.setVisible(this.players[actorSeat], true);

					if (actorSeat == this.state.turnSeat)
					{
						this.setCurrentSeat(actorSeat);
					}

					break;

				// Lowers totalPot by the event value without touching any stack.
				case 57:
					this.state.totalPot -= actionValue;
					break;

				// Drops the hero seat, releasing the quota on a cash table, and marks the hand
				// finished so processEvents returns true from then on.
				case 31:
					if (this.heroSeat >= 0 && this.players[this.heroSeat] != null)
					{
						if (!this.tournament)
						{
							if (this.stakes.getCurrency() == 0)
							{
								this.game.getModel().getAccount().credits.release();
							}
							else if (this.stakes.getCurrency() == 1)
							{
								this.game.getModel().getAccount().balance.release();
							}
						}

						this.players[this.heroSeat] = null;
						this.heroSeat = -1;
					}

					this.finished = true;
					break;

				// Gives the turn to the seat named by the event.
				case 32:
					this.setCurrentSeat(actorSeat);
					break;

				// At street 5 this hides the player's cards, marks them selected and passes the
				// turn on through nextActor. On other streets the player goes to status 2 unless
				// at 4 and gets the FOLD label.
				case 13:
					if (this.state.street == 5)
					{
						this.players[actorSeat].setCards(new byte[]{54, 54});
						PlayerEntry.setSelected(this.players[actorSeat], true);
						this.setCurrentSeat(this.nextActor(actorSeat));
						break;
					}

					if (this.players[actorSeat].getStatus() != 4)
					{
						this.players[actorSeat].setStatus((byte) 2);
					}

					PlayerEntry.setLabel(this.players[actorSeat], "FOLD");

					if (this.game.getModel().getSettings().isSoundOn())
					{
						this.game.getMidlet().getPlayer().play("/com/fenbeza/res/sounds/fold");
					}

					byte[] cards;

					// A hero fold keeps the two held cards in foldedCards when the first is
					// neither 53 nor 54.
					if (actorSeat == this.heroSeat && (cards = this.players[actorSeat].getCards())[0] != 53 && cards[0] != 54)
					{
						this.foldedCards = new byte[]{cards[0], cards[1]};
					}

					this.players[actorSeat].setCards(new byte[]{54, 54});

					// After the action the round is either closed, with bets collected and nobody
					// on turn, or the turn moves to the next status-0 player after the actor.
					if (this.isRoundOver())
					{
						this.collectBets();
						this.setCurrentSeat((byte) -1);
					}
					else
					{
						this.setCurrentSeat(this.nextSeat(actorSeat));
					}

					break;

				case 17:
					PlayerEntry.setLabel(this.players[actorSeat], "CHECK");

					if (this.game.getModel().getSettings().isSoundOn())
					{
						this.game.getMidlet().getPlayer().play("/com/fenbeza/res/sounds/check");
					}

					PlayerEntry.setSelected(this.players[actorSeat], true);

					if (this.isRoundOver())
					{
						this.collectBets();
						this.setCurrentSeat((byte) -1);
					}
					else
					{
						this.setCurrentSeat(this.nextSeat(actorSeat));
					}

					break;

				// Pays the difference to the current bet, capped by the stack, and a player whose
				// whole stack goes in takes status 3. Example: currentBet 200, bet 50 and stack
				// 100 pay 100, leaving bet 150 and status 3. The amount is added to the round bet
				// and totalPot.
				case 16:
					final long amount = Math.min(this.state.currentBet - this.players[actorSeat].getBet(), this.players[actorSeat].getStack());

					if (amount == this.players[actorSeat].getStack())
					{
						this.players[actorSeat].setStatus((byte) 3);
					}

					this.players[actorSeat].takeFromStack(amount);
					this.players[actorSeat].setBet(this.players[actorSeat].getBet() + amount);
					this.roundBets[actorSeat] += amount;
					this.state.totalPot += amount;
					PlayerEntry.setLabel(this.players[actorSeat], "CALL");

					if (this.game.getModel().getSettings().isSoundOn())
					{
						this.game.getMidlet().getPlayer().play("/com/fenbeza/res/sounds/call");
					}

					PlayerEntry.setSelected(this.players[actorSeat], true);

					if (this.isRoundOver())
					{
						this.collectBets();
						this.setCurrentSeat((byte) -1);
					}
					else
					{
						this.setCurrentSeat(this.nextSeat(actorSeat));
					}

					break;

				case 24:
					// fallthrough
				case 25:
					final long transfer;

					// For bet and raise the event value is the new total bet, so only the
					// difference to the existing bet leaves the stack. Example: a bet of 50 raised
					// to 300 moves 250. A transfer equal to the stack sets status 3.
					if ((transfer = actionValue - this.players[actorSeat].getBet()) == this.players[actorSeat].getStack())
					{
						this.players[actorSeat].setStatus((byte) 3);
					}

					this.players[actorSeat].takeFromStack(transfer);
					this.state.currentBet = actionValue;
					this.players[actorSeat].setBet(actionValue);
					// Round bet, player bet and currentBet all become the new total.
					this.roundBets[actorSeat] = actionValue;
					this.state.totalPot += transfer;

					if (actionType == 24)
					{
						PlayerEntry.setLabelWithValue(this.players[actorSeat], "BET", actionValue);

						if (this.game.getModel().getSettings().isSoundOn())
						{
							this.game.getMidlet().getPlayer().play("/com/fenbeza/res/sounds/bet");
						}
					}
					else
					{
						PlayerEntry.setLabelWithValue(this.players[actorSeat], "RAISE", actionValue);

						if (this.game.getModel().getSettings().isSoundOn())
						{
							this.game.getMidlet().getPlayer().play("/com/fenbeza/res/sounds/raise");
						}
					}

					PlayerEntry.setSelected(this.players[actorSeat], true);

					if (this.isRoundOver())
					{
						this.collectBets();
						this.setCurrentSeat((byte) -1);
					}
					else
					{
						this.setCurrentSeat(this.nextSeat(actorSeat));
					}

					break;

				// Labels DP, marks the player selected and sets status 3 without moving chips.
				case 64:
					PlayerEntry.setLabel(this.players[actorSeat], "DP");
					PlayerEntry.setSelected(this.players[actorSeat], true);
					this.players[actorSeat].setStatus((byte) 3);

					if (this.isRoundOver())
					{
						this.collectBets();
						this.setCurrentSeat((byte) -1);
					}
					else
					{
						this.setCurrentSeat(this.nextSeat(actorSeat));
					}

					break;

				// The first big blind of a deal fixes bigBlindSeat, from which the turn starts
				// after the deal animation. A short stack posts all it has and takes status 3, yet
				// currentBet becomes the full big blind. Example: big blind 20 and stack 12 post
				// 12 and set currentBet 20.
				case 15:
					if (this.bigBlindSeat < 0)
					{
						this.bigBlindSeat = actorSeat;
					}

					final long bigBlind = Math.min(this.stakes.getBigBlind(), this.players[actorSeat].getStack());

					if (bigBlind == this.players[actorSeat].getStack())
					{
						this.players[actorSeat].setStatus((byte) 3);
					}

					this.players[actorSeat].takeFromStack(bigBlind);
					this.players[actorSeat].setBet(bigBlind);
					this.roundBets[actorSeat] = bigBlind;
					this.state.currentBet = this.stakes.getBigBlind();
					this.state.totalPot += bigBlind;

					PlayerEntry.setLabel(this.players[actorSeat], "B.BLIND");

					if (this.game.getModel().getSettings().isSoundOn())
					{
						this.game.getMidlet().getPlayer().play("/com/fenbeza/res/sounds/call");
					}

					// Blinds leave nobody on turn; the turn is given when the deal animation
					// finishes.
					this.setCurrentSeat((byte) -1);
					break;

				// Same steps as the big blind with the small blind amount, without touching
				// bigBlindSeat.
				case 14:
					final long smallBlind = Math.min(this.stakes.getSmallBlind(), this.players[actorSeat].getStack());

					if (smallBlind == this.players[actorSeat].getStack())
					{
						this.players[actorSeat].setStatus((byte) 3);
					}

					this.players[actorSeat].takeFromStack(smallBlind);
					this.players[actorSeat].setBet(smallBlind);
					this.roundBets[actorSeat] = smallBlind;
					this.state.currentBet = this.stakes.getSmallBlind();
					this.state.totalPot += smallBlind;

					PlayerEntry.setLabel(this.players[actorSeat], "S.BLIND");

					if (this.game.getModel().getSettings().isSoundOn())
					{
						this.game.getMidlet().getPlayer().play("/com/fenbeza/res/sounds/call");
					}

					this.setCurrentSeat((byte) -1);
					break;
			}
		}
		catch (final Throwable err)
		{
			CrashReport.errorText = err.toString();
			CrashReport.errorPlace = new StringBuffer().append("action ").append(action.getType()).append(' ').append(action.getSeat()).toString();
			CrashReport.buildReport();
		}
	}

	/**
	 * Only queues the message; it is applied at the next processEvents call that finds no blocking
	 * effect.
	 */
	public final void enqueue(final Handler event)
	{
		this.pendingEvents.addElement(event);
	}

	/**
	 * One step of the table: retire finished effects with their follow-up, then apply every queued
	 * message if no remaining effect blocks, and return the finished flag. Messages applied in one
	 * call all run, even after an earlier one adds a blocking effect.
	 */
	public final boolean processEvents()
	{
		int i = 0;

		while (i < this.effects.size())
		{
			final Stateful effect;

			if ((effect = (Stateful) this.effects.elementAt(i)).isDone())
			{
				// A finished deal animation hands the turn to the first status-0 seat after
				// bigBlindSeat; with bigBlindSeat -1 the scan starts at seat 0.
				if (effect instanceof FrameAnimator)
				{
					this.setCurrentSeat(this.nextSeat(this.bigBlindSeat));
				}
				else if (effect instanceof BetCollection)
				{
					// The collected bets now count in the middle figure, so pot takes totalPot.
					this.pot = this.state.totalPot;
				}
				else
				{
					StateScreen screen;
					// A finished NoticeTimer closes the progress screen only if that screen is
					// current.
					if (effect instanceof NoticeTimer && (screen = this.game.currentScreen) instanceof ProgressScreen)
					{
						((ProgressScreen) screen).finish();
					}
				}

				// The index steps back after removal so the next effect is not skipped.
				this.effects.removeElementAt(i);
				i = i - 1;
			}

			i = i + 1;
		}

		boolean busy = false;

		{
			i = 0;

			while (i < this.effects.size())
			{
				if (((Stateful) this.effects.elementAt(i)).isBlocking())
				{
					busy = true;
					break;
				}

				i = i + 1;
			}
		}

		// queued events wait until no effect is still running
		if (!busy)
		{
			i = 0;

			while (i < this.pendingEvents.size())
			{
				final Handler event;

				if ((event = (Handler) this.pendingEvents.elementAt(i)) instanceof TableEvent)
				{
					this.applyAction((TableEvent) event);
				}
				else
				{
					this.handleEvent(event);
				}

				i = i + 1;
			}

			this.pendingEvents.removeAllElements();
		}

		// Stays true once set, since only the type-31 event writes finished.
		return this.finished;
	}

	/**
	 * The char argument only selects this overload, which builds a tournament hand.
	 */
	public PokerHand(GameStateController game, TableState state, SeatRecord[] records, char dummy)
	{
		this(game, state, records, true);
	}

	/**
	 * Builds a cash-table hand through the byte overload.
	 */
	public PokerHand(GameStateController game, TableState state, SeatRecord[] records)
	{
		this(game, state, records, (byte) 0);
	}

}
