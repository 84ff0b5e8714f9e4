/*
 * Builds an Exhibition model from a stored EventEntry. Scalar fields and reference lists are
 * copied straight across. Agendas, locations and tickets are read from their own tables by the
 * event's row id. Each image, contact and arbitrary reference is then loaded into its own entry by
 * id. One call therefore makes three list queries plus one lookup per reference, so its cost grows
 * with the number of refs.
 */
package com.welrazo.comicpi;

import android.content.Context;

import com.welrazo.comicpi.data.ExhibitionDao;
import com.welrazo.comicpi.data.entity.AgendaEntry;
import com.welrazo.comicpi.data.entity.ArbitraryEntry;
import com.welrazo.comicpi.data.entity.ContactEntry;
import com.welrazo.comicpi.data.entity.EventEntry;
import com.welrazo.comicpi.data.entity.ImageEntry;
import com.welrazo.comicpi.data.entity.LocationEntry;
import com.welrazo.comicpi.data.entity.Ticket;
import com.welrazo.comicpi.models.Exhibition;

import java.util.ArrayList;
import java.util.List;

public class EventConverter {

    public static Exhibition toEventModel(EventEntry entry , Context context){
    	Exhibition mEvent = new Exhibition();
    	
        // The model id is the entry's rowId, and the same rowId is the event key for every child
        // query below.
        mEvent.id = entry.rowId;
        mEvent.title = entry.title;
        mEvent.category = entry.category;
        mEvent.description = entry.description;
        mEvent.status = entry.status;
        mEvent.enabled = entry.isEnabled;
        mEvent.createdAt = entry.dtCreated;
        mEvent.updatedAt = entry.dtUpdated;
        // The ref lists are assigned as they are, while images, contacts and arbitraries start
        // empty and are filled only from these refs.
        mEvent.imageRefs = entry.imageRels;
        mEvent.contactRefs = entry.contactRels;
        mEvent.arbitraryRefs = entry.arbitraryRels;
        mEvent.entryRefs = entry.entryRels;
        mEvent.images = new ArrayList<ImageEntry>();
        mEvent.contacts = new ArrayList<ContactEntry>();
        mEvent.arbitraries = new ArrayList<ArbitraryEntry>();
        // Each query selects rows whose event column equals the rowId; for example, rowId 12 gives
        // selection args {"12"}. The trailing null arguments are passed unset.
        mEvent.agendas = ExhibitionDao.queryList(context, "agenda", AgendaEntry.class,
            AgendaEntry.PROJECTION, "event=?", new String[] {"" + entry.rowId},
            null, null, null, null);
        mEvent.locations = ExhibitionDao.queryList(context, "location",
            LocationEntry.class, LocationEntry.PROJECTION, "event=?",
            new String[] {"" + entry.rowId}, null, null, null, null);
        // Tickets use Ticket.COLUMNS as their column list, while the two queries above use
        // PROJECTION.
        mEvent.tickets = ExhibitionDao.queryList(context, "ticket",
                Ticket.class, Ticket.COLUMNS, "event=?",
                new String[] {"" + entry.rowId}, null, null, null, null);
        // A null ref list leaves the matching model list empty rather than null, so callers need
        // no null check.
        if(mEvent.imageRefs != null){
            for(int i = 0; i < mEvent.imageRefs.size(); i++){
            	int imageId = mEvent.imageRefs.get(i).entityId;
            	ImageEntry imageEntry = new ImageEntry();
            	// hasRow gets the referenced entityId and the column name id. Its result is not
            	// checked, so the entry is added even when no matching row loads.
            	imageEntry.hasRow(context, imageId, "id");
            	mEvent.images.add(imageEntry);
            }
        }

        if(mEvent.contactRefs != null){
			for(int i = 0 ; i < mEvent.contactRefs.size() ; i ++){
				int contactId = mEvent.contactRefs.get(i).entityId;
				ContactEntry contactEntry = new ContactEntry();
				// Contacts are resolved the same way as images, one lookup per reference, in ref
				// order.
				contactEntry.hasRow(context, contactId, "id");
				mEvent.contacts.add(contactEntry);
			}
        }
        if(mEvent.arbitraryRefs != null){
			for (int i = 0 ; i < mEvent.arbitraryRefs.size(); i ++){
				int arbitraryId = mEvent.arbitraryRefs.get(i).entityId;
				ArbitraryEntry arbitraryEntry = new ArbitraryEntry();
				// Arbitrary entries follow the same pattern, so the list length always equals the
				// number of refs.
				arbitraryEntry.hasRow(context, arbitraryId, "id");
				mEvent.arbitraries.add(arbitraryEntry);
			}
		}
        
        return mEvent;
    }

    public static Exhibition toEventModelList(List<String> eventIds, Context context) {
        if (eventIds != null) {
        	Exhibition event = new Exhibition();
            for (int i = 0 ; i < eventIds.size() ; i++){
            }
            return event;
        }
        return null;
    }
}
