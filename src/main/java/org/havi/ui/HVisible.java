package org.havi.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Map;

/**
 * Implements the behavior of a visible component in HAVi
 *   <p><b>HVisible Class </b><p>
 *   Implements the behavior of ALL HAVi input component objects.
 *   HVisible extends HComponent and is responsible for managing
 *   the content of HComponents and their corresponding look
 *   objects.
 */

public class HVisible extends HComponent implements HState {
    // -- VARIABLES

    private HLook look;

    /**
     * Look specific data stored by key.
     */
    private Map lookData;

    /**
     * The content of the HVisible for each HState value, except ALL_STATES.
     */
    private Object[] contents;

    /**
     * The default size of this component.
     */
    private Dimension defaultSize = NO_DEFAULT_SIZE;

    /**
     * The horizontal alignment of the content.
     */
    private int horizontalAlignment = HALIGN_CENTER;

    /**
     * The bordersEnabled flag.
     */
    private boolean bordersEnabled = true;

    /**
     * The resize mode.
     */
    private int resizeMode = RESIZE_NONE;

    /**
     * The background mode
     */
    private int backgroundMode = NO_BACKGROUND_FILL;

    /**
     * The current interaction state of this component.
     */
    private int interactionState = HState.NORMAL_STATE;

    /**
     * The component's text manager
     */
    private HTextLayoutManager textLayoutManager = null;

    /**
     * The vertical alignment of the content
     */
    private int verticalAlignment = VALIGN_CENTER;

    // -- HVisible CONSTANTS

    public static final int NO_BACKGROUND_FILL = 0;

    public static final int BACKGROUND_FILL = 1;

    /**
     * Constant used by the getHorizontalAlignment method and the
     * setHorizontalAlignment method to specify text aligned with the left side.
     *
     * @see org.havi.ui.HVisible#getHorizontalAlignment()
     * @see org.havi.ui.HVisible#setHorizontalAlignment(int)
     */
    public static final int HALIGN_LEFT = 0;

    /**
     * Constant used by the getHorizontalAlignment method and the
     * setHorizontalAlignment method to specify text aligned with the center.
     * @see org.havi.ui.HVisible#getHorizontalAlignment()
     *
     * @see org.havi.ui.HVisible#setHorizontalAlignment(int)
     */
    public static final int HALIGN_CENTER = 1;

    /**
     * Constant used by the getHorizontalAlignment method and the
     * setHorizontalAlignment method to specify text aligned with the right side.
     *
     * @see org.havi.ui.HVisible#getHorizontalAlignment()
     * @see org.havi.ui.HVisible#setHorizontalAlignment(int)
     */
    public static final int HALIGN_RIGHT = 2;

    /**
     * Constant used by the getHorizontalAlignment method and the
     * setHorizontalAlignment method to specify text aligned on both sides.
     *
     * @see org.havi.ui.HVisible#getHorizontalAlignment()
     * @see org.havi.ui.HVisible#setHorizontalAlignment(int)
     */
    public static final int HALIGN_JUSTIFY = 3;

    public static final int NO_DEFAULT_WIDTH = -1;

    public static final int NO_DEFAULT_HEIGHT = -1;

    /**
     * This Dimension is shared and mutable, so changing it through a returned reference changes
     * the default for every HVisible.
     */
    public static final Dimension NO_DEFAULT_SIZE = new Dimension(NO_DEFAULT_WIDTH, NO_DEFAULT_HEIGHT);

    /**
     * Defines a change type meaning   this component can not change the
     *  rectangle (size or position) under any circumstance.
     *
     * @see org.havi.ui.HVisible#setResizeMode(int)
     */
    public static final int RESIZE_NONE = 0;

    /**
     * Defines a change type meaning this component can change the
     *  size or shape of this component while preserving aspect ratio.
     *
     * @see org.havi.ui.HVisible#setResizeMode( int)
     */
    public static final int RESIZE_PRESERVE_ASPECT = 1;

    /**
     * Defines a change type meaning this component can change the size or shape
     * of this component in any way.
     *
     * @see org.havi.ui.HVisible#setResizeMode( int)
     */
    public static final int RESIZE_ARBITRARY = 2;

    /**
     * Defines change type that indicates change to text content.
     *
     * @see org.havi.ui.HChangeData#getChangeType()
     */
    public static final int TEXT_CONTENT_CHANGE = 0;

