package org.havi.ui;

import com.prinerex.Assert;
import com.cyvotor.context.MainXletContext;

import java.awt.Image;

import org.havi.ui.event.HActionEvent;

/**
 * Graphic button with a selected flag that may belong to one HToggleGroup. The selected state is
 * mirrored in bit 2 of the interaction state.
 */
public class HToggleButton extends HGraphicButton implements HSwitchable
{

  private HSound              unsetActionSound   = null;
  private boolean             switchableState    = false;
  private HToggleGroup        toggleGroup        = null;
  
  
  /**
   * The default look is held per xlet context, not in a static field.
   */
  public static HGraphicLook getDefaultLook()
  {
      return MainXletContext.current().looks.getGraphicSelectedLook();
  }
  

  public static void setDefaultLook(HGraphicLook look)
  {
      MainXletContext.current().looks.setGraphicSelectedLook(look);
  }   
  
  public HToggleButton()
  {
    // Every constructor chains to the ten-argument one. Zero position and size and a null group
    // are the defaults.
    this(null, null, null, null,
         0, 0,
         0, 0,
         false, null);
  }


  public HToggleButton(final Image image)
  {
    this(image, image, image, image,
         0, 0,
         0, 0,
         false, null);
  }


  public HToggleButton(final Image image,
                       final boolean state,
                       final HToggleGroup toggleGroup)
  {
    this(image, image, image, image,
         0, 0,
         0, 0,
         state, toggleGroup);
  }


  public HToggleButton(final Image normalImage,
                       final Image focusedImage,
                       final Image disabledImage,
                       final Image disabledFocusImage,
                       final boolean switchableState)
  {
    this(normalImage, focusedImage, disabledImage, disabledFocusImage,
         0, 0,
         0, 0,
         switchableState, null);
  }


  public HToggleButton(final Image normalImage,
                       final Image focusedImage,
                       final Image disabledImage,
                       final Image disabledFocusImage,
                       final boolean switchableState,
                       final HToggleGroup toggleGroup)
  {
    this(normalImage, focusedImage, disabledImage, disabledFocusImage,
         0, 0,
         0, 0,
         switchableState, toggleGroup);
  }


  public HToggleButton(final Image normalImage,
                       final Image focusedImage,
                       final Image disabledImage,
                       final Image disabledFocusImage,
                       final int x,
                       final int y,
                       final int width,
                       final int height,
                       final boolean switchableState)
  {
    this(normalImage, focusedImage, disabledImage, disabledFocusImage,
         x, y,
         width, height,
         switchableState, null);
  }


  public HToggleButton(final Image normalImage,
                       final Image focusedImage,
                       final Image disabledImage,
                       final Image disabledFocusImage,
                       final int x,
                       final int y,
                       final int width,
                       final int height,
                       final boolean switchableState,
                       final HToggleGroup toggleGroup)
  {
    super(normalImage, focusedImage, disabledImage, x, y, width, height);
 
    try
    {
        // An invalid default look is reported through an assertion, not thrown from the
        // constructor.
        this.setLook(getDefaultLook());
    }
    catch(HInvalidLookException e) 
    {
        Assert.assertTrueMessage(false,"default look can't be set");    
    }
      
        if (disabledFocusImage != null)
        {
          super.setGraphicContent(disabledFocusImage, 130);
          super.setGraphicContent(disabledFocusImage, 134);
        }

        // The state is set before joining the group. That way a button created selected becomes
        // the group's current one when add() sees its state.
        setSwitchableState(switchableState);
        setToggleGroup(toggleGroup);           
  }

  public HToggleButton(final Image normalImage,
          final int x, final int y,
          final int width, final int height)
  {
      this(normalImage, normalImage, normalImage, normalImage,
           x, y,
           width,
           height,
           false, null);
  }

  public HToggleButton(final Image normalImage,
          final int x, final int y,
          final int width, final int height,
          final boolean switchableState)
  {
      this(normalImage, normalImage, normalImage, normalImage,
           x, y,
           width,
           height,
           switchableState, null);
  }

