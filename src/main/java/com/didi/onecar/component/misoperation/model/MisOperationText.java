package com.didi.onecar.component.misoperation.model;

/**
 * Plain text holder with public fields (those of a {@link MisButtonModel}); nothing here parses or
 * checks them.
 */
public class MisOperationText extends MisButtonModel {
}
