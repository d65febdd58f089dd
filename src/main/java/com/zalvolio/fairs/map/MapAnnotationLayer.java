/*
 * Map overlay that draws an info bubble above the map page's selected item and routes taps. onDraw
 * clears the previous hit rectangle, and drawAnnotation repaints the bubble with its text from
 * getLines, the disclosure arrow and the logo, then stores the bubble bounds in selectedRect. A
 * single tap inside that rectangle opens the item's page. Any other tap goes to onPOIClick, which
 * selects the nearest favourite, buddy, POI or stand within 50 dp or else clears the selection. A
 * long press can place the user's location manually through Locator, and an asynchronous exhibitor
 * logo load calls notify to repaint.
 */
package com.zalvolio.fairs.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.PosItem;
import com.allevan.dataitems.PosItems;
import com.allevan.interfaces.IGOinEventHandler;
import com.allevan.map.tools.MapResolutionTools;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.CIImages;
import com.zalvolio.fairs.exhibitors.ExhibitorLogoLoader;
import com.zalvolio.fairs.exhibitors.ExhibitorTools;
import com.zalvolio.fairs.locator.Locator;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;
import com.zalvolio.fairs.pois.POITools;
import com.zalvolio.fairs.stands.StandTools;
import com.calterix.android.maps.GeoPoint;
import com.calterix.android.maps.MapView;
import com.calterix.android.maps.MyLocation;
import com.calterix.android.maps.Overlay;
import com.calterix.android.maps.Projection;

import java.util.ArrayList;

public class MapAnnotationLayer extends Overlay implements IGOinEventHandler
{
	// --- Fields ---
	
    private final MapPage mapPage;
    
    private Bitmap bitmapBubbleNormal;
    private Bitmap bitmapBubblePressed;
    private Bitmap bitmapDisclosure;
    
    private boolean pressed = false;

    /**
     * Loader for the logo of the exhibitor currently shown. It is kept across draws, so the same
     * exhibitor's logo is requested only once rather than on every frame.
     */
    private ExhibitorLogoLoader exhibitorLogoLoader;
    
    /**
     * Screen bounds of the bubble from the last draw, or null when no bubble was drawn;
     * onSingleTapConfirmed tests taps against it.
     */
    private RectF selectedRect;
    
    
	// --- Ctor ---

