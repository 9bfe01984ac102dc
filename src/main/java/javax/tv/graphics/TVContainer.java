/*
 * Returns the application's root AWT container, which is the default HScene from HSceneFactory.
 * The xlet context is only checked for null.
 */
package javax.tv.graphics;

import java.awt.Container;

import javax.tv.xlet.XletContext;

import org.havi.ui.HSceneFactory;

public class TVContainer
{
    public static Container getRootContainer(XletContext xletcontext)
    {
        if(xletcontext == null)
            throw new NullPointerException();
        else
            return HSceneFactory.getInstance().getDefaultHScene();
    }

    /**
     * Private constructor; the class offers only the static method.
     */
    private TVContainer()
    {
    }
}
