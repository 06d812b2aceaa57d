package com.didi.hotpatch;

/**
 * The class that the hot-patch blocks name so that every patched class refers to
 * another dex; those blocks never run.
 */
public class Hack {
}
