/*
 * Abstract holder of horizontal and vertical scale factors and a zoom value for subclasses, with
 * helpers that convert a value by multiplying or dividing by either scale. A zero scale makes the
 * dividing helpers return infinity or NaN.
 */
package com.dallatec.view;

public abstract class ScaleBase {
    protected float xScale;
    protected float yScale;
    protected float zoom;
    
    private float divideByXScale(float v) {
        return v / this.xScale;
    }
    
    private static float divideFloats(float x, float y) {
        return x / y;
    }
    
    private float divideByYScale(float v) {
        return v / this.yScale;
    }
    
    private static float multiplyFloats(float x, float y) {
        return x * y;
    }
    
    private float scaleByYScale(float v) {
        return this.yScale * v;
    }
    
    private static float multiplyPair(float x, float y) {
        return x * y;
    }
    
    private float scaleByXScale(float v) {
        return this.xScale * v;
    }
    
    public final float getZoom() {
        return this.zoom;
    }
    
    public final float getXScale() {
        return this.xScale;
    }
    
    public final float getYScale() {
        return this.yScale;
    }
}
