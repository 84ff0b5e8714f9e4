/*
 * Turns server project JSON into EventEntry objects and stores each project and its child entities
 * locally through replaceByField, matched on the "id" column. A project carries a properties
 * object and an entities array, and the first name in each entity's class array decides how that
 * entity is handled. Agenda, Location and Ticket entities are only stored, while Image, Contact
 * and Arbitrary entities are stored and also recorded on the project as EntityRef pairs of entity
 * id and relation. The string overload parses text and hands it to the list parser, which walks a
 * results array; parseProject handles one project object.
 */
package com.welrazo.comicpi.models.json;

import android.content.Context;

import com.welrazo.comicpi.data.entity.AgendaEntry;
import com.welrazo.comicpi.data.entity.ArbitraryEntry;
import com.welrazo.comicpi.data.entity.ContactEntry;
import com.welrazo.comicpi.data.entity.EventEntry;
import com.welrazo.comicpi.data.entity.ImageEntry;
import com.welrazo.comicpi.data.entity.LocationEntry;
import com.welrazo.comicpi.data.entity.Ticket;
import com.welrazo.comicpi.models.EntityRef;
import com.welrazo.comicpi.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 服务器返回的Json数据解析类
 */
public class ProjectParser {
	
	/**
	 * 解析{@link JSONObject}格式的数据，并把获取到的数据持久化到本地数据库
	 */
	public static List<EventEntry> parseProjects(JSONObject data, Context context) {
		// A null object returns null, not an empty list, and the string overload passes that null
		// through.
		if (data != null) {
			// Precondition: data holds a "results" array whose elements each carry "properties"
			// and "entities", and each entity carries "class" and "rel" arrays; none of these is
			// checked here.
			JSONArray results = data.optJSONArray("results");
			
			int count = results.length();
			List<EventEntry> events = new ArrayList<EventEntry>();
			
			for (int i = 0; i < count; i++) {
				JSONObject projectJson = results.optJSONObject(i);
				
				JSONObject properties = projectJson.optJSONObject("properties");
				
				EventEntry project = new EventEntry();
				
				// The server "id" becomes rowId; it keys the stored project row and is handed to
				// saveLocation as the location's event.
				project.rowId = properties.optInt("id");
				project.title = properties.optString("title");
				project.category = properties.optString("category");
				project.description = properties.optString("description");
				project.status = properties.optString("status");
				project.isEnabled = properties.optInt("is_enabled");
				project.dtCreated = properties.optString("dt_created");
				project.dtUpdated = properties.optString("dt_updated");
				
				project.imageRels = new ArrayList<EntityRef>();
				project.contactRels = new ArrayList<EntityRef>();
				project.arbitraryRels = new ArrayList<EntityRef>();
				// entryRels is created but stays empty, since Entry entities add nothing.
				project.entryRels = new ArrayList<EntityRef>();
				
				JSONArray entities = projectJson.optJSONArray("entities");
				int entityCount = entities.length();
				
				for (int j = 0; j < entityCount; j++) {
					JSONObject entityJson = entities.optJSONObject(j);
					
					// Only the first element of "class" picks the branch; an entity with an
					// unknown name is skipped without being saved.
					String entityName = entityJson.optJSONArray("class").optString(0);
					
					JSONArray rels = entityJson.optJSONArray("rel");
					// Relations are gathered first so that an Image, Contact or Arbitrary entity
					// can be linked once per relation.
					List<String> relList = new ArrayList<String>();
					
					for (int k = 0; k < rels.length(); k++) {
						relList.add(rels.optString(k));
					}
					
					JSONObject property = entityJson.optJSONObject("properties");
					
					if ("Agenda".equals(entityName)) {
						// Agenda, Location and Ticket entities are stored but add no refs to the
						// project.
						saveAgenda(property, context);
					} else if ("Location".equals(entityName)) {
						// Location is the only helper given the project's rowId as its event;
						// Agenda and Ticket read "event" from their own properties.
						saveLocation(property, context, project.rowId);
					} else if ("Ticket".equals(entityName)) {
						saveTicket(property, context);
					} else if ("Image".equals(entityName)) {
						// An entity with id 7 and rel ["cover","gallery"] adds the refs
						// (7,"cover") and (7,"gallery"); with an empty rel array it is saved but
						// gets no ref.
						int entityId = property.optInt("id");
						
						for (int k = 0; k < relList.size(); k++) {
							EntityRef ref = new EntityRef();
							ref.entityId = entityId;
							ref.relation = relList.get(k);
							
							project.imageRels.add(ref);
						}
						
						saveImage(property, context);
					} else if ("Contact".equals(entityName)) {
						int entityId = property.optInt("id");
						
						for (int k = 0; k < relList.size(); k++) {
							EntityRef ref = new EntityRef();
							ref.entityId = entityId;
							ref.relation = relList.get(k);
							
							project.contactRels.add(ref);
						}
						
						saveContact(property, context);
					} else if ("Arbitrary".equals(entityName)) {
						int entityId = property.optInt("id");
						
						for (int k = 0; k < relList.size(); k++) {
							EntityRef ref = new EntityRef();
							ref.entityId = entityId;
							ref.relation = relList.get(k);
							
							project.arbitraryRels.add(ref);
						}
						
						saveArbitrary(property, context);
					} else if ("Entry".equals(entityName)) {
						
					}
				}
				
				// The project is stored after its children and after the loop has filled its ref
				// lists, so those refs are on the object when replaceByField runs.
				project.replaceByField(context, project.rowId, "id");
				events.add(project);
			}
			
			return events;
		} else {
			return null;
		}
	}
	
