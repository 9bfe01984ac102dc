package org.havi.ui;

import com.prinerex.Assert;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps at most one selected button. With forced selection on, a non-empty group has one selected
 * after each change.
 */
public class HToggleGroup
{

  private LinkedList buttons    = new LinkedList();
  private boolean    enabled          = true;
  private boolean    forcedSelection  = false;
  private HToggleButton           current          = null;

  /**
   * This method will force <code>current</code> to be a valid state.
   */
  public void fixCurrent()
  {
    // current goes stale when its button is deselected directly; it is dropped here.
    if (current != null && !current.getSwitchableState())
    {
      current = null;
    }

    if (forcedSelection && (current == null) && (buttons != null)
      && buttons.size() > 0)
    {
      // Forced selection always falls back to the earliest added button.
      setCurrent( (HToggleButton) buttons.getFirst());
    }
  }


  /**
   * Getter for the currently selected button.
   *
   * @return HToggleButton - the current button, or null if none is selected
   */
  public HToggleButton getCurrent()
  {
    fixCurrent();
    return current;
  }

  /**
   * Getter for the forcedSelection indicator.
   *
   * @return boolean - 'true' if the selection is forced to be in a
   *         valid state, 'false' otherwise.
   */
  public boolean getForcedSelection()
  {
    return forcedSelection;
  }

  /**
   * Getter for the enablementstate of the toggle group.
   *
   * @return boolean - 'true' if togglegroup is enabled, 'false' otherwise
   */
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Makes the given button of this group the current one.
   *
   * @param button HToggleButton
   */
  public void setCurrent(final HToggleButton button)
  {

    if (button == current)
    {
      return;
    }

    // Buttons not belonging to this group are ignored.
    if(button != null && button.getToggleGroup() != this)
        return;
    
    Assert.assertTrue(buttons != null);

    if (current != null && current != button)
    {
      // Forced selection is off while the old button is deselected. This stops fixCurrent from
      // reselecting a button in the middle of the handover.
      boolean oldFS = forcedSelection;

      forcedSelection = false;

      current.setSwitchableState(false);
      forcedSelection = oldFS;
    }
    current = button;
    if (current != null)
    {
      current.setSwitchableState(true);
    }
  }


  /**
   * Causes the enablement state of the toggle group to change.
   *
   * @param enabled true if the buttons of the group are to be enabled
   *
   */
  public void setEnabled(final boolean enabled)
  {
    this.enabled = enabled;

    for (Iterator iterator = buttons.iterator(); iterator.hasNext(); )
    {
      HToggleButton button = (HToggleButton)iterator.next();
      button.setEnabled(enabled);
    }
  }


  /**
   * Causes the selection state of the toggle group to change.
   * @param forcedSelection boolean
   */
  public void setForcedSelection(final boolean forcedSelection)
  {
    this.forcedSelection = forcedSelection;
    fixCurrent();
  }

  protected void add(final HToggleButton button)
  {
    if (button.getToggleGroup() == null)
    {
      button.setToggleGroup(this);
    }
    buttons.add(button);

    // A joining button takes on the group's enabled state.
    if (enabled != button.isEnabled())
    {
      button.setEnabled(enabled);
    }

    if (button.getSwitchableState() == true)
    {
      setCurrent(button);
    }

    fixCurrent();
  }



  protected void remove(final HToggleButton button)
  {
    // Throws IllegalArgumentException for a button of another group or of none.
    if (button.getToggleGroup() != this)
    {
      throw new IllegalArgumentException("can't remove button not in this "
             + "toggle group");
    }

    buttons.remove(button);
    if (current == button)
    {
      current = null;
    }
    fixCurrent();
  }
}
