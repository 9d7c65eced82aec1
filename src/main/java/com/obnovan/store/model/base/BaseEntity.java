/*
 * Serializable base type with a fixed serialVersionUID and no fields or behavior.
 */
package com.obnovan.store.model.base;

import java.io.Serializable;

public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 6590357323399296585L;

}
