package app.core;

import android.location.Address;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Pin mode: shows the address found under the centre pin and lets the next lookup start.
 */
public class ShowMapGeocodeCallback implements ResultListener
{
	public final ShowMapActivity activity;

	public ShowMapGeocodeCallback(ShowMapActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSuccess(GeocodeResult geocodeResult)
	{
		activity.addressPending = false;
		StringBuilder sb = new StringBuilder();
		if (geocodeResult != null)
		{
			Address address = geocodeResult.address;
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
			{
				if (i > 0)
				{
					sb.append(", ");
				}
				sb.append(address.getAddressLine(i));
			}
		}
		((TextView) activity.findViewById(R.id.map_pane_address_text)).setText(sb.toString());
	}

	@Override
	public void onError(String msg)
	{
		activity.addressPending = false;
		// the shown address belonged to the previous pin position
		((TextView) activity.findViewById(R.id.map_pane_address_text)).setText("");
	}
}
