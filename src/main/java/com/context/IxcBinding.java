/*
 * Keeps one map from a scoped path to a Remote object, guarded by the instance lock. bind, rebind
 * and unbind build the path from the caller's own org and app ids through pathOf, so an xlet can
 * publish only under its own scope. lookup takes a full path, so any xlet can reach another's
 * objects. lookup wraps the object in a dynamic proxy from proxy(), whose handler translates each
 * call across class loaders in both directions. unregister drops a whole scope when its xlet's
 * context is disposed.
 */
package com.context;

import com.cyvotor.context.ContextRegistry;
import com.cyvotor.context.MainXletContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.tv.xlet.XletContext;

/**
 * The one inter-xlet registry. An xlet binds a name in its own scope, so the object is published
 * as "/orgId/appId/name" (ids in hex), the path other xlets look it up by. A caller gets a proxy
 * of the object in its own class loader, which forwards each call to the object; Remote arguments
 * and results of the calls cross the same way.
 */
public final class IxcBinding extends ContextRegistry {

    /**
     * The instance is created when the class loads, so getInstance needs no locking.
     */
    private static final IxcBinding instance = new IxcBinding();

    /** Full path to Remote. */
    private final HashMap bindings = new HashMap();

    public static IxcBinding getInstance() {
        return instance;
    }

    public synchronized void bind(XletContext context, String name, Remote remote)
            throws AlreadyBoundException {
        String path = pathOf(context, name);
        // bind refuses a path that is already taken, whereas rebind overwrites it.
        if (this.bindings.containsKey(path)) {
            throw new AlreadyBoundException(path);
        }
        this.bindings.put(path, remote);
    }

    public synchronized String[] list(XletContext context) {
        // The context is not used: the array holds every bound path of every xlet. It is a
        // snapshot, so later binds do not change it.
        return (String[]) this.bindings.keySet().toArray(new String[0]);
    }

    public synchronized Remote lookup(XletContext context, String path)
            throws NotBoundException, RemoteException {
        final Remote remote = (Remote) this.bindings.get(path);
        if (null == remote) {
            throw new NotBoundException(path);
        }
        // The caller's class loader has its own copy of each Remote interface of the object.
        return proxy(remote, ((MainXletContext) context).getClassLoader());
    }

    /** A proxy of the object on its Remote interfaces as the loader has them. */
    private static Remote proxy(final Remote remote, final ClassLoader loader) throws RemoteException {
        ArrayList interfaces = new ArrayList();
        // getInterfaces reports only the interfaces a class declares itself, so each superclass is
        // walked as well.
        for (Class c = remote.getClass(); c != null; c = c.getSuperclass()) {
            Class[] own = c.getInterfaces();
            for (int i = 0; i < own.length; i++) {
                if (Remote.class.isAssignableFrom(own[i])) {
                    try {
                        // Resolving by name in the caller's loader gives an interface type the
                        // caller can cast to. If that loader cannot see the interface, lookup
                        // fails with a RemoteException.
                        interfaces.add(Class.forName(own[i].getName(), false, loader));
                    } catch (ClassNotFoundException e) {
                        throw new RemoteException(own[i].getName(), e);
                    }
                }
            }
        }
        return (Remote) Proxy.newProxyInstance(loader, (Class[]) interfaces.toArray(new Class[0]),
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Remote arguments and results cross as proxies in the receiving loader.
                        ClassLoader own = remote.getClass().getClassLoader();
                        Class[] types = method.getParameterTypes();
                        for (int i = 0; i < types.length; i++) {
                            // Only parameters declared as Remote are translated. Their type is
                            // resolved again in the object's loader so the target method can be
                            // found, and a non-null argument is wrapped as a proxy for the
                            // object's side. Other arguments pass through unchanged.
                            if (Remote.class.isAssignableFrom(types[i])) {
                                types[i] = Class.forName(types[i].getName(), false, own);
                                args[i] = null == args[i] ? null : proxy((Remote) args[i], own);
                            }
                        }
                        // Methods of Object, such as equals, hashCode and toString, are invoked on
                        // the object directly. Any other method is looked up by name and
                        // translated parameter types on the interface as the object's loader has
                        // it.
                        Method target = method.getDeclaringClass() == Object.class ? method
                                : Class.forName(method.getDeclaringClass().getName(), false, own)
                                        .getMethod(method.getName(), types);
                        try {
                            Object result = target.invoke(remote, args);
                            // A result is wrapped back into the caller's loader only when the
                            // declared return type is Remote; otherwise it is returned unchanged.
                            return result instanceof Remote && Remote.class.isAssignableFrom(method.getReturnType())
                                    ? proxy((Remote) result, loader) : result;
                        } catch (InvocationTargetException e) {
                            // Unwrapping lets the caller see the exception the object threw rather
                            // than the reflection wrapper.
                            throw e.getTargetException();
                        }
                    }
                });
    }

    public synchronized void rebind(XletContext context, String name, Remote remote) {
        this.bindings.put(pathOf(context, name), remote);
    }

    public synchronized void unbind(XletContext context, String name) throws NotBoundException {
        if (null == this.bindings.remove(pathOf(context, name))) {
            throw new NotBoundException(name);
        }
    }

    /**
     * Drops every object the disposed xlet bound.
     */
    public synchronized void unregister(MainXletContext context) {
        String scope = pathOf(context, "");
        for (Iterator i = this.bindings.keySet().iterator(); i.hasNext();) {
            // Because the scope ends with a slash, "/ff/10/" matches "/ff/10/svc" but not
            // "/ff/100/x", which belongs to another app.
            if (((String) i.next()).startsWith(scope)) {
                i.remove();
            }
        }
    }

    private static String pathOf(XletContext context, String name) {
        MainXletContext xlet = (MainXletContext) context;
        // With orgId 255, appId 16 and name "svc" the path is "/ff/10/svc"; an empty name gives
        // the scope "/ff/10/".
        return new StringBuffer().append('/').append(Integer.toHexString(xlet.getOrgId())).append('/')
                .append(Integer.toHexString(xlet.getAppId())).append('/').append(name).toString();
    }
}
