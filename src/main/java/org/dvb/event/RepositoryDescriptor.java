/*
 * Pairs a repository name with the client holding it. The constructor is package-private, so only
 * org.dvb.event code can create one.
 */
package org.dvb.event;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

/**
 * Names a set of user events as a resource; EventManager hands it to ResourceClient.requestRelease.
 */
public class RepositoryDescriptor implements ResourceProxy {
	private String name;
	/**
	 * Package-private and not final, so code in this package can change the holder after creation;
	 * getClient returns whatever is current.
	 */
	ResourceClient client;

	RepositoryDescriptor(String name, ResourceClient client) {
		this.name = name;
		this.client = client;
	}

	public String getName() {
		return name;
	}

	public ResourceClient getClient() {
		return client;
	}
}
