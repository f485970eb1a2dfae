/*
 * Looks up message text across resource bundles in the order set, returning the first match, or
 * null when no bundle has the key or none are set.
 */
package gov.daltedor.sns.cli;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

public class MessageResources {

	private List<ResourceBundle> resources;
	
	public final String getString(final String key) {
		if(resources != null) {
			for(ResourceBundle bundle : resources) {
				if(bundle.containsKey(key)) {
					return bundle.getString(key);
				}
			}
		}
		return null;
	}

	public final void setBundles(ResourceBundle[] bundles) {
		if(bundles == null || bundles.length == 0) {
			resources = null;
		} else {
			resources = new ArrayList<ResourceBundle>();
			resources.addAll(Arrays.asList(bundles));
		}
	}

}
