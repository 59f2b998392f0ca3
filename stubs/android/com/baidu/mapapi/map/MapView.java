// Stand-in for the Baidu map SDK's MapView (not served by any registry): a plain renderer that is
// given a loading and an unloading point and draws the straight line between them, no map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double[] route;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The route to draw: start and end point as latitude, longitude. */
	public void setRoute(double startLat, double startLng, double endLat, double endLng) {
		route = new double[] { startLat, startLng, endLat, endLng };
		invalidate();
	}

	/** startLat, startLng, endLat, endLng; null before setRoute. */
	public double[] getRoute() {
		return route;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
		if (route == null) {
			return;
		}
		float margin = Math.min(getWidth(), getHeight()) / 6f;
		double minLat = Math.min(route[0], route[2]), maxLat = Math.max(route[0], route[2]);
		double minLng = Math.min(route[1], route[3]), maxLng = Math.max(route[1], route[3]);
		double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-6);
		double scale = (Math.min(getWidth(), getHeight()) - 2 * margin) / span;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float x1 = (float) (cx + (route[1] - (minLng + maxLng) / 2) * scale);
		float y1 = (float) (cy - (route[0] - (minLat + maxLat) / 2) * scale);
		float x2 = (float) (cx + (route[3] - (minLng + maxLng) / 2) * scale);
		float y2 = (float) (cy - (route[2] - (minLat + maxLat) / 2) * scale);
		paint.setStrokeWidth(8);
		paint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
		canvas.drawLine(x1, y1, x2, y2, paint);
		paint.setColor(Color.rgb(0x2B, 0xAE, 0x66));
		canvas.drawCircle(x1, y1, 16, paint);
		paint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
		canvas.drawCircle(x2, y2, 16, paint);
	}
}