	/**
	 * 解析{@link JSONObject}格式的数据，并把获取到的数据持久化到本地数据库
	 */
	public static EventEntry parseProject(JSONObject data, Context context) {
		// Takes one project object directly, not a wrapper with "results"; null gives null.
		if (data == null) {
			return null;
		}
		
		JSONObject projectJson = data;
		
		EventEntry project = new EventEntry();
		JSONObject properties = projectJson.optJSONObject("properties");
		
		// Without properties, rowId keeps its default and the four ref lists are never created.
		if (properties != null) {
			project.rowId = properties.optInt("id");
			project.title = properties.optString("title");
			project.category = properties.optString("category");
			project.description = properties.optString("description");
			project.status = properties.optString("status");
			project.isEnabled = properties.optInt("is_enabled");
			project.dtCreated = properties.optString("dt_created");
			project.dtUpdated = properties.optString("dt_updated");
			
			project.imageRels = new ArrayList<EntityRef>();
			project.contactRels = new ArrayList<EntityRef>();
			project.arbitraryRels = new ArrayList<EntityRef>();
			project.entryRels = new ArrayList<EntityRef>();
		}
		
		// A missing entities array skips both the children and the project save, so the returned
		// EventEntry is not stored.
		JSONArray entities = projectJson.optJSONArray("entities");
		
		if (entities != null) {
			int entityCount = entities.length();
			
			for (int j = 0; j < entityCount; j++) {
				JSONObject entityJson = entities.optJSONObject(j);
				
				String entityName = entityJson.optJSONArray("class").optString(0);
				
				JSONArray rels = entityJson.optJSONArray("rel");
				List<String> relList = new ArrayList<String>();
				
				for (int k = 0; k < rels.length(); k++) {
					relList.add(rels.optString(k));
				}
				
				JSONObject property = entityJson.optJSONObject("properties");
				
				// Entities without properties are skipped here, a check the list parser does not
				// make.
				if (property == null) {
					continue;
				}
				
				if ("Agenda".equals(entityName)) {
					saveAgenda(property, context);
				} else if ("Location".equals(entityName)) {
					saveLocation(property, context, project.rowId);
				} else if ("Ticket".equals(entityName)) {
					saveTicket(property, context);
				} else if ("Image".equals(entityName)) {
					int entityId = property.optInt("id");
					
					for (int k = 0; k < relList.size(); k++) {
						EntityRef ref = new EntityRef();
						ref.entityId = entityId;
						ref.relation = relList.get(k);
						
						project.imageRels.add(ref);
					}
					
					saveImage(property, context);
				} else if ("Contact".equals(entityName)) {
					int entityId = property.optInt("id");
					
					for (int k = 0; k < relList.size(); k++) {
						EntityRef ref = new EntityRef();
						ref.entityId = entityId;
						ref.relation = relList.get(k);
						
						project.contactRels.add(ref);
					}
					
					saveContact(property, context);
				} else if ("Arbitrary".equals(entityName)) {
					int entityId = property.optInt("id");
					
					for (int k = 0; k < relList.size(); k++) {
						EntityRef ref = new EntityRef();
						ref.entityId = entityId;
						ref.relation = relList.get(k);
						
						project.arbitraryRels.add(ref);
					}
					
					saveArbitrary(property, context);
				} else if ("Entry".equals(entityName)) {
					
				}
			}
			
			// Stores the project only when an entities array was present, after all its children.
			project.replaceByField(context, project.rowId, "id");
		}
		
		return project;
	}
	
	/**
	 * 解析项目信息
	 */
	public static List<EventEntry> parseProjects(String data, Context context) {
		// Null or empty text and malformed JSON both return null; the parse exception is printed
		// and not rethrown.
		List<EventEntry> results = null;
		
		if (!AppUtils.isNullOrEmpty(data)) {
			JSONObject allProjects = null;
			try {
				allProjects = new JSONObject(data);
	        } catch (JSONException e) {
	            e.printStackTrace();
	            return results;
	        }
			
			// Delegates so that text input gets the same results-array walk and saving.
			results = parseProjects(allProjects, context);
		}
		
		return results;
	}
	
