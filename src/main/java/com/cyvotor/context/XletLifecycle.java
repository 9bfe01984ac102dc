/*
 * Static helpers that drive one Xlet through load, init, start, pause and destroy on an
 * XletRunnerContext. loadApp has to run first: it stores a new class loader and Xlet instance in
 * context.loader and context.xlet, and the other methods call that xlet. Every method catches any
 * Throwable from the Xlet, logs it and reports the outcome as a boolean instead of throwing.
 * Before it builds the loader, loadApp sets JIT switches and system properties chosen from the
 * disc id, a certificate digest, the xlet id and the org and app ids.
 */
package com.cyvotor.context;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.security.BDJSecurityManager;
import com.prinerex.Logger2;

import java.security.MessageDigest;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletStateChangeException;

import sun.misc.BASE64Encoder;

/**
 * class XletLifecycle 提供 Xlet 生命周期各个操作的集合
 */
final class XletLifecycle {

    private static final AppContext appCnxt = AppContext.getInstance();
    /**
     * Read once when the class is initialised, so later changes to safe mode do not affect these
     * methods.
     */
    private static final boolean debug = DebugConfig.isSafeMode();// 调试开关

    /**
     * 销毁 Xlet
     *
     * @param context      Xlet 运行上下文
     * @param forceDestroy 是否强制销毁
     * @return 成功返回 true
     */
    public static boolean destroyApp(final XletRunnerContext context, final boolean forceDestroy) {

        // result stays true unless one of the catch blocks runs.
        boolean result = true;
        if (debug) {
            new StringBuffer().append("destroy BD-J app : ").append(context.context.getName()).toString();
        }
        try {
            // forceDestroy is passed straight to the Xlet. Both XletStateChangeException and any
            // other Throwable make the method return false.
            context.xlet.destroyXlet(forceDestroy);  // 销毁xlet
        } catch (XletStateChangeException xce) {
            result = false;
            Logger2.error(new StringBuffer().append("destroyXlet throws XletStateChangeException: ").append(context.context.getName()).toString());
            Logger2.printStackTrace(xce.getStackTrace());
        } catch (Throwable t) {
            result = false;
            Logger2.error(new StringBuffer().append("destroyXlet throws exception: ").append(context.context.getName()).append(", ").append(t).toString());
            Logger2.printStackTrace(t.getStackTrace());
        } finally {
            // This runs in finally, so garbage collection is requested whether or not the destroy
            // succeeded.
            System.gc();    //要求默认内存管理器执行垃圾收集。
        }
        if (debug) {
            new StringBuffer().append("destroy BD-J app ended: ").append(context.context.getName()).toString();
        }
        return result;
    }

    /**
     * 初始化 Xlet
     *
     * @param context Xlet 运行上下文
     * @return 成功返回 true
     */
    public static boolean initApp(final XletRunnerContext context) {
        boolean result = true;
        if (debug) {
            new StringBuffer().append("init BD-J app : ").append(context.context.getName()).toString();
        }
        try {
            // The context's own XletContext is what the Xlet receives in initXlet.
            context.xlet.initXlet(context.context);  //  初始化
        } catch (XletStateChangeException xce) {
            Logger2.error(new StringBuffer().append("initXlet throws XletStateChangeException: ").append(context.context.getName()).toString());
            Logger2.printStackTrace(xce.getStackTrace());
            result = false;
        } catch (Throwable t) {
            Logger2.error(new StringBuffer().append("initXlet throws exception: ").append(context.context.getName()).append(", ").append(t).toString());
            Logger2.printStackTrace(t.getStackTrace());
            result = false;
        }
        if (debug) {
            new StringBuffer().append("init BD-J app ended: ").append(context.context.getName()).toString();
        }
        return result;
    }

