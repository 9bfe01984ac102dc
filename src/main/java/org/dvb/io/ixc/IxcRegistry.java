/*
 * Static entry points for binding, listing, looking up and removing Remote objects by name for an
 * Xlet. Each call forwards unchanged to the shared IxcBinding instance, so all registry state, and
 * the handling of duplicate or missing names, lives there.
 */
package org.dvb.io.ixc;

import com.context.IxcBinding;

import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.tv.xlet.XletContext;

/**
 * 注册中心 BD-J
 */
public class IxcRegistry {

	/**
	 * 将名字和对象绑定
	 * @see com.context.IxcBinding#bind
	 */
	public static void bind(XletContext context, String name, Remote remote)
			throws AlreadyBoundException {
		// Unlike rebind, this declares AlreadyBoundException, passed up from IxcBinding.
		IxcBinding.getInstance().bind(context, name, remote);
	}
	
	/**
	 * 获取绑定的名字
	 * @see com.context.IxcBinding#list
	 */
	public static java.lang.String[] list(XletContext context) {
		return IxcBinding.getInstance().list(context);
	}
	
	/**
	 * 查找绑定的这个名字
	 * @see com.context.IxcBinding#lookup
	 */
	public static java.rmi.Remote lookup(XletContext context,
			java.lang.String name) throws NotBoundException, RemoteException {
		return IxcBinding.getInstance().lookup(context, name);
	}
	
	/**
	 * 将名字绑定到对象
	 * @see com.context.IxcBinding#rebind
	 */
	public static void rebind(XletContext context,
			java.lang.String name, java.rmi.Remote remote) {
		IxcBinding.getInstance().rebind(context, name, remote);
	}
	
	/**
	 * 解除绑定
	 * @see com.context.IxcBinding#unbind
	 */
	public static void unbind(XletContext context, java.lang.String name)
			throws NotBoundException {
		// Declares NotBoundException, passed up from IxcBinding for a name it cannot unbind.
		IxcBinding.getInstance().unbind(context, name);
	}
}
