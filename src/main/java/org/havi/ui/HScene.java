/*
 * HScene is a container that draws its children over an optional background colour fill and
 * background image, and keeps an off-screen buffer image that getGraphics and getComponentGraphics
 * draw into. Changes to stacking order go through a ContainerReorderer, and keyboard shortcuts are
 * kept in a Hashtable that maps key codes to HActionable components. Changes to visibility,
 * bounds, notify state and painting finish by calling BDRootScene.syncSceneLayout, which keeps the
 * root scene's layout in step. Adding or removing a FrameAccurateAnimation child switches its
 * display state in FAAManager through a private id field read by reflection. Once disposeImp runs,
 * ordering, keyEvents and shortcuts are null.
 */
package org.havi.ui;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.FAAManager;
import com.cl.bdj.main.BDJCFacade;
import com.cl.bdj.main.BDRootScene;
import com.cl.bdj.security.BDJSecurityManager;
import com.prinerex.FontEntry;
import com.prinerex.FontIndex;
import com.prinerex.Logger2;
import com.ralvavia.ContainerReorderer;
import com.cyvotor.context.MainXletContext;

import java.awt.AlphaComposite;
import java.awt.BDJBackdoor;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.bluray.ui.FrameAccurateAnimation;
import org.dvb.ui.DVBBufferedImage;
import org.dvb.user.GeneralPreference;
import org.dvb.user.UserPreferenceManager;
import org.havi.ui.event.HEventGroup;
import org.havi.ui.event.HKeyCapabilities;
import org.havi.ui.event.HRcCapabilities;

public class HScene extends Container implements HComponentOrdering {
	public static final int BACKGROUND_FILL = 1;
	public static final int IMAGE_CENTER = 2;
	public static final int IMAGE_NONE = 0;
	public static final int IMAGE_STRETCH = 1;
	public static final int IMAGE_TILE = 3;
	public static final int NO_BACKGROUND_FILL = 0;
	private Image backgroundImage;
	private int backgroundMode;
	/**
	 * Created on first use by getBuffer or getComponentGraphics and replaced on resize by
	 * setBounds; those methods and disposeImp touch it only while holding bufferLock.
	 */
	private Image buffer = null;
	private Object bufferLock = new Object();
	private HEventGroup keyEvents;
	private boolean active;
	/**
	 * Starts true so that the constructor's setVisible(false) is not skipped as a no-change call
	 * and really reaches super.hide().
	 */
	private boolean visibleState = true;
	private int renderMode;
	private ContainerReorderer ordering;
	/**
	 * Set to the full bounds by repaint(); paint reads it to decide whether the whole scene is
	 * being redrawn, then clears it.
	 */
	private Rectangle repaintBounds = null;
	private boolean shortcutsEnabled;
	private Hashtable shortcuts;
	private WindowListener windowListener;
	/**
	 * Captured once at construction from MainXletContext.current(); disposeImp sets it to null.
	 */
	private MainXletContext xletContext = MainXletContext.current();
	
	/**
	 * Cache filled on first use by add or remove through classForName.
	 */
	static java.lang.Class frameAnimationClass;
	 
	protected HScene() {
	    this.ordering = new ContainerReorderer((Container)this);
	    this.shortcuts = new Hashtable();
	    // With no layout manager, children keep the bounds they set themselves.
	    super.setLayout(null);
	    this.setVisible(false);
	    this.backgroundImage = null;
	    this.backgroundMode = 0;
	    this.renderMode = 0;
	    this.shortcutsEnabled = true;
	    this.active = true;
	    this.keyEvents = new HEventGroup();
	    // By default the key group holds every code reported by both HKeyCapabilities and
	    // HRcCapabilities.
	    final int[] supported = HKeyCapabilities.getSupported();
	    for (int i = 0; i < supported.length; ++i) {
	        this.keyEvents.addKey(supported[i]);
	    }
	    final int[] supported2 = HRcCapabilities.getSupported();
	    for (int i = 0; i < supported2.length; ++i) {
	        this.keyEvents.addKey(supported2[i]);
	    }
	    // Alpha 0. Because paint fills using AlphaComposite.Src, filling with this colour clears
	    // pixels to transparent instead of blending over them.
	    super.setBackground(new Color(0, 0, 0, 0));
	    this.reloadDefaultFont();
	}
	