    /**
     * 加载 Xlet：先按光盘和证书做兼容处理，再创建类加载器和 Xlet 实例
     *
     * @param context Xlet 运行上下文
     * @return 成功返回 true
     */
    public static boolean loadApp(final XletRunnerContext context) {
        boolean result = true;
        if (debug) {
            new StringBuffer().append("load BD-J app : ").append(context.id).toString();
        }

        // All of loadApp runs inside enterMiddleWare, and the finally block guarantees the
        // matching leaveMiddleWare, including when loading fails.
        final BDJSecurityManager securityManager = BDJSecurityManager.getInstance();
        securityManager.enterMiddleWare();
        try {
            // add some work around code here
            String discId = null;
            String cert = null;
            int keyEventModel = 0;
            boolean jitOff = false;
            String jitOffClass = null;
            final XletRunnerContext xlet = context;

            discId = BDJTitleInfoHelper.getCurrentDiscId();  //获得光盘id
            keyEventModel = CUtil.getKeyEventModel(); // 获取按键事件模式
            // If the digest or encoding fails, the error is logged and cert stays null, so every
            // branch below that compares cert fails while the rest continue.
            try {
                // 用 SHA-1 计算证书摘要并做 Base64 编码
                final MessageDigest sha1 = MessageDigest.getInstance("SHA1");
                // cert is the Base64 text of the SHA-1 digest of
                // AppContext.getCertificate().getEncoded(); the branches below compare it as a
                // string.
                cert = (new BASE64Encoder()).encode(sha1.digest(AppContext.getCertificate().getEncoded()));
            } catch (Exception e) {
                Logger2.printStackTrace(e.getStackTrace());
            }


            // Because && binds tighter than ||, the first three disc ids match with no certificate
            // check, the next two need the first digest and the sixth needs the second. Every one
            // of them also needs the id "bd" and app id 16384.
            if (("333a313020546f2059756d61204e4100".equals(discId) || "41545520503420302020000000000000".equals(discId)
                    || "7fff766952554e444f574e5f50310000".equals(discId) || ("7fff7669474c43503100000000000000".equals(discId)
                    || "7fff766952554e444f574e5f50310400".equals(discId)) && "8qHUKDSjCDV6EKZ7O0yIZl3H124=".equals(cert)
                    || ("333a313020546f2059756d61204e4101".equals(discId) && "GSdv1tpTkmDNpv54+AzzlKBQlEI=".equals(cert)))
                    && "bd".equals(xlet.id) && 16384 == xlet.context.getAppId()) {
                Logger2.debug("Warning!! Workaround for 3:10 to Yuma/Across The Universe/The Rundown(2003)/Good Luck Chuck(HLDS)");

                // Only key event model 4 sets the three rccapability properties; with any other
                // model this branch changes nothing except writing the log line.
                if (keyEventModel == 4) {
                    System.setProperty("bluray.rccapability.release", "YES");
                    System.setProperty("bluray.rccapability.holdandrelease", "YES");
                    System.setProperty("bluray.rccapability.repeatonhold", "NO");
                }
            } else if (("7fff7669414c4d4f535446414d503200".equals(discId) || "7fff7669414c4d4f535446414d503400".equals(discId) ||
                    "7fff766952554e444f574e5f50320000".equals(discId) || "41545520503020362020000000000000".equals(discId)) &&
                    "8qHUKDSjCDV6EKZ7O0yIZl3H124=".equals(cert) && (16384 == xlet.context.getAppId()) &&
                    "bd".equals(xlet.id) && (2147448425 == xlet.context.getOrgId())) {
                Logger2.debug("Warning!! Workaround for Almost Famous/Welcome to the Jungle/Across The Universe");

                if (keyEventModel == 4) {
                    System.setProperty("bluray.rccapability.release", "YES");
                    System.setProperty("bluray.rccapability.holdandrelease", "YES");
                    System.setProperty("bluray.rccapability.repeatonhold", "NO");
                }
            } else if ("7fff1192000000000000000000000001".equals(discId) && "1fJawrqRYVvyAZa2yhCS5Tme/SU=".equals(cert) &&
                    "com.thomson.bluray.bdjive.xlet.Xlet".equals(xlet.id)) {
                // These five branches differ only in disc id and digest. Each one matches the same
                // xlet id and turns the JIT-off switch on.
                jitOff = true;
            } else if ("2893ef50766c46d19f5c7139ba88297c".equals(discId) && "O0wA1MwQiwse9vq1sVG7xrKzByo=".equals(cert) &&
                    "com.thomson.bluray.bdjive.xlet.Xlet".equals(xlet.id)) {
                jitOff = true;
            } else if ("44697363203100000000000000000000".equals(discId) && "lNhD7ORhJQqi39lEZHA7K8XKFdU=".equals(cert) &&
                    "com.thomson.bluray.bdjive.xlet.Xlet".equals(xlet.id)) {
                jitOff = true;
            } else if ("2893ef50766c46d19f5c7139ba88297c".equals(discId) && "Tkx7hoAg/EL6WJVjaEeZuhiuei0=".equals(cert) &&
                    "com.thomson.bluray.bdjive.xlet.Xlet".equals(xlet.id)) {
                jitOff = true;
            } else if ("0".equals(discId) && "O0wA1MwQiwse9vq1sVG7xrKzByo=".equals(cert) &&
                    "com.thomson.bluray.bdjive.xlet.Xlet".equals(xlet.id)) {
                jitOff = true;
            } else if ("7fff4c47000100100100000000000000".equals(discId) && "GSdv1tpTkmDNpv54+AzzlKBQlEI=".equals(cert) && "bd".equals(xlet.id) &&
                    (2147437639 == xlet.context.getOrgId()) && (16384 == xlet.context.getAppId())) {
                // This branch sets both network timeouts to "0", where the default branch sets
                // 60000 milliseconds. Branches that set neither leave the properties as they were.
                System.setProperty("sun.net.client.defaultReadTimeout", "0");
                System.setProperty("sun.net.client.defaultConnectTimeout", "0");
            } else if ("44697363203100000000000000000000".equals(discId) && "6ZENsnxBgYhm6aD77VtszV/OUtU=".equals(cert) &&
                    "Main".equals(xlet.id) && (2147432534 == xlet.context.getOrgId()) && (16384 == xlet.context.getAppId())) {
                // Only this branch sets a class path for setJITOffClass; on every other path the
                // value stays null.
                jitOffClass = "com/sony/spe/bdj/media/b";
            } else {
                System.setProperty("sun.net.client.defaultReadTimeout", "60000");
                System.setProperty("sun.net.client.defaultConnectTimeout", "60000");
            }


            // Both setters run on every load, so a switch or class set by an earlier load is reset
            // to false or null when no branch sets it. They are applied before the class loader
            // and the Xlet instance are created.
            CUtil.setJITOffSwitch(jitOff);
            CUtil.setJITOffClass(jitOffClass);
            // The loader is built from the class path and the XletContext, and the Xlet is then
            // created by id through that loader. A null instance makes loadApp return false.
            context.loader = XletLoaderUtil.createClassLoader(context.classPath, context.context);
            context.xlet = (Xlet) XletLoaderUtil.createXletInstance(context.loader, context.id);
            if (context.xlet == null) {
                result = false;
            }
        } catch (Throwable t) {
            result = false;
            Logger2.error("caught exception when it's loading the xlet");
            Logger2.printStackTrace(t.getStackTrace());
        } finally {
            securityManager.leaveMiddleWare();
        }
        if (debug) {
            new StringBuffer().append("load BD-J app ended : ").append(context.id).toString();
        }
        return result;
    }

