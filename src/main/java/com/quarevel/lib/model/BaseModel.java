package com.quarevel.lib.model;

import com.quarevel.lib.loader.BaseRequestResult;

import java.io.Serializable;

/**
 * Base of the serializable data models that a request returns.
 */
@SuppressWarnings("serial")
public class BaseModel extends BaseRequestResult implements Serializable {
}
