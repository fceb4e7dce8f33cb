/*
 * Shows rows in a DataGrid with five columns: id, seated/capacity, total, average and blinds found
 * by stakes id. setRows stores new rows, sorts them in place by the grid's selected column,
 * rebuilds the grid cells and reselects the previously selected row by id, then updateStatus
 * writes the selected row's player values into the text area. Because fillTable adds rows in array
 * order, grid row indices match indices into rows.
 */
package unnamed;

public final class ResultTable {
   public final DataGrid table;
   private TextFont font;
   private final Stakes[] stakes;
   private final TextArea playersText;
   private TableRow[] rows;

   public ResultTable(DataGrid table, TextArea playersText, TextFont font, Stakes[] stakes) {
      this.table = table;

      // Columns with sort state zero or below get 1, which sortRows reads as descending since only
      // 2 means ascending.
      for(int i = 0; i < table.cells.length; ++i) {
         if (table.getColumn(i).sortState <= 0) {
            table.getColumn(i).sortState = 1;
         }
      }

      table.setAlign(1);
      this.playersText = playersText;
      this.font = font;
      this.stakes = stakes;
   }

   private String formatBlinds(long id) {
      Stakes entry;
      if ((entry = this.findStakes(id)) != null) {
         return ComponentList.formatCents(entry.smallBlind) + "/" + ComponentList.formatCents(entry.bigBlind);
      } else {
         return "?";
      }
   }

   /**
    * Linear search; with duplicate ids the first match wins, and null is returned when none
    * matches.
    */
   private Stakes findStakes(long id) {
      for(int i = 0; i < this.stakes.length; ++i) {
         if (this.stakes[i].id == id) {
            return this.stakes[i];
         }
      }

      return null;
   }

   public final boolean setRows(TableRow[] newRows) {
      // Passing the same array again or null changes nothing and returns false.
      if (newRows != null && newRows != this.rows) {
         // Captured before the rows are replaced, because afterwards the grid's selected index
         // refers to the new array.
         long selectedId = this.getSelectedId();
         this.rows = newRows;
         this.sortRows();
         this.fillTable();
         int index = -1;

         for(int i = 0; i < this.rows.length; ++i) {
            if (this.rows[i].id == selectedId) {
               index = i;
               break;
            }
         }

         // If the old id is no longer present, selectRow is not called.
         if (index != -1) {
            this.table.selectRow(index);
         }

         this.updateStatus();
         return true;
      } else {
         return false;
      }
   }

   // Selection sort on the selected column; sort order 2 means ascending.
   public final void sortRows() {
      int column;
      if ((column = this.table.getSelectedColumn()) == -1) {
         return;
      }

      boolean ascending = this.table.getColumn(column).sortState == 2;

      // Each pass picks the best of the remaining rows and swaps it into place; equal keys can
      // change relative order.
      for(int i = 0; i < this.rows.length - 1; ++i) {
         int best = i;

         for(int j = i + 1; j < this.rows.length; ++j) {
            int count;
            int bestCount;
            Stakes stakes;
            Stakes bestStakes;
            switch(column) {
            case 0:
               if (ascending && this.rows[j].id < this.rows[best].id || !ascending && this.rows[j].id > this.rows[best].id) {
                  best = j;
               }
               break;
            case 1:
               // A null player array counts as zero players.
               count = this.rows[j].players == null ? 0 : this.rows[j].players.length;
               bestCount = this.rows[best].players == null ? 0 : this.rows[best].players.length;
               if (ascending && count < bestCount || !ascending && count > bestCount) {
                  best = j;
               }
               break;
            case 2:
               if (ascending && this.rows[j].total < this.rows[best].total || !ascending && this.rows[j].total > this.rows[best].total) {
                  best = j;
               }
               break;
            case 3:
               if (ascending && this.rows[j].average < this.rows[best].average || !ascending && this.rows[j].average > this.rows[best].average) {
                  best = j;
               }
               break;
            case 4:
               stakes = this.findStakes(this.rows[j].stakesId);
               bestStakes = this.findStakes(this.rows[best].stakesId);
               // A row whose stakes id is unknown never replaces the current best, so its position
               // depends on where it started.
               if (stakes != null && bestStakes != null && (ascending && stakes.smallBlind < bestStakes.smallBlind || !ascending && stakes.smallBlind > bestStakes.smallBlind)) {
                  best = j;
               }
            }
         }

         if (best != i) {
            TableRow swap = this.rows[i];
            this.rows[i] = this.rows[best];
            this.rows[best] = swap;
         }
      }

   }

   public final void fillTable() {
      // updating is set before clearing and endBatch is called after the last addRow, bracketing
      // the rebuild.
      this.table.updating = true;
      this.table.clearRows();

      for(int i = 0; i < this.rows.length; ++i) {
         LabelDrawer idLabel = new LabelDrawer(this.font, "" + this.rows[i].id, this.table.padding);
         LabelDrawer playersLabel = new LabelDrawer(this.font, "", this.table.padding);
         int playerCount = 0;
         if (this.rows[i].players != null) {
            playerCount = this.rows[i].players.length;
         }

         // For example 3 players at capacity 6 gives "3/6".
         playersLabel.text = playerCount + "/" + this.rows[i].capacity;
         LabelDrawer totalLabel = new LabelDrawer(this.font, ComponentList.formatCompact(this.rows[i].total), this.table.padding);
         LabelDrawer averageLabel = new LabelDrawer(this.font, "" + this.rows[i].average, this.table.padding);
         LabelDrawer blindsLabel = new LabelDrawer(this.font, this.formatBlinds(this.rows[i].stakesId), this.table.padding);
         // Cell order must match the column numbers used in sortRows.
         Selectable[] cells = new Selectable[]{idLabel, playersLabel, totalLabel, averageLabel, blindsLabel};
         this.table.addRow(cells);
      }

      this.table.endBatch();
   }

   public final void updateStatus() {
      // A selection outside rows, including -1, leaves the text unchanged.
      if (this.table.getSelectedRow() < this.rows.length && this.table.getSelectedRow() >= 0) {
         try {
            StringBuffer buffer = new StringBuffer();
            ValueHolder[] players;
            if ((players = this.rows[this.table.getSelectedRow()].players) != null) {
               for(int i = 0; i < players.length; ++i) {
                  // Each value is followed by a space, so the text ends with one.
                  buffer.append(players[i].value).append(' ');
               }
            }

            this.playersText.setText(buffer.toString());
         } catch (Exception e) {
         }

      }
   }

   public final long getSelectedId() {
      // Returns -1 when rows are unset or nothing is selected.
      return this.rows != null && this.table.getSelectedRow() != -1 ? this.rows[this.table.getSelectedRow()].id : -1L;
   }
}
