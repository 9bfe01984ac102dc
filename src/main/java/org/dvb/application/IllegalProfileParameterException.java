/*
 * Checked exception with a reason, declared by AppAttributes.getVersions.
 */
package org.dvb.application;

public class IllegalProfileParameterException extends Exception {

	public IllegalProfileParameterException(String reason) {
		super(reason);
	}
}
