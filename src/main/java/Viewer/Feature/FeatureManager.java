/*
 * Decides which optional viewer features a session gets and keeps them in one ordered list. The
 * rest of the viewer queries that list through isFeatureEnabled, getFeatures and the worklist
 * helpers. Every feature is a static object shared by all managers, and only the constructor
 * builds the per-instance list. It starts from an always-on set, appends the privilege-gated
 * entries of PRIVILEGE_FEATURES, then applies platform, session, control file and site-preference
 * rules that add or remove entries. The worklist and transcriptionist steps may claim their
 * session as a side effect, and later steps such as the alias studies check read their outcome.
 * Third-party launches are picked from two fixed lists by case-insensitive configuration name and
 * kept only when configured for the session.
 */
package Viewer.Feature;

import static DataStructures.CollectionUtilities.finalList;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;
import static com.syrobex.lib.logging.DebugUtilities.printWarning;

import DataStructures.CollectionUtilities;

import MelvaVo.BlackfordRegistrationFeature;
import MelvaVo.DisplayFeature;
import MelvaVo.ScannedDocumentsFeature;
import MelvaVo.ViewerShortcutsFeature;
import MelvaVo.ClairvoyanceFeature;
import MelvaVo.TranscriptionistWorklistFeature;
import MelvaVo.WorklistFeature;
import MelvaVo.ViewReportFeature;
import MelvaVo.AnnotationsFeature;
import MelvaVo.ViewerDockFeature;
import MelvaVo.ViewerMenuFeature;
import MelvaVo.HeavyClientLaunchFeature;
import MelvaVo.Voxar3DLaunchFeature;
import MelvaVo.StandaloneViewerLaunchFeature;
import MelvaVo.IntelliSpacePortalLaunchFeature;
import MelvaVo.GeAwLaunchFeature;
import MelvaVo.SyngoViaLaunchFeature;
import MelvaVo.ExternalViewerLaunchFeature;
import MelvaVo.AuxiliaryViewerLaunchFeature;
import MelvaVo.HostedViewerLaunchFeature;
import MelvaVo.LinkedViewerLaunchFeature;
import MelvaVo.ExtraViewerLaunchFeature;
import MelvaVo.SecondaryViewerLaunchFeature;
import MelvaVo.ViewerStatusFeature;
import MelvaVo.AlternateViewerLaunchFeature;
import MelvaVo.SupplementaryViewerLaunchFeature;
import MelvaVo.ViewFeature;
import MelvaVo.SearchToolFeature;
import MelvaVo.StudyViewedStatusFeature;
import MelvaVo.NonMacFeature;
import MelvaVo.Basic3DFeature;
import MelvaVo.SessionFeature;
import MelvaVo.SharedFeature;
import MelvaVo.AliasStudiesFeature;
import MelvaVo.AutomaticLoginFeature;
import MelvaVo.ConvergentFusionFeature;
import MelvaVo.ViewerWindowFeature;
import MelvaVo.ExtensionWindowFeature;
import MelvaVo.StandardToolsFeature;
import MelvaVo.ImageToolsFeature;
import MelvaVo.SecurViewFeature;
import MelvaVo.CernerVDIFeature;
import MelvaVo.Corridor4DMFeature;
import MelvaVo.DynaCadFeature;
import MelvaVo.EpicPeerReviewFeature;
import MelvaVo.AnnaliseAILauncher;
import MelvaVo.ArsMetroEpicFeature;
import MelvaVo.DicomPrintFeature;
import MelvaVo.LegacySearchFeature;
import MelvaVo.MagViewRisDrivenFeature;
import MelvaVo.MagViewFeature;
import MelvaVo.MergeCadStreamFeature;
import MelvaVo.MergeCardioFeature;
import MelvaVo.MimVistaFeature;
import MelvaVo.MiradaXDIntegration;
import MelvaVo.GeOneViewFeature;
import MelvaVo.OrionHealthConnectSouthFeature;
import MelvaVo.JointLegacyViewerFeature;
import MelvaVo.Jx2Feature;
import MelvaVo.SoftInformatiqueFeature;
import MelvaVo.VistaWebFeature;
import MelvaVo.ArtefactFeature;
import MelvaVo.BiradsFeature;
import MelvaVo.ClickViewFeature;
import MelvaVo.NbssFeature;
import MelvaVo.OrthoViewFeature;
import MelvaVo.PowerJacketFeature;
import MelvaVo.PrimordialFeature;
import MelvaVo.MediRadIntegration;
import MelvaVo.SusbaIntegration;
import MelvaVo.NorthStarIntegration;
import MelvaVo.ThreeDMedicalFeature;
import MelvaVo.UvAdvancedVisualizationFeature;
import MelvaVo.VitreaAdvancedViewerLaunchFeature;
import MelvaVo.VitreaViewLaunchFeature;
import MelvaVo.Voxar3dCommandLineLaunchFeature;
import MelvaVo.ZebraFeature;
import MelvaVo.ComradFeature;
import MelvaVo.InteleRisFeature;
import MelvaVo.IrdRisFeature;
import MelvaVo.MedicsRisFeature;
import MelvaVo.MedinformatixRisFeature;
import MelvaVo.SoftekIlluminateFeature;
import MelvaVo.LogFileUploadFeature;
import MelvaVo.OptionalViewerFeature;
import MelvaVo.ViewerToolbarFeature;
import MelvaVo.ProfileTemplatesFeature;
import MelvaVo.ViewerPanelFeature;

import StringUtilities.StringSplit;

import Viewer.Gui.Mainframe.MainframeFeature;
import Viewer.Gui.Mainframe.MultiUserMode;
import Viewer.KeyImage.KeyImageFeature;
import Viewer.Launch3rdParty.ThirdPartyLaunchFeature;
import Viewer.Launch3rdParty.ViewPoint.ViewPointLaunchFeature;
import Viewer.Layout.AdvancedLayoutFeature;
import Viewer.Layout.AdvancedLayoutSequenceFeature;
import Viewer.Layout.MammoLayoutFeature;
import Viewer.Layout.MammographyLayoutSequenceFeature;
import Viewer.Markup.MarkupFeature;
import Viewer.Session.ViewerSession;
import Viewer.Session.WorklistBehavior;
import Viewer.TeachingFile.EditTeachingFilesFeature;
import Viewer.TeachingFile.TeachingFilesFeature;
import Viewer.Util.ViewerContext;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.viewer.anonymization.AnonymizationFeature;
import com.syrobex.viewer.cursor3d.Cursor3DFeature;
import com.syrobex.viewer.dicomsearch.DicomSearchExtensionFeature;
import com.syrobex.viewer.dicomsearch.DicomSearchFeature;
import com.syrobex.viewer.export.dicomdir.DicomDirFeature;
import com.syrobex.viewer.im.InstantMessagingFeature;
import com.syrobex.viewer.imageexport.ImageExportFeature;
import com.syrobex.viewer.integration.RisLaunchFeature;
import com.syrobex.viewer.integration.clairvoyancedashboard.ClairvoyanceDashboardFeature;
import com.syrobex.viewer.integration.promedicus.PromedicusLaunchFeature;
import com.syrobex.viewer.integration.segami.SegamiLaunchFeature;
import com.syrobex.viewer.integration.sonoreview.SonoReviewLaunchFeature;
import com.syrobex.viewer.integration.vitrea3d.Vitrea3dLaunchFeature;
import com.syrobex.viewer.magglass.MagGlassFeature;
import com.syrobex.viewer.mammocad.MammoCadFeature;
import com.syrobex.viewer.mammotomo.TomosynthesisFeature;
import com.syrobex.viewer.metrics.MetricsFeature;
import com.syrobex.viewer.presentation.PresentationFeature;
import com.syrobex.viewer.presentation.SavePresentationFeature;
import com.syrobex.viewer.rotate.RotateFeature;
import com.syrobex.viewer.screencapture.ScreenCaptureFeature;
import com.syrobex.viewer.studytagging.StudyTaggingFeature;
import com.syrobex.viewer.superseries.SuperSeriesFeature;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;
import com.syrobex.viewer.thumbnails.ThumbnailsFeature;
import com.syrobex.viewer.viewportaffinity.ViewportAffinityFeature;
import com.syrobex.worklist.integration.MultiUserSessionInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Manager object which determines if optional functionalities of
 * MelvaVo are enabled.
 */
