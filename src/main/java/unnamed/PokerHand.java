package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class PokerHand
{
	public final GameStateController session;
	public ConnectionState account;
	public final SaveRecord state;
	public Stakes seat;
	public final PlayerEntry[] players;
	public final long[] roundBets;
	private final Vector pendingEvents = new Vector();
	public final Vector effects = new Vector();
	public TextBlock message;
	public byte[] winningCards;
	public boolean localPlayerInvolved;
	private boolean finished;
	public long timeout;
	private long extraTime;
	private byte bigBlindSeat;
	public byte newSeat;
	public long handId;
	public boolean seated;
	public String label;
	public boolean waiting;
	public ActionOptions dialog;
	public byte heroSeat = -1;
	public byte[] foldedCards;
	public LazyImage view;
	public boolean viewChanged;
	public long pot;
	public byte buttonSeat;
	private boolean startPending;
	private long startStack;
	public final boolean replay;

	private PokerHand(GameStateController session, SaveRecord state, RecordEntry[] records, boolean replay)
	{
		this.session = session;
		this.account = new ConnectionState(session);
		this.state = state;
		this.replay = replay;

		if (!this.replay)
		{
			final Stakes[] entries = session.model.cache.stakes;

			for (int i = 0; i < entries.length; ++i)
			{
				if (entries[i].id == state.updatedTime)
				{
					this.seat = entries[i];
					break;
				}
				else if (i == entries.length - 1)
				{
					throw new RuntimeException();
				}
			}
		}
		else
		{
			this.seat = session.model.requests.stakes;
		}

		this.players = new PlayerEntry[state.count];
		boolean requestedPlayer = false;

		for (int i = 0; i < records.length; ++i)
		{
			final PlayerEntry player = new PlayerEntry(session, records[i], this.replay);
			this.players[records[i].type] = player;

			if (player.hero)
			{
				this.heroSeat = records[i].type;
				this.startStack = player.stack;

				if (!this.replay)
				{
					this.startPending = true;
					session.commandQueue.addTask(new TypedMessage((byte) 33));
					requestedPlayer = true;
				}

				this.buttonSeat = state.visible;
			}
		}

		this.pot = state.endTime;
		this.roundBets = new long[state.count];

		for (int i = 0; i < this.roundBets.length; ++i)
		{
			if (this.players[i] != null)
			{
				this.roundBets[i] = this.players[i].bet;
				this.pot -= this.roundBets[i];
			}
		}

		this.setCurrentSeat(state.enabled);

		if (!requestedPlayer && !this.replay)
		{
			session.commandQueue.addTask(new TypedMessage((byte) 33));
		}
	}

	private PokerHand(GameStateController session, SaveRecord state, RecordEntry[] records, byte dummy)
	{
		this(session, state, records, false);
	}

	public final void setView(final LazyImage view)
	{
		if (this.view != null)
		{
			this.view.unload();
		}

		this.view = view;
		this.viewChanged = true;
	}

	private void sendState(final long bankroll)
	{
		QuotaCounter quota = null;

		if (this.seat.currency == 0)
		{
			quota = this.session.model.getAccount().credits;
			final PersistentSettings settings = this.session.model.settings;
			final long id = this.state.id;
			final byte locality = this.heroSeat;
			final long stamp = this.seat.id;

			try
			{
				settings.playStakesId = stamp;
				settings.playTableId = id;
				settings.playSeat = locality;

				final ByteArrayOutputStream sink = new ByteArrayOutputStream();
				final DataOutputStream writer = new DataOutputStream(sink);
				writer.writeLong(settings.playStakesId);
				writer.writeLong(settings.playTableId);
				writer.writeByte(settings.playSeat);
				this.session.midlet.saveRecord("PMUT", sink.toByteArray());
			}
			catch (final Exception error)
			{
				CrashReport.errorText = error.toString();
				CrashReport.errorPlace = new StringBuffer().append("setPMUT ").append(stamp).append(' ').append(id).toString();
				CrashReport.buildReport();
			}
		}
		else if (this.seat.currency == 1)
		{
			quota = this.session.model.getAccount().balance;
			final PersistentSettings settings = this.session.model.settings;
			final byte kind = this.seat.limit;
			final long startTime = this.state.id;
			final long endTime = this.seat.id;
			final byte level = this.heroSeat;

			try
			{
				settings.realLimit = kind;
				settings.realTableId = startTime;
				settings.realSeat = level;
				settings.realStakesId = endTime;

				final ByteArrayOutputStream sink = new ByteArrayOutputStream();
				final DataOutputStream writer = new DataOutputStream(sink);
				writer.writeByte(settings.realLimit);
				writer.writeLong(settings.realTableId);
				writer.writeByte(settings.realSeat);
				writer.writeLong(settings.realStakesId);
				this.session.midlet.saveRecord("RMUT", sink.toByteArray());
			}
			catch (final Exception error)
			{
				CrashReport.errorText = error.toString();
				CrashReport.errorPlace = new StringBuffer().append("setRMUT ").append(kind).append(' ').append(startTime).toString();
				CrashReport.buildReport();
			}
		}

		quota.release();
		quota.use(bankroll);
	}

	public final ConnectionState getAccount()
	{
		return this.account;
	}

	public final SaveRecord getState()
	{
		return this.state;
	}

	public final Stakes getSeat()
	{
		return this.seat;
	}

	public final PlayerEntry[] getPlayers()
	{
		return this.players;
	}

	public final boolean hasLocalSeat()
	{
		if (this.heroSeat >= 0)
		{
			return true;
		}

		return false;
	}

	public final PlayerEntry getLocalPlayer()
	{
		if (this.heroSeat >= 0)
		{
			return this.players[this.heroSeat];
		}

		return null;
	}

	public final ActionOptions getDialog()
	{
		return this.dialog;
	}

	public final long getTimeout()
	{
		return this.timeout;
	}

	public final long getExtraTime()
	{
		return this.extraTime;
	}

	private boolean isRoundOver()
	{
		if (this.state.priority == 0 || this.state.priority == 5)
		{
			return false;
		}

		int active = 0;

		{
			int i = 0;

			while (i < this.state.count)
			{
				final PlayerEntry entry;

				if ((entry = this.players[i]) != null && entry.status == 0)
				{
					++active;
				}

				i++;
			}
		}

		long threshold = 0L;
		int i = 0;

		while (i < this.state.count)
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

		while (i < this.state.count)
		{
			final PlayerEntry entry;

			if ((entry = this.players[i]) != null && entry.status == 0)
			{
				if (this.state.startTime == threshold)
				{
					if (entry.bet != this.state.startTime)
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

		i = 0;

		while (i < this.state.count)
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

	private void setCurrentSeat(final byte seat)
	{
		this.state.enabled = seat;
		int i = 0;

		while (i < this.effects.size())
		{
			if (this.effects.elementAt(i) instanceof VibrateAlert)
			{
				this.effects.removeElementAt(i);
				i--;
			}

			i++;
		}

		if (this.dialog != null)
		{
			if (seat == -1 || !this.players[seat].hero)
			{
				this.dialog = null;
			}
		}

		if (seat != -1)
		{
			PlayerEntry.setLabel(this.players[seat], null);
			int interval = this.state.level / 3;

			if (this.state.priority != 5)
			{
				if (this.players[seat].visible)
				{
					interval = this.state.kind;
				}
				else
				{
					interval = this.state.state;
				}
			}

			this.effects.addElement(new VibrateAlert(this.session, seat, interval));
		}

		int j = 0;

		while (j < this.effects.size())
		{
			final Stateful effect;

			if ((effect = (Stateful) this.effects.elementAt(j)) instanceof BlinkCondition)
			{
				final BlinkCondition blink;

				if ((blink = (BlinkCondition) effect).target.players[blink.blinkPhase] != null)
				{
					blink.target.players[blink.blinkPhase].enabled = false;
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

	private void collectBets()
	{
		int j;

		if (this.state.startTime > 0L)
		{
			j = 0;
			int j1 = j;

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

				this.effects.addElement(new TimedData(seats, amounts));
			}

			for (j = 0; j < this.roundBets.length; j = j + 1)
			{
				this.roundBets[j] = 0L;
			}
		}
	}

	private byte nextSeat(byte fromSeat)
	{
		int i = fromSeat + 1;

		while (i < fromSeat + 1 + this.state.count)
		{
			final int j;

			if (this.players[j = i % this.state.count] != null && this.players[j].status == 0)
			{
				return (byte) j;
			}

			i++;
		}

		return fromSeat;
	}

	private byte nextActor(byte fromSeat)
	{
		int i = fromSeat + 1;

		while (i < fromSeat + 1 + this.state.count)
		{
			final int j;

			if (this.players[j = i % this.state.count] != null && (this.players[j].status == 0 || this.players[j].status == 3) && !this.players[j].selected && (this.players[j].cards == null || this.players[j].cards[0] == 53))
			{
				return (byte) j;
			}

			i++;
		}

		return -1;
	}

	private void handleEvent(final Handler event)
	{
		if (event instanceof PlayerStats)
		{
			this.seat = ((PlayerStats) event).balance;
			this.session.model.requests.stakes = this.seat;
			return;
		}
		else if (event instanceof AntesPosted)
		{
			final byte[] data = ((AntesPosted) event).seats;
			final long limit = this.seat.ante;

			for (int i = 0; i < data.length; i++)
			{
				long score;
				long amount;

				if ((amount = Math.min(score = this.players[data[i]].stack, limit)) == score)
				{
					final PlayerEntry player = this.players[data[i]];
					player.status = 3;
				}

				this.players[data[i]].takeFromStack(amount);
				this.state.endTime += amount;
			}

			return;
		}
		else if (event instanceof HandFinished)
		{
			this.state.priority = 0;
			this.state.mode = -1;
			this.state.startTime = 0L;
			this.state.endTime = 0L;
			this.pot = 0L;
			this.state.payload = new byte[]{54, 54, 54, 54, 54};
			int j = 0;

			while (j < this.state.count)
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

			this.state.enabled = -1;
			this.message = null;
			return;
		}
		else if (event instanceof FlopCards)
		{
			final FlopCards triBytePacket = (FlopCards) event;
			this.state.payload[0] = triBytePacket.getCards()[0];
			this.state.payload[1] = triBytePacket.getCards()[1];
			this.state.payload[2] = triBytePacket.getCards()[2];
			this.state.priority = 2;
			this.resetBets();

			if (this.isRoundOver())
			{
				this.collectBets();
				this.setCurrentSeat((byte) -1);
				return;
			}

			this.setCurrentSeat(this.nextSeat(this.state.mode));
			return;
		}
		else if (event instanceof TurnCard)
		{
			final TurnCard bytePacket = (TurnCard) event;
			this.state.payload[3] = bytePacket.card;
			this.state.priority = 3;
			this.resetBets();

			if (this.isRoundOver())
			{
				this.collectBets();
				this.setCurrentSeat((byte) -1);
				return;
			}

			this.setCurrentSeat(this.nextSeat(this.state.mode));
			return;
		}
		else if (event instanceof RiverCard)
		{
			final RiverCard statusPacket = (RiverCard) event;
			this.state.payload[4] = statusPacket.card;
			this.state.priority = 4;
			this.resetBets();

			if (this.isRoundOver())
			{
				this.collectBets();
				this.setCurrentSeat((byte) -1);
				return;
			}

			this.setCurrentSeat(this.nextSeat(this.state.mode));
			return;
		}
		else if (event instanceof Showdown)
		{
			int j = 0;

			while (j < this.state.count)
			{
				if (this.players[j] != null)
				{
					PlayerEntry.setSelected(this.players[j], false);
				}

				j++;
			}

			this.state.priority = 5;
			this.state.enabled = -1;
			this.setCurrentSeat(this.nextActor(this.state.mode));
			return;
		}
		else if (event instanceof ItemList)
		{
			final CardResult[] items;

			if ((items = ((ItemList) event).items).length == 0)
			{
				this.state.endTime = 0L;
				this.state.startTime = 0L;
				this.state.priority = 0;
				this.resetBets();
				this.setCurrentSeat((byte) -1);
				return;
			}

			this.message = this.buildWinMessage(items);
			final byte[] seats = new byte[items.length];
			final long[] amounts = new long[items.length];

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
			this.effects.addElement(new TimeoutCondition(seats, amounts));
			this.state.endTime = 0L;
			this.state.startTime = 0L;
			this.state.priority = 5;
			this.resetBets();
			this.setCurrentSeat((byte) -1);
			this.effects.addElement(new DelayTimer());
			return;
		}
		else if (event instanceof SeatsDealt)
		{
			final byte[] data = ((SeatsDealt) event).seats;

			{
				int i = 0;

				while (i < this.state.count)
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

					if (entry.getName().equals(this.session.getModel().getAccount().name))
					{
						localSeated = true;
					}
				}

				i++;
			}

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
		else if (event instanceof PayloadOp)
		{
			final byte[] ownCards = ((PayloadOp) event).payload;
			int counter = 0;

			{
				int j = 0;

				while (j < this.state.count)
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

			while (m < this.state.count)
			{
				final PlayerEntry entry;

				if ((entry = this.players[m]) != null && (entry.getStatus() == 0 || entry.getStatus() == 3))
				{
					seats[k] = (byte) m;

					if (entry.getName().equals(this.session.getModel().getAccount().name))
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

			this.setCurrentSeat((byte) -1);
			this.effects.addElement(new FrameAnimator(this, seats, cards));
			return;
		}
		else if (event instanceof PlayerSeated)
		{
			final PlayerSeated netMessage = (PlayerSeated) event;
			final RecordEntry entry;
			(entry = new RecordEntry()).name = netMessage.name;
			entry.time = netMessage.stack;
			entry.type = netMessage.seat;
			entry.id = 0L;
			entry.level = netMessage.rank;
			entry.data = new byte[]{54, 54};
			entry.flag = 2;
			this.players[entry.type] = new PlayerEntry(this.session, entry, this.replay);
			return;
		}
		else if (event instanceof CardsShown)
		{
			CardsShown simple;
			byte seatIndex;

			if (this.players[seatIndex = (simple = (CardsShown) event).seat] == null)
			{
				return;
			}

			this.players[seatIndex].setCards(simple.cards);
			PlayerEntry.setSelected(this.players[seatIndex], true);

			if (this.state.priority == 5)
			{
				this.setCurrentSeat(this.nextActor(seatIndex));
				return;
			}

			this.setCurrentSeat((byte) -1);
			return;
		}
		else if (event instanceof TimeRangeOp)
		{
			final TimeRangeOp timeRange = (TimeRangeOp) event;
			this.timeout = timeRange.startTime;
			this.extraTime = timeRange.endTime;
			QuotaCounter quota;

			if (this.seat.getCurrency() == 0)
			{
				quota = this.session.getModel().getAccount().credits;
			}
			else
			{
				quota = this.session.getModel().getAccount().balance;
			}

			quota.setAvailable(timeRange.duration);

			if (this.startPending)
			{
				this.startPending = false;
				quota.setInUse(this.startStack);
			}

			return;
		}
		else if (event instanceof SitDownReply)
		{
			final SitDownReply packet = (SitDownReply) event;
			this.waiting = false;
			this.seated = packet.seated;

			if (this.seated)
			{
				this.buttonSeat = packet.seat;
				final RecordEntry entry;
				(entry = new RecordEntry()).name = this.session.getModel().getAccount().name;
				entry.time = this.handId;
				entry.type = this.newSeat;
				entry.id = 0L;
				entry.level = packet.level;
				entry.data = new byte[]{54, 54};
				entry.flag = 2;
				this.players[this.newSeat] = new PlayerEntry(this.session, entry, this.replay);
				this.heroSeat = this.newSeat;
				this.sendState(this.players[this.heroSeat].getStack());
				return;
			}

			this.label = packet.label;
			return;
		}
		else if (event instanceof ActionPrompt)
		{
			this.dialog = ((ActionPrompt) event).options;
			this.setCurrentSeat(this.heroSeat);
			return;
		}
		else if (event instanceof FreeChipsReply)
		{
			final FreeChipsReply reply = (FreeChipsReply) event;
			this.account.closed = false;
			this.account.connected = reply.success;
			this.account.lastTime = reply.amount;
			this.account.errorText = reply.error;

			if (this.account.connected)
			{
				final long delta = this.account.game.model.getAccount().credits.available;
				this.account.game.model.getAccount().credits.setAvailable(delta + this.account.lastTime);
			}

			return;
		}
		else if (event instanceof AddChipsReply)
		{
			final AddChipsResult timed;

			if ((timed = ((AddChipsReply) event).result).success)
			{
				final PlayerEntry player;

				if (PlayerEntry.isHero(player = this.players[timed.seat]))
				{
					QuotaCounter quota;

					if (this.seat.getCurrency() == 0)
					{
						quota = this.session.getModel().getAccount().credits;
					}
					else
					{
						quota = this.session.getModel().getAccount().balance;
					}

					quota.use(timed.getAmount());
				}

				player.addToStack(timed.getAmount());

				if (PlayerEntry.isHero(player))
				{
					ConnectionState.setReply(this.account, timed);
				}

				return;
			}

			ConnectionState.setReply(this.account, timed);
			return;
		}
	}

	private TextBlock buildWinMessage(final CardResult[] winners)
	{
		final String locale = this.session.midlet.getAppProperty("Language");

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
		final byte handType = winners[0].handType;
		final int rank = winners[0].rank;
		final boolean tiebreaker = hasSharedRank(winners);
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
						block.appendText("FLUSH, ", whiteShadow);
					}

					block.appendText(CardRanks.names[highRank], showdown);
					block.appendText(" HIGH", whiteShadow);
				}

				break;

			case 1:
				{
					final byte highRank;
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

			case 4:
				block.appendText("STRAIGHT TO THE ", whiteShadow);
				block.appendText(CardRanks.names[rank], showdown);
				break;

			case 6:
				{
					final byte highRank;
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

		String symbol = "";

		if (!this.replay && this.session.model.cache.currency == 1)
		{
			symbol = "$";
		}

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
				block.insertText(" EACH ", whiteShadow, offset += amountText.length());
				offset += " EACH ".length();
			}

			block.insertText(" WITH ", whiteShadow, offset);
		}

		this.winningCards = new byte[cardCount];
		int j = 0;

		while (j < cardCount)
		{
			this.winningCards[j] = cardsOut[j];
			j++;
		}

		return block;
	}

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

		if (!this.replay && this.session.model.cache.currency == 1)
		{
			symbol = "$";
		}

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

	private void resetBets()
	{
		this.state.startTime = 0L;
		int i = 0;

		while (i < this.state.count)
		{
			if (this.players[i] != null && (this.players[i].status == 0 || this.players[i].status == 3 || this.players[i].status == 2))
			{
				this.players[i].bet = 0L;
				PlayerEntry.setLabel(this.players[i], null);
				this.players[i].selected = false;

				if (this.state.priority == 5 && this.players[i].status == 3)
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

	private void applyAction(final TableEvent action)
	{
		try
		{
			final byte actorSeat = action.getSeat();
			final long actionValue = action.getValue();
			final byte actionType = action.getType();

			switch (actionType)
			{
				case 29:
					if (actorSeat >= 0 && actorSeat == this.heroSeat)
					{
						this.heroSeat = -1;

						if (!this.replay)
						{
							if (this.seat.getCurrency() == 0)
							{
								this.session.getModel().getAccount().credits.release();
							}
							else if (this.seat.getCurrency() == 1)
							{
								this.session.getModel().getAccount().balance.release();
							}
						}
					}

					this.players[actorSeat] = null;
					break;

				case 27:
					this.players[actorSeat].setStatus((byte) 1);
					final byte firstCard;

					if ((firstCard = this.players[actorSeat].getCards()[0]) == 54 || firstCard == 53)
					{
						this.players[actorSeat].setCards(new byte[]{54, 54});
					}

					break;

				case 28:
					this.players[actorSeat].setStatus((byte) 2);
					this.players[actorSeat].setCards(new byte[]{54, 54});
					this.players[actorSeat].setBet(0L);
					break;

				case 11:
					final byte oldMode = this.state.mode;
					this.state.mode = action.getSeat();
					this.state.payload = new byte[]{54, 54, 54, 54, 54};
					this.state.priority = 1;
					this.state.endTime = 0L;
					this.pot = 0L;
					this.state.startTime = 0L;
					this.bigBlindSeat = -1;
					int i = 0;

					while (i < this.state.count)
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

					if (oldMode >= 0)
					{
						this.effects.addElement(new TimedEffect(oldMode, this.state.mode));
					}

					if (this.replay)
					{
						final TextBlock delay = new TextBlock();
						final ScreenLoader loader = this.session.getMidlet().getResources();
						final TextFont white = ScreenLoader.findFont("white");
						final TextFont brown = ScreenLoader.findFont("brown");
						delay.appendText(loader.getString(156), white);
						delay.appendText(new StringBuffer().append(ComponentList.formatCents(this.seat.getSmallBlind())).append("/").append(ComponentList.formatCents(this.seat.getBigBlind())).toString(), brown);

						if (this.seat.getAnte() != 0L)
						{
							delay.appendText(loader.getString(86), white);
							delay.appendText(ComponentList.formatCents(this.seat.getAnte()), brown);
						}

						final GameInfo info;

						if ((info = this.session.getModel().getRequests().currentState) != null && info.hasTimer)
						{
							if (info.hasNoLimit)
							{
								delay.appendNewline();
								delay.appendText(loader.getString(77), white);
								delay.appendText(" ", white);
								delay.appendText(Integer.toString(info.phase), brown);
								delay.appendText(" ", white);
								delay.appendText(loader.getString(105), white);
								delay.appendText(": ", white);
								delay.appendText(loader.getString(171), brown);
							}
							else if (this.seat.getSmallBlind() != info.secondsUsed || this.seat.getBigBlind() != info.secondsTotal || this.seat.getAnte() != info.secondsBonus)
							{
								delay.appendNewline();
								delay.appendText(loader.getString(77), white);
								delay.appendText(" ", white);
								delay.appendText(Integer.toString(info.phase), brown);
								delay.appendText(" ", white);
								delay.appendText(loader.getString(105), white);
								delay.appendText(": ", white);
								delay.appendText(new StringBuffer().append(ComponentList.formatCents(info.secondsUsed)).append('/').append(ComponentList.formatCents(info.secondsTotal)).append(info.secondsBonus == 0L ? "" : new StringBuffer().append(loader.getString(86)).append(ComponentList.formatCents(info.secondsBonus)).toString()).toString(), brown);
							}
						}

						this.effects.addElement(new DelayCondition(delay));
					}

					break;

				case 34:
					PlayerEntry.setVisible(this.players[actorSeat], false);

					if (actorSeat == this.state.enabled)
					{
						this.setCurrentSeat(actorSeat);
					}

					break;

				case 35:
					PlayerEntry.setVisible(this.players[actorSeat], true);

					if (actorSeat == this.state.enabled)
					{
						this.setCurrentSeat(actorSeat);
					}

					break;

				case 57:
					this.state.endTime -= actionValue;
					break;

				case 31:
					if (this.heroSeat >= 0 && this.players[this.heroSeat] != null)
					{
						if (!this.replay)
						{
							if (this.seat.getCurrency() == 0)
							{
								this.session.getModel().getAccount().credits.release();
							}
							else if (this.seat.getCurrency() == 1)
							{
								this.session.getModel().getAccount().balance.release();
							}
						}

						this.players[this.heroSeat] = null;
						this.heroSeat = -1;
					}

					this.finished = true;
					break;

				case 32:
					this.setCurrentSeat(actorSeat);
					break;

				case 13:
					if (this.state.priority == 5)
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

					if (this.session.getModel().getSettings().isSoundOn())
					{
						this.session.getMidlet().getPlayer().play("/com/fenbeza/res/sounds/fold");
					}

					byte[] cards;

					if (actorSeat == this.heroSeat && (cards = this.players[actorSeat].getCards())[0] != 53 && cards[0] != 54)
					{
						this.foldedCards = new byte[]{cards[0], cards[1]};
					}

					this.players[actorSeat].setCards(new byte[]{54, 54});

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

					if (this.session.getModel().getSettings().isSoundOn())
					{
						this.session.getMidlet().getPlayer().play("/com/fenbeza/res/sounds/check");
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

				case 16:
					final long amount = Math.min(this.state.startTime - this.players[actorSeat].getBet(), this.players[actorSeat].getStack());

					if (amount == this.players[actorSeat].getStack())
					{
						this.players[actorSeat].setStatus((byte) 3);
					}

					this.players[actorSeat].takeFromStack(amount);
					this.players[actorSeat].setBet(this.players[actorSeat].getBet() + amount);
					this.roundBets[actorSeat] += amount;
					this.state.endTime += amount;
					PlayerEntry.setLabel(this.players[actorSeat], "CALL");

					if (this.session.getModel().getSettings().isSoundOn())
					{
						this.session.getMidlet().getPlayer().play("/com/fenbeza/res/sounds/call");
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

					if ((transfer = actionValue - this.players[actorSeat].getBet()) == this.players[actorSeat].getStack())
					{
						this.players[actorSeat].setStatus((byte) 3);
					}

					this.players[actorSeat].takeFromStack(transfer);
					this.state.startTime = actionValue;
					this.players[actorSeat].setBet(actionValue);
					this.roundBets[actorSeat] = actionValue;
					this.state.endTime += transfer;

					if (actionType == 24)
					{
						PlayerEntry.setLabelWithValue(this.players[actorSeat], "BET", actionValue);

						if (this.session.getModel().getSettings().isSoundOn())
						{
							this.session.getMidlet().getPlayer().play("/com/fenbeza/res/sounds/bet");
						}
					}
					else
					{
						PlayerEntry.setLabelWithValue(this.players[actorSeat], "RAISE", actionValue);

						if (this.session.getModel().getSettings().isSoundOn())
						{
							this.session.getMidlet().getPlayer().play("/com/fenbeza/res/sounds/raise");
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

				case 15:
					if (this.bigBlindSeat < 0)
					{
						this.bigBlindSeat = actorSeat;
					}

					final long buyIn = Math.min(this.seat.getBigBlind(), this.players[actorSeat].getStack());

					if (buyIn == this.players[actorSeat].getStack())
					{
						this.players[actorSeat].setStatus((byte) 3);
					}

					this.players[actorSeat].takeFromStack(buyIn);
					this.players[actorSeat].setBet(buyIn);
					this.roundBets[actorSeat] = buyIn;
					this.state.startTime = this.seat.getBigBlind();
					this.state.endTime += buyIn;

					PlayerEntry.setLabel(this.players[actorSeat], "B.BLIND");

					if (this.session.getModel().getSettings().isSoundOn())
					{
						this.session.getMidlet().getPlayer().play("/com/fenbeza/res/sounds/call");
					}

					this.setCurrentSeat((byte) -1);
					break;

				case 14:
					final long ante = Math.min(this.seat.getSmallBlind(), this.players[actorSeat].getStack());

					if (ante == this.players[actorSeat].getStack())
					{
						this.players[actorSeat].setStatus((byte) 3);
					}

					this.players[actorSeat].takeFromStack(ante);
					this.players[actorSeat].setBet(ante);
					this.roundBets[actorSeat] = ante;
					this.state.startTime = this.seat.getSmallBlind();
					this.state.endTime += ante;

					PlayerEntry.setLabel(this.players[actorSeat], "S.BLIND");

					if (this.session.getModel().getSettings().isSoundOn())
					{
						this.session.getMidlet().getPlayer().play("/com/fenbeza/res/sounds/call");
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

	public final void enqueue(final Handler event)
	{
		this.pendingEvents.addElement(event);
	}

	public final boolean processEvents()
	{
		int i = 0;

		while (i < this.effects.size())
		{
			final Stateful effect;

			if ((effect = (Stateful) this.effects.elementAt(i)).isActive())
			{
				if (effect instanceof FrameAnimator)
				{
					this.setCurrentSeat(this.nextSeat(this.bigBlindSeat));
				}
				else if (effect instanceof TimedData)
				{
					this.pot = this.state.endTime;
				}
				else
				{
					StateScreen screen;
					if (effect instanceof DelayTimer2 && (screen = this.session.currentScreen) instanceof ProgressScreen)
					{
						((ProgressScreen) screen).finish();
					}
				}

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
				if (((Stateful) this.effects.elementAt(i)).isReady())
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

		return this.finished;
	}

	public PokerHand(GameStateController game, SaveRecord state, RecordEntry[] records, char dummy)
	{
		this(game, state, records, true);
	}

	public PokerHand(GameStateController game, SaveRecord state, RecordEntry[] records)
	{
		this(game, state, records, (byte) 0);
	}

}