	public MapAnnotationLayer(MapPage mapPage)
	{
        this.mapPage = mapPage;

        Context ctx = mapPage.getContext();
        bitmapBubbleNormal = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.zalvolio_cnt_bubble_normal);
        bitmapBubblePressed = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.zalvolio_cnt_bubble_pressed);
        bitmapDisclosure = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.zalvolio_disclosure);        
	}

	// --- Draw-Implementation ----------------------------------------------------------------------------------------------------------------
	
	private static final int DRAWING_OFFSET_X = 0;
	private static final int DRAWING_OFFSET_Y = 0;

	protected MapAnnotationInfo getLines(DataItem dataItem)
	{	
		// Default picture used when a kind supplies no image of its own, or when the exhibitor
		// logo has not arrived yet.
		Bitmap img = CIImages.getImage(mapPage.getContext(), "PICTURE.ELEM_LOGO.png", 0);

		String kind = dataItem.getProperty("KIND");

		// Kinds are matched ignoring case. A stand shows its full name first, then either its
		// single exhibitor's name with that exhibitor's logo or an exhibitor count.
		if (kind.equalsIgnoreCase("Stand"))
		{
			ArrayList<DataItem> exhibitors = ExhibitorTools.getExhibitors(dataItem.getUid());
			if (exhibitors.size() == 1)
			{
				DataItem exhibitor = exhibitors.get(0);
				// The loader is recreated only when the exhibitor object differs by reference. The
				// old loader is unregistered first, so a late logo from it no longer triggers
				// notify on this layer.
				if (exhibitorLogoLoader == null || exhibitorLogoLoader.getExhibitor() != exhibitor)
				{
					if (exhibitorLogoLoader != null)
						exhibitorLogoLoader.getEventLogoLoaded().unregister(this);
					exhibitorLogoLoader = new ExhibitorLogoLoader(null);
					exhibitorLogoLoader.getEventLogoLoaded().register(mapPage.getContext(), this);
					exhibitorLogoLoader.loadImage(exhibitor);
				}
				// Until the asynchronous load completes, getImage is null and the default picture
				// is shown. notify then repaints, and the next call here picks up the logo.
				if (exhibitorLogoLoader.getImage() != null)
					img = exhibitorLogoLoader.getImage();
				return new MapAnnotationInfo(StandTools.getFullStandName(dataItem), exhibitor.getProperty("NAME"), img);
			}
			else
			{
				String exhibitorsFormat = GOinString.getString("MapAnnotationController.ExhibitorsFormat");
				// The format receives the exhibitor count, so a stand with 3 exhibitors fills it
				// with 3; a stand with zero exhibitors also takes this branch.
				String line2 = String.format(exhibitorsFormat, exhibitors.size());
				return new MapAnnotationInfo(StandTools.getFullStandName(dataItem), line2, img);
			}
		}
		else if (kind.equalsIgnoreCase("POI"))
		{
			String line1 = GOinString.getString("MapAnnotationController.POI");
			// POIs replace the default picture with an image chosen by their parent UID.
			img = POITools.getImageFor(mapPage.getContext(), dataItem.getProperty("PARENTUID"));
			return new MapAnnotationInfo(line1, dataItem.getProperty("NAME"), img);
		}
		else if (kind.equalsIgnoreCase("Conference") || kind.equalsIgnoreCase("Session") || kind.equalsIgnoreCase("SessionEvent") || kind.equalsIgnoreCase("Subconference"))
		{
			String line1 = GOinString.getString("MapAnnotationController.Conferences");
			return new MapAnnotationInfo(line1, dataItem.getProperty("NAME"), img);
		}
		else if (kind.equalsIgnoreCase("Event"))
		{
			String line1 = "Event";
			return new MapAnnotationInfo(line1, dataItem.getProperty("NAME"), img);
		}
		else if (kind.equalsIgnoreCase("Buddy"))
		{
			String line1 = "Buddy";
			return new MapAnnotationInfo(line1, dataItem.getProperty("NAME"), img);
		}
		else
		{
			return new MapAnnotationInfo("1", "2", img);
		}
	}

	// --- Drawing ---
	
	protected boolean mustDrawPosition(PosItem item)
	{
		String kind = item.getProperty("KIND");
		// POI and Buddy items are the only kinds that get no position dot under the bubble.
		return !kind.equalsIgnoreCase("POI") && !kind.equalsIgnoreCase("Buddy");
	}

	protected void drawAnnotation(Canvas c, MapView mapView)
	{
		// get the selection
		PosItem selectedItem = mapPage.getSelectedItem();
		if (selectedItem == null)
			return;

		// re-calculate the resolution
		MapResolutionTools.applyResolution(mapView.getContext());

		// Select right bubble image
		Bitmap imgBubble = bitmapBubbleNormal;
		if (pressed)
			imgBubble = bitmapBubblePressed;

		// calculate screen-aligned position
		if (selectedItem.getGeoRef() == null)
			selectedItem.setGeoRef(GPSConverter.metersToLatLong(selectedItem));
		// The geo reference is computed from the meter position once and cached on the item. It is
		// then projected to the screen point that anchors every following draw step.
		Point posInPixel = mapView.getProjection().toPixels(new GeoPoint(selectedItem.getGeoRef().getLatitude(), selectedItem.getGeoRef().getLongitude()));

		// draw position
		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		if (mustDrawPosition(selectedItem))
		{
			// Draws a dot of radius 8 dp, filled semi-transparent blue, then outlined in white
			// with a second pass over the same oval.
			float dist = MapResolutionTools.transformDPToPixel(8f);
			RectF oval = new RectF(posInPixel.x - dist, posInPixel.y - dist, posInPixel.x + dist, posInPixel.y + dist);
			p.setColor(Color.argb(180, 53, 115, 196));
			p.setStyle(Paint.Style.FILL);
			c.drawArc(oval, 0, 360, true, p);
			p.setStrokeWidth(2f);
			p.setColor(Color.WHITE);
			p.setStyle(Paint.Style.STROKE);
			c.drawArc(oval, 0, 360, true, p);
		}

		// draw bubble bitmap
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		// The bubble is centred horizontally on the point, and its bottom edge sits 20 dp above
		// the point, leaving the dot visible below.
		c.drawBitmap(imgBubble, posInPixel.x - imgBubble.getWidth() / 2 + DRAWING_OFFSET_X, posInPixel.y - imgBubble.getHeight() + DRAWING_OFFSET_Y - MapResolutionTools.transformDPToPixel(20f), paint);

		// clip
		c.save();
		// Clips the text to end 37 dp short of the bubble's right edge, which keeps it clear of
		// the disclosure arrow drawn 20 dp in from that edge. The clip's top lies 7 dp below the
		// bubble's top edge.
		c.clipRect
		(
			posInPixel.x - imgBubble.getWidth() / 2 + DRAWING_OFFSET_X, 
			posInPixel.y - imgBubble.getHeight() + DRAWING_OFFSET_Y - MapResolutionTools.transformDPToPixel(13f),
			posInPixel.x + imgBubble.getWidth() / 2 - MapResolutionTools.transformDPToPixel(37f), 
			posInPixel.y + imgBubble.getHeight()
		);

		// calculate lines and draw
		MapAnnotationInfo info = getLines(selectedItem);
		paint.setColor(Color.BLACK);
		paint.setTextSize(MapResolutionTools.transformDPToPixel(14f));
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		// Both lines start 37 dp right of the bubble's left edge, beside the logo. Their baselines
		// lie 18 dp and 35 dp below the bubble's top edge, the first in normal weight and the
		// second bold.
		c.drawText
		(
			info.line1, 
			posInPixel.x - imgBubble.getWidth() / 2 + MapResolutionTools.transformDPToPixel(37f)
				+ DRAWING_OFFSET_X, 
			posInPixel.y - imgBubble.getHeight()
				+ DRAWING_OFFSET_Y - MapResolutionTools.transformDPToPixel(2f), 
			paint
		);
		paint.setTextSize(MapResolutionTools.transformDPToPixel(14f));
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		c.drawText
		(
			info.line2, 
			posInPixel.x - imgBubble.getWidth() / 2 + MapResolutionTools.transformDPToPixel(37f)
				+ DRAWING_OFFSET_X, 
			posInPixel.y - imgBubble.getHeight()
				+ DRAWING_OFFSET_Y + MapResolutionTools.transformDPToPixel(15f), 
			paint
		);
		// Restoring ends the clip, so the arrow and logo can draw outside the text area.
		c.restore();

		// draw disclosure image
		Bitmap imgDetails = bitmapDisclosure;
		if (imgDetails != null)
		{
			Rect rectSrc = new Rect(0, 0, imgDetails.getWidth(), imgDetails.getHeight());
			float destX = posInPixel.x + imgBubble.getWidth() / 2 - MapResolutionTools.transformDPToPixel(20f);
			float destY = posInPixel.y - imgBubble.getHeight() - MapResolutionTools.transformDPToPixel(8f);
			// The arrow is drawn at 10 by 15 dp, starting 20 dp left of the bubble's right edge
			// and 12 dp below its top.
			RectF rectDest = new RectF(destX, destY, destX + MapResolutionTools.transformDPToPixel(10f), destY + MapResolutionTools.transformDPToPixel(15f));
			c.drawBitmap(imgDetails, rectSrc, rectDest, paint);
		}

		// draw logo image
		Bitmap imgLogo = info.logo;
		if (imgLogo != null)
		{
			Rect rectSrc = new Rect(0, 0, imgLogo.getWidth(), imgLogo.getHeight());
			float destX = posInPixel.x - imgBubble.getWidth() / 2 + MapResolutionTools.transformDPToPixel(3f);
			float destY = posInPixel.y - imgBubble.getHeight() - MapResolutionTools.transformDPToPixel(13f);
			// Scales the logo so its longer side becomes 30 dp while keeping the aspect ratio; for
			// example, 120x60 becomes 30x15 dp. Integer division truncates the shorter side.
			int max = Math.max(imgLogo.getWidth(), imgLogo.getHeight());
			int width = imgLogo.getWidth() * 30 / max;
			int height = imgLogo.getHeight() * 30 / max;
			RectF rectDest = new RectF(destX, destY, destX + MapResolutionTools.transformDPToPixel(width), destY + MapResolutionTools.transformDPToPixel(height));
			c.drawBitmap(imgLogo, rectSrc, rectDest, paint);
		}

		// provide hit-rect for touch handling
		selectedRect = new RectF
		(
			posInPixel.x - imgBubble.getWidth() / 2 + DRAWING_OFFSET_X, 
			posInPixel.y - imgBubble.getHeight() + DRAWING_OFFSET_Y - MapResolutionTools.transformDPToPixel(20f), 
			posInPixel.x + imgBubble.getWidth() / 2 + DRAWING_OFFSET_X, 
			posInPixel.y + DRAWING_OFFSET_Y - MapResolutionTools.transformDPToPixel(20f)
		);		
	}

	@Override
	public void onDraw(Canvas c, MapView mapView, boolean useCache)
	{
		// Cleared first so that, when nothing is selected and drawAnnotation returns early, a tap
		// cannot hit a bubble drawn in an earlier frame.
		selectedRect = null;
		drawAnnotation(c, mapView);
	}

	@Override
	public void onDrawFinished(Canvas canvas, MapView mapView, boolean useCache)
	{
		// this overlay has nothing to do in the end-phase 
	}
	
	// --- Click-Handling --------------------------------------------------------------------------------------------------------------------

	protected void onAnnotationClick()
	{
		PosItem selectedItem = mapPage.getSelectedItem();
		// Opens the page for the same selected item whose bubble was tapped.
		if (selectedItem != null)
			ZalvoLioPagesInflater.showPage(mapPage.getContext(), selectedItem);
	}
		
	// --- Click-Handling on Object ---
	
	protected float getDistance(MotionEvent e, Projection projection, PosItem posItem)
	{
		// Caches the converted geo reference on the item, as drawAnnotation does, then returns the
		// straight-line pixel distance between the item's screen point and the touch.
		if (posItem.getGeoRef() == null)
			posItem.setGeoRef(GPSConverter.metersToLatLong(posItem));
		Point pos = projection.toPixels(new GeoPoint(posItem.getGeoRef().getLatitude(), posItem.getGeoRef().getLongitude()));
		float dx = pos.x - e.getX();
		float dy = pos.y - e.getY();
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	protected boolean onPOIClick(MotionEvent e, MapView mapView)
	{
		// Refreshes the resolution before the dp-to-pixel conversions used for the thresholds
		// below.
		MapResolutionTools.applyResolution(mapView.getContext());
		Projection projection = mapView.getProjection();
		PosItem bestResult = null;
		// Large start value that stands for "no candidate yet", so the first item measured becomes
		// the best.
		float bestDist = 10000000f;

		// Favourites and buddies compete in one running search that shares bestDist. Because the
		// skip test is dist > bestDist, a later item at equal distance replaces an earlier one.
		for (PosItem posItem : mapPage.getFavoritesLayer().getCurrentVisiblePOIs())
		{
			float dist = getDistance(e, projection, posItem);
			if (dist > bestDist)
				continue;
			bestDist = dist;
			bestResult = posItem;
		}

		for (PosItem posItem : mapPage.getBuddiesLayer().getCurrentVisiblePOIs())
		{
			float dist = getDistance(e, projection, posItem);
			if (dist > bestDist)
				continue;
			bestDist = dist;
			bestResult = posItem;
		}

		// The threshold is 50 dp converted to pixels. A favourite or buddy within it takes
		// priority over any POI or stand.
		if (bestDist < MapResolutionTools.transformDPToPixel(50f))
		{
			mapPage.showMapPosition(bestResult);
			return true;
		}

		// bestDist carries over, so a POI wins only if it is nearer than the best favourite or
		// buddy. For example, a buddy 60 dp away and a POI 30 dp away select the POI.
		for (PosItem posItem : mapPage.getPoiLayer().getCurrentVisiblePOIs())
		{
			float dist = getDistance(e, projection, posItem);
			if (dist > bestDist)
				continue;
			bestDist = dist;
			bestResult = posItem;
		}

		if (bestDist < MapResolutionTools.transformDPToPixel(50f))
		{
			mapPage.showMapPosition(bestResult);
			return true;
		}
		else
		{
			// Stands are searched only when no favourite, buddy or POI lay within the threshold,
			// and they too must beat the distance carried over.
			PosItems stands = GOinGlobalData.getInstance().getPosItems("STANDS");
			for (PosItem posItem : stands.getItems())
			{
				float dist = getDistance(e, projection, posItem);
				if (dist > bestDist)
					continue;
				bestDist = dist;
				bestResult = posItem;
			}

			if (bestDist < MapResolutionTools.transformDPToPixel(50f))
			{
				mapPage.showMapPosition(bestResult);
				return true;
			}
		}

		// A tap that matches nothing deselects the current item and schedules a redraw, which
		// removes the bubble. The tap is then reported as not handled.
		if (mapPage.getSelectedItem() != null)
		{
			mapPage.setSelectedItem(null);
			mapView.postInvalidate();
		}
		return false;
	}

	// --- onSingleTapConfirmed implementation ---
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView)
	{
		// Taps on the bubble take precedence over item selection, even when an item lies under the
		// bubble.
		if (selectedRect != null && selectedRect.contains(e.getX(), e.getY()))
		{
			onAnnotationClick();
			return true;
		}

		boolean res = false;
		res = onPOIClick(e, mapView);
		return res;
	}

	// --- onLongPress implementation ---
	
	@Override
	public boolean onLongPress(MotionEvent e, MapView mapView)
	{
		// Only single-pointer presses that pass the down-time check are considered. The location
		// is set only while it is not autodetected, so this path does not replace a detected
		// location.
		if (e.getPointerCount() == 1)
		{
			long duration = e.getDownTime();
			if (duration >= 1000L)
			{
				if (!Locator.getInstance().isAutodetected())
				{
					// Converts the touch to a geo point and moves the map there on the current
					// level. It then stores the point with autodetected false, which fires
					// Locator's change event.
					GeoPoint geoPoint = mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());
					MyLocation myLocation = new MyLocation(geoPoint.getLatitude(), geoPoint.getLongitude(), mapView.getLevel(), 10, true);
					mapView.animateToMyLocation(myLocation);
					Locator.getInstance().setMyLocation(myLocation, false);
				}
			}
		}
		// Returns false in every case, leaving the long press unconsumed.
		return false;
	}

	// --- IGOinEventHandler  ---

	@Override
	public void notify(Object sender, Object tag)
	{
		// required, because the image is loading asynchronous 
		mapPage.postInvalidate();
	}

}
