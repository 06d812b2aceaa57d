/*
 * Marks fields for InstanceStateUtil to save and restore; runtime retention lets reflection see
 * it.
 */
package com.sdk.address.fastframe;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface SavedInstance {

}
