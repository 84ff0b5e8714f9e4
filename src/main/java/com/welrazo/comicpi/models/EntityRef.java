package com.welrazo.comicpi.models;

/**
 * @desc: The entity's relation to its project owner.
 */
public class EntityRef {
	public static final String ID = "id";
	public static final String REL = "rel";
	
	/**
	 * One ref per relation name: ProjectParser creates one for each entry in an entity's "rel"
	 * array.
	 */
	public int entityId;
	public String relation;
}
