/*
 * Stand-in for the worklist tab of the separately supplied worklist component. Not the real
 * component: a small working replacement that lists the orders its data services find, opens them
 * in the viewer to view or dictate, closes them, completes their dictation (through the dictation
 * system the worklist is set to use, when it has one) and keeps track of what the viewer reports.
 */
package com.syrobex.rwl.integration;

import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Layout.StudyTimelineEntry;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataResult;
import com.syrobex.lib.desktoputilities.workflow.CollectedClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.SimpleClosingMetadataResult;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.lib.process.UrlLauncher;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dictation.DictationSystemFactory;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereBasedDictationSystem;
import com.syrobex.rwl.orderlinking.OrderLinkingDataStrategy;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.worklist.integration.ClickViewManager;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.ViewerSystem;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowViewerListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The worklist tab of one session and the viewer's handle on it.
 */
public class StandInWorklistTab extends JPanel implements WorklistFeatureAdapter {
    private static final long serialVersionUID = 1L;

    /** The title of the tab in the search window. */
    public static final String TITLE = "Worklist";
    /** The system property naming the dictation system the worklist uses (a DictationSystemEnum name). */
    public static final String DICTATION_SYSTEM_PROPERTY = "worklist.dictationSystem";

    private static final String[] COLUMNS = {"Accession", "Patient ID", "Patient", "Study date", "Description", "Modality"};

    private final StandInWorklistServices services;
    private final ViewerSystem viewerSystem;
    private final WorklistErrorList errorList;
    private final boolean mayDictate;
    private final JTabbedPane pane;
    private final DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable table = new JTable(model);
    private final JPanel dictationArea = new JPanel(new BorderLayout());
    private final List<StandInWorklistServices.Order> orders = new ArrayList<>();
    private final Optional<BiDirectionalRadWhereBasedDictationSystem> dictationSystem;
    private volatile UniversalWorkflowItemId dictating;

    StandInWorklistTab(JTabbedPane pane, StandInWorklistServices services, ViewerSystem viewerSystem,
            WorklistErrorList errorList, List<?> privileges, Supplier<ClickViewManager> clickViewManagerSupplier) {
        super(new BorderLayout());
        this.pane = pane;
        this.services = services;
        this.viewerSystem = viewerSystem;
        this.errorList = errorList;
        this.mayDictate = privileges.contains(PrivilegeSet.DICTATE_REPORT);
        this.dictationSystem = createDictationSystem(clickViewManagerSupplier);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(button("Refresh", this::refresh));
        buttons.add(button("View", () -> selected().ifPresent(this::view)));
        JButton dictate = button("Dictate", () -> selected().ifPresent(this::dictate));
        dictate.setEnabled(mayDictate);
        buttons.add(dictate);
        JButton sign = button("Sign", () -> selected().ifPresent(this::sign));
        sign.setEnabled(mayDictate);
        buttons.add(sign);
        buttons.add(button("Close", () -> selected().ifPresent(this::close)));
        add(buttons, BorderLayout.NORTH);
        add(dictationArea, BorderLayout.SOUTH);

        viewerSystem.setViewerListener(new WorkflowViewerListener() {
            @Override
            public void orderCurrent(OrderEvent event) {
                selectOrder(event.getLoadedItemId().getAccessionNumber());
                notifyReports(event.getLoadedItemId());
            }

            @Override
            public void orderClosed(OrderEvent event) {
                closed(event);
            }

            @Override
            public ClosingMetadataResult confirmClosing(UniversalWorkflowItemId itemId, ClosingIntention intention) {
                List<ClosingMetadata> metadata = new ArrayList<>();
                if (itemId != null && itemId.equals(dictating)) {
                    metadata.add(new ClosingMetadata(TITLE, "The dictation of " + itemId.getAccessionNumber()
                            + " closes with the order", true));
                }
                return new SimpleClosingMetadataResult(metadata);
            }

            @Override
            public void sendClosingMetadata(CollectedClosingMetadata closingMetadata) {
                DebugUtilities.printTrace("Worklist: closing metadata " + closingMetadata);
            }
        });
        pane.addTab(TITLE, this);
        refresh();
    }

    private static JButton button(String text, Runnable action) {
        JButton button = new JButton(text);
        button.addActionListener(e -> action.run());
        return button;
    }

