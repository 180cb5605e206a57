/* Stand-in for the Google Maps SDK, which needs Google Play services: a plain view that draws the markers and lines it is given. */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the markers and lines on a plain background, longitude across and latitude up, scaled so
 * that all of them fit.
 */
public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8F0E0);
    }

    /**
     * The callback runs at once, inside this call, whereas the Maps SDK calls it back later on the
     * main thread once the map is ready.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    /**
     * Instead of tiles and a camera, draws only the added markers and lines fitted into one square
     * of the view; the 1e-4 floor on span keeps a single point from dividing by zero.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        List<LatLng> all = new ArrayList<>();
        for (MarkerOptions marker : map.markers) all.add(marker.getPosition());
        for (PolylineOptions line : map.polylines) all.addAll(line.getPoints());
        if (all.isEmpty()) return;
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (LatLng p : all) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLon = Math.min(minLon, p.longitude);
            maxLon = Math.max(maxLon, p.longitude);
        }
        double span = Math.max(Math.max(maxLat - minLat, maxLon - minLon), 1e-4);
        float margin = 48, size = Math.min(getWidth(), getHeight()) - 2 * margin;
        paint.setStrokeWidth(4);
        for (PolylineOptions line : map.polylines) {
            paint.setColor(line.getColor());
            for (int i = 1; i < line.getPoints().size(); i++) {
                LatLng a = line.getPoints().get(i - 1), b = line.getPoints().get(i);
                canvas.drawLine(x(a, minLon, span, margin, size), y(a, maxLat, span, margin, size),
                        x(b, minLon, span, margin, size), y(b, maxLat, span, margin, size), paint);
            }
        }
        paint.setTextSize(28);
        for (MarkerOptions marker : map.markers) {
            float px = x(marker.getPosition(), minLon, span, margin, size), py = y(marker.getPosition(), maxLat, span, margin, size);
            paint.setColor(Color.RED);
            canvas.drawCircle(px, py, 12, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(marker.getTitle(), px + 16, py, paint);
        }
    }

    private static float x(LatLng p, double minLon, double span, float margin, float size) {
        return (float) (margin + (p.longitude - minLon) / span * size);
    }

    private static float y(LatLng p, double maxLat, double span, float margin, float size) {
        return (float) (margin + (maxLat - p.latitude) / span * size);
    }
}