	/**
	 * The child is added first. Marking a FrameAccurateAnimation as displayed happens inside
	 * enterMiddleWare/leaveMiddleWare, and any Exception from the reflection or the integer parse
	 * is swallowed, so the child stays added either way.
	 */
	public Component add(Component component) {
	    component = super.add(component);
	    if (component instanceof FrameAccurateAnimation) {
	        final BDJSecurityManager instance = BDJSecurityManager.getInstance();
	        instance.enterMiddleWare();
	        try {
	        	 Field field;
                 java.lang.Class obj = frameAnimationClass != null ? frameAnimationClass : (frameAnimationClass = classForName("org.bluray.ui.FrameAccurateAnimation"));
	            
	            field = obj.getDeclaredField("m_id");
	            field.setAccessible(true);
	            final FAAManager instance2 = FAAManager.getInstance();
	            instance2.setDisplayState(java.lang.Integer.parseInt(field.get(component).toString()), true);
	        }
	        catch (Exception ex2) {
			} finally {
	            instance.leaveMiddleWare();
	        }
	    }
	    return component;
	}
	
    /**
     * Divides each pixel value by the screen size from BDJPlaneControlHelper. For example, on a
     * 1920x1080 screen, (960,540,480,270) becomes (0.5,0.5,0.25,0.25). Because the division is in
     * float, a zero screen dimension gives Infinity or NaN rather than an exception.
     */
    public org.havi.ui.HScreenRectangle getPixelCoordinatesHScreenRectangle(Rectangle rect)
    {
 	 int[] scr = BDJPlaneControlHelper.getScreenSize();
 	 return new HScreenRectangle(((float) rect.x) / scr[0], ((float) rect.y) / scr[1], ((float) rect.width) / scr[0],
 			 ((float) rect.height) / scr[1]);
    }
    
	 /**
	  * Turns the checked ClassNotFoundException into an unchecked Error, so callers need no
	  * handler for it.
	  */
	 static java.lang.Class classForName(final String className) {
	        try {
	            return java.lang.Class.forName(className);
	        }
	        catch (ClassNotFoundException ex) {
	            throw new NoClassDefFoundError(ex.getMessage());
	        }
	    }
	 
	/**
	 * Placement is left to the ContainerReorderer that was built over this container, and its
	 * result is returned unchanged.
	 */
	public Component addAfter(final Component component, final Component component2) {
	    return this.ordering.insertAfter(component, component2);
	}
	
	public Component addBefore(final Component component, final Component component2) {
	    return this.ordering.insertBefore(component, component2);
	}
	
	/** Tells the platform that the application takes mouse input, as the platform's runtime did. */
	public void addMouseListener(final MouseListener mouseListener) {
	    super.addMouseListener(mouseListener);
	    BDJCFacade.notifyAddMouseListener(new Throwable().getStackTrace());
	}
	
	public void addNotify() {
	    super.addNotify();
	    BDRootScene.getInstance().syncSceneLayout();
	}
	
	/**
	 * Key code 0 is refused because getShortcutKeycode uses 0 to mean "no shortcut". The
	 * component's old key is removed first, so each component holds at most one key. For example,
	 * if A sits on 10, addShortcut(20, A) drops 10 and then maps 20 to A. A null component makes
	 * the Hashtable calls throw NullPointerException.
	 */
	public boolean addShortcut(final int keyCode, final HActionable component) {
	    if (keyCode == 0) {
	        return false;
	    }
	    final int shortcutKeycode;
	    if ((shortcutKeycode = this.getShortcutKeycode(component)) != 0) {
	        this.removeShortcut(shortcutKeycode);
	    }
	    final Integer key = new Integer(keyCode);
	    if (this.shortcuts.containsKey(key)) {
	        this.shortcuts.remove(key);
	    }
	    this.shortcuts.put(key, component);
	    return true;
	}
	
	public void addWindowListener(final WindowListener windowListener) {
	    this.windowListener = org.havi.ui.HEventMulticaster.add(this.windowListener, windowListener);
	}
	
