// Stand-in for Google Maps' BitmapDescriptorFactory (the maps library of Google Play services is
// not available here): wraps a bitmap without the remote factory.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
