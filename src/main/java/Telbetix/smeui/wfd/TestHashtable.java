/*
 * Runnable check of whether new Condition("", "") and the default condition act as the same
 * Hashtable key; each lookup prints null when equals or hashCode tell them apart.
 */
package Telbetix.smeui.wfd;

import Telbetix.smeui.wfd.net.api.Condition;

import java.util.Hashtable;

public class TestHashtable {

	public static void main(String[] args) {
		Hashtable<Condition, String> h = new Hashtable<Condition, String>();

		Condition c1 = new Condition("", "");

		h.put(c1, "def con 1");
		System.out.println(h.get(Condition.getDefaultCondiction()));

		h.put(Condition.getDefaultCondiction(), "def con");
		System.out.println(h.get(c1));
	}
}