    /**
     * Defines change type that indicates change to animation content.
     *
     * @see org.havi.ui.HChangeData#getChangeType()
     */
    public static final int ANIMATE_CONTENT_CHANGE = 2;

    /**
     * Defines change type that indicates change to content.
     *
     * @see org.havi.ui.HChangeData#getChangeType()
     */
    public static final int CONTENT_CHANGE = 3;

    /**
     * Defines change type that indicates text caret change.
     *
     * @see org.havi.ui.HChangeData#getChangeType()
     */
    public static final int CARET_POSITION_CHANGE = 5;

    /**
     * Defines change type that indicates change to echo value.
     *
     * @see org.havi.ui.HChangeData#getChangeType()
     */
    public static final int ECHO_CHAR_CHANGE = 6;

    public static final int EDIT_MODE_CHANGE = 7;

    /**
     * Defines change type that indicates a change to minimum and maximum
     *  values of scrollbar or slider.
     *
     * @see org.havi.ui.HChangeData#getChangeType()
     */
    public static final int MIN_MAX_CHANGE = 8;

    /**
     * Defines change type that indicates a change to state
     *
     * @see org.havi.ui.HChangeData#getChangeType()
     */
    public static final int STATE_CHANGE = 4;

    /**
     * Last in range of values covered by constants of type "changeType"
     * field of HChangeData objects.
     *
     * @see org.havi.ui.HChangeData#getChangeType()
     */
    public static final int LAST_CHANGE = 24;

    /**
     * Defines the default alignment of text from the top of the HVisible
     *  display area
     *
     * @see org.havi.ui.HVisible#setVerticalAlignment(int)
     */
    public static final int VALIGN_TOP = 0;

    /**
     * Defines a alignment of the content from the center of the HVisible
     *  display area
     *
     * @see org.havi.ui.HVisible#setVerticalAlignment(int)
     */
    public static final int VALIGN_CENTER = 4;

    /**
     * Defines a alignment of text from the bottom of the HVisible
     *  display area
     *
     * @see org.havi.ui.HVisible#setVerticalAlignment(int)
     */
    public static final int VALIGN_BOTTOM = 8;

    /**
     * Defines a justified alignment with the lowest line left justified
     *
     * @see org.havi.ui.HVisible#setVerticalAlignment(int)
     */
    public static final int VALIGN_JUSTIFY = 12;

    /**
     * First in range of values covered by constants of type "changeType"
     * field of HChangeData objects
     */
    public static final int FIRST_CHANGE = 0;

    public static final int GRAPHIC_CONTENT_CHANGE = 1;

    public static final int TEXT_VALUE_CHANGE = 11;

    public static final int UNKNOWN_CHANGE = 24;

    public static final int ORIENTATION_CHANGE = 10;

    public static final int ITEM_VALUE_CHANGE = 12;

    public static final int ADJUSTMENT_VALUE_CHANGE = 13;

    public static final int LIST_CONTENT_CHANGE = 14;

    public static final int LIST_ICONSIZE_CHANGE = 15;

    public static final int LIST_LABELSIZE_CHANGE = 16;

    public static final int LIST_MULTISELECTION_CHANGE = 17;

    public static final int LIST_SCROLLPOSITION_CHANGE = 18;

    public static final int REPEAT_COUNT_CHANGE = 21;

    public static final int ANIMATION_POSITION_CHANGE = 22;

    public static final int LIST_SELECTION_CHANGE = 23;

    public static final int BORDER_CHANGE = 20;

    public static final int THUMB_OFFSETS_CHANGE = 9;

    public static final int SIZE_CHANGE = 19;

    // -- CONSTRUCTORS

    /**
     * Creates a new HVisible user interface component.
     */
    public HVisible() {
        this(null);
    }

    /**
     * Creates a new HVisible user interface component with a specified Look.
     *
     * @param look the Look to be used with this user interface component.
     */
    public HVisible(HLook look) {
        this(look, 0, 0, 0, 0);
    }

    /**
     * Creates a new HVisible object and sets its location, width and height.
     */
    public HVisible(HLook look, int x, int y, int width, int height) {
        super(x, y, width, height);

        this.look = look;
        this.textLayoutManager = new HDefaultTextLayoutManager();
        // One slot per interaction state 128..135. All slots are null until content is stored, so
        // getters return null for unset states.
        this.contents = new Object[8];
    }

