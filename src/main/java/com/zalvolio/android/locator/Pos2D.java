/*
 * Mutable 2D point in float, used for the local metric positions from
 * MathLocator.TransformToLocationPos and for the angle helpers there.
 */
package com.zalvolio.android.locator;

class Pos2D
{
    public float x;
    public float y;

    public float getX() {
        return x;
    }
    public void setX(float x) {
        this.x = x;
    }
    public float getY() {
        return y;
    }

    public Pos2D()
    {
        this.x = 0;
        this.y = 0;
    }

    /**
     * Copy constructor; a null argument throws NullPointerException.
     */
    public Pos2D(Pos2D pos2D)
    {
        this.x = pos2D.x;
        this.y = pos2D.y;
    }

    public Pos2D(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