    private Optional<BiDirectionalRadWhereBasedDictationSystem> createDictationSystem(
            Supplier<ClickViewManager> clickViewManagerSupplier) {
        String name = System.getProperty(DICTATION_SYSTEM_PROPERTY);
        if (name == null || name.isEmpty() || !mayDictate) {
            return Optional.empty();
        }
        try {
            DictationSystemParameters parameters = new DictationSystemParameters(services,
                    (title, message) -> JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE),
                    clickViewManagerSupplier, this::dictationCompleted, OrderLinkingDataStrategy.PRIMARY_AND_LINKED,
                    new PostFixStripper(null), null, null);
            BiDirectionalRadWhereBasedDictationSystem system =
                    DictationSystemFactory.createDictationSystem(DictationSystemEnum.valueOf(name), parameters);
            DebugUtilities.printTrace("Worklist: dictation system " + name + " is ready");
            return Optional.of(system);
        } catch (DictationSystemInitializationException e) {
            DebugUtilities.printTrace("Worklist: dictation system " + name + " failed: " + e.getMessage());
            errorList.add(e.getMessageForUser());
            return Optional.empty();
        }
    }

    /** Lists the orders again, in the background. */
    void refresh() {
        new Thread(() -> {
            try {
                List<StandInWorklistServices.Order> found = services.listOrders();
                SwingUtilities.invokeLater(() -> show(found));
            } catch (ServiceException e) {
                errorList.add("The worklist cannot list its orders: " + e.getMessage());
            }
        }, "Worklist refresh").start();
    }

    private void show(List<StandInWorklistServices.Order> found) {
        orders.clear();
        orders.addAll(found);
        model.setRowCount(0);
        for (StandInWorklistServices.Order order : found) {
            model.addRow(new Object[] {order.accession, order.patientId, order.patientName, order.studyDate,
                    order.description, order.modality});
        }
        DebugUtilities.printTrace("Worklist: " + found.size() + " orders listed");
    }

    private Optional<StandInWorklistServices.Order> selected() {
        int row = table.getSelectedRow();
        return row < 0 ? Optional.empty() : Optional.of(orders.get(table.convertRowIndexToModel(row)));
    }

    /** Selects the order of the accession number in the list. */
    public void selectOrder(String accession) {
        SwingUtilities.invokeLater(() -> {
            for (int i = 0; i < orders.size(); i++) {
                if (orders.get(i).accession.equals(accession)) {
                    int row = table.convertRowIndexToView(i);
                    table.setRowSelectionInterval(row, row);
                }
            }
        });
    }

    /** Tells the viewer which orders of the item's patient (the item and its priors) hold reports. */
    private void notifyReports(UniversalWorkflowItemId id) {
        new Thread(() -> {
            try {
                Set<OrderId> reported = new HashSet<>();
                for (StandInWorklistServices.Order order : services.reportedOrders(id.getPatientId())) {
                    reported.add(new StudyTimelineEntry(order.patientId, order.accession, order.studyUid));
                }
                SwingUtilities.invokeLater(() -> viewerSystem.notifyOfNewPriorOrders(id, reported));
            } catch (ServiceException e) {
                errorList.add("The worklist cannot find the reports of " + id.getAccessionNumber() + ": " + e.getMessage());
            }
        }, "Worklist reports").start();
    }

    private static UniversalWorkflowItemId itemId(StandInWorklistServices.Order order) {
        return new UniversalWorkflowItemId(order.accession, order.patientId, order.studyUid);
    }

    private OrderClosingTabListener returnHere() {
        return id -> SwingUtilities.invokeLater(() -> pane.setSelectedComponent(this));
    }

    private void view(StandInWorklistServices.Order order) {
        viewerSystem.viewOrder(itemId(order), order.patientName, returnHere());
    }

    private void dictate(StandInWorklistServices.Order order) {
        dictate(itemId(order), order.patientName);
    }

    private void dictate(UniversalWorkflowItemId id, String patientName) {
        if (!mayDictate) {
            errorList.add("You may not dictate " + id.getAccessionNumber());
            return;
        }
        dictating = id;
        viewerSystem.dictateOrder(id, patientName);
        dictationSystem.ifPresent(system -> system.openDictation(id, () -> SwingUtilities.invokeLater(() -> {
            dictationArea.removeAll();
            dictationArea.add(system.getDictationPanel(id).getComponent(), BorderLayout.CENTER);
            dictationArea.revalidate();
        })));
    }

    /** Completes the dictation of the order: as reported in the dictation system, else at once. */
    private void sign(StandInWorklistServices.Order order) {
        UniversalWorkflowItemId id = itemId(order);
        if (dictationSystem.isPresent() && id.equals(dictating)) {
            dictationSystem.get().closeAsReported();
        } else {
            dictationCompleted(id);
        }
    }

    /**
     * The finished dictation goes to the server, and the order closes; the dictation system has
     * closed its dictation already, so its panel goes.
     */
    private void dictationCompleted(UniversalWorkflowItemId id) {
        services.getAuditSender().auditDictationCompleted(id.getAccessionNumber());
        if (id.equals(dictating)) {
            dictating = null;
            SwingUtilities.invokeLater(this::removeDictationPanel);
        }
        viewerSystem.closeOrder(id);
        viewerSystem.finishedOrderClosing(id);
    }

    private void close(StandInWorklistServices.Order order) {
        UniversalWorkflowItemId id = itemId(order);
        viewerSystem.closeOrder(id);
        closed(new OrderEvent(id));
    }

    /** An order closed: its dictation closes with it. */
    private void closed(OrderEvent event) {
        UniversalWorkflowItemId id = event.getLoadedItemId();
        DebugUtilities.printTrace("Worklist: order closed " + id);
        if (id == null || !id.equals(dictating)) {
            return;
        }
        dictating = null;
        if (dictationSystem.isPresent()) {
            dictationSystem.get().closeOrder(event, () -> SwingUtilities.invokeLater(this::removeDictationPanel));
        }
    }

    private void removeDictationPanel() {
        dictationArea.removeAll();
        dictationArea.revalidate();
    }

    @Override
    public String getPatientId(String accession) throws Exception {
        return services.getOrdersByAccessionNumbersWithoutReports(ImmutableList.of(accession)).stream()
                .map(order -> order.getPatientId()).findFirst().orElse(null);
    }

    @Override
    public void tryOpenForDictation(OrderId orderId, String query, OrderClosingTabListener listener) {
        dictate(new UniversalWorkflowItemId(orderId.getAccessionNumber(), orderId.getPatientId(),
                orderId.getStudyInstanceUid()), "");
    }

    @Override
    public void tryOpenForViewOnly(OrderId orderId, String query, OrderClosingTabListener listener) {
        viewerSystem.viewOrder(new UniversalWorkflowItemId(orderId.getAccessionNumber(), orderId.getPatientId(),
                orderId.getStudyInstanceUid()), "", listener);
    }

    /**
     * Shows the order (the item's own where no accession is given) in the list and opens its report as
     * the archive renders it.
     */
    @Override
    public void showReport(UniversalWorkflowItemId itemId, String accession) {
        String shown = accession != null ? accession : itemId.getAccessionNumber();
        selectOrder(shown);
        SwingUtilities.invokeLater(() -> pane.setSelectedComponent(this));
        orders.stream().filter(order -> order.accession.equals(shown)).findFirst().ifPresent(order -> new Thread(() -> {
            try {
                File pdf = File.createTempFile("report-" + shown + "-", ".pdf");
                services.exportReport(order.studyUid, pdf);
                new UrlLauncher(pdf.toURI().toURL(), pdf.getName(), true).launch();
            } catch (IOException e) {
                errorList.add("The report of " + shown + " cannot be shown: " + e.getMessage());
            }
        }, "Worklist report").start());
    }

    @Override
    public void extendUtilityMenu(MinimalMenuInterface menu) {
        JMenuItem refresh = new JMenuItem("Refresh worklist");
        refresh.addActionListener(e -> refresh());
        menu.add(refresh);
    }

    /** The stand-in has no preferences of its own. */
    @Override
    public ImmutableList<PreferencePane> getPreferencePanes() {
        return ImmutableList.of();
    }

    @Override
    public ImmutableList<PreferencePane> getTemplateEditorPanes(Category category, PreferenceNodeInterface preferenceNode) {
        return ImmutableList.of();
    }

    @Override
    public UserPreferencePaneProvider getUserPreferencePaneProvider() {
        return (node, context) -> getPreferencePanes();
    }

    @Override
    public List<ClosingMetadata> confirmSessionClosing() {
        List<ClosingMetadata> metadata = new ArrayList<>();
        UniversalWorkflowItemId id = dictating;
        if (id != null) {
            metadata.add(new ClosingMetadata(TITLE, "The dictation of " + id.getAccessionNumber() + " is open", false));
        }
        return metadata;
    }

    @Override
    public void handleSessionClosed() {
        UniversalWorkflowItemId id = dictating;
        if (id != null) {
            closed(new OrderEvent(id));
        }
    }
}