	/**
	 * When MainXletContext.current() is null, the call returns without disposing anything.
	 */
	public synchronized void dispose() {
	    if (null == MainXletContext.current()) {
	        return;
	    }
	    HSceneFactory.getInstance().dispose(this);
	}
	
	public void enableShortcuts(final boolean shortcutsEnabled) {
	    this.shortcutsEnabled = shortcutsEnabled;
	}
	
	/**
	 * The first pass counts the keys and the second fills the array. The order follows the
	 * Hashtable's enumeration, not the insertion order, and an empty table gives a zero-length
	 * array.
	 */
	public int[] getAllShortcutKeycodes() {
	    final Enumeration<Integer> keys = this.shortcuts.keys();
	    int n = 0;
	    while (keys.hasMoreElements()) {
	    	keys.nextElement();
	        ++n;
	    }
	    final int[] array = new int[n];
	    final Enumeration<Integer> keys2 = this.shortcuts.keys();
	    int n2 = 0;
	    while (keys2.hasMoreElements()) {
	        final Integer n3 = keys2.nextElement();
	        array[n2++] = n3;
	    }
	    return array;
	}
	
	public Image getBackgroundImage() {
	    return this.backgroundImage;
	}
	
	public int getBackgroundMode() {
	    return this.backgroundMode;
	}
	
	/**
	 * If createDynamicImage returns null, this returns null, and the next call tries to create the
	 * buffer again at the size the scene has then.
	 */
	public Image getBuffer() {
	    Image buffer;
	    synchronized (bufferLock) {
	        if (this.buffer == null) {
	            this.buffer = BDJBackdoor.createDynamicImage(this.getWidth(), this.getHeight());
	        }
	        buffer = this.buffer;
	    }
	    return buffer;
	}
	
	public Graphics getGraphics() {
	    return getComponentGraphics();
	}
	
	/**
	 * Returns null when no buffer can be created. Setting the scene's font on the returned
	 * Graphics makes text drawn through it use the font chosen by reloadDefaultFont.
	 */
	public Graphics getComponentGraphics() {
	    Graphics graphics = null;
	    synchronized (this.bufferLock) {
	    	if (buffer == null) {
	            buffer = BDJBackdoor.createDynamicImage(getWidth(), getHeight());
	        }
	        if (buffer == null) {
	            return null;
	        }
	        graphics = this.buffer.getGraphics();
	    }
	    if (graphics == null) {
	        return null;
	    }
	    graphics.setFont(this.getFont());
	    return graphics;
	}
	
	/**
	 * Only direct children are checked, and the first one whose hasFocus is true is returned.
	 */
	public Component getFocusOwner() {
	    final Component[] components = this.getComponents();
	    for (int i = 0; i < components.length; ++i) {
	        if (components[i].hasFocus()) {
	            return components[i];
	        }
	    }
	    return null;
	}
	
	public HEventGroup getKeyEvents() {
	    return this.keyEvents;
	}
	
	public int getRenderMode() {
	    return this.renderMode;
	}
	
	/**
	 * The graphics configuration is only PREFERRED, while the location and size are REQUIRED. The
	 * screen location is the normalized bounds plus the normalized display position. For example,
	 * on a 1920x1080 screen, a scene x of 192 plus a display x of 96 gives 0.1 + 0.05 = 0.15.
	 * Width and height get no offset.
	 */
	public HSceneTemplate getSceneTemplate() {
	    final HSceneTemplate hSceneTemplate = new HSceneTemplate();
	    hSceneTemplate.setPreference(HSceneTemplate.GRAPHICS_CONFIGURATION, HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration(), HSceneTemplate.PREFERRED);
	    final Rectangle bounds = this.getBounds();
	    hSceneTemplate.setPreference(HSceneTemplate.SCENE_PIXEL_LOCATION, new Point(bounds.x, bounds.y), HSceneTemplate.REQUIRED);
	    hSceneTemplate.setPreference(HSceneTemplate.SCENE_PIXEL_DIMENSION, new Dimension(bounds.width, bounds.height), HSceneTemplate.REQUIRED);
	    
	    HScreenRectangle pos = getPixelCoordinatesHScreenRectangle(bounds);
	    final Rectangle displayPosition = BDJPlaneControlHelper.getDisplayPosition(1);
	    // The display position's x and y are normalized before being added to the coordinates.
	    final HScreenRectangle offset = getPixelCoordinatesHScreenRectangle(displayPosition);
	    pos.x +=  offset.x;
	    pos.y +=  offset.y;
	    hSceneTemplate.setPreference(HSceneTemplate.SCENE_SCREEN_LOCATION, new HScreenPoint(pos.x, pos.y), HSceneTemplate.REQUIRED);
	    hSceneTemplate.setPreference(HSceneTemplate.SCENE_SCREEN_DIMENSION, new HScreenDimension(pos.width, pos.height), HSceneTemplate.REQUIRED);
	    
	    return hSceneTemplate;
	}
	
