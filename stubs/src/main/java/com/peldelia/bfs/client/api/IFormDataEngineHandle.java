/* Stand-in for the maker's form product: the form data engine (describes the data behind a form). */
package com.peldelia.bfs.client.api;

import java.util.List;

public interface IFormDataEngineHandle {

	List getPrimeryKeyByFormName(String formName);
}
