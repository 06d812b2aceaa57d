/*
 * Draws a fixed filled outline, made of many closed contours, as a custom Android view sized by
 * default to 170 by 17 pixels. The outline's points are hard-coded in a unit space about 169.1
 * wide and 16.2 high. They are multiplied by one scale factor, which is chosen on the first layout
 * so the outline fits the view without distortion. The order is strict: onMeasure picks the size,
 * the first onLayout computes scale and only then builds the path and paint, and onDraw does
 * nothing until that has happened. After that first layout the path is never rebuilt, so later
 * size changes do not rescale it.
 */
package com.didi.sdk.splash;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.didi.hotpatch.Hack;

public class SloganView extends View {

    /**
     * Pixels per outline unit. It stays 1 until the first onLayout replaces it with the fitted
     * value, and buildPath reads it only at the moment it runs.
     */
    private float scale = 1;
    /**
     * Stays null until the first onLayout calls buildPath. After that it holds every contour in
     * already-scaled pixel coordinates.
     */
    private Path path;
    /**
     * Also null until the first onLayout. It is assigned by initPaint right after the path is
     * built.
     */
    private Paint paint;

    /**
     * Builds a new Path on each call, replacing the old one. Every coordinate is a unit value
     * times scale, so with scale 2 the first point (1.4, 0.7) becomes (2.8, 1.4) pixels. Across
     * all contours the unit values run from 0 to 169.1 in x and from 0 to 16.2 in y. These are the
     * same extents that onLayout divides by. Any point moved beyond them would be cut off at the
     * view's edge.
     */
    private void buildPath() {
        path = new Path();
        // moveTo starts a new contour, and close() joins the last point back to it. Where a lineTo
        // already returns to the start point, as on the last line of this contour, the closing
        // segment has zero length.
        path.moveTo(1.4f * scale, 0.7f * scale);
        path.cubicTo(2.1f * scale, 1.2f * scale, 2.9f * scale, 1.9f * scale, 3.9f * scale, 2.9f * scale);
        path.lineTo(3.0f * scale, 3.9f * scale);
        path.cubicTo(2.2f * scale, 3.1f * scale, 1.4f * scale, 2.3f * scale, 0.6f * scale, 1.6f * scale);
        path.lineTo(1.4f * scale, 0.7f * scale);
        path.close();
        // Second contour, placed about 4.2 units below the first and built from the same pattern
        // of two cubic edges joined by two straight ones.
        path.moveTo(0.7f * scale, 4.9f * scale);
        path.cubicTo(1.4f * scale, 5.4f * scale, 2.4f * scale, 6.1f * scale, 3.5f * scale, 7.1f * scale);
        path.lineTo(2.6f * scale, 8.1f * scale);
        path.cubicTo(1.5f * scale, 7.1f * scale, 0.6f * scale, 6.3f * scale, 0.0f * scale, 5.9f * scale);
        path.lineTo(0.7f * scale, 4.9f * scale);
        path.close();
        // Two cubics in a row form this contour's long curved edge, and close() supplies the final
        // segment back to (1.8, 9.5) without an explicit lineTo.
        path.moveTo(1.8f * scale, 9.5f * scale);
        path.cubicTo(2.2f * scale, 9.7f * scale, 2.6f * scale, 9.9f * scale, 3.1f * scale, 10.0f * scale);
        path.cubicTo(2.7f * scale, 11.7f * scale, 2.2f * scale, 13.7f * scale, 1.7f * scale, 15.9f * scale);
        path.lineTo(0.3f * scale, 15.5f * scale);
        path.cubicTo(0.8f * scale, 13.9f * scale, 1.3f * scale, 11.9f * scale, 1.8f * scale, 9.5f * scale);
        path.close();
        // Largest contour in this group. Runs of lineTo alternate horizontal and vertical steps to
        // trace stepped edges, and short cubics round the corners, for example at (6.0, 6.8) to
        // (6.8, 6.0).
        path.moveTo(16.6f * scale, 2.6f * scale);
        path.lineTo(16.6f * scale, 1.7f * scale);
        path.lineTo(11.3f * scale, 1.7f * scale);
        path.lineTo(11.3f * scale, 0.1f * scale);
        path.lineTo(9.8f * scale, 0.1f * scale);
        path.lineTo(9.8f * scale, 1.8f * scale);
        path.lineTo(4.2f * scale, 1.8f * scale);
        path.lineTo(4.2f * scale, 2.7f * scale);
        path.lineTo(6.5f * scale, 2.7f * scale);
        path.cubicTo(6.7f * scale, 3.3f * scale, 7.0f * scale, 4.2f * scale, 7.4f * scale, 5.0f * scale);
        path.lineTo(6.0f * scale, 5.0f * scale);
        path.cubicTo(5.0f * scale, 5.1f * scale, 4.8f * scale, 5.4f * scale, 4.7f * scale, 6.4f * scale);
        path.lineTo(4.7f * scale, 16.2f * scale);
        path.lineTo(6.0f * scale, 16.2f * scale);
        path.lineTo(6.0f * scale, 6.8f * scale);
        path.cubicTo(6.0f * scale, 6.4f * scale, 6.4f * scale, 6.0f * scale, 6.8f * scale, 6.0f * scale);
        path.lineTo(9.6f * scale, 6.0f * scale);
        path.lineTo(9.6f * scale, 7.7f * scale);
        path.lineTo(6.8f * scale, 7.7f * scale);
        path.lineTo(6.8f * scale, 8.5f * scale);
        path.lineTo(9.6f * scale, 8.5f * scale);
        path.lineTo(9.6f * scale, 10.3f * scale);
        path.lineTo(10.9f * scale, 10.3f * scale);
        path.lineTo(10.9f * scale, 8.5f * scale);
        path.lineTo(13.7f * scale, 8.5f * scale);
        path.lineTo(13.7f * scale, 7.7f * scale);
        path.lineTo(10.9f * scale, 7.7f * scale);
        path.lineTo(10.9f * scale, 6.0f * scale);
        path.lineTo(13.8f * scale, 6.0f * scale);
        path.cubicTo(14.3f * scale, 6.0f * scale, 14.5f * scale, 6.2f * scale, 14.5f * scale, 6.8f * scale);
        path.lineTo(14.5f * scale, 14.5f * scale);
        path.cubicTo(14.5f * scale, 14.9f * scale, 14.3f * scale, 15.1f * scale, 13.8f * scale, 15.1f * scale);
        path.lineTo(12.2f * scale, 15.1f * scale);
        path.lineTo(12.2f * scale, 16.2f * scale);
        path.lineTo(14.4f * scale, 16.2f * scale);
        path.cubicTo(15.4f * scale, 16.2f * scale, 15.9f * scale, 15.7f * scale, 15.9f * scale, 14.8f * scale);
        path.lineTo(15.9f * scale, 6.6f * scale);
        path.cubicTo(15.9f * scale, 5.5f * scale, 15.5f * scale, 5.2f * scale, 14.4f * scale, 5.2f * scale);
        path.lineTo(13.2f * scale, 5.2f * scale);
        path.cubicTo(13.6f * scale, 4.5f * scale, 13.9f * scale, 3.7f * scale, 14.1f * scale, 2.9f * scale);
        path.lineTo(16.6f * scale, 2.6f * scale);
        path.close();
        // Inner contour lying inside the area of the previous one. Path's default fill type is
        // non-zero winding, so an enclosed contour shows as a gap only where it runs the opposite
        // way round from the contour enclosing it. Reversing its point order would change what
        // gets filled.
        path.moveTo(11.8f * scale, 4.9f * scale);
        path.lineTo(8.9f * scale, 4.9f * scale);
        path.cubicTo(8.9f * scale, 4.8f * scale, 8.0f * scale, 2.9f * scale, 7.9f * scale, 2.6f * scale);
        path.lineTo(12.7f * scale, 2.6f * scale);
        path.cubicTo(12.7f * scale, 2.9f * scale, 11.9f * scale, 4.7f * scale, 11.8f * scale, 4.9f * scale);
        path.close();
        // This contour and the next one form a nested pair. The second sits inside the first,
        // between x 8.9 and 12.0 and y 11.1 and 13.5, so the same winding rule decides whether it
        // shows as a hole.
        path.moveTo(13.2f * scale, 10.2f * scale);
        path.lineTo(7.6f * scale, 10.2f * scale);
        path.lineTo(7.6f * scale, 14.2f * scale);
        path.lineTo(11.6f * scale, 14.2f * scale);
        path.cubicTo(12.8f * scale, 14.2f * scale, 13.2f * scale, 14.0f * scale, 13.2f * scale, 12.8f * scale);
        path.lineTo(13.2f * scale, 10.2f * scale);
        path.close();
        path.moveTo(11.2f * scale, 13.5f * scale);
        path.lineTo(8.9f * scale, 13.5f * scale);
        path.lineTo(8.9f * scale, 11.1f * scale);
        path.lineTo(12.0f * scale, 11.1f * scale);
        path.lineTo(12.0f * scale, 12.7f * scale);
        path.cubicTo(11.9f * scale, 13.5f * scale, 11.8f * scale, 13.4f * scale, 11.2f * scale, 13.5f * scale);
        path.lineTo(11.2f * scale, 13.5f * scale);
        path.close();
        // From here on, the contours repeat the shapes of the first group, shifted roughly 20.7
        // units to the right. The small differences in their values mean the two groups are not
        // exact copies, so an edit to one does not carry over to the other.
        path.moveTo(22.1f * scale, 0.7f * scale);
        path.cubicTo(22.8f * scale, 1.2f * scale, 23.6f * scale, 1.9f * scale, 24.6f * scale, 2.8f * scale);
        path.lineTo(23.7f * scale, 3.8f * scale);
        path.cubicTo(23.0f * scale, 3.0f * scale, 22.2f * scale, 2.3f * scale, 21.3f * scale, 1.6f * scale);
        path.lineTo(22.1f * scale, 0.7f * scale);
        path.close();
        path.moveTo(21.5f * scale, 4.8f * scale);
        path.cubicTo(22.2f * scale, 5.3f * scale, 23.1f * scale, 6.0f * scale, 24.2f * scale, 6.9f * scale);
        path.lineTo(23.3f * scale, 7.9f * scale);
        path.cubicTo(22.2f * scale, 6.9f * scale, 21.3f * scale, 6.1f * scale, 20.7f * scale, 5.7f * scale);
        path.lineTo(21.5f * scale, 4.8f * scale);
        path.close();
        path.moveTo(22.6f * scale, 9.3f * scale);
        path.cubicTo(23.0f * scale, 9.5f * scale, 23.4f * scale, 9.7f * scale, 23.9f * scale, 9.8f * scale);
        path.cubicTo(23.5f * scale, 11.5f * scale, 23.0f * scale, 13.5f * scale, 22.5f * scale, 15.7f * scale);
        path.lineTo(21.1f * scale, 15.3f * scale);
        path.cubicTo(21.7f * scale, 13.3f * scale, 22.2f * scale, 11.4f * scale, 22.6f * scale, 9.3f * scale);
        path.close();
        // Counterpart of the large stepped contour that starts at (16.6, 2.6). It sits about 20.5
        // units further right and is slightly shorter at the bottom, ending near y 15.9 instead of
        // 16.2.
        path.moveTo(37.1f * scale, 2.6f * scale);
        path.lineTo(37.1f * scale, 1.7f * scale);
        path.lineTo(31.9f * scale, 1.7f * scale);
        path.lineTo(31.9f * scale, 0.1f * scale);
        path.lineTo(30.4f * scale, 0.1f * scale);
        path.lineTo(30.4f * scale, 1.7f * scale);
        path.lineTo(24.9f * scale, 1.7f * scale);
        path.lineTo(24.9f * scale, 2.6f * scale);
        path.lineTo(27.2f * scale, 2.6f * scale);
        path.cubicTo(27.4f * scale, 3.2f * scale, 27.8f * scale, 4.1f * scale, 28.1f * scale, 4.9f * scale);
        path.lineTo(26.7f * scale, 4.9f * scale);
        path.cubicTo(25.7f * scale, 5.0f * scale, 25.5f * scale, 5.3f * scale, 25.4f * scale, 6.2f * scale);
        path.lineTo(25.4f * scale, 15.9f * scale);
        path.lineTo(26.7f * scale, 15.9f * scale);
        path.lineTo(26.7f * scale, 6.6f * scale);
        path.cubicTo(26.7f * scale, 6.2f * scale, 27.1f * scale, 5.8f * scale, 27.5f * scale, 5.8f * scale);
        path.lineTo(30.3f * scale, 5.8f * scale);
        path.lineTo(30.3f * scale, 7.5f * scale);
        path.lineTo(27.6f * scale, 7.5f * scale);
        path.lineTo(27.6f * scale, 8.3f * scale);
        path.lineTo(30.3f * scale, 8.3f * scale);
        path.lineTo(30.3f * scale, 10.1f * scale);
        path.lineTo(31.5f * scale, 10.1f * scale);
        path.lineTo(31.5f * scale, 8.3f * scale);
        path.lineTo(34.3f * scale, 8.3f * scale);
        path.lineTo(34.3f * scale, 7.5f * scale);
        path.lineTo(31.5f * scale, 7.5f * scale);
        path.lineTo(31.5f * scale, 5.8f * scale);
        path.lineTo(34.3f * scale, 5.8f * scale);
        path.cubicTo(34.8f * scale, 5.8f * scale, 35.0f * scale, 6.0f * scale, 35.0f * scale, 6.6f * scale);
        path.lineTo(35.0f * scale, 14.1f * scale);
        path.cubicTo(35.0f * scale, 14.5f * scale, 34.8f * scale, 14.7f * scale, 34.3f * scale, 14.7f * scale);
        path.lineTo(32.7f * scale, 14.7f * scale);
        path.lineTo(32.7f * scale, 15.7f * scale);
        path.lineTo(34.8f * scale, 15.7f * scale);
        path.cubicTo(35.8f * scale, 15.7f * scale, 36.3f * scale, 15.2f * scale, 36.3f * scale, 14.3f * scale);
        path.lineTo(36.3f * scale, 6.2f * scale);
        path.cubicTo(36.3f * scale, 5.1f * scale, 35.9f * scale, 4.8f * scale, 34.8f * scale, 4.8f * scale);
        path.lineTo(33.6f * scale, 4.8f * scale);
        path.cubicTo(34.0f * scale, 4.1f * scale, 34.3f * scale, 3.3f * scale, 34.5f * scale, 2.5f * scale);
        path.lineTo(37.1f * scale, 2.6f * scale);
        path.close();
        // Inner contour matching the one that starts at (11.8, 4.9), shifted right. The same
        // winding rule applies.
        path.moveTo(32.5f * scale, 4.9f * scale);
        path.lineTo(29.7f * scale, 4.9f * scale);
        path.cubicTo(29.6f * scale, 4.8f * scale, 28.8f * scale, 2.9f * scale, 28.7f * scale, 2.6f * scale);
        path.lineTo(33.4f * scale, 2.6f * scale);
        path.cubicTo(33.3f * scale, 2.8f * scale, 32.6f * scale, 4.7f * scale, 32.5f * scale, 4.9f * scale);
        path.lineTo(32.5f * scale, 4.9f * scale);
        path.close();
        path.moveTo(33.8f * scale, 10.1f * scale);
        path.lineTo(28.2f * scale, 10.1f * scale);
        path.lineTo(28.2f * scale, 14.1f * scale);
        path.lineTo(32.2f * scale, 14.1f * scale);
        path.cubicTo(33.4f * scale, 14.1f * scale, 33.8f * scale, 13.9f * scale, 33.8f * scale, 12.7f * scale);
        path.lineTo(33.8f * scale, 10.1f * scale);
        path.close();
        path.moveTo(31.8f * scale, 13.3f * scale);
        path.lineTo(29.5f * scale, 13.3f * scale);
        path.lineTo(29.5f * scale, 11.0f * scale);
        path.lineTo(32.5f * scale, 11.0f * scale);
        path.lineTo(32.5f * scale, 12.6f * scale);
        path.cubicTo(32.5f * scale, 13.3f * scale, 32.4f * scale, 13.3f * scale, 31.8f * scale, 13.3f * scale);
        path.close();
        // A plain rectangle 14.8 units wide and 1.3 high, from x 42.2 to 57.0 and y 6.0 to 7.3.
        path.moveTo(42.2f * scale, 6.0f * scale);
        path.lineTo(57.0f * scale, 6.0f * scale);
        path.lineTo(57.0f * scale, 7.3f * scale);
        path.lineTo(42.2f * scale, 7.3f * scale);
        path.lineTo(42.2f * scale, 6.0f * scale);
        path.close();
        // A contour made only of straight lines. It runs from x 62.5 to 77.8 and spans almost the
        // full height, down to y 15.7.
        path.moveTo(62.5f * scale, 2.7f * scale);
        path.lineTo(62.5f * scale, 1.5f * scale);
        path.lineTo(77.8f * scale, 1.5f * scale);
        path.lineTo(77.8f * scale, 2.7f * scale);
        path.lineTo(70.1f * scale, 2.7f * scale);
        path.lineTo(70.1f * scale, 15.7f * scale);
        path.lineTo(68.6f * scale, 15.7f * scale);
        path.lineTo(68.6f * scale, 2.7f * scale);
        path.lineTo(62.5f * scale, 2.7f * scale);
        path.close();
        // Closed by two cubics and two short lines. It starts near the right end of the previous
        // contour, at x 76.4, and sweeps left to x 70.8.
        path.moveTo(76.4f * scale, 9.9f * scale);
        path.cubicTo(74.7f * scale, 8.7f * scale, 72.8f * scale, 7.7f * scale, 70.8f * scale, 6.9f * scale);
        path.lineTo(70.8f * scale, 5.7f * scale);
        path.cubicTo(72.8f * scale, 6.3f * scale, 74.6f * scale, 7.3f * scale, 76.3f * scale, 8.4f * scale);
        path.lineTo(76.4f * scale, 9.9f * scale);
        path.close();
        // The first contour after a blank gap in x from 77.8 to 90.1, where no point lies. It
        // reaches the lowest y of the whole path, 0.0, at x 102.2 and 95.2.
        path.moveTo(99.2f * scale, 11.5f * scale);
        path.lineTo(105.5f * scale, 11.5f * scale);
        path.lineTo(105.5f * scale, 10.5f * scale);
        path.lineTo(98.8f * scale, 10.5f * scale);
        path.cubicTo(98.8f * scale, 10.3f * scale, 98.7f * scale, 10.2f * scale, 98.7f * scale, 10.0f * scale);
        path.lineTo(98.7f * scale, 8.4f * scale);
        path.lineTo(105.7f * scale, 8.4f * scale);
        path.lineTo(105.7f * scale, 7.4f * scale);
        path.lineTo(98.6f * scale, 7.4f * scale);
        path.lineTo(98.6f * scale, 5.3f * scale);
        path.lineTo(104.4f * scale, 5.3f * scale);
        path.lineTo(104.4f * scale, 4.3f * scale);
        path.lineTo(98.6f * scale, 4.3f * scale);
        path.lineTo(98.6f * scale, 2.4f * scale);
        path.lineTo(105.2f * scale, 2.4f * scale);
        path.lineTo(105.2f * scale, 1.5f * scale);
        path.lineTo(101.8f * scale, 1.5f * scale);
        path.cubicTo(102.0f * scale, 1.0f * scale, 102.2f * scale, 0.5f * scale, 102.2f * scale, 0.0f * scale);
        path.lineTo(100.8f * scale, 0.0f * scale);
        path.cubicTo(100.8f * scale, 0.5f * scale, 100.6f * scale, 1.0f * scale, 100.4f * scale, 1.5f * scale);
        path.lineTo(95.5f * scale, 1.5f * scale);
        path.cubicTo(95.3f * scale, 1.0f * scale, 95.2f * scale, 0.5f * scale, 95.2f * scale, 0.0f * scale);
        path.lineTo(93.7f * scale, 0.0f * scale);
        path.cubicTo(93.8f * scale, 0.5f * scale, 93.9f * scale, 1.0f * scale, 94.1f * scale, 1.5f * scale);
        path.lineTo(90.7f * scale, 1.5f * scale);
        path.lineTo(90.7f * scale, 2.4f * scale);
        path.lineTo(97.2f * scale, 2.4f * scale);
        path.lineTo(97.2f * scale, 4.3f * scale);
        path.lineTo(91.6f * scale, 4.3f * scale);
        path.lineTo(91.6f * scale, 5.3f * scale);
        path.lineTo(97.2f * scale, 5.3f * scale);
        path.lineTo(97.2f * scale, 7.4f * scale);
        path.lineTo(90.3f * scale, 7.4f * scale);
        path.lineTo(90.3f * scale, 8.4f * scale);
        path.lineTo(97.3f * scale, 8.4f * scale);
        path.lineTo(97.3f * scale, 10.0f * scale);
        path.cubicTo(97.3f * scale, 10.1f * scale, 97.2f * scale, 10.4f * scale, 97.2f * scale, 10.5f * scale);
        path.lineTo(90.5f * scale, 10.5f * scale);
        path.lineTo(90.5f * scale, 11.5f * scale);
        path.lineTo(96.9f * scale, 11.5f * scale);
        // The two cubics on this line and the next meet at (98.1, 12.4) and spread out to both
        // lower corners, x 90.1 and 106.1. That join is where the outline splits into two curved
        // edges.
        path.cubicTo(96.0f * scale, 13.0f * scale, 93.6f * scale, 14.1f * scale, 90.1f * scale, 14.7f * scale);
        path.lineTo(90.1f * scale, 15.9f * scale);
        path.cubicTo(93.8f * scale, 15.3f * scale, 96.4f * scale, 14.2f * scale, 98.1f * scale, 12.4f * scale);
        path.cubicTo(99.7f * scale, 14.2f * scale, 102.3f * scale, 15.4f * scale, 106.1f * scale, 15.9f * scale);
        path.lineTo(106.1f * scale, 14.6f * scale);
        path.cubicTo(102.4f * scale, 13.7f * scale, 100.1f * scale, 13.0f * scale, 99.2f * scale, 11.5f * scale);
        path.close();
        // Mixes straight segments with cubics. The cubic that follows has equal control and end
        // points (111.4, 9.3), so that edge is a curve that ends without a final bend.
        path.moveTo(112.0f * scale, 15.9f * scale);
        path.lineTo(110.9f * scale, 15.1f * scale);
        path.cubicTo(112.1f * scale, 14.2f * scale, 113.1f * scale, 13.0f * scale, 113.9f * scale, 11.8f * scale);
        path.cubicTo(113.3f * scale, 11.2f * scale, 111.4f * scale, 9.3f * scale, 111.4f * scale, 9.3f * scale);
        path.lineTo(112.6f * scale, 3.6f * scale);
        path.lineTo(111.2f * scale, 3.6f * scale);
        path.lineTo(111.2f * scale, 2.5f * scale);
        path.lineTo(112.8f * scale, 2.5f * scale);
        path.lineTo(113.2f * scale, 0.1f * scale);
        path.lineTo(114.6f * scale, 0.1f * scale);
        path.lineTo(114.1f * scale, 2.5f * scale);
        path.lineTo(116.1f * scale, 2.5f * scale);
        path.cubicTo(117.3f * scale, 2.5f * scale, 117.4f * scale, 2.9f * scale, 117.4f * scale, 4.0f * scale);
        path.cubicTo(117.4f * scale, 5.3f * scale, 117.2f * scale, 6.6f * scale, 116.9f * scale, 7.8f * scale);
        path.cubicTo(116.5f * scale, 9.1f * scale, 116.1f * scale, 10.3f * scale, 115.5f * scale, 11.5f * scale);
        path.lineTo(118.1f * scale, 14.1f * scale);
        path.lineTo(117.2f * scale, 15.0f * scale);
        path.lineTo(114.9f * scale, 12.8f * scale);
        path.cubicTo(114.1f * scale, 14.0f * scale, 113.1f * scale, 15.1f * scale, 112.0f * scale, 15.9f * scale);
        path.close();
        // Inner contour lying inside the one above. It is drawn between x 112.9 and 116.3 and is
        // subject to the same non-zero winding rule as the other enclosed contours.
        path.moveTo(114.6f * scale, 10.5f * scale);
        path.cubicTo(115.7f * scale, 8.6f * scale, 116.3f * scale, 6.3f * scale, 116.3f * scale, 4.1f * scale);
        path.cubicTo(116.3f * scale, 3.7f * scale, 116.0f * scale, 3.6f * scale, 115.7f * scale, 3.6f * scale);
        path.lineTo(114.0f * scale, 3.6f * scale);
        path.lineTo(112.9f * scale, 8.8f * scale);
        path.cubicTo(113.0f * scale, 8.8f * scale, 114.4f * scale, 10.3f * scale, 114.6f * scale, 10.5f * scale);
        path.close();
        // A single contour that closes back from (127.3, 7.1) to its start at (127.1, 8.3), so its
        // last edge slants slightly rather than running vertically.
        path.moveTo(127.1f * scale, 8.3f * scale);
        path.lineTo(123.1f * scale, 8.3f * scale);
        path.lineTo(123.1f * scale, 14.4f * scale);
        path.cubicTo(123.1f * scale, 15.3f * scale, 122.5f * scale, 15.7f * scale, 121.3f * scale, 15.7f * scale);
        path.lineTo(118.2f * scale, 15.7f * scale);
        path.lineTo(118.2f * scale, 14.6f * scale);
        path.lineTo(120.5f * scale, 14.6f * scale);
        path.cubicTo(121.3f * scale, 14.6f * scale, 121.5f * scale, 14.4f * scale, 121.6f * scale, 13.7f * scale);
        path.lineTo(121.6f * scale, 8.2f * scale);
        path.lineTo(117.5f * scale, 8.2f * scale);
        path.lineTo(117.5f * scale, 7.2f * scale);
        path.lineTo(121.7f * scale, 7.2f * scale);
        path.lineTo(121.7f * scale, 5.9f * scale);
        path.cubicTo(123.1f * scale, 4.5f * scale, 124.2f * scale, 3.5f * scale, 125.2f * scale, 2.4f * scale);
        path.lineTo(118.4f * scale, 2.4f * scale);
        path.lineTo(118.4f * scale, 1.2f * scale);
        path.lineTo(126.0f * scale, 1.2f * scale);
        path.cubicTo(126.5f * scale, 1.2f * scale, 126.9f * scale, 1.5f * scale, 126.9f * scale, 1.9f * scale);
        path.cubicTo(126.9f * scale, 2.2f * scale, 126.8f * scale, 2.5f * scale, 126.6f * scale, 2.7f * scale);
        path.cubicTo(125.7f * scale, 3.6f * scale, 124.8f * scale, 4.6f * scale, 123.3f * scale, 6.0f * scale);
        path.lineTo(123.3f * scale, 7.1f * scale);
        path.lineTo(127.3f * scale, 7.1f * scale);
        path.lineTo(127.1f * scale, 8.3f * scale);
        path.close();
        // A long contour spanning x 132.1 to 147.9. Several horizontal runs at different heights
        // share this one outline instead of being separate contours.
        path.moveTo(132.1f * scale, 15.9f * scale);
        path.lineTo(132.1f * scale, 9.0f * scale);
        path.lineTo(133.6f * scale, 9.0f * scale);
        path.lineTo(133.7f * scale, 14.8f * scale);
        path.lineTo(139.2f * scale, 14.8f * scale);
        path.lineTo(139.2f * scale, 7.7f * scale);
        path.lineTo(132.8f * scale, 7.7f * scale);
        path.lineTo(132.8f * scale, 1.2f * scale);
        path.lineTo(134.2f * scale, 1.2f * scale);
        path.lineTo(134.2f * scale, 6.5f * scale);
        path.lineTo(139.1f * scale, 6.5f * scale);
        path.lineTo(139.1f * scale, 0.1f * scale);
        path.lineTo(140.8f * scale, 0.1f * scale);
        path.lineTo(140.8f * scale, 6.5f * scale);
        path.lineTo(145.2f * scale, 6.5f * scale);
        path.cubicTo(145.6f * scale, 6.5f * scale, 145.9f * scale, 6.2f * scale, 145.9f * scale, 5.8f * scale);
        path.lineTo(145.9f * scale, 5.7f * scale);
        path.lineTo(145.9f * scale, 1.1f * scale);
        path.lineTo(147.3f * scale, 1.1f * scale);
        path.lineTo(147.3f * scale, 6.3f * scale);
        path.cubicTo(147.3f * scale, 7.0f * scale, 146.7f * scale, 7.6f * scale, 146.0f * scale, 7.6f * scale);
        path.lineTo(140.8f * scale, 7.6f * scale);
        path.lineTo(140.8f * scale, 14.7f * scale);
        path.lineTo(145.7f * scale, 14.7f * scale);
        path.cubicTo(146.0f * scale, 14.7f * scale, 146.4f * scale, 14.5f * scale, 146.4f * scale, 14.2f * scale);
        path.cubicTo(146.4f * scale, 14.1f * scale, 146.4f * scale, 14.1f * scale, 146.4f * scale, 14.0f * scale);
        path.lineTo(146.4f * scale, 8.9f * scale);
        path.lineTo(147.9f * scale, 8.9f * scale);
        path.lineTo(147.9f * scale, 14.5f * scale);
        path.cubicTo(147.9f * scale, 15.3f * scale, 147.3f * scale, 15.8f * scale, 146.2f * scale, 15.8f * scale);
        path.lineTo(132.1f * scale, 15.9f * scale);
        path.close();
        // Built from cubics and lines between x 152.9 and 157.5. Its end point (156.5, 16.0) is
        // one of the lowest points in the path.
        path.moveTo(155.0f * scale, 15.9f * scale);
        path.lineTo(155.0f * scale, 8.9f * scale);
        path.cubicTo(154.7f * scale, 9.3f * scale, 154.4f * scale, 9.7f * scale, 154.0f * scale, 10.1f * scale);
        path.cubicTo(154.0f * scale, 10.2f * scale, 153.9f * scale, 10.3f * scale, 153.9f * scale, 10.3f * scale);
        path.lineTo(152.9f * scale, 9.6f * scale);
        path.cubicTo(154.2f * scale, 8.1f * scale, 155.3f * scale, 6.5f * scale, 156.2f * scale, 4.7f * scale);
        path.lineTo(157.5f * scale, 4.7f * scale);
        path.cubicTo(156.9f * scale, 5.9f * scale, 156.4f * scale, 7.2f * scale, 156.4f * scale, 7.2f * scale);
        path.lineTo(156.5f * scale, 16.0f * scale);
        path.lineTo(155.0f * scale, 15.9f * scale);
        path.close();
        // A small slanted contour above the previous one, between y 0.2 and 5.3.
        path.moveTo(154.0f * scale, 5.3f * scale);
        path.lineTo(153.0f * scale, 4.7f * scale);
        path.cubicTo(154.2f * scale, 3.3f * scale, 155.1f * scale, 1.8f * scale, 155.9f * scale, 0.2f * scale);
        path.lineTo(157.3f * scale, 0.2f * scale);
        path.cubicTo(156.5f * scale, 2.0f * scale, 155.4f * scale, 3.7f * scale, 154.0f * scale, 5.3f * scale);
        path.lineTo(154.0f * scale, 5.3f * scale);
        path.close();
        // This contour holds the largest x in the whole path, 169.1, at its right edge. That value
        // is the width divisor used in onLayout.
        path.moveTo(161.5f * scale, 15.7f * scale);
        path.lineTo(161.5f * scale, 14.7f * scale);
        path.lineTo(164.0f * scale, 14.7f * scale);
        path.cubicTo(164.5f * scale, 14.7f * scale, 164.8f * scale, 14.5f * scale, 164.8f * scale, 14.0f * scale);
        path.lineTo(164.8f * scale, 6.7f * scale);
        path.lineTo(158.2f * scale, 6.7f * scale);
        path.lineTo(158.2f * scale, 5.7f * scale);
        path.lineTo(169.1f * scale, 5.7f * scale);
        path.lineTo(169.1f * scale, 6.7f * scale);
        path.lineTo(166.3f * scale, 6.7f * scale);
        path.lineTo(166.3f * scale, 14.5f * scale);
        path.cubicTo(166.2f * scale, 15.2f * scale, 165.7f * scale, 15.7f * scale, 165.0f * scale, 15.7f * scale);
        path.lineTo(161.5f * scale, 15.7f * scale);
        path.close();
        // A thin bar 9.3 units wide and 1.1 high, from x 159.1 to 168.4 and y 0.8 to 1.9. It is
        // the last contour added.
        path.moveTo(159.1f * scale, 1.9f * scale);
        path.lineTo(159.1f * scale, 0.8f * scale);
        path.lineTo(168.4f * scale, 0.8f * scale);
        path.lineTo(168.4f * scale, 1.9f * scale);
        path.lineTo(159.1f * scale, 1.9f * scale);
        path.close();

    }