	public HActionable getShortcutComponent(final int n) {
	    final Integer key = new Integer(n);
	    if (this.shortcuts.containsKey(key)) {
	        return (HActionable)this.shortcuts.get(key);
	    }
	    return null;
	}
	
	/**
	 * Hashtable.contains tests values, not keys. After that check, a linear scan finds the key of
	 * the first value that equals the component. Returns 0 when the component has no shortcut.
	 */
	public int getShortcutKeycode(final HActionable hActionable) {
	    if (this.shortcuts.contains(hActionable)) {
	        final Enumeration<Integer> keys = this.shortcuts.keys();
	        while (keys.hasMoreElements()) {
	            final Integer n = keys.nextElement();
	            if (hActionable.equals((HActionable)this.shortcuts.get(n))) {
	                return n;
	            }
	        }
	    }
	    return 0;
	}
	
	public boolean isDoubleBuffered() {
	    return true;
	}
	
	public boolean isEnableShortcuts() {
	    return this.shortcutsEnabled;
	}
	
	/**
	 * In fill mode the result depends only on the background colour's alpha, and any image is
	 * ignored. Otherwise it needs an image of known size: centred requires the image to cover the
	 * scene and every pixel to be opaque, while tile and stretch require only opaque pixels. For
	 * example, a fully opaque 1280x720 image centred in a 1920x1080 scene gives false.
	 */
	public boolean isOpaque() {
	    if (this.getBackgroundMode() == 1) {
	        if (this.getBackground().getAlpha() == 255) {
	            return true;
	        }
	        return false;
	    }
	    else if (this.backgroundImage == null) {
	        return false;
	    }
	    else {
	        // Starting production may make the size known. Until then getWidth and getHeight
	        // return -1.
	        this.prefetchBackgroundImage();
	        if (this.backgroundImage.getWidth(null) == -1 || this.backgroundImage.getHeight(null) == -1) {
	            return false;
	        }
	        switch (this.getRenderMode()) {
	            default: {
	                return false;
	            }
	            case 2: {
	                if (this.backgroundImage != null && this.backgroundImage.getWidth(null) >= this.getWidth() && this.backgroundImage.getHeight(null) >= this.getHeight() && this.isImageOpaque()) {
	                    return true;
	                }
	                break;
	            }
	            case 3: {
	                if (this.backgroundImage != null && this.isImageOpaque()) {
	                    return true;
	                }
	                break;
	            }
	            case 1: {
	                if (this.backgroundImage != null && this.isImageOpaque()) {
	                    return true;
	                }
	                break;
	            }
	        }
	        return false;
	    }
	}
	
