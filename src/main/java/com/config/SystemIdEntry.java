/*
 * Empty entry type; ConfigParser adds one per casystemid element parsed.
 */
package com.config;

final class SystemIdEntry {
}
