package com.syrobex.viewer.integration;

import Viewer.Feature.FeatureInitializationException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.IntegrationFeatureState;
import Viewer.Launch3rdParty.IntegrationSessionState;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Layout.DataOrderEvent;
import Viewer.Layout.OrderEvent;
import Viewer.Layout.WorkItemEvent;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * A RIS integration that sends the orders opened in the viewer to the RIS: for each session it
 * makes the settings {@code S} from the user preferences, builds the connection {@code C} to the
 * RIS, and drives the connection from the session's order events.
 */
public abstract class RisIntegrationFeature<S extends PreferenceFeatureState, C extends IntegrationConnection>
        extends Viewer.Launch3rdParty.IntegrationFeature {

    protected final RisMessageFactory messageFactory;
    protected final RisReplyParser replyParser;
    /** The factory and parser again, under the types the formatter-based integrations use. */
    protected final OpenMessageFormatter openFormatter;
    protected final AckMessageFormatter ackFormatter;
    protected final RequestMessageBuilder requestBuilder;
    protected final ResponseMessageBuilder responseBuilder;

    protected RisIntegrationFeature(String type, RisMessageFactory messageFactory, RisReplyParser replyParser) {
        super(type);
        this.messageFactory = messageFactory;
        this.replyParser = replyParser;
        this.openFormatter = messageFactory instanceof OpenMessageFormatter ? (OpenMessageFormatter) messageFactory
                : messageFactory == null ? null : messageFactory::createMessage;
        this.ackFormatter = replyParser instanceof AckMessageFormatter ? (AckMessageFormatter) replyParser : null;
        this.requestBuilder = messageFactory instanceof RequestMessageBuilder ? (RequestMessageBuilder) messageFactory
                : messageFactory == null ? null : messageFactory::createMessage;
        this.responseBuilder = replyParser instanceof ResponseMessageBuilder ? (ResponseMessageBuilder) replyParser : null;
    }

    /** The name of the feature's section in the site preferences. */
    public String getSectionName() {
        return getPluginId();
    }

    /** The name of the feature's node in the site preferences. */
    public String getSiteNodeName() {
        return getSectionName();
    }

    /** The prefix of the feature's keys in the site settings. */
    public String getSiteKeyPrefix() {
        return getKeyPrefix();
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        PreferenceNodeInterface node = session.getUserPreferences().getFeatureNode(getPreferenceNodeName());
        S state = createSessionState(session, node, getPreferencePath(), openFormatter, ackFormatter);
        C connection = createIntegration(getName(), session, state);
        state.setConnection(connection);
        RisOrderForwarder driver = createContext(connection).orNull();
        if (driver == null) {
            driver = createConnectionHandler(connection).orNull();
        }
        if (driver == null) {
            driver = wrapLauncher(connection).orNull();
        }
        if (driver != null) {
            session.addListener(OrderEvent.class, driver);
            session.addListener(DataOrderEvent.class, driver);
            session.addListener(WorkItemEvent.class, driver);
        }
        return state;
    }

    /** Makes the session's settings; by default those of {@link #createSettings}. */
    protected S createSessionState(ViewerSession session, PreferenceNodeInterface featureNode, String path,
            OpenMessageFormatter openFormatter, AckMessageFormatter ackFormatter) {
        return createSettings(session, featureNode, getName(), requestBuilder, responseBuilder);
    }

    /** Makes the session's settings; by default those of {@link #createPreferences}. */
    protected S createSettings(ViewerSession session, PreferenceNodeInterface node, String featureName,
            RequestMessageBuilder messageBuilder, ResponseMessageBuilder responseBuilder) {
        return createPreferences(session, node, getName(), messageFactory, replyParser);
    }

    /** Makes the session's settings: plain plug-in preferences unless the integration has its own. */
    @SuppressWarnings("unchecked")
    protected S createPreferences(ViewerSession session, PreferenceNodeInterface clientPreferences, String type,
            RisMessageFactory messageFactory, RisReplyParser replyParser) {
        return (S) new PluginPreferences(session, clientPreferences, getName(), messageFactory, replyParser, type);
    }

    /** Builds the session's connection; by default that of {@link #buildConnection}. */
    protected C createIntegration(String name, ViewerSession session, S settings) {
        return buildConnection(name, session, settings);
    }

    /** Builds the session's connection; by default that of {@link #createPortLauncher}. */
    protected C buildConnection(String name, ViewerSession session, S settings) {
        return createPortLauncher(name, session, settings);
    }

    /** Builds the session's connection; an integration overrides one of the three builders. */
    protected C createPortLauncher(String name, ViewerSession session, S settings) {
        throw new IllegalStateException(getName() + " defines no connection");
    }

    /** What sends the session's opened orders to the RIS; none by default. */
    protected Optional<RisOrderForwarder> createContext(C integration) {
        return Optional.absent();
    }

    protected Optional<ConnectionHandler> createConnectionHandler(C integration) {
        return Optional.absent();
    }

    protected Optional<LauncherWrapper> wrapLauncher(C launcher) {
        return Optional.absent();
    }

    @Override
    protected FrameExtender createFrameExtender(IntegrationFeatureState state, ViewerFrame frame) {
        FrameExtender extender = createFrameExtender((ThirdPartySessionState) state, (ViewingFrame) frame);
        if (extender == null) {
            extender = createFrameExtender(new IntegrationSessionState(frame.getSession(), getName()), (ViewingFrame) frame);
        }
        return extender;
    }

    /** The extender of a window from the feature's presentation preferences; none by default. */
    protected FrameExtender createFrameExtender(IntegrationSessionState sessionState, ViewingFrame frame) {
        return null;
    }
}
