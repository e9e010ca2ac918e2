/*
 * Draws one straight blue segment, 10 pixels wide, between the start and end points on the player
 * activity's map when run. The activity and both points are fixed at construction, so each task
 * draws exactly one segment. Since GoogleMap objects may only be touched on the main thread, run
 * must execute there.
 */
package app.callback;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jj.dashcam.VideoPlayerActivity;

import java.util.Arrays;

public class RouteLineTask implements Runnable {
    public final VideoPlayerActivity activity;
    public final LatLngPoint start;
    public final LatLngPoint end;

    public RouteLineTask(VideoPlayerActivity playerActivity, LatLngPoint gpsPoint, LatLngPoint gpsPoint2) {
        this.activity = playerActivity;
        this.start = gpsPoint;
        this.end = gpsPoint2;
    }

    @Override// java.lang.Runnable
    public void run() {
        GoogleMap map = VideoPlayerActivity.getMap(this.activity);
        PolylineOptions lineOptions = new PolylineOptions();
        // The first point becomes the polyline's first vertex; equal start and end give a
        // zero-length line.
        LatLng[] points = {new LatLng(start.latitude, start.longitude), new LatLng(end.latitude, end.longitude)};
        lineOptions.addAll(Arrays.asList(points));
        lineOptions.width(10.0f);
        lineOptions.color(Color.BLUE);
        map.addPolyline(lineOptions);
    }
}
