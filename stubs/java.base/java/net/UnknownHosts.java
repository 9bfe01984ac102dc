/*
 * Stand-in for the platform's patched Java runtime: InetAddress.clearUnknownHosts(), which
 * forgets the host names the resolver could not find, so that they are looked up again.
 */
package java.net;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;

public final class UnknownHosts {
    public static void clear() {
        try {
            Field cache = InetAddress.class.getDeclaredField("cache");
            Field addresses = Class.forName("java.net.InetAddress$CachedAddresses").getDeclaredField("inetAddresses");
            cache.setAccessible(true);
            addresses.setAccessible(true);
            Iterator it = ((Map) cache.get(null)).values().iterator();
            while (it.hasNext()) {
                Object entry = it.next();
                // an unknown host is cached without addresses
                if (addresses.getDeclaringClass().isInstance(entry) && addresses.get(entry) == null) {
                    it.remove();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new InternalError(e);
        }
    }

    private UnknownHosts() {
    }
}
