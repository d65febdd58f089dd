/*
 * Holds a mutable 2D position with float coordinates. It is zero by default and can be copied from
 * another instance.
 */
package com.zalvolio.android.ar;

class Pos2D
{
    public float x;

    public float y;

    public float getX()
    {
        return x;
    }

    public void setX(float x)
    {
        this.x = x;
    }

    public float getY()
    {
        return y;
    }

    public void setY(float y)
    {
        this.y = y;
    }

    public Pos2D()
    {
        this.x = 0;
        this.y = 0;
    }

    public Pos2D(Pos2D other)
    {
        this.x = other.x;
        this.y = other.y;
    }

    public Pos2D(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Compares both coordinates for exact float equality, so values that differ only by rounding
     * count as unequal.
     */
    public boolean equals(Pos2D other)
    {
        return (this.x == other.x) && (this.y == other.y);
    }

}
