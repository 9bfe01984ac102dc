/*
 * Keeps a single root AWT frame that holds every HScene as a child, sizes it to the screen, and
 * forwards painting and layout of those scenes. create builds the one instance and wakes threads
 * blocked in awaitReady. applyScreenSize later resizes the frame when the plane size changes.
 * paint hands each visible scene a clipped Graphics inside a PaintCommand run by that scene's xlet
 * context, while syncSceneLayout packs every visible scene's image id and bounds into one command
 * for DxHelper. Child index 0 is treated as the front scene: both loops walk from the last child
 * to the first, and raiseScene moves a scene to index 0.
 */
package com.cl.bdj.main;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.helper.DxHelper;
import com.cyvotor.context.MainXletContext;
import com.prinerex.Assert;
import com.prinerex.Logger2;
import com.event.Command;

import java.awt.AWTEvent;
import java.awt.BDJBackdoor;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import org.havi.ui.HActionable;
import org.havi.ui.HPrivateInterface;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HScreenDevice;
import org.havi.ui.event.HActionEvent;

import sun.awt.NullGraphics;

public final class BDRootScene  extends java.awt.Frame implements AWTEventListener, KeyListener {
  
  private static final boolean debugEnabled = DebugConfig.isTraceGraphicCommand();
  
  /**
   * Resizes the live frame when it differs from the screen, the same as applyScreenSize(false).
   */
  public static synchronized boolean updateScreenSize() {
    return applyScreenSize(false);
  }
  
  /**
   * @param isInitialize 是否是初始化场景，初始化时不更新size
   * @return 尺寸与屏幕不一致时返回 true
   * */
  public static synchronized boolean applyScreenSize(boolean isInitialize) {
    // ! 1. 获取当前屏幕的可视区域大小
    int[] new_size_array = BDJPlaneControlHelper.getScreenSize();
    if (null == new_size_array) {
      Logger2.error("[resolution] screen size unknown");
      return false;
    }
    // Only a size with both sides zero is rejected here, so a size such as (0, 720) passes on to
    // the comparison.
    if (0 == new_size_array[0] && 0 == new_size_array[1]) {
      Logger2.error("[resolution] screen size (0, 0) is invalid");
      return false;
    }
    java.awt.Dimension new_size = new java.awt.Dimension(new_size_array[0], new_size_array[1]);
    
    BDRootScene instance;
    // With no instance yet, or a frame that already matches, nothing changes and false is
    // returned. Example: a 1920x1080 screen against a 1280x720 frame returns true, and the frame
    // is resized unless isInitialize is set.
    if (null != (instance = getInstance()) && (!instance.getSize().equals(new_size))) {
      if (false == isInitialize) { //初始化时不用设置了
        if (debugEnabled)
          new StringBuffer().append(instance).append(".setSize(").append(new_size).append(")").toString();
        // The frame is hidden around setSize and then shown again at the new size.
        instance.setVisible(false);
        instance.setSize(new_size);
        instance.setVisible(true);
      }
      return true;
    }
    
    return false;
  }
  
  private static boolean initialized = false;
  
  /**
   * instanceLock guards instance and shown; readyLock guards initialized and is the monitor that
   * awaitReady waits on.
   */
  private static final Object instanceLock = new Object();
  private static Object readyLock = new Object();
  
  private static BDRootScene instance = null;
  
  public static BDRootScene getInstance() {
    synchronized (instanceLock) {
      return instance;
    }
  }
  
  /**
   * A second call returns at once and keeps the first frame.
   */
  public static synchronized void create() {
    synchronized (instanceLock) {
      if (null != instance)
        return;
      
      instance = new BDRootScene();
      // initialized is set and waiters are woken only after the constructor has finished, so a
      // thread leaving awaitReady after this sees a built frame.
      synchronized (readyLock) {
        initialized = true;
        readyLock.notifyAll();
      }
      
      instanceLock.notifyAll();
    }
  }
  
  public static boolean isCreated() {
    return (null != instance);
  }
  
  public static void awaitReady() {
    synchronized (readyLock) {
      if (false == initialized) {
        try {
          readyLock.wait();
        } catch (InterruptedException e) {
        }
      }
    }
  }
  
  private static boolean shown = false;
  