public class FeatureManager {
    /**
     * The whole section is read as a string map with GetSection and handed to
     * addThirdPartyFeatures; only the two list keys below are looked up in it.
     */
    private final static String SITE_PREFERENCES_SECTION = "CLINICAL_VIEWER_SITE_PREFERENCES";
    /**
     * Section holding the boolean switches below; each is read with a default of false, so a
     * missing key leaves its feature off.
     */
    private static final String MELVAVO_SECTION = "MelvaVo";
    /**
     * Consulted only for users with ENABLE_MAMMOGRAPHY_FEATURES; when false or absent, the
     * tomosynthesis feature that privilege granted is removed again.
     */
    private static final String TOMOSYNTHESIS_KEY = "enableTomosynthesisFeatures";
    /**
     * When true, blackfordRegistrationFeature is added for any user with no privilege check,
     * before the PACS filter runs.
     */
    private static final String BLACKFORD_REGISTRATION_KEY = "enableBlackfordRegistrationFeature";
    /**
     * Read from a different section than ENHANCED_VIEWER_KEY; both must be true, together with the
     * BASIC_3D privilege, for advancedVisualizationLaunch to be added.
     */
    private static final String ADVANCED_VISUALIZATION_KEY = "UvAdvancedVisualization-Enabled";
    private static final String ENHANCED_VIEWER_KEY = "enableEnhancedViewer";
    /**
     * Comma-separated configuration names of the viewer launches that are candidates; when the key
     * is absent or yields no names, every viewer launch is a candidate.
     */
    private static final String THIRD_PARTY_VIEWER_LIST_KEY = "Third_Party_Viewer_List";
    /**
     * Comma-separated configuration names of RIS launches; unlike the viewer list, an absent or
     * empty value leaves no RIS launch as a candidate.
     */
    private static final String RIS_INTEGRATION_LIST_KEY = "Ris_Integration_List";

    /**
     * Each feature is created once when the class loads, and the same object goes into every
     * manager's list. Membership tests find it through the list's contains, and any state a
     * feature object holds is shared by all managers.
     */
    private static final BaseFeature advancedLayoutFeature = new AdvancedLayoutFeature();
    private static final BaseFeature nonMacFeature = new NonMacFeature();
    private static final BaseFeature aliasStudiesFeature = new AliasStudiesFeature();
    private static final BaseFeature annotationsFeature = new AnnotationsFeature();
    private static final BaseFeature anonymizationFeature = new AnonymizationFeature();
    private static final BaseFeature automaticLoginFeature = new AutomaticLoginFeature();
    private static final BaseFeature sessionFeature = new SessionFeature();
    private static final BaseFeature viewFeature = new ViewFeature();
    private static final BaseFeature sharedFeature = new SharedFeature();
    private static final BaseFeature cursor3DFeature = new Cursor3DFeature();
    private static final BaseFeature dicomDirFeature = new DicomDirFeature();
    private static final BaseFeature legacySearchFeature = new LegacySearchFeature();
    private static final BaseFeature dicomSearchFeature = new DicomSearchFeature();
    private static final BaseFeature dicomPrintFeature = new DicomPrintFeature();
    private static final BaseFeature standardToolsFeature = new StandardToolsFeature();
    private static final BaseFeature imageToolsFeature = new ImageToolsFeature();
    private static final BaseFeature extensionWindowFeature = new ExtensionWindowFeature();
    private static final BaseFeature viewerMenuFeature = new ViewerMenuFeature();
    private static final BaseFeature imageExportFeature = new ImageExportFeature();
    private static final BaseFeature convergentFusionFeature = new ConvergentFusionFeature();
    private static final BaseFeature instantMessagingFeature = new InstantMessagingFeature();
    private static final BaseFeature keyImageFeature = new KeyImageFeature();
    private static final BaseFeature advancedLayoutSequenceFeature =  new AdvancedLayoutSequenceFeature();
    private static final BaseFeature logFileUploadFeature = new LogFileUploadFeature();
    private static final BaseFeature magGlassFeature = new MagGlassFeature();
    private static final BaseFeature mammoLayoutFeature = new MammoLayoutFeature();
    private static final BaseFeature mammocadFeature = new MammoCadFeature();
    private static final BaseFeature mammographyLayoutFeature = new MammographyLayoutSequenceFeature();
    private static final BaseFeature tomosynthesisFeature = new TomosynthesisFeature();
    private static final BaseFeature markupFeature = new MarkupFeature();
    private static final BaseFeature metricsFeature = new MetricsFeature();
    private static final BaseFeature viewerToolbarFeature = new ViewerToolbarFeature();
    private static final BaseFeature optionalViewerFeature = new OptionalViewerFeature();
    private static final BaseFeature viewerStatusFeature = new ViewerStatusFeature();
    private static final BaseFeature basic3DFeature = new Basic3DFeature();
    private static final BaseFeature searchToolFeature = new SearchToolFeature();
    private static final BaseFeature presentationFeature = new PresentationFeature();
    private static final BaseFeature viewerDockFeature = new ViewerDockFeature();
    private static final BaseFeature clairvoyanceDashboardFeature = new ClairvoyanceDashboardFeature();
    private static final BaseFeature viewerPanelFeature = new ViewerPanelFeature();
    private static final BaseFeature blackfordRegistrationFeature = new BlackfordRegistrationFeature();
    private static final BaseFeature displayFeature = new DisplayFeature();
    private static final BaseFeature rotateFeature = new RotateFeature();
    private static final BaseFeature savePresentationFeature = new SavePresentationFeature();
    private static final BaseFeature scannedDocumentsFeature =  new ScannedDocumentsFeature();
    private static final BaseFeature screenCaptureFeature = new ScreenCaptureFeature();
    private static final BaseFeature mainframeFeature = new MainframeFeature();
    private static final BaseFeature viewerShortcutsFeature = new ViewerShortcutsFeature();
    private static final BaseFeature dicomSearchExtensionFeature = new DicomSearchExtensionFeature();
    private static final BaseFeature viewerWindowFeature = new ViewerWindowFeature();
    private static final BaseFeature studyViewedStatusFeature = new StudyViewedStatusFeature();
    private static final BaseFeature studyTaggingFeature = new StudyTaggingFeature();
    /**
     * Uses the instance the class itself exposes rather than a new object, so this manager and any
     * other holder of SuperSeriesFeature.INSTANCE work with the same object.
     */
    private static final BaseFeature superSeriesFeature = SuperSeriesFeature.INSTANCE;
    private static final BaseFeature synchronizedToolFeature = new SynchronizedToolFeature();
    private static final BaseFeature teachingFilesFeature = new TeachingFilesFeature();;
    private static final BaseFeature profileTemplatesFeature = new ProfileTemplatesFeature();
    private static final BaseFeature thumbnailsFeature = new ThumbnailsFeature();
    private static final BaseFeature transcriptionistWorklistFeature = new TranscriptionistWorklistFeature();
    private static final BaseFeature clairvoyanceFeature = new ClairvoyanceFeature();
    /**
     * Like superSeriesFeature, this takes the class's own INSTANCE instead of constructing a new
     * one.
     */
    private static final BaseFeature viewportAffinityFeature = ViewportAffinityFeature.INSTANCE;;
    private static final BaseFeature viewReportFeature = new ViewReportFeature();
    private static final BaseFeature worklistFeature  = new WorklistFeature();

