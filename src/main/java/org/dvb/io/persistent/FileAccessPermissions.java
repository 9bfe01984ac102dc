/*
 * Value holder of six access flags for a persistent file, set either in the constructor or from a
 * six-character string. getPermissionsString and setPermissionsString convert to and from that
 * text form, so both must keep the same character order.
 */
package org.dvb.io.persistent;

/**
 * Read and write rights of a persistent file for the world, the owner's organisation and the
 * owner application.
 */
public class FileAccessPermissions {
	/**
	 * None of the flags is final, because setPermissionsString overwrites all six in place on an
	 * existing instance.
	 */
	private boolean readWorld;
	private boolean writeWorld;
	private boolean readOrganisation;
	private boolean writeOrganisation;
	private boolean readApplication;
	private boolean writeApplication;

	public FileAccessPermissions(boolean readWorldAccessRight, boolean writeWorldAccessRight,
			boolean readOrganisationAccessRight, boolean writeOrganisationAccessRight,
			boolean readApplicationAccessRight, boolean writeApplicationAccessRight) {
		readWorld = readWorldAccessRight;
		writeWorld = writeWorldAccessRight;
		readOrganisation = readOrganisationAccessRight;
		writeOrganisation = writeOrganisationAccessRight;
		readApplication = readApplicationAccessRight;
		writeApplication = writeApplicationAccessRight;
	}

	public boolean hasReadWorldAccessRight() {
		return readWorld;
	}

	public boolean hasWriteWorldAccessRight() {
		return writeWorld;
	}

	public boolean hasReadOrganisationAccessRight() {
		return readOrganisation;
	}

	public boolean hasWriteOrganisationAccessRight() {
		return writeOrganisation;
	}

	public boolean hasReadApplicationAccessRight() {
		return readApplication;
	}

	public boolean hasWriteApplicationAccessRight() {
		return writeApplication;
	}

	/**
	 * The six rights as stored in CLAPDA.attr, in constructor order (world, organisation,
	 * application; read before write): 'r' or 'w' when granted, '-' when not. Example: rights for
	 * the application only give "----rw".
	 */
	String getPermissionsString() {
		// Each ternary maps one flag to one character. For example, read for the world and both
		// rights for the application give "r---rw".
		return new StringBuffer().append(readWorld ? 'r' : '-').append(writeWorld ? 'w' : '-')
				.append(readOrganisation ? 'r' : '-').append(writeOrganisation ? 'w' : '-')
				.append(readApplication ? 'r' : '-').append(writeApplication ? 'w' : '-').toString();
	}

	/**
	 * Reads a string made by getPermissionsString; any character other than '-' grants the right.
	 */
	void setPermissionsString(String s) {
		// Indexes 0 to 5 are read without a length check. A string shorter than six characters
		// throws StringIndexOutOfBoundsException after the flags before the failing index are
		// already changed, and characters past the sixth are ignored. Because only '-' denies a
		// right, "rwrwrw" and "xxxxxx" both grant all six, so the written form reads back the
		// same.
		readWorld = s.charAt(0) != '-';
		writeWorld = s.charAt(1) != '-';
		readOrganisation = s.charAt(2) != '-';
		writeOrganisation = s.charAt(3) != '-';
		readApplication = s.charAt(4) != '-';
		writeApplication = s.charAt(5) != '-';
	}
}
