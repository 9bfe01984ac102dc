/*
 * Draws and hit-tests an HStaticRange lying in one of four orientations. Each public method
 * derives the same geometry: an anchor at the start of the axis, a unit axis vector and a unit
 * perpendicular, from which the axis length and the bar thickness (perLength) follow. With
 * behavior 0 the whole axis maps onto the value range. Otherwise each end reserves a square arrow
 * button of side perLength, and the track between them holds a thumb whose pixel span
 * computeThumbRange returns. hitTest and getValue sort a point into those same zones by its
 * distance along the axis.
 */
package org.havi.ui;

import com.prinerex.Assert;
import com.ralvavia.DefaultLook;

import java.awt.Graphics;
import java.awt.Point;

public class HRangeLook 
extends DefaultLook 
implements HAdjustableLook, HExtendedLook {
    
    /** 根据当前位置判断应该设置的value值
     * @param hOrientable HOrientable
     * @param point Point
     */
    public Integer getValue(HOrientable hOrientable, Point point) {
        // Only an HStaticRange supplies the min, max, value, behavior and thumb offsets the
        // geometry needs.
        if (!(hOrientable instanceof HStaticRange)) {
            throw new IllegalArgumentException(
                    "use HRangeLook on an object that's not a HStaticRange");
        }
        HStaticRange hstaticrange = (HStaticRange) hOrientable;

        Point anchorPoint = getAnchorPoint(hstaticrange);
        Point axisDirection = getAxisDirection(hstaticrange);
        Point perperDirection = getPerpendicularDirection(hstaticrange);

        // Lengths are measured along and across the axis. For orientation 0 (axis (1,0),
        // perpendicular (0,1)) on a 200x20 range, axisLength is 200 and perLength is 20.
        int axisLength = Math.abs(hstaticrange.getWidth() * axisDirection.x
                + hstaticrange.getHeight() * axisDirection.y);
        int perLength = Math.abs(hstaticrange.getWidth() * perperDirection.x
                + hstaticrange.getHeight() * perperDirection.y);

        if (hstaticrange.getBehavior() == 0) {
            // range1 is the point's distance from the anchor along the axis. With anchor (0,10),
            // point (50,5), min 0, max 100 and axisLength 200, this gives 0 + 50*100/200 = 25.
            // Nothing clamps the result, so points past either end give values outside min..max. A
            // zero axisLength throws ArithmeticException.
            int range1 = (point.x - anchorPoint.x) * axisDirection.x + (point.y - anchorPoint.y) * axisDirection.y;
            int rangeValue = hstaticrange.getMinValue() + range1 * (hstaticrange.getMaxValue() - hstaticrange.getMinValue()) / axisLength;
            return new Integer(rangeValue);
        } else {
            InternalRange range = computeThumbRange(axisLength - (2 * perLength),
                    hstaticrange);
            int lineHeight = axisLength - (2 * perLength);
            int range1 = (point.x - anchorPoint.x) * axisDirection.x + (point.y - anchorPoint.y) * axisDirection.y;
            // The value is mapped over the track only, skipping the min-side button. With
            // axisLength 200, perLength 20, min 0 and max 100, the track is 160, and a point at
            // 100 gives (100-20)*100/160 = 50.
            int range2 = hstaticrange.getMinValue() + (range1 - perLength) * (hstaticrange.getMaxValue() - hstaticrange.getMinValue()) / lineHeight;
            // Points on either arrow button yield null, while each of the three track zones
            // returns the same range2.
            if (range1 < perLength) { // 左键之前位置
                return null;
            } else if (range1 < range.minValue) { // 左键之后,slider左侧位置
                return new Integer(range2);
            } else if (range1 < range.maxValue) { // 左侧
                return new Integer(range2);
            } else if (range1 < (axisLength - perLength)) {// 右侧
                return new Integer(range2);
            } else { // 右键之后
                return null;
            }
        }
    }

    /** 点击位置判断
     * @param hOrientable HOrientable
     * @param point Point
     */
    public int hitTest(HOrientable hOrientable, Point point) {
        if (!(hOrientable instanceof HStaticRange)) {
            throw new IllegalArgumentException(
                    "use HRangeLook on an object that's not a HStaticRange");
        }
        HStaticRange hstaticrange = (HStaticRange) hOrientable;

        Point anchorPoint = getAnchorPoint(hstaticrange);
        Point axisDirection = getAxisDirection(hstaticrange);
        Point perperDirection = getPerpendicularDirection(hstaticrange);

        int axisLength = Math.abs(hstaticrange.getWidth() * axisDirection.x
                + hstaticrange.getHeight() * axisDirection.y);
        int perLength = Math.abs(hstaticrange.getWidth() * perperDirection.x
                + hstaticrange.getHeight() * perperDirection.y);

        // Behavior 0 has no buttons or thumb, so every point reports -1.
        if (hstaticrange.getBehavior() == 0) {
            return -1;
        } else {
            InternalRange range = computeThumbRange(axisLength - (2 * perLength),
                    hstaticrange);

            // Zone codes along the axis are: -2 for the min-side button, -4 for the track before
            // the thumb, -6 for the thumb, -5 for the track after it and -3 for the max-side
            // button. Thumb offsets get perLength added because computeThumbRange measures from
            // the track start. With axisLength 200, perLength 20 and a thumb at 60..80, a point at
            // 90 falls in 80..100 and gives -6.
            int range1 = (point.x - anchorPoint.x) * axisDirection.x
                    + (point.y - anchorPoint.y) * axisDirection.y;
            if (range1 < perLength) {
                return -2; // 左键
            } else if (range1 < (perLength + range.minValue)) {// 左键之后,slider左侧位置
                return -4;
            } else if (range1 < (perLength + range.maxValue)) {// slider
                return -6;
            } else if (range1 < (axisLength - perLength)) {	// 右侧
                return -5;
            } else { // 右键
                return -3;
            }
        }
    }


    public void renderVisible(Graphics g, HVisible hvisible, int i2) {
        if (!(hvisible instanceof HStaticRange)) {
            throw new IllegalArgumentException(
                    "use HRangeLook on an object that's not a HStaticRange");
        }
        HStaticRange hstaticrange = (HStaticRange) hvisible;

        Point anchorPoint = getAnchorPoint(hstaticrange);
        Point axisDirection = getAxisDirection(hstaticrange);
        Point perperDirection = getPerpendicularDirection(hstaticrange);

        int axisLength = Math.abs(hstaticrange.getWidth() * axisDirection.x
                + hstaticrange.getHeight() * axisDirection.y);
        int perLength = Math.abs(hstaticrange.getWidth() * perperDirection.x
                + hstaticrange.getHeight() * perperDirection.y);

        // endPoint lies one full axis length from the anchor; the max-side button and its mark are
        // placed back from it.
        Point endPoint = addPoints(anchorPoint, scalePoint(axisDirection,
                axisLength));
        // The track, thumb and buttons use the foreground; the arrow marks later switch to the
        // background.
        g.setColor(hvisible.getForeground());
        
        if (hstaticrange.getBehavior() == 0) {
            // Behavior 0 draws a track one fifth as thick as the component, then a marker at the
            // value's offset that is as thick as the component and axisLength/(max-min+1) long.
            // For example, axisLength 200 with min 0 and max 9 gives a 20-pixel marker.
            InternalRange range = computeThumbRange(axisLength, hstaticrange);
            
            fillBevelRect(g, anchorPoint, axisDirection, axisLength,
                    perLength / 5);
            
            Point startPoint = addPoints(anchorPoint, scalePoint(axisDirection,
                    range.minValue));
            fillBevelRect(g, startPoint, axisDirection, axisLength
                    / (hstaticrange.getMaxValue() - hstaticrange.getMinValue()
                            + 1), perLength);
        } else {
            // The thumb span is computed over the track between the two buttons, then shifted past
            // the min-side button by perLength.
            InternalRange range = computeThumbRange(axisLength - 2 * perLength,
                    hstaticrange);
            
            // draw the thumb
            Point startPoint = addPoints(anchorPoint, scalePoint(axisDirection,
                    range.minValue + perLength));
            fillBevelRect(g, startPoint, axisDirection, range.maxValue
                    - range.minValue, perLength);
            
            // draw the min-side arrow
            fillBevelRect(g, anchorPoint, axisDirection, perLength, perLength);

            // draw the max-side arrow
            fillBevelRect(g, subtractPoints(endPoint, scalePoint(axisDirection,
                    perLength)), axisDirection, perLength, perLength);

            // the arrow marks are drawn in the background color
            g.setColor(hvisible.getBackground());

            // draw the upper point of the min-side arrow
            Point startPoint2 = addPoints(anchorPoint, scalePoint(axisDirection,
                    perLength / 4));
            // Each arrow mark is two perLength/4 strokes leaving one apex diagonally, since axis
            // plus or minus perpendicular is a 45-degree vector. Min-side strokes are added and
            // max-side strokes subtracted, so each apex points toward its own end of the axis.
            Point endPoint2 = addPoints(startPoint2, scalePoint(addPoints(
                    axisDirection, perperDirection), perLength / 4));
            g.drawLine(startPoint2.x, startPoint2.y, endPoint2.x, endPoint2.y);

            // draw the lower point of the min-side arrow
            endPoint2 = addPoints(startPoint2, scalePoint(subtractPoints(
                    axisDirection, perperDirection), perLength / 4));
            g.drawLine(startPoint2.x, startPoint2.y, endPoint2.x, endPoint2.y);

            // draw the upper point of the max-side arrow
            startPoint2 = subtractPoints(endPoint, scalePoint(axisDirection,
                    perLength / 4));
            endPoint2 = subtractPoints(startPoint2, scalePoint(addPoints(
                    axisDirection, perperDirection), perLength / 4));
            g.drawLine(startPoint2.x, startPoint2.y, endPoint2.x, endPoint2.y);

            // draw the lower point of the max-side arrow
            endPoint2 = subtractPoints(startPoint2, scalePoint(
                    subtractPoints(axisDirection, perperDirection), perLength
                            / 4));
            g.drawLine(startPoint2.x, startPoint2.y, endPoint2.x, endPoint2.y);
        }
    }

    /**
     * Thumb span in pixels from the track start; here minValue and maxValue are pixel offsets, not
     * range values.
     */
    private static class InternalRange {

        private InternalRange() {}

        public int minValue;
        public int maxValue;
    }

    /**
     * Turns the thumb's value span into pixel offsets over a track of the given length. Behavior 0
     * uses a zero-width span at the value, and behavior 1 widens it by the thumb offsets. With min
     * 0, max 100, value 50, both offsets 10 and length 160: startPos 40 and endPos 60 give sMin 64
     * and sMax 96.
     */
    private static InternalRange computeThumbRange(int length,
            HStaticRange hstaticrange) {
        InternalRange ret = new InternalRange();
        int startPos = 0;
        int endPos = 0;
        if (hstaticrange.getBehavior() == 0) {
            startPos = hstaticrange.getValue() - hstaticrange.getMinValue();
            endPos = hstaticrange.getValue() - hstaticrange.getMinValue();
        } else if (hstaticrange.getBehavior() == 1) {
            startPos = hstaticrange.getValue()
                    - hstaticrange.getThumbMinOffset()
                    - hstaticrange.getMinValue();
            endPos = hstaticrange.getValue() + hstaticrange.getThumbMaxOffset()
                    - hstaticrange.getMinValue();
        } else {
            // Any other behavior asserts and returns the default 0..0 span.
            Assert.assertTrueMessage(false, "invalid HStaticRange behavior");
            return ret;
        }

        // An empty value range would divide by zero below, so the thumb is made to fill the whole
        // track.
        if (hstaticrange.getMaxValue() - hstaticrange.getMinValue() == 0) {
            ret.minValue = 0;
            ret.maxValue = length;
            return ret;
        }

        int sMin = startPos * length
                / (hstaticrange.getMaxValue() - hstaticrange.getMinValue());
        int sMax = endPos * length
                / (hstaticrange.getMaxValue() - hstaticrange.getMinValue());
        // A zero-width span is widened by one pixel so the thumb stays visible. It grows toward
        // max unless that would pass the track end. With the value at max and length 160, the span
        // goes from 160..160 to 159..160.
        if (sMin == sMax){
        	if(sMax < length){
        		sMax += 1;
        	}else{
        		sMin -= 1;
        	}
        }
        ret.minValue = sMin;
        ret.maxValue = sMax;

        return ret;
    }

    /**
     * Fills a raised 3D rectangle that runs i2 pixels along vector from point1 and is i3 pixels
     * thick, centred on that line. The two opposite corners are offset by half the thickness along
     * the rotated vector, and min/max keeps width and height positive for every direction. For
     * point1 (0,10), vector (1,0), i2 200 and i3 20, the corners are (0,20) and (200,0), giving
     * rectangle 0,0,200,20. i3/2 truncates, so an odd thickness loses one pixel.
     */
    private void fillBevelRect(Graphics g, Point point1, Point vector, int i2, int i3) {
        // rotate 90 degree counterclockwise
        Point point2 = new Point(vector.y, -vector.x);
        Point point3 = addPoints(point1, scalePoint(vector, i2));
        int sx = Math.min(subtractPoints(point1, scalePoint(point2, i3 / 2)).x,
                addPoints(point3, scalePoint(point2, i3 / 2)).x);
        int sy = Math.min(subtractPoints(point1, scalePoint(point2, i3 / 2)).y,
                addPoints(point3, scalePoint(point2, i3 / 2)).y);

        int width = Math.max(subtractPoints(point1, scalePoint(point2, i3 / 2)).x,
                addPoints(point3, scalePoint(point2, i3 / 2)).x) - sx;
        int height = Math.max(subtractPoints(point1, scalePoint(point2, i3 / 2)).y,
                addPoints(point3, scalePoint(point2, i3 / 2)).y) - sy;
        g.fill3DRect(sx, sy, width, height, true);
    }

    /**
     * Orientation 0 starts at the left edge, 1 at the right edge (width-1), 2 at the top and 3 at
     * the bottom (height-1), each centred across the bar. Any other orientation asserts and
     * returns null, which the callers then dereference.
     */
    private static Point getAnchorPoint(HStaticRange hstaticrange) {
        switch (hstaticrange.getOrientation()) {
        case 0:
            return new Point(0, hstaticrange.getHeight() / 2);

        case 1:
            return new Point(hstaticrange.getWidth() - 1, hstaticrange
                    .getHeight() / 2);

        case 2:
            return new Point(hstaticrange.getWidth() / 2, 0);

        case 3:
            return new Point(hstaticrange.getWidth() / 2, hstaticrange
                    .getHeight() - 1);

        default:
            Assert.assertTrue(false);
        }
        return null;
    }

    /**
     * Unit step from the anchor toward the far end, following the same orientation cases as
     * getAnchorPoint.
     */
    private static Point getAxisDirection(HStaticRange hstaticrange) {
        switch (hstaticrange.getOrientation()) {
        case 0:
            return new Point(1, 0);

        case 1:
            return new Point(-1, 0);

        case 2:
            return new Point(0, 1);

        case 3:
            return new Point(0, -1);

        default:
            Assert.assertTrue(false);
        }
        return null;
    }

    /**
     * Unit step across the bar. Orientations 2 and 3 share (1,0), which only flips which side the
     * "upper" arrow stroke goes to.
     */
    private static Point getPerpendicularDirection(HStaticRange hstaticrange) {
        switch (hstaticrange.getOrientation()) {
        case 0:
            return new Point(0, 1);

        case 1:
            return new Point(0, -1);

        case 2:
            return new Point(1, 0);

        case 3:
            return new Point(1, 0);

        default:
            Assert.assertTrue(false);
        }
        return null;
    }
    
    /**
     * Point helpers build new Point objects and leave their arguments unchanged, so one direction
     * point can feed several calculations.
     */
    private static Point addPoints(Point point1, Point point2) {
        return new Point(point1.x + point2.x, point1.y + point2.y);
    }

    private static Point subtractPoints(Point point1, Point point3) {
        return new Point(point1.x - point3.x, point1.y - point3.y);
    }

    private static Point scalePoint(Point point1, int i2) {
        return new Point(point1.x * i2, point1.y * i2);
    }
}
