/*
 * Groups a name with two id lists, both starting empty rather than null.
 */
package com.welrazo.comicpi.models;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 记录用户的指定状态的项目以及除该状态之外的项目
 */
public class IdGroup {
	public String name;
	public List<Integer> ids = new ArrayList<Integer>();
	public List<Integer> otherIds = new ArrayList<Integer>();
}