	/**
	 * Fills use AlphaComposite.Src so they replace alpha as well. After repaint(), a clip equal to
	 * the scene's visible area counts as a full redraw. In that case fill mode paints the whole
	 * scene, while no-fill mode paints only each child's rectangle with the background colour to
	 * wipe what the children drew before. Then the image is drawn, the composite is restored, and
	 * the children are painted. Exceptions are logged, not rethrown.
	 */
	public void paint(final Graphics graphics) {
		try{
	    final Component[] components = this.getComponents();
	    final Graphics2D graphics2D = (Graphics2D)graphics;
	    final Composite composite = graphics2D.getComposite();
	    graphics2D.setComposite(AlphaComposite.Src);
	    boolean b = false;
	    if (this.repaintBounds != null) {
	        final Container parent = this.getParent();
	        if (null == parent) {
	            // With no parent there is no area to compare the clip against, so nothing is
	            // painted.
	            return;
	        }
	       // For example, parent bounds (0,0,1920,1080) and scene bounds (100,50,800,600)
	       // intersect to (100,50,800,600), and moving that to the origin gives (0,0,800,600),
	       // which matches the clip on a full redraw.
	       final Rectangle bounds = parent.getBounds().intersection(this.repaintBounds);
	        bounds.setLocation(0, 0);
	        final Rectangle clipBounds = graphics.getClipBounds();
	        if (bounds.equals(clipBounds)) {
	            b = true;
	        }
	    }
	    if (b) {
	        this.repaintBounds = null;
	        switch (this.getBackgroundMode()) {
	            default: {
	                break;
	            }
	            case 1: {
	                graphics.setColor(this.getBackground());
	                graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
	                break;
	            }
	            case 0: {
	                graphics.setColor(this.getBackground());
	                for (int i = 0; i < components.length; ++i) {
	                    final Rectangle bounds2 = components[i].getBounds();
	                    graphics.fillRect(bounds2.x, bounds2.y, bounds2.width, bounds2.height);
	                }
	                break;
	            }
	        }
	    }
	    else {
	        switch (this.getBackgroundMode()) {
	            default: {
	                break;
	            }
	            case 1: {
	                graphics.setColor(this.getBackground());
	                graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
	                break;
	            }
	        }
	    }
	    final Graphics imageGraphics = graphics;
	    final HScene scene2 = this;
	    if (scene2.backgroundImage != null) {
	        this.prefetchBackgroundImage();
	        final int width = scene2.backgroundImage.getWidth(null);
	        final int height = scene2.backgroundImage.getHeight(null);
	        // Drawing is skipped until the image's size is known.
	        if (width != -1 && height != -1) {
	            switch (scene2.getRenderMode()) {
	                default: {
	                    break;
	                }
	                case 1: {
	                    // Stretch scales the whole source image to the scene's size.
	                    imageGraphics.drawImage(scene2.backgroundImage, 0, 0, scene2.getWidth(), scene2.getHeight(), 0, 0, width, height, null);
	                    break;
	                }
	                case 2: {
	                    // For example, a 1280-wide image in a 1920-wide scene starts at x 320. A
	                    // 1920-wide image in a 1280-wide scene starts at -320, so it is cut off
	                    // equally on both sides.
	                    final int n = (scene2.getWidth() - width) / 2;
	                    final int n2 = (scene2.getHeight() - height) / 2;
	                    imageGraphics.drawImage(scene2.backgroundImage, n, n2, null);
	                    break;
	                }
	                case 3: {
	                    // For example, 500x500 tiles in a 1920x1080 scene give 4 columns and 3
	                    // rows, with the last row and column partly clipped.
	                    for (int j = 0; j < scene2.getWidth(); j += width) {
	                        for (int k = 0; k < scene2.getHeight(); k += height) {
	                            imageGraphics.drawImage(scene2.backgroundImage, j, k, null);
	                        }
	                    }
	                    break;
	                }
	            }
	        }
	    }
	    // Restored before the children paint, so they draw with the caller's composite, not Src.
	    graphics2D.setComposite(composite);
	    super.paint(graphics);
	    BDRootScene.getInstance().syncSceneLayout();
		}
		catch(java.lang.Exception ex)
		{
			ex.getMessage();
			Logger2.printStackTrace(ex.getStackTrace());
		}
	}
	
	/**
	 * pop and push move a component one step, popToFront and pushToBack move it to the ends, and
	 * popInFrontOf and pushBehind place it relative to a second component. After disposeImp sets
	 * ordering to null, these calls throw NullPointerException.
	 */
	public boolean pop(final Component component) {
	    return this.ordering.moveUp(component);
	}
	
	public boolean popInFrontOf(final Component component, final Component component2) {
	    return this.ordering.moveBefore(component, component2);
	}
	
	public boolean popToFront(final Component component) {
	    return this.ordering.moveToFront(component);
	}
	
	public boolean push(final Component component) {
	    return this.ordering.moveDown(component);
	}
	