  public BDRootScene() {
    // Keys are heard both as a listener on this frame and, through the toolkit, for key events of
    // every component, which arrive in eventDispatched.
    addKeyListener(this);
    Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
    
    // The array is read as width, height, then two aspect-ratio values, so it must hold at least
    // four entries.
    int[] size = AppsDatabaseHelper.getInitScreenSize(BDJTitleInfoHelper.getCurrentTitleNumber());
    
    setSize(size[0], size[1]);
    // The screen devices report the initial configuration's aspect ratio until a configuration
    // change sets another.
    HScreenDevice.setScreenSizeAndRatio(size[0], size[1], size[2], size[3]);
    
    // * 禁用了布局管理器
    setLayout(null);
  }
  
  /**
   * @param scene the scene to be raised.
   */
  public final void raiseScene(HScene scene) {
    // Scenes that are not children are ignored. Removing and re-adding at index 0 under the tree
    // lock makes the scene the last one painted and the last one listed in the layout payload,
    // which puts it in front.
    if (isAncestorOf(scene)) {
      synchronized (getTreeLock()) {
        this.remove(scene);
        this.add(scene, 0);
      }
    }
  }
  
  /**
   * Only key presses are used: a shortcut registered for the key code on the default HScene fires
   * its action command while the scene's shortcuts are enabled. With no current xlet context the
   * event is dropped after the assertion.
   */
  public final void eventDispatched(AWTEvent event) {
    if (event instanceof KeyEvent && event.getID() == KeyEvent.KEY_PRESSED) {
      KeyEvent keyEvent = (KeyEvent) event;
      MainXletContext context = MainXletContext.current();
      if (null == context) {
        Assert.assertTrueMessage(false, "eventDispatched() called in an unknown app context");
        return;
      }
      
      HScene defaultHScene = HSceneFactory.getInstance().getDefaultHScene();
      HActionable shortcutComponent = defaultHScene.getShortcutComponent(keyEvent.getKeyCode());
      // The shortcut is looked up first but fires only while the default scene has shortcuts
      // enabled.
      if (null != shortcutComponent && defaultHScene.isEnableShortcuts()) {
        HActionEvent actionEvent = new HActionEvent(shortcutComponent, HActionEvent.ACTION_PERFORMED, shortcutComponent.getActionCommand());
        shortcutComponent.processHActionEvent(actionEvent);
      }
    }
  }
  
  /**
   * Drawing on the frame's own Graphics has no visible effect; all output goes through each
   * scene's Graphics in paint.
   */
  public final Graphics getGraphics() {
    return new sun.awt.NullGraphics(this);
  }
  
  
  public final void showOnce() {
    boolean doShow = false;
    
    synchronized (instanceLock) {
      if (shown)
        return;
      
      // shown flips from false to true here, so doShow is true and show() runs once, outside the
      // lock.
      doShow = (shown ^= true);
    }
    
    if (doShow) {
      show();
    }
  }
  
  public final boolean isFocusable() {
    return super.isFocusable();
  }
  
  /**
   * Reported as true whatever the real focus state; isShowing below likewise always returns true.
   */
  public final boolean isFocused() {
    return true;
  }
  
  public final boolean isShowing() {
    return true;
  }
  
  /*
  * 键盘输入事件
  */
  public final void keyPressed(KeyEvent event) {
    if (debugEnabled) {
      new StringBuffer().append("BDRootScene.keyPressed(").append(event)
          .append(")").toString();
    }
  }
  
  public final void keyReleased(KeyEvent event) {
  }
  
  public final void keyTyped(KeyEvent event) {
    if (debugEnabled) {
      new StringBuffer().append("BDRootScene.keyTyped(").append(event)
          .append(")").toString();
    }
  }
  
  public final void paint(Graphics graphics) {
    Graphics paintGraphics = graphics;
    BDRootScene self = this;
    
    Component[] components = getComponents();
    
    for (int i = components.length - 1; 0 <= i; --i) {
      // Every child must be an HScene, or this cast fails.
      HScene scene = (HScene) components[i];
      
      if (scene.isVisible() && scene.isDisplayable()) {
        Graphics sceneGraphics = scene.getGraphics();
        
        // The frame's clip is shifted into scene coordinates. Example: a clip of (100, 50, 200,
        // 100) and a scene at (40, 20) give clipRect(60, 30, 200, 100) on the scene's Graphics.
        Rectangle clipBounds = paintGraphics.getClipBounds();
        sceneGraphics.clipRect(clipBounds.x - scene.getX(), clipBounds.y - scene.getY(), clipBounds.width, clipBounds.height);
        
        PaintCommand paintCommand = new PaintCommand(scene, sceneGraphics);
        MainXletContext hSceneXletContext = HPrivateInterface.getHSceneXletContext(scene);
        
        if (debugEnabled) {
          Logger2.debug(new StringBuffer().append("context.sendPaintCommand(paintCommand=").append(paintCommand).append(") START").toString());
        }
        // The paint runs in the xlet context that owns the scene, wrapped as a PaintCommand whose
        // execute calls scene.update with the clipped Graphics.
        hSceneXletContext.paint(paintCommand);
        if (debugEnabled) {
          Logger2.debug(new StringBuffer().append("context.sendPaintCommand(paintCommand=").append(paintCommand).append(") END").toString());
        }
        // The scene's Graphics is disposed once context.paint has returned.
        sceneGraphics.dispose();
      }
    }
  }
  