    //Third Party Launch Features
    final static ThirdPartyLaunchFeature threeDMedicalLaunch = new ThreeDMedicalFeature();
    /**
     * The launch fields are package-private, unlike the features above. Which of the two launch
     * lists a launch sits in decides the privilege and the site key that gate it:
     * THIRD_PARTY_VIEWER with Third_Party_Viewer_List, or THIRD_PARTY_RIS with
     * Ris_Integration_List.
     */
    final static ThirdPartyLaunchFeature annaliseAILaunch = new AnnaliseAILauncher();
    final static ThirdPartyLaunchFeature externalViewerLaunch = new ExternalViewerLaunchFeature();
    final static ThirdPartyLaunchFeature arsMetroEpicLaunch = new ArsMetroEpicFeature();
    final static ThirdPartyLaunchFeature artefactLaunch = new ArtefactFeature();
    final static ThirdPartyLaunchFeature biradsLaunch = new BiradsFeature();
    final static ThirdPartyLaunchFeature remoteViewerLaunch = new IntelliSpacePortalLaunchFeature();
    final static ThirdPartyLaunchFeature partnerViewerLaunch = new GeAwLaunchFeature();
    final static ThirdPartyLaunchFeature cernerVDILaunch = new CernerVDIFeature();
    final static ThirdPartyLaunchFeature clickViewLaunch = new ClickViewFeature();
    final static ThirdPartyLaunchFeature comradLaunch = new ComradFeature();
    final static ThirdPartyLaunchFeature corridor4DMLaunch = new Corridor4DMFeature();
    final static ThirdPartyLaunchFeature dynaCadLaunch = new DynaCadFeature();
    final static ThirdPartyLaunchFeature epicPeerReviewLaunch = new EpicPeerReviewFeature();
    final static ThirdPartyLaunchFeature vendorViewerLaunch = new SyngoViaLaunchFeature();
    final static ThirdPartyLaunchFeature geOneViewLaunch = new GeOneViewFeature();
    final static ThirdPartyLaunchFeature desktopViewerLaunch = new HeavyClientLaunchFeature();
    final static ThirdPartyLaunchFeature inteleRisLaunch = new InteleRisFeature();
    final static ThirdPartyLaunchFeature companionViewerLaunch = new Voxar3DLaunchFeature();
    final static ThirdPartyLaunchFeature auxiliaryViewerLaunch = new AuxiliaryViewerLaunchFeature();
    final static ThirdPartyLaunchFeature irdRisLaunch = new IrdRisFeature();
    final static ThirdPartyLaunchFeature jointLegacyViewerLaunch = new JointLegacyViewerFeature();
    final static ThirdPartyLaunchFeature jx2Launch = new Jx2Feature();
    final static ThirdPartyLaunchFeature magViewLaunch = new MagViewFeature();
    final static ThirdPartyLaunchFeature magViewRisDrivenLaunch = new MagViewRisDrivenFeature();
    final static ThirdPartyLaunchFeature standaloneViewerLaunch = new StandaloneViewerLaunchFeature();
    final static ThirdPartyLaunchFeature mediRadLaunch= new MediRadIntegration();
    final static ThirdPartyLaunchFeature medicsRisLaunch = new MedicsRisFeature();
    final static ThirdPartyLaunchFeature medinformatixRisLaunch = new MedinformatixRisFeature();
    final static ThirdPartyLaunchFeature mergeCadStreamLaunch = new MergeCadStreamFeature();
    final static ThirdPartyLaunchFeature mergeCardioLaunch = new MergeCardioFeature();
    final static ThirdPartyLaunchFeature mimVistaLaunch = new MimVistaFeature();
    final static ThirdPartyLaunchFeature miradaXDLaunch = new MiradaXDIntegration();
    final static ThirdPartyLaunchFeature nbssLaunch = new NbssFeature();
    final static ThirdPartyLaunchFeature alternateViewerLaunch = new AlternateViewerLaunchFeature();
    final static ThirdPartyLaunchFeature powerJacketLaunch = new PowerJacketFeature();
    final static ThirdPartyLaunchFeature orionHealthConnectSouthLaunch = new OrionHealthConnectSouthFeature();
    final static ThirdPartyLaunchFeature promedicusLaunch = new PromedicusLaunchFeature();
    final static ThirdPartyLaunchFeature primordialLaunch = new PrimordialFeature();
    final static ThirdPartyLaunchFeature supplementaryViewerLaunch = new SupplementaryViewerLaunchFeature();
    final static ThirdPartyLaunchFeature risLaunch = new RisLaunchFeature();
    final static ThirdPartyLaunchFeature securViewLaunch = new SecurViewFeature();
    final static ThirdPartyLaunchFeature segamiLaunch = new SegamiLaunchFeature();
    final static ThirdPartyLaunchFeature softInformatiqueLaunch = new SoftInformatiqueFeature();
    final static ThirdPartyLaunchFeature softekIlluminateLaunch = new SoftekIlluminateFeature();
    final static ThirdPartyLaunchFeature susbaLaunch = new SusbaIntegration();
    final static ThirdPartyLaunchFeature sonoReviewLaunch = new SonoReviewLaunchFeature();
    final static ThirdPartyLaunchFeature secondaryViewerLaunch = new SecondaryViewerLaunchFeature();
    final static ThirdPartyLaunchFeature northStarLaunch = new NorthStarIntegration();
    final static ThirdPartyLaunchFeature advancedVisualizationLaunch = new UvAdvancedVisualizationFeature();
    final static ThirdPartyLaunchFeature linkedViewerLaunch = new LinkedViewerLaunchFeature();
    final static ThirdPartyLaunchFeature hostedViewerLaunch = new HostedViewerLaunchFeature();
    final static ThirdPartyLaunchFeature viewPointLaunch = new ViewPointLaunchFeature();
    final static ThirdPartyLaunchFeature vistaWebLaunch = new VistaWebFeature();
    final static ThirdPartyLaunchFeature vitrea3dIntegration = new Vitrea3dLaunchFeature();
    final static ThirdPartyLaunchFeature vitreaAdvancedViewerLaunch = new VitreaAdvancedViewerLaunchFeature();
    final static ThirdPartyLaunchFeature vitreaViewLaunch = new VitreaViewLaunchFeature();
    final static ThirdPartyLaunchFeature orthoViewLaunch = new OrthoViewFeature();
    final static ThirdPartyLaunchFeature voxar3dLaunch = new Voxar3dCommandLineLaunchFeature();
    final static ThirdPartyLaunchFeature extraViewerLaunch = new ExtraViewerLaunchFeature();
    final static ThirdPartyLaunchFeature zebraLaunch = new ZebraFeature();

    /**
     * Built from the teachingFilesFeature object, which must already be initialised. Static fields
     * initialise in textual order, so this line has to stay below teachingFilesFeature and above
     * DEFAULT_FEATURES and the static block that use it, or they would receive null.
     */
    private static final BaseFeature viewTeachingFilesFeature = new EditTeachingFilesFeature((TeachingFilesFeature) teachingFilesFeature);;