	public boolean pushBehind(final Component component, final Component component2) {
	    return this.ordering.moveAfter(component, component2);
	}
	
	public boolean pushToBack(final Component component) {
	    return this.ordering.moveToEnd(component);
	}
	
	/**
	 * Each child is removed through the overridden remove, so FrameAccurateAnimation children get
	 * their display state cleared before removeAll runs. The background image and the buffer are
	 * flushed (the buffer while holding bufferLock), and the references are dropped.
	 */
	void disposeImp() {
	    final Component[] children = this.getComponents();
	    for (int i = 0; i < children.length; ++i) {
	        this.remove(children[i]);
	    }
	    this.removeAll();
	    if (null != this.backgroundImage) {
	        this.backgroundImage.flush();
	    }
	    this.backgroundImage = null;
	    this.ordering = null;
	    this.keyEvents = null;
	    this.repaintBounds = null;
	    if (null != this.shortcuts) {
	        this.shortcuts.clear();
	    }
	    this.shortcuts = null;
	    this.windowListener = null;
	    this.xletContext = null;
	    synchronized (this.bufferLock) {
	        if (this.buffer != null) {
	            this.buffer.flush();
	            this.buffer = null;
	        }
	    }
	    BDRootScene.getInstance().syncSceneLayout();
	}
	
	/**
	 * Returns null after disposeImp.
	 */
	MainXletContext getHSceneXletContext() {
	    return this.xletContext;
	}
	
	/**
	 * The font family is always "SansSerif". The font index only sets the style, matched by file
	 * name and style text ignoring case. When several entries match, the last one wins, and an
	 * unknown style stays PLAIN. The size comes from the "Default Font Size" preference.
	 */
	public void reloadDefaultFont() {
	    UserPreferenceManager userPreferenceManager = UserPreferenceManager.getInstance();
	    GeneralPreference generalPreference = new GeneralPreference("Default Font Size");

	    BDJSecurityManager.getInstance().enterMiddleWare();
	    try
	    {
	     String fontName = AppsDatabaseHelper.getDefaultFontFileName() + ".otf";
		 int t_type = Font.PLAIN;
		 List fList = FontIndex.readFontIndex();
		 
		 if (null != fList) {
			 Iterator f_iter = fList.iterator();
			 while(f_iter.hasNext()){
				FontEntry fE = (FontEntry)f_iter.next();
				if(fE.fileName.equalsIgnoreCase(fontName)){
					String s = fE.style.toUpperCase();
						                  
					if (s.equals("PLAIN")) { 
							t_type = Font.PLAIN;
					}
					if (s.equals("BOLD")) { 
							t_type = Font.BOLD;
					}
					if (s.equals("ITALIC")){
							t_type = Font.ITALIC;
					}
				}
			}
		}//f_list not null
	       userPreferenceManager.read(generalPreference);
	        // For example, "30" gives size 30, while null or "large" throws NumberFormatException
	        // and the fallback is a plain font of size 26. Any other exception passes to the
	        // caller after leaveMiddleWare.
	        int defaultFontSize = ((int) java.lang.Long.parseLong(generalPreference.getMostFavourite()));
	        Font tempFont = new Font("SansSerif", t_type, defaultFontSize);
	        setFont(tempFont);
	    }
	    catch (NumberFormatException ex)
	    {
	        Logger2.debug("SetDefaultFont e");
	        Font tempFont = new Font("SansSerif", Font.PLAIN, 26);
	        setFont(tempFont);
	    } finally {
	        BDJSecurityManager.getInstance().leaveMiddleWare();
	    }
	}
	
	public void removeNotify() {
	    super.removeNotify();
	    BDRootScene.getInstance().syncSceneLayout();
	}
	
	/**
	 * Mirrors add: the display state is set to false before the component is detached. Reflection
	 * failures are swallowed, so super.remove always runs.
	 */
	public void remove(final Component component)
	{
		if (component instanceof FrameAccurateAnimation)
        {
            BDJSecurityManager.getInstance().enterMiddleWare();
            try
            {
                java.lang.Class obj = frameAnimationClass != null ? frameAnimationClass : (frameAnimationClass = classForName("org.bluray.ui.FrameAccurateAnimation"));
                Field field;
	          
            	field = obj.getDeclaredField("m_id");
	            field.setAccessible(true);
	            final FAAManager instance2 = FAAManager.getInstance();
	            instance2.setDisplayState(Integer.parseInt(field.get(component).toString()), false);
            }
            catch (Exception ex2)
            {

            }
            finally
            {
                BDJSecurityManager.getInstance().leaveMiddleWare();
            }
        }
	    super.remove(component);
	    
	}
	
