/*
 * Orders four kinds of objects, chosen by the case-insensitive sortKey: Wi-Fi clients, device
 * states, value options and plain strings. Each branch casts both arguments to its type and
 * compares lowercased text. An unmatched key returns 0, leaving the order unchanged under a stable
 * sort. Because the Comparator is raw, callers must sort lists holding only the type that matches
 * sortKey, or the casts throw ClassCastException.
 */
package com.solroza.almondplus.util.UIModifiers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.util.StringUtils;

import java.util.Comparator;
import java.util.Locale;

public final class SortComparator implements Comparator
	{
	public Locale locale;
	public String sortKey;
	Context context;
	public SortComparator(Locale locale,String sortKey,Context context)
	{
		this.locale = locale;
		this.sortKey = sortKey;
		this.context = context;
	}
    
	@Override
	@SuppressWarnings("unchecked")
	public final int compare(Object obj1,Object obj2)
	{
		int result = 0;
		if (StringUtils.equalsIgnoreCaseNullSafe(sortKey,"WifiClient"))
		{
			ClientInfo client1 = (ClientInfo) obj1;
			ClientInfo client2 = (ClientInfo) obj2;
			
			// If either client is null, result stays 0, so a null compares equal to anything.
			if (client1 != null && client2 != null)
			{
				// Rereads the sort mode from default preferences on every comparison, under key
				// "0", defaulting to 0.
				SharedPreferences sortPref = PreferenceManager.getDefaultSharedPreferences(context);
				int value = sortPref.getInt("0", 0);
				if(value == 0){
					Boolean active1 = client1.active;
					Boolean active2 = client2.active;
					// The reversed operands put active clients first, true before false.
					result = (active2.compareTo(active1));
					if (result == 0) {
						String key1 = client1.name;
						String key2 = client2.name;
						result = key1.toLowerCase().compareTo(key2.toLowerCase());
					}
				}else if(value == 1){
					// Mode 1 sorts names from A to Z.
					String key1 = client1.name;
					String key2 = client2.name;
					result = key1.toLowerCase().compareTo(key2.toLowerCase());
				}else if(value == 2){
					// Mode 2 sorts names from Z to A by swapping the operands; any other mode
					// leaves result 0.
					String key1 = client1.name;
					String key2 = client2.name;
					result = key2.toLowerCase().compareTo(key1.toLowerCase());
				}
			}
		}
		else if (StringUtils.equalsIgnoreCaseNullSafe(sortKey,"Device"))
		{
			DeviceState status1 = (DeviceState) obj1;
			DeviceState status2 = (DeviceState) obj2;

			if (status1 != null && status2 != null)
			{
				// A null location sorts after any non-null one; two null locations compare equal and
				// names are not consulted.
				if (status1.location != null && status2.location != null)
				{
					String key1 = status1.location;
					String key2 = status2.location;
					result = (key1.toLowerCase().compareTo(key2.toLowerCase()));
					if (result == 0)
					{
						key1 = status1.name;
						key2 = status2.name;
						result = (key1.toLowerCase().compareTo(key2.toLowerCase()));
					}
				}
				else if (status1.location != null)
				{
					result = -1;
				}
				else if (status2.location != null)
				{
					result = 1;
				}
			}
        }
		else if (StringUtils.equalsIgnoreCaseNullSafe(sortKey,"GenericValue"))
		{
			// Nothing here checks for null, so a null element or appLabel throws
			// NullPointerException.
			ValueOption obj1_ = (ValueOption) obj1;
			ValueOption obj2_ = (ValueOption) obj2;
			String key1 = obj1_.appLabel;
			String key2 = obj2_.appLabel;
			result = (key1.toLowerCase().compareTo(key2.toLowerCase()));
		}
		else if (StringUtils.equalsIgnoreCaseNullSafe(sortKey,"String"))
		{
			String key1 = (String) obj1;
			String key2 = (String) obj2;
			result = (key1.toLowerCase().compareTo(key2.toLowerCase()));
		}
		return result;
	}

}
