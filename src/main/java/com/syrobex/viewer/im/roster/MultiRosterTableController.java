/*
 * Keeps a sectioned roster table in step with a RosterModel. The constructor registers as the
 * table's selection listener and a roster listener, then loads every entry straight away. Each
 * change event passed to onRosterChange records its bare addresses under the event class in
 * pendingChanges, guarded by lock, and schedules flushPendingChanges on a CoalescingExecutor bound
 * to the event queue. A flush either reloads all rows or refreshes only the updated addresses,
 * then restores the selected row. Table listeners hear about every load, and roster listeners hear
 * about every selection change.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.MultiRosterTableView;
import MelvaVo.MultiTableModel;
import MelvaVo.MultiTableSection;
import MelvaVo.RosterTable;
import MelvaVo.RosterTableModel;

import TimeUtilities.StopWatch;

import com.google.common.base.Function;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSelectionListener;
import com.syrobex.lib.logging.Log;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.CoalescingExecutor;
import com.syrobex.viewer.im.model.RosterContact;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import java.awt.Component;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MultiRosterTableController implements MultiTableSelectionListener {

	/**
	 * Delay handed to the CoalescingExecutor that runs flushPendingChanges.
	 */
	private static final int COALESCE_DELAY_MS = 2000;

	private final RosterModel roster;
	private final MultiRosterTableView table;

	private final List<TableRosterListener> rosterListeners = Lists.newArrayList();
	private final List<TableListener> tableListeners = Lists.newArrayList();

	// bare addresses waiting for the next coalesced table update, keyed by event type
	private final Multimap<Class<? extends RosterChangeEvent>, String> pendingChanges = HashMultimap.create();
	private final Log log;
	/**
	 * Guards pendingChanges, which onRosterChange callers write and flushPendingChanges drains on
	 * the event thread.
	 */
	private final Lock lock = new ReentrantLock();

	private final CoalescingExecutor rebuildExecutor;

	private RosterContact selectedEntry;
	/**
	 * Null until setSelection is called; updateEntries only reapplies a selection once one has
	 * been stored.
	 */
	private TableSelection selection = null;

	private RosterEntryListener createRosterListener() {
		return new MultiRosterTableRosterListener(this);
	}

	/**
	 *
	 * @param roster the {@link RosterModel} to load data from
	 * @param table The MultiRosterTableView where the roster will be rendered
	 * @param key name suffix used for the logger and the executor
	 */
	public MultiRosterTableController(RosterModel roster, MultiRosterTableView table, String key) {
		this.roster = roster;
		this.table = table;
		this.table.setSelectionListener(this);
		log = PrefixLogger.createWithName("MultiRosterTableController-" + key);
		// The roster listener is registered before the first load, so changes arriving afterwards
		// reach onRosterChange.
		this.roster.addListener(createRosterListener());

		ImmutableList<RosterContact> entries = this.roster.getAllEntries();
		setEntries(entries);
		fireEntriesLoaded(entries);
		selectedEntry = null;

		rebuildExecutor = new CoalescingExecutor(CoalescingExecutor.EVENT_QUEUE_EXECUTOR, COALESCE_DELAY_MS,
				"MultiRosterTableController-" + key);

	}

	public void addRosterListener(TableRosterListener listener) {

		rosterListeners.add(listener);
		table.addEntryListener(listener);
	}

	public void removeRosterListener(TableRosterListener listener) {

		rosterListeners.remove(listener);
		table.removeEntryListener(listener);
	}

	public void setSelectedEntry(RosterContact entry) {

		selectedEntry = entry;
		notifyRosterListeners(entry);
	}

	public RosterContact getSelectedEntry() {

		return selectedEntry;
	}

	/**
	 * Deactivating only empties the view and leaves the roster model alone; reactivating queues a
	 * full rebuild, so rows return on the next flush rather than at once.
	 */
	public void setActive(boolean active) {

		if (!active) {
			table.clear();
		} else {
			onRosterChange(new RosterRebuildEvent());
		}
	}

	/**
	 * Changed features can alter how rows render, so a full rebuild is queued after they are
	 * passed to the view.
	 */
	public void setConnectionFeatures(ChatConnectionFeatures features) {

		table.setConnectionFeatures(features);
		onRosterChange(new RosterRebuildEvent());
	}

	public void dispose() {

		rebuildExecutor.shutdown();
		tableListeners.clear();
		rosterListeners.clear();
		table.dispose();
	}

	public void clearTable() {
		table.clear();
	}

	public Component getTableComponent() {
		return table.getMultiTableComponent();
	}

	public void addTableListener(TableListener listener) {

		tableListeners.add(listener);
	}

	public void removeTableListener(TableListener listener) {

		tableListeners.remove(listener);
	}

	/**
	 *
	 * @param selection the {@link TableSelection} to be restored
	 */
	public void setSelection(TableSelection selection) {

		// Must be called on the event thread and with a non-null selection, because
		// refreshSelection reads its start and end rows.
		EventQueueUtilities.ensureEventDispatcherThread();
		this.selection = selection;
		refreshSelection();
	}

	private void fireEntriesLoaded(List<RosterContact> entries) {

		for (TableListener listener : tableListeners) {
			listener.fireEntriesLoaded(entries);
		}
	}

	private void refreshSelection() {
		table.setSelectionRange(selection.getStartRow(), selection.getEndRow());
	}

	private void notifyRosterListeners(RosterContact entry) {

		// Iterates over a copy, so a listener can remove itself during the callback.
		for (TableRosterListener tableRosterListener : Lists.newArrayList(rosterListeners)) {
			tableRosterListener.notifyEntryChanged(entry);
		}
	}

	/**
	 * Collects each entry's bare address into a set, so duplicate addresses collapse into one.
	 */
	static Set<String> bareAddresses(List<RosterContact> entries) {

		return Sets.newHashSet(Lists.transform(entries, new Function<RosterContact, String>() {

			@Override
			public String apply(RosterContact entry) {
				return entry.getBareAddress();
			}
		}));
	}

	void onRosterChange(RosterChangeEvent changeEvent) {

		lock.lock();
		// Grouping by event class lets a flush tell rebuilds from updates; for example, updates
		// for {a, b} and then {b} store Update→{a, b}, because HashMultimap drops the repeated
		// pair.
		pendingChanges.putAll(changeEvent.getClass(), changeEvent.getBareAddresses());
		lock.unlock();

		// Each event schedules a flush, but one flush drains every pending change, so any later
		// run finds the map empty and returns early.
		rebuildExecutor.execute(() -> flushPendingChanges());
	}

	private void flushPendingChanges() {

		EventQueueUtilities.ensureEventDispatcherThread();

		lock.lock();
		// The map is snapshotted and cleared under the lock, so events arriving during the flush
		// go into the next batch.
		Multimap<Class<? extends RosterChangeEvent>, String> pendingChanges = HashMultimap.create(this.pendingChanges);
		this.pendingChanges.clear();
		lock.unlock();

		if (pendingChanges.isEmpty()) {
			return;
		}

		// The selected row is captured before rows are replaced so it can be reselected at the
		// end.
		RosterContact selectedRow = (RosterContact) table.getSelectedRow();
		StopWatch stopWatch = new StopWatch().start();

		// A rebuild wins over updates in the same batch: with Rebuild plus Update→{a}, all rows
		// reload and the update addresses are not looked up.
		if (pendingChanges.containsKey(RosterRebuildEvent.class)) {
			List<RosterContact> entries = roster.getAllEntries();
			// With an empty roster, the flush returns here, leaving the current rows and selection
			// as they were.
			if (entries.isEmpty()) {
				return;
			}
			setEntries(entries);
			log.printTrace("Table rebuilt with  " + entries.size() + " Roster entries in " + stopWatch.getElapsedTime()
					+ " ms.");
		} else if (pendingChanges.containsKey(RosterUpdateEvent.class)) {
			List<RosterContact> entries = entriesForAddresses(pendingChanges.get(RosterUpdateEvent.class));
			updateEntries(entries);
			log.printTrace("Table updated with  " + entries.size() + " Roster entries in " + stopWatch.getElapsedTime()
					+ " ms.");
		}

		table.setSelectedRow(selectedRow);
	}

	private List<RosterContact> entriesForAddresses(Collection<String> addresses) {

		List<RosterContact> entries = Lists.newArrayList();
		for (String address : addresses) {
			RosterContact entry = roster.getEntry(address);
			if (entry == null) {
				// Every updated address must still be in the roster when the flush runs; otherwise
				// this exception ends the flush on the event thread.
				throw new IllegalStateException("Bare address: " + address + " cannot be found in the roster database.");
			}
			entries.add(entry);
		}
		return entries;
	}

	private void setEntries(List<RosterContact> entries) {

		table.setRows(entries);
		fireEntriesLoaded(entries);
	}

	private void updateEntries(List<RosterContact> entries) {

		// Only tables whose model already holds an updated address are changed and get their
		// selection start reset.
		Set<RosterTable> changedTables = Sets.newHashSet();
		List<RosterContact> allRows = Lists.newArrayList();

		MultiTableModel model = table.getModel();

		for (MultiTableSection section : model.getSections()) {

			RosterTable rosterTable = section.getTable();

			for (RosterContact entry : entries) {
				// An entry is passed to a section's model only when that section already lists its
				// address, so updates never bring new contacts into the table.
				if (((RosterTableModel) rosterTable.getModel()).containsAddress(entry.getBareAddress())) {
					((RosterTableModel) rosterTable.getModel()).addEntry(entry);
					changedTables.add(rosterTable);
				}
			}

			// Rows are collected in section order, so listeners receive every row in the table,
			// not just the changed ones.
			allRows.addAll(((RosterTableModel) rosterTable.getModel()).getEntries());
		}

		// With no stored selection, listeners get fireEntriesLoaded and the selection is left alone.
		if (selection == null) {
			fireEntriesLoaded(allRows);
			return;
		}

		// The loop variable shadows the table field and refers to a single section's table.
		for (RosterTable table : changedTables) {
			table.setSelectionStart(selection.getStartRow());
		}

		refreshSelection();
		fireEntriesLoaded(allRows);
	}

	@Override
	public void selectionChanged(Object object) {
		// The multi-table passes the selected row, and it must be a RosterContact.
		setSelectedEntry((RosterContact) object);
	}

}
