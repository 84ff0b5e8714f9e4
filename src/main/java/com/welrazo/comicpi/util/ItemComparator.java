/*
 * Sorts LocationEntry values through the raw Comparator interface by casting each argument, so any
 * other element type throws ClassCastException.
 */
package com.welrazo.comicpi.util;

import com.welrazo.comicpi.data.entity.LocationEntry;

import java.util.Comparator;

/**
 * Comparator for location entries: isMaster descending, then seq ascending
 * (both compared as strings)
 */
public class ItemComparator implements Comparator
{

	@Override
	public int compare(Object o1, Object o2)
	{
		return compareItems((LocationEntry) o1, (LocationEntry) o2);
	}

	public int compareItems(LocationEntry item1, LocationEntry item2)
	{
		firstKey = String.valueOf(item1.isMaster);
		secondKey = String.valueOf(item2.isMaster);
		firstOrder = String.valueOf(item1.seq);
		secondOrder = String.valueOf(item2.seq);
		// Because keys are strings, seq 10 sorts before 9 ("1" < "9"). The master order is
		// reversed by swapping the operands in the else branch.
		if (firstKey.compareTo(secondKey) == 0)
		{
			return firstOrder.compareTo(secondOrder);
		}
		else
		{
			return secondKey.compareTo(firstKey);
		}
	}

	private String firstOrder;
	private String secondOrder;
	private String firstKey;
	private String secondKey;
}
