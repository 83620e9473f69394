package com.solroza.almondplus.history;

import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.StringUtils;

/**
 * Retrieves the current instance of the client object. If the client list is
 * unavailable or the client has been deleted, the user is redirected to the sensor page.
 */

final class ResolveWifiClientRunnable implements Runnable
{
	/** Reference to the CategoryDescriptionPage*/
	private final CategoryDescriptionPage owner;

	/**
	 * The page whose client is re-resolved.
	 */
	ResolveWifiClientRunnable(CategoryDescriptionPage activity)
	{
		this.owner = activity;
	}

	@Override
	public void run()
	{
		/** Access global hash map of client objects.*/
		if(CurrentAlmond.clientsById!=null && CurrentAlmond.clientsById.size()!=0 && CurrentAlmond.cache!=null && 
				(!owner.isFromUser || !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.groupFilter, "All")))
		{
			// Replaces the held client with the current instance by id. null means it no longer
			// exists.
			owner.wifiClient = (ClientInfo) CurrentAlmond.clientsById.get(owner.wifiClient.id);

			if(owner.wifiClient==null)
			{
				owner.goBack(true);
			}
		}
		else
		{
			owner.goBack(true);
		}
	}
}
