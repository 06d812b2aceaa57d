package com.didi.sdk.fastframe.model;

/**
 * A presenter's data source (see BaseModel).
 */
public interface IModel {
}
