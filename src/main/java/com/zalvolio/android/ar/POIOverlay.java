/*
 * Draws named points of interest within 60 m, as the projection measures, as coloured circles with
 * name and distance. Each draw asks the GeoItemProvider to reload when the centre's coordinates
 * change, then rebuilds the item list only when coordinates or heading change, filtering by kind,
 * level, distance, screen range and overlap in the shared POIOccupiedAreas grid. OnLoaded forces
 * the next rebuild.
 */
package com.zalvolio.android.ar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

/**
 * Overlay that draws nearby POIs.
 * 
 * @see ARView
 *
 */
class POIOverlay extends Overlay implements IGeoItemProviderCallback,
        ICompassItems, IOccupiedAreas {
    private ARView arView;
    private int lastHashReload = 0;
    /**
     * Hash of position and heading at the last rebuild; OnLoaded resets it to 0 to force another.
     */
    private int lastHashItems = 0;
    private ArrayList<POIOverlayItem> items = new ArrayList<POIOverlayItem>();
    private GeoItemProvider geoItemProvider;
    private final int colorShop = Color.argb(255, 240, 115, 25);
    private final int colorRestaurant = Color.argb(255, 121, 44, 140);
    private final int colorService = Color.argb(255, 130, 174, 50);
    /**
     * Kinds missing here are never drawn; keys match exactly, case included.
     */
    private final TreeMap<String, Integer> colorsByKind;
    private ArrayList<CompassItem> compassItems = new ArrayList<CompassItem>();
    private final POIOverlayItemComparator comparator;
    /**
     * Set by OverlaysView each frame; createItems needs it before it runs.
     */
    private POIOccupiedAreas occupiedAreas;


    public POIOverlay(ARView pARView) {
        comparator = new POIOverlayItemComparator();
        arView = pARView;
        // Registering this overlay as callback routes load results to OnLoaded.
        geoItemProvider = new GeoItemProvider(pARView, "POIS", new int[] { 15 }, this);

        colorsByKind = new TreeMap<String, Integer>();
        colorsByKind.put("SHOP", colorShop);
        colorsByKind.put("ROOM", colorShop);
        colorsByKind.put("SERVICE", colorService);
        colorsByKind.put("RESTAURANT", colorRestaurant);
        colorsByKind.put("TOILET", colorService);
    }


    /**
     * Factor for the vertical offset of an item; currently always zero.
     */
    protected double getSin(GeoPoint pGeoPoint) {
        // Returning 0 leaves every y position unchanged; an override shifts items by the result
        // times 80 dp.
        return 0;
    }


    /**
     * Gets the name of an item, or an empty string if it has none.
     */
    protected String getText(GeoItem pGeoItem) {
        String name;

        // Unnamed items yield "", which createItems skips.
        if (pGeoItem.hasProperty("NAME")) {
            name = pGeoItem.getProperty("NAME");
        } else {
            name = "";
        }

        return name;
    }


    protected void sortByDistance() {
    }


    protected void createItems() {
        GeoPoint centre = arView.centre;

        // The key looks like "52.1#4.3#90.0", so turning the view alone also forces a rebuild.
        int hash = HashTools.GetHash(centre.getLatitude() + "#" + centre.getLongitude()
                + "#" + arView.headingInDegrees);

        if (hash == lastHashItems) {
            return;
        }

        // Set a new items Array
        items = new ArrayList<POIOverlayItem>();
        // New lists replace the old ones, so a caller holding the previous compass list keeps its
        // contents.
        compassItems = new ArrayList<CompassItem>();

        ArrayList<GeoItem> geoItems = geoItemProvider.getGeoItems();

        if (centre != null) {
            Projection projection = arView.getProjection();

            for (GeoItem geoItem : geoItems) {
                if (geoItem instanceof GeoPosItem == false) {
                    continue;
                }

                String text = getText(geoItem);

                if (text.length() == 0) {
                    continue;
                }

                GeoPosItem posItem = (GeoPosItem) geoItem;

                // A point built without a level has level 0 and only shows while the centre is on
                // level 0.
                if (posItem.getGeoPoint().getLevel() != centre.getLevel()) {
                    continue;
                }

                String kind = posItem.getProperty("KIND");

                if ((kind == null) || (colorsByKind.containsKey(kind) == false)) {
                    continue;
                }

                int color = colorsByKind.get(kind);

                // Anything farther than 60 m is dropped next; exactly 60 m passes.
                float distance = projection.getDistanceInMeters(posItem.getGeoPoint());

                // Filter out all POIS in further distance then x.
                if (projection.getDistanceInMeters(posItem.getGeoPoint()) > 60) {
                    continue;
                }

                // Add item to the compass items
                compassItems.add(new CompassItem(posItem.getGeoPoint(), color));

                // The compass item was added before the screen and overlap checks, so crowded or
                // off-screen items still appear on the compass.
                Point pos = projection.toPixels(posItem.getGeoPoint());

                double sin = getSin(posItem.getGeoPoint());

                double sinOffset = sin * ResolutionTools.transformDPToPixel(80);

                pos.y += (int) sinOffset;

                // Skip items outside the horizontal range of the view.
                if ((pos.x < 0) || (pos.x > arView.getARClip().width())) {
                    // Only x is checked against the clip width; x equal to 0 or to the width is
                    // kept.
                    continue;
                }

                // Filter out all component that are really close together.
                RectF rect = new RectF(pos.x - ResolutionTools.transformDPToPixel(20),
                        pos.y - ResolutionTools.transformDPToPixel(18),
                        pos.x + ResolutionTools.transformDPToPixel(100),
                        pos.y + ResolutionTools.transformDPToPixel(18));

                // The box spans 20 dp left, 100 dp right and 18 dp up and down, covering the 14 dp
                // circle and the label. Items are tested in provider order, before sorting, so of
                // two overlapping items the one listed first wins, not the nearer one.
                if (occupiedAreas.isExcluded(rect)) {
                    continue;
                }

                occupiedAreas.exclude(rect);

                items.add(new POIOverlayItem(posItem, pos, distance, color));
            }

            // Sort for distance
            Collections.sort(items, comparator);

            // After the ascending sort, farther items are drawn later over nearer ones; the hash
            // is stored only after a full rebuild.
            lastHashItems = hash;
        }
    }


    /**
     * Only the position is hashed, so turning never restarts loading; the centre's coordinates are
     * passed twice.
     */
    protected void startReload() {
        GeoPoint centre = arView.centre;

        int hash = HashTools.GetHash(centre.getLatitude() + "#" + centre.getLongitude());

        // The stored hash starts at 0, so the first draw normally starts a load.
        if (hash != lastHashReload) {
            geoItemProvider.start(15, centre.getLatitude(), centre.getLongitude(),
                    centre.getLatitude(), centre.getLongitude());

            lastHashReload = hash;
        }
    }


    /**
     * Gets the text to be displayed for a POI on the view. Performs width checking to
     * make sure the text fits onto the screen, and if it does not, it will remove
     * characters at the end until it fits and then add an '...' to the end.
     * 
     * @param pPaint Paint used for the text
     * @param pGeoItem POI to be displayed
     * 
     * @return adjusted text that fits the screen's width
     */
    protected String getDisplayText(Paint pPaint, GeoItem pGeoItem) {
        // Once DRAWTEXT is set, later calls return it even if pPaint differs.
        String returnText = getText(pGeoItem);

        // The computed text is cached in the DRAWTEXT property
        if (pGeoItem.hasProperty("DRAWTEXT") == false) {
            if (pPaint.measureText(returnText) > ResolutionTools
                    .transformDPToPixel(100)) {
                // Letters are dropped from the end until the name plus "..." fits 100 dp; a 130 dp
                // name shrinks until name and dots measure at most 100 dp.
                while (pPaint.measureText(returnText + "...") > ResolutionTools
                        .transformDPToPixel(100)) {
                    returnText = returnText.substring(0, returnText.length() - 1);
                }

                returnText = returnText + "...";
            }

            pGeoItem.addProperty("DRAWTEXT", returnText);
        } else {
            returnText = pGeoItem.getProperty("DRAWTEXT");
        }

        return returnText;
    }


    /**
     * Draws a 14 dp disc in the item's colour with a 3 dp white ring, then the name at 25 dp on
     * the disc's centre line and the distance 20 dp below at 20 dp, both 7 dp right of the disc.
     */
    protected void drawItem(Canvas pCanvas, ARView pARView, POIOverlayItem pItem) {
        float cx = pItem.pos.x;
        float cy = pItem.pos.y;

        float r4 = ResolutionTools.transformDPToPixel(14);

        RectF oval = new RectF(cx - r4, cy - r4, cx + r4, cy + r4);

        // Draw the circle background
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(pItem.color);
        pCanvas.drawArc(oval, 0, 360, true, paint);

        Paint paintEdge = new Paint();
        paintEdge.setStyle(Paint.Style.STROKE);
        paintEdge.setColor(Color.WHITE);
        paintEdge.setAntiAlias(true);
        paintEdge.setStrokeWidth(ResolutionTools.transformDPToPixel(3));
        pCanvas.drawArc(oval, 0, 360, true, paintEdge);

        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ResolutionTools.transformDPToPixel(25));
        textPaint.setStrokeWidth(ResolutionTools.transformDPToPixel(4));

        String text = getDisplayText(textPaint, pItem.posItem);

        // Truncated to whole metres, so 37.8 shows "37m"; anything under 20 shows "< 20m".
        String dist = (int) pItem.distance + "m";

        if (pItem.distance < 20) {
            dist = "< 20m";
        }

        // Each string is drawn first with a 4 dp black stroke, then in white over it, giving
        // outlined text; the black pass must come first.
        pCanvas.drawText(text, oval.right + ResolutionTools.transformDPToPixel(7), cy,
                textPaint);

        textPaint.setTextSize(ResolutionTools.transformDPToPixel(20));
        pCanvas.drawText(dist, oval.right + ResolutionTools.transformDPToPixel(7),
                cy + ResolutionTools.transformDPToPixel(20), textPaint);

        Paint textPaint2 = new Paint();
        textPaint2.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint2.setColor(Color.WHITE);
        textPaint2.setTextSize(ResolutionTools.transformDPToPixel(25));
        textPaint2.setStrokeWidth(ResolutionTools.transformDPToPixel(1));
        textPaint2.setAntiAlias(true);

        pCanvas.drawText(text, oval.right + ResolutionTools.transformDPToPixel(7), cy,
                textPaint2);

        textPaint2.setTextSize(ResolutionTools.transformDPToPixel(20));
        pCanvas.drawText(dist, oval.right + ResolutionTools.transformDPToPixel(7),
                cy + ResolutionTools.transformDPToPixel(20), textPaint2);
    }


    @Override
    public void onDraw(Canvas pCanvas, ARView pARView) {
        if (pARView.displayPOIs == false) {
            return;
        }

        GeoPoint centre = pARView.centre;

        // Returning here also keeps startReload and createItems from reading a null centre.
        if (centre == null) {
            return;
        }

        // Loading starts before the rebuild, which uses whatever the provider holds now; OnLoaded
        // triggers another rebuild when new items arrive.
        startReload();
        createItems();

        for (POIOverlayItem item : items) {
            drawItem(pCanvas, pARView, item);
        }
    }


    @Override
    public void onDrawFinished(Canvas c, ARView arView) { }


    /**
     * createItems fetches items from the provider itself, so only the hash reset and a redraw are
     * needed here.
     */
    @Override
    public void OnLoaded(ArrayList<GeoItem> geoItems) {
        // Force the items to be rebuilt on the next draw
        lastHashItems = 0;
        arView.invalidate();
    }


    /**
     * Cancel and error change nothing, so previously built items stay drawn.
     */
    @Override
    public void OnCancel() {
    }


    @Override
    public void onDetach(ARView arView) {
        // Stops loading when the overlay leaves the view; onDestroy does the same.
        if (geoItemProvider != null) {
            geoItemProvider.stop();
        }
    }


    @Override
    public void onDestroy(ARView c) {
        if (geoItemProvider != null) {
            geoItemProvider.stop();
        }
    }


    @Override
    public void OnError() {
    }


    @Override
    public ArrayList<CompassItem> getCompassItems() {
        return compassItems;
    }


    @Override
    public void setOccupiedAreas(POIOccupiedAreas pOccupiedAreas) {
        occupiedAreas = pOccupiedAreas;
    }
}
