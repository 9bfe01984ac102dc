/*
 * A connection-based return-channel interface that also acts as a DAVIC resource proxy. Every
 * operation here either does nothing or gives a fixed answer: it always reports connected, with
 * zero time and setup estimate and no client.
 */
package org.dvb.net.rc;

import java.io.IOException;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

public class ConnectionRCInterface extends RCInterface implements
		ResourceProxy {

	protected ConnectionRCInterface() {
	}

	public void addConnectionListener(ConnectionListener listener) {

	}

	public void connect() throws IOException, PermissionDeniedException {

	}

	public void disconnect() throws PermissionDeniedException {

	}

	public ResourceClient getClient() {
		return null;
	}

	public int getConnectedTime() {
		return 0;
	}

	public ConnectionParameters getCurrentTarget()
			throws IncompleteTargetException {
		// Throws on every call whatever setTarget was given, because setTarget keeps nothing.
		throw new IncompleteTargetException();
	}

	public float getSetupTimeEstimate() {
		return 0;
	}

	public boolean isConnected() {
		return true;
	}

	public void release() {

	}

	public void removeConnectionListener(ConnectionListener listener) {

	}

	public void reserve(ResourceClient client, Object requestData)
			throws PermissionDeniedException {

	}

	public void setTarget(ConnectionParameters target)
			throws IncompleteTargetException, PermissionDeniedException {

	}

	public void setTargetToDefault() throws PermissionDeniedException {

	}
}
