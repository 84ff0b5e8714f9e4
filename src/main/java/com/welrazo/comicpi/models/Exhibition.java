/*
 * Holds one exhibition's fields, its reference lists and its loaded child entries, and builds two
 * display strings from its locations. Only the first location is read, and both getters return 待定
 * when the list is null or empty.
 */
package com.welrazo.comicpi.models;

import android.text.TextUtils;

import com.welrazo.comicpi.data.entity.AgendaEntry;
import com.welrazo.comicpi.data.entity.ArbitraryEntry;
import com.welrazo.comicpi.data.entity.ContactEntry;
import com.welrazo.comicpi.data.entity.EmptyEntry;
import com.welrazo.comicpi.data.entity.ImageEntry;
import com.welrazo.comicpi.data.entity.LocationEntry;
import com.welrazo.comicpi.data.entity.Ticket;

import java.util.List;

public class Exhibition {
	public int id;
    public String title;
    public String category;
    public String description;
    public String status;
    public int enabled;
    public String createdAt;
    public String updatedAt;

    public List<EntityRef> imageRefs;
    public List<EntityRef> contactRefs;
    public List<EntityRef> arbitraryRefs;
    public List<EntityRef> entryRefs;

    public List<ImageEntry> images;
    public List<ContactEntry> contacts;
    public List<ArbitraryEntry> arbitraries;
    public List<EmptyEntry> entries;
    public List<AgendaEntry> agendas;
    public List<LocationEntry> locations;
    public List<Ticket> tickets;

	public String getLocationName(){
		String locationName;
        if (locations == null || locations.size() == 0) {
            locationName = "待定";
        } else {
        	LocationEntry locationEntry = locations.get(0);
	        // A non-empty address is returned as it is; otherwise state and city are combined into
	        // the name.
	        if(!TextUtils.isEmpty(locationEntry.address)){
	        	locationName = locationEntry.address;
	        }else{
	        	// If city contains state, e.g. state "广东" and city "广东深圳", only the state is
	        	// returned; otherwise the result is "state-city". An empty state is contained in
	        	// any city, so an empty state returns an empty string.
	        	if(locationEntry.city.contains(locationEntry.state)){
	        		locationName = locationEntry.state;
	        	}else{
	        		locationName = locationEntry.state+"-"+locationEntry.city;
	        	}
	        }
        }
        return locationName;
	}


	public String getLocationDisplay(){
        String locationName = "";
        if (locations == null || locations.size() == 0) {
            locationName = "待定";
        } else {
            LocationEntry locationEntry = locations.get(0);
            if (!TextUtils.isEmpty(locationEntry.title)) {
                // City is used as the prefix only when it is non-null and not "", "null" or 待定
                // (any case); state is tried next by the same test. For example, city "null",
                // state "广东" and title "展馆" give "广东·展馆".
                if (locationEntry.city != null
                        && !"".equalsIgnoreCase(locationEntry.city)
                        && !"null".equalsIgnoreCase(locationEntry.city)
                        && !"待定".equalsIgnoreCase(locationEntry.city)) {
                    locationName = locationEntry.city + "·" + locationEntry.title;
                } else if (locationEntry.state != null
                        && !"".equalsIgnoreCase(locationEntry.state)
                        && !"null".equalsIgnoreCase(locationEntry.state)
                        && !"待定".equalsIgnoreCase(locationEntry.state)) {
                    locationName = locationEntry.state + "·" + locationEntry.title;
                } else {
                    locationName = locationEntry.title;
                }
            } else {
                // Without a title the address is ignored, and the same state/city rule as
                // getLocationName applies.
                if (locationEntry.city.contains(locationEntry.state)) {
                    locationName = locationEntry.state;
                } else {
                    locationName = locationEntry.state + "-" + locationEntry.city;
                }
            }
        }
        return locationName;
    }
}