	/**
	 * Does nothing for a key that has no shortcut.
	 */
	public void removeShortcut(final int n) {
	    final Integer key = new Integer(n);
	    if (this.shortcuts.containsKey(key)) {
	    	this.shortcuts.remove(key);
	    }
	}
	
	public void removeWindowListener(final WindowListener windowListener) {
	    this.windowListener = org.havi.ui.HEventMulticaster.remove(this.windowListener, windowListener);
	}
	
	/**
	 * Marks the next paint as a possible full redraw, which lets it clear child areas in no-fill
	 * mode.
	 */
	public void repaint() {
	    this.repaintBounds = this.getBounds();
	    super.repaint();
	}
	
	public void repaint(final long n) {
	    this.repaintBounds = this.getBounds();
	    super.repaint(n);
	}
	
	/**
	 * Ignored while the scene is inactive or hidden. Otherwise the scene is raised in the root
	 * scene and the layout is synced before focus is requested.
	 */
	public void requestFocus() {
	    if (!this.active || !this.visibleState) {
	        return;
	    }
	    BDRootScene.getInstance().raiseScene(this);
	    BDRootScene.getInstance().syncSceneLayout();
	    super.requestFocus();
	}
	
	/**
	 * Returns true when every pixel of the background image is fully opaque.
	 */
	private boolean isImageOpaque() {
	    final DVBBufferedImage componentImage = new DVBBufferedImage(this.backgroundImage.getWidth(null), this.backgroundImage.getHeight(null));
	    final Graphics graphics = componentImage.getGraphics();
	    graphics.drawImage(this.backgroundImage, 0, 0, null);
	    graphics.dispose();
	    final int[] rgb = new int[componentImage.getHeight() * componentImage.getWidth()];
	    componentImage.getRGB(0, 0, componentImage.getWidth(), componentImage.getHeight(), rgb, 0, componentImage.getWidth());
	    for (int i = 0; i < rgb.length; ++i) {
	        final int n = rgb[i];
	        if ((n & 0xFF000000) != 0xFF000000) {
	            return false;
	        }
	    }
	    return true;
	}
	
	// Starts production of the background image so its dimensions become available.
	private void prefetchBackgroundImage() {
	    if (this.backgroundImage == null) {
	        return;
	    }
	    final ImageProducer source = this.backgroundImage.getSource();
	    if (source == null) {
	        return;
	    }
	    source.startProduction(new ImageConsumer() {
	        @Override
	        public void imageComplete(final int n) {
	        }
	        
	        @Override
	        public void setColorModel(final ColorModel colorModel) {
	        }
	        
	        @Override
	        public void setDimensions(final int n, final int n2) {
	        }
	        
	        @Override
	        public void setHints(final int n) {
	        }
	        
	        @Override
	        public void setPixels(final int n, final int n2, final int n3, final int n4, final ColorModel colorModel, final byte[] array, final int n5, final int n6) {
	        }
	        
	        @Override
	        public void setPixels(final int n, final int n2, final int n3, final int n4, final ColorModel colorModel, final int[] array, final int n5, final int n6) {
	        }
	        
	        @Override
	        public void setProperties(final Hashtable hashtable) {
	        }
	    });
	}
	
	/**
	 * The event is dispatched while active is still true.
	 */
	public void setActive(final boolean b) {
	    // Only a true-to-false change sends WINDOW_DEACTIVATED, with the root scene as
	    // source.
	    if (this.active && !b) {
	        this.dispatchEvent(new WindowEvent(BDRootScene.getInstance(), WindowEvent.WINDOW_DEACTIVATED));
	    }
	    this.active = b;
	}
	