	/**
	 * Each save helper maps one entity's properties onto its entry type, then calls replaceByField
	 * with that entity's "id" value.
	 */
	private static void saveArbitrary(JSONObject property, Context context) {
		ArbitraryEntry arbitrary = new ArbitraryEntry();
		
		// Missing numeric keys become 0 and missing strings become "" through the opt getters, so
		// an entity without "id" is stored under id 0.
		arbitrary.rowId = property.optInt("id");
		arbitrary.entryKey = property.optString("key");
		arbitrary.entryValue = property.optString("value");
		arbitrary.seq = property.optInt("seq");
		arbitrary.isMaster = property.optInt("is_master");
		arbitrary.dtCreated = property.optString("dt_created");
		arbitrary.dtUpdated = property.optString("dt_updated");
		
		arbitrary.replaceByField(context, arbitrary.rowId, "id");
	}
	
	private static void saveContact(JSONObject property, Context context) {
		ContactEntry contact = new ContactEntry();
		
		contact.rowId = property.optInt("id");
		contact.category = property.optString("category");
		contact.title = property.optString("title");
		contact.value = property.optString("value");
		contact.description = property.optString("description");
		contact.seq = property.optInt("seq");
		contact.isMaster = property.optInt("is_master");
		contact.dtCreated = property.optString("dt_created");
		contact.dtUpdated = property.optString("dt_updated");
		
		contact.replaceByField(context, contact.rowId, "id");
	}
	
	private static void saveTicket(JSONObject property, Context context) {
		Ticket ticket = new Ticket();
		
		// Ticket stores the entity id in ticketId and the "event" value in eventId, whereas the
		// other entries use rowId and event.
		ticket.ticketId = property.optInt("id");
		// eventId comes from the ticket's own "event" value, not from the enclosing project.
		ticket.eventId = property.optInt("event");
		ticket.contentType = property.optString("content_type");
		ticket.title = property.optString("title");
		ticket.agent = property.optString("agent");
		// Prices are read as ints, so optInt truncates a fractional price.
		ticket.priceStart = property.optInt("price_start");
		ticket.priceEnd = property.optInt("price_end");
		ticket.validFrom = property.optString("dt_valid");
		ticket.expireDate = property.optString("dt_expire");
		ticket.seq = property.optInt("seq");
		ticket.isMaster = property.optInt("is_master");
		ticket.createdAt = property.optString("dt_created");
		ticket.updatedAt = property.optString("dt_updated");
		ticket.onStock = property.optInt("onstock");
		
		ticket.replaceByField(context, ticket.ticketId, "id");
	}
	
	private static void saveLocation(JSONObject property, Context context, int eventId) {
		LocationEntry location = new LocationEntry();
					
		location.rowId = property.optInt("id");
		location.city = property.optString("city");
		location.state = property.optString("state");
		// event is the caller's project rowId; any "event" key in the location JSON is not read.
		location.event = eventId;
		location.title = property.optString("title");
		location.subtitle = property.optString("subtitle");
		location.address = property.optString("address");
		location.latitude = property.optString("latitude");
		location.longitude = property.optString("longitude");
		location.seq = property.optInt("seq");
		location.isMaster = property.optInt("is_master");
		location.dtCreated = property.optString("dt_created");
		location.dtUpdated = property.optString("dt_updated");
		
		location.replaceByField(context, location.rowId, "id");
	}
	
	private static void saveAgenda(JSONObject property, Context context) {
		AgendaEntry agenda = new AgendaEntry();
		
		agenda.rowId = property.optInt("id");
		agenda.dtStart = property.optString("dt_start");
		agenda.dtEnd = property.optString("dt_end");
		// Unlike Location, an agenda takes its event link from its own JSON.
		agenda.event = property.optInt("event");
		agenda.title = property.optString("title");
		agenda.seq = property.optInt("seq");
		agenda.isMaster = property.optInt("is_master");
		agenda.dtCreated = property.optString("dt_created");
		agenda.dtUpdated = property.optString("dt_updated");
		
		agenda.replaceByField(context, agenda.rowId, "id");
	}
	
	private static void saveImage(JSONObject property, Context context) {
		ImageEntry image = new ImageEntry();
		
		image.rowId = property.optInt("id");
		image.url = property.optString("url");
		image.title = property.optString("title");
		image.category = property.optString("category");
		// Width and height default to 0 when absent.
		image.width = property.optInt("width");
		image.height = property.optInt("height");
		image.seq = property.optInt("seq");
		image.isMaster = property.optInt("is_master");
		image.dtCreated = property.optString("dt_created");
		image.dtUpdated = property.optString("dt_updated");
		
		image.replaceByField(context, image.rowId, "id");
	}
}
