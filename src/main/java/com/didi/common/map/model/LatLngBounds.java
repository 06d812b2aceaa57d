/*
 * Represents a latitude/longitude rectangle whose longitude span may cross the 180° meridian, in
 * which case the southwest longitude is greater than the northeast longitude. Bounds can be made
 * directly, grown by calling including, or collected through Builder. Both growth paths use the
 * same rule: a point outside the longitude span moves whichever edge needs the shorter wrapped
 * stretch. Wrapped distances are computed with BigDecimal arithmetic.
 */
package com.didi.common.map.model;

import com.didi.hotpatch.Hack;

import java.math.BigDecimal;

public final class LatLngBounds {
	
	public final LatLng southwest;

	public final LatLng northeast;
	
	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}
	
	public static Builder builder() {
		return new Builder();
	}	
	
	public boolean contains(LatLng point) {
		return containsLatitude(point.latitude)
				&& containsLongitude(point.longitude);
	}
	
	public LatLngBounds including(LatLng point) {
		// Latitude only widens through min and max, while longitude needs the wrap-aware choice
		// below.
		double minLat = Math.min(southwest.latitude, point.latitude);
		double maxLat = Math.max(northeast.latitude, point.latitude);
		double minLng = southwest.longitude;
		double maxLng = northeast.longitude;
		double lng = point.longitude;
		if (!containsLongitude(lng)) {
			// For a span of 170..175 and a point at -178, the west distance is (170 + 178 + 360)
			// mod 360 = 348 and the east distance is (-178 - 175 + 360) mod 360 = 7. So maxLng
			// becomes -178 and the span now crosses the meridian. A tie moves the east edge.
			if (wrappedLngDistanceWest(minLng, lng) < wrappedLngDistanceEast(maxLng, lng)) {
				minLng = lng;
			} else {
				maxLng = lng;
			}
		}
		return new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));		
	}
	
	/**
	 * Returns (west - east + 360) mod 360, computed with decimal arithmetic.
	 */
	private static double wrappedLngDistanceWest(double west, double east) {
		// Going through Double.toString turns each value into its decimal string form, and
		// BigDecimal then holds that text exactly.
		BigDecimal westDecimal = new BigDecimal(Double.toString(west));
		BigDecimal eastDecimal = new BigDecimal(Double.toString(east));
		BigDecimal fullCircle = new BigDecimal(Double.toString(360));
		return westDecimal.subtract(eastDecimal).add(fullCircle).divideAndRemainder(fullCircle)[1].doubleValue();
	}	
	
	/**
	 * Returns (east - west + 360) mod 360, computed with decimal arithmetic.
	 */
	private static double wrappedLngDistanceEast(double west, double east) {
		BigDecimal westDecimal = new BigDecimal(Double.toString(west));
		BigDecimal eastDecimal = new BigDecimal(Double.toString(east));
		BigDecimal fullCircle = new BigDecimal(Double.toString(360));
		return eastDecimal.subtract(westDecimal).add(fullCircle).divideAndRemainder(fullCircle)[1].doubleValue();
	}
	
	private boolean containsLatitude(double latitude) {
		return southwest.latitude <= latitude
				&& latitude <= northeast.latitude;
	}
	
	private boolean containsLongitude(double longitude) {
		// When west ≤ east the span is a plain interval. Otherwise it wraps, and a longitude
		// matches if it lies east of the west edge or west of the east edge.
		if (southwest.longitude <= northeast.longitude) {
			return southwest.longitude <= longitude
					&& longitude <= northeast.longitude;
		} else {
			return southwest.longitude <= longitude
					|| longitude <= northeast.longitude;
		}		
	}
	
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof LatLngBounds)) {
			return false;
		}
		LatLngBounds bounds = (LatLngBounds) object;
		return southwest.equals(bounds.southwest) && northeast.equals(bounds.northeast);
	}
	
	/**
	 * Wrapped distance (lng1 - lng2 + 360) mod 360.
	 */
	static double lngDistanceWest(double lng1, double lng2) {
		return wrappedLngDistanceWest(lng1, lng2);
	}
	
	/**
	 * Wrapped distance (lng2 - lng1 + 360) mod 360.
	 */
	static double lngDistanceEast(double lng1, double lng2) {
		return wrappedLngDistanceEast(lng1, lng2);
	}
	
	public LatLng getCenter() {
		double centerLat = (southwest.latitude + northeast.latitude) / 2;
		double centerLng = northeast.longitude;
		if (southwest.longitude <= centerLng) {
			centerLng = (southwest.longitude + centerLng) / 2;
		} else {
			// A wrapping span adds 360 to the east edge before averaging, and the result is not
			// brought back into -180..180. For example, west 170 and east -150 give (-150 + 360 +
			// 170) / 2 = 190.
			centerLng = (centerLng + 360 + southwest.longitude) / 2;
		}
		return new LatLng(centerLat, centerLng);
	}	
	
	public static final class Builder {
		
		/**
		 * The latitude limits start at opposite infinities so that the first point sets both. The
		 * longitudes start as NaN to mark that no point has been included yet.
		 */
		private double minLatitude = Double.POSITIVE_INFINITY;
		private double maxLatitude = Double.NEGATIVE_INFINITY;
		private double westLongitude = Double.NaN;
		private double eastLongitude = Double.NaN;
		
		public Builder() {
			if (Boolean.FALSE) {
				try {
					System.out.println(Hack.class);
				} catch (Throwable e) {}
			}
		}
		
		public Builder include(LatLng point) {
			minLatitude = Math.min(minLatitude, point.latitude);
			maxLatitude = Math.max(maxLatitude, point.latitude);
			double lng = point.longitude;
			// The first point sets both longitude edges, and later points can only extend them.
			if (Double.isNaN(westLongitude)) {
				westLongitude = lng;
				eastLongitude = lng;
			} else if (!containsLongitude(lng)) {
				if (LatLngBounds.lngDistanceWest(westLongitude, lng) 
						< LatLngBounds.lngDistanceEast(eastLongitude, lng)) {
					westLongitude = lng;
				} else {
					eastLongitude = lng;
				}
			}
			return this;
		}
		
		private boolean containsLongitude(double longitude) {
			if (westLongitude <= eastLongitude) {
				return westLongitude <= longitude && longitude <= eastLongitude;
			} else {
				// This is the same wrap test as the outer containsLongitude, applied to the
				// builder's running edges.
				return westLongitude <= longitude || longitude <= eastLongitude;
			}			
		}
		
		/**
		 * If no point was included, the result has infinite latitudes and NaN longitudes.
		 */
		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(minLatitude, westLongitude), 
					new LatLng(maxLatitude, eastLongitude));
		}
	}
}