    // Every feature the viewer knows about, whether enabled or not.
    private final static List<BaseFeature> DEFAULT_FEATURES = finalList(
        threeDMedicalLaunch,
        advancedLayoutFeature,
        nonMacFeature,
        aliasStudiesFeature,
        annaliseAILaunch,
        annotationsFeature,
        anonymizationFeature,
        externalViewerLaunch,
        arsMetroEpicLaunch,
        artefactLaunch,
        automaticLoginFeature,
        biradsLaunch,
        sessionFeature,
        viewFeature,
        remoteViewerLaunch,
        partnerViewerLaunch,
        cernerVDILaunch,
        sharedFeature,
        clickViewLaunch,
        corridor4DMLaunch,
        cursor3DFeature,
        dicomDirFeature,
        legacySearchFeature,
        dicomSearchFeature,
        dicomPrintFeature,
        standardToolsFeature,
        dynaCadLaunch,
        imageToolsFeature,
        epicPeerReviewLaunch,
        extensionWindowFeature,
        vendorViewerLaunch,
        geOneViewLaunch,
        desktopViewerLaunch,
        viewerMenuFeature,
        imageExportFeature,
        convergentFusionFeature,
        instantMessagingFeature,
        inteleRisLaunch,
        companionViewerLaunch,
        auxiliaryViewerLaunch,
        irdRisLaunch,
        jointLegacyViewerLaunch,
        jx2Launch,
        keyImageFeature,
        advancedLayoutSequenceFeature,
        magGlassFeature,
        magViewLaunch,
        magViewRisDrivenLaunch,
        mammoLayoutFeature,
        mammocadFeature,
        mammographyLayoutFeature,
        tomosynthesisFeature,
        markupFeature,
        standaloneViewerLaunch,
        mediRadLaunch,
        medicsRisLaunch,
        medinformatixRisLaunch,
        mergeCadStreamLaunch,
        mergeCardioLaunch,
        metricsFeature,
        mimVistaLaunch,
        miradaXDLaunch,
        viewerToolbarFeature,
        optionalViewerFeature,
        nbssLaunch,
        viewerStatusFeature,
        orionHealthConnectSouthLaunch,
        basic3DFeature,
        searchToolFeature,
        alternateViewerLaunch,
        powerJacketLaunch,
        presentationFeature,
        viewerDockFeature,
        promedicusLaunch,
        primordialLaunch,
        viewerPanelFeature,
        blackfordRegistrationFeature,
        displayFeature,
        supplementaryViewerLaunch,
        risLaunch,
        rotateFeature,
        savePresentationFeature,
        scannedDocumentsFeature,
        screenCaptureFeature,
        mainframeFeature,
        securViewLaunch,
        viewerShortcutsFeature,
        comradLaunch,
        segamiLaunch,
        softInformatiqueLaunch,
        softekIlluminateLaunch,
        dicomSearchExtensionFeature,
        viewerWindowFeature,
        studyViewedStatusFeature,
        superSeriesFeature,
        susbaLaunch,
        sonoReviewLaunch,
        synchronizedToolFeature,
        secondaryViewerLaunch,
        viewTeachingFilesFeature,
        teachingFilesFeature,
        profileTemplatesFeature,
        northStarLaunch,
        advancedVisualizationLaunch,
        thumbnailsFeature,
        transcriptionistWorklistFeature,
        linkedViewerLaunch,
        hostedViewerLaunch,
        clairvoyanceFeature,
        viewPointLaunch,
        viewReportFeature,
        studyTaggingFeature,
        clairvoyanceDashboardFeature,
        viewportAffinityFeature,
        vistaWebLaunch,
        vitrea3dIntegration,
        vitreaAdvancedViewerLaunch,
        vitreaViewLaunch,
        orthoViewLaunch,
        voxar3dLaunch,
        extraViewerLaunch,
        worklistFeature,
        zebraLaunch
    );

    /**
     * These are the viewer launches selected by Third_Party_Viewer_List. RIS launches are listed
     * separately, and advancedVisualizationLaunch is in neither list.
     */
    private final static List<ThirdPartyLaunchFeature> THIRD_PARTY_LAUNCH_FEATURES = finalList(
        threeDMedicalLaunch,
        annaliseAILaunch,
        externalViewerLaunch,
        remoteViewerLaunch,
        partnerViewerLaunch,
        corridor4DMLaunch,
        dynaCadLaunch,
        vendorViewerLaunch,
        desktopViewerLaunch,
        companionViewerLaunch,
        auxiliaryViewerLaunch,
        standaloneViewerLaunch,
        mergeCadStreamLaunch,
        mergeCardioLaunch,
        mimVistaLaunch,
        miradaXDLaunch,
        orionHealthConnectSouthLaunch,
        alternateViewerLaunch,
        powerJacketLaunch,
        primordialLaunch,
        supplementaryViewerLaunch,
        securViewLaunch,
        segamiLaunch,
        sonoReviewLaunch,
        susbaLaunch,
        secondaryViewerLaunch,
        northStarLaunch,
        linkedViewerLaunch,
        hostedViewerLaunch,
        viewPointLaunch,
        vitrea3dIntegration,
        vitreaViewLaunch,
        orthoViewLaunch,
        vitreaAdvancedViewerLaunch,
        voxar3dLaunch,
        extraViewerLaunch,
        zebraLaunch
    );

    /**
     * RIS launches can be reached only with the THIRD_PARTY_RIS privilege on a platform other than
     * macOS, and only when named in Ris_Integration_List; their order here is the order in which
     * they are appended to the feature list.
     */
    private final static List<ThirdPartyLaunchFeature> RIS_LAUNCH_FEATURES = finalList(
        arsMetroEpicLaunch,
        artefactLaunch,
        biradsLaunch,
        cernerVDILaunch,
        clickViewLaunch,
        comradLaunch,
        epicPeerReviewLaunch,
        geOneViewLaunch,
        inteleRisLaunch,
        irdRisLaunch,
        jx2Launch,
        magViewLaunch,
        magViewRisDrivenLaunch,
        mediRadLaunch,
        medicsRisLaunch,
        medinformatixRisLaunch,
        nbssLaunch,
        promedicusLaunch,
        risLaunch,
        softInformatiqueLaunch,
        softekIlluminateLaunch,
        vistaWebLaunch,
        jointLegacyViewerLaunch
    );

    /**
     * Maps each privilege-gated feature to the privileges it needs. A user must hold all of them,
     * since the constructor tests with containsAll, and the linked map's insertion order is the
     * order in which matching features are appended.
     */
    private static final Map<BaseFeature, List<Privilege>> PRIVILEGE_FEATURES =
        Maps.newLinkedHashMap();
    static {
        // Filled when the class loads, before any constructor can run; each key must already be
        // initialised, which holds because every feature field is declared above this block.
        PRIVILEGE_FEATURES.put(thumbnailsFeature, finalList(PrivilegeSet.THUMBNAILS));
        PRIVILEGE_FEATURES.put(advancedLayoutFeature,
                finalList(PrivilegeSet.ADVANCED_LAYOUT_MGMT));
        // Three layout features share ADVANCED_LAYOUT_MGMT, so one privilege enables all three;
        // the mammography step in the constructor later removes mammoLayoutFeature for mammography
        // users.
        PRIVILEGE_FEATURES.put(advancedLayoutSequenceFeature, finalList(PrivilegeSet.ADVANCED_LAYOUT_MGMT));
        PRIVILEGE_FEATURES.put(mammoLayoutFeature, finalList(PrivilegeSet.ADVANCED_LAYOUT_MGMT));
        PRIVILEGE_FEATURES.put(keyImageFeature, finalList(PrivilegeSet.KEY_IMAGES));
        PRIVILEGE_FEATURES.put(annotationsFeature, finalList(PrivilegeSet.ANNOTATIONS));
        PRIVILEGE_FEATURES.put(anonymizationFeature, finalList(PrivilegeSet.ANONYMIZATION));
        PRIVILEGE_FEATURES.put(basic3DFeature, finalList(PrivilegeSet.BASIC_3D));
        PRIVILEGE_FEATURES.put(studyViewedStatusFeature, finalList(PrivilegeSet.STUDY_VIEWED_STATUS));
        PRIVILEGE_FEATURES.put(instantMessagingFeature, finalList(PrivilegeSet.INSTANT_MESSAGING));
        PRIVILEGE_FEATURES.put(teachingFilesFeature, finalList(PrivilegeSet.VIEW_TEACHING_FILES));
        // Requires both teaching-file privileges, so a user with only VIEW_TEACHING_FILES gets
        // teachingFilesFeature alone.
        PRIVILEGE_FEATURES.put(viewTeachingFilesFeature,
                finalList(PrivilegeSet.VIEW_TEACHING_FILES, PrivilegeSet.EDIT_TEACHING_FILES));
        PRIVILEGE_FEATURES.put(studyTaggingFeature, finalList(PrivilegeSet.STUDY_TAGGING));
        PRIVILEGE_FEATURES.put(dicomDirFeature, finalList(PrivilegeSet.EXPORT_DICOM));
        PRIVILEGE_FEATURES.put(viewReportFeature, finalList(PrivilegeSet.VIEW_REPORT));
        PRIVILEGE_FEATURES.put(automaticLoginFeature, finalList(PrivilegeSet.AUTOMATIC_LOGIN));
        PRIVILEGE_FEATURES.put(dicomPrintFeature, finalList(PrivilegeSet.DICOM_PRINT));
        PRIVILEGE_FEATURES.put(savePresentationFeature, finalList(PrivilegeSet.SAVE_PRESENTATION_STATE));
        PRIVILEGE_FEATURES.put(profileTemplatesFeature, finalList(PrivilegeSet.MANAGE_PROFILE_TEMPLATES));
        PRIVILEGE_FEATURES.put(convergentFusionFeature, finalList(PrivilegeSet.CONVERGENT_IMAGE_FUSION));
        // Put into the map before worklistFeature, so when a user matches both, the
        // transcriptionist feature is appended first, which is the order
        // placeTranscriptionistFeature enforces.
        PRIVILEGE_FEATURES.put(transcriptionistWorklistFeature, finalList(PrivilegeSet.TRANSCRIBE_REPORT));
        // Holding REPORTING_WORKLIST puts the worklist feature in the list even when the worklist
        // service is unavailable. updateWorklistFeature never removes it on service grounds,
        // though it can still drop it for a missing API or a failed session claim.
        PRIVILEGE_FEATURES.put(worklistFeature, finalList(PrivilegeSet.REPORTING_WORKLIST));
        // All three mammography entries need only ENABLE_MAMMOGRAPHY_FEATURES; tomosynthesis is
        // then removed again unless the control file switch is on.
        PRIVILEGE_FEATURES.put(mammocadFeature, finalList(PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES));
        PRIVILEGE_FEATURES.put(mammographyLayoutFeature, finalList(PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES));
        PRIVILEGE_FEATURES.put(tomosynthesisFeature, finalList(PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES));
        PRIVILEGE_FEATURES.put(scannedDocumentsFeature, finalList(PrivilegeSet.VIEW_SCANNED_DOCUMENTS));
    }

