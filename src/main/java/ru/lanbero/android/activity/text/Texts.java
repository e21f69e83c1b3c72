/*
 * Builds an owner's display name: the last name, then the first and parent names, each stripped of
 * periods and ended with one.
 */
package ru.lanbero.android.activity.text;

import com.foobnix.android.commons.util.Strings;

import ru.lanbero.android.model.Owner;

public class Texts {

	public static String getOwnerAsString(Owner owner) {
		StringBuffer result = new StringBuffer(owner.getLast_name());
		if (!Strings.isNullOrEmpty(owner.getFirst_name())) {
			result.append(" ");
			// Example: last "Ivanov", first "I." and an empty parent name give "Ivanov I."; a null
			// or empty part is skipped.
			result.append(owner.getFirst_name().replace(".", ""));
			result.append(".");
		}
		if (!Strings.isNullOrEmpty(owner.getParent_name())) {
			result.append(" ");
			result.append(owner.getParent_name().replace(".", ""));
			result.append(".");
		}
		return result.toString();
	}
}
