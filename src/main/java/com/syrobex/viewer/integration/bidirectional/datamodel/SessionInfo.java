/*
 * Holds a session's PACS URL, username and session id as a Jackson 1.x bean that can be built from
 * either of two session types through the static factories. The URL field passes through custom
 * serializer and deserializer classes, while username and sessionId map directly. equals and
 * hashCode use all three fields with null-safe checks, so instances built from sessions with equal
 * values compare equal.
 */
package com.syrobex.viewer.integration.bidirectional.datamodel;

import MelvaVo.Session;

import Viewer.Session.ViewerSession;

import java.net.URL;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class SessionInfo {

	/**
	 * Jackson reads and writes this field under the JSON name pacsURL, not under the Java field
	 * name.
	 */
	@JsonProperty("pacsURL")
	@JsonSerialize(using = SessionInfoSerialization.URLToStringSerializer.class)
	@JsonDeserialize(using = SessionInfoSerialization.StringToURLDeserializer.class)
	private URL mPacsURL;

	@JsonProperty("username")
	private String mUsername;

	@JsonProperty("sessionId")
	private String mSessionId;

	/**
	 * Default constructor for serialization.
	 */
	public SessionInfo() {}
	
	/**
	 * The fields are assigned as given, so any of them may be null.
	 */
	public SessionInfo(URL pacsURL, String username, String sessionId) {
		super();
		this.mPacsURL = pacsURL;
		this.mUsername = username;
		this.mSessionId = sessionId;
	}
	
	public URL getPacsURL() {
		return mPacsURL;
	}
	
	public void setPacsURL(URL url) {
		mPacsURL = url;
	}
	
	public String getUsername() {
		return mUsername;
	}
	
	public void setUsername(String username) {
		mUsername = username;
	}
	
	public String getSessionId() {
		return mSessionId;
	}
	
	public void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}

	/**
	 * The ViewerSession's base URL becomes the PACS URL.
	 */
	public static SessionInfo fromViewerSession(ViewerSession session) {
		return new SessionInfo(session.getBaseUrl(), session.getUsername(), session.getSessionId());
	}

	public static SessionInfo fromSession(Session session) {
		return new SessionInfo(session.getPacsUrl(), session.getUsername(), session.getSessionId());
	}

	@Override
	public String toString() {
		return "SessionInfo [mPacsURL=" + mPacsURL + ", mUsername=" + mUsername + ", mSessionId=" + mSessionId
				+ "]";
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal instances hash alike.
		return Objects.hash(mPacsURL, mSessionId, mUsername);
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (!(object instanceof SessionInfo)) {
			return false;
		}
		final SessionInfo session = (SessionInfo)object;
		// Objects.equals treats two nulls as equal, so two instances with all fields unset are
		// equal.
		return Objects.equals(mPacsURL, session.mPacsURL) &&
			   Objects.equals(mSessionId, session.mSessionId) &&
			   Objects.equals(mUsername, session.mUsername);
	}
}