    // -- ACCESSOR METHODS

    /**
     * returns the animation content for the specified interaction state.
     *
     * @param stateID the interaction state to be retrieved; IllegalArgumentException
     *   exception is thrown - if the state ID is HState.ALL_STATES.
     * @see org.havi.ui.HVisible#getContent( int)
     */
    public Image[] getAnimateContent(int stateID)
    {
        // Throws ClassCastException if this state holds content of another type.
        return (Image[])this.getContent(stateID);
    }

    /*
     * returns the Background fill mode, either BACKGROUND_FILL or
     * NO_BACKGROUND_FILL.
     *
     * @return the Background fill mode, either BACKGROUND_FILL or
     *   NO_BACKGROUND_FILL.
     * @see org.havi.ui.HVisible#setBackgroundMode
     * @see org.havi.ui.HVisible#NO_BACKGROUND_FILL
     * @see org.havi.ui.HVisible#BACKGROUND_FILL
     *
     */
    public int getBackgroundMode()
    {
        return backgroundMode;
    }

    /**
     * Retrieves bordersEnabled flag.
     *
     * @return the value of the borderEnabled flag.
     * @see org.havi.ui.HVisible#setBordersEnabled
     */
    public boolean getBordersEnabled()
    {
        return bordersEnabled;
    }

    /**
     * Returns the current content for the specified interaction
     * state.  If stateID is set to HState.ALL_STATES, or is outside the range
     * of legal values, an IllegalArgumentException is thrown. The object type
     * returned depends on the type of component.
     *
     * @return the appropriate content for the current interaction
     *   state.
     * @see org.havi.ui.HVisible#setAnimateContent
     * @see org.havi.ui.HVisible#setGraphicContent
     * @see org.havi.ui.HVisible#setTextContent
     * @see org.havi.ui.HVisible#setContent( Object, int)
     */
    public Object getContent(int stateID)
    {
        if ( stateID == HState.ALL_STATES )
        {
            // ALL_STATES is rejected before the range check so it gets its own message; the
            // setters accept it.
            throw new IllegalArgumentException("ALL_STATES not supported when getting contents");
        }

        checkStateId( stateID );

        // The index stays within 0..7 only while NORMAL_STATE equals 128, the lower bound enforced
        // by checkStateId.
        return this.contents[stateID-HState.NORMAL_STATE];
    }

    /**
     * returns the default size of the object. A value of -1 in the width field
     * or the height field indicates that an application should use the minimum
     * or preferred sizes.
     *
     * @return the default size for this HVisible object.
     * @see org.havi.ui.HVisible#setDefaultSize
     */
    public Dimension getDefaultSize()
    {
        // Returns the stored reference without copying; by default this is the shared
        // NO_DEFAULT_SIZE.
        return this.defaultSize;
    }

    /**
     * Returns the current content for the specified interaction
     * state.   If stateID is set to HState.ALL_STATES, or is outside
     * the range of legal values, an IllegalArgumentException is thrown.
     *
     * @return the graphic content for the current interaction state.
     * @see org.havi.ui.HVisible#setGraphicContent
     * @see org.havi.ui.HVisible#getContent( int)
     */
    public Image getGraphicContent(int stateID)
    {
        // Throws ClassCastException if this state holds non-Image content.
        return (Image)this.getContent(stateID);
    }

    /**
     * returns the horizontal alignment of the text. The valid values are
     * HALIGN_LEFT, HALIGN_CENTER, HALIGN_RIGHT or HALIGN_JUSTIFY.
     *
     * @return the horizontal alignment of the text.
     * @see org.havi.ui.HVisible#setHorizontalAlignment( int)
     *
     */
    public int getHorizontalAlignment()
    {
        return this.horizontalAlignment;
    }

    /*
     * returns the current interaction state of this component.
     * The possible interactionStates are listed in the HState interface.
     *
     * @return the current interaction state of this component.
     * @see org.havi.ui.HVisible#setInteractionState
     * @see org.havi.ui.HState
     *
     */
    public int getInteractionState()
    {
        return this.interactionState;
    }