    /**
     * 暂停 Xlet
     *
     * @param context Xlet 运行上下文
     * @return 成功返回 true
     */
    public static boolean pauseApp(final XletRunnerContext context) {
        boolean result = true;
        if (debug) {
            new StringBuffer().append("pause BD-J app : ").append(context.context.getName()).toString();
        }
        try {
            // Any Throwable from pauseXlet makes the method return false.
            context.xlet.pauseXlet();
        } catch (Throwable t) {
            result = false;
            Logger2.error(new StringBuffer().append("pauseXlet throws exception: ").append(context.context.getName()).append(", ").append(t).toString());
            Logger2.printStackTrace(t.getStackTrace());
        }
        if (debug) {
            new StringBuffer().append("pause BD-J app ended: ").append(context.context.getName()).toString();
        }
        return result;
    }

    /**
     * 启动 Xlet，内存不足时先回收再重试
     *
     * @param context Xlet 运行上下文
     * @return 成功返回 true
     */
    public static boolean startApp(final XletRunnerContext context) {
        boolean result = true;
        if (debug) {
            new StringBuffer().append("start BD-J app : ").append(context.context.getName()).toString();
        }
        try {
            context.xlet.startXlet();
        } catch (OutOfMemoryError oe) {
            Logger2.error("OutOfMemory => GC and try to start again!");
            System.gc();
            return startApp(context);
        } catch (XletStateChangeException xce) {
            // Both XletStateChangeException and any other Throwable, other than OutOfMemoryError,
            // make the method return false.
            result = false;
            Logger2.error(new StringBuffer().append("startXlet throws XletStateChangeException: ").append(context.context.getName()).toString());
            Logger2.printStackTrace(xce.getStackTrace());
        } catch (Throwable t) {
            result = false;
            Logger2.error(new StringBuffer().append("startXlet throws exception: ").append(context.context.getName()).append(", ").append(t).toString());
            Logger2.printStackTrace(t.getStackTrace());
        }
        if (debug) {
            new StringBuffer().append("start BD-J app ended: ").append(context.context.getName()).toString();
        }
        return result;
    }
}