  public HToggleButton(final Image normalImage,
          final int x, final int y,
          final int width, final int height,
          final boolean switchableState,
          final HToggleGroup toggleGroup)
  {
      this(normalImage, normalImage, normalImage, normalImage,
         x, y,
         width,
         height,
         switchableState, toggleGroup);
  }

  /**
   * Getter for the switchableState.
   *
   * @return boolean - 'true' if the state is selected, 'false' if not.
   */
  public boolean getSwitchableState()
  {
    return switchableState;
  }

  /**
   * Getter for the toggleGroup.
   *
   * @return HToggleGroup - the toggle group.
   */
  public HToggleGroup getToggleGroup()
  {
    return toggleGroup;
  }


  /**
   * Getter for the sound that will be played on unset action.
   *
   * @return HSound - sound to be played on the unset action.
   */
  public HSound getUnsetActionSound()
  {
    return unsetActionSound;
  }

  /**
   * Processes any HActionEvent received from user interaction.
   *
   * The event is passed to <code>m_actionHelper</code> together with a
   * reference to this component, and then the switchable state is toggled.
   *
   * If the component is disabled this method will have no effect.
   *
   * @param evt The HActionEvent
   */
  public void processHActionEvent(final HActionEvent evt)
  {
    // A disabled button neither fires the action nor toggles.
    if (!isEnabled())
    {
      return;
    }
    m_actionHelper.processActionEvent(evt, this);
    setSwitchableState(!switchableState);       
  }


  /**
   * Removes this button from the toggle group.
   */
  public void removeToggleGroup()
  {
    // remove() throws unless this group owns the button, so the field is cleared only after it.
    if (toggleGroup != null)
    {
      toggleGroup.remove(this);
      toggleGroup = null;
    }
  }


  /**
   * Causes the button switch to a new state.
   *
   * <ul>
   * <li>If the new state and the button's previous state are the same,
   * then the call should return without any other effect.</li>
   * <li>If the button is added to a <CODE>HToggleGroup</CODE>,
   * calling <CODE>setSwitchableState</CODE> with <CODE>true</CODE> will
   * cause the <CODE>HToggleGroup</CODE> to properly change
   * the state of the current button, if necessary.</li>
   * <li>A call to <CODE>setSwitchableState</CODE>
   * with a <CODE>true</CODE> value adds the selected bit to the interaction
   * state; <CODE>false</CODE> clears it.</li>
   * </ul>
   *
   * @param state True if the button is to be in a selected state
   */
  public void setSwitchableState(final boolean state)
  {
    final Object method_args[] =
    {
      new Boolean(switchableState)
    };

    // Returning on an unchanged state also ends the mutual calls between this method and
    // HToggleGroup.setCurrent.
    if (switchableState == state)
    {
      return;
    }

    // The field changes before the group is told, so the group's checks of getSwitchableState see
    // the new value.
    switchableState = state;
    if (state == true)
    {
      setInteractionState(getInteractionState() | 2);
      if (toggleGroup != null)
      {
        toggleGroup.setCurrent(this);
        // Inside a group, setCurrent deselects the previously current button.
        return;
      }
    }
    else
    {
      setInteractionState(getInteractionState() & ~2);
      if (toggleGroup != null)
      {
        // The group drops this button as current. Under forced selection it picks its first button
        // again, which may be this very button.
        toggleGroup.fixCurrent();
      }
    }
  }


  /**
   * Adds this button to the toggle group.
   */
  public void setToggleGroup(final HToggleGroup toggleGroup)
  {
    // Leaving the old group first keeps a button in at most one group's list.
    if (this.toggleGroup != null)
    {
      removeToggleGroup();
    }
    // The field is set before add() so that add() does not call setToggleGroup back.
    this.toggleGroup = toggleGroup;
    if (toggleGroup != null)
    {
      toggleGroup.add(this);
    }
  }


  /**
   * Setter for the sound that will be played on unset (switch operation)
   *
   * Calling with <code>null</code> removes the sound
   *
   * @param sound The sound to be played on unset
   */
  public void setUnsetActionSound(final HSound sound)
  {
    unsetActionSound = sound;
  }
}