    /**
     * Returns the HAVi look responsible for realizing the presentation of this
     * visible component.
     *
     * @return the Look associated with this HComponent.
     * @see org.havi.ui.HVisible#setLook( HLook)
     *
     */
    public HLook getLook()
    {
        return this.look;
    }

    /**
     * provides access to stored look specific data that may be used by the Look
     * for this Component.
     *
     * @param key
     *            an Object representing the keyword
     * @return the Object paired with the parameter key if it exists; otherwise
     *         the method will return null.
     * @see org.havi.ui.HVisible#setLookData
     */
    public Object getLookData(Object key)
    {
        if ( lookData != null ) {
            // Hashtable rejects null keys, so a null key throws NullPointerException once any look
            // data exists. With no look data, null is returned.
            if ( lookData.containsKey(key) )
                return lookData.get(key);
        }
        return null;
    }

    /**
     * returns the maximum size given by the look, or the current size
     * if no look is set.
     *
     * @return the maximum size that this component could be drawn by the look.
     * @see org.havi.ui.HLook#getMaximumSize( HVisible)
     */
    public Dimension getMaximumSize()
    {
        // Without a look, the minimum, maximum and preferred sizes all equal the current size.
        if ( this.look == null )
            return this.getSize();
        else
            return look.getMaximumSize(this);
    }

    /**
     * returns the minimum size given by the look, or the current size
     * if no look is set.
     *
     * @return the minimum size that this component would be drawn by the look.
     * @see org.havi.ui.HLook#getMinimumSize( HVisible)
     */
    public Dimension getMinimumSize()
    {
        if ( this.look == null )
            return this.getSize();
        else
            return look.getMinimumSize(this);
    }

    /**
     * returns the preferred size given by the look, or the current size
     * if no look is set.
     *
     * @return the preferred size for the component when drawn by the look.
     * @see org.havi.ui.HLook#getPreferredSize( HVisible)
     */
    public Dimension getPreferredSize()
    {
        if ( look == null)
            return getSize();
        else
            return look.getPreferredSize(this);
    }

    /**
     * gets the resize mode of this component.
     *
     * @return the resize mode of the component.
     * @see org.havi.ui.HVisible#setResizeMode( int)
     */
    public int getResizeMode()
    {
        return this.resizeMode;
    }

    /**
     * Returns the current content for the specified interaction state.
     * If stateID is set to HState.ALL_STATES, or is outside the range of
     * legal values, an IllegalArgumentException is thrown.
     *
     * @return the text content for the current interaction state.
     * @see org.havi.ui.HVisible#setTextContent
     * @see org.havi.ui.HVisible#getContent( int)
     */
    public String getTextContent(int stateID)
    {
        // Throws ClassCastException if this state holds non-String content.
        return (String)this.getContent(stateID);
    }

    public HTextLayoutManager getTextLayoutManager()
    {
        return this.textLayoutManager;
    }


    /**
     * returns the vertical alignment of the content of this component.
     *
     * @return the vertical alignment of this component.
     * @see org.havi.ui.HVisible#setVerticalAlignment( int)
     */
    public int getVerticalAlignment()
    {
        return this.verticalAlignment;
    }

    /**
     * passes image updates on to the superclass.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y,
            int width, int height)
    {
        boolean updateRequired;

        updateRequired = super.imageUpdate(img, infoflags, x, y, width, height);

        return updateRequired;
    }

    /**
     * returns a boolean set to true if the HComponent can accept the focus,
     * which is the case for HNavigable components.
     *
     * @return true= This object can accept input focus; false = it cannot.
     */
    public boolean isFocusable()
    {
        if ( this instanceof HNavigable )
        {
                return true;
        }

        return false;
    }

    /**
     * returns a boolean set to true if the HComponent can accept the focus
     * as a result of the focus traversal.
     *
     * @return true = this object can accept input focus as a result of focus traversal;
     *         false = It cannot.
     */
    public boolean isFocusTraversable()
    {
        // True for HNavigable or HSelectionInputPreferred components, false for everything else.
        if ( (false == (this instanceof HNavigable))
                && false == (this instanceof HSelectionInputPreferred))
        {
            return false;
        }

        return true;
    }

    /**
     *returns a flag indicating whether this component
     *  paints every pixel within its bounds, as reported by the look.
     *
     * @return true= The HComponent paints all of the pixels within its bounds.
     */
    public boolean isOpaque()
    {
        // With no look nothing is painted, so the component is not opaque.
        if ( look != null )
                return look.isOpaque(this);

        return false;
    }

