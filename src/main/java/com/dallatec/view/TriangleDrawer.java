/*
 * Draws filled triangles inside a bounding box on a Canvas, pointing in one of four directions
 * chosen by an int code. drawTriangleWithColor computes the three corners from the box and the
 * code, fills them in the given color and puts the paint's previous color back. The fixed-color
 * methods only choose a direction and a color and pass through to it. buildTriangle builds the
 * same corner set as a Path without drawing it.
 */
package com.dallatec.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 三角形绘制器
 * <ul>
 * <li>三角形方向定义</li>
 * <li>绘制三角形方法</li>
 * </ul>
 */
public final class TriangleDrawer
{

    /** 方向0：尖端朝左 */
    static final int DIR_UP = 0;

    /** 方向1：尖端朝上 */
    static final int DIR_RIGHT = 1;

    /** 方向2：尖端朝右 */
    static final int DIR_DOWN = 2;

    /** 方向3：尖端朝下 */
    static final int DIR_LEFT = 3;

    /** 根据三角形方向，计算出三角形的三个点 */
    private static Path buildTriangle( final float leftXf, final float topYf,
                                       final float rightXf,
                                       final float bottomYf, final int dir )
    {
        float x1, x2, x3, y1, y2, y3;
        final Path path = new Path();
        path.setFillType( Path.FillType.WINDING );
        // Box sides are used as given; any code outside 0 to 3 puts all three points at the
        // origin, giving an empty triangle.
        switch (dir)
        {
            // Tip at the middle of the left side, base along the right side: for box 0,0 to 10,20
            // the points are (0,10), (10,0) and (10,20).
            case DIR_UP:
                x1 = leftXf;
                y1 = (bottomYf - topYf) / 2 + topYf;
                x2 = rightXf;
                y2 = topYf;
                x3 = rightXf;
                y3 = bottomYf;
                break;
            // Base along the bottom side, tip at the middle of the top: for box 0,0 to 10,20 the
            // points are (0,20), (10,20) and (5,0).
            case DIR_RIGHT:
                x1 = leftXf;
                y1 = bottomYf;
                x2 = rightXf;
                y2 = bottomYf;
                x3 = (rightXf - leftXf) / 2 + leftXf;
                y3 = topYf;
                break;
            // Base along the left side, tip at the middle of the right side.
            case DIR_DOWN:
                x1 = leftXf;
                y1 = topYf;
                x2 = rightXf;
                y2 = (bottomYf - topYf) / 2 + topYf;
                x3 = leftXf;
                y3 = bottomYf;
                break;
            // Base along the top side, tip at the middle of the bottom side.
            case DIR_LEFT:
                x1 = leftXf;
                y1 = topYf;
                x2 = rightXf;
                y2 = topYf;
                x3 = (rightXf - leftXf) / 2 + leftXf;
                y3 = bottomYf;
                break;
            default:
                x1 = 0;
                y1 = 0;
                x2 = 0;
                y2 = 0;
                x3 = 0;
                y3 = 0;
                break;
        }
        path.moveTo( x1, y1 );
        path.lineTo( x2, y2 );
        path.lineTo( x3, y3 );
        path.close();
        return path;
    }

    /**
     * 绘制三角形，方向 DIR_RIGHT，红色
     */
    public static void drawTriangle( final Canvas canvas, final float leftXf,
                                     final float topYf, final float rightXf,
                                     final float bottomYf, final Paint paint )
    {
        // The tip points up, since DIR_RIGHT puts the apex at the top middle of the box.
        drawTriangleWithColor( canvas, DIR_RIGHT, leftXf, topYf, rightXf,
            bottomYf, Color.RED, paint );
    }

    /**
     * 绘制指定方向和颜色的三角形
     * 
     */
    public static void drawTriangleWithColor( final Canvas canvas, int dir,
                                              final float leftXf,
                                              final float topYf,
                                              final float rightXf,
                                              final float bottomYf, int color,
                                              final Paint paint )
    {
        // The color is restored at the end, but the style stays FILL, so a caller that strokes
        // with the same paint must set the style again.
        final int oldColor = paint.getColor();
        paint.setColor( color );
        paint.setStyle( Paint.Style.FILL );
        float x1, x2, x3, y1, y2, y3;
        final Path path = new Path();
        path.setFillType( Path.FillType.WINDING );

        // Same corner rules as buildTriangle; an unknown code draws nothing visible because all
        // points coincide.
        switch (dir)
        {
            case DIR_UP:
                x1 = leftXf;
                y1 = (bottomYf - topYf) / 2 + topYf;
                x2 = rightXf;
                y2 = topYf;
                x3 = rightXf;
                y3 = bottomYf;
                break;
            case DIR_RIGHT:
                x1 = leftXf;
                y1 = bottomYf;
                x2 = rightXf;
                y2 = bottomYf;
                x3 = (rightXf - leftXf) / 2 + leftXf;
                y3 = topYf;
                break;
            case DIR_DOWN:
                x1 = leftXf;
                y1 = topYf;
                x2 = rightXf;
                y2 = (bottomYf - topYf) / 2 + topYf;
                x3 = leftXf;
                y3 = bottomYf;
                break;
            case DIR_LEFT:
                x1 = leftXf;
                y1 = topYf;
                x2 = rightXf;
                y2 = topYf;
                x3 = (rightXf - leftXf) / 2 + leftXf;
                y3 = bottomYf;
                break;
            default:
                x1 = 0;
                y1 = 0;
                x2 = 0;
                y2 = 0;
                x3 = 0;
                y3 = 0;
                break;
        }
        path.moveTo( x1, y1 );
        path.lineTo( x2, y2 );
        path.lineTo( x3, y3 );
        path.close();
        canvas.drawPath( path, paint );
        paint.setColor( oldColor );
    }

    /**
     * 绘制红色三角形，方向 DIR_LEFT
     * 
     * @param canvas 画布
     */
    public static void drawLeftTriangle( final Canvas canvas,
                                         final float leftXf,
                                         final float topYf,
                                         final float rightXf,
                                         final float bottomYf, final Paint paint )
    {
        // DIR_LEFT puts the base along the top and the tip at the bottom middle, so this triangle
        // points down.
        drawTriangleWithColor( canvas, DIR_LEFT, leftXf, topYf, rightXf,
            bottomYf, Color.RED, paint );
    }

    private static void drawUpTriangle( final Canvas canvas,
                                        final float leftXf, final float topYf,
                                        final float rightXf,
                                        final float bottomYf, final Paint paint )
    {
        // DIR_UP gives a white triangle with its tip at the middle of the left side.
        drawTriangleWithColor( canvas, DIR_UP, leftXf, topYf, rightXf,
            bottomYf, Color.WHITE, paint );
    }

    private static void drawDownTriangle( final Canvas canvas,
                                          final float leftXf,
                                          final float topYf,
                                          final float rightXf,
                                          final float bottomYf,
                                          final Paint paint )
    {
        // DIR_DOWN gives a white triangle with its tip at the middle of the right side.
        drawTriangleWithColor( canvas, DIR_DOWN, leftXf, topYf, rightXf,
            bottomYf, Color.WHITE, paint );
    }
}
