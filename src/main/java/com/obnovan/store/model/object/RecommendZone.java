/*
 * Subclass of RecommendClass that adds only its own serialVersionUID.
 */
package com.obnovan.store.model.object;

public class RecommendZone extends RecommendClass {

	private static final long serialVersionUID = -4974485454154420009L;
}