    /** List of active features. */
    private List<BaseFeature> features;

    /** The user of the session, set once the session knows it. */
    private String username;

    /**
     * Constructor which determines the activated features.
     */
    public FeatureManager(
            ControlFile controlFile,
            boolean isPacsEnabled,
            WorklistBehavior worklistBehavior,
            boolean addOptionalViewerFeature,
            boolean isDicomSearchEnabled,
            boolean isWorklistServiceAvailable,
            boolean isTranscriptionistWorklistServiceAvailable,
            boolean useLegacyWorkflowApplication,
            Collection<Privilege> userPrivileges,
            boolean enableLegacySearch,
            ViewerSession session
            ) {
        // Public entry point. It supplies the worklist API check from
        // WorklistFeature.isApiAvailable, while the test constructor below takes that result as a
        // parameter.
        this(
                controlFile,
                isPacsEnabled,
                worklistBehavior,
                addOptionalViewerFeature,
                WorklistFeature.isApiAvailable(),
                isDicomSearchEnabled,
                isWorklistServiceAvailable,
                isTranscriptionistWorklistServiceAvailable,
                useLegacyWorkflowApplication,
                userPrivileges,
                enableLegacySearch,
                session
        );
    }

    /**
     * Each step below adds to or removes from features, and later steps depend on earlier ones.
     * Removals only undo what has already been added, the PACS filter only sees features added
     * before it, and the alias studies step needs the final worklist decision.
     */
    @VisibleForTesting
    FeatureManager(
            ControlFile controlFile,
            boolean isPacsEnabled,
            WorklistBehavior worklistBehavior,
            boolean addOptionalViewerFeature,
            boolean isWorklistApiPresent,
            boolean isDicomSearchEnabled,
            boolean isWorklistServiceAvailable,
            boolean isTranscriptionistWorklistServiceAvailable,
            boolean useLegacyWorkflowApplication,
            Collection<Privilege> userPrivileges,
            boolean enableLegacySearch,
            ViewerSession session
            ) {
        // Traces every privilege the user holds, one line each, before any decision is made, so
        // the log shows the input the rest of the constructor works from.
        for (Privilege privilege : userPrivileges) {
            DebugManager.getDefault().printTrace(privilege.toString());
        }
        // A fresh list for each manager; only the feature objects inside it are shared.
        features = Lists.newArrayList();

        // Add always present features
        features.add(markupFeature);
        // These features are added with no condition, but any of them whose requiresPacs returns
        // true is still removed later when PACS is disabled.
        features.add(displayFeature);
        features.add(presentationFeature);
        features.add(standardToolsFeature);
        features.add(sharedFeature);
        features.add(viewerWindowFeature);
        features.add(imageToolsFeature);
        features.add(sessionFeature);
        features.add(viewerShortcutsFeature);
        features.add(logFileUploadFeature);
        features.add(mainframeFeature);
        features.add(extensionWindowFeature);
        features.add(synchronizedToolFeature);
        features.add(viewerPanelFeature);
        features.add(cursor3DFeature);
        features.add(magGlassFeature);
        features.add(rotateFeature);
        features.add(viewerDockFeature);
        features.add(clairvoyanceFeature);
        features.add(superSeriesFeature);
        features.add(viewportAffinityFeature);
        features.add(imageExportFeature);
        features.add(screenCaptureFeature);
        features.add(viewerToolbarFeature);
        features.add(viewFeature);
        features.add(viewerStatusFeature);
        features.add(viewerMenuFeature);
        features.add(metricsFeature);

        // Added only when not running on macOS; basic3DFeature is removed under the same condition
        // further down.
        if (!PlatformUtilities.isMacOSX()) {
            features.add(nonMacFeature);
        }

        // The search tool is chosen when the user lacks DISABLE_SEARCH_TOOL and either DICOM
        // search or PACS is on. Legacy search is the fallback in every other case, including a
        // user denied the search tool, and only when enableLegacySearch is set; the two are never
        // both added here.
        if (!userPrivileges.contains(PrivilegeSet.DISABLE_SEARCH_TOOL)
                && (isDicomSearchEnabled || isPacsEnabled)) {
            features.add(searchToolFeature);
        } else if(enableLegacySearch) {
            features.add(legacySearchFeature);
        }
        // Adds each privilege-gated feature whose full privilege list the user holds, in the map's
        // insertion order. Example: VIEW_TEACHING_FILES alone adds teachingFilesFeature but not
        // viewTeachingFilesFeature, which also needs EDIT_TEACHING_FILES.
        for (BaseFeature f : PRIVILEGE_FEATURES.keySet()) {
            if (userPrivileges.containsAll(PRIVILEGE_FEATURES.get(f))) {
                features.add(f);
            }
        }
        // Runs after the privilege loop on purpose: removing studyTaggingFeature earlier would be
        // undone when the loop adds it back for a user with STUDY_TAGGING.
        if (!session.isUserObjectStoreAvailable()) {
            features.remove(studyTaggingFeature);
        }
        // Same ordering reason as study tagging: the privilege loop may have just added
        // anonymizationFeature, and it is dropped when the session reports anonymization as
        // inactive.
        if (!session.isAnonymizationActive()) {
            printTrace("Removing anonymization feature since server doesn't support it.");
            features.remove(anonymizationFeature);
        }

        // Must run after the privilege loop, because it adds worklistFeature only when absent and
        // counts on REPORTING_WORKLIST having added it already; it may also claim the worklist
        // session for this manager.
        updateWorklistFeature(worklistBehavior, isWorklistApiPresent, isWorklistServiceAvailable, userPrivileges);
        // Only removes a transcriptionist feature that the privilege loop may have added; it never
        // adds one.
        updateTranscriptionistFeature(isTranscriptionistWorklistServiceAvailable, useLegacyWorkflowApplication,
                                      userPrivileges);
        // If the section map is null, getSiteListValues turns it into empty lists, which makes
        // every viewer launch a candidate but no RIS launch.
        addThirdPartyFeatures(userPrivileges, session, controlFile.GetSection(SITE_PREFERENCES_SECTION));
        // Controlled only by the caller's flag, independent of privileges, and still subject to
        // the PACS filter below.
        if (addOptionalViewerFeature) {
            features.add(optionalViewerFeature);
        }
        // Added independently of the search tool choice above, which also reads this flag.
        if (isDicomSearchEnabled) {
            features.add(dicomSearchFeature);
        }
        // Depends on global ViewerContext state rather than on any constructor argument.
        if (ViewerContext.getInstance().isDicomSearchExtensionEnabled()) {
            features.add(dicomSearchExtensionFeature);
        }

        // For mammography users, the plain mammo layout is replaced by the sequence layout.
        // Example: a user with both ADVANCED_LAYOUT_MGMT and ENABLE_MAMMOGRAPHY_FEATURES already
        // has advancedLayoutSequenceFeature, so only mammoLayoutFeature is removed. A user with
        // just the mammography privilege gets advancedLayoutSequenceFeature inserted directly
        // before mammographyLayoutFeature.
        if(userPrivileges.contains(PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES)){
            features.remove(mammoLayoutFeature);
            // lastIndexOf returns -1 when the feature is absent; this check keeps the sequence
            // feature from being added twice.
            if (features.lastIndexOf(advancedLayoutSequenceFeature) == -1) {
                int index = features.lastIndexOf(mammographyLayoutFeature);
                // mammographyLayoutFeature is normally present because the same privilege added it
                // in the loop above; if it is missing, nothing is inserted.
                if (index != -1) {
                    // Inserting at that index shifts mammographyLayoutFeature one place right, so
                    // the sequence feature ends up immediately before it.
                    features.add(index, advancedLayoutSequenceFeature);
                }
            }

            // Defaults to false, so without the switch a mammography user loses tomosynthesis and
            // isMammoTomosynthesisEnabled returns false.
            if(!controlFile.GetBooleanValue(
                    MELVAVO_SECTION, TOMOSYNTHESIS_KEY, false)) {
                features.remove(tomosynthesisFeature);
            }
        }
        // Decided by the control file switch alone, for any user.
        if (controlFile.GetBooleanValue(MELVAVO_SECTION, BLACKFORD_REGISTRATION_KEY, false)) {
            features.add(blackfordRegistrationFeature);
        }

        // Undoes the BASIC_3D privilege grant on every platform except macOS. The advanced
        // visualization check below tests the privilege itself, not this feature, so it is
        // unaffected.
        if (!PlatformUtilities.isMacOSX()) {
            features.remove(basic3DFeature);
        }

        // Without PACS, removes every feature whose requiresPacs is true. The iterator's own
        // remove is used because removing through the list inside a for-each loop would typically
        // throw ConcurrentModificationException.
        if (!isPacsEnabled) {
            Iterator<BaseFeature> featureIterator = features.iterator();
            while (featureIterator.hasNext()) {
                BaseFeature feature = featureIterator.next();
                if (feature.requiresPacs()) {
                    featureIterator.remove();
                }
            }
        }

        // Both DicomDir toggles run after the PACS filter, so they apply only if the export
        // feature survived it, and they act on the static instance that every manager shares.
        if (userPrivileges.contains(PrivilegeSet.MAC_CLIENT) && features.contains(dicomDirFeature)) {
            ((DicomDirFeature) dicomDirFeature).enableMacClientMode();
        }

        // Report export is switched on only for users who can also view reports.
        if (userPrivileges.contains(PrivilegeSet.VIEW_REPORT) && features.contains(dicomDirFeature)) {
            ((DicomDirFeature) dicomDirFeature).enableReportExport();
        }

        // Needs the final worklist outcome, including the session claim, so it must stay after
        // updateWorklistFeature. It is added after the PACS filter, so requiresPacs is never
        // checked for the alias studies feature.
        resolveAliasStudiesFeature(isWorklistFeatureEnabled(), session.isAliasedStudyGroupSupportEnabled())
            .ifPresent(features::add);

        // isAvailable belongs to the concrete dashboard type, hence the cast. Like alias studies,
        // the dashboard is added after the PACS filter.
        if (((ClairvoyanceDashboardFeature) clairvoyanceDashboardFeature)
                .isAvailable(session, controlFile, userPrivileges)) {
            features.add(clairvoyanceDashboardFeature);
        }

        // The advanced visualization key is read from the MelvaVo3rdParty section, not from
        // MELVAVO_SECTION. Both keys default to false.
        if (controlFile.GetBooleanValue("InteleViewer3rdParty", ADVANCED_VISUALIZATION_KEY, false)
                && controlFile.GetBooleanValue(MELVAVO_SECTION, ENHANCED_VIEWER_KEY, false)
                && userPrivileges.contains(PrivilegeSet.BASIC_3D)) {
            // advancedVisualizationLaunch is in neither launch list, so the site lists, the third-party
            // privileges and isConfigured do not apply to it. It needs both control file flags and
            // the BASIC_3D privilege.
            features.add(advancedVisualizationLaunch);
        }

        // Runs last so it sees every addition the constructor made; features added later through
        // addFeature are not reordered.
        placeTranscriptionistFeature();
    }