    /**
     * performs the displaying of the component by calling the displaying
     * method on the associated look.
     *
     * @see org.havi.ui.HLook#showLook
     */
    public void paint(Graphics graphics)
    {
        // The look draws for the stored interaction state; with no look, nothing is drawn.
        if ( look != null )
            this.look.showLook(graphics, this, this.interactionState);
    }


/**
 * In addition to the Java functionality (super.requestFocus),
 * requestFocus marks this object as focused if it is focus traversable.
 *
 */
    public void requestFocus()
    {
        super.requestFocus();

        // This sets bit 1: 128 becomes 129 and 132 becomes 133. The result must still pass
        // setInteractionState's check for this component type.
        if ( isFocusTraversable() )
        {
            // indicate the focused state
            setInteractionState( interactionState|1);
        }
    }

    /**
     * sets animation content to display for the specified interaction state,
     * or for every state if HState.ALL_STATES is given.
     *
     * @see org.havi.ui.HVisible#getAnimateContent( int)
     * @see org.havi.ui.HVisible#getContent( int)
     * @see org.havi.ui.HVisible#setContent( Object, int)
     * @see org.havi.ui.event.HWidgetChangeEvent
     */
    public void setAnimateContent(Image[] content, int stateID)
    {
        this.storeContent( content, stateID, ANIMATE_CONTENT_CHANGE);
    }

    /**
     * @see org.havi.ui.HVisible#getBackgroundMode
     *
     */
    public void setBackgroundMode(int mode)
    {
        // Only the two fill constants are accepted, and the look is not notified.
        if ( mode != NO_BACKGROUND_FILL && mode != BACKGROUND_FILL) {
            throw new IllegalArgumentException("Wrong Background Fill Mode.");
        }
        this.backgroundMode = mode;
    }

    /**
     * Enables or disables the borders of this visible object. The flag only
     * changes when the look is an HAnimateLook, HGraphicLook or HTextLook.
     *
     * @param borderEnabled
     *          a flag inditcating whether to enable the borders.
     * @see org.havi.ui.HVisible#getBordersEnabled
     */
    public void setBordersEnabled(boolean borderEnabled)
    {
        // An unchanged value returns early without notifying the look.
        if(borderEnabled == this.bordersEnabled)
            return;

        // With any other look, or none, the call is ignored and the flag keeps its old value.
        if((this.look instanceof HAnimateLook) ||
            (this.look instanceof HGraphicLook) ||
            (this.look instanceof HTextLook)) {

            // alert the look that the border property has changed.
            Boolean oldValue = new Boolean(this.bordersEnabled);
            this.bordersEnabled = borderEnabled;

            this.callWidgetChanged(BORDER_CHANGE, oldValue);
        }
    }


    /**
     * sets content to display for the specified interaction state.
     * To use this method for
     * setting the same content for every interaction state, use
     * HState.ALL_STATES for the State ID.
     *<P>
     * For a list of the valid interaction states, see the HState interface.
     *
     * @see org.havi.ui.HVisible#getContent( int)
     */
    public void setContent(Object content, int stateId)
    {
        this.storeContent(content, stateId, CONTENT_CHANGE);
    }

    /**
     * sets the default size of the object. A value of -1 in the width
     * field or the height field indicates that an application should use the
     * minimum or preferred sizes.
     *
     * @see org.havi.ui.HVisible#getDefaultSize
     */
    public void setDefaultSize(Dimension size)
    {
        // Stored by reference; null is accepted.
        this.defaultSize = size;
    }

    /**
     * Clears or sets the disabled bit of the interaction state.
     *
     * @param status
     *          a Boolean representing the enabled status
     */
    public void setEnabled(boolean status)
    {
        super.setEnabled(status);

        // This toggles bit 4: 128 and 132 swap, as do 129 and 133. A result the component type
        // does not allow throws IllegalArgumentException after super.setEnabled has already run.
        if(status)
            this.setInteractionState(this.interactionState & (~4));
        else
            this.setInteractionState(this.interactionState | 4);

        return;
    }