	/**
	 * Nothing is loaded here. Production starts later, in paint or isOpaque.
	 */
	public void setBackgroundImage(final Image backgroundImage) {
	    this.backgroundImage = backgroundImage;
	}
	
	/**
	 * Only 0 and 1 are accepted, and other values throw IllegalArgumentException, whereas
	 * setRenderMode returns false for bad values.
	 */
	public void setBackgroundMode(final int backgroundMode) {
	    if (backgroundMode != 0 && backgroundMode != 1) {
	        throw new IllegalArgumentException();
	    }
	    this.backgroundMode = backgroundMode;
	}
	
	/**
	 * Only a size change replaces the buffer. The old contents are copied to the top-left of the
	 * new one, so going from 800x600 to 1024x768 leaves the extra area empty. If the new image
	 * cannot be created, the buffer becomes null and is created again on the next getBuffer or
	 * getComponentGraphics.
	 */
	public void setBounds(final int n, final int n2, final int n3, final int n4) {
	    final Rectangle bounds = this.getBounds();
	    final boolean b = bounds.width != n3 || bounds.height != n4;
	    if (b) {
	        final Image dynamicImage = BDJBackdoor.createDynamicImage(n3, n4);
	        synchronized (this.bufferLock) {
	            if (dynamicImage != null && this.buffer != null) {
	                final Graphics graphics = dynamicImage.getGraphics();
	                graphics.drawImage(this.buffer, 0, 0, null);
	                graphics.dispose();
	            }
	            final Image buffer = this.buffer;
	            this.buffer = dynamicImage;
	            if (buffer != null) {
	                buffer.flush();
	            }
	        }
	    }
	    super.setBounds(n, n2, n3, n4);
	    BDRootScene.getInstance().syncSceneLayout();
	}
	
	public void setKeyEvents(final HEventGroup keyEvents) {
	    this.keyEvents = keyEvents;
	}
	
	/**
	 * Bad values return false instead of throwing, and the current mode is kept.
	 */
	public boolean setRenderMode(final int renderMode) {
	    if (renderMode != 0 && renderMode != 1 && renderMode != 2 && renderMode != 3) {
	        return false;
	    }
	    this.renderMode = renderMode;
	    return true;
	}
	
	/**
	 * Compares against visibleState, not isVisible(), so the scene's own record decides whether
	 * anything changes.
	 */
	public void setVisible(final boolean visible) {
	    if (visible == this.visibleState) {
	        return;
	    }
	    this.visibleState = visible;
	    // Component.setVisible(true) calls show(), which is overridden below and would return here
	    if (visible) super.show(); else super.hide();
	    BDRootScene.getInstance().syncSceneLayout();
	}
	
	/**
	 * The scene is raised even when it was already visible, because only setVisible returns early.
	 */
	public void show() {
	    this.setVisible(true);
	    BDRootScene.getInstance().raiseScene(this);
	    BDRootScene.getInstance().syncSceneLayout();
	}
	
	public String toString() {
	    final StringBuffer sb = new StringBuffer();
	    sb.append(this.getClass().getName());
	    sb.append("[m_buffer=");
	    sb.append(this.buffer);
	    sb.append(", bounds=");
	    sb.append(this.getBounds());
	    sb.append(", visible=");
	    sb.append(this.isVisible());
	    sb.append(", displayable=");
	    sb.append(this.isDisplayable());
	    sb.append("]");
	    return sb.toString();
	}
	
	/**
	 * Activation shows the scene and deactivation hides it, and only then is the listener chain in
	 * windowListener told. Other event ids are ignored, and the superclass is not called.
	 */
	protected void processWindowEvent(final WindowEvent windowEvent) {
	    switch (windowEvent.getID()) {
	        // Visibility is updated before the listener is told.
	        case WindowEvent.WINDOW_ACTIVATED: {
	            this.setVisible(true);
	            if (this.windowListener != null) {
	                this.windowListener.windowActivated(windowEvent);
	                return;
	            }
	            break;
	        }
	        case WindowEvent.WINDOW_DEACTIVATED: {
	            this.setVisible(false);
	            if (this.windowListener != null) {
	                this.windowListener.windowDeactivated(windowEvent);
	            }
	            break;
	        }
	        default: {
	            break;
	        }
	    }
	}

}