    @Override
    public String toString() {
        // Delegates to the list's toString, so the output follows feature order and each feature's
        // own toString.
        return features.toString();
    }

    /**
     * Static and free of side effects apart from tracing. It returns the shared
     * aliasStudiesFeature only when both conditions hold, and empty otherwise. Example: worklist
     * enabled but aliased groups unsupported gives empty, so the constructor adds nothing.
     */
    private static Optional<BaseFeature> resolveAliasStudiesFeature(
            boolean worklistFeatureEnabled,
            boolean isAliasedStudyGroupSupportEnabled
    ) {
        printTrace("==== Trying to determine if the Alias Studies feature should be enabled ===========");
        printTrace("  isWorklistFeatureEnabled          | " + worklistFeatureEnabled);
        printTrace("  isAliasedStudyGroupSupportEnabled | " + isAliasedStudyGroupSupportEnabled);
        printTrace("------------------------------------------------------------------------------");

        // Checked first: with the worklist off, the aliased-group setting plays no part in the
        // decision, though both values are still traced above.
        if (!worklistFeatureEnabled) {
            printTrace("  Alias Studies feature not enabled: WorklistFeature is not enabled.");
            return Optional.empty();
        }

        if (!isAliasedStudyGroupSupportEnabled) {
            printTrace("  Alias Studies feature not enabled: Aliased Study Group support is not enabled on the PACS.");
            return Optional.empty();
        }

        printTrace("  Alias Studies feature is enabled, pending verification of OrderLinkingService2 availability.");
        printTrace("------------------------------------------------------------------------------");
        return Optional.of(aliasStudiesFeature);
    }

    // If the transcriptionist feature is present, it must come immediately before
    // the worklist feature in the feature list.
    private void placeTranscriptionistFeature() {
        // Worked example: with worklistFeature at 5 and the transcriptionist at 9, removing the
        // element at 9 leaves index 5 untouched, so inserting at 5 puts the transcriptionist at 5
        // and the worklist at 6. Removing an element after the worklist never shifts it, which
        // keeps the stored index valid.
        int indexOfTranscriptionistFeature = features.lastIndexOf(transcriptionistWorklistFeature);
        int indexOfWorklistFeature = features.lastIndexOf(worklistFeature);
        // Nothing needs reordering when either feature is absent or the transcriptionist already
        // comes first.
        if (indexOfTranscriptionistFeature == -1) {
            return;
        }
        if (indexOfWorklistFeature == -1) {
            return;
        }
        if (indexOfTranscriptionistFeature < indexOfWorklistFeature) {
            return;
        }
        features.remove(transcriptionistWorklistFeature);
        features.add(indexOfWorklistFeature, transcriptionistWorklistFeature);
    }