    /**
     * sets graphic content to display for the specified interaction
     * state.    This can be a state from the HState interface or
     * HState.ALL_STATES. If the content needs to be a distinct
     * image for each state, then this procedure would be called
     * for each interaction state.
     * For a list of the valid interaction states, see the HState interface.
     *
     * @see org.havi.ui.HVisible#getGraphicContent( int)
     */
    public void setGraphicContent(Image content, int stateId)
    {
        this.storeContent(content, stateId, GRAPHIC_CONTENT_CHANGE);
    }

    /**
     * sets the horizontal alignment of the text.
     *
     * @see org.havi.ui.HVisible#getHorizontalAlignment()
     */
    public void setHorizontalAlignment(int alignment)
    {
        if ( alignment != HALIGN_LEFT && alignment != HALIGN_CENTER &&
            alignment != HALIGN_RIGHT && alignment != HALIGN_JUSTIFY) {
            throw new IllegalArgumentException("Wrong Background Fill Mode.");
        }

        this.horizontalAlignment = alignment;
        // LAST_CHANGE and UNKNOWN_CHANGE are both 24. The look is notified even when the alignment
        // is unchanged.
        this.callWidgetChanged(LAST_CHANGE, new Integer(UNKNOWN_CHANGE));
    }

    /**
     * sets the look that performs the presentation of this component.
     *
     * @param look the HAVi look that will be associated with this component
     * @see org.havi.ui.HVisible#getLook()
     */
    public void setLook(HLook look)
        throws HInvalidLookException
    {
        // Stored as given, with no notification. A null look disables painting and change reports.
        this.look = look;
    }

        /**
         * Provides access to stored look specific data in this component.
         */
        public void setLookData(Object key, Object data) {

            // The map is created lazily, so getLookData must handle a null map.
            if ( lookData == null)
                lookData = new Hashtable();

            // A null value removes the key rather than being stored, because Hashtable cannot hold
            // null values.
            if ( lookData.containsKey(key) || data == null)
                lookData.remove(key);

            if ( data == null)
                return;

            lookData.put(key, data);
        }

    /**
     * sets the resize mode of this component.
     * <P>
     * The valid modes are:
     * <UL>
     * <LI>RESIZE_NONE
     * <LI>RESIZE_PRESERVE_ASPECT
     * <LI>RESIZE_ARBITRARY
     * </UL>
     *
     * @see org.havi.ui.HVisible#getResizeMode()
     */
    public void setResizeMode(int resizeMode)
    {
        // An unchanged mode returns before validation and notification.
        if ( resizeMode == this.resizeMode )
                return;

        if ( resizeMode != RESIZE_NONE && resizeMode !=
            RESIZE_PRESERVE_ASPECT && resizeMode != RESIZE_ARBITRARY)
        {
            throw new IllegalArgumentException("Wrong Background Fill Mode.");
        }

        this.resizeMode = resizeMode;

        this.callWidgetChanged(LAST_CHANGE, new Integer(UNKNOWN_CHANGE));
    }

    /**
     * Sets text content to display for the specified interaction state.
     * This can be a state from the HState interface or HState.ALL_STATES.
     * If the content needs to be a distinct text string for each state,
     * then this procedure would be called for each interaction state.
     * For a list of the valid interaction states, see the HState interface.
     *
     * @see org.havi.ui.HVisible#getTextContent( int)
     */
    public void setTextContent(String content, int stateId)
    {
        this.storeContent(content, stateId, TEXT_CONTENT_CHANGE);
    }

    public void setTextLayoutManager(HTextLayoutManager textLayoutManager)
    {
        this.textLayoutManager = textLayoutManager;
    }

    /**
     * sets the vertical alignment of the content of this visible component
     * in its display area. The valid values are VALIGN_TOP, VALIGN_CENTER,
     * VALIGN_BOTTOM or VALIGN_JUSTIFY.
     *
     * @see org.havi.ui.HVisible#getVerticalAlignment()
     */
    public void setVerticalAlignment(int alignment)
    {
        if ( alignment != VALIGN_TOP && alignment !=
            VALIGN_CENTER && alignment != VALIGN_BOTTOM && alignment != VALIGN_JUSTIFY)
        {
                throw new IllegalArgumentException("Wrong Background Fill Mode.");
        }

        this.verticalAlignment = alignment;
        // The look is notified even when the alignment is unchanged.
        this.callWidgetChanged(LAST_CHANGE, new Integer(UNKNOWN_CHANGE));
    }

