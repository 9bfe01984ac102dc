package org.dvb.event;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

/**
 * Names a set of user events as a resource; EventManager hands it to ResourceClient.requestRelease.
 */
public class RepositoryDescriptor implements ResourceProxy {
	ResourceClient client;

	RepositoryDescriptor(String name, ResourceClient client) {
		this.client = client;
	}

	public ResourceClient getClient() {
		return client;
	}
}