    /**
     * Collects candidates from the two site lists, then keeps only those whose isConfigured
     * accepts this session; viewer launches come before RIS launches in the result.
     */
    private void addThirdPartyFeatures(Collection<?> userPrivileges, ViewerSession session, Map<String, String> sitePrefs) {
        List<ThirdPartyLaunchFeature> thirdPartyLaunchList = new ArrayList<ThirdPartyLaunchFeature>();

        // With the privilege but no names in Third_Party_Viewer_List, all 37 viewer launches
        // become candidates, still subject to isConfigured.
        if (userPrivileges.contains(PrivilegeSet.THIRD_PARTY_VIEWER)) {
            thirdPartyLaunchList.addAll(
                    getThirdPartyLaunchFeatures(getThirdPartyViewerList(sitePrefs)));
        }

        // RIS launches are never offered on macOS, and an empty Ris_Integration_List yields none.
        if (!PlatformUtilities.isMacOSX() && userPrivileges.contains(PrivilegeSet.THIRD_PARTY_RIS)) {
            thirdPartyLaunchList.addAll(getRisLaunchFeatures(getRisIntegrationList(sitePrefs)));
        }

        // Add any third party features that are actually configured.
        for (ThirdPartyLaunchFeature f : thirdPartyLaunchList) {
            // A launch named by the site but not configured for this session is skipped without a
            // trace.
            if (f.isConfigured(session)) {
                features.add(f);
            }
        }
    }

    /**
     * tryClaimSession is called only when the feature survives the service and API checks, so the
     * claim is attempted last.
     */
    private void updateWorklistFeature(
            WorklistBehavior worklistBehavior,
            boolean isWorklistApiPresent,
            boolean isWorklistServiceAvailable,
            Collection<Privilege> userPrivileges
            ) {
        // This trace block only logs the inputs; MultiUserMode and DICTATE_REPORT are reported
        // here but play no part in this method's decision.
        printTrace("==== Trying to determine if the worklist feature should be enabled ===========");
        printTrace(
        "  isWorklistServiceAvailable ([MelvaVo]worklistServiceAvailable) | " +
        isWorklistServiceAvailable);
        printTrace(
        "  userPrivileges contains PrivilegeSet.REPORTING_WORKLIST             | " +
        userPrivileges.contains(PrivilegeSet.REPORTING_WORKLIST));
        printTrace(
        "  userPrivileges contains PrivilegeSet.DICTATE_REPORT                 | " +
        userPrivileges.contains(PrivilegeSet.DICTATE_REPORT));
        printTrace(MultiUserMode.isEnabled() ?
        "  MultiUserMode (dictation will be disabled in this mode)             | true" :
        "  MultiUserMode (dictation will be disabled in this mode)             | false");
        printTrace(""
        +"  isWorklistApiPresent (do RadiologistWorklist class files exist?)    | "
        +isWorklistApiPresent);
        printTrace("------------------------------------------------------------------------------");

        // Citrix only adds a trace line here; unlike the transcriptionist path, it does not remove
        // the worklist feature.
        if (MultiUserSessionInfo.isCitrixSession()) {
            printTrace("  Running in Citrix terminal services. "
                    + "Audio playback will use a third party application in the Patient Record Tab.");
        }
        // Add worklist feature
        if (!features.contains(worklistFeature) && isWorklistServiceAvailable) {
            // Added when the service is available even without REPORTING_WORKLIST; the contains
            // check avoids a duplicate when the privilege loop already added it.
            features.add(worklistFeature);
        }
        // Make sure worklist api was loaded if worklist feature is enabled
        if (!isWorklistApiPresent) {
            // A missing API removes the feature whether it came from the privilege or from the
            // service, before any claim is attempted.
            printWarning("InteleWorklist factory API is not present! Do RadiologistWorklist class files exist?");
            features.remove(worklistFeature);
        }
        // Verify that the worklist is available
        if (features.contains(worklistFeature)) {
            // The session is claimed here with the given behavior. On failure the feature is
            // dropped; on success viewReportFeature is removed, so a user with the worklist does
            // not also keep the separate report view.
            if (WorklistFeature.tryClaimSession(worklistBehavior)) {
                // if worklist feature is enabled
                //   then remove view report feature.
                features.remove(viewReportFeature);
                printTrace("  WorklistFeature is enabled.");
            } else {
                features.remove(worklistFeature);
                printTrace("  WorklistFeature not enabled: another session is using it.");
            }
        } else {
            printTrace("  WorklistFeature not enabled.");
        }
        printTrace("------------------------------------------------------------------------------");
        printTrace("Notes:");
        printTrace("  Patient Record tab requires WorklistFeature to be enabled.");
        printTrace("  Dictation requires WorklistFeature, worklist privilege and dictation privilege. Is disabled by MultiUserMode.");
        printTrace("  \"To Read\" tab requires WorklistFeature, dictation and reporting worklist privilege.");
        printTrace("  Multi Window mode requires WorklistFeature and reporting worklist privilege.");
        printTrace("==============================================================================");
    }

    public boolean isWorklistFeatureEnabled() {
        // True only when the feature survived construction, including the session claim, or was
        // added later through addFeature.
        return isFeatureEnabled(worklistFeature);
    }

    /**
     * Cases are opened only through the worklist features, so a session has open cases to
     * confirm on exit only when one of them is enabled.
     */
    public boolean hasOpenCases() {
        // Reads the same list, so the result reflects the outcome of both session claims made
        // during construction.
        return isWorklistFeatureEnabled() || isFeatureEnabled(transcriptionistWorklistFeature);
    }

    /**
     * Records the user of the session and logs the features enabled for that user.
     */
    public void setUsername(String username) {
        // Stored before logging; logEnabledFeatures receives the value directly and does not read
        // the field.
        this.username = username;
        logEnabledFeatures(username);
    }

    /**
     * Returns every feature this class can enable, whatever the user or the site: the default
     * features, the privilege features, the viewer and RIS launches and the flag-driven ones.
     */
    public static List<BaseFeature> getAllFeatures() {
        // A LinkedHashSet keeps the first position of each feature and drops repeats, so entries
        // already in DEFAULT_FEATURES stay in place and only new ones are appended. The result is
        // a new ArrayList, so callers can change it without touching the static lists.
        Set<BaseFeature> all = new java.util.LinkedHashSet<>(DEFAULT_FEATURES);
        all.addAll(PRIVILEGE_FEATURES.keySet());
        // logFileUploadFeature is not among DEFAULT_FEATURES, so this is where it enters the
        // result; the adds that follow are no-ops for features already present.
        all.add(logFileUploadFeature);
        all.add(blackfordRegistrationFeature);
        all.add(clairvoyanceDashboardFeature);
        all.addAll(THIRD_PARTY_LAUNCH_FEATURES);
        all.addAll(RIS_LAUNCH_FEATURES);
        all.add(advancedVisualizationLaunch);
        return new ArrayList<>(all);
    }

    public boolean isMammoTomosynthesisEnabled() {
        // True only for a user with ENABLE_MAMMOGRAPHY_FEATURES when the
        // enableTomosynthesisFeatures switch was on and the feature survived the PACS filter, or
        // when it was added later through addFeature.
        return isFeatureEnabled(tomosynthesisFeature);
    }

