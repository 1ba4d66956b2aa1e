/*
 * Holds Android resource IDs as hard-coded static ints, grouped into drawables, layouts, an empty
 * view-id group and animations. The values are not read from the app's generated R class, so they
 * must match the IDs in the packaged resources. The fields are not final and can be reassigned at
 * runtime.
 */
package com.bridetra.alone.ssp.util;

/**
 * 资源ID
 *
 */
public final class ResourceIds
{

    /**
     * Resource IDs for Drawables
     */
    public static final class Drawable
    {
        public static int drawableIcon = 0x7f020000;
       
        public static int drawableBackground = 0x7f020001;

        public Drawable() {
        }
    }

    /**
     * Resource IDs for Layouts
     */
    public static final class Layout
    {
    	 /**
    	  * The item numbers do not follow ID order, so each ID must be looked up by its field name
    	  * and not worked out from its position.
    	  */
    	 public static int layoutItem1 = 0x7f030001;
         public static int layoutItem2 = 0x7f03000f;
         public static int layoutItem3 = 0x7f030000;
         public static int layoutItem4 = 0x7f03000e;
         public static int layoutItem5 = 0x7f030002;
         public static int layoutItem6 = 0x7f030005;
         public static int layoutItem7 = 0x7f030006;
         public static int layoutItem8 = 0x7f030003;
         public static int layoutItem9 = 0x7f030007;
         public static int layoutItem10 = 0x7f030004;
         public static int layoutItem11 = 0x7f030008;
         public static int layoutItem12 = 0x7f030009;
         public static int layoutItem13 = 0x7f03000a;
         public static int layoutItem14 = 0x7f03000b;
         public static int layoutItem15 = 0x7f03000c;
         public static int layoutItem16 = 0x7f03000d;

        public Layout() {
        }
    }

    /**
     * Resource IDs for view ids
     */
    public static final class Id
    {


        public Id() {
        }
    }

    /**
     * Unlike the other groups, Anim declares no constructor of its own.
     */
    public static final class Anim {
    	public static int animEnter = 0x7f040000;
    	public static int animExit = 0x7f040001;
    }

    public ResourceIds() {
    }
}
