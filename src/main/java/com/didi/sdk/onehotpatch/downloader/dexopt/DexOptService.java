package com.didi.sdk.onehotpatch.downloader.dexopt;

/**
 * Prepares a merged hot patch's code (the patch engine's dex optimization,
 * com.didi.easypatch.lib.service.DexOptService: action "action_dexopt", extra "key_module").
 */
public class DexOptService extends com.didi.easypatch.lib.service.DexOptService {
}