    private void updateTranscriptionistFeature(boolean isTranscriptionistWorklistServiceAvailable,
                                               boolean useLegacyWorkflowApplication,
                                               Collection<Privilege> userPrivileges) {
        // Unlike the worklist path, the API check is read here directly rather than passed in, so
        // the test constructor cannot set it.
        boolean isTranscriptionistWorklistApiPresent = TranscriptionistWorklistFeature.isApiAvailable();
        printTrace("==== Trying to determine if the transcriptionist worklist feature should be enabled ===========");
        printTrace(
            "  isTranscriptionistWorklistServiceAvailable ([MelvaVo]transcriptionistWorklistServiceAvailable) | " +
            isTranscriptionistWorklistServiceAvailable);
        printTrace(
            "  useLegacyWorkflowApplication ([MelvaVo]useLegacyWorkflowApplication)              | " +
            useLegacyWorkflowApplication);
        printTrace(
            "  userPrivileges contains TRANSCRIBE_REPORT                                              | " +
            userPrivileges.contains(PrivilegeSet.TRANSCRIBE_REPORT));
        printTrace(
            "  In Citrix terminal services MultiUserMode                                              | " +
            MultiUserSessionInfo.isCitrixSession());
        printTrace(
            "  isTranscriptionistWorklistApiPresent (do TranscriptionistWorklist class files exist?)  | "
            + isTranscriptionistWorklistApiPresent);
        printTrace("------------------------------------------------------------------------------");

        // Each of the five conditions below removes the feature on its own, so any one of them
        // disables it; removing an absent element simply returns false.
        if (PlatformUtilities.isMacOSX()) {
            features.remove(transcriptionistWorklistFeature);
            printTrace("Running on OSX. Transcriptionist worklist will be disabled.");
        }
        if (useLegacyWorkflowApplication) {
            features.remove(transcriptionistWorklistFeature);
            printTrace("  PACS is configured to use legacy workflow applications.");
        }
        if (MultiUserSessionInfo.isCitrixSession()) {
            features.remove(transcriptionistWorklistFeature);
            printTrace("  Running in Citrix terminal services. The transcriptionist worklist "
                    + "will be disabled because audio playback is not available.");
        }

        if (!isTranscriptionistWorklistApiPresent) {
            printWarning("TranscriptionistWorklist factory API is not present! Do TranscriptionistWorklist class files exist?");
            features.remove(transcriptionistWorklistFeature);
        }

        if (!isTranscriptionistWorklistServiceAvailable) {
            printWarning("The TranscriptionistWorklistService is not available on this server.");
            features.remove(transcriptionistWorklistFeature);
        }

        if (features.contains(transcriptionistWorklistFeature)) {
            // The claim is attempted only when every check above passed; on failure the feature is
            // dropped, and on success it is kept.
            if (!TranscriptionistWorklistFeature.tryClaimSession()) {
                features.remove(transcriptionistWorklistFeature);
                printTrace("  TranscriptionistWorklistFeature not enabled: another session is using it.");
            } else {
                printTrace("  TranscriptionistWorklistFeature is enabled.");
            }
        } else {
            printTrace("  TranscriptionistWorklistFeature not enabled.");
        }
        printTrace("==============================================================================");
    }

    public void logEnabledFeatures(String userName) {
        // Iterates the live list, so it logs the current order, including features added through
        // addFeature before the call; a null name prints the header without a user.
        printTrace("MelvaVo Features enabled "
                + (userName == null ? ":" : "for user " + userName + ":"));
        for (BaseFeature f : getFeatures()) {
            printTrace("    " + f.getName());
        }
    }

    /**
     * Returns whether the specified feature should be enabled.
     *
     * @param feature  the BaseFeature
     */
    public boolean isFeatureEnabled(BaseFeature feature) {
        // A membership test on the list using BaseFeature's equals, run against the shared static
        // instances.
        return features.contains(feature);
    }

    /**
     * Gets the list of features that should be enabled.
     *
     * @return the features
     */
    public List<BaseFeature> getFeatures() {
        // Returns the internal list itself, not a copy, so changes a caller makes to it change
        // what isFeatureEnabled reports.
        return features;
    }

    /**
     * Adds a new feature to be enabled.
     *
     * @param feature the new feature.
     */
    public void addFeature(BaseFeature feature) {
        // Appends without checking for duplicates or requiresPacs, and after
        // placeTranscriptionistFeature has run, so no ordering rule applies to the new entry.
        features.add(feature);
    }

    public static List<BaseFeature> getDefaultFeatures() {
        // Returns the static list itself, shared by every caller.
        return DEFAULT_FEATURES;
    }

    /**
     * This returns the full viewer launch list with no site filtering. It excludes RIS launches
     * and advancedVisualizationLaunch.
     */
    public static List<ThirdPartyLaunchFeature> getThirdPartyLaunchFeatures() {
        return THIRD_PARTY_LAUNCH_FEATURES;
    }

    /**
     * A missing map and a missing key both yield an empty list. The callers then differ: an empty
     * viewer list means every viewer launch, while an empty RIS list means none.
     */
    private static List<String> getSiteListValues(Map<String, String> sitePrefs, String listKey) {
        String valueList;

        if (sitePrefs == null) {
            return Collections.emptyList();
        }
        valueList = sitePrefs.get(listKey);
        if (valueList == null) {
            return Collections.emptyList();
        }

        // Splits the stored value on commas; filterLaunchFeatures then matches the pieces
        // case-insensitively against configuration names.
        return StringSplit.split(valueList, ",", true, true);

    }

    private static List<String> getRisIntegrationList(Map<String, String> sitePrefs) {
        return getSiteListValues(sitePrefs, RIS_INTEGRATION_LIST_KEY);
    }

    /**
     * Reads no instance state even though it is not static.
     */
    private List<String> getThirdPartyViewerList(Map<String, String> sitePrefs) {
        return getSiteListValues(sitePrefs, THIRD_PARTY_VIEWER_LIST_KEY);
    }

    private static List<ThirdPartyLaunchFeature> getRisLaunchFeatures(List<String> activeRisList) {
        // No shortcut for an empty list here, unlike the viewer path, so an empty RIS list filters
        // every RIS launch out.
        return filterLaunchFeatures(activeRisList, RIS_LAUNCH_FEATURES);
    }

    static List<ThirdPartyLaunchFeature> getThirdPartyLaunchFeatures(List<String> activeThirdPartyViewerList) {
        // A null or empty list returns the full static list itself, not a filtered copy, so every
        // viewer launch becomes a candidate.
        if (activeThirdPartyViewerList == null || activeThirdPartyViewerList.size() == 0) {
            return THIRD_PARTY_LAUNCH_FEATURES;
        }

        // Otherwise only launches named in the list are kept, in THIRD_PARTY_LAUNCH_FEATURES
        // order.
        return filterLaunchFeatures(activeThirdPartyViewerList, THIRD_PARTY_LAUNCH_FEATURES);
    }


    /**
     * Filters the list of third party launch features to only include those whose name is
     * in the list of features to keep.
     *
     * @param featuresToKeep   the list of features to keep
     * @param features         the list to filter
     *
     * @return the filtered features
     */
    private static List<ThirdPartyLaunchFeature> filterLaunchFeatures(List<String> featuresToKeep,
                                                                      List<ThirdPartyLaunchFeature> features) {
        List<ThirdPartyLaunchFeature> featureList;
        // Lower-cases both sides so site names match regardless of case, and the set collapses
        // names listed twice. Example: two names matching two of the 23 RIS launches keep those
        // two and trace the other 21 as disabled.
        Set<String> keepSet = Sets.newHashSet();
        for (String keeper : featuresToKeep) {
            keepSet.add(keeper.toLowerCase());
        }

        featureList = Lists.newArrayList();
        // Output order follows the features argument, not the site list, and a site name that
        // matches no launch is ignored without a trace.
        for (ThirdPartyLaunchFeature f : features) {
            if (keepSet.contains(f.getConfigurationName().toLowerCase())) {
                featureList.add(f);
            } else {
                printTrace("Feature " + f.getName() + " disabled by site configuration.");
            }
        }
        return featureList;
    }

    public static List<BaseFeature> getSortedDefaultFeatures() {
        // Orders the default features by each feature's key, using the key's compareTo.
        return CollectionUtilities.sort(getDefaultFeatures(), new Comparator<BaseFeature>() {
            @Override
            public int compare(BaseFeature feature1, BaseFeature feature2) {
                return feature1.getKey().compareTo(feature2.getKey());
            }
        });
    }
}
