/*
 * Process-wide factory for locators, created lazily: getInstance builds a BDLocatorFactory on
 * first use while holding a lock. Subclasses supply locator creation and transformation.
 */
package javax.tv.locator;

import com.prinerex.Logger2;
import com.garravel.BDLocatorFactory;

public abstract class LocatorFactory
{
  private static Object lock = new Object();
  private static LocatorFactory instance = null;

    public static LocatorFactory getInstance()
    {
        synchronized(lock)
        {
            // If construction throws, the stack trace is logged and instance stays null. The call
            // then returns null, and the next call retries.
            if(null == instance)
                try
                {
                    instance = new BDLocatorFactory();
                }
                catch(Exception e)
                {
                    Logger2.printStackTrace(e.getStackTrace());
                }
        }
        return instance;
    }

    
    protected LocatorFactory()
    {
    }

    public abstract Locator createLocator(String s)
        throws MalformedLocatorException;

    public abstract Locator[] transformLocator(Locator locator)
        throws InvalidLocatorException;
}
