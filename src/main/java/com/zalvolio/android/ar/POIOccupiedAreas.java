package com.zalvolio.android.ar;

import android.graphics.RectF;

/**
 * POIOccupiedAreas is an overlap avoidance structure. It divides the view into cells
 * of 5x5 pixels and records which cells are occupied.
 *
 */
public class POIOccupiedAreas {

    /** Pixel width/height of each cell in the overlay. */
    private final int resolution = 5;

    /** Number of columns. */
    private final int width;

    /** Number of rows. */
    private final int height;

    /** Array of flags describing whether a cell is occupied by a rectangle. */
    private final boolean[] excluded;


    /**
     * Constructor taking the total pixel width/height of the AR view.
     *
     * @param pWidth width of the view
     * @param pHeight height of the view
     */
    public POIOccupiedAreas(int pWidth, int pHeight) {
        // Integer division drops remainder pixels, so 1080×1920 gives 216×384 cells. A view under
        // 5 px gives an empty grid that never reports overlap.
        width = pWidth / resolution;
        height = pHeight / resolution;

        excluded = new boolean[width * height];

        clear();
    }


    /**
     * Clears all occupied cells.
     */
    public void clear() {
        // New arrays start false; this lets an existing grid be reused.
        for (int ind = 0; ind < excluded.length; ind++) {
            excluded[ind] = false;
        }
    }


    public boolean isExcluded(RectF pRect) {
        return isExcluded((int) pRect.left, (int) pRect.top, (int) pRect.width(),
                (int) pRect.height());
    }


    /**
     * Must use the same cell mapping as exclude. Right and bottom cells are inclusive, so a 0..10
     * px span covers cells 0, 1 and 2.
     */
    public boolean isExcluded(int pLeft, int pTop, int pWidth, int pHeight) {
        // Integer division truncates toward zero, so -3 and 3 both fall in cell 0.
        final int left = pLeft / resolution;
        final int top = pTop / resolution;
        final int right = (pLeft + pWidth) / resolution;
        final int bottom = (pTop + pHeight) / resolution;

        for (int indX = left; indX <= right; indX++) {
            for (int indY = top; indY <= bottom; indY++) {
                int ind = indX + (width * indY);

                // The column and the flat index are bounds-checked. Cells outside the grid are
                // ignored rather than thrown on.
                if (ind < 0 || indX < 0 || indX >= width) {
                    continue;
                }

                if (ind >= excluded.length) {
                    continue;
                }

                if (excluded[ind]) {
                    return true;
                }
            }
        }

        return false;
    }


    public void exclude(RectF rect) {
        exclude((int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
    }


    public void exclude(int pLeft, int pTop, int pWidth, int pHeight) {
        final int left = pLeft / resolution;
        final int top = pTop / resolution;
        final int right = (pLeft + pWidth) / resolution;
        final int bottom = (pTop + pHeight) / resolution;

        for (int indX = left; indX <= right; indX++) {
            for (int indY = top; indY <= bottom; indY++) {
                int ind = indX + (width * indY);

                if (ind < 0 || indX < 0 || indX >= width) {
                    continue;
                }

                if (ind >= excluded.length) {
                    continue;
                }

                excluded[ind] = true;
            }
        }
    }
}
