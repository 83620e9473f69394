/*
 * Maps scene command names to display labels, such as "UpdateScene" to "Edit Scene".
 */
package com.solroza.almondplus.util;

import java.util.HashMap;

final class SceneNames extends HashMap {

	SceneNames(){
		put("AddScene", "Add Scene");
		put("RemoveScene","Remove Scene");
		put("UpdateScene","Edit Scene");
		put("ActivateScene","Activate Scene");
	}
}
