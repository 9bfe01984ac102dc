/*
 * Checked exception with a reason, declared by AppAttributes.getName(String); it is distinct from
 * the davic exception of the same name.
 */
package org.dvb.application;

public class LanguageNotAvailableException extends Exception {

	public LanguageNotAvailableException(String reason) {
		super(reason);
	}
}
