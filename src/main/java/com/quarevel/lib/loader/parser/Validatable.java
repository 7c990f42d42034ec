/*
 * Lets a parse result report whether it carries usable data.
 */
package com.quarevel.lib.loader.parser;

/**
 * A parse result that can tell whether it holds usable data.
 */
public interface Validatable {

	boolean isValid();
}
