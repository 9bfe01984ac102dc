/*
 * Records five scene preferences, each as an object plus a priority of REQUIRED, PREFERRED or
 * UNNECESSARY. HSceneFactory.computeBounds reads them back to size and place a scene. Every getter
 * and setter first passes the preference through checkPreference, so only the five preference
 * constants are accepted. A new template starts with every object null and every priority
 * UNNECESSARY, so it adds nothing to the bounds until setPreference is called.
 */
package org.havi.ui;

import com.cl.bdj.main.BDRootScene;

import java.awt.Dimension;
import java.awt.Point;

public class HSceneTemplate {
    private HGraphicsConfiguration m_gc = null;

    /**
     * Indexed directly by the preference constant (0, 1, 2, 4 or 8), so it has nine slots of which
     * only those five are used.
     */
    private int m_priorities[];

    private Dimension m_size = null;

    private Point m_location = null;

    private HScreenDimension m_screenSize = null;

    private HScreenPoint m_screenLocation = null;

    /**
     * Sentinel compared by identity in setPreference; an equal but distinct Dimension is stored as
     * it is.
     */
    public final static Dimension LARGEST_PIXEL_DIMENSION = new Dimension(-1, -1);

    public final static int GRAPHICS_CONFIGURATION = 0;

    public final static int SCENE_PIXEL_DIMENSION = 1;

    public final static int SCENE_PIXEL_LOCATION = 2;

    public final static int SCENE_SCREEN_DIMENSION = 4;

    public final static int SCENE_SCREEN_LOCATION = 8;

    public final static int PREFERENCE_FIRST = 0;

    public final static int PREFERENCE_LAST = SCENE_SCREEN_LOCATION;

    public final static int REQUIRED = 1;

    public final static int PREFERRED = 2;

    public final static int UNNECESSARY = 3;

    /**
     * Every preference is set through setPreference here, so each slot gets a valid priority and
     * none is left at 0.
     */
    public HSceneTemplate() {

        int capacity = SCENE_SCREEN_LOCATION + 1;

        m_priorities = new int[capacity];

        setPreference(GRAPHICS_CONFIGURATION, null, UNNECESSARY);
        setPreference(SCENE_PIXEL_DIMENSION, null, UNNECESSARY);
        setPreference(SCENE_PIXEL_LOCATION, null, UNNECESSARY);
        setPreference(SCENE_SCREEN_DIMENSION, null, UNNECESSARY);
        setPreference(SCENE_SCREEN_LOCATION, null, UNNECESSARY);
    }

    public Object getPreferenceObject(int type) {

        checkPreference(type);

        if (type == GRAPHICS_CONFIGURATION) {
            return m_gc;
        }
        else if (type == SCENE_PIXEL_DIMENSION) {
            return m_size;
        }
        else if (type == SCENE_PIXEL_LOCATION) {
            return m_location;
        }
        else if (type == SCENE_SCREEN_DIMENSION) {
            return m_screenSize;
        }
        else if (type == SCENE_SCREEN_LOCATION) {
            return m_screenLocation;
        }

        return null;
    }

    public int getPreferencePriority(int type) {

        checkPreference(type);

        return m_priorities[type];
    }

    /**
     * Type and priority are checked before any field changes, and a wrong object type throws
     * before assignment, so a rejected call leaves both object and priority as they were. A null
     * object clears the value but still records the priority.
     */
    public void setPreference(int type, Object pref, int priority) {

        checkPreference(type);

        if (priority < REQUIRED || priority > UNNECESSARY) {
            throw new IllegalArgumentException("unknown priority");
        }

        if (type == GRAPHICS_CONFIGURATION) {
            if (pref == null) {
                m_gc = null;
            }
            else if (pref instanceof HGraphicsConfiguration) {
                m_gc = (HGraphicsConfiguration) pref;
            }
            else {
                throw new IllegalArgumentException("wrong object type for GRAPHICS_CONFIGURATION");
            }
        }
        else if (type == SCENE_PIXEL_DIMENSION) {

            if (pref == null) {
                m_size = null;
            }
            else if (pref instanceof Dimension) {

                // The sentinel is replaced at call time by a concrete size: the root scene's size,
                // or 1920x1080 when the root scene is absent.
                if (pref == LARGEST_PIXEL_DIMENSION) {

                    if (null != BDRootScene.getInstance()) {
                        m_size = BDRootScene.getInstance().getSize();
                    }
                    else {
                        // if BDRootScene is not initialized, use a temporary 1920x1080 size
                        m_size = new Dimension(1920, 1080);
                    }
                }
                else {
                    m_size = (Dimension) pref;
                }
            }
            else {
                throw new IllegalArgumentException("wrong object type for SCENE_PIXEL_DIMENSION");
            }
        }
        else if (type == SCENE_PIXEL_LOCATION) {
            if (pref == null) {
                m_location = null;
            }
            else if (pref instanceof Point) {
                m_location = (Point) pref;
            }
            else {
                throw new IllegalArgumentException("wrong object type for SCENE_PIXEL_LOCATION");
            }
        }
        else if (type == SCENE_SCREEN_DIMENSION) {

            if (pref == null) {
                m_screenSize = null;
            }
            else if (pref instanceof HScreenDimension) {
                m_screenSize = (HScreenDimension) pref;
            }
            else {
                throw new IllegalArgumentException("wrong object type for SCENE_SCREEN_DIMENSION");
            }
        }
        else if (type == SCENE_SCREEN_LOCATION) {
            if (pref == null) {
                m_screenLocation = null;
            }
            else if (pref instanceof HScreenPoint) {
                m_screenLocation = (HScreenPoint) pref;
            }
            else {
                throw new IllegalArgumentException("wrong object type for SCENE_SCREEN_LOCATION");
            }
        }
        else {
            throw new IllegalArgumentException("unknown preference");
        }

        m_priorities[type] = priority;
    }

    /**
     * The constants are not contiguous, so each is compared on its own; values such as 3 or 5 are
     * rejected even though they would fit in m_priorities.
     */
    private static void checkPreference(int type) {

        if (type != GRAPHICS_CONFIGURATION && type != SCENE_PIXEL_DIMENSION && type != SCENE_PIXEL_LOCATION
                && type != SCENE_SCREEN_DIMENSION && type != SCENE_SCREEN_LOCATION) {
            throw new IllegalArgumentException("unknown preference");
        }
    }
}
