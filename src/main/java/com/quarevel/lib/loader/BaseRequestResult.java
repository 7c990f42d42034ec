/*
 * Default parse result whose isValid returns true unless a subclass overrides it.
 */
package com.quarevel.lib.loader;

import com.quarevel.lib.loader.parser.Validatable;

public class BaseRequestResult implements Validatable {

	@Override
	public boolean isValid() {
		return true;
	}

}
