// Stand-in for the phone's geocoder under Robolectric (the host's part, used by the start and the
// tests): it names the country of a position (its country field) by a rough box around China,
// nothing more.
package backend;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class PhoneGeocoder {

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		Address address = new Address(Locale.CHINA);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		boolean china = latitude > 18 && latitude < 54 && longitude > 73 && longitude < 135;
		address.setCountryName(china ? "中国" : null);
		// a full address line starts with the country; this stand-in knows no place names
		address.setAddressLine(0, (china ? "中国 " : "") + latitude + "," + longitude);
		List<Address> found = new ArrayList<Address>();
		found.add(address);
		return found;
	}
}
