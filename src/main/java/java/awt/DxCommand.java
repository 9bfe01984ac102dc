/*
 * Defines integer command codes in three groups: control, draw and image. Each group has a base
 * value, and its codes count up from that base.
 */
package java.awt;

public interface DxCommand
{
   /**
    * Base of the control group. It has the value 1, the same as the first control code, so a code
    * equal to a base is also a real command.
    */
   public static final int CMD_CTRL=1;
   public static final int CMD_CTRL_CREATEDYNAMICTEXTURE=1;
   public static final int CMD_CTRL_DISPOSETEXTURE=2;
   public static final int CMD_CTRL_CLEAR_SCENE=3;
   public static final int CMD_CTRL_ADD_SCENE=4;
   public static final int CMD_CTRL_SYNC_SCENE=5;
   public static final int CMD_CTRL_SET_RENDER_STATE=6;
   /**
    * Leaves the run of control codes and jumps to 129, which is still below the draw base of 256.
    */
   public static final int CMD_CTRL_SYNC_SCENE_LAYOUT=129;
   
   /**
    * Draw codes start at this base, which is the same value as the clear-rect code, and go up to
    * 271.
    */
   public static final int CMD_DRAW=256;
   public static final int CMD_DRAW_CLEARRECT=256;
   public static final int CMD_DRAW_DRAWIMAGE_BIT_BLT=257;
   public static final int CMD_DRAW_DRAWIMAGE_STRETCH_BLT=258;
   public static final int CMD_DRAW_DRAWRECT=259;
   public static final int CMD_DRAW_FILLRECT=260;
   public static final int CMD_DRAW_DRAWROUNDRECT=261;
   public static final int CMD_DRAW_FILLROUNDRECT=262;
   public static final int CMD_DRAW_DRAWARC=263;
   public static final int CMD_DRAW_FILLARC=264;
   public static final int CMD_DRAW_DRAWOVAL=265;
   public static final int CMD_DRAW_FILLOVAL=266;
   public static final int CMD_DRAW_DRAWPOLYGON=267;
   public static final int CMD_DRAW_FILLPOLYGON=268;
   public static final int CMD_DRAW_DRAWLINE=269;
   public static final int CMD_DRAW_DRAWPOLYLINE=270;
   public static final int CMD_DRAW_DRAWSTRING=271;
   
   /**
    * Image codes step up from this base in units of 256: 2304 is the base plus 256, and 2560 is
    * the base plus 512.
    */
   public static final int CMD_IMAGE=2048;
   public static final int CMD_IMAGE_GET_RGB=2304;
   public static final int CMD_IMAGE_SET_RGB=2560;
}