    private void initView() {
    }

    /**
     * Sets up the single Paint used for drawing. It runs once, from onLayout, right after
     * buildPath.
     */
    private void initPaint() {
        paint = new Paint();
        paint = new Paint();
        // Anti-aliasing smooths the cubic edges, which matters most at small scales such as the
        // default scale of about 1.
        paint.setAntiAlias(true);
        // FILL paints the inside of each closed contour rather than tracing its edges.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(1);
        // Medium gray, with each of the red, green and blue channels at 0x66 (102).
        paint.setColor(Color.rgb(0x66, 0x66, 0x66));
    }

    /**
     * Set once by the first onLayout and never cleared. It serves both as the guard for onDraw and
     * as the mark that path and paint have been created.
     */
    private boolean laidOut;
    @Override
    protected void onDraw(Canvas canvas) {
        // path and paint are still null before the first layout, so drawing is skipped until
        // onLayout has built them.
        if (!laidOut) {
            return;
        }

        super.onDraw(canvas);
        // The path is drawn from the canvas origin with no offset. Any space left over after
        // fitting stays at the right or bottom of the view, never on both sides.
        canvas.drawPath(path, paint);

    }

    /**
     * Uses a default size of 170 by 17 pixels, just over the 169.1 by 16.2 unit outline, so the
     * default gives a scale of about 1. For example, wrap_content inside a parent 100 pixels wide
     * arrives as AT_MOST 100 and gives a width of 100. A parent 500 pixels tall gives AT_MOST 500
     * and a height of 17.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        // An exact size from the parent or the layout params is used as it is, even when it is far
        // from 170.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the default is used unless the parent's limit is smaller.
            width = Math.min(170, widthSize);
        } else {
            // UNSPECIFIED, for example inside a scrolling container, falls back to the raw
            // default.
            width = 170;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(17, heightSize);
        } else {
            height = 17;
        }

        // Android requires setMeasuredDimension to be called before onMeasure returns. Nothing
        // here depends on the content, because the outline is scaled to whatever size is chosen.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Width and height in pixels come from the assigned bounds, not from the measured values,
        // so they reflect what the parent actually granted.
        int w = r - l;
        int h = b - t;

        // The outline is built once, scaled to fit the first laid-out size.
        if (!laidOut) {
            // Setting the flag first marks the view as built. Since nothing ever resets it, a
            // later layout at a different size keeps the first scale and path.
            laidOut = true;
            // Dividing by the outline's full extents gives how many pixels each unit may take in
            // each direction. For the default 170 by 17 size, scaleX = 170 / 169.1 ≈ 1.0053 and
            // scaleY = 17 / 16.2 ≈ 1.049.
            float scaleX = (float) w / 169.1f;
            float scaleY = (float) h / 16.2f;

            // Taking the smaller factor keeps the outline's proportions and keeps it fully inside
            // the view. At 338 by 17, scaleX ≈ 1.999 and scaleY ≈ 1.049, so scale is 1.049. The
            // outline is then about 177 pixels wide and 17 high, with the rest of the width left
            // blank. A zero width or height gives a scale of 0, which collapses every point to the
            // origin.
            scale = Math.min(scaleX, scaleY);

            // Must run after scale is assigned, because buildPath multiplies every coordinate by
            // scale when it runs. Building first would freeze the path at scale 1.
            buildPath();
            initPaint();
        }
    }

    /**
     * Constructor used when the view is created in code. Like the others, it leaves path, paint
     * and scale unset until the first layout.
     */
    public SloganView(Context context) {
        super(context);
        initView();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Constructor used when inflating from XML. No attributes are read from attrs, so the
     * outline's color and shape cannot be set from a layout file.
     */
    public SloganView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public SloganView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @TargetApi(21)
    public SloganView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

}