  public final void remove(Component component) {
    super.remove(component);
    
    // When the last scene is gone, a synthetic MOUSE_MOVED event at (0, 0) is dispatched to this
    // frame.
    Component[] hscenes = getComponents();
    if ((hscenes == null) || (hscenes.length == 0)) {
      dispatchEvent(new MouseEvent(this, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 0, 0, 1, false));
    }
  }
  
  public final void setVisible(boolean flag) {
    if (debugEnabled)
      new StringBuffer().append(this).append(".setVisible(")
          .append(flag).append(")").toString();
    super.setVisible(flag);
  }
  
  public final synchronized void syncSceneLayout() {
    if (debugEnabled) {
      new StringBuffer().append(this).append(".syncSceneLayout() started.").toString();
    }
    
    // 获取场景列表
    Component[] scenes = getComponents();
    // The fill loop uses the visibility the count saw, so the payload length and its entries match
    // even when another thread shows or hides a scene meanwhile.
    int visibleCount = 0;
    boolean[] counted = new boolean[scenes.length];
    for (int i = scenes.length - 1; 0 <= i;  --i) {
      HScene scene = (HScene) scenes[i];
      if (scene.isVisible() && scene.isDisplayable()) {
        counted[i] = true;
        ++visibleCount;
      }
    }
    
    // The payload has two header ints, then five per visible scene: image id, x, y, width and
    // height. Example: two visible scenes give 12 ints, with payload[1] = 12.
    int commandLen = 5 * visibleCount + 2;
    int[] payload = new int[commandLen];
    payload[0] = 129;  // SetSceneLayout
    payload[1] = payload.length;
    
    int payloadIdx = 2;
    // Scenes are written from the last child to the first, the same order that paint uses.
    for (int i = scenes.length - 1; i >= 0; --i) {
      HScene scene = (HScene) scenes[i];
      if (debugEnabled) {
        new StringBuffer().append(this).append("syncSceneLayout(): components[").append(i).append("]=").append(scenes[i]).toString();
      }
      if (counted[i]) {
      
        Rectangle sceneRect = scene.getBounds();
        Image sceneBuffer = scene.getBuffer();
        int sceneImageId = BDJBackdoor.getImageID(sceneBuffer);
        payload[payloadIdx] = sceneImageId;
        payload[payloadIdx + 1] = sceneRect.x;
        payload[payloadIdx + 2] = sceneRect.y;
        payload[payloadIdx + 3] = sceneRect.width;
        payload[payloadIdx + 4] = sceneRect.height;
        payloadIdx += 5;
      }
    }
    
    DxHelper.addCommand(payload);
  }  // public synchronized final void syncSceneLayout()
  
  public final String toString() {
    return new StringBuffer().append(getClass().getName()).append("[").append("Size(").append(getWidth()).append(", ").append(getHeight()).append("), getComponents().length=").append(getComponents().length).append("]").toString();
  }
  
  public final void update(Graphics graphics) {
    // Repaints straight through paint without clearing the frame first.
    paint(graphics);
  }
  
  /**
   * Holds a scene and its clipped Graphics until finish drops both references.
   */
  private static final class PaintCommand implements Command {
    private Graphics graphics = null;
    
    private HScene scene = null;
    
    public PaintCommand(HScene hscene, Graphics currentGraphics) {
      scene = hscene;
      graphics = currentGraphics;
    }
    
    public final void execute() {
      scene.update(graphics);
    }
    
    public final void finish() {
      scene = null;
      graphics = null;
    }
    
    public final String toString() {
      return new StringBuffer().append(getClass().getName()).append("[")
          .append("m_hscene=").append(scene)
          .append(", m_currentGraphics=").append(graphics)
          .append("]").toString();
    }
  }  // final class PaintCommand implements Command
  
}
