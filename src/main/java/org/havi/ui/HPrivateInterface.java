/*
 * Static helpers that reach package-level HAVi internals. They dispose an HScene factory, find the
 * MainXletContext of the HScene holding a component, and force-release the default screen's
 * background, graphics and video devices held by one context. The private constructor keeps the
 * class from being instantiated.
 */
package org.havi.ui;

import com.cyvotor.context.MainXletContext;

import java.awt.Component;

public final class HPrivateInterface {

    /**
     * Disposes the given HScene factory.
     * @param hsfactory HScene factory
     */
    public static void disposeHSceneFactory(HSceneFactory hsfactory) {
        hsfactory.dispose();
    }
    
    
  /**
   * 获取所给组件所在HScene的MainXletContext，
   * 组件不在任何HScene中时返回null。
   * @param com 组件
   * @return 所在HScene的MainXletContext
   */
    public static MainXletContext getComponentXletContext(Component com){
    	// The walk starts at the component itself, so an HScene passed directly returns its own
    	// context. A null component skips the loop and yields null.
    	Component parent = com;
        while(parent!=null){
    		if(parent instanceof HScene){
    			HScene hs = (HScene)parent;
    			return HPrivateInterface.getHSceneXletContext(hs);
    		}
    		parent = parent.getParent();
    	}
        return null;
    }

    /**
     * 获取所给HScene的MainXletContext。
     * @param hs HScene
     * @return HScene的MainXletContext
     */
    public static MainXletContext getHSceneXletContext(HScene hs){
    	return hs.getHSceneXletContext();
    }
    
    public static  void releaseHDevices(MainXletContext mxc){
    	// Only the devices of the default screen are released, one of each kind, in background,
    	// graphics, video order.
    	HScreen hs = HScreen.getDefaultHScreen();

    	HBackgroundDevice hbd = hs.getDefaultHBackgroundDevice();
    	hbd.releaseDeviceForcely(mxc);
    	
        HGraphicsDevice hgd = hs.getDefaultHGraphicsDevice();
    	hgd.releaseDeviceForcely(mxc);
    	
        HVideoDevice hvd = hs.getDefaultHVideoDevice();
    	hvd.releaseDeviceForcely(mxc);
    	
    }
    
    private HPrivateInterface(){}

}