    /**
     * implements the specification of java.awt.Component.
     * Note that the implementation of HVisible calls the
     * paint method for the Component.
     *
     * @see java.awt.Component#update
     */
    public void update(Graphics g)
    {
        // Only the color is set, and nothing is filled before paint, so the old background is not
        // cleared.
        g.setColor(this.getBackground());
        this.paint(g);
    }

    // -- PRIVATE METHODS

    private static void checkStateId( int stateId )
    {
        // Valid ids are 128..135 inclusive, eight states matching the contents array.
        if (( stateId < 128 ) ||
            ( stateId > 135))
        {
                throw new IllegalArgumentException("State ID out of range");
        }
    }


    /*
     * Stores the content and passes the previous contents to the look.
     *
     */

    private void storeContent(Object content, int stateId, int changeType)
    {
        // Slot 0 holds the given state id and slots 1..8 hold all eight contents from before the
        // write, so the look sees the previous values.
        Object[] changeData = new Object[9];

        changeData[0] = new Integer(stateId);
        for (int i = 0; i < 8; i++) {
            changeData[i + 1] = this.contents[i];
        }

        // ALL_STATES fills all eight slots and skips the range check.
        if( stateId == HState.ALL_STATES )
        {
            for( int i=0; i<8; i++ )
                this.contents[i] = content;
        }
        else
        {
            // An out-of-range id throws here, after the snapshot but before any slot changes or
            // the look is notified.
            checkStateId( stateId );
            this.contents[stateId-HState.NORMAL_STATE] = content;
        }

        this.callWidgetChanged(changeType, changeData);
    }

    /**
     * Internally used method to call widget changed
     */
    protected void callWidgetChanged(int changeType, Object oldStates) {
        // With no look, changes are reported nowhere.
        if ( look == null)
            return;

        HChangeData[] changeData = null;

        // A null oldStates passes a null HChangeData array to the look.
        if ( oldStates != null) {
            changeData = new HChangeData[1];
            changeData[0] = new HChangeData(changeType, oldStates);
        }

        look.widgetChanged(this, changeData);
    }

    /**
     * A state equal to the current one returns before validation with no notification. Otherwise
     * the state is checked against the component type, stored, and the look receives the previous
     * state.
     */
    protected void setInteractionState(int interactionState)
    {
            // If interaction state is not changing, get out.
            if ( this.interactionState == interactionState)
                return;
        // Test Mechanism to ensure interaction state is valid.

        // First ensure that this is a valid interaction state
        if ( (interactionState < 128) ||
            (interactionState > 135))
        {
                throw new IllegalArgumentException("State ID out of range");
        }

        // Now test to ensure that the interaction state works for a
        // particular component type.
        boolean valid = false;

        // HSwitchable is tested first and accepts all eight states, so it wins over HActionable or
        // HNavigable. HActionable allows 128..133, HNavigable 128, 129, 132 and 133, and other
        // components only 128 and 132.
        if( (this instanceof HSwitchable)) {
            valid = true;
        } else {
            if( this instanceof HActionable ) {
                // The cases fall through to the single assignment; unlisted states leave valid
                // false.
                switch( interactionState ) {
                    case 128:
                    case 129:
                    case 130:
                    case 131:
                    case 132:
                    case 133:
                        valid = true;
                }
            }
            else {
                if( this instanceof HNavigable) {
                    switch( interactionState ) {
                        case 128:
                        case 129:
                        case 132:
                        case 133:
                            valid = true;
                    }
                }
                else {
                    switch( interactionState ) {
                        case 128:
                        case 132:
                            valid = true;
                    }
                }
            }
        }
        if( !valid ) {
            // The message names the first matching type, and the state stays unchanged.
            if( this instanceof HActionable ) {
                throw new IllegalArgumentException("the state is not acceptable for an HActionable object");
            }
            if( this instanceof HNavigable ) {
                throw new IllegalArgumentException("the state is not acceptable for an HNavigable object");
            }
            throw new IllegalArgumentException("the state is not acceptable for a non-HNavigable object");
        }

        // need to notify the look that state changes occur.
        Integer oldStates = new Integer(this.interactionState);

        // The old value is kept before assignment so the look gets the state being left.
        this.interactionState = interactionState;

        this.callWidgetChanged(STATE_CHANGE, oldStates);
    }
}
